/*
 * Lists the whole numbers from min to max inclusive behind one extra leading row, so position 0 is
 * reserved and position p stands for min + p - 1. getView shows the hint text in that row when a
 * hint is set, and isEnabled keeps the row from being picked. getItem and getPosition both apply
 * the one-row shift.
 */
package hu.gallerix.okoslotto.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import hu.gallerix.okoslotto.R;

public class MinMaxAdapterWithDefault extends BaseAdapter {
    private int min;
    private int max;
    private String hint = "";
    private String suffix = "";
    private String prefix = "";
    private int textStyle = 0;

    public MinMaxAdapterWithDefault(int min, int max, int textStyle) {
        this.min = min;
        this.max = max;
        this.textStyle = textStyle;
    }

    public MinMaxAdapterWithDefault(int min, int max, int textStyle, String hint, String prefix) {
        this.min = min;
        this.max = max;
        this.textStyle = textStyle;
        this.hint = hint;
        this.prefix = prefix;
    }

    public MinMaxAdapterWithDefault(int min, int max, String hint) {
        this.min = min;
        this.max = max;
        this.hint = hint;
    }

    public MinMaxAdapterWithDefault(int min, int max, String hint, String suffix) {
        this.min = min;
        this.max = max;
        this.hint = hint;
        this.suffix = suffix;
    }

    public MinMaxAdapterWithDefault(int min, int max, String hint, String suffix, int textStyle) {
        this.min = min;
        this.max = max;
        this.hint = hint;
        this.suffix = suffix;
        this.textStyle = textStyle;
    }

    public int getMin() {
        return min;
    }

    public int getMax() {
        return max;
    }

    /**
     * With min 1 and max 5 this gives 6 rows: the leading row plus 5 values. A max one below min
     * leaves only the leading row.
     */
    @Override
    public int getCount() {
        // min és max értékek benne vannak
        // plusz egy plusz érték (null)
        return Math.max(0, max - min + 2);
    }

    /**
     * The one-row shift makes position 1 return min and position 0 return min - 1.
     */
    @Override
    public Integer getItem(int position) {
        return min + position - 1;
    }

    /**
     * Ids here are positions, not the values themselves.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Adds one for the leading row: with min 1, a pick of 3 lands at position 3. Null or
     * out-of-range picks give INVALID_POSITION.
     */
    public int getPosition(Integer selectedPick) {
        if (selectedPick != null && selectedPick >= min && selectedPick <= max) {
            return selectedPick - min + 1;
        }
        return AdapterView.INVALID_POSITION;
    }

    public void setRange(int min, int max) {
        setRange(min, max, true);
    }

    public void setRange(int min, int max, boolean notify) {
        this.min = min;
        this.max = max;
        if (notify) {
            notifyDataSetChanged();
        }
    }

    public void setTextStyle(int textStyle) {
        this.textStyle = textStyle;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.minmax_spinner_textview,
                    parent,
                    false
            );
        }

        // An empty hint sends row 0 through the value branch, so that row renders min - 1 with
        // prefix and suffix.
        if (position == 0 && !hint.isEmpty()) {
            TextView txt = (TextView) convertView;
            txt.setText(hint);
            if (textStyle != 0)
                txt.setTextAppearance(textStyle);
        } else {
            Integer value = getItem(position);
            String currentPrefix = value < 10 ? prefix : "";

            TextView txt = (TextView) convertView;
            txt.setText(currentPrefix + value + suffix);
            if (textStyle != 0)
                txt.setTextAppearance(textStyle);
        }

        return convertView;
    }

    /**
     * Row 0 is disabled whether or not a hint is set, so the dropdown will not let the user pick
     * it.
     */
    @Override
    public boolean isEnabled(int position) {
        return position != 0;
    }


}
