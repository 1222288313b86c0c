/*
 * Binds DrawingsFragment's mRecyclerView to the recyc_drawings view found in source, and fails if
 * that view is absent. unbind clears the field so no view is kept after the view is destroyed.
 */
package hu.gallerix.okoslotto.fragments;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import hu.gallerix.okoslotto.R;

public class DrawingsFragment$$ViewBinder<T extends DrawingsFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        target.mRecyclerView = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.recyc_drawings, "field 'mRecyclerView'"), R.id.recyc_drawings, "field 'mRecyclerView'");
    }

    @Override
    public void unbind(T target) {
        target.mRecyclerView = null;
    }
}
