/*
 * Supplies the pager's tabs. The tab count comes from the constructor, position 0 builds a new
 * information fragment and position 1 builds a new chapter-list fragment.
 */
package vip.samehadaku.samehadaku.singlepost;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import vip.samehadaku.samehadaku.fragment.FragmentChapter;

public class MyAdapter extends FragmentPagerAdapter {
    private Context myContext;
    int totalTabs;

    public MyAdapter(Context context, FragmentManager fm, int totalTabs) {
        super(fm);
        myContext = context;
        this.totalTabs = totalTabs;
    }


    @Override
    public int getCount() {
        return totalTabs;
    }



    /**
     * Only positions 0 and 1 produce a fragment; every other position returns null.
     */
    public Fragment getItem(int position) {
        switch (position){
            case 0:
                return new FragmentInformasi();
            case 1:
                return new FragmentChapter();
            default:
                return null;
        }
    }
}
