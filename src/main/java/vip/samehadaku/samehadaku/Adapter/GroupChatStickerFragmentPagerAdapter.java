/*
 * Pages sticker categories in a tab pager. add stores a fragment, a title and a category at the
 * same index of three parallel lists; titles and the page count are read from them. getItem
 * ignores the stored fragment and builds a new GroupChatStickerFragment for that page's category.
 * Only the current page is resumed.
 */
package vip.samehadaku.samehadaku.Adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

import vip.samehadaku.samehadaku.fragment.GroupChatStickerFragment;

public class GroupChatStickerFragmentPagerAdapter extends FragmentPagerAdapter {
    public ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    public ArrayList<String> fragmentTitles = new ArrayList<String>();
    public ArrayList<String> fragmentCategories = new ArrayList<String>();
    public GroupChatStickerFragmentPagerAdapter(FragmentManager manager) {
        super(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }
    /**
     * The three lists stay the same length only when changed through this method.
     */
    public void add(Fragment fragment, String title, String category) {
        fragments.add(fragment);
        fragmentTitles.add(title);
        fragmentCategories.add(category);
    }
    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when no fragment exists yet for the position.
        return new GroupChatStickerFragment(fragmentCategories.get(position));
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
