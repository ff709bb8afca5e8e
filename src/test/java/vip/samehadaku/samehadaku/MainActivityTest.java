/*
 * Robolectric tests of MainActivity's bottom navigation. Home opens first, and choosing search
 * swaps the fragment in nav_host_fragment. Leaving home stops the banner from turning, and
 * returning home starts no more Volley threads. Each test builds a fresh activity and idles the
 * main looper after a tab change, so the fragment transaction runs before anything is checked.
 */
package vip.samehadaku.samehadaku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import com.android.volley.NetworkDispatcher;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;

import vip.samehadaku.samehadaku.fragment.FragmentSearch;
import vip.samehadaku.samehadaku.ui.home.HomeFragment;

public class MainActivityTest extends AppTestBase {

    /** Live threads of Volley request queues, four to a queue. */
    static long volleyThreads() {
        // Counts NetworkDispatcher threads across the whole JVM, so the figure only means
        // something as a difference between two calls in one test.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    @Test
    public void startsOnHomeAndSwitchesToSearch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment) instanceof HomeFragment);

        ((BottomNavigationView) activity.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_search);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment) instanceof FragmentSearch);
    }

    @Test
    public void leftHomeNoLongerTurnsItsBanner() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager banner = activity.findViewById(R.id.viewPager);
        // Waits for an adapter so the page index read below comes from a populated pager, not an
        // empty one.
        waitFor(() -> banner.getAdapter() != null);
        ((BottomNavigationView) activity.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_search);
        shadowOf(Looper.getMainLooper()).idle();
        int page = banner.getCurrentItem();
        // the banner turns every 3 s
        idle(3500);
        // 3.5 s is longer than one 3 s turn, so an index still equal to page shows the turning
        // stopped once home was left.
        assertEquals(page, banner.getCurrentItem());
    }

    @Test
    public void homeAgainStartsNoNewRequestQueues() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        BottomNavigationView navigation = activity.findViewById(R.id.nav_view);
        navigation.setSelectedItemId(R.id.navigation_search);
        shadowOf(Looper.getMainLooper()).idle();
        // Counted after the first switch, so only threads started by coming back home can change
        // the figure compared below.
        long threads = volleyThreads();
        navigation.setSelectedItemId(R.id.navigation_home);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(threads, volleyThreads());
    }
}
