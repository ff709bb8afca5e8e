/*
 * Renders comments held as JSONObjects in a RecyclerView, with indented replies, sticker images,
 * like and reply counts, a relative date and an inline editor. Each JSONObject doubles as view
 * state: binding and the editor write keys such as stickers_shown, edited_comment and
 * is_commenting back into it, so a rebound row restores a half-typed edit. Taps to like, open or
 * reply go to the Listener given at construction, while saving an edit posts it through Util.post
 * and, on response, updates the object and calls notifyItemChanged so the row is bound again.
 */
package vip.samehadaku.samehadaku.Adapter;

import vip.samehadaku.samehadaku.utils.Config;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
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
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import vip.samehadaku.samehadaku.R;
import vip.samehadaku.samehadaku.utils.Util;

public class CommentAdapter2 extends RecyclerView.Adapter<CommentAdapter2.ViewHolder> {
	/**
	 * Callbacks for row actions; each receives the adapter position and the very JSONObject bound
	 * there, so the receiver can change that object and refresh the row.
	 */
	public interface Listener {
		void onLiked(int pos, JSONObject comment);
		void onCommentClicked(int pos, JSONObject comment);
		void onCommented(int pos, JSONObject comment);
	}

	public class ViewHolder extends RecyclerView.ViewHolder {
		public ImageView profilePicture, likeImg, sticker;
		public TextView name, comment, likes, comments, date;
		public LinearLayout likeContainer, commentContainer, stickerContainer,
		    addCommentContainer, editCommentContainer, commentTextContainer;
		public EditText editedCommentField;
		public Button save, cancel;
		/**
		 * Holds the TextWatcher currently attached to the edit field, so the next bind can detach
		 * it before the holder is reused.
		 */
		public TextWatcher watcher;

		public ViewHolder(View v) {
			super(v);

			profilePicture = (ImageView) v.findViewById(R.id.profile_picture);
		    likeImg = (ImageView) v.findViewById(R.id.like_img);
		    sticker = (ImageView) v.findViewById(R.id.sticker);
		    name = (TextView) v.findViewById(R.id.name);
		    comment = (TextView) v.findViewById(R.id.comment);
		    likes = (TextView) v.findViewById(R.id.likes);
		    comments = (TextView) v.findViewById(R.id.comments);
		    date = (TextView) v.findViewById(R.id.date);
		    likeContainer = (LinearLayout) v.findViewById(R.id.like_container);
		    commentContainer = (LinearLayout) v.findViewById(R.id.comment_container);
		    addCommentContainer = (LinearLayout) v.findViewById(R.id.add_comment_container);
		    stickerContainer = (LinearLayout) v.findViewById(R.id.sticker_comments);
		    editCommentContainer = (LinearLayout) v.findViewById(R.id.edit_comment_container);
		    commentTextContainer = (LinearLayout) v.findViewById(R.id.comment_text_container);
		    editedCommentField = (EditText) v.findViewById(R.id.edited_comment);
		    save = (Button) v.findViewById(R.id.save);
		    cancel = (Button) v.findViewById(R.id.cancel);
		}
	}

	Context context;
	ArrayList<JSONObject> comments;
	Listener listener;

	public CommentAdapter2(Context context, ArrayList<JSONObject> comments, Listener listener) {
		super();

		this.context = context;
		this.comments = comments;
		this.listener = listener;
	}

