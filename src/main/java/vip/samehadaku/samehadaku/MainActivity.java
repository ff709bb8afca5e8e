/*
 * Sets up the main screen and swaps the fragment in nav_host_fragment whenever a bottom navigation
 * item is chosen.
 */
package vip.samehadaku.samehadaku;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import vip.samehadaku.samehadaku.fragment.FragmentSearch;
import vip.samehadaku.samehadaku.ui.home.HomeFragment;

/**
 * The launcher: a bottom navigation between home (shown first) and search.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        BottomNavigationView navigation = findViewById(R.id.nav_view);
        // Every selection, even of the item already shown, builds a new fragment and replaces the
        // old one. Any item other than search gives HomeFragment.
        navigation.setOnNavigationItemSelectedListener(item -> {
            getSupportFragmentManager().beginTransaction().replace(R.id.nav_host_fragment,
                    item.getItemId() == R.id.navigation_search ? new FragmentSearch() : new HomeFragment()).commit();
            return true;
        });
        // Selecting home fires the listener above, which loads the first fragment. After a
        // recreation the fragment manager restores the shown fragment, so this step is skipped.
        if (savedInstanceState == null) {
            navigation.setSelectedItemId(R.id.navigation_home);
        }
    }
}
