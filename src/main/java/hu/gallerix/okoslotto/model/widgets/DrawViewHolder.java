/*
 * RecyclerView holder wrapping either a DrawView or a LinearLayout row. Only the field for the
 * constructor used is set, so the other getter returns null.
 */
package hu.gallerix.okoslotto.model.widgets;

import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

public class DrawViewHolder extends RecyclerView.ViewHolder {
    DrawView mDrawView;
    LinearLayout napiMazliDrawsView;

    public DrawViewHolder(DrawView drawView) {
        super(drawView);

        this.mDrawView = drawView;
    }

    public DrawViewHolder(LinearLayout napiMazliDrawView) {
        super(napiMazliDrawView);

        this.napiMazliDrawsView = napiMazliDrawView;
    }

    public DrawView getDrawView() {
        return mDrawView;
    }

    public LinearLayout getNapiMazliDrawView() {
        return napiMazliDrawsView;
    }
}
