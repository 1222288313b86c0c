/*
 * Feeds a spinner with every whole number from min to max inclusive, so position p stands for min
 * + p. getItem, getItemId and getPosition all use that same offset. getView turns each row into
 * one TextView showing prefix, value and suffix. setRange swaps the bounds and, by default, tells
 * attached views to redraw.
 */
package hu.gallerix.okoslotto.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import hu.gallerix.okoslotto.R;

public class MinMaxAdapter extends BaseAdapter {

    private int min;
    private int max;
    private String suffix = "";
    private String prefix = "";
    private int textStyle = 0;

    public MinMaxAdapter(int min, int max) {
        this.min = min;
        this.max = max;
    }

    public MinMaxAdapter(int min, int max, int textStyle) {
        this.min = min;
        this.max = max;
        this.textStyle = textStyle;
    }

    public MinMaxAdapter(int min, int max, int textStyle, String prefix) {
        this.min = min;
        this.max = max;
        this.textStyle = textStyle;
        this.prefix = prefix;
    }

    public MinMaxAdapter(int min, int max, String suffix) {
        this.min = min;
        this.max = max;
        this.suffix = suffix;
    }

    public MinMaxAdapter(int min, int max, String suffix, int textStyle) {
        this.min = min;
        this.max = max;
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
     * With min 1 and max 5 this gives 5 rows. The clamp keeps the count at 0 instead of negative
     * when max is below min.
     */
    @Override
    public int getCount() {
        // min és max értékek benne vannak
        return Math.max(0, max - min + 1);
    }

    @Override
    public Integer getItem(int position) {
        return min + position;
    }

    @Override
    public long getItemId(int position) {
        // The id is the value itself, so ids change meaning after setRange.
        return min + position;
    }

    /**
     * Inverse of getItem: with min 3, a pick of 7 maps to position 4. Null or out-of-range picks
     * give INVALID_POSITION.
     */
    public int getPosition(Integer selectedPick) {
        if (selectedPick != null && selectedPick >= min && selectedPick <= max) {
            return selectedPick - min;
        }
        return AdapterView.INVALID_POSITION;
    }

    public void setRange(int min, int max) {
        setRange(min, max, true);
    }

    /**
     * With notify false the bounds change silently, and attached views keep the old count until a
     * notification is sent.
     */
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

        Integer value = getItem(position);

        // Value 7 gets the prefix and value 12 does not; negative values count as below 10 too.
        String currentPrefix = value < 10 ? prefix : "";

        TextView txt = (TextView) convertView;
        txt.setText(currentPrefix + value + suffix);
        // A zero style leaves the inflated or recycled view's appearance untouched.
        if (textStyle != 0)
            txt.setTextAppearance(textStyle);

        return convertView;
    }


}
