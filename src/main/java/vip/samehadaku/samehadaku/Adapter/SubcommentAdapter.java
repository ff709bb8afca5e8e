/*
 * Shows replies to a comment in a RecyclerView, binding each JSONObject of a shared list either as
 * a reply row or as a load-more row, chosen by its is_load_more flag. Binding reads the user,
 * text, image, sticker, like and date fields, and writes state back into the same objects
 * (stickers_shown, edited_comment, is_commenting), so an edit draft survives recycling. Taps on
 * like, the row, reply and load-more go out through Listener; saving an edit posts to the
 * update_comment endpoint and, on response, rewrites the object and rebinds its row.
 */
package vip.samehadaku.samehadaku.Adapter;

import vip.samehadaku.samehadaku.utils.Config;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import vip.samehadaku.samehadaku.R;
import vip.samehadaku.samehadaku.utils.Util;

/**
 * The list is kept by reference, so the caller's changes and the values written during binding are
 * both seen on the next bind; the caller must notify the adapter after changing the list.
 */
public class SubcommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    ArrayList<JSONObject> comments;
    /**
     * May be null; every click handler checks it before calling out.
     */
    Listener listener;

    /**
     * Holds the views of one reply row plus the TextWatcher currently attached to its edit field,
     * so a later bind can detach it.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView profilePicture, likeImg, sticker, image;
        public TextView name, comment, likes, date;
        public LinearLayout likeContainer, commentContainer, premium, reply, stickerContainer, editCommentContainer, commentTextContainer;
        public EditText editedCommentField;
        public Button save, cancel;
        public TextWatcher watcher;

        public ViewHolder(View view) {
            super(view);
            profilePicture = view.findViewById(R.id.profile_picture);
            likeImg = view.findViewById(R.id.like_img);
            sticker = view.findViewById(R.id.sticker);
            image = view.findViewById(R.id.image);
            name = view.findViewById(R.id.name);
            comment = view.findViewById(R.id.comment);
            likes = view.findViewById(R.id.likes);
            date = view.findViewById(R.id.date);
            likeContainer = view.findViewById(R.id.like_container);
            commentContainer = view.findViewById(R.id.comment_container);
            premium = view.findViewById(R.id.premium);
            reply = view.findViewById(R.id.reply);
            stickerContainer = view.findViewById(R.id.sticker_comments);
            editCommentContainer = view.findViewById(R.id.edit_comment_container);
            commentTextContainer = view.findViewById(R.id.comment_text_container);
            editedCommentField = view.findViewById(R.id.edited_comment);
            save = view.findViewById(R.id.save);
            cancel = view.findViewById(R.id.cancel);
        }
    }

    /**
     * A row with one tappable area that asks the listener for more replies.
     */
    public class LoadMoreViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout loadMore;

        public LoadMoreViewHolder(View view) {
            super(view);
            loadMore = view.findViewById(R.id.load_more);
        }
    }

    public SubcommentAdapter(Context context, ArrayList<JSONObject> comments, Listener listener) {
        this.context = context;
        this.comments = comments;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 0 is a reply row and any other value gets the load-more layout; this must
        // agree with getItemViewType, which returns only 0 or 1.
        if (viewType == 0) return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.subcomment, parent, false));
        return new LoadMoreViewHolder(LayoutInflater.from(context).inflate(R.layout.load_more_subcomment, parent, false));
    }

    @Override
    public int getItemViewType(int position) {
        // A placeholder object such as {"is_load_more": 1} gives type 1; a missing flag or any
        // other value gives 0.
        if (Util.getInt(comments.get(position), "is_load_more", 0) == 1) return 1;
        return 0;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder _holder, final int position) {
        // An exception anywhere below is printed and the row stays partly bound; for example a
        // comment without a user object throws at the premium check after every other view was
        // set.
        try {
            final JSONObject comment = comments.get(position);

            // This branch repeats the getItemViewType test, so the cast matches the holder that
            // onCreateViewHolder created for this position.
            if (Util.getInt(comment, "is_load_more", 0) == 1) {
                final LoadMoreViewHolder holder = (LoadMoreViewHolder) _holder;
                holder.loadMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) listener.onLoadMore();
                    }
                });
            } else {
                final ViewHolder holder = (ViewHolder) _holder;

                try {
                    // The avatar path is relative to BASE_URL plus /comic/userdata/; resize(256,
                    // 0) keeps the aspect ratio at width 256 and onlyScaleDown leaves smaller
                    // images unscaled. A missing user object skips both avatar and name.
                    Picasso.get().load(Uri.parse(Config.BASE_URL + "/comic/userdata/" + Util.getString(comment.getJSONObject("user"), "profile_picture", "").trim())).resize(256, 0).onlyScaleDown().into(holder.profilePicture);
                    holder.name.setText(Util.getString(comment.getJSONObject("user"), "name", "").trim());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                int parentID = Util.getInt(comment, "parent_comment_id", 0);
                RelativeLayout.LayoutParams commentContainerParams = (RelativeLayout.LayoutParams) holder.commentContainer.getLayoutParams();

                // A gdrive_file_id of "0", or no such field, means a text reply; any other value
                // hides the text and loads the image at gdrive_file_link, scaled down to at most
                // width 512.
                if (Util.getString(comment, "gdrive_file_id", "0").equals("0")) {
                    holder.comment.setVisibility(View.VISIBLE);
                    holder.image.setVisibility(View.GONE);
                } else {
                    holder.comment.setVisibility(View.GONE);
                    holder.image.setVisibility(View.VISIBLE);

                    try {
                        Picasso.get().load(Uri.parse(Util.getString(comment, "gdrive_file_link", ""))).resize(512, 0).onlyScaleDown().into(holder.image);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                holder.commentContainer.setClickable(false);
                holder.comment.setText(Html.fromHtml(Util.getString(comment, "comment", "").trim()));

                // The left margin is reset on every bind so a recycled holder never keeps an
                // indentation it had before.
                commentContainerParams.leftMargin = 0;
                holder.commentContainer.setLayoutParams(commentContainerParams);

                // Stickers arrive as a JSON array stored in a string; a missing field parses as
                // "[]" and hides the container, while a malformed string throws into the outer
                // catch.
                final JSONArray stickers = new JSONArray(Util.getString(comment, "stickers", "[]"));
                if(stickers.length()==0) holder.stickerContainer.setVisibility(View.GONE);
                else holder.stickerContainer.setVisibility(View.VISIBLE);

                boolean shown = Util.getBoolean(comment, "stickers_shown", false);

                // Old sticker views go first because the holder may have shown another comment;
                // each sticker then gets its own inflated sticker_2 view with its image from
                // BASE_URL plus /comic/userdata/.
                holder.stickerContainer.removeAllViews();
                for (int i = 0; i < stickers.length(); i++) {
                    View view = LayoutInflater.from(context).inflate(R.layout.sticker_2, null);
                    ImageView sticker = view.findViewById(R.id.img);
                    try {
                        Glide.with(context).load(Uri.parse(Config.BASE_URL + "/comic/userdata/" + Util.getString(stickers.getJSONObject(i), "img", "").trim())).apply(new RequestOptions().override(256, 0)).into(sticker);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    holder.stickerContainer.addView(view);
                }
                // Records on the shared object that its stickers have been drawn.
                comment.put("stickers_shown", true);

                // Concatenating with an empty string turns the count into text, so a missing
                // like_count shows "0".
                holder.likes.setText("" + Util.getInt(comment, "like_count", 0));
                try {
                    // Dates are parsed as "yyyy-MM-dd HH:mm:ss" in the device time zone; an
                    // unparsable date shows none.
                    holder.date.setText(DateUtils.getRelativeTimeSpanString(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(Util.getString(comment, "date", "").trim()).getTime()));
                } catch (Exception e) {
                    holder.date.setText("");
                }

                // Each handler captures the position and object of this bind and passes both to
                // the listener.
                holder.likeContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) listener.onLiked(position, comment);
                    }
                });
                holder.commentContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) listener.onCommentClicked(position, comment);
                    }
                });

                // The liked flag only picks the icon; changing it is left to the listener,
                // followed by a rebind.
                if (Util.getBoolean(comment, "liked", false))
                    holder.likeImg.setImageResource(R.drawable.like_active);
                else holder.likeImg.setImageResource(R.drawable.like);

                // Edit mode swaps the text block for an input; a pending draft in edited_comment
                // wins over the saved comment text. The watcher of the holder's earlier comment goes
                // first, so filling the field writes into no other comment.
                holder.editedCommentField.removeTextChangedListener(holder.watcher);
                if (Util.getBoolean(comment, "is_commenting", false)) {
                    holder.editCommentContainer.setVisibility(View.VISIBLE);
                    holder.commentTextContainer.setVisibility(View.GONE);
                    // With no draft the field starts from the saved text, so opening edit the
                    // first time shows the current comment.
                    String editedComment = Util.getString(comment, "edited_comment", null);
                    if (editedComment == null) holder.editedCommentField.setText(Util.getString(comment, "comment", ""));
                    else holder.editedCommentField.setText(editedComment);
                } else {
                    holder.editCommentContainer.setVisibility(View.GONE);
                    holder.commentTextContainer.setVisibility(View.VISIBLE);
                }

                // Reply hands the comment to the listener, which decides how the answer is
                // written.
                holder.reply.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) listener.onCommented(position, comment);
                    }
                });

                // One watcher per holder: the one added here replaces the one removed above.
                holder.editedCommentField.addTextChangedListener(holder.watcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Every change copies the whole field into edited_comment, so the draft is
                        // restored if the row is rebound before saving.
                        String editedField = holder.editedCommentField.getText().toString();
                        try {
                            comment.put("edited_comment", editedField);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {}
                });

                holder.save.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The text is read at click time and sent as the form fields id and
                        // comment, with id 0 when the comment has none; the progress dialog is
                        // dismissed in onResponse.
                        final String commentText = holder.editedCommentField.getText().toString();
                        final ProgressDialog dialog = Util.createDialog(context, R.string.updating_comment);
                        dialog.show();
                        Util.post(context, new Util.Listener() {
                            @Override
                            public void onResponse(String response) {
                                dialog.dismiss();
                                try {
                                    // Putting null removes edited_comment, so the next edit starts
                                    // from the new saved text; notifyItemChanged then rebinds the
                                    // row with edit mode off.
                                    comment.put("edited_comment", null);
                                    comment.put("comment", commentText);
                                    comment.put("is_commenting", false);
                                    notifyItemChanged(position);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }, Config.BASE_URL + "/comic/user/update_comment", "id", "" + Util.getInt(comment, "id", 0), "comment", commentText);
                    }
                });

                holder.cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel leaves edit mode but keeps edited_comment, so reopening edit
                        // shows the unsaved draft rather than the saved text.
                        try {
                            comment.put("is_commenting", false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        notifyItemChanged(position);
                    }
                });

                // Any nonzero premium value on the user shows the badge; a missing user object
                // throws here into the outer catch.
                if (Util.getInt(comment.getJSONObject("user"), "premium", 0) == 0) {
                    holder.premium.setVisibility(View.GONE);
                } else {
                    holder.premium.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // Load-more placeholders count as items, so this is the number of replies plus
        // placeholders.
        return comments.size();
    }

    /**
     * The int passed in each callback is the adapter position when the row was bound, and the
     * JSONObject is the live list entry, so changes made to it show on the next bind.
     */
    public interface Listener {
        void onLiked(int i, JSONObject comment);

        void onCommentClicked(int i, JSONObject comment);

        void onCommented(int i, JSONObject comment);

        void onLoadMore();
    }
}
