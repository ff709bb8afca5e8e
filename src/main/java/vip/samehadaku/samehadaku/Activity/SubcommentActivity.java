/*
 * Shows one parent comment, passed in the intent as JSON together with a video id, and below it a
 * paged list of its replies fetched from the server. getSubcomments asks for `length` replies from
 * offset `start` and appends them plus a trailing load-more marker; the adapter's onLoadMore
 * advances `start` and calls it again. Likes, reports and new replies are sent with Util.post, and
 * like state is updated on screen before the server answers. Two text fields hold the draft:
 * commentField inline and commentField2 inside the sticker overlay, with text copied between them
 * when the overlay opens or closes. sendComment reads whichever field is on screen and attaches
 * the stickers gathered in stickerHistories.
 */
package vip.samehadaku.samehadaku.Activity;

import vip.samehadaku.samehadaku.utils.Config;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ocpsoft.prettytime.PrettyTime;

import vip.samehadaku.samehadaku.Adapter.StickerHistoryAdapter;
import vip.samehadaku.samehadaku.Adapter.SubcommentAdapter;
import vip.samehadaku.samehadaku.Adapter.SubcommentStickerFragmentPagerAdapter;
import vip.samehadaku.samehadaku.Constants;
import vip.samehadaku.samehadaku.R;
import vip.samehadaku.samehadaku.fragment.SubcommentStickerFragment;
import vip.samehadaku.samehadaku.utils.Util;

/**
 * Activity for one comment's reply thread; the like, report, paging and send flows share the
 * fields below and all run their callbacks through Util.post or Util.get.
 */
public class SubcommentActivity extends BaseActivity {

    ImageView profilePictureView;
    ImageView likeImgView;
    TextView nameView;
    TextView commentView;
    TextView dateView;
    TextView likeCountView;
    /**
     * Inline reply box; Enter on it calls sendComment, and its text is copied into commentField2
     * when the sticker overlay opens.
     */
    EditText commentField;
    /**
     * Reply box shown inside the sticker overlay; hideSmileyContainer copies its text back into
     * commentField.
     */
    EditText commentField2;
    RecyclerView subcommentList;
    SubcommentAdapter subcommentAdapter;
    /**
     * Loaded replies in display order, followed by one marker object with is_load_more set to 1
     * that stays last; getSubcomments and sendComment both depend on that marker being the final
     * element.
     */
    ArrayList <JSONObject> subcomments;
    RecyclerView stickerHistoryList;
    StickerHistoryAdapter stickerHistoryAdapter;
    /**
     * Stickers picked for the pending reply, newest first and capped at two by
     * addStickerToMessage; their ids are sent with the reply.
     */
    ArrayList <JSONObject> stickerHistories;
    RelativeLayout smileyContainer;
    LinearLayout progress;
    RelativeLayout overlay;

    String videoUUID = "";
    /**
     * Replaced from the intent's comment extra; if parsing fails it stays an empty object and
     * lookups fall back to their defaults, such as id 0.
     */
    JSONObject commentJSON = new JSONObject();

    /**
     * Reply target read by the two text watchers: while it is nonzero, the draft must keep
     * starting with currentCommentName followed by a colon, or both values are reset.
     */
    int currentCommentID = 0;
    String currentCommentName = "";

    /**
     * Paging window sent to get_subcomments; each onLoadMore adds length to start, so requests use
     * offsets 0, 5, 10 and so on.
     */
    int start = 0;
    int length = 5;

