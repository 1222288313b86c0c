/*
 * Draws a list of number strings as filled, bordered circles laid out in a grid, or a single dash
 * when the list is empty. Colours come from the GameType unless overridden. init stores the data
 * and sets up the paints; onDraw reads gameType when drawing numbers, so init must run first.
 * During measuring, getDesiredHeight derives gap and circleWidth from the measured width and
 * column count, and onDraw reuses those fields, so measuring must happen before drawing. In edit
 * mode the constructor seeds five sample numbers for the layout preview.
 */
package hu.gallerix.okoslotto.model.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;

import hu.gallerix.okoslotto.R;
import hu.gallerix.okoslotto.model.game.GameType;
import hu.gallerix.okoslotto.utils.MeasureUtils;

import java.util.Arrays;
import java.util.List;

public class CircleView extends View {
    private Paint circlePaint = new Paint();
    private Paint linePaint = new Paint();
    private Paint borderPaint = new Paint();

    private List<String> numbers;
    private GameType gameType;
    /**
     * column is the number of circles per row; circleWidth and gap are computed in
     * getDesiredHeight. An override value of 0 means use the game colour, so an override cannot
     * set colour value 0.
     */
    private int column = 1, circleWidth, gap, colorOverride, borderColorOverride, textColorOverride;
    private Rect textBounds = new Rect();

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (isInEditMode()) {
            this.gameType = GameType.LOTTO5;

            numbers = Arrays.asList("1", "2", "3", "4", "5");

            this.column = numbers.size();
        }
    }

    /**
     * Fully resets circlePaint but only reconfigures the other two paints. EUROJACKPOT forces 6
     * columns whatever the argument. requestLayout is needed because the row count, and so the
     * height, depends on the numbers.
     */
    public void init(List<String> numbers, GameType gameType, int column) {
        circlePaint.reset();
        circlePaint.setAntiAlias(true);
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setTextAlign(Paint.Align.CENTER);

        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
                getResources().getDisplayMetrics()));
        linePaint.setStrokeJoin(Paint.Join.MITER);

        borderPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(getResources().getDimension(R.dimen.circleViewBorderWidth));
        borderPaint.setStrokeJoin(Paint.Join.ROUND);

        this.numbers = numbers;
        this.gameType = gameType;
        this.column = column;

        if (gameType == GameType.EUROJACKPOT) {
            this.column = 6;
        }

        invalidate();
        requestLayout();
    }

    private int resolveColor(int resourceColor) {
        return ResourcesCompat.getColor(getResources(), resourceColor, null);
    }

    public void setColorOverride(int color) {
        setColorOverride(color, true);
    }

    public int getColorOverride() {
        return colorOverride;
    }

    public int getBorderColorOverride() {
        return borderColorOverride;
    }

    /**
     * Passing refresh as false skips the redraw. The border and text override setters never
     * invalidate, so callers must trigger the redraw themselves.
     */
    public void setColorOverride(int color, boolean refresh) {
        colorOverride = color;

        if (refresh) {
            invalidate();
        }
    }

    public void setBorderColorOverride(int color) {
        borderColorOverride = color;
    }

    public void setTextColorOverride(int color) {
        textColorOverride = color;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        final float BORDER_WIDTH = getResources().getDimension(R.dimen.circleViewBorderWidth);
        // Shrinks the radius by the border width so the stroke fits inside the cell.
        final float radius = circleWidth / 2f - BORDER_WIDTH;

        // With a null or empty list, draws a 20dp horizontal line centred at x = radius and half
        // the measured height.
        if (numbers == null || numbers.size() == 0) {
            final float dashSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                    getResources().getDisplayMetrics()) / 2;

            if (gameType != null) {
                linePaint.setColor(resolveColor(gameType.getTextColor()));
            }

            canvas.drawLine(radius - dashSize, getMeasuredHeight() / 2f, radius + dashSize, getMeasuredHeight() / 2f,
                    linePaint);
        } else {
            // Shifts all drawing down by 2 pixels, not dp.
            canvas.translate(0, 2);

            int row = 0, col = 0;

            for (int j = 0; j < numbers.size(); j++) {
                // Wraps to a new row once the current row holds column circles.
                if (col >= column) {
                    row++;
                    col = 0;
                }

                // The border is stroked first and then the fill covers the same circle. Since a
                // stroke is centred on the outline, only its outer half stays visible.
                borderPaint.setColor(borderColorOverride == 0 ? resolveColor(gameType.getSecondaryColor()) :
                        borderColorOverride);
                circlePaint.setColor(colorOverride == 0 ? resolveColor(gameType.getSecondaryColor()) : colorOverride);

                // For example, circleWidth 100, gap 10 and border 2 give radius 48, so column 2
                // has cx = 48 + 200 + 20 + 2 = 270.
                float cx = radius + col * circleWidth + col * gap + BORDER_WIDTH;
                float cy = radius + row * circleWidth + row * gap + BORDER_WIDTH;

                canvas.drawCircle(cx, cy, radius, borderPaint);
                canvas.drawCircle(cx, cy, radius, circlePaint);

                // The same paint is recoloured for the text, which is why the fill colour is set
                // again on every pass of the loop.
                circlePaint.setColor(textColorOverride == 0 ? resolveColor(gameType.getTextColor()) : textColorOverride);
                circlePaint.setTypeface(ResourcesCompat.getFont(getContext(), R.font.roboto_bold));
                circlePaint.setTextSize(circleWidth / 2.8f);

                String text = numbers.get(j);

                circlePaint.getTextBounds(text, 0, text.length(), textBounds);

                // TextAlign.CENTER centres the text horizontally. Shifting the baseline down by
                // half the measured text height centres it vertically.
                canvas.drawText(text, cx, cy + (textBounds.bottom - textBounds.top) / 2f, circlePaint);

                col++;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure sets the measured width first, and getDesiredHeight reads it.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        setMeasuredDimension(MeasureUtils.getMeasurement(widthMeasureSpec, getMeasuredWidth()),
                MeasureUtils.getMeasurement(heightMeasureSpec, getDesiredHeight()));
    }

    private int getDesiredHeight() {
        if (gameType == null) {
            return 0;
        }

        int baseLineWidth = getMeasuredWidth();
        // The view's share of the screen width; for example, 540 of 1080 pixels gives 0.5.
        float scaleMargin = (float) baseLineWidth / (float) getResources().getDisplayMetrics().widthPixels;

        float marginScale = (float) column / (float) gameType.getDisplayColumnsA();

        // The integer division happens before scaling. For example, width 540 with 5 columns gives
        // 540/25 = 21, and 21 * 0.5 = 10.5 rounds to 11.
        gap = Math.round((baseLineWidth / (column * column)) * scaleMargin);

        // Subtracts getDisplayColumnsA minus one gaps, scaled by column over that count, then
        // splits the remaining width across column circles.
        circleWidth = (int) ((baseLineWidth - (gameType.getDisplayColumnsA() - 1) * gap * marginScale) / column);

        // This is ceiling division. For example, 7 numbers in 5 columns make 2 rows, and fewer
        // numbers than columns make 1 row. No numbers (null too) make the one row of the dash.
        int numberCount = numbers != null ? numbers.size() : 0;
        int rowCount = numberCount / column;

        if (numberCount > column && numberCount % column > 0) {
            rowCount++;
        } else if (numberCount < column) {
            rowCount = 1;
        }

        // Each row takes one circle width plus one gap of height.
        return rowCount * (circleWidth + gap);
    }
}
