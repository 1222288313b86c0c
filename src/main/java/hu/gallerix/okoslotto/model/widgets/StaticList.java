/*
 * A vertical LinearLayout that shows an optional header followed by one child view per adapter
 * item. It rebuilds all children whenever the header or adapter is set or the adapter reports a
 * change. Nothing is recycled or scrolled, so every item is laid out at once.
 */
package hu.gallerix.okoslotto.model.widgets;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

public class StaticList extends LinearLayout {
    // List adapter
    private ListAdapter mAdapter;

    private View mHeaderView;

    private DataSetObserver mDataSetObserver;

    public StaticList(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
    }

    public StaticList(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
    }

    public void setHeaderView(View view) {
        mHeaderView = view;
        refreshList();
    }

    /**
     * Pass in a ListAdapter to be used
     *
     * @param adapter The adapter that will be used to create the views for the list
     */
    public void setAdapter(ListAdapter adapter) {
        // The old adapter's observer is removed so that adapter can no longer trigger refreshes of
        // this list.
        if (mAdapter != null && mDataSetObserver != null) {
            mAdapter.unregisterDataSetObserver(mDataSetObserver);
        }

        mAdapter = adapter;
        if (mAdapter != null) {
            mDataSetObserver = new StaticListDataSetObserver();
            mAdapter.registerDataSetObserver(mDataSetObserver);
        }

        refreshList();
    }

    /**
     * Recreates the contents of this StaticList based on the adapter
     */
    private void refreshList() {
        // Each refresh discards all children and re-adds the header first, keeping it above the
        // items.
        removeAllViews();

        if (mHeaderView != null) {
            addView(mHeaderView);
        }

        if (mAdapter != null && mAdapter.getCount() > 0) {
            // adding adapter views
            for(int i = 0; i < mAdapter.getCount(); i++) {
                // convertView is always null, so the adapter builds a fresh view for every item on
                // each refresh; null results are skipped.
                View newView = mAdapter.getView(i, null, this);
                if(newView != null) {
                    addView(newView);
                }
            }
        }
    }

    private class StaticListDataSetObserver extends DataSetObserver {

        @Override
        public void onChanged() {
            refreshList();
        }
    }
}
