/*
 * Pager adapter backed by two parallel lists: the fragments supply the pages, and the title at the
 * same index supplies each tab label. A null fragment list yields zero pages, and a null title
 * list yields null titles.
 */
package color.picker;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class ColorPageAdapter extends FragmentPagerAdapter {
    private List<String> titles;
    private List<? extends Fragment> fragments;

    public ColorPageAdapter(FragmentManager fm, List<? extends Fragment> f, List<String> t) {
        super(fm);
        fragments = f;
        titles = t;
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public Fragment getItem(int i) {
        return fragments.get(i);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles == null ? null : titles.get(position);
    }
}
