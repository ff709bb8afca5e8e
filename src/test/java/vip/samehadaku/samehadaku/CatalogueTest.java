/*
 * Drives the app's catalogue screens (home, the more-latest list, genre results, search, filter
 * and registration) as Robolectric activities talking to the local test backend, and checks what
 * they show and which activity each tap starts. Each test builds its activity, polls with waitFor
 * until the network-fed adapters reach the counts the backend's data gives, then clicks rows and
 * reads the next started intent. Tests that redirect traffic through the JVM proxy selector or a
 * Config URL restore the old value in a finally block, because those are process-wide statics that
 * later tests rely on. A few tests build adapters directly, with no activity.
 */
package vip.samehadaku.samehadaku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.net.InetSocketAddress;
import java.net.ProxySelector;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import vip.samehadaku.samehadaku.Activity.ActivityDaftarMember;
import vip.samehadaku.samehadaku.Activity.ActivityFilter;
import vip.samehadaku.samehadaku.Activity.ResultFilterActivity;
import vip.samehadaku.samehadaku.Adapter.AdapterGridMore;
import vip.samehadaku.samehadaku.Adapter.ChapterDownloadAdapter;
import vip.samehadaku.samehadaku.Array.ArrayChapterDownload;
import vip.samehadaku.samehadaku.Array.ArrayKomik;
import vip.samehadaku.samehadaku.Array.ArraySearch;
import vip.samehadaku.samehadaku.ui.genre.list_genre_result.GenreResult;
import vip.samehadaku.samehadaku.utils.Config;

/** Home, more latest, genre results, search, filter and registration, against the stand-in server. */
public class CatalogueTest extends AppTestBase {
    /**
     * Post addresses are checked as this prefix plus the slug plus a trailing slash.
     */
    static final String ANIME = Config.BASE_URL + "/anime/";

