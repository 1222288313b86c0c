/*
 * Supplies spinner rows for every integer from max down to min, each shown with the suffix
 * appended. Position i maps to value max - i, and getPosition maps a value back. setRange changes
 * the range, and the list is notified unless the caller passes false.
 */
package hu.gallerix.okoslotto.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import hu.gallerix.okoslotto.R;

public class MaxMinAdapter extends BaseAdapter {

    private int min;
    private int max;
    private String suffix;

    /**
     * The constructor takes max before min, unlike setRange, which takes min before max.
     */
    public MaxMinAdapter(int max, int min, String suffix) {
        this.min = min;
        this.max = max;
        this.suffix = suffix;
    }

    public int getMin() {
        return min;
    }

    public int getMax() {
        return max;
    }

    @Override
    public int getCount() {
        // For example, max 10 and min 3 give 8 rows; a range with min above max gives 0 rather
        // than a negative count.
        return Math.max(0, max - min + 1);
    }

    // Items are listed in descending order, from max down to min
    @Override
    public Integer getItem(int i) {
        return max - i;
    }

    @Override
    public long getItemId(int i) {
        // The id equals the value, so each number keeps its id when the range changes.
        return max - i;
    }

    public int getPosition(Integer value) {
        // This is the inverse of getItem: with max 10, the value 7 is at position 3. A null value
        // or one outside min..max gives INVALID_POSITION.
        return value == null || value < min || value > max ? AdapterView.INVALID_POSITION : max - value;
    }

    public void setRange(int min, int max) {
        setRange(min, max, true);
    }

    /**
     * Passing false lets the caller change the range without refreshing the list yet.
     */
    public void setRange(int min, int max, boolean notify) {
        this.min = min;
        this.max = max;
        if (notify) notifyDataSetChanged();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            // The inflated layout's root is cast to a TextView below.
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.minmax_spinner_textview, viewGroup, false);
        }
        ((TextView) view).setText(getItem(i) + suffix);

        return view;
    }
}
