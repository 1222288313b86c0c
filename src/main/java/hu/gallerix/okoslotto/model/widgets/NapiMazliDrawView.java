/*
 * A row widget that displays one Napi Mazli draw entry: title, draw-number caption, bet, year,
 * month and day, a numbered field with its symbol icon, and an optional delete button. Its child
 * views are filled in by the generated view binder in onFinishInflate, so the setters work only on
 * an instance inflated from its layout, and only after inflation finishes. Several setters also
 * make their view visible. The two static mappers turn a field id from 1 to 20 into the matching
 * name string and drawable, and return -1 for any other id.
 */
package hu.gallerix.okoslotto.model.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.annotation.StyleRes;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.widget.TextViewCompat;

import butterknife.ButterKnife;

import hu.gallerix.okoslotto.R;

import java.util.Locale;

import rx.functions.Action0;

public class NapiMazliDrawView extends LinearLayout {

    /**
     * Kept from the constructor and used to resolve string and drawable resources.
     */
    Context context;

    // Bound by NapiMazliDrawView$$ViewBinder
    TextView title;
    TextView drawNumberTitle;
    TextView betText;
    LinearLayout betField;
    TextView yearText;
    TextView dateText;
    TextView fieldId;
    ImageView fieldSymbol;
    ImageButton delete;

    /**
     * Run when the delete button is tapped; stays null until a non-null action is supplied.
     */
    private Action0 deleteAction;

    public NapiMazliDrawView(Context context) {
        super(context);
        this.context = context;
    }

    public NapiMazliDrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public NapiMazliDrawView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public NapiMazliDrawView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Binding has to wait until here, because the child views with these ids do not exist
        // before inflation finishes.
        ButterKnife.bind(this);
    }

    public void setTitle(final String title) {
        this.title.setText(title);
        this.title.setVisibility(VISIBLE);
    }

    public void setTitleLongClickListener(final OnLongClickListener onLongClickListener) {
        title.setOnLongClickListener(onLongClickListener);
    }

    public void setTitleStyle(@StyleRes int resId) {
        TextViewCompat.setTextAppearance(title, resId);
    }

    public void setDrawNumberTitle(final String title) {
        drawNumberTitle.setText(title);
        drawNumberTitle.setVisibility(VISIBLE);
    }

    public void setDrawNumberTitle(@StringRes final int titleResId) {
        drawNumberTitle.setText(context.getString(titleResId));
        drawNumberTitle.setVisibility(VISIBLE);
    }

    public void setDrawNumberTitleStyle(@StyleRes int resId) {
        drawNumberTitle.setTextAppearance(drawNumberTitle.getContext(), resId);
    }

    public void setBet(final int bet) {
        // Appends an x to the bet count, so 3 becomes "3x"; the whole bet row is then shown.
        betText.setText(String.format(Locale.getDefault(), "%dx", bet));
        betField.setVisibility(VISIBLE);
    }

    public void setYear(final int year) {
        yearText.setText(zeroPad(year));
    }

    /**
     * Values below 10 get a leading zero, so 7 gives "07" and 12 stays "12".
     */
    private String zeroPad(int data) {
        return data < 10 ? "0" + data : String.valueOf(data);
    }

    public void setDateText(int month, int day) {
        // Month 3 and day 9 render as "03. 09.".
        dateText.setText(String.format("%s. %s.", zeroPad(month), zeroPad(day)));
    }

    public void setFieldIdAndName(final int fieldId, final String fieldName) {
        // Field id 5 with name "alma" renders as "5 alma".
        this.fieldId.setText(String.format(Locale.getDefault(), "%d %s", fieldId, fieldName));
    }

    public void setFieldSymbol(@DrawableRes final int resId) {
        // The drawable is resolved without a theme, since null is passed for it.
        fieldSymbol.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), resId, null));
    }

    public void deleteClicked(View view) {
        // Taps before any action is set do nothing.
        if (deleteAction != null) {
            deleteAction.call();
        }
    }

    public void setDeleteAction(Action0 action) {
        // A non-null action is stored and reveals the button; a null one only hides the button and
        // leaves any earlier action in place.
        if (action != null) {
            deleteAction = action;
            delete.setVisibility(VISIBLE);
        }
        else {
            delete.setVisibility(GONE);
        }
    }

    @StringRes
    public static int mapFieldIdToNameResId(final int fieldId) {
        // Ids 1 to 20 map to symbol names in the same order that mapFieldIdToResId uses for icons,
        // so one id yields a matching name and picture; id 3, for example, gives the fish string
        // and icon_fish. Any other id, including 0, returns -1, which names no resource, so
        // callers must check for it before resolving it.
        switch (fieldId) {
            case 1: return R.string.napi_mazli_sun;
            case 2: return R.string.napi_mazli_car;
            case 3: return R.string.napi_mazli_fish;
            case 4: return R.string.napi_mazli_mushroom;
            case 5: return R.string.napi_mazli_apple;
            case 6: return R.string.napi_mazli_clock;
            case 7: return R.string.napi_mazli_anchor;
            case 8: return R.string.napi_mazli_moon;
            case 9: return R.string.napi_mazli_house;
            case 10: return R.string.napi_mazli_owl;
            case 11: return R.string.napi_mazli_flower;
            case 12: return R.string.napi_mazli_grape;
            case 13: return R.string.napi_mazli_ball;
            case 14: return R.string.napi_mazli_flag;
            case 15: return R.string.napi_mazli_star;
            case 16: return R.string.napi_mazli_diamond;
            case 17: return R.string.napi_mazli_book;
            case 18: return R.string.napi_mazli_palm_tree;
            case 19: return R.string.napi_mazli_heart;
            case 20: return R.string.napi_mazli_cup;
            default: return -1;
        }
    }

    @DrawableRes
    public static int mapFieldIdToResId(final int fieldId) {
        // Keeps the same id order as mapFieldIdToNameResId. Passing the -1 result to
        // setFieldSymbol would fail to resolve a drawable, so out-of-range ids need handling
        // first.
        switch (fieldId) {
            case 1: return R.drawable.icon_sun;
            case 2: return R.drawable.icon_car;
            case 3: return R.drawable.icon_fish;
            case 4: return R.drawable.icon_mushroom;
            case 5: return R.drawable.icon_apple;
            case 6: return R.drawable.icon_clock;
            case 7: return R.drawable.icon_anchor;
            case 8: return R.drawable.icon_moon;
            case 9: return R.drawable.icon_house;
            case 10: return R.drawable.icon_owl;
            case 11: return R.drawable.icon_flower;
            case 12: return R.drawable.icon_grape;
            case 13: return R.drawable.icon_ball;
            case 14: return R.drawable.icon_flag;
            case 15: return R.drawable.icon_star;
            case 16: return R.drawable.icon_diamond;
            case 17: return R.drawable.icon_book;
            case 18: return R.drawable.icon_palm_tree;
            case 19: return R.drawable.icon_heart;
            case 20: return R.drawable.icon_cup;
            default: return -1;
        }
    }
}
