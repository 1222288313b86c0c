/*
 * Lists one row per InfoType constant, in enum order, titled with that constant's string resource.
 * The constructor builds the wrapper list once from the given context. getView inflates
 * listitem_info and creates a holder only for new rows, and recycled rows get a new title through
 * the holder kept in their tag.
 */
package hu.gallerix.okoslotto.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.ButterKnife;

import hu.gallerix.okoslotto.R;
import hu.gallerix.okoslotto.model.InfoType;
import hu.gallerix.okoslotto.model.InfoTypeWrapper;
import hu.gallerix.okoslotto.support.Java8Support;

import java.util.List;

import java8.util.stream.Collectors;

public class InfoAdapter extends BaseAdapter {

    /**
     * Filled once in the constructor and never changed, so the count always equals the number of
     * InfoType constants.
     */
    private List<InfoTypeWrapper> infoTypeList;

    public InfoAdapter(Context context) {
        // Titles are resolved to strings here, once, not each time a row is bound.
        infoTypeList = Java8Support.StreamSupport.of(InfoType.values())
                .map(infoType -> new InfoTypeWrapper(infoType, context.getString(infoType.getTitle()))).collect(Collectors.toList());

    }

    @Override
    public int getCount() {
        return infoTypeList.size();
    }

    @Override
    public InfoTypeWrapper getItem(int position) {
        return infoTypeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as id; the list order is fixed, so it identifies the same item each
        // time.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // New rows get a holder whose constructor sets the title; recycled rows reuse the tag's
        // holder and only change the text.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.listitem_info, parent, false);
            convertView.setTag(new InfoViewHolder(convertView, getItem(position).getTitle()));
        } else {
            ((InfoViewHolder) convertView.getTag()).setTitle(getItem(position).getTitle());
        }

        return convertView;
    }

    static class InfoViewHolder {

        TextView titleTextView;

        public InfoViewHolder(View view, String title) {
            // Binding must come before setText, since titleTextView is null until then.
            ButterKnife.bind(this, view);
            titleTextView.setText(title);
        }

        public void setTitle(String title) {
            titleTextView.setText(title);
        }
    }
}
