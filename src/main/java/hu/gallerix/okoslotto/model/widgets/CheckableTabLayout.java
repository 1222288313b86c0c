/*
 * A TabLayout subclass with no added behaviour. Its constructors that take attributes pass
 * R.attr.tabLayoutStyle as the default style attribute.
 */
package hu.gallerix.okoslotto.model.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.tabs.TabLayout;

import hu.gallerix.okoslotto.R;

public class CheckableTabLayout extends TabLayout {
    public CheckableTabLayout(Context context) {
        super(context);
    }

    public CheckableTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs, R.attr.tabLayoutStyle);
    }

    public CheckableTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, R.attr.tabLayoutStyle);
    }
}
