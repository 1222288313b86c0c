/*
 * Shows a fixed list of twenty numbered symbols and keeps a single selection for the adapter. The
 * selection is held either as the field object picked here or as a symbol id handed to the
 * constructor, and onBindViewHolder paints a row as active when it matches either. A click toggles
 * the field's checked flag, repaints just that row through selectField or clearField, and reports
 * to the callback, which may first be told to clear an earlier choice. getSelectedItemId reads the
 * current choice back as an id, or 0 when nothing is chosen.
 */
package hu.gallerix.okoslotto.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import hu.gallerix.okoslotto.R;
import hu.gallerix.okoslotto.model.ticket.napi_mazli.NapiMazliSymbolField;

import java.util.Arrays;
import java.util.List;

public class NapiMazliAdapter extends RecyclerView.Adapter<NapiMazliAdapter.NapiMazliViewHolder> {
    /**
     * Built once in the constructor with ids 1 to 20 in order, so position p holds id p + 1. The
     * list from Arrays.asList is fixed-size.
     */
    List<NapiMazliSymbolField> items;
    /**
     * Set by selectField and cleared by clearField; compared by reference in onBindViewHolder.
     */
    NapiMazliSymbolField selectedField;
    Context context;
    NapiMazliAdapterCallback callback;
    /**
     * The selection passed in from outside. It stays in force until any click selects or clears a
     * field, which sets it to null.
     */
    Integer selectedSymbolId;

    public NapiMazliAdapter(
            Context context,
            NapiMazliAdapterCallback callback,
            Integer selectedSymbolId) {
        this.context = context;
        this.callback = callback;

        items = Arrays.asList(
                new NapiMazliSymbolField(1, R.string.napi_mazli_sun, R.drawable.icon_sun),
                new NapiMazliSymbolField(2, R.string.napi_mazli_car, R.drawable.icon_car),
                new NapiMazliSymbolField(3, R.string.napi_mazli_fish, R.drawable.icon_fish),
                new NapiMazliSymbolField(4, R.string.napi_mazli_mushroom, R.drawable.icon_mushroom),
                new NapiMazliSymbolField(5, R.string.napi_mazli_apple, R.drawable.icon_apple),
                new NapiMazliSymbolField(6, R.string.napi_mazli_clock, R.drawable.icon_clock),
                new NapiMazliSymbolField(7, R.string.napi_mazli_anchor, R.drawable.icon_anchor),
                new NapiMazliSymbolField(8, R.string.napi_mazli_moon, R.drawable.icon_moon),
                new NapiMazliSymbolField(9, R.string.napi_mazli_house, R.drawable.icon_house),
                new NapiMazliSymbolField(10, R.string.napi_mazli_owl, R.drawable.icon_owl),
                new NapiMazliSymbolField(11, R.string.napi_mazli_flower, R.drawable.icon_flower),
                new NapiMazliSymbolField(12, R.string.napi_mazli_grape, R.drawable.icon_grape),
                new NapiMazliSymbolField(13, R.string.napi_mazli_ball, R.drawable.icon_ball),
                new NapiMazliSymbolField(14, R.string.napi_mazli_flag, R.drawable.icon_flag),
                new NapiMazliSymbolField(15, R.string.napi_mazli_star, R.drawable.icon_star),
                new NapiMazliSymbolField(16, R.string.napi_mazli_diamond, R.drawable.icon_diamond),
                new NapiMazliSymbolField(17, R.string.napi_mazli_book, R.drawable.icon_book),
                new NapiMazliSymbolField(18, R.string.napi_mazli_palm_tree, R.drawable.icon_palm_tree),
                new NapiMazliSymbolField(19, R.string.napi_mazli_heart, R.drawable.icon_heart),
                new NapiMazliSymbolField(20, R.string.napi_mazli_cup, R.drawable.icon_cup)
        );

        this.selectedSymbolId = selectedSymbolId;
    }

