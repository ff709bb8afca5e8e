/*
 * Exercises the anime detail screen SinglePost, its episode list adapter and
 * ListChapterAllActivity. It checks both the intents they start and the rows they leave in the
 * app's history and favorit tables. Each test goes through open, which starts SinglePost for one
 * fixed title under Config.BASE_URL and waits until its four episode rows are laid out. history
 * reads back the history row for that title, so tests can check what a tap recorded.
 */
package vip.samehadaku.samehadaku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import vip.samehadaku.samehadaku.Activity.EpisodeActivity;
import vip.samehadaku.samehadaku.Activity.ListChapterAllActivity;
import vip.samehadaku.samehadaku.database.DatabaseHandler;
import vip.samehadaku.samehadaku.singlepost.chapterlist.ChapterListAdapter;
import vip.samehadaku.samehadaku.ui.genre.list_genre_result.GenreResult;
import vip.samehadaku.samehadaku.utils.Config;

/** The anime detail (SinglePost), its episode rows and ListChapterAllActivity, against the stand-in server. */
public class DetailTest extends AppTestBase {
    static final String TITLE = "Starlight Courier";
    /**
     * Episode page addresses are this prefix plus the number and a slash; episode 4 is EPISODE +
     * "4/".
     */
    static final String EPISODE = Config.BASE_URL + "/episode/starlight-courier-";

    private static SQLiteDatabase db() {
        // A new DatabaseHandler is built on every call, so tests can seed or read tables before or
        // after a screen is opened.
        return new DatabaseHandler(RuntimeEnvironment.getApplication()).getWritableDatabase();
    }

    /** The history row's episode and url for the title, or null. */
    private static String history() {
        Cursor c = db().rawQuery("SELECT episode, url FROM history WHERE title = ?", new String[]{TITLE});
        // Only the first matching row is read; after episode 4 is opened the result is "4 "
        // followed by EPISODE + "4/", and null when no row exists.
        return c.moveToFirst() ? c.getString(0) + " " + c.getString(1) : null;
    }

