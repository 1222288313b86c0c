/*
 * Binds the toolbar, the two input fields and the transfer button of a PickUpMoneyActivity, and
 * routes clicks on that button to onTransfer. The button is found once and that single lookup
 * serves both the field and the click listener. unbind nulls the four fields; the listener set
 * here stays on the button.
 */
package hu.gallerix.okoslotto.activities;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import hu.gallerix.okoslotto.R;

public class PickUpMoneyActivity$$ViewBinder<T extends PickUpMoneyActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.toolbar = finder.castView(finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'"),
                R.id.toolbar, "field 'toolbar'");
        target.name = finder.castView(finder.findRequiredView(source, R.id.name, "field 'name'"),
                R.id.name, "field 'name'");
        target.accountNumber = finder.castView(finder.findRequiredView(source, R.id.account_number, "field 'accountNumber'"),
                R.id.account_number, "field 'accountNumber'");
        View view;
        // The description names both the field and the method because this lookup serves both.
        view = finder.findRequiredView(source, R.id.btn_transfer, "field 'transfer' and method 'onTransfer'");
        target.transfer = finder.castView(view, R.id.btn_transfer, "field 'transfer'");
        // ButterKnife's debouncing listener ignores further clicks that arrive before the current
        // one has been handled, so a quick double tap cannot start two transfers.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onTransfer();
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.toolbar = null;
        target.name = null;
        target.accountNumber = null;
        // Only the field is cleared; the listener stays attached to the button.
        target.transfer = null;
    }

}
