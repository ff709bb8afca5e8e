/*
 * Covers the episode page, the web player, the downloads list and the bug report screen, mostly by
 * tapping a view and checking the intent it starts. open sets the signed-in user constants, starts
 * EpisodeActivity for an episode address and waits for its loading dialog to close, so each test
 * begins with the episode data bound. The click helpers return the next started intent. A test can
 * then follow a tap, and build the target activity from that intent when it needs to check the
 * next screen.
 */
package vip.samehadaku.samehadaku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import vip.samehadaku.samehadaku.Activity.ActivityBugSaran;
import vip.samehadaku.samehadaku.Activity.ActivityDownloads;
import vip.samehadaku.samehadaku.Activity.CommentActivity;
import vip.samehadaku.samehadaku.Activity.EpisodeActivity;
import vip.samehadaku.samehadaku.Activity.ExoPlayerActivity;
import vip.samehadaku.samehadaku.database.DatabaseHandler;
import vip.samehadaku.samehadaku.utils.Config;

/** The episode page, the player, the downloads and the bug report, against the stand-in server. */
public class EpisodeTest extends AppTestBase {
    /**
     * Episode addresses end in the episode number and a slash; episode 2 is EPISODE + "2/".
     */
    static final String EPISODE = Config.BASE_URL + "/episode/starlight-courier-";

    private static EpisodeActivity open(int n) {
        return open(EPISODE + n + "/");
    }