    /**
     * True from a tap on the parent comment's like button until the server answers, so repeated
     * taps are ignored.
     */
    boolean changeLikeState = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_subcomment);

        setTitle(R.string.reply);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Shows the up arrow, which onOptionsItemSelected handles.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Id of the video the thread belongs to, sent with every subcomment fetch and new reply.
        videoUUID = getIntent().getStringExtra("video_uuid");
        try {
            commentJSON = new JSONObject(getIntent().getStringExtra("comment"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        profilePictureView = findViewById(R.id.profile_picture);
        likeImgView = findViewById(R.id.like_img);
        nameView = findViewById(R.id.name);
        commentView = findViewById(R.id.comment);
        dateView = findViewById(R.id.date);
        likeCountView = findViewById(R.id.like_count);
        commentField = findViewById(R.id.comment_2);
        commentField2 = findViewById(R.id.comment_3);
        overlay = findViewById(R.id.overlay);
        progress = findViewById(R.id.progress);

        subcommentList = findViewById(R.id.subcomments);
        subcommentList.setLayoutManager(new LinearLayoutManager(this));
        subcommentList.setItemAnimator(new DefaultItemAnimator());
        subcomments = new ArrayList<>();
        subcommentAdapter = new SubcommentAdapter(this, subcomments, new SubcommentAdapter.Listener() {
            @Override
            public void onLiked(int position, JSONObject comment) {
                // Each reply row keeps its own pending flag inside its JSON object, so a second
                // tap on that row is ignored until its request returns, while other rows stay
                // usable.
                if (Util.getBoolean(comment, "change_like_state", false)) {
                    return;
                }
                try {
                    comment.put("change_like_state", true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Redraws the row once it is marked pending and before its like values change.
                subcommentAdapter.notifyItemChanged(position);

                // Toggles the row's liked flag and adjusts the count without going below zero:
                // liking at 4 gives 5, while unliking at 0 leaves 0.
                boolean liked = !Util.getBoolean(comment, "liked", false);
                try {
                    comment.put("liked", liked);

                    int like_count = Util.getInt(comment, "like_count", 0);
                    if (liked) {
                        like_count += 1;
                    } else {
                        if (like_count > 0) {
                            like_count -= 1;
                        }
                    }

                    comment.put("like_count", like_count);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                subcommentAdapter.notifyItemChanged(position);

                // The new state selects the like_comment or dislike_comment endpoint; both send
                // the reply id and current user id, and any response clears the pending flag and
                // redraws the row.
                if (liked) {
                    Util.post(SubcommentActivity.this, new Util.Listener() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                comment.put("change_like_state", false);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            subcommentAdapter.notifyItemChanged(position);
                        }
                    }, Config.BASE_URL + "/comic/user/like_comment", "comment_id", (Util.getInt(comment, "id", 0)) + "", "user_id", Constants.USER_ID + "");
                } else {
                    Util.post(SubcommentActivity.this, new Util.Listener() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                comment.put("change_like_state", false);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            subcommentAdapter.notifyItemChanged(position);
                        }
                    }, Config.BASE_URL + "/comic/user/dislike_comment", "comment_id", (Util.getInt(comment, "id", 0)) + "", "user_id", Constants.USER_ID + "");
                }
            }

            @Override
            public void onCommented(int position, JSONObject comment) {
                try {
                    // Prefills the inline box with the reply author's name and a colon, then
                    // focuses it; a missing user object is only logged.
                    commentField.setText(Util.getString(comment.getJSONObject("user"), "name", "") + ": ");
                    commentField.requestFocus();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onCommentClicked(int position, JSONObject comment) {
                // The menu is built from a list; the report entry is added only for replies
                // written by another user, so for the user's own reply the dialog has no items.
                ArrayList<String> names = new ArrayList<>();

                final int commentUserID = Util.getInt(comment, "user_id", 0);

                if (commentUserID != Constants.USER_ID) {
                    names.add(getResources().getString(R.string.report_comment));

                }

                String[] items = new String[names.size()];
                for (int i = 0; i < names.size(); i++) {
                    items[i] = names.get(i);
                }

                new AlertDialog.Builder(SubcommentActivity.this).setItems(items, new DialogInterface.OnClickListener() {


                    public void onClick(final DialogInterface dialog, int which) {

                        // Index 0 is the report entry, and the user id is checked again before
                        // sending.
                        if (which == 0) {
                            if (commentUserID != Constants.USER_ID) {
                                Toast.makeText(SubcommentActivity.this, "Laporan telah dikirimkan", Toast.LENGTH_SHORT).show();
                                // The confirmation toast is shown before the request is sent; the
                                // dialog is dismissed when the server responds.
                                Util.post(SubcommentActivity.this, new Util.Listener() {
                                    @Override
                                    public void onResponse(String response) {
                                       dialog.dismiss();
                                    }
                                }, Config.BASE_URL + "/comic/user/report_comment", "id", (Util.getInt(comment, "id", 0)) + "");
                            }

                        }

                    }}).create().show();
            }

            @Override
            public void onLoadMore() {
                // Moves the offset past the page already shown before asking for the next page.
                start+= length;
                getSubcomments();
            }
        });
        subcommentList.setAdapter(subcommentAdapter);

        // Sets the parent comment's like icon from its liked flag in the intent data.
        if (Util.getBoolean(commentJSON, "liked", false)) {
            likeImgView.setImageResource(R.drawable.like_active);
        } else {
            likeImgView.setImageResource(R.drawable.like);
        }

        smileyContainer = findViewById(R.id.smiley_container);

        stickerHistoryList = findViewById(R.id.sticker_history);
        // Horizontal strip of the stickers chosen for the current draft.
        stickerHistoryList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        stickerHistoryList.setItemAnimator(new DefaultItemAnimator());
        stickerHistories = new ArrayList<>();
        stickerHistoryAdapter = new StickerHistoryAdapter(this, stickerHistories, new StickerHistoryAdapter.Listener() {
            @Override
            public void onStickerSelected(int position, JSONObject sticker) {
                addStickerToMessage(sticker);
            }

            @Override
            public void onStickerDeleted(int position, JSONObject sticker) {
                // Removes the sticker, then rewrites the stored list under the key sticker_history
                // as a JSON array of objects, each wrapping one sticker under the key sticker.
                stickerHistories.remove(position);
                stickerHistoryAdapter.notifyItemRemoved(position);

                JSONArray arr = new JSONArray();
                for (int i = 0; i < stickerHistories.size(); i++) {
                    try {
                        JSONObject obj = new JSONObject();
                        obj.put("sticker", stickerHistories.get(i));
                        arr.put(obj);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                Util.write(SubcommentActivity.this, "sticker_history", arr.toString());

                // Hides the strip once no chosen stickers remain.
                if (stickerHistories.size() <= 0) {
                    stickerHistoryList.setVisibility(View.GONE);
                }
            }
        });
        stickerHistoryList.setAdapter(stickerHistoryAdapter);

        commentField.setOnKeyListener(new View.OnKeyListener()
        {
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                // Enter key-down sends the reply and returns true to consume the event; all other
                // keys are left to the field.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        (keyCode == KeyEvent.KEYCODE_ENTER))
                {
                    sendComment();
                    return true;
                }
                return false;
            }
        });

        try {
            // The extra is parsed again here to fill the header views; each view is set in its own
            // try, so one bad field does not stop the rest.
            commentJSON = new JSONObject(getIntent().getStringExtra("comment"));

            if (!Util.getString(commentJSON, "profile_picture", "").trim().equals("")) {
                try {
                    // Loads the avatar from the userdata path at 128 px wide, height kept to
                    // scale; onlyScaleDown leaves smaller images unenlarged. A blank value shows
                    // the placeholder instead.
                    Picasso.get().load(Uri.parse(Config.BASE_URL + "/comic/userdata/" + Util.getString(commentJSON, "profile_picture", ""))).placeholder(R.drawable.profile_picture_placeholder).resize(128, 0).onlyScaleDown().into(profilePictureView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                profilePictureView.setImageResource(R.drawable.profile_picture_placeholder);
            }

            try {
                nameView.setText(Util.getString(commentJSON.getJSONObject("user"), "name", ""));
            } catch (Exception e) {
                e.printStackTrace();
            }
            commentView.setText(Util.getString(commentJSON, "comment", ""));
            try {
                // The stored date is parsed as yyyy-MM-dd HH:mm:ss in the device time zone and
                // shown as relative time; on a parse failure the date view keeps its layout text.
                dateView.setText(new PrettyTime().format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(Util.getString(commentJSON, "date", ""))));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Shows the count from the intent data, 0 if absent.
            likeCountView.setText(Util.getInt(commentJSON, "like_count", 0) + "");


        } catch (Exception e) {
            e.printStackTrace();
        }

        // Loads the first page, starting at offset 0.
        getSubcomments();
    }

    /**
     * Opens the sticker overlay with a spinner, clears any stickers already chosen, moves the
     * draft into commentField2 and fetches the sticker categories from the server.
     */
    public void showStickers(View view) {
        smileyContainer.setVisibility(View.VISIBLE);
        overlay.setVisibility(View.VISIBLE);
        progress.setVisibility(View.VISIBLE);

        stickerHistories.clear();
        stickerHistoryAdapter.notifyDataSetChanged();
        stickerHistoryList.setVisibility(View.GONE);

        // Removing both watchers before adding commentField2's keeps it from gaining another copy
        // each time the overlay opens.
        commentField.removeTextChangedListener(commentField1TextWatcher);
        commentField2.removeTextChangedListener(commentField2TextWatcher);

        commentField2.addTextChangedListener(commentField2TextWatcher);
        // Enter in the overlay field sends the reply just as it does in the inline box.
        commentField2.setOnKeyListener(new View.OnKeyListener()
        {
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        (keyCode == KeyEvent.KEYCODE_ENTER))
                {
                    sendComment();
                    return true;
                }
                return false;
            }
        });

        // The draft is copied across and the keyboard hidden so the sticker pager is visible.
        commentField2.setText(commentField.getText());
        Util.hideKeyboard(this);

        Util.get(this, new Util.Listener() {
            @Override
            public void onResponse(String response) {
                try {
                    // The response is a JSON array of categories, each read for its category name
                    // and img path.
                    JSONArray categories = new JSONArray(response);

                    TabLayout tabs = findViewById(R.id.tabs);
                    ViewPager pager = (ViewPager) findViewById(R.id.stickers);
                    // A new pager adapter is built on each call, so categories from an earlier
                    // opening are replaced.
                    SubcommentStickerFragmentPagerAdapter adapter = new SubcommentStickerFragmentPagerAdapter(getSupportFragmentManager());

                    pager.setAdapter(adapter);
                    tabs.setupWithViewPager(pager);

                    for (int i = 0; i < categories.length(); i++) {
                        JSONObject category = categories.getJSONObject(i);

                        // Each category becomes one sticker fragment page keyed by its trimmed
                        // name, with the upper-cased name as the page title.
                        adapter.add(new SubcommentStickerFragment(Util.getString(category, "category", "").trim()), Util.getString(category, "category", "").trim().toUpperCase(), Util.getString(category, "category", "").trim());
                    }
                    adapter.notifyDataSetChanged();

                    // Tab titles are blanked so the tabs show only the icons loaded below.
                    for (int i = 0; i < tabs.getTabCount(); i++) {
                        TabLayout.Tab tab = tabs.getTabAt(i);

                        if (tab != null) {
                            tab.setText("");
                        }
                    }

                    // Load the category icons in the background, then set them on the tabs
                    Util.run(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                for (int i = 0; i < categories.length(); i++) {
                                    try {
                                        // Each icon bitmap is fetched inside Util.run; pos
                                        // captures the loop index so the later main-thread update
                                        // sets the icon on the matching tab. One failed icon is
                                        // logged and the loop continues.
                                        final BitmapDrawable drawable = new BitmapDrawable(Util.bitmapFromURL(Config.BASE_URL + "/comic/userdata/" + Util.getString(categories.getJSONObject(i), "img", "").trim()));
                                        final int pos = i;

                                        Util.runLater(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    TabLayout.Tab tab = tabs.getTabAt(pos);

                                                    if (tab != null) {
                                                        tab.setIcon(drawable);
                                                        tab.setText("");
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                // Hides the spinner after the loop has queued all icon updates.
                                Util.runLater(new Runnable() {
                                    @Override
                                    public void run() {
                                        progress.setVisibility(View.GONE);
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, Config.BASE_URL + "/comic/user/get_sticker_categories");
    }


    /**
     * Watches the inline box: when a reply target is set and the text no longer starts with its
     * name and a colon, the target is dropped, <b> and </b> tags are stripped, and the cursor
     * moves to the end. For name abc, abc: hi keeps the target, while editing it to ab: hi clears
     * it. The setText here fires the watcher again, but currentCommentID is 0 by then, so it does
     * not loop.
     */
    private TextWatcher commentField1TextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            String comment = commentField.getText().toString();

            if (currentCommentID != 0) {
                if (comment.trim().startsWith(currentCommentName + ":")) {

                } else {
                    currentCommentID = 0;
                    currentCommentName = "";

                    comment = comment.replace("<b>", "");
                    comment = comment.replace("</b>", "");

                    commentField.setText(comment);
                    commentField.setSelection(commentField.getText().toString().length());
                }
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {}
    };

    /**
     * Same reply-target check as commentField1TextWatcher, applied to the overlay field.
     */
    private TextWatcher commentField2TextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            String comment = commentField2.getText().toString();

            if (currentCommentID != 0) {
                if (comment.trim().startsWith(currentCommentName + ":")) {

                } else {
                    currentCommentID = 0;
                    currentCommentName = "";

                    comment = comment.replace("<b>", "");
                    comment = comment.replace("</b>", "");

                    commentField2.setText(comment);
                    commentField2.setSelection(commentField2.getText().toString().length());
                }
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {}
    };

    /**
     * Toggles the like on the parent comment, updating the count (never below zero) and icon
     * first, then sending like_comment or dislike_comment; changeLikeState blocks further taps
     * until a response arrives.
     */
    public void like(View view) {
        if (changeLikeState) {
            return;
        }

        changeLikeState = true;

        boolean liked = !Util.getBoolean(commentJSON, "liked", false);
        try {
            commentJSON.put("liked", liked);
            int like_count = Util.getInt(commentJSON, "like_count", 0);
            if (liked) {
                like_count += 1;
            } else {
                if (like_count > 0) {
                    like_count -= 1;
                }
            }
            commentJSON.put("like_count", like_count);

            likeCountView.setText(like_count + "");
            if (liked) {
                likeImgView.setImageResource(R.drawable.like_active);
            } else {
                likeImgView.setImageResource(R.drawable.like);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (liked) {
            Util.post(this, new Util.Listener() {
                @Override
                public void onResponse(String response) {
                    changeLikeState = false;
                }
            }, Config.BASE_URL + "/comic/user/like_comment", "comment_id", (Util.getInt(commentJSON, "id", 0)) + "", "user_id", Constants.USER_ID + "");
        } else {
            Util.post(this, new Util.Listener() {
                @Override
                public void onResponse(String response) {
                    changeLikeState = false;
                }
            }, Config.BASE_URL + "/comic/user/dislike_comment", "comment_id", (Util.getInt(commentJSON, "id", 0)) + "", "user_id", Constants.USER_ID + "");
        }
    }

    /**
     * Guards against overlapping page requests; it is cleared only after a response has been
     * parsed and appended.
     */
    boolean isLoading = false;
    public void getSubcomments() {
        if (isLoading) {
            return;
        }
        isLoading = true;

        // Drop the trailing load-more placeholder before the next page is appended
        if (subcomments.size() > 0) {
            // The marker added by the previous page is the last element, so removing the last
            // index drops it.
            int last = subcomments.size() - 1;
            subcomments.remove(last);
            subcommentAdapter.notifyItemRemoved(last);
        }
        // Requests replies to the parent comment's id within the current start and length window.
        post(new Listener() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONArray subcommentsJSON = new JSONArray(response);

                    for (int i = 0; i < subcommentsJSON.length(); i++) {
                        JSONObject subcomment = subcommentsJSON.getJSONObject(i);

                        subcomments.add(subcomment);
                    }

                    // Appends the load-more marker after every page, so it remains the last
                    // element for the next call and for sendComment.
                    subcomments.add((new JSONObject()).put("is_load_more", 1));

                    subcommentAdapter.notifyDataSetChanged();

                    isLoading = false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, Config.BASE_URL + "/comic/user/get_subcomments", "video_uuid", videoUUID, "parent_comment_id", (Util.getInt(commentJSON, "id", 0)) + "", "start", start + "", "length", length + "");
    }

    /**
     * Puts the sticker first; over two entries, only the two newest are kept, so adding C to [B,
     * A] gives [C, B].
     */
    public void addStickerToMessage(JSONObject sticker) {
        stickerHistories.add(0, sticker);

        // Keep only the two most recent stickers
        if (stickerHistories.size() > 2) {
            ArrayList<JSONObject> remainingStickers = new ArrayList<>();

            remainingStickers.add(stickerHistories.get(0));
            remainingStickers.add(stickerHistories.get(1));

            stickerHistories.clear();

            stickerHistories.add(remainingStickers.get(0));
            stickerHistories.add(remainingStickers.get(1));
        }

        stickerHistoryAdapter.notifyDataSetChanged();
        stickerHistoryList.setVisibility(View.VISIBLE);
    }

    /**
     * Closes the overlay and copies its draft back into the inline box.
     */
    public void hideSmileyContainer(View view) {
        smileyContainer.setVisibility(View.GONE);
        overlay.setVisibility(View.GONE);
        commentField.setText(commentField2.getText());
    }

    /**
     * Sends the draft as a reply to the parent comment; the overlay field is read when the overlay
     * is visible, otherwise the inline box, and blank text after trimming is ignored.
     */
    public void sendComment() {
        String comment = commentField.getText().toString().trim();

        if (overlay.getVisibility() == View.VISIBLE) {
            comment = commentField2.getText().toString().trim();
        }

        if (comment.equals("")) {
            return;
        }

        // Both fields, the overlay and the keyboard are cleared before the request, so the draft
        // is gone even if the send fails.
        commentField.setText("");
        commentField2.setText("");
        overlay.setVisibility(View.GONE);
        smileyContainer.setVisibility(View.GONE);
        Util.hideKeyboard(this);

        // Clears the reply target so the watchers stop checking for the name prefix.
        currentCommentID = 0;
        currentCommentName = "";

        // Collects the ids of the chosen stickers, using 0 for any sticker without an id.
        JSONArray sticker_ids = new JSONArray();
        for (JSONObject sticker : stickerHistories) {
            sticker_ids.put(Util.getInt(sticker, "id", 0));
        }

        Util.log("USER ID = " + Constants.USER_ID);
        Util.post(this, new Util.Listener() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject newComment = new JSONObject(response);
                    // The server's returned comment is inserted before the trailing load-more
                    // marker so the marker stays last.
                    subcomments.add(subcomments.size() - 1, newComment);
                    subcommentAdapter.notifyDataSetChanged();

                    // Chosen stickers are cleared only after a successful response parses.
                    stickerHistories.clear();
                    stickerHistoryAdapter.notifyDataSetChanged();

                    stickerHistoryList.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, Config.BASE_URL + "/comic/user/add_comment", "video_uuid", (videoUUID) + "", "user_id", Constants.USER_ID + "", "comment", comment, "sticker_ids", sticker_ids.toString(), "date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis()), "parent_comment_id", (Util.getInt(commentJSON, "id", 0)) + "");
    }

    /**
     * Reply button handler: focuses the inline box.
     */
    public void reply(View view) {
        commentField.requestFocus();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The up arrow closes the activity; the method returns false for every item.
        if (item.getItemId() == android.R.id.home) {

            finish();
        }

        return false;
    }
}
