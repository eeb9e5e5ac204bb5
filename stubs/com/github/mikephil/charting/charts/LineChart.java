// Stand-in for MPAndroidChart's com.github.mikephil.charting.charts.LineChart
// (library not served here); only the members the app's chart fragment calls, written from its
// callers. It draws its data sets as lines (optionally filled, with circles and values), the
// axes' grid lines, axis lines and labels from their value formatters; it takes no touches.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.text.DecimalFormat;

public class LineChart extends View {

    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final DecimalFormat valueFormat = new DecimalFormat("#0.#");
    private final float density = getResources().getDisplayMetrics().density;

    private LineData data;
    private String noDataText = "No chart data available.";
    private float offsetLeft = 40f * density;
    private float offsetTop = 10f * density;
    private float offsetRight = 40f * density;
    private float offsetBottom = 20f * density;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The stand-in draws no description; the app only passes null, which means none. */
    public void setDescription(Description description) {
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    // This stand-in has no touch handling and no grid background at all, so these switches
    // (which the app turns off) change nothing.

    public void setTouchEnabled(boolean enabled) {
    }

    public void setDragEnabled(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    public void setDragDecelerationEnabled(boolean enabled) {
    }

    public void setDrawGridBackground(boolean enabled) {
    }

    /** Drawn in the middle while there is no data; an empty text leaves the chart blank. */
    public void setNoDataText(String text) {
        noDataText = text;
    }

    /** The space in pixels between the view's edges and the plotted area; the labels go there. */
    public void setViewPortOffsets(float left, float top, float right, float bottom) {
        offsetLeft = left;
        offsetTop = top;
        offsetRight = right;
        offsetBottom = bottom;
        invalidate();
    }

    /** Takes the data and fits the axes to it; the caller invalidates. */
    public void setData(LineData data) {
        this.data = data;
        calculateAxes();
    }

    /** Drops the data, so the chart shows the no-data text again. */
    public void clear() {
        data = null;
        invalidate();
    }

    /** Fits the axes to the data again and redraws, e.g. after the labels' units changed. */
    public void notifyDataSetChanged() {
        calculateAxes();
        invalidate();
    }

    private void calculateAxes() {
        if (data == null || data.getEntryCount() == 0) {
            return;
        }
        float xMin = Float.MAX_VALUE, xMax = -Float.MAX_VALUE;
        float yMin = Float.MAX_VALUE, yMax = -Float.MAX_VALUE;
        for (LineDataSet set : data.getDataSets()) {
            for (Entry e : set.getEntries()) {
                xMin = Math.min(xMin, e.getX());
                xMax = Math.max(xMax, e.getX());
                yMin = Math.min(yMin, e.getY());
                yMax = Math.max(yMax, e.getY());
            }
        }
        xAxis.calculate(xMin, xMax);
        axisLeft.calculate(yMin, yMax);
        axisRight.calculate(yMin, yMax);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || data.getEntryCount() == 0) {
            if (noDataText != null && !noDataText.isEmpty()) {
                paint.setStyle(Paint.Style.FILL);
                paint.setPathEffect(null);
                paint.setColor(Color.GRAY);
                paint.setTextSize(12f * density);
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, paint);
            }
            return;
        }
        float left = offsetLeft;
        float top = offsetTop;
        float right = getWidth() - offsetRight;
        float bottom = getHeight() - offsetBottom;
        if (right <= left || bottom <= top) {
            return;
        }

        drawYAxis(canvas, axisLeft, true, left, top, right, bottom);
        drawYAxis(canvas, axisRight, false, left, top, right, bottom);
        drawXAxis(canvas, left, top, right, bottom);

        for (LineDataSet set : data.getDataSets()) {
            drawDataSet(canvas, set, left, top, right, bottom);
        }
    }

    private float toX(float value, float left, float right) {
        float range = xAxis.getAxisMaximum() - xAxis.getAxisMinimum();
        return left + (value - xAxis.getAxisMinimum()) / range * (right - left);
    }

    private float toY(float value, YAxis axis, float top, float bottom) {
        float range = axis.getAxisMaximum() - axis.getAxisMinimum();
        return bottom - (value - axis.getAxisMinimum()) / range * (bottom - top);
    }

    private void drawYAxis(Canvas canvas, YAxis axis, boolean leftSide,
                           float left, float top, float right, float bottom) {
        if (!axis.isEnabled()) {
            return;
        }
        float[] positions = axis.getLabelPositions();
        if (axis.isDrawGridLinesEnabled()) {
            setLinePaint(axis.getGridColor());
            paint.setPathEffect(axis.getGridDashPathEffect());
            for (float value : positions) {
                float y = toY(value, axis, top, bottom);
                path.reset();
                path.moveTo(left, y);
                path.lineTo(right, y);
                canvas.drawPath(path, paint);
            }
        }
        if (axis.isDrawAxisLineEnabled()) {
            setLinePaint(Color.GRAY);
            float x = leftSide ? left : right;
            canvas.drawLine(x, top, x, bottom, paint);
        }
        if (axis.isDrawLabelsEnabled()) {
            setTextPaint(axis);
            paint.setTextAlign(leftSide ? Paint.Align.RIGHT : Paint.Align.LEFT);
            float x = leftSide ? left - 5f * density : right + 5f * density;
            for (float value : positions) {
                String label = formatLabel(axis, value);
                if (label != null) {
                    float y = toY(value, axis, top, bottom) + axis.getTextSize() / 3f;
                    canvas.drawText(label, x, y, paint);
                }
            }
        }
    }