    /** The next activity the app started, from an activity or the application context. */
    private static Intent started() {
        // Reading from the application's shadow catches starts made from any activity as well as
        // from the application context. Each call takes one intent off the queue, so two calls
        // after one start see that start and then null.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Takes one started intent and checks the four things a post screen is opened with. For slug
     * "iron-petal" it expects urlpostsingle BASE_URL + "/anime/iron-petal/" and urlimage BASE_URL
     * + "/images/iron-petal.png".
     */
    private static void assertOpensPost(String title, String slug) {
        Intent intent = started();
        assertEquals(SinglePost.class.getName(), intent.getComponent().getClassName());
        assertEquals(ANIME + slug + "/", intent.getStringExtra("urlpostsingle"));
        assertEquals(Config.BASE_URL + "/images/" + slug + ".png", intent.getStringExtra("urlimage"));
        assertEquals(title, intent.getStringExtra("title"));
    }

    /**
     * Also takes one intent off the queue, so it must follow exactly one start.
     */
    private static void assertStarts(Class<?> activity) {
        assertEquals(activity.getName(), started().getComponent().getClassName());
    }

    /**
     * A list whose adapter is not set yet counts as empty, so waitFor can poll it before the first
     * answer arrives without a NullPointerException.
     */
    private static int count(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    @Test
    public void homeFillsFeedsAndOpensScreens() {
        // setup() runs create, start and resume, so every feed request has been sent by the time
        // this returns.
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView batch = a.findViewById(R.id.list), rekomendasi = a.findViewById(R.id.manga_rekomendasi),
                movie = a.findViewById(R.id.animemovie), season = a.findViewById(R.id.rcanimefall);
        GridView latest = a.findViewById(R.id.grid_latest);
        ViewPager banner = a.findViewById(R.id.viewPager);
        // The feeds answer independently and in any order, so the test waits for all of them in
        // one condition instead of one after another.
        waitFor(() -> count(batch) == 4 && count(rekomendasi) == 2 && count(movie) == 2 && count(season) == 3
                && latest.getAdapter() != null && banner.getAdapter() != null);
        assertEquals(6, latest.getAdapter().getCount());
        assertEquals(5, banner.getAdapter().getCount());
        assertEquals("Anime Fall 2024", ((TextView) a.findViewById(R.id.txtanimemusim)).getText().toString());
        // Each feed's progress bar must be gone once its feed has loaded.
        for (int id : new int[]{R.id.progres_mangaterpopuler, R.id.progres_mangaterbaru, R.id.progres_mangarekomendasi, R.id.progres_movierekomendasi}) {
            assertEquals(View.GONE, a.findViewById(id).getVisibility());
        }
        assertEquals(View.VISIBLE, movie.getVisibility());

        // Adapter counts do not mean rows exist; child views appear only after layout, and clicks
        // need them.
        waitFor(() -> movie.getChildCount() > 0 && latest.getChildCount() > 0);
        row(movie, 0, R.id.imagepage).performClick();
        assertOpensPost("Iron Petal", "iron-petal");
        // Only the target screen is checked here, since the grid's first title depends on the
        // feed's order.
        latest.getChildAt(0).findViewById(R.id.cardparent).performClick();
        assertEquals(SinglePost.class.getName(), started().getComponent().getClassName());
        // The expected title is read from the banner page itself, so the check does not depend on
        // which item comes first.
        View page = banner.getChildAt(0);
        page.performClick();
        assertEquals(((TextView) page.findViewById(R.id.title)).getText().toString(), started().getStringExtra("title"));

        RecyclerView genres = a.findViewById(R.id.rcviewgenre);
        row(genres, 0, R.id.cardparent).performClick();
        Intent genre = started();
        assertEquals(GenreResult.class.getName(), genre.getComponent().getClassName());
        assertEquals("Action", genre.getStringExtra("genre"));
        // Each of these taps starts one activity, checked straight after it so the intent queue
        // stays in step.
        a.findViewById(R.id.More_Latest).performClick();
        assertStarts(MoreMangaPopulerActivity.class);
        View card = a.findViewById(R.id.card_regpro);
        assertEquals(View.VISIBLE, card.getVisibility());
        card.performClick();
        assertStarts(ActivityDaftarMember.class);
    }

    @Test
    public void moreLatestLoadsNextPageOnScroll() {
        Activity a = Robolectric.buildActivity(MoreMangaPopulerActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.rclviewmore);
        // Rows must be laid out as well as counted, or scrollBy has nothing to scroll.
        waitFor(() -> count(list) == 4 && list.getChildCount() > 0);
        assertEquals(View.GONE, a.findViewById(R.id.progressBar).getVisibility());
        // Scrolling far past the list's height reaches its end, which asks for page 2; its two
        // titles take the count from 4 to 6.
        list.scrollBy(0, 10000);
        waitFor(() -> count(list) == 6);
        list.scrollToPosition(0);
        // A scroll is applied on the next layout, so the test waits for row 0's holder before
        // clicking it.
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        row(list, 0, R.id.cardview_result_list_manga).performClick();
        assertEquals(SinglePost.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void moreLatestLoadsAFailedPageOnTheNextScroll() {
        Activity a = Robolectric.buildActivity(MoreMangaPopulerActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.rclviewmore);
        waitFor(() -> count(list) == 4 && list.getChildCount() > 0);
        // The default selector is JVM-wide; it is kept here and put back in the finally block,
        // since leaving the unreachable proxy would fail every later request in the run.
        ProxySelector direct = ProxySelector.getDefault();
        // the connection drops while page 2 is asked for: requests go to a proxy nobody serves
        ProxySelector.setDefault(ProxySelector.of(new InetSocketAddress("127.0.0.1", 1)));
        try {
            list.scrollBy(0, 10000);
            // The toast is the sign that the page 2 request has failed.
            waitFor(() -> ShadowToast.getLatestToast() != null);
        } finally {
            ProxySelector.setDefault(direct);
        }
        // Leaving the end and reaching it again must ask for page 2 once more, this time with
        // working connections, which gives 6 rows.
        list.scrollBy(0, -10000);
        list.scrollBy(0, 10000);
        waitFor(() -> count(list) == 6);
    }

    @Test
    public void genreResultsForAGenreWithASpace() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GenreResult.class).putExtra("genre", "Slice of Life");
        GenreResult a = Robolectric.buildActivity(GenreResult.class, intent).setup().get();
        RecyclerView list = a.findViewById(R.id.genre_result);
        // Exactly one title matches this genre in the backend's data.
        waitFor(() -> list.getChildCount() == 1);
        assertEquals("Kitchen of the Moon", ((TextView) row(list, 0, R.id.list_manga_title)).getText().toString());
        assertEquals("Comedy, Slice of Life, Fantasy", ((TextView) row(list, 0, R.id.genre)).getText().toString());
        row(list, 0, R.id.cardview_result_list_manga).performClick();
        assertOpensPost("Kitchen of the Moon", "kitchen-of-the-moon");
    }

    @Test
    public void searchPagesAndCloseClears() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) a.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_search);
        waitFor(() -> a.findViewById(R.id.search) != null);
        EditText search = a.findViewById(R.id.search);
        GridView grid = a.findViewById(R.id.grid_search);
        search.setText("e");
        // The Enter key press submits the query.
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // page 1 holds 4 titles; showing the grid's end loads page 2 with the fifth
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() >= 4 && grid.getChildCount() > 0);
        // Selecting the last position brings the grid's end on screen, which asks for the next
        // page.
        grid.setSelection(grid.getAdapter().getCount() - 1);
        waitFor(() -> grid.getAdapter().getCount() == 5);
        grid.setSelection(0);
        // Selection is applied on layout, so the test waits until row 0 is the first visible child
        // before clicking child 0.
        waitFor(() -> grid.getFirstVisiblePosition() == 0);
        grid.getChildAt(0).performClick();
        assertEquals(SinglePost.class.getName(), started().getComponent().getClassName());

        // Close must empty both the grid and the text box.
        a.findViewById(R.id.close).performClick();
        waitFor(() -> grid.getChildCount() == 0);
        assertEquals(0, grid.getCount());
        assertEquals("", search.getText().toString());

        a.findViewById(R.id.btn_filter).performClick();
        assertStarts(ActivityFilter.class);
    }

    /**
     * Opens the home screen and switches to the search tab, waiting until the tab's view exists.
     */
    private static MainActivity searchScreen() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) a.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_search);
        waitFor(() -> a.findViewById(R.id.search) != null);
        return a;
    }

    /**
     * Returns the grid right after submitting; its adapter may still be null, so callers wait on
     * it.
     */
    private static GridView search(Activity a, String query) {
        EditText search = a.findViewById(R.id.search);
        search.setText(query);
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        return a.findViewById(R.id.grid_search);
    }

    @Test
    public void searchSendsTheWholeQuery() {
        GridView grid = search(searchScreen(), "the Moon");
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        // The wait leaves time for any further page or repeated answer to change the count before
        // it is checked.
        idle(500);
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals("Kitchen of the Moon", ((ArraySearch) grid.getAdapter().getItem(0)).getTitle());
    }

    @Test
    public void searchStopsAtAnEmptyPage() {
        // Config URLs are shared statics, so the old value is restored in the finally block.
        String url = Config.JSON_URL_SEARCH;
        // a server that answers the page after the last with an empty array
        Config.JSON_URL_SEARCH = Config.JSON_GENRE;
        try {
            GridView grid = search(searchScreen(), "Drama");
            waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3 && grid.getChildCount() > 0);
            // Position 2 is the last of the 3 results, so the grid's end shows and the empty next
            // page is asked for.
            grid.setSelection(2);
            idle(1000);
            ListAdapter shown = grid.getAdapter();
            idle(1000);
            // The adapter object must stay the same: the empty page causes no new adapter to be
            // set on the grid.
            assertSame(shown, grid.getAdapter());
        } finally {
            Config.JSON_URL_SEARCH = url;
        }
    }

    @Test
    public void searchesShareOneRequestQueue() {
        MainActivity a = searchScreen();
        GridView grid = search(a, "e");
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        // Counted once the first search has answered, so whatever the first request started is
        // already there; two more searches must leave the count unchanged.
        long threads = MainActivityTest.volleyThreads();
        search(a, "o");
        search(a, "a");
        assertEquals(threads, MainActivityTest.volleyThreads());
    }

    /**
     * Opens the filter screen, presses a status button, taps genre cells by position, confirms,
     * checks that the filter screen started the result screen and finished itself, and then builds
     * that result screen from the same intent.
     */
    private static ResultFilterActivity filter(int button, int... genres) {
        ActivityFilter f = Robolectric.buildActivity(ActivityFilter.class).setup().get();
        f.findViewById(button).performClick();
        GridView grid = f.findViewById(R.id.gridView);
        for (int g : genres) {
            // The cell is built by the adapter with no convertView, so the tap relies only on the
            // listener the adapter attached to the view it returned.
            grid.getAdapter().getView(g, null, grid).performClick();
        }
        f.findViewById(R.id.cardfilter).performClick();
        Intent intent = started();
        assertEquals(ResultFilterActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(f.isFinishing());
        return Robolectric.buildActivity(ResultFilterActivity.class, intent).setup().get();
    }

    @Test
    public void filterShowsResults() {
        // Comedy and Slice of Life, any status
        ResultFilterActivity r = filter(R.id.btn_statall, 2, 34);
        // The chosen genres are shown joined with a comma and a space.
        assertEquals("Comedy, Slice of Life", ((TextView) r.findViewById(R.id.txtgenre)).getText().toString());
        assertEquals("All", ((TextView) r.findViewById(R.id.txtstatus)).getText().toString());
        RecyclerView list = r.findViewById(R.id.recycler_view);
        waitFor(() -> list.getChildCount() == 1);
        assertEquals("Kitchen of the Moon", ((TextView) row(list, 0, R.id.list_manga_title)).getText().toString());
        row(list, 0, R.id.cardview_result_list_manga).performClick();
        assertOpensPost("Kitchen of the Moon", "kitchen-of-the-moon");
    }

    @Test
    public void filterWithoutGenreToastsAndNoMatchShowsNoResult() {
        ActivityFilter f = Robolectric.buildActivity(ActivityFilter.class).setup().get();
        f.findViewById(R.id.cardfilter).performClick();
        // With no genre chosen, confirming only shows a toast and the filter screen stays open.
        assertEquals("Genre -No Selection", ShadowToast.getTextOfLatestToast());
        assertFalse(f.isFinishing());

        // no title in the catalogue is a Manga
        ResultFilterActivity r = filter(R.id.btn_manga, 0);
        waitFor(() -> r.findViewById(R.id.txtnoresult).getVisibility() == View.VISIBLE);
        assertEquals(0, count(r.findViewById(R.id.recycler_view)));
    }

    @Test
    public void blankFilterAnswerShowsNothing() throws Exception {
        // The server answers a single space, a body with no results in it; the result screen must
        // show neither rows nor the no-result text.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResultFilterActivity.class)
                .putExtra("url_filter", serve(" ") + "?").putExtra("status", "").putExtra("type", "").putExtra("genre", "Action");
        ResultFilterActivity r = Robolectric.buildActivity(ResultFilterActivity.class, intent).setup().get();
        // the answer comes back within this time
        idle(2000);
        assertEquals(View.GONE, r.findViewById(R.id.txtnoresult).getVisibility());
        assertEquals(0, count(r.findViewById(R.id.recycler_view)));
    }

    @Test
    public void failedRequestShowsToast() {
        String genre = Config.JSON_GENRE;
        // The genre URL is pointed at a local address the test expects to refuse connections, so
        // the request's error path runs.
        Config.JSON_GENRE = "http://127.0.0.1:1/api/genre?genre=";
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), GenreResult.class).putExtra("genre", "Action");
            Robolectric.buildActivity(GenreResult.class, intent).setup();
            waitFor(() -> ShadowToast.getLatestToast() != null);
            assertEquals("Tidak dapat terhubung ke Internet ... Periksa koneksi Anda!", ShadowToast.getTextOfLatestToast());
        } finally {
            Config.JSON_GENRE = genre;
        }
    }

    @Test
    public void registrationSignsInWithGoogle() {
        ActivityDaftarMember a = Robolectric.buildActivity(ActivityDaftarMember.class).setup().get();
        a.findViewById(R.id.btn_signin).performClick();
        // The sign-in intent must be passed back unchanged to receiveResult, which matches the
        // result to this request.
        Intent signIn = shadowOf(a).getNextStartedActivityForResult().intent;
        assertNotNull(signIn);

        // the library's own factory (its name is obfuscated): id, token, email, display name, given
        // and family name, photo, expiry, obfuscated id, scopes; the result carries it as Google's does
        GoogleSignInAccount account = GoogleSignInAccount.zaa("1089", null, "member@example.com", "Member One",
                null, null, null, 0L, "1089", new HashSet<>());
        shadowOf(a).receiveResult(signIn, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", account));
        // The activity copies the account's id and display name into the shared Constants fields.
        assertEquals("1089", Constants.USER_UUID);
        assertEquals("Member One", Constants.USER_NAME);
        assertTrue(a.isFinishing());
    }

    @Test
    public void moreGridShowsEachTitle() {
        // The title is the first of the eight constructor arguments; the rest are left empty.
        List<ArrayKomik> items = Arrays.asList(new ArrayKomik("Tsubasa", "", "", "", "", "", "", ""));
        View item = new AdapterGridMore(items, RuntimeEnvironment.getApplication()).getView(0, null, null);
        assertEquals("Tsubasa", ((TextView) item.findViewById(R.id.txt_title)).getText().toString());
    }

    @Test
    public void aPickedChapterStaysPickedWhenItsRowIsBuiltAgain() {
        ChapterDownloadAdapter adapter = new ChapterDownloadAdapter(Arrays.asList(new ArrayChapterDownload("1")), RuntimeEnvironment.getApplication());
        // The click marks the chapter as picked.
        adapter.getView(0, null, null).performClick();
        // A second getView with no convertView makes a new row, so the picked look can only come
        // from state the adapter keeps, not from the old view.
        View again = adapter.getView(0, null, null);
        // Drawables are compared by constant state because each getDrawable call returns a new
        // object.
        assertSame(RuntimeEnvironment.getApplication().getDrawable(R.drawable.bground_selected).getConstantState(),
                again.findViewById(R.id.lyt_parent).getBackground().getConstantState());
    }
}