	@Override
	public int getItemCount() {
		return comments.size();
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, final int position) {
		// Any exception not caught further in, such as a JSON error, is printed and ends the bind
		// early, leaving the remaining views as a previous item set them.
		try {
			final JSONObject comment = comments.get(position);

			try {
				// The picture url joins BASE_URL, the userdata path and the user's
				// profile_picture; resize(256, 0) sets the width to 256 and keeps the aspect
				// ratio, and onlyScaleDown leaves smaller images at their size. A comment without
				// a user object throws here, so neither the picture nor the name is set.
				Picasso.get()
							 .load(Uri.parse(Config.BASE_URL + "/comic/userdata/" + Util.getString(comment.getJSONObject("user"), "profile_picture", "").trim()))
							 .resize(256, 0)
							 .onlyScaleDown()
							 .into(holder.profilePicture);

				holder.name.setText(Util.getString(comment.getJSONObject("user"), "name", "").trim());
			} catch(Exception e) {
				e.printStackTrace();
			}

			// A missing parent_comment_id defaults to 0, which marks a top-level comment.
			int parent_comment_id = Util.getInt(comment, "parent_comment_id", 0);
			// The cast requires the container to sit in a RelativeLayout; the same params object
			// is changed and set back in either branch.
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)holder.commentContainer.getLayoutParams();
			if(parent_comment_id == 0) {
				holder.commentContainer.setClickable(false);
				holder.comment.setText(Html.fromHtml(Util.getString(comment, "comment", "").trim()));
				// The margin is reset because a recycled holder may still carry the indent of a
				// reply.
				lp.leftMargin = 0;
				holder.commentContainer.setLayoutParams(lp);
			} else {
				// replies are indented and show the parent's name in bold
				holder.commentContainer.setClickable(false);
				String name = Util.getString(comment, "parent_comment_name", "").trim();
				String c = Util.getString(comment, "comment", "").trim();
				// Bolds the parent's name where it prefixes the text: with the name Sam, "Sam:
				// nice" becomes "<b>Sam:</b> nice"; every occurrence is replaced, and an empty
				// name makes each bare colon the match.
				c = c.replace(name + ":", "<b>" + name + ":</b>");
				holder.comment.setText(Html.fromHtml(c));
				// LayoutParams margins are in pixels, so the indent is 72 pixels whatever the
				// screen density.
				lp.leftMargin = 72;
				holder.commentContainer.setLayoutParams(lp);
			}

			// Stickers arrive as a JSON array string; a missing key gives "[]", which hides the
			// container, and a malformed string throws and ends the bind.
			JSONArray stickers = new JSONArray(Util.getString(comment, "stickers", "[]"));
			if(stickers.length() == 0)
				holder.stickerContainer.setVisibility(View.GONE);
			else
				holder.stickerContainer.setVisibility(View.VISIBLE);

			boolean stickersShown = Util.getBoolean(comment, "stickers_shown", false);

			// Clearing first stops stickers from an earlier bind of this holder from piling up.
			holder.stickerContainer.removeAllViews();
			for(int j = 0; j < stickers.length(); j++) {
				View v = LayoutInflater.from(context).inflate(R.layout.sticker_2, null);

				ImageView iv = (ImageView)v.findViewById(R.id.img);

				try {
					// Each sticker url is built like the profile picture's, from the sticker's img
					// field; a failure for one sticker is printed and its view is still added.
					Glide.with(context)
								.load(Uri.parse(Config.BASE_URL + "/comic/userdata/" + Util.getString(stickers.getJSONObject(j), "img", "").trim()))
								.apply(new RequestOptions().override(256, 0))
								.into(iv);
				} catch(Exception e) {
					e.printStackTrace();
				}

				holder.stickerContainer.addView(v);
			}
			// Records on the object that its stickers have been bound.
			comment.put("stickers_shown", true);

			// The count is turned into a String first, because setText with an int would look it
			// up as a string resource id.
			holder.likes.setText("" + Util.getInt(comment, "like_count", 0));
			holder.comments.setText("" + Util.getInt(comment, "comment_count", 0));

			try {
				// The date is parsed with this pattern in the device's default time zone, and an
				// empty or unparsable value throws and leaves the field blank;
				// getRelativeTimeSpanString then shows the gap to the present, such as minutes or
				// hours ago.
				long timestamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(Util.getString(comment, "date", "").trim()).getTime();
				holder.date.setText(DateUtils.getRelativeTimeSpanString(timestamp));
			} catch(Exception e) {
				holder.date.setText("");
			}

			// The listeners capture this bind's position and object, and do nothing when no
			// Listener was supplied.
			holder.likeContainer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(listener != null)
						listener.onLiked(position, comment);
				}
			});

			holder.commentContainer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(listener != null)
						listener.onCommentClicked(position, comment);
				}
			});

			holder.addCommentContainer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(listener != null)
						listener.onCommented(position, comment);
				}
			});

			// The liked flag picks the icon on every bind, so a recycled row does not keep another
			// comment's icon.
			if(Util.getBoolean(comment, "liked", false))
				holder.likeImg.setImageResource(R.drawable.like_active);
			else
				holder.likeImg.setImageResource(R.drawable.like);

			// the watcher of this holder's earlier comment goes before the field is filled for this one
			holder.editedCommentField.removeTextChangedListener(holder.watcher);
			// In edit mode the editor replaces the text, and a stored draft in edited_comment wins
			// over the original comment; it is set before the new watcher is attached, so filling
			// the field writes nothing back.
			if(Util.getBoolean(comment, "is_commenting", false)) {
				holder.editCommentContainer.setVisibility(View.VISIBLE);
				holder.commentTextContainer.setVisibility(View.GONE);

				String c = Util.getString(comment, "edited_comment", null);
				if(c == null)
					holder.editedCommentField.setText(Util.getString(comment, "comment", ""));
				else
					holder.editedCommentField.setText(c);
			} else {
				holder.editCommentContainer.setVisibility(View.GONE);
				holder.commentTextContainer.setVisibility(View.VISIBLE);
			}

			// The new watcher is kept on the holder and copies the field's full text into
			// edited_comment on every change, which is what keeps a draft across rebinds.
			holder.editedCommentField.addTextChangedListener(holder.watcher = new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					String c = holder.editedCommentField.getText().toString();
					try {
						comment.put("edited_comment", c);
					} catch(Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});

			holder.save.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The text is read at tap time and sent with the comment's id, 0 when missing,
					// to the update_comment endpoint while a progress dialog is shown.
					final String comm = holder.editedCommentField.getText().toString();
					final ProgressDialog p = Util.createDialog(context, R.string.updating_comment);
					p.show();
					Util.post(context, new Util.Listener() {
						@Override
						public void onResponse(String s) {
							p.dismiss();

							try {
								// Putting null removes the draft key, so a later edit starts from
								// the saved comment; the row then leaves edit mode and is bound
								// again.
								comment.put("edited_comment", null);
								comment.put("comment", comm);
								comment.put("is_commenting", false);
								notifyItemChanged(position);
							} catch(Exception e) {
								e.printStackTrace();
							}
						}
					}, Config.BASE_URL + "/comic/user/update_comment",
					     "id", "" + Util.getInt(comment, "id", 0),
					     "comment", comm);
				}
			});

			holder.cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// Cancel only leaves edit mode and keeps edited_comment, so reopening the
						// editor shows the unsaved draft.
						comment.put("is_commenting", false);
					} catch(Exception e) {
						e.printStackTrace();
					}

					notifyItemChanged(position);
				}
			});
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup p, int t) {
		// Rows are inflated with the adapter's Context against the parent with attachToRoot false,
		// so RecyclerView does the attaching.
		return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.comment, p, false));
	}
}