    private void drawXAxis(Canvas canvas, float left, float top, float right, float bottom) {
        if (!xAxis.isEnabled()) {
            return;
        }
        float[] positions = xAxis.getLabelPositions();
        if (xAxis.isDrawGridLinesEnabled()) {
            setLinePaint(xAxis.getGridColor());
            paint.setPathEffect(xAxis.getGridDashPathEffect());
            for (float value : positions) {
                float x = toX(value, left, right);
                path.reset();
                path.moveTo(x, top);
                path.lineTo(x, bottom);
                canvas.drawPath(path, paint);
            }
        }
        if (xAxis.isDrawAxisLineEnabled()) {
            setLinePaint(Color.GRAY);
            canvas.drawLine(left, bottom, right, bottom, paint);
        }
        if (xAxis.isDrawLabelsEnabled()) {
            setTextPaint(xAxis);
            paint.setTextAlign(Paint.Align.CENTER);
            float y = bottom + 5f * density + xAxis.getTextSize();
            for (float value : positions) {
                String label = formatLabel(xAxis, value);
                if (label != null) {
                    canvas.drawText(label, toX(value, left, right), y, paint);
                }
            }
        }
    }

    private void drawDataSet(Canvas canvas, LineDataSet set, float left, float top, float right, float bottom) {
        if (set.getEntries().isEmpty()) {
            return;
        }
        path.reset();
        boolean first = true;
        for (Entry e : set.getEntries()) {
            float x = toX(e.getX(), left, right);
            // Every data set is scaled by the left axis's range, so the right axis only fits the
            // same data and draws labels. MPAndroidChart instead scales each set by the axis it
            // depends on.
            float y = toY(e.getY(), axisLeft, top, bottom);
            if (first) {
                path.moveTo(x, y);
                first = false;
            } else {
                path.lineTo(x, y);
            }
        }

        if (set.isDrawFilledEnabled()) {
            Path fill = new Path(path);
            fill.lineTo(toX(set.getEntries().get(set.getEntries().size() - 1).getX(), left, right), bottom);
            fill.lineTo(toX(set.getEntries().get(0).getX(), left, right), bottom);
            fill.close();
            paint.setStyle(Paint.Style.FILL);
            paint.setPathEffect(null);
            paint.setColor(set.getFillColor());
            // Translucent, so the grid lines under the area stay visible.
            paint.setAlpha(Color.alpha(set.getFillColor()) / 3);
            canvas.drawPath(fill, paint);
        }

        setLinePaint(set.getColor());
        // The line width is fixed at 2dp here, whereas MPAndroidChart uses the width set on the
        // data set.
        paint.setStrokeWidth(2f * density);
        canvas.drawPath(path, paint);

        // The circles are filled in the line's colour, with no hole and a fixed 4dp radius.
        // MPAndroidChart uses the set's circle colour and radius, and draws a hole by default.
        if (set.isDrawCirclesEnabled()) {
            paint.setStyle(Paint.Style.FILL);
            for (Entry e : set.getEntries()) {
                canvas.drawCircle(toX(e.getX(), left, right), toY(e.getY(), axisLeft, top, bottom), 4f * density, paint);
            }
        }

        // The values always use the "#0.#" format at 9dp, in the line's colour. MPAndroidChart
        // uses the set's own value formatter, text size and value colour.
        if (set.isDrawValuesEnabled()) {
            paint.setStyle(Paint.Style.FILL);
            paint.setTextSize(9f * density);
            paint.setTextAlign(Paint.Align.CENTER);
            for (Entry e : set.getEntries()) {
                canvas.drawText(valueFormat.format(e.getY()), toX(e.getX(), left, right),
                        toY(e.getY(), axisLeft, top, bottom) - 6f * density, paint);
            }
        }
    }

    private String formatLabel(AxisBase axis, float value) {
        IAxisValueFormatter formatter = axis.getValueFormatter();
        return formatter != null ? formatter.getFormattedValue(value, axis) : valueFormat.format(value);
    }

    private void setLinePaint(int color) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1f * density);
        paint.setPathEffect(null);
        paint.setColor(color);
    }

    private void setTextPaint(AxisBase axis) {
        paint.setStyle(Paint.Style.FILL);
        paint.setPathEffect(null);
        paint.setColor(axis.getTextColor());
        paint.setTextSize(axis.getTextSize());
    }
}
