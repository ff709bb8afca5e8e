/*
 * Shows one video's comment thread and lets the user like the video, post text or sticker
 * comments, reply to, like, edit and delete comments, sort them, and share the thumbnail. Video
 * details arrive as intent extras in onCreate, which wires two adapters and loads the thread
 * through getComments, a user lookup followed by a comment fetch. Comments live in one flat list
 * of JSON objects that the adapter, the sort methods and the send methods all share; the send
 * methods insert server responses into it and bump the on-screen count. Reply state in
 * currentCommentID and currentCommentName is set by a comment tap, read by the send methods, and
 * cleared by the text watchers once the typed prefix no longer names the target. A sticker panel
 * overlays the screen with its own text field, and opening or closing it moves the draft and the
 * watcher between the two fields; the final count goes back as the activity result on leaving.
 */
package vip.samehadaku.samehadaku.Activity;

import vip.samehadaku.samehadaku.utils.Config;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

import vip.samehadaku.samehadaku.Adapter.CommentAdapter2;
import vip.samehadaku.samehadaku.Adapter.StickerHistoryAdapter;
import vip.samehadaku.samehadaku.Adapter.ViewPagerAdapter;
import vip.samehadaku.samehadaku.Constants;
import vip.samehadaku.samehadaku.R;
import vip.samehadaku.samehadaku.fragment.StickerFragment;
import vip.samehadaku.samehadaku.utils.Util;

/**
 * Relies on BaseActivity for post, get, read, write, log, run, runLater, createDialog and
 * hideKeyboard; request callbacks receive the server's response body as a String through
 * Listener.onResponse.
 */
public class CommentActivity extends BaseActivity {
    /**
     * Filled from intent extras in onCreate; getStringExtra yields null for a missing key, which
     * replaces these empty defaults.
     */
    String videoUUID = "";
    String title = "";
    String videoURL = "";
    String thumbnailURL = "";
    // share()'s target: Picasso holds a target only weakly, so a field keeps it while the image loads
    Target mTarget;
    String description = "";
    /**
     * Running total shown in commentCountView. It starts from the caller's value, moves by one on
     * each successful send or delete, and is handed back as the activity result.
     */
    int commentCount = 0;

    CommentAdapter2 adapter;
    /**
     * Flat, display-ordered thread backing the adapter. Replies sit in the same list as top-level
     * comments, and each object may also carry client-only flags such as change_like_state and
     * is_commenting.
     */
    ArrayList<JSONObject> comments;

    StickerHistoryAdapter stickerHistoryAdapter;
    /**
     * Stickers picked for the next text comment, newest first and capped at two. Their ids go out
     * with sendComment, and the list is cleared after a send and whenever the panel is opened or
     * dismissed by back.
     */
    ArrayList<JSONObject> stickerHistories;

    VideoView videoView;
    ImageView thumbnailView;
    TextView commentView;
    EditText commentField;
    EditText commentField2;
    TextView commentCountView;
    TextView descriptionView;
    ImageView likeImg;
    RelativeLayout playContainer;
    /**
     * The overlay's visibility is the flag the code checks to tell whether the sticker panel is
     * open.
     */
    RelativeLayout overlay;
    RelativeLayout smileyContainer;
    LinearLayout progress;

    RecyclerView commentList;
    RecyclerView stickerHistoryList;

    ImageView sortByTimeIcon;
    TextView sortByTimeText;
    ImageView sortByLikesIcon;
    TextView sortByLikesText;
    ImageView sortByCommentsIcon;

    /**
     * Scrolled to the bottom after a send so the new comment comes into view.
     */
    NestedScrollView scroller;

    /**
     * Each sort has its own two-state order flag. A tap flips the flag first and then sorts by the
     * new value, so the first tap on time sorts newest first.
     */
    private final int SORT_FROM_OLDEST = 0;
    private final int SORT_FROM_NEWEST = 1;

    private final int SORT_FROM_LEAST_LIKED = 0;
    private final int SORT_FROM_MOST_LIKED = 1;

    private final int SORT_FROM_LEAST_COMMENTED = 0;
    private final int SORT_FROM_MOST_COMMENTED = 1;

    int sortByTimeOrder = SORT_FROM_OLDEST;
    int sortByLikesOrder = SORT_FROM_LEAST_LIKED;
    int sortByCommentsOrder = SORT_FROM_LEAST_COMMENTED;

    /**
     * Guards like(): it is true from a tap until that request answers, so repeated taps cannot
     * send overlapping like and dislike requests.
     */
    boolean changeLikeState = false;

