/*
 * Feeds a list view with integer items, each shown in a one-line text row as its value followed by
 * a fixed suffix. setCombinations fills the items with every value from min to max, then appends
 * any extra values. getPosition finds an item's index, but only for values inside that range.
 */
package hu.gallerix.okoslotto.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class CombinationAdapter extends BaseAdapter {

    private List<Integer> combinations;
    private String suffix;
    private int min;
    private int max;

    /**
     * The list stays empty until setCombinations is called.
     */
    public CombinationAdapter(int min, int max, String suffix) {
        this.min = min;
        this.max = max;
        this.combinations = new ArrayList<>();
        this.suffix = suffix;
    }

    public void setCombinations(int min, int max, List<Integer> exceptions) {
        this.min = min;
        this.max = max;
        combinations.clear();

        // Example: min 3 and max 6 give 3, 4, 5, 6. If max is below min, the loop adds nothing.
        for (int i = 0; i <= max - min; i++) {
            combinations.add(min + i);
        }
        if (exceptions != null) {
            // Extra values go after the range. getPosition returns INVALID_POSITION for any of
            // them that lie outside min..max.
            combinations.addAll(exceptions);
        }
    }

    @Override
    public int getCount() {
        return combinations.size();
    }

    @Override
    public Integer getItem(int position) {
        return combinations.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The value itself serves as the id, so equal values share an id.
        return getItem(position);
    }

    public int getPosition(Integer item) {
        if (item != null && item >= min && item <= max) {
            // indexOf returns the first match, so a value that is both in the range and among the
            // extra values maps to its range position.
            return combinations.indexOf(item);
        }

        return AdapterView.INVALID_POSITION;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        TextView textView = (TextView) convertView;
        textView.setText(getItem(position) + suffix);

        return convertView;
    }
}
