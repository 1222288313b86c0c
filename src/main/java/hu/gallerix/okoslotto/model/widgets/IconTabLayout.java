/*
 * A TabLayout whose tabs show icon views from an IconPagerAdapter instead of titles.
 */
package hu.gallerix.okoslotto.model.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.PagerAdapter;

import com.google.android.material.tabs.TabLayout;

import hu.gallerix.okoslotto.R;
import hu.gallerix.okoslotto.adapters.IconPagerAdapter;

@SuppressWarnings("deprecation")
public class IconTabLayout extends TabLayout {
    public IconTabLayout(Context context) {
        super(context);
    }

    public IconTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs, R.attr.tabLayoutStyle);
    }

    public IconTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Replaces all tabs with one per adapter page, each using getIcon(i) as its custom view. The
     * adapter must be an IconPagerAdapter, otherwise the cast throws ClassCastException.
     */
    @Override
    public void setTabsFromPagerAdapter(PagerAdapter adapter) {
        removeAllTabs();

        for (int i = 0, count = adapter.getCount(); i < count; i++) {
            addTab(newTab().setCustomView(((IconPagerAdapter) adapter).getIcon(i)));
        }
    }
}
