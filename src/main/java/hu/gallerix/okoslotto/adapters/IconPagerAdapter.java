/*
 * Fragment state pager adapter whose subclasses must also supply a drawable resource for each page
 * position through getIcon.
 */
package hu.gallerix.okoslotto.adapters;

import androidx.annotation.DrawableRes;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

public abstract class IconPagerAdapter extends FragmentStatePagerAdapter {

    public IconPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @DrawableRes
    public abstract int getIcon(int position);
}
