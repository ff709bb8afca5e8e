/*
 * Drives the comment screen through Robolectric against the backend that call reaches. Each test
 * seeds users and comments with backend actions, then opens CommentActivity with the extras the
 * episode page sends. It then taps views and waits until the on-screen rows and the stored
 * comments agree. Rows are read by adapter position from the comments RecyclerView, buttons are
 * found by their visible text, and dialog choices are read from the latest AlertDialog. Because
 * login writes the shared Constants.USER_ID, the last login before open decides which user the
 * screen acts as.
 */
package vip.samehadaku.samehadaku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import vip.samehadaku.samehadaku.Activity.CommentActivity;
import vip.samehadaku.samehadaku.Activity.EpisodeActivity;
import vip.samehadaku.samehadaku.Adapter.CommentAdapter2;
import vip.samehadaku.samehadaku.Adapter.ViewPagerAdapter;
import vip.samehadaku.samehadaku.utils.Config;

public class CommentTest extends AppTestBase {

    @Test
    public void listsCommentsAddsOneWithAStickerSharesAndHandsTheCountBack() throws Exception {
        // The key is the same value open passes as the uuid extra, so comments seeded under it
        // show up on the screen opened by this title.
        String video = key("Comment Job 01");
        // Rina's comment is seeded first; the later login makes Sari the current user, so the
        // comment sent below is Sari's and row 0 stays Rina's.
        comment(video, login("comment-test-reader", "Rina"), "First!");
        login("comment-test-writer", "Sari");

        CommentActivity a = open("Comment Job 01", 1);
        // row returns null until the RecyclerView has laid out a holder for that position, so the
        // adapter count alone is not enough to wait on.
        waitFor(() -> rows(a).getAdapter().getItemCount() == 1 && row(a, 0) != null);
        assertEquals("Rina", row(a, 0).name.getText().toString());
        assertEquals("First!", row(a, 0).comment.getText().toString());
        assertTrue(a.findViewById(R.id.comment).isEnabled());

        // The stickers button is found by its label, searching from the activity's content root
        // down.
        withText(a.findViewById(android.R.id.content), a.getString(R.string.stickers)).performClick();
        ViewPager pager = a.findViewById(R.id.stickers);
        // Waits for both sticker tabs and for the first page's grid to have bound position 1; grid
        // stays null until that page's fragment has a view.
        waitFor(() -> ((TabLayout) a.findViewById(R.id.tabs)).getTabCount() == 2 && grid(pager) != null
                && grid(pager).findViewHolderForAdapterPosition(1) != null);
        grid(pager).findViewHolderForAdapterPosition(1).itemView.performClick();
        // Picking a sticker makes the sticker history strip visible.
        assertEquals(View.VISIBLE, a.findViewById(R.id.sticker_history).getVisibility());

        EditText field = a.findViewById(R.id.comment_2);
        field.setText("Nice one");
        // Enter on the panel's field sends the comment; the count text becomes 2, one seeded
        // comment plus this one.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        waitFor(() -> row(a, 1) != null && ((TextView) a.findViewById(R.id.comment_count)).getText().toString().equals("2"));
        assertEquals("Nice one", row(a, 1).comment.getText().toString());
        // The new row shows one sticker view, and the stored comment's stickers field names the
        // picked sticker file.
        assertEquals(1, row(a, 1).stickerContainer.getChildCount());
        assertTrue(comments(video).getJSONObject(1).getString("stickers").contains("sticker_happy_wink.png"));

        withText(a.findViewById(android.R.id.content), a.getString(R.string.share)).performClick();
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        // Concatenating with an empty string turns the Uri extra into text, so the file provider
        // address is compared as a string.
        assertEquals("content://vip.samehadaku.samehadaku.fileprovider/files/tmp_image.jpg",
                "" + shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_STREAM));

