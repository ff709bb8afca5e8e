/*
 * Feeds a sticker pager from three parallel lists that add grows together, so one index names a
 * tab's fragment, title and category. getCount and getPageTitle read the lists, and getItem
 * creates a new StickerFragment from the category at that index.
 */
package vip.samehadaku.samehadaku.Adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

import vip.samehadaku.samehadaku.fragment.StickerFragment;

public class StickerFragmentPagerAdapter extends FragmentPagerAdapter {

    public ArrayList<Fragment> fragments=new ArrayList<>();
    public ArrayList<String> fragmentTitles=new ArrayList<>(), fragmentCategories=new ArrayList<>();

    public StickerFragmentPagerAdapter(FragmentManager fragmentManager) {
        // Only the visible page reaches the resumed state; other pages the pager keeps alive stay
        // started.
        super(fragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    /**
     * The three lists must stay the same length, because getCount uses one list and the other
     * getters index the other two.
     */
    public void add(Fragment fragment, String title, String category){
        fragments.add(fragment);
        fragmentTitles.add(title);
        fragmentCategories.add(category);
    }

    @Override
    public Fragment getItem(int position) {
        return new StickerFragment(fragmentCategories.get(position));
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return fragmentTitles.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
