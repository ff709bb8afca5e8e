/*
 * Supplies the tabs of a sticker pager from three parallel lists that add keeps at equal length
 * and index. getCount and getPageTitle read those lists, while getItem builds a fresh
 * PrivateChatStickerFragment from the category stored at the requested index.
 */
package vip.samehadaku.samehadaku.Adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

import vip.samehadaku.samehadaku.fragment.PrivateChatStickerFragment;

public class PrivateChatStickerFragmentPagerAdapter extends FragmentPagerAdapter {

    public ArrayList<Fragment> fragments=new ArrayList<>();
    public ArrayList<String> fragmentTitles=new ArrayList<>(), fragmentCategories=new ArrayList<>();

    public PrivateChatStickerFragmentPagerAdapter(FragmentManager fragmentManager) {
        // With this behavior only the page on screen is resumed; neighbouring pages the pager
        // keeps alive stop at the started state.
        super(fragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    /**
     * Call before the pager reads the adapter, or call notifyDataSetChanged afterwards, so
     * getCount matches the tabs shown.
     */
    public void add(Fragment fragment, String title, String category){
        fragments.add(fragment);
        fragmentTitles.add(title);
        fragmentCategories.add(category);
    }

    @Override
    public Fragment getItem(int position) {
        return new PrivateChatStickerFragment(fragmentCategories.get(position));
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
