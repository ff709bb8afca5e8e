/*
 * Opens a screen whose frame_container holds a new FragmentMoreMangaPopuler. The fragment is added
 * in onCreate right after the layout is set, so the container already exists.
 */
package vip.samehadaku.samehadaku;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import vip.samehadaku.samehadaku.fragment.FragmentMoreMangaPopuler;

/**
 * Hosts the latest list opened from the home screen's "More".
 */
public class MoreMangaPopulerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_manga_populer);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame_container, new FragmentMoreMangaPopuler())
                .commit();
    }
}
