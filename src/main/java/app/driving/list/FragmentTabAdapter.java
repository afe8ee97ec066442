/*
 * Feeds a ViewPager with one ImageTextFragment page per title, optionally preceded by a page of a
 * fragment class the caller gives. getItem creates bare fragments, and instantiateItem then fills
 * each ImageTextFragment with its title and subtitle, because the state adapter can hand back a
 * restored fragment without calling getItem. When subtitles is given, it needs at least as many
 * entries as titles, since both are read at the same index.
 */
package app.driving.list;

import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

import pl.cysavo.pda.android.shared.fragments.ImageTextFragment;

public class FragmentTabAdapter extends FragmentStatePagerAdapter {
    protected ArrayList<String> subtitles;
    protected ArrayList<String> titles;
    protected Class<? extends Fragment> fragmentClass;

    public FragmentTabAdapter(Context context, FragmentManager fm,
                              Class<? extends Fragment> fragmentClass, ArrayList<String> subtitles,
                              ArrayList<String> titles) {
        super(fm);
        this.fragmentClass = fragmentClass;
        this.titles = titles;
        this.subtitles = subtitles;
    }

    // Page count: one page per title, plus the optional leading fragment page
    @Override
    public int getCount() {
        return titles.size() + (fragmentClass != null ? 1 : 0);
    }

    private ImageTextFragment currentPage = null;

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object object = super.instantiateItem(container, position);
        if (object instanceof ImageTextFragment) {
            ImageTextFragment fragment = ((ImageTextFragment) object);
            // Page positions shift past the leading page: with fragmentClass set, position 3 reads
            // titles[2] and subtitles[2], and a null subtitles list gives a null subtitle.
            fragment.setContent(subtitles != null ? subtitles.get(position - (fragmentClass != null ? 1 : 0)) : null, titles.get(position - (fragmentClass != null ? 1 : 0)));
            currentPage = fragment;

        }
        return object;
    }

    // A page's content is cleared when the pager destroys that page.
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object instanceof ImageTextFragment) {
            ((ImageTextFragment) object).clear();
        }
        super.destroyItem(container, position, object);
    }

    @Override
    public Fragment getItem(int position) {
        // Position 0 holds the caller's fragment class only when one is set; otherwise every
        // position, 0 included, is an ImageTextFragment.
        if (position == 0) {
            if (fragmentClass != null) {
                try {
                    // Creating the fragment by reflection needs a public no-argument constructor;
                    // on failure the stack trace is printed and null is returned.
                    return fragmentClass.newInstance();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            } else
                return new ImageTextFragment();
            return null;
        } else {
            return new ImageTextFragment();
        }
    }
}