    /**
     * Id of the comment a reply goes under, or 0 for a top-level comment. When the user replies to
     * a reply, it holds that reply's parent id, so threads stay one level deep. currentCommentName
     * is the prefix the draft must start with to keep this target.
     */
    int currentCommentID = 0;
    String currentCommentName = "";

    /**
     * Drops the reply target as soon as the draft stops starting with the name plus a colon. For
     * example, with target Bob, the draft 'Bob: hi' keeps it, while erasing back to 'Bo' clears
     * it.
     */
    private TextWatcher commentField1TextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String text = commentField.getText().toString();

            // The id is reset before setText because setText fires this callback again; with the
            // id at 0 the check fails and the recursion stops.
            if (currentCommentID != 0 && !text.trim().startsWith(currentCommentName + ":")) {
                currentCommentID = 0;
                currentCommentName = "";

                // Strips literal bold tags from the plain text and rewrites the field, which also
                // drops any span styling on the prefilled name; the cursor is then put back at the
                // end.
                text = text.replace("<b>", "").replace("</b>", "");
                commentField.setText(text);
                commentField.setSelection(commentField.getText().toString().length());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Same rule as the main field's watcher, applied to the sticker panel's field. After the panel
     * has been opened or closed once, only one of the two watchers is attached at a time.
     */
    private TextWatcher commentField2TextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String text = commentField2.getText().toString();

            if (currentCommentID != 0 && !text.trim().startsWith(currentCommentName + ":")) {
                currentCommentID = 0;
                currentCommentName = "";

                text = text.replace("<b>", "").replace("</b>", "");
                commentField2.setText(text);
                commentField2.setSelection(commentField2.getText().toString().length());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_comment);

        // Missing string extras come back null; comment_count defaults to 0.
        videoUUID = getIntent().getStringExtra("uuid");
        title = getIntent().getStringExtra("title");
        videoURL = getIntent().getStringExtra("video");
        thumbnailURL = getIntent().getStringExtra("thumbnail");
        description = getIntent().getStringExtra("description");
        commentCount = getIntent().getIntExtra("comment_count", 0);

        setTitle(title);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        videoView = findViewById(R.id.video);
        thumbnailView = findViewById(R.id.thumbnail);
        commentView = findViewById(R.id.comment);
        commentCountView = findViewById(R.id.comment_count);
        descriptionView = findViewById(R.id.description);
        likeImg = findViewById(R.id.like_img);
        playContainer = findViewById(R.id.play_container);
        commentList = findViewById(R.id.comments);
        commentField = findViewById(R.id.comment);
        commentField2 = findViewById(R.id.comment_2);

        sortByTimeIcon = findViewById(R.id.sort_by_time_icon);
        sortByTimeText = findViewById(R.id.sort_by_time_text);
        sortByLikesIcon = findViewById(R.id.sort_by_likes_icon);
        sortByLikesText = findViewById(R.id.sort_by_likes_text);
        sortByCommentsIcon = findViewById(R.id.sort_by_comments_icon);

        scroller = findViewById(R.id.scroller);

        overlay = findViewById(R.id.overlay);
        smileyContainer = findViewById(R.id.smiley_container);

        progress = findViewById(R.id.progress);

        stickerHistoryList = findViewById(R.id.sticker_history);
        // Horizontal strip showing the stickers queued for the next comment.
        stickerHistoryList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        stickerHistoryList.setItemAnimator(new DefaultItemAnimator());

        // Queued stickers start empty each time the screen opens. Stored sticker_history is only
        // read back in sendSticker, when it appends to it.
        stickerHistories = new ArrayList<>();
        stickerHistoryAdapter = new StickerHistoryAdapter(this, stickerHistories, new StickerHistoryAdapter.Listener() {
            @Override
            public void onStickerSelected(int pos, JSONObject sticker) {
                addStickerToMessage(sticker);
            }

            @Override
            public void onStickerDeleted(int pos, JSONObject sticker) {
                // A deletion rewrites the stored sticker_history from what remains, wrapping each
                // sticker in an object under the key sticker, and hides the strip once it is
                // empty.
                stickerHistories.remove(pos);
                stickerHistoryAdapter.notifyItemRemoved(pos);

                JSONArray stickerHistoryArray = new JSONArray();
                for (int i = 0; i < stickerHistories.size(); i++) {
                    try {
                        JSONObject tmp = new JSONObject();
                        tmp.put("sticker", stickerHistories.get(i));
                        stickerHistoryArray.put(tmp);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                write("sticker_history", stickerHistoryArray.toString());

                if (stickerHistories.size() <= 0) {
                    stickerHistoryList.setVisibility(View.GONE);
                }
            }
        });
        stickerHistoryList.setAdapter(stickerHistoryAdapter);

        commentCountView.setText("" + commentCount);

        commentList.setLayoutManager(new LinearLayoutManager(this));
        commentList.setItemAnimator(new DefaultItemAnimator());

        comments = new ArrayList<>();
        adapter = new CommentAdapter2(this, comments, new CommentAdapter2.Listener() {
            @Override
            public void onCommentClicked(int i, final JSONObject comment) {
                // The menu depends on ownership: the author sees edit, like, reply and delete,
                // while anyone else sees only like and reply.
                ArrayList<String> optionsTmp = new ArrayList<>();
                final int commentUserID = Util.getInt(comment, "user_id", 0);

                if (commentUserID == Constants.USER_ID) {
                    optionsTmp.add(getResources().getString(R.string.edit_comment));
                }
                optionsTmp.add(getResources().getString(R.string.like));
                optionsTmp.add(getResources().getString(R.string.reply));
                if (commentUserID == Constants.USER_ID) {
                    optionsTmp.add(getResources().getString(R.string.delete_comment));
                }

                final int position = i;

                String[] options = new String[optionsTmp.size()];
                for (int j = 0; j < optionsTmp.size(); j++) {
                    options[j] = optionsTmp.get(j);
                }
                new AlertDialog.Builder(CommentActivity.this)
                        .setItems(options, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Because the list is shorter for other users, the same index
                                // means different actions. For the author, which 1 is like and 3
                                // is delete; for others, 0 is like and 1 is reply. Edit only flags
                                // the object with is_commenting and redraws that row.
                                if (which == 0 && commentUserID == Constants.USER_ID) {
                                    try {
                                        comment.put("is_commenting", true);
                                        adapter.notifyItemChanged(position);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else
                                if ((which == 1 && commentUserID == Constants.USER_ID) ||
                                        (which == 0 && commentUserID != Constants.USER_ID)) {
                                    onLiked(position, comment);
                                } else
                                if ((which == 2 && commentUserID == Constants.USER_ID) ||
                                        (which == 1 && commentUserID != Constants.USER_ID)) {
                                    onCommented(position, comment);
                                } else
                                if (which == 3 && commentUserID == Constants.USER_ID) {
                                    new AlertDialog.Builder(CommentActivity.this)
                                            .setMessage(R.string.text6)
                                            .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // Shows a progress dialog while the delete runs. On
                                                    // response it reloads the whole thread instead of
                                                    // removing the row locally, then lowers the counter
                                                    // by one.
                                                    final ProgressDialog dialog2 = createDialog(R.string.deleting_comment);
                                                    dialog2.show();

                                                    int commentID = Util.getInt(comment, "id", 0);

                                                    post(new Listener() {
                                                        @Override
                                                        public void onResponse(String response) {
                                                            dialog2.dismiss();
                                                            getComments();
                                                            commentCount--;
                                                            commentCountView.setText("" + commentCount);
                                                        }
                                                    },
                                                            Config.BASE_URL + "/comic/user/delete_comment",
                                                            "id", "" + Util.getInt(comment, "id", 0));
                                                }
                                            })
                                            .setNegativeButton(R.string.no, null)
                                            .create()
                                            .show();
                                }
                            }
                        })
                        .create()
                        .show();
            }

            @Override
            public void onCommented(int i, JSONObject comment) {
                // Picks the reply target: a reply's parent_comment_id wins over its own id, so the
                // new comment joins the top-level thread.
                int id = Util.getInt(comment, "id", 0);
                int parentCommentID = Util.getInt(comment, "parent_comment_id", 0);

                // Prefills only when the target changes. The check compares against the tapped id,
                // so for a reply with id 9 under parent 4 the stored target becomes 4, and a
                // second tap on 9 still refills. The prefill replaces any draft text.
                if (currentCommentID != id) {
                    try {
                        JSONObject userObject = comment.getJSONObject("user");
                        String userName = Util.getString(userObject, "name", "").trim();
                        // setText runs the watcher while currentCommentID still holds the old
                        // target. If the old name differs, the watcher clears the state and
                        // rewrites the field as plain 'name: ' before the lines below set the new
                        // target.
                        commentField.setText(Html.fromHtml("<b>" + userName + "</b>: "));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (parentCommentID != 0) {
                    currentCommentID = parentCommentID;
                } else {
                    currentCommentID = id;
                }

                try {
                    JSONObject userObject = comment.getJSONObject("user");
                    currentCommentName = Util.getString(userObject, "name", "").trim();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Focus and cursor go to the end so typing continues after the prefix.
                commentField.requestFocus();
                commentField.setSelection(commentField.getText().toString().length());
            }

            @Override
            public void onLiked(final int i, final JSONObject comment) {
                // While a request for this comment is pending, further taps are ignored. The flag
                // lives on the JSON object, so it applies per comment.
                if (Util.getBoolean(comment, "change_like_state", false)) return;

                final int position = i;

                try {
                    comment.put("change_like_state", true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                adapter.notifyItemChanged(position);

                // Toggles optimistically before the request: like_count 3 with liked false becomes
                // 4 with liked true. Unliking never drops the count below 0.
                boolean value = !Util.getBoolean(comment, "liked", false);
                try {
                    comment.put("liked", value);
                    int like = Util.getInt(comment, "like_count", 0);
                    if (value) {
                        like++;
                    } else {
                        if (like > 0) like--;
                    }
                    comment.put("like_count", like);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                adapter.notifyItemChanged(i);

                // perform real action (like/dislike)
                if (value) {
                    // The response body is not checked; any answer just releases change_like_state
                    // so the row can be tapped again, and the optimistic count stays as set.
                    post(new Listener() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                comment.put("change_like_state", false);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            adapter.notifyItemChanged(position);
                        }
                    }, Config.BASE_URL + "/comic/user/like_comment",
                            "comment_id", "" + Util.getInt(comment, "id", 0),
                            "user_id", "" + Constants.USER_ID);
                } else {
                    // Mirror of the like branch, sent to the dislike endpoint.
                    post(new Listener() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                comment.put("change_like_state", false);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            adapter.notifyItemChanged(position);
                        }
                    }, Config.BASE_URL + "/comic/user/dislike_comment",
                            "comment_id", "" + Util.getInt(comment, "id", 0),
                            "user_id", "" + Constants.USER_ID);
                }
            }
        });
        commentList.setAdapter(adapter);

        // The liked state is the static EpisodeActivity.liked, shared with that screen, so
        // toggling it here is seen there too.
        if (EpisodeActivity.liked) {
            likeImg.setImageResource(R.drawable.like_active);
        } else {
            likeImg.setImageResource(R.drawable.like);
        }

        // Width 1024 with height 0 keeps the aspect ratio, and onlyScaleDown leaves smaller images
        // at their own size.
        Picasso.get().load(thumbnailURL).resize(1024, 0).onlyScaleDown().into(thumbnailView);

        // The inline player gets a source but stays hidden; playVideo opens ExoPlayerActivity
        // instead.
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoURI(Uri.parse(videoURL));
        videoView.setVisibility(View.GONE);

        commentField.addTextChangedListener(commentField1TextWatcher);
        commentField.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acting only on ACTION_DOWN sends once per Enter press, and returning true keeps
                // the key from inserting a newline.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    sendComment();
                    return true;
                }
                return false;
            }
        });

        commentField2.addTextChangedListener(commentField2TextWatcher);
        commentField2.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    sendComment();
                    return true;
                }
                return false;
            }
        });

        // Loading starts last, after the adapter exists, because getComments clears and notifies
        // it.
        getComments();
    }

    /**
     * Plays the video in ExoPlayerActivity, passing the stream URL and a fixed server name extra;
     * the intent is started in a new task.
     */
    public void playVideo(View v) {
        Intent intent = new Intent(getApplicationContext(), ExoPlayerActivity.class);
        intent.putExtra("url_player", videoURL);
        intent.putExtra("servername", "irit");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Flips the shared liked flag and the icon first, then posts like_video or dislike_video. Taps
     * are dropped while a request is pending.
     */
    public void like(View v) {
        if (changeLikeState) return;
        changeLikeState = true;

        EpisodeActivity.liked = !EpisodeActivity.liked;

        if (EpisodeActivity.liked) {
            likeImg.setImageResource(R.drawable.like_active);
            post(new Listener() {
                @Override
                public void onResponse(String response) {
                    changeLikeState = false;
                    // Only the like response is logged.
                    log(response);
                }
            }, Config.BASE_URL + "/comic/user/like_video",
                    "video_uuid", "" + videoUUID,
                    "user_id", "" + Constants.USER_ID);
        } else {
            likeImg.setImageResource(R.drawable.like);
            post(new Listener() {
                @Override
                public void onResponse(String response) {
                    changeLikeState = false;
                }
            }, Config.BASE_URL + "/comic/user/dislike_video",
                    "video_uuid", "" + videoUUID,
                    "user_id", "" + Constants.USER_ID);
        }
    }

    /**
     * A visible overlay means the sticker panel is open, so the draft is read from the panel's
     * field instead.
     */
    public void sendComment() {
        String text = commentField.getText().toString().trim();
        if (overlay.getVisibility() == View.VISIBLE) {
            text = commentField2.getText().toString().trim();
        }

        // Whitespace-only drafts stop here, so queued stickers cannot be sent without some text
        // this way.
        if (text.equals("")) return;
        // The target is copied into a final local before the fields are cleared and the state
        // reset, because the response callback runs later and needs the value chosen at send time.
        final int parentCommentID = currentCommentID;
        commentField.setText("");
        commentField2.setText("");
        overlay.setVisibility(View.GONE);
        smileyContainer.setVisibility(View.GONE);
        hideKeyboard();

        currentCommentID = 0;
        currentCommentName = "";

        // Attached stickers go out as a JSON array of ids, such as [12,7] for two queued stickers.
        // The date is the device clock formatted in local time.
        JSONArray arr = new JSONArray();
        for (JSONObject tmp : stickerHistories) {
            arr.put(Util.getInt(tmp, "id", 0));
        }

        post(new Listener() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    // A reply is inserted after its parent's existing replies: a parent at index 4
                    // with comment_count 2 places the new reply at 7. A reply whose parent is not
                    // in the list is not added.
                    if (parentCommentID != 0) {
                        for (int i = 0; i < comments.size(); i++) {
                            JSONObject tmp = comments.get(i);
                            if (Util.getInt(tmp, "id", 0) == parentCommentID) {
                                int commentCount = Util.getInt(tmp, "comment_count", 0);
                                comments.add(i + 1 + commentCount, obj);
                                break;
                            }
                        }
                    } else {
                        comments.add(obj);
                    }

                    // After a send succeeds, the queued stickers are consumed and the strip is
                    // hidden.
                    stickerHistories.clear();
                    stickerHistoryAdapter.notifyDataSetChanged();
                    stickerHistoryList.setVisibility(View.GONE);

                    // Bumps the parent's comment_count after the insertion, so the index computed
                    // above used the old count. For a top-level comment the target is 0 and
                    // normally no row matches.
                    for (int i = 0; i < comments.size(); i++) {
                        JSONObject tmp = comments.get(i);
                        if (parentCommentID != Util.getInt(tmp, "id", 0)) continue;
                        try {
                            int commentCount = Util.getInt(comments.get(i), "comment_count", 0);
                            commentCount++;
                            comments.get(i).put("comment_count", commentCount);
                        } catch (Exception e) {
                        }
                        break;
                    }

                    adapter.notifyDataSetChanged();
                    // Scrolling and the counter update are posted to the scroller so that
                    // fullScroll runs after the notified list has been laid out. commentCount here
                    // is the activity field, not the loop's local.
                    scroller.post(new Runnable() {
                        @Override
                        public void run() {
                            scroller.fullScroll(View.FOCUS_DOWN);
                            commentCount++;
                            commentCountView.setText("" + commentCount);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, Config.BASE_URL + "/comic/user/add_comment",
        "video_uuid", "" + videoUUID,
        "user_id", "" + Constants.USER_ID,
        "comment", text,
        "sticker_ids", arr.toString(),
        "date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis()),
                "parent_comment_id", "" + parentCommentID);
    }

    /**
     * Posts a single sticker as its own comment under the current reply target, which is then
     * cleared.
     */
    public void sendSticker(int stickerID) {
        final int parentCommentID = currentCommentID;
        commentField.setText("");
        overlay.setVisibility(View.GONE);
        smileyContainer.setVisibility(View.GONE);

        currentCommentID = 0;
        currentCommentName = "";

        post(new Listener() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    // The new sticker comment is appended at the end even when it is a reply; only
                    // the parent's counter is bumped.
                    comments.add(obj);

                    for (int i = 0; i < comments.size(); i++) {
                        JSONObject tmp = comments.get(i);
                        if (parentCommentID != Util.getInt(tmp, "id", 0)) continue;
                        try {
                            int commentCount = Util.getInt(comments.get(i), "comment_count", 0);
                            commentCount++;
                            comments.get(i).put("comment_count", commentCount);
                        } catch (Exception e) {
                        }
                        break;
                    }

                    adapter.notifyDataSetChanged();
                    scroller.post(new Runnable() {
                        @Override
                        public void run() {
                            scroller.fullScroll(View.FOCUS_DOWN);
                        }
                    });

                    // Appends the server's object to the stored sticker_history array, starting
                    // from [] when nothing is stored. The counter moves only if this storage step
                    // succeeds.
                    try {
                        JSONArray stickers = new JSONArray(read("sticker_history", "[]"));
                        stickers.put(obj);
                        write("sticker_history", stickers.toString());

                        commentCount++;
                        commentCountView.setText("" + commentCount);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, Config.BASE_URL + "/comic/user/add_sticker",
                "video_uuid", "" + videoUUID,
                "user_id", "" + Constants.USER_ID,
                "sticker_id", "" + stickerID,
                "date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis()),
                "parent_comment_id", "" + parentCommentID);
    }

    /**
     * Empties the list and redraws at once, then chains two requests. The user lookup must parse
     * before comments are fetched, and comments are added in the order the server returns them.
     */
    public void getComments() {
        comments.clear();
        adapter.notifyDataSetChanged();

        post(new Listener() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    // A blocked value of 1 disables the main field and shows the text7 hint;
                    // comments still load.
                    int blocked = Util.getInt(obj, "blocked", 0);
                    if (blocked == 1) {
                        commentField.setText("");
                        commentField.setHint(R.string.text7);
                        commentField.setClickable(false);
                        commentField.setEnabled(false);
                    }

                    // This request is nested inside the first callback, so a lookup response that
                    // is not a JSON object skips the comment fetch and leaves the list empty.
                    post(new Listener() {
                            @Override
                            public void onResponse(String response) {
                                try {
                                    JSONArray arr = new JSONArray(response);
                                    for (int i = 0; i < arr.length(); i++) {
                                        JSONObject tmp = arr.getJSONObject(i);
                                        comments.add(tmp);
                                    }
                                    adapter.notifyDataSetChanged();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        },
                            Config.BASE_URL + "/comic/user/get_comments",
                            "video_uuid", "" + videoUUID);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, Config.BASE_URL + "/comic/user/get_user_by_id",
                "id", "" + Constants.USER_ID);
    }

    /**
     * Opening the panel clears the queued stickers and shows the progress bar until the tab icons
     * arrive.
     */
    public void showStickers(View v) {
        smileyContainer.setVisibility(View.VISIBLE);
        overlay.setVisibility(View.VISIBLE);
        progress.setVisibility(View.VISIBLE);

        stickerHistories.clear();
        stickerHistoryAdapter.notifyDataSetChanged();
        stickerHistoryList.setVisibility(View.GONE);

        // Moves the draft to the panel's field. The main watcher is detached so the copy does not
        // touch reply state from that side. The panel watcher is removed, then added, so repeated
        // openings never register it twice.
        commentField.removeTextChangedListener(commentField1TextWatcher);
        commentField2.removeTextChangedListener(commentField2TextWatcher);
        commentField2.addTextChangedListener(commentField2TextWatcher);
        // Copying fires the panel watcher; a draft that still starts with the target name keeps
        // the reply.
        commentField2.setText(commentField.getText());

        hideKeyboard();

        get(new Listener() {
                @Override
                public void onResponse(String response) {
                    try {
                        // response from server
                        final JSONArray categoriesJSON = new JSONArray(response);

                        // prepare
                        final TabLayout tabs = findViewById(R.id.tabs);
                        final ViewPager stickerPager = findViewById(R.id.stickers);
                        // Creates one StickerFragment per category, titled in upper case; the
                        // titles are blanked later when icons replace them.
                        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());

                        for (int i = 0; i < categoriesJSON.length(); i++) {
                            JSONObject obj = categoriesJSON.getJSONObject(i);
                            adapter.add(new StickerFragment(Util.getString(obj, "category", "").trim()),
                                    Util.getString(obj, "category", "").trim().toUpperCase());
                        }

                        stickerPager.setAdapter(adapter);
                        tabs.setupWithViewPager(stickerPager);

                        // prepare icons
                        run(new Runnable() {
                            @Override
                            public void run() {
                                // Downloads each category icon from the userdata path inside the
                                // Runnable given to run, then applies them in the one given to
                                // runLater. Icon i is paired with tab i by position.
                                try {
                                    final ArrayList<BitmapDrawable> drawables = new ArrayList<>();
                                    for (int i = 0; i < categoriesJSON.length(); i++) {
                                        JSONObject obj = categoriesJSON.getJSONObject(i);
                                        drawables.add(new BitmapDrawable(Util.bitmapFromURL(Config.BASE_URL + "/comic/userdata/" +
                                                Util.getString(obj, "img", "").trim())));
                                    }
                                    runLater(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Each tab is guarded on its own, so a missing icon or
                                            // tab skips only that one. The progress bar is hidden
                                            // here, so any earlier failure leaves it showing.
                                            for (int i = 0; i < tabs.getTabCount(); i++) {
                                                try {
                                                    tabs.getTabAt(i).setIcon(drawables.get(i));
                                                    tabs.getTabAt(i).setText("");
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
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
            },
            Config.BASE_URL + "/comic/user/get_sticker_categories");
    }

    /**
     * Unlike back, this leaves the queued stickers in place.
     */
    public void hideSmileyContainer(View v) {
        smileyContainer.setVisibility(View.GONE);
        overlay.setVisibility(View.GONE);

        // as back does: what was typed in the panel's field goes back to the main field
        commentField.removeTextChangedListener(commentField1TextWatcher);
        commentField2.removeTextChangedListener(commentField2TextWatcher);
        commentField.addTextChangedListener(commentField1TextWatcher);
        commentField.setText(commentField2.getText());
        commentField2.setText("");
    }

    /**
     * Sorts the whole flat list, replies included, by the date string. A date that is empty or
     * does not parse counts as 0 and sorts as the oldest.
     */
    public void sortByTime(View v) {
        if (sortByTimeOrder == SORT_FROM_OLDEST) {
            sortByTimeOrder = SORT_FROM_NEWEST;
        } else {
            sortByTimeOrder = SORT_FROM_OLDEST;
        }
        if (sortByTimeOrder == SORT_FROM_NEWEST) {
            sortByTimeIcon.setImageResource(R.drawable.dropdown_down);
            sortByTimeText.setText(R.string.text4);

            // Newest first: comparing rhs to lhs gives descending order, so 10:00 comes before
            // 09:00. Collections.sort is stable, so equal times keep their current order.
            Collections.sort(comments, new Comparator<JSONObject>() {
                @Override
                public int compare(JSONObject lhs, JSONObject rhs) {
                    long time1 = 0;
                    long time2 = 0;

                    try {
                        String dateStr = Util.getString(lhs, "date", "").trim();
                        // Builds a new SimpleDateFormat for each comparison, using the same
                        // pattern the send methods post.
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        Date date = format.parse(dateStr);
                        time1 = date.getTime();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        String dateStr = Util.getString(rhs, "date", "").trim();
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        Date date = format.parse(dateStr);
                        time2 = date.getTime();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    return ((Long) time2).compareTo(time1);
                }
            });
            adapter.notifyDataSetChanged();
        } else {
            sortByTimeIcon.setImageResource(R.drawable.dropdown_up);
            sortByTimeText.setText(R.string.text3);

            Collections.sort(comments, new Comparator<JSONObject>() {
                @Override
                public int compare(JSONObject lhs, JSONObject rhs) {
                    long time1 = 0;
                    long time2 = 0;

                    try {
                        String dateStr = Util.getString(lhs, "date", "").trim();
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        Date date = format.parse(dateStr);
                        time1 = date.getTime();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        String dateStr = Util.getString(rhs, "date", "").trim();
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        Date date = format.parse(dateStr);
                        time2 = date.getTime();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return ((Long) time1).compareTo(time2);
                }
            });
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Same flip-then-sort toggle on like_count; only the icon changes, and no label is updated.
     */
    public void sortByLikes(View v) {
        if (sortByLikesOrder == SORT_FROM_LEAST_LIKED) {
            sortByLikesOrder = SORT_FROM_MOST_LIKED;
        } else {
            sortByLikesOrder = SORT_FROM_LEAST_LIKED;
        }
        if (sortByLikesOrder == SORT_FROM_MOST_LIKED) {
            sortByLikesIcon.setImageResource(R.drawable.dropdown_down);
            Collections.sort(comments, new Comparator<JSONObject>() {
                @Override
                public int compare(JSONObject lhs, JSONObject rhs) {
                    int likes1 = Util.getInt(lhs, "like_count", 0);
                    int likes2 = Util.getInt(rhs, "like_count", 0);
                    // Descending by like_count, with a missing count treated as 0.
                    return ((Integer) likes2).compareTo(likes1);
                }
            });
            adapter.notifyDataSetChanged();
        } else {
            sortByLikesIcon.setImageResource(R.drawable.dropdown_up);
            Collections.sort(comments, new Comparator<JSONObject>() {
                @Override
                public int compare(JSONObject lhs, JSONObject rhs) {
                    int likes1 = Util.getInt(lhs, "like_count", 0);
                    int likes2 = Util.getInt(rhs, "like_count", 0);
                    return ((Integer) likes1).compareTo(likes2);
                }
            });
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Orders by comment_count, the reply total recorded on each object, using the same
     * flip-then-sort toggle.
     */
    public void sortByComments(View v) {
        if (sortByCommentsOrder == SORT_FROM_LEAST_COMMENTED) {
            sortByCommentsOrder = SORT_FROM_MOST_COMMENTED;
        } else {
            sortByCommentsOrder = SORT_FROM_LEAST_COMMENTED;
        }
        if (sortByCommentsOrder == SORT_FROM_MOST_COMMENTED) {
            sortByCommentsIcon.setImageResource(R.drawable.dropdown_down);
            Collections.sort(comments, new Comparator<JSONObject>() {
                @Override
                public int compare(JSONObject lhs, JSONObject rhs) {
                    int comments1 = Util.getInt(lhs, "comment_count", 0);
                    int comments2 = Util.getInt(rhs, "comment_count", 0);
                    return ((Integer) comments2).compareTo(comments1);
                }
            });
            adapter.notifyDataSetChanged();
        } else {
            sortByCommentsIcon.setImageResource(R.drawable.dropdown_up);
            Collections.sort(comments, new Comparator<JSONObject>() {
                @Override
                public int compare(JSONObject lhs, JSONObject rhs) {
                    int comments1 = Util.getInt(lhs, "comment_count", 0);
                    int comments2 = Util.getInt(rhs, "comment_count", 0);
                    return ((Integer) comments1).compareTo(comments2);
                }
            });
            adapter.notifyDataSetChanged();
        }
    }

    public void addStickerToMessage(JSONObject sticker) {
        // keep only the two most recent stickers
        stickerHistories.add(0, sticker);
        // For example, a queue of [A, B] plus C becomes [C, A, B] and is cut back to [C, A].
        if (stickerHistories.size() > 2) {
            ArrayList<JSONObject> tmps = new ArrayList<>();
            tmps.add(stickerHistories.get(0));
            tmps.add(stickerHistories.get(1));
            stickerHistories.clear();
            stickerHistories.add(tmps.get(0));
            stickerHistories.add(tmps.get(1));
        }
        stickerHistoryAdapter.notifyDataSetChanged();

        // The strip is shown again even if it was hidden after the last deletion.
        stickerHistoryList.setVisibility(View.VISIBLE);
    }

    /**
     * Downloads the full-size thumbnail through mTarget, saves it, and opens the system share
     * sheet with a text line and the image.
     */
    public void share(View v) {
        final ProgressDialog dialog = createDialog(R.string.loading);
        dialog.show();

        mTarget = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
                try {
                    // Each share overwrites the same file in the app's private files dir, written
                    // as a quality-100 JPEG.
                    File file = new File(getFilesDir(), "tmp_image.jpg");
                    FileOutputStream fOut = new FileOutputStream(file);

                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                    fOut.flush();
                    fOut.close();

                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, "Watch " + title + " at " +
                            getResources().getString(R.string.app_name) + ". Download now!");
                    // FileProvider needs a provider declared under this authority that covers the
                    // files dir; otherwise getUriForFile throws, and the catch only dismisses the
                    // dialog.
                    sharingIntent.putExtra(Intent.EXTRA_STREAM,
                            FileProvider.getUriForFile(
                                    CommentActivity.this,
                                    getPackageName() + ".fileprovider",
                                    file));

                    sharingIntent.setType("image/jpeg");

                    // Lets the receiving app read the content URI.
                    sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    startActivity(sharingIntent);

                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                    dialog.dismiss();
                }
            }

            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                // A failed download only closes the dialog, and nothing is shared.
                dialog.dismiss();
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        };

        Picasso.get().load(thumbnailURL).into(mTarget);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Up acts like leaving through back: the current count goes back to the caller.
        if (id == android.R.id.home) {
            Intent i = new Intent();
            i.putExtra("comment_count", commentCount);
            setResult(RESULT_OK, i);

            finish();
        }

        // Returns false even for the handled item.
        return false;
    }

    @Override
    public void onBackPressed() {
        // The first back closes the sticker panel, drops the queued stickers and moves the draft
        // back to the main field; only a second back leaves the screen.
        if (overlay.getVisibility() == View.VISIBLE) {
            overlay.setVisibility(View.GONE);
            smileyContainer.setVisibility(View.GONE);
            stickerHistories.clear();
            stickerHistoryAdapter.notifyDataSetChanged();
            stickerHistoryList.setVisibility(View.GONE);

            commentField.removeTextChangedListener(commentField1TextWatcher);
            commentField2.removeTextChangedListener(commentField2TextWatcher);
            commentField.addTextChangedListener(commentField1TextWatcher);

            commentField.setText(commentField2.getText());
            commentField2.setText("");
        } else {
            // Leaves without calling super, setting the updated comment_count as the result for
            // the caller.
            Intent i = new Intent();
            i.putExtra("comment_count", commentCount);
            setResult(RESULT_OK, i);

            finish();
        }
    }
}