        // Leaving the screen hands back RESULT_OK and the new count under comment_count, here 2.
        a.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(2, shadowOf(a).getResultIntent().getIntExtra("comment_count", 0));
    }

    @Test
    public void theStickerTabKeepsItsStickersThroughARotation() throws Exception {
        // The screen from open only supplies its intent; a controller is built from it so that the
        // same activity can later be recreated.
        ActivityController<CommentActivity> c = Robolectric.buildActivity(CommentActivity.class, open("Comment Turn 01", 0).getIntent()).setup();
        c.get().showStickers(null);
        ChatTest.stickerGrid(c.get());
        // The same ChatTest.stickerGrid check runs again on the instance that recreate builds
        // after destroying the first.
        c.recreate();
        ChatTest.stickerGrid(c.get());
    }

    @Test
    public void aBlockedUserCannotWrite() throws Exception {
        // Logs in as a seeded user with an empty name; the test relies on the backend treating
        // this user as blocked, after which the screen disables the field and shows text7 as its
        // hint.
        login("seed-user-budi", "");
        CommentActivity a = open("Comment Blocked 01", 0);
        EditText field = a.findViewById(R.id.comment);
        waitFor(() -> !field.isEnabled());
        assertEquals(a.getString(R.string.text7), field.getHint().toString());
    }

    @Test
    public void onlyOnesOwnCommentCanBeEditedAndDeleted() throws Exception {
        String video = key("Comment Own 01");
        // The owner logs in last, so row 1 is the current user's comment and row 0 belongs to
        // someone else.
        comment(video, login("comment-test-other", "Rina"), "Not yours");
        comment(video, login("comment-test-owner", "Sari"), "Mine");

        CommentActivity a = open("Comment Own 01", 2);
        waitFor(() -> row(a, 1) != null);
        row(a, 0).commentContainer.performClick();
        // On another user's comment the dialog offers only Like and Reply; it is dismissed so that
        // latest returns the next dialog.
        assertEquals("[Like, Reply]", options().toString());
        latest().dismiss();

        row(a, 1).commentContainer.performClick();
        assertEquals("[Edit comment, Like, Reply, Delete comment]", options().toString());
        // Option 0 is Edit comment, which opens the row's inline edit panel.
        choose(0);
        waitFor(() -> row(a, 1).editCommentContainer.getVisibility() == View.VISIBLE);
        row(a, 1).editedCommentField.setText("Mine, edited");
        row(a, 1).save.performClick();
        // The text view comes back once save is handled; the second stored comment then holds the
        // edited text.
        waitFor(() -> row(a, 1).commentTextContainer.getVisibility() == View.VISIBLE);
        assertEquals("Mine, edited", comments(video).getJSONObject(1).getString("comment"));

        row(a, 1).commentContainer.performClick();
        // Option 3 is Delete comment, which asks for confirmation before deleting.
        choose(3);
        latest().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Deletion removes the row and lowers the count text from 2 to 1, and the backend keeps
        // only the other user's comment.
        waitFor(() -> rows(a).getAdapter().getItemCount() == 1
                && ((TextView) a.findViewById(R.id.comment_count)).getText().toString().equals("1"));
        assertEquals(1, comments(video).length());
    }

    @Test
    public void aSecondLikeTakesTheLikeBack() throws Exception {
        String video = key("Comment Like 01");
        comment(video, login("comment-test-liked", "Rina"), "Like me");
        // The id is kept as text because call takes its parameters as strings.
        String me = "" + login("comment-test-liker", "Sari");
        // EpisodeActivity.liked is static and outlives a single test, so it is reset before the
        // video like is toggled.
        EpisodeActivity.liked = false;

        CommentActivity a = open("Comment Like 01", 1);
        waitFor(() -> row(a, 0) != null);
        row(a, 0).likeContainer.performClick();
        // The first tap must show 1 on screen and reach the backend's like_count before the second
        // tap is tried.
        waitFor(() -> likes(a).equals("1") && comments(video).optJSONObject(0).optInt("like_count") == 1);
        // a tap while the first like is still on its way is ignored, so tap until it takes
        waitFor(() -> {
            if (likes(a).equals("1")) row(a, 0).likeContainer.performClick();
            return likes(a).equals("0");
        });
        // The withdrawn like must also reach the backend, bringing like_count back to 0.
        waitFor(() -> comments(video).optJSONObject(0).optInt("like_count") == 0);

        // The video's like button is the parent of like_img, so the click goes to that container.
        View likeVideo = (View) a.findViewById(R.id.like_img).getParent();
        likeVideo.performClick();
        waitFor(() -> call("is_video_liked", "user_id", me, "video_uuid", video).equals("1"));
        // Tapped again until the static liked flag clears, the same retry used for the comment
        // like above.
        waitFor(() -> {
            if (EpisodeActivity.liked) likeVideo.performClick();
            return !EpisodeActivity.liked;
        });
        waitFor(() -> call("is_video_liked", "user_id", me, "video_uuid", video).equals("0"));
    }

    @Test
    public void closingTheStickerPanelKeepsWhatWasTyped() throws Exception {
        login("comment-test-closer", "Sari");
        CommentActivity a = open("Comment Close 01", 0);
        // showStickers opens the panel without the button; the draft is typed into the panel's own
        // field, comment_2.
        a.showStickers(null);
        ((EditText) a.findViewById(R.id.comment_2)).setText("half a thought");
        // Close is looked up only within smiley_container; closing must copy the panel's draft
        // into the main comment field.
        withText(a.findViewById(R.id.smiley_container), a.getString(R.string.close)).performClick();
        assertEquals("half a thought", ((EditText) a.findViewById(R.id.comment)).getText().toString());
    }

    @Test
    public void aRowBoundToAnotherCommentWritesItsDraftOnlyIntoThatComment() throws Exception {
        java.util.ArrayList<JSONObject> list = new java.util.ArrayList<>();
        list.add(new JSONObject().put("comment", "first"));
        // Only the second comment is flagged is_commenting, so only it is expected to receive a
        // draft.
        list.add(new JSONObject().put("comment", "second").put("is_commenting", true));
        CommentAdapter2 adapter = new CommentAdapter2(RuntimeEnvironment.getApplication(), list, null);
        // viewType 0 and a bare FrameLayout parent are enough to inflate a row without an
        // activity.
        CommentAdapter2.ViewHolder holder = adapter.createViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        // Binding the one holder to position 0 and then 1 mimics a recycled row; a text listener
        // still tied to the first comment would write the draft into list entry 0.
        adapter.bindViewHolder(holder, 0);
        adapter.bindViewHolder(holder, 1);
        holder.editedCommentField.setText("second, edited");
        assertFalse(list.get(0).has("edited_comment"));
        assertEquals("second, edited", list.get(1).getString("edited_comment"));
    }

    private static String key(String title) throws Exception {
        // URL-encodes, then lower-cases, so spaces become plus signs: "Comment Job 01" gives
        // "comment+job+01".
        return URLEncoder.encode(title, "UTF-8").toLowerCase();
    }

    /** Opens the comments as EpisodeActivity's comments button does. */
    private static CommentActivity open(String title, int commentCount) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class);
        intent.putExtra("uuid", key(title));
        intent.putExtra("title", title);
        intent.putExtra("video", "<iframe src=\"https://www.blogger.com/embed/comment-job/1\"></iframe>");
        intent.putExtra("thumbnail", Config.BASE_URL + "/comic/userdata/profile_picture_placeholder.png");
        intent.putExtra("description", title);
        // comment_count is the count the screen starts from; tests pass the number of comments
        // they seeded.
        intent.putExtra("comment_count", commentCount);
        // setup runs the activity through create, start and resume, so the screen has started
        // loading before this returns.
        return Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
    }

    /** Signs in as EpisodeActivity does and returns the user id. */
    private static int login(String uuid, String name) {
        // The backend's reply is parsed as the user id; a non-numeric reply throws
        // NumberFormatException and fails the test.
        Constants.USER_ID = Integer.parseInt(call("login_with_google", "uuid", uuid, "name", name));
        return Constants.USER_ID;
    }

    private static void comment(String video, int userId, String text) {
        // Seeds a top-level comment with no stickers and a fixed date, so only the text and the
        // author differ between rows.
        call("add_comment", "video_uuid", video, "user_id", "" + userId, "comment", text,
                "sticker_ids", "[]", "date", "2024-01-01 10:00:00", "parent_comment_id", "0");
    }

    private static JSONArray comments(String video) {
        try {
            // Wraps the checked exception so callers, including waitFor conditions, need not
            // handle JSONException.
            return new JSONArray(call("get_comments", "video_uuid", video));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static RecyclerView rows(CommentActivity a) {
        return a.findViewById(R.id.comments);
    }

    private static CommentAdapter2.ViewHolder row(CommentActivity a, int i) {
        return (CommentAdapter2.ViewHolder) rows(a).findViewHolderForAdapterPosition(i);
    }

    private static String likes(CommentActivity a) {
        // Empty text while row 0 is not bound, so the comparisons fail instead of throwing.
        return row(a, 0) == null ? "" : row(a, 0).likes.getText().toString();
    }

    private static RecyclerView grid(ViewPager pager) {
        // Page 0's view is null until its fragment has been created; the id stickers names both
        // the pager in the activity and the grid inside a page, so the search starts at the page's
        // view.
        View page = ((ViewPagerAdapter) pager.getAdapter()).getItem(0).getView();
        return page == null ? null : page.findViewById(R.id.stickers);
    }

    private static View withText(View v, String text) {
        // Depth-first search for the first TextView, buttons included, whose text exactly equals
        // the given text; returns null when none matches.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = withText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    private static AlertDialog latest() {
        // The cast assumes the last dialog shown was an androidx AlertDialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static java.util.List<String> options() {
        ListView list = latest().getListView();
        java.util.List<String> out = new java.util.ArrayList<>();
        // Each option is read as its adapter item's toString, giving labels such as Like and
        // Reply.
        for (int i = 0; i < list.getAdapter().getCount(); i++) out.add("" + list.getAdapter().getItem(i));
        return out;
    }

    private static void choose(int option) {
        // Clicks the list row at option with no view, passing option as both position and id.
        latest().getListView().performItemClick(null, option, option);
    }
}