    private static EpisodeActivity open(String url) {
        // signed in, as HomeFragment's Google sign-in leaves it
        Constants.USER_UUID = "uuid-episode-test";
        Constants.USER_NAME = "Tester";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EpisodeActivity.class)
                .putExtra("url_episode", url);
        EpisodeActivity page = Robolectric.buildActivity(EpisodeActivity.class, intent).setup().get();
        // The latest dialog here is the loading dialog, so this waits until loading has finished.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        return page;
    }

    private static Intent click(EpisodeActivity page, int id) {
        return click(page, page.findViewById(id));
    }

    private static Intent click(EpisodeActivity page, View view) {
        view.performClick();
        // Returns null when the tap started nothing; reading the intent removes it, so each click
        // sees only its own.
        return shadowOf(page).getNextStartedActivity();
    }

    @Test
    public void episodePageShowsTitleAndOpensPlayerNeighboursCommentsAndReport() throws Exception {
        // a comment under the key the comment screen keeps this episode's comments by
        call("add_comment", "video_uuid", "starlight+courier+episode+1", "user_id", "1", "comment", "hi");
        EpisodeActivity page = open(1);
        assertEquals("Starlight Courier Episode 1", ((TextView) page.findViewById(R.id.episode)).getText().toString());
        // the backend calls answered: the login's user id came back
        assertTrue(Constants.USER_ID > 0);

        // Play opens a popup of servers; the irikuota option starts the player with the chosen
        // server's iframe HTML and the server name irit.
        page.findViewById(R.id.Rltplay).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Intent player = click(page, popup.getContentView().findViewById(R.id.irikuota));
        assertEquals(ExoPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertTrue(player.getStringExtra("url_player").contains("<iframe"));
        assertEquals("irit", player.getStringExtra("servername"));

        // Episode 1 has no previous button, and next leads to episode 2's address.
        assertEquals(View.GONE, page.findViewById(R.id.lnr_prev).getVisibility());
        assertEquals(EPISODE + "2/", click(page, R.id.lnr_next).getStringExtra("url_episode"));
        Intent comments = click(page, R.id.seecoment);
        assertEquals(CommentActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals("Starlight Courier Episode 1", comments.getStringExtra("title"));
        // The count passed on is above zero because of the comment seeded at the start.
        assertTrue(comments.getIntExtra("comment_count", 0) > 0);
        // Play on the comment screen plays the episode's "irit" (www.blogger.com) player
        CommentActivity commentScreen = Robolectric.buildActivity(CommentActivity.class, comments).setup().get();
        // Play on the comment screen starts the player; building that player shows it loads the
        // iframe's src address into its WebView.
        commentScreen.findViewById(R.id.play_container).performClick();
        Intent play = shadowOf(commentScreen).getNextStartedActivity();
        WebView web = Robolectric.buildActivity(ExoPlayerActivity.class, play).setup().get().findViewById(R.id.webview);
        waitFor(() -> "https://www.blogger.com/embed/starlight-courier-1/1".equals(shadowOf(web).getLastLoadedUrl()));
        // The report card passes the episode title on as title_manga.
        Intent report = click(page, R.id.cardview_bugreport);
        assertEquals(ActivityBugSaran.class.getName(), report.getComponent().getClassName());
        assertEquals("Starlight Courier Episode 1", report.getStringExtra("title_manga"));
        // The download button starts an intent whose data is the episode's download page address.
        assertEquals(Config.BASE_URL + "/download/starlight-courier-1/",
                click(page, R.id.buttondownload).getData().toString());
    }

    @Test
    public void playerWithoutIframeAddressIsSkipped() throws Exception {
        // The first server's iframe has no src, so the server list must skip it and offer the
        // second.
        String blogger = "<iframe src=\"https://www.blogger.com/embed/x/1\"></iframe>";
        JSONArray players = new JSONArray()
                .put(new JSONObject().put("type", "schtml").put("title", "Server 1").put("url", "<iframe></iframe>"))
                .put(new JSONObject().put("type", "schtml").put("title", "Server 2 360p").put("url", blogger));
        // The page is opened at the address serve returns for this JSON body, so it parses these
        // players as the episode data.
        EpisodeActivity page = open(serve(new JSONObject().put("episode", "1").put("title", "X Episode 1").put("thumb", "")
                .put("download", "").put("comment", "").put("player", players).toString()));
        assertEquals("X Episode 1", ((TextView) page.findViewById(R.id.episode)).getText().toString());
        page.findViewById(R.id.Rltplay).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The irikuota option now carries the second server's full iframe HTML.
        assertEquals(blogger, click(page, popup.getContentView().findViewById(R.id.irikuota)).getStringExtra("url_player"));
    }

    @Test
    public void failedEpisodeLoadClosesTheLoadingDialog() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EpisodeActivity.class)
                .putExtra("url_episode", "http://127.0.0.1:1/");
        Robolectric.buildActivity(EpisodeActivity.class, intent).setup();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void lastEpisodeHasNoNextAndDirectDownloadIsLockedWithoutPro() {
        EpisodeActivity page = open(4);
        // Episode 4 is the last one: next is hidden and previous goes to episode 3.
        assertEquals(View.GONE, page.findViewById(R.id.lnr_next).getVisibility());
        assertEquals(EPISODE + "3/", click(page, R.id.lnr_prev).getStringExtra("url_episode"));
        // With no pro state set, direct download shows a lock image and its button is disabled.
        assertNotNull(((ImageView) page.findViewById(R.id.imagelockdownload)).getDrawable());
        assertFalse(page.findViewById(R.id.buttondownloaddirect).isEnabled());
    }

    @Test
    public void playerLoadsIframeAddressAndMenuTogglesBars() {
        String src = Config.BASE_URL + "/embed/starlight-courier-1/1";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExoPlayerActivity.class)
                .putExtra("url_player", "<iframe src=\"" + src + "\" allowfullscreen=\"true\"></iframe>")
                .putExtra("servername", "irit");
        ExoPlayerActivity player = Robolectric.buildActivity(ExoPlayerActivity.class, intent).setup().get();
        WebView web = player.findViewById(R.id.webview);
        // The player takes the src address out of the iframe HTML and loads it into the WebView.
        waitFor(() -> src.equals(shadowOf(web).getLastLoadedUrl()));
        // The menu button shows the top bar; exit hides it again and brings the menu button back.
        player.findViewById(R.id.lnr_menu).performClick();
        assertEquals(View.VISIBLE, player.findViewById(R.id.lnrtop).getVisibility());
        player.findViewById(R.id.lnr_exit).performClick();
        assertEquals(View.GONE, player.findViewById(R.id.lnrtop).getVisibility());
        assertEquals(View.VISIBLE, player.findViewById(R.id.lnr_menu).getVisibility());
        // imageViewExit closes the player.
        player.findViewById(R.id.imageViewExit).performClick();
        assertTrue(player.isFinishing());
    }

    @Test
    public void playerStartedForAnEpisodeShowsItKeepsHistoryAndStepsToTheNext() {
        String video = "<iframe src=\"" + Config.BASE_URL + "/embed/starlight-courier-1/2\"></iframe>";
        // getStartIntent carries the iframe HTML; url_episode and title tie the player to an
        // episode so that it can show it and step to the next one.
        Intent intent = ExoPlayerActivity.getStartIntent(RuntimeEnvironment.getApplication(), video)
                .putExtra("url_episode", EPISODE + "1/").putExtra("title", "Starlight Courier");
        ExoPlayerActivity player = Robolectric.buildActivity(ExoPlayerActivity.class, intent).setup().get();
        TextView episode = player.findViewById(R.id.episode);
        // Eps 1 appears once the player has read the episode page.
        waitFor(() -> "Eps 1".equals(episode.getText().toString()));
        assertEquals("Starlight Courier", ((TextView) player.findViewById(R.id.title)).getText().toString());
        // Here the iframe HTML is loaded as page data rather than by its src address, and the
        // title is stored in history with episode 1.
        assertTrue(shadowOf((WebView) player.findViewById(R.id.webview)).getLastLoadData().data.contains(video));
        Cursor c = new DatabaseHandler(player).getReadableDatabase()
                .rawQuery("SELECT episode FROM history WHERE title = ?", new String[]{"Starlight Courier"});
        assertTrue(c.moveToFirst());
        assertEquals("1", c.getString(0));

        // Next starts a new player for episode 2, which shows Eps 2 once it has loaded.
        player.findViewById(R.id.lnr_next).performClick();
        ExoPlayerActivity next = Robolectric.buildActivity(ExoPlayerActivity.class, shadowOf(player).getNextStartedActivity()).setup().get();
        TextView nextEpisode = next.findViewById(R.id.episode);
        waitFor(() -> "Eps 2".equals(nextEpisode.getText().toString()));
    }

    @Test
    public void downloadsListLinksAndATapEnqueuesTheFile() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityDownloads.class)
                .putExtra("url", Config.BASE_URL + "/download/starlight-courier-1/");
        ActivityDownloads downloads = Robolectric.buildActivity(ActivityDownloads.class, intent).setup().get();
        // lnrresult turns visible once the download links have been read.
        waitFor(() -> downloads.findViewById(R.id.lnrresult).getVisibility() == View.VISIBLE);
        RecyclerView mkv480 = downloads.findViewById(R.id.listmkv480p);
        waitFor(() -> mkv480.getChildCount() == 2);
        // The 480p mkv list has two links and the 1080p list none.
        assertEquals(0, ((RecyclerView) downloads.findViewById(R.id.listmkv1080p)).getAdapter().getItemCount());
        DownloadManager manager = (DownloadManager) downloads.getSystemService(Context.DOWNLOAD_SERVICE);
        for (int i = 0; i < 2; i++) {
            View row = mkv480.getChildAt(i);
            row.performClick();
            // A fresh local is needed because the waitFor lambda can only capture effectively
            // final values, and i changes.
            int count = i + 1;
            waitFor(() -> shadowOf(manager).getRequestCount() == count);
            // Each tap enqueues one DownloadManager request; its address must answer HTTP 200, and
            // the address serves as the failure message.
            String uri = shadowOf(shadowOf(manager).getRequest(i)).getUri().toString();
            HttpURLConnection file = (HttpURLConnection) new URL(uri).openConnection();
            assertEquals(uri, 200, file.getResponseCode());
        }
    }

    @Test
    public void bugReportHandsTextToSend() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityBugSaran.class)
                .putExtra("title_manga", "Starlight Courier Episode 1");
        ActivityBugSaran report = Robolectric.buildActivity(ActivityBugSaran.class, intent).setup().get();
        ((EditText) report.findViewById(R.id.isi_laporan)).setText("no sound");
        // Send opens a chooser wrapping an ACTION_SEND whose text holds the title, a newline, then
        // the typed report.
        report.findViewById(R.id.kirim_laporan).performClick();
        Intent chooser = shadowOf(report).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("Starlight Courier Episode 1\nno sound"));
    }
}
