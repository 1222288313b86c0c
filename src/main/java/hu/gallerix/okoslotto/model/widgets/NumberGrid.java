/*
 * A custom view that draws the numbers of a Field as a grid of square cells and toggles a number
 * when its cell is tapped. onMeasure derives the cell size from the width and the field's column
 * count, and onDraw and the tap handler both depend on that size through colWidth and pxGap. Taps
 * reach toggleNumberAt through a gesture detector, which updates the Field and redraws. A Field
 * must be attached with init before the view is measured, because onMeasure reads its column
 * count.
 */
package hu.gallerix.okoslotto.model.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.GestureDetectorCompat;

import butterknife.ButterKnife;

import hu.gallerix.okoslotto.R;
import hu.gallerix.okoslotto.model.ticket.base.Field;
import hu.gallerix.okoslotto.utils.MathUtils;
import hu.gallerix.okoslotto.utils.MeasureUtils;

public class NumberGrid extends View {

    public Field model;

    private static final int GAP = 2;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int colWidth;
    private int pxGap;

    // Color values bound by NumberGrid$$ViewBinder
    int yellow;
    int lightGreen;
    int darkGray;
    int lightGray;

    private final GestureDetectorCompat detector;

    public NumberGrid(Context context) {
        this(context, null);
    }

    public NumberGrid(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberGrid(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setClickable(true);
        setEnabled(true);

        // Binding here fills the colour fields before any drawing can happen.
        ButterKnife.bind(this);

        GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return toggleNumberAt(e.getX(), e.getY());
            }
        };

        detector = new GestureDetectorCompat(context, gestureListener);

        paint.setTextAlign(Paint.Align.CENTER);
        paint.setStyle(Paint.Style.FILL);

        pxGap = MathUtils.dpToPixel(context, GAP);

        // Gives the layout editor preview a sample field with five numbers toggled.
        if (isInEditMode()) {
            init(new Field(90, 5, 10));
            model.toggle(3);
            model.toggle(13);
            model.toggle(40);
            model.toggle(55);
            model.toggle(87);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event goes to the detector first so single taps are recognised, then to the base
        // class so normal click handling still works.
        detector.onTouchEvent(event);

        return super.onTouchEvent(event);
    }

    public void init(Field model) {
        this.model = model;
        // A new field can change the row count and therefore the height, so the view is laid out
        // again as well as redrawn.
        requestLayout();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (model == null) {
            return;
        }
        int step = colWidth + pxGap;
        int count = model.getCount();
        paint.setTextSize(0.5f * colWidth);
        for (int i = 0; i < count; i++) {
            // Cell i holds number i+1; with 10 columns, i = 12 lands in column 2, row 1 and shows
            // 13.
            int left = (i % model.getColumns()) * step;
            int up = (i / model.getColumns()) * step;
            int value = i + 1;
            String numberStr = String.valueOf(value);
            float cx = left + colWidth / 2f;
            float cy = up + colWidth;
            // A disabled number is dark grey even if it is selected; a selected one is yellow, and
            // the rest are light grey.
            paint.setColor(model.isDisabled(value) ? darkGray : (model.isSelected(value) ? yellow : lightGray));
            canvas.drawRect(left, up, left + colWidth, up + colWidth, paint);
            paint.setTypeface(ResourcesCompat.getFont(getContext(), R.font.roboto_medium));
            paint.setColor(getResources().getColor(R.color.neutral_900));
            // The baseline sits at the cell's bottom edge, moved up by half the text height
            // (ascent minus descent).
            canvas.drawText(numberStr, cx, cy + (paint.ascent() - paint.descent()) / 2f, paint);
        }
    }

    private boolean toggleNumberAt(float x, float y) {

        int step = colWidth + pxGap;
        // Tap coordinates are divided by the cell pitch, so a tap in a gap counts toward the cell
        // before it. With colWidth 40 and pxGap 4 the step is 44, and a tap at x 100, y 50 on 10
        // columns gives row 1, column 2, number 13.
        int number = (int)(y / step) * model.getColumns() + (int)(x / step) + 1;
        if (number > 0 && number <= model.getCount()) {
            model.toggle(number);
            invalidate();
            return true;
        }
        else {
            return false;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // A width of 440, 10 columns and a 4 px gap give (440 - 36) / 10 = 40 px cells.
        colWidth = (getMeasuredWidth() - (model.getColumns() - 1) * pxGap) / model.getColumns();

        int w = MeasureUtils.getMeasurement(widthMeasureSpec, getMeasuredWidth());
        int h = MeasureUtils.getMeasurement(heightMeasureSpec, getDesiredHeight(colWidth));

        setMeasuredDimension(w, h);
    }

    private int getDesiredHeight(int colWidth) {
        if (model == null) {
            return 0;
        }
        int rows = (int) Math.ceil((double) model.getCount() / model.getColumns());
        // 90 numbers in 10 columns need 9 rows, so 40 px cells give 9 × 40 + 8 × 4 = 392 px.
        return colWidth * rows + pxGap * (rows - 1);
    }

}
