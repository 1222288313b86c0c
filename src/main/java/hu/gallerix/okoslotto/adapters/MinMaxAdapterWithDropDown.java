/*
 * Offers the whole numbers from min to max inclusive, with position p standing for min + p, but
 * draws the collapsed selection and the dropdown rows differently. getDropDownView shows the value
 * and suffix in the inflated TextView. getView builds a new horizontal LinearLayout on each call,
 * holding a separately styled prefix TextView followed by the value TextView. getItem, getItemId
 * and getPosition share the same min offset, and setRange changes the bounds and notifies by
 * default.
 */
package hu.gallerix.okoslotto.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import hu.gallerix.okoslotto.R;

public class MinMaxAdapterWithDropDown extends BaseAdapter {

    private int min;
    private int max;
    private String suffix = "";
    private String prefix = "";
    private int textStyle = 0;

    public MinMaxAdapterWithDropDown(int min, int max) {
        this.min = min;
        this.max = max;
    }

    public MinMaxAdapterWithDropDown(int min, int max, int textStyle) {
        this.min = min;
        this.max = max;
        this.textStyle = textStyle;
    }

    public MinMaxAdapterWithDropDown(int min, int max, int textStyle, String prefix) {
        this.min = min;
        this.max = max;
        this.textStyle = textStyle;
        this.prefix = prefix;
    }

    public MinMaxAdapterWithDropDown(int min, int max, String suffix) {
        this.min = min;
        this.max = max;
        this.suffix = suffix;
    }

    public MinMaxAdapterWithDropDown(int min, int max, String suffix, int textStyle) {
        this.min = min;
        this.max = max;
        this.suffix = suffix;
        this.textStyle = textStyle;
    }

    /**
     * Takes prefix then suffix, while the single-String constructors take only a suffix; the two
     * String parameters are told apart only by their position.
     */
    public MinMaxAdapterWithDropDown(int min, int max, String prefix, String suffix) {
        this.min = min;
        this.max = max;
        this.suffix = suffix;
        this.prefix = prefix;
    }

    public int getMin() {
        return min;
    }

    public int getMax() {
        return max;
    }

    /**
     * Clamped at 0 when max is below min; with min 0 and max 9 there are 10 rows.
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
        return min + position;
    }

    /**
     * Reverse of getItem: min 5 and a pick of 8 give position 3. Null or out-of-range picks give
     * INVALID_POSITION.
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
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.minmax_spinner_textview,
                    parent,
                    false
            );
        }

        Integer value = getItem(position);

        TextView txt = (TextView) convertView;
        // Dropdown rows carry no prefix; only the collapsed view returned by getView adds it.
        txt.setText(value + suffix);
        if (textStyle != 0)
            txt.setTextAppearance(textStyle);

        return convertView;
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

        Context context = parent.getContext();
        // A fresh wrapper is built on every call, so the view handed back is never the recycled
        // convertView itself.
        LinearLayout layout = new LinearLayout(context);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        // The value TextView is pulled left by half the standard margin, which tightens the gap
        // after the prefix. For example, a 16-pixel dimension gives a -8 left margin.
        float pixels = parent.getResources().getDimension(R.dimen.margin_standard);
        params.setMargins((int) -(pixels / 2.0F), 0, 0, 0);

        layout.setOrientation(LinearLayout.HORIZONTAL);

        TextView prefixText = new TextView(context);

        prefixText.setText(prefix);
        // The prefix always uses this fixed style and is shown for every value, with no below-10
        // check. Only the value text follows textStyle.
        prefixText.setTextAppearance(R.style.body_l16_medium);
        layout.addView(prefixText);

        Integer selectedValue = getItem(position);

        TextView lblText = (TextView) convertView;
        lblText.setText(selectedValue + suffix);

        if (textStyle != 0)
            lblText.setTextAppearance(textStyle);

        layout.addView(convertView, params);

        return layout;
    }


}