    private static SinglePost open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SinglePost.class)
                .putExtra("urlpostsingle", Config.BASE_URL + "/anime/starlight-courier/")
                .putExtra("urlimage", Config.BASE_URL + "/images/starlight-courier.png")
                .putExtra("title", TITLE);
        SinglePost post = Robolectric.buildActivity(SinglePost.class, intent).setup().get();
        RecyclerView list = post.findViewById(R.id.recycler_chapter);
        // Four laid-out rows show the detail data has arrived and been bound; the later row
        // lookups depend on them.
        waitFor(() -> list.getAdapter() != null && list.getChildCount() == 4);
        return post;
    }

    @Test
    public void detailShowsAnimeAndOpensGenreAndEpisode() {
        SinglePost post = open();
        assertEquals(TITLE, ((TextView) post.findViewById(R.id.titlesinglepost)).getText().toString());
        assertEquals("Ongoing", ((TextView) post.findViewById(R.id.status)).getText().toString());
        assertEquals("8.21", ((TextView) post.findViewById(R.id.scorers)).getText().toString());
        assertEquals(View.GONE, post.findViewById(R.id.genre4).getVisibility());
        TextView genre = post.findViewById(R.id.genre1);
        assertEquals("Action", genre.getText().toString());
        // A genre tap starts GenreResult with the tapped genre's text as the genre extra.
        genre.performClick();
        Intent started = shadowOf(post).getNextStartedActivity();
        assertEquals(GenreResult.class.getName(), started.getComponent().getClassName());
        assertEquals("Action", started.getStringExtra("genre"));

        RecyclerView list = post.findViewById(R.id.recycler_chapter);
        // Row 0 holds Episode 4, so the list runs newest first; the row's card is the click
        // target.
        assertEquals("Episode 4", ((TextView) row(list, 0, R.id.txt_chapter)).getText().toString());
        row(list, 0, R.id.cardview).performClick();
        started = shadowOf(post).getNextStartedActivity();
        assertEquals(EpisodeActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(EPISODE + "4/", started.getStringExtra("url_episode"));
        // Opening an episode also writes it to history, as the episode number and the page
        // address.
        assertEquals("4 " + EPISODE + "4/", history());
    }

    @Test
    public void failedLoadHidesTheLoadingDialog() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SinglePost.class)
                .putExtra("urlpostsingle", "http://127.0.0.1:1/").putExtra("title", TITLE);
        Robolectric.buildActivity(SinglePost.class, intent).setup();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        // After the failure toast, the most recent dialog, the loading one, must no longer be
        // showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void freeUserClicksOnOneRowCountDownAndTheRowPopupShows() {
        // The ad limit counter starts at 2 and each tap on a row lowers it by one, so two taps
        // reach 0.
        RuntimeEnvironment.getApplication().getSharedPreferences("limit_ads", 0).edit().putInt("count", 2).commit();
        SinglePost post = open();
        RecyclerView list = post.findViewById(R.id.recycler_chapter);
        View card = row(list, 0, R.id.cardview);
        card.performClick();
        card.performClick();
        assertEquals(0, RuntimeEnvironment.getApplication().getSharedPreferences("limit_ads", 0).getInt("count", -1));

        // the server popup's options are TextViews
        ((ChapterListAdapter) list.getAdapter()).showPopup(card);
        // Calling showPopup directly with the card as anchor must leave a popup window showing.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }

    @Test
    public void versionOneDatabaseUpgradesToTheHistoryTheScreenKeeps() {
        File file = RuntimeEnvironment.getApplication().getDatabasePath("samehadaku.db");
        // Builds a version 1 database holding only the favorit table, so opening the screen must
        // upgrade it before history rows can be written.
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.execSQL("create table favorit(no integer primary key AUTOINCREMENT, title text null, type text null,url text null, image text null, score text null);");
        old.setVersion(1);
        old.close();
        // With no history, read now opens episode 1, and recording it shows that the upgraded
        // history table exists.
        open().findViewById(R.id.card_readnow).performClick();
        assertEquals("1 " + EPISODE + "1/", history());
    }

    @Test
    public void favouriteAddsAndRemovesRow() {
        SinglePost post = open();
        View like = post.findViewById(R.id.favorit_button);
        // The first tap inserts a favorit row typed TV; the second removes it, leaving the table
        // empty.
        like.performClick();
        Cursor c = db().rawQuery("SELECT type FROM favorit WHERE title = ?", new String[]{TITLE});
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals("TV", c.getString(0));
        like.performClick();
        assertEquals(0, db().rawQuery("SELECT * FROM favorit", null).getCount());
    }

    @Test
    public void seeAllListsEveryEpisode() {
        SinglePost post = open();
        post.findViewById(R.id.btn_seeall).performClick();
        Intent started = shadowOf(post).getNextStartedActivity();
        assertEquals(ListChapterAllActivity.class.getName(), started.getComponent().getClassName());
        // Built from the started intent, the list screen receives exactly the extras SinglePost
        // sent.
        ListChapterAllActivity all = Robolectric.buildActivity(ListChapterAllActivity.class, started).setup().get();
        RecyclerView list = all.findViewById(R.id.recycler_chapter_all);
        waitFor(() -> list.getAdapter() != null && list.getChildCount() == 4);
        // The full list also runs newest first, so its last row, index 3, is episode 1, labelled
        // Eps rather than Episode.
        assertEquals("Eps 1", ((TextView) row(list, 3, R.id.txt_chapter)).getText().toString());
        row(list, 3, R.id.cardview).performClick();
        assertEquals(EPISODE + "1/", shadowOf(all).getNextStartedActivity().getStringExtra("url_episode"));
        assertEquals("1 " + EPISODE + "1/", history());
    }

    @Test
    public void readNowWithoutHistoryOpensFirstEpisodeAndRecordsIt() {
        SinglePost post = open();
        // Without a history row the read-now label is not the resume text Lanjutkan.
        assertNotEquals("Lanjutkan", ((TextView) post.findViewById(R.id.txt_readnow)).getText().toString());
        post.findViewById(R.id.card_readnow).performClick();
        assertEquals(EPISODE + "1/", shadowOf(post).getNextStartedActivity().getStringExtra("url_episode"));
        assertEquals("1 " + EPISODE + "1/", history());
    }

    @Test
    public void readNowWithHistoryResumesAndMarksLastRead() {
        // Seeds episode 3 as last watched before the screen opens, so the screen finds it when it
        // loads.
        db().execSQL("insert into history(title,type,url,image,episode) values(?,?,?,?,?)",
                new Object[]{TITLE, "TV", EPISODE + "3/", "", "3"});
        SinglePost post = open();
        assertEquals("Lanjutkan", ((TextView) post.findViewById(R.id.txt_readnow)).getText().toString());
        RecyclerView list = post.findViewById(R.id.recycler_chapter);
        // With rows newest first, index 1 is episode 3, the only row whose last-read marker shows.
        assertEquals(View.VISIBLE, row(list, 1, R.id.terakhir_dibaca).getVisibility());
        assertEquals(View.GONE, row(list, 0, R.id.terakhir_dibaca).getVisibility());
        post.findViewById(R.id.card_readnow).performClick();
        assertEquals(EPISODE + "3/", shadowOf(post).getNextStartedActivity().getStringExtra("url_episode"));
    }
}
