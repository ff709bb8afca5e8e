/*
 * Builds a subcomment sticker pager from three parallel lists: add appends a fragment, a tab title
 * and a category at the same index. getCount and getPageTitle read the lists, and getItem returns
 * a new SubcommentStickerFragment created from the category at the given position.
 */
package vip.samehadaku.samehadaku.Adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

import vip.samehadaku.samehadaku.fragment.SubcommentStickerFragment;

public class SubcommentStickerFragmentPagerAdapter extends FragmentPagerAdapter {

    public ArrayList<Fragment> fragments=new ArrayList<>();
    public ArrayList<String> fragmentTitles=new ArrayList<>(), fragmentCategories=new ArrayList<>();

    public SubcommentStickerFragmentPagerAdapter(FragmentManager fragmentManager) {
        // Pages kept alive off screen stay started; only the page the user is looking at is
        // resumed.
        super(fragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    /**
     * getCount counts one list while getItem and getPageTitle index the others, so all three must
     * be grown only through this method.
     */
    public void add(Fragment fragment, String title, String category){
        fragments.add(fragment);
        fragmentTitles.add(title);
        fragmentCategories.add(category);
    }

    @Override
    public Fragment getItem(int position) {
        return new SubcommentStickerFragment(fragmentCategories.get(position));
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
