/*
 * Robolectric tests of SubcommentActivity, the reply thread under one comment, with data set up
 * through call. Each test makes its own video and parent comment with open, so earlier tests'
 * replies never show up. The list shows five replies at a time, followed by a load-more row of
 * view type 1. Other tests cover picking stickers, the sticker panel keeping its state and the
 * typed text, and SubcommentAdapter writing a draft only into the reply a row is bound to.
 */
package vip.samehadaku.samehadaku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static vip.samehadaku.samehadaku.ChatTest.count;
import static vip.samehadaku.samehadaku.ChatTest.text;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import vip.samehadaku.samehadaku.Activity.SubcommentActivity;
import vip.samehadaku.samehadaku.Adapter.SubcommentAdapter;

public class SubcommentTest extends AppTestBase {

    /**
     * Both are set by open, so a test can later post to or query the same thread.
     */
    String video;
    JSONObject parent;

    /** Opens the replies of a new comment on a new video that has `replies` replies. */
    SubcommentActivity open(int replies) throws Exception {
        // A random video id keeps each call of open apart from every other thread.
        video = "replies-" + UUID.randomUUID();
        // login_with_google answers with the user's id as plain text; that user writes the parent
        // and every reply.
        int author = Integer.parseInt(call("login_with_google", "uuid", video, "name", "Parent"));
        // parent_comment_id 0 makes a top-level comment; the answer is the saved comment as JSON,
        // whose id the replies then point to.
        parent = new JSONObject(call("add_comment", "video_uuid", video, "user_id", "" + author, "comment", "first!", "parent_comment_id", "0"));
        for (int i = 1; i <= replies; i++) {
            call("add_comment", "video_uuid", video, "user_id", "" + author, "comment", "reply " + i, "parent_comment_id", "" + parent.getInt("id"));
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubcommentActivity.class)
                .putExtra("video_uuid", video).putExtra("comment", parent.toString());
        return Robolectric.buildActivity(SubcommentActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheParentAndItsRepliesFiveAtATime() throws Exception {
        SubcommentActivity a = open(7);
        assertEquals("Parent", text(a.getWindow().getDecorView(), R.id.name));
        assertEquals("first!", text(a.getWindow().getDecorView(), R.id.comment));
        RecyclerView list = a.findViewById(R.id.subcomments);
        // Seven replies give six rows: the first five replies and the load-more row.
        waitFor(() -> count(list) == 6);
        assertEquals("reply 5", text(row(list, 4), R.id.comment));

        // Row 5 is the load-more row; clicking it fetches the next page.
        row(list, 5).performClick(); // load more
        // Eight rows: all seven replies, with load-more kept last at index 7.
        waitFor(() -> count(list) == 8);
        assertEquals("reply 5", text(row(list, 4), R.id.comment));
        assertEquals("reply 6", text(row(list, 5), R.id.comment));
        assertEquals("reply 7", text(row(list, 6), R.id.comment));
        assertEquals(1, list.getAdapter().getItemViewType(7));
    }

    @Test
    public void theStickerTabKeepsItsStickersThroughARotation() throws Exception {
        // A second activity is built from the first one's intent so the test holds the controller
        // that recreate needs.
        ActivityController<SubcommentActivity> c = Robolectric.buildActivity(SubcommentActivity.class, open(0).getIntent()).setup();
        c.get().showStickers(null);
        ChatTest.stickerGrid(c.get());
        // stickerGrid runs again on the recreated activity, so the tab's stickers must survive the
        // rotation.
        c.recreate();
        ChatTest.stickerGrid(c.get());
    }

    @Test
    public void sendsAReplyWithAPickedSticker() throws Exception {
        SubcommentActivity a = open(0);
        // A second user is signed in so the saved reply's user_id differs from the parent's
        // author.
        Constants.USER_ID = Integer.parseInt(call("login_with_google", "uuid", "replier-" + video, "name", "Replier"));
        RecyclerView list = a.findViewById(R.id.subcomments);
        // With no replies the list holds only the load-more row.
        waitFor(() -> count(list) == 1);

        a.showStickers(null);
        row(ChatTest.stickerGrid(a), 0).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.sticker_history).getVisibility());
        EditText field = a.findViewById(R.id.comment_3);
        field.setText("nice one");
        // Enter on the field sends the reply with its text and the picked sticker.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));

        waitFor(() -> count(list) == 2);
        View reply = row(list, 0);
        assertEquals("nice one", text(reply, R.id.comment));
        assertEquals(1, ((ViewGroup) reply.findViewById(R.id.sticker_comments)).getChildCount());
        // the reply goes above the load-more row, which stays last
        row(list, 1).performClick();
        // Reloading still shows the reply above the load-more row, so it was stored and not only
        // added locally.
        waitFor(() -> count(list) == 2 && list.getAdapter().getItemViewType(1) == 1);
        assertEquals("nice one", text(row(list, 0), R.id.comment));
        assertEquals(View.GONE, a.findViewById(R.id.sticker_history).getVisibility());
        JSONArray saved = new JSONArray(call("get_subcomments", "video_uuid", video, "parent_comment_id", "" + parent.getInt("id"), "start", "0", "length", "5"));
        assertEquals(Constants.USER_ID, saved.getJSONObject(0).getInt("user_id"));
    }

    @Test
    public void closingTheStickerPanelKeepsWhatWasTyped() throws Exception {
        SubcommentActivity a = open(0);
        a.showStickers(null);
        ((EditText) a.findViewById(R.id.comment_3)).setText("half a thought");
        // Closing the panel carries the text typed in comment_3 over to comment_2.
        a.hideSmileyContainer(null);
        assertEquals("half a thought", text(a.getWindow().getDecorView(), R.id.comment_2));
    }

    @Test
    public void aRowBoundToAnotherReplyWritesItsDraftOnlyIntoThatReply() throws Exception {
        // Builds the adapter directly and reuses one holder for both replies, as RecyclerView does
        // when it recycles a row.
        java.util.ArrayList<JSONObject> list = new java.util.ArrayList<>();
        list.add(new JSONObject().put("comment", "first").put("user", new JSONObject()));
        list.add(new JSONObject().put("comment", "second").put("user", new JSONObject()).put("is_commenting", true));
        SubcommentAdapter adapter = new SubcommentAdapter(RuntimeEnvironment.getApplication(), list, null);
        SubcommentAdapter.ViewHolder holder = (SubcommentAdapter.ViewHolder) adapter.createViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.bindViewHolder(holder, 0);
        // Rebinding to the second reply must detach the holder from the first, so the edit below
        // lands only in list item 1.
        adapter.bindViewHolder(holder, 1);
        holder.editedCommentField.setText("second, edited");
        assertFalse(list.get(0).has("edited_comment"));
        assertEquals("second, edited", list.get(1).getString("edited_comment"));
    }
}