    @NonNull
    @Override
    public NapiMazliViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.listitem_napi_mazli, parent, false);
        return new NapiMazliViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull NapiMazliViewHolder holder, int position) {
        NapiMazliSymbolField field = items.get(holder.getAbsoluteAdapterPosition());

        // A row is active when it is the field chosen here or, before any click, when its id
        // equals the one given to the constructor. For example, an initial id 4 lights the row at
        // position 3.
        boolean isSelected = field == selectedField || (selectedSymbolId != null && field.getId() == selectedSymbolId);
        holder.setData(context, field, isSelected);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is looked up at click time, so the listener stays correct if the
                // holder has moved since binding.
                NapiMazliSymbolField clickedField = items.get(holder.getAbsoluteAdapterPosition());

                // The callback is asked to clear the previous selection when a different field was
                // chosen here, or while the initial symbol id is still the selection. Selecting or
                // clearing a field here drops the initial id.
                if ((selectedField != null && selectedField != clickedField) || selectedSymbolId != null) {
                    callback.clearSelectedField();
                }

                // The model's checked flag drives the branch below: a first click on a field
                // selects it, and a second click on the same field clears it.
                clickedField.setChecked(!clickedField.isChecked());

                if (clickedField.isChecked()) {
                    selectField(holder);
                } else {
                    clearField(holder);
                }

                callback.onFieldClick(clickedField);
            }
        });
    }

    /**
     * Only the given holder is repainted; the row of an earlier selection is not touched here.
     * Dropping the initial id makes later binds and getSelectedItemId follow selectedField alone.
     */
    public void selectField(NapiMazliViewHolder currentViewHolder) {
        NapiMazliSymbolField clickedField = items.get(currentViewHolder.getAbsoluteAdapterPosition());

        selectedField = clickedField;
        selectedSymbolId = null;

        currentViewHolder.setIconAndTextColor(context, R.color.white);
        currentViewHolder.itemView.setBackground(ResourcesCompat.getDrawable(context.getResources(), R.drawable.napi_mazli_field_active_bg, null));
    }

    /**
     * Resets both forms of selection and the field's checked flag, so a later rebind paints this
     * row inactive.
     */
    public void clearField(NapiMazliViewHolder currentViewHolder) {
        this.selectedField = null;
        this.selectedSymbolId = null;

        currentViewHolder.setIconAndTextColor(context, R.color.neutral_900);
        currentViewHolder.itemView.setBackground(ResourcesCompat.getDrawable(context.getResources(), R.drawable.napi_mazli_field_default_bg, null));

        NapiMazliSymbolField clickedField = items.get(currentViewHolder.getAbsoluteAdapterPosition());
        clickedField.setChecked(false);
    }

    /**
     * Prefers the field chosen here, then the initial id, and returns 0 when neither is set. Since
     * the built-in ids run from 1 to 20, 0 never matches a symbol.
     */
    public int getSelectedItemId() {
        return selectedField != null
                ? selectedField.getId()
                : (selectedSymbolId != null ? selectedSymbolId : 0);
    }

    /**
     * Ids are the symbol numbers, so position 0 gives 1.
     */
    @Override
    public long getItemId(int position) { return items.get(position).getId(); }

    @Override
    public int getItemCount() { return items.size(); }

    public interface NapiMazliAdapterCallback {
        void onFieldClick(NapiMazliSymbolField field);
        void clearSelectedField();
    }

    public class NapiMazliViewHolder extends RecyclerView.ViewHolder {
        // Bound by NapiMazliAdapter$NapiMazliViewHolder$$ViewBinder
        ImageView fieldIcon;
        TextView fieldId;
        TextView fieldText;

        public NapiMazliViewHolder(@NonNull View itemView) {
            super(itemView);
            // Must run before setData or setIconAndTextColor, which both dereference the three
            // fields.
            ButterKnife.bind(this, itemView);
        }

        /**
         * Sets the icon, number and title before the colors, so a recycled row never keeps the
         * look of the field it showed before.
         */
        public void setData(Context context, NapiMazliSymbolField field, boolean isSelected) {
            fieldIcon.setImageDrawable(AppCompatResources.getDrawable(context, field.getResId()));
            fieldId.setText(String.valueOf(field.getId()));
            fieldText.setText(context.getString(field.getTitleId()));

            // field already selected
            // e.g. when scroll the list and select some fields
            if (isSelected) {
                setIconAndTextColor(context, R.color.white);
                itemView.setBackground(ResourcesCompat.getDrawable(context.getResources(), R.drawable.napi_mazli_field_active_bg, null));
            } else {
                setIconAndTextColor(context, R.color.neutral_900);
                itemView.setBackground(ResourcesCompat.getDrawable(context.getResources(), R.drawable.napi_mazli_field_default_bg, null));
            }
        }

        public void setIconAndTextColor(Context context, int resId) {
            int color = ResourcesCompat.getColor(context.getResources(), resId, null);

            fieldId.setTextColor(color);
            fieldText.setTextColor(color);

            // Works on whatever drawable is currently set, which is why setData loads the icon
            // before calling this.
            Drawable icon = fieldIcon.getDrawable();
            icon.setTint(color);
            fieldIcon.setImageDrawable(icon);
        }
    }
}
