/*
 * Draws an animated line chart of numeric values. Bottom labels set through setBottomTextList fix
 * one x column per label, and setDataList or setFloatDataList scale each value into a target y
 * inside the measured height. Every dot then steps toward its target on a 25 ms repost loop. Each
 * frame draws a dashed base, segments, dashed drop lines, dots and optional value bubbles. Labels
 * must be set before data, because applyData rejects more values than labels and dots take their x
 * from the label columns. setDataTextList must supply at least one entry per value.
 */
package com.studio.weather.forecast.ui.custom.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.utils.DateUtils;

import java.util.ArrayList;
import java.util.Collections;

public class LineView extends View {
    /**
     * Values currently plotted; null until data is applied, and onDraw draws nothing while it is
     * null or empty.
     */
    private ArrayList<Float> dataValues;
    /**
     * True when data came through setFloatDataList; it decides whether default bubble text shows
     * the raw float or a rounded integer.
     */
    private boolean floatMode;
    /**
     * Set to the dot hit at ACTION_DOWN, then promoted to selectedPoint and cleared at ACTION_UP;
     * applyData resets selectedPoint.
     */
    private ChartPoint pressedPoint;
    private ChartPoint selectedPoint;

    /**
     * When false, applyData leaves the maximum at 0, so scaleUnit stays 1.
     */
    private boolean scaleFromMax = true;

    /**
     * Height from the last onMeasure; every y position and the drop-line floor derive from it, so
     * points computed before the first measure use 0.
     */
    private int viewHeight;

    private boolean autoWidth = true;
    private boolean filled = false;

    private int scaleUnit = 10;
    private int bottomTextHeight = 0;
    private int bottomTextDescent;

    /**
     * One label per column; its size sets how many x positions exist and caps how many values may
     * be plotted.
     */
    private ArrayList<String> bottomTexts = new ArrayList<String>();
    private ArrayList<String> dataTexts = new ArrayList<String>();

    /**
     * Pixel x of each column, rebuilt by computeXCoords; a dot's x is the entry at its index.
     */
    private ArrayList<Integer> xCoords = new ArrayList<Integer>();
    private ArrayList<Integer> yCoords = new ArrayList<Integer>();
    /**
     * Animated dots, reused across data updates so existing dots slide from where they were rather
     * than restarting.
     */
    private ArrayList<ChartPoint> points = new ArrayList<ChartPoint>();

    public boolean dirty = true;

    /**
     * Unlike the neighbouring paddings, this one is raw pixels, not converted from dp.
     */
    private final int popupPadding = 9;
    private int popupPaddingBottom = DateUtils.dpToPx(getContext(), 2);
    private int topPadding = DateUtils.dpToPx(getContext(),12);
    /**
     * Two thirds of 70dp after integer division, e.g. 210px at 3x density gives 140px;
     * setBottomTextList may widen it.
     */
    private int sidePadding = (DateUtils.dpToPx(getContext(),70)/3)*2;
    /**
     * Horizontal spacing between columns; setBottomTextList may widen it to fit labels, and half
     * of it is the touch radius in findPointAt.
     */
    private int gridWidth = DateUtils.dpToPx(getContext(),70);
    private final int popupInset = DateUtils.dpToPx(getContext(),2);
    private final int popupArrow = DateUtils.dpToPx(getContext(),5);
    private final int plotPaddingBottom = ChartUtils.spToPx(getContext(),5);
    private final int labelAreaHeight = ChartUtils.spToPx(getContext(),22);
    private final int pointInnerRadius = DateUtils.dpToPx(getContext(),2);
    private final int pointOuterRadius = DateUtils.dpToPx(getContext(),5);
    private final int labelMargin = DateUtils.dpToPx(getContext(),12);
    /**
     * Lower bound on the vertical grid count, so small or negative data still spans at least two
     * units.
     */
    private final int minGridNum = 2;
    private Paint bottomTextPaint = new Paint();
    private Paint popupTextPaint = new Paint();

    private final int gridStep = 1;
    private final int gridColor = Color.parseColor("#EEEEEE");
    private final int bottomTextColor = Color.parseColor("#9B9A9B");
    /**
     * Mode 1 draws a bubble on every dot, with max and min redrawn in their own colors. Mode 2
     * draws bubbles only on the max and min. Any other value, including the default 3, draws none.
     */
    private int popupMode = 3;
    private Boolean drawDotLine = false;
    private Boolean showGrid = false;
    private int lineColor = Color.parseColor("#e74c3c");
    /**
     * White means bubbles take lineColor; any other color is used as given.
     */
    private int popupColor = Color.WHITE;
    private int maxColor = Color.parseColor("#fa7d3c");
    private int minColor = Color.parseColor("#55acee");
    private int popupTextSize = 12;

    private RectF tempRectF = new RectF();

    public LineView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        popupTextPaint.setAntiAlias(true);
        popupTextPaint.setColor(Color.WHITE);
        popupTextPaint.setTextSize(ChartUtils.spToPx(getContext(),popupTextSize));
        popupTextPaint.setStrokeWidth(5);
        popupTextPaint.setTextAlign(Paint.Align.CENTER);

        bottomTextPaint.setAntiAlias(true);
        // Labels are measured with this 1sp paint, and those sizes drive bottomTextHeight,
        // gridWidth and sidePadding.
        bottomTextPaint.setTextSize(ChartUtils.spToPx(getContext(),1));
        bottomTextPaint.setTextAlign(Paint.Align.CENTER);
        bottomTextPaint.setStyle(Paint.Style.FILL);
        bottomTextPaint.setColor(bottomTextColor);

        // Runs after the popup paint is sized, because the top padding is derived from the bubble
        // height at that text size.
        updateTopPadding();
    }

    public void setShowPopup(int state)
    {
        popupMode = state;
    }

    public void setDrawDotLine(Boolean state)
    {
        drawDotLine = state;
    }

    public void setColorPopup(int color)
    {
        popupColor = color;
    }

    public void setPopupTextSize(int size)
    {
        popupTextSize = size;
        popupTextPaint.setTextSize(ChartUtils.spToPx(getContext(),size));
    }

    public LineView(Context context) {
        this(context,null);
    }

    public void setColor(int color)
    {
        lineColor = color;
    }
    /**
     * Stores the labels and widens gridWidth and sidePadding to fit the widest one, then rebuilds
     * the x columns.
     */
    public void setBottomTextList(ArrayList<String> bottomTextList) {
        this.bottomTexts = bottomTextList;

        Rect textRect = new Rect();
        String maxText = "";
        int maxTextWidth = 0;
        bottomTextDescent = 0;
        for (String text : bottomTextList) {
            bottomTextPaint.getTextBounds(text, 0, text.length(), textRect);
            // The tallest label and deepest descent are kept; both are subtracted from the plot
            // height so labels fit under the chart.
            if (bottomTextHeight < textRect.height()) {
                bottomTextHeight = textRect.height();
            }
            if (autoWidth && maxTextWidth < textRect.width()) {
                maxTextWidth = textRect.width();
                maxText = text;
            }
            if (bottomTextDescent < Math.abs(textRect.bottom)) {
                bottomTextDescent = Math.abs(textRect.bottom);
            }
        }

        if (autoWidth) {
            // Widened to the widest label plus the width of its first character; an 80px label
            // starting with a 10px character gives 90px. It is left unchanged if it already fits.
            if (gridWidth < maxTextWidth) {
                gridWidth = (int) bottomTextPaint.measureText(maxText, 0, 1) + maxTextWidth;
            }

            if (sidePadding < maxTextWidth/2) {
                sidePadding = maxTextWidth/2;
            }
        }

        // X positions are fixed here, one per label with at least two, which is why labels must
        // precede data.
        computeXCoords(getHorizontalGridNum());
    }

    public void setFloatDataList(ArrayList<Float> dataList) {

        applyData(dataList, true);
    }

    public void setFilled(boolean filled) {
        this.filled = filled;
    }

    public void setDataTextList(ArrayList<String> dataTexts) {
        this.dataTexts = dataTexts;
    }

    /**
     * Integer input is converted to floats and plotted in integer mode, so default bubble text is
     * rounded.
     */
    public void setDataList(ArrayList<Integer> sourceList) {
        ArrayList<Float> dataList = new ArrayList<>();
        for (Integer integer : sourceList) {
            dataList.add((float) integer);
        }

        applyData(dataList, false);
    }

    /**
     * Replaces the plotted values, recomputes scale and layout, and schedules the animation and a
     * redraw; the list is kept, not copied here.
     */
    public void applyData(ArrayList<Float> dataList, boolean floatMode) {
        selectedPoint = null;
        this.floatMode = floatMode;
        this.dataValues = dataList;

        // Every value needs a label column; with fewer labels, computePoints would read past
        // xCoords.
        if (dataList.size() > bottomTexts.size()) {
            throw new RuntimeException("chart.LineView error: dataList.size() > bottomTextList.size() !!!");
        }
        // Calculate the scale
        float maxValue = 0;
        if (scaleFromMax) {
            for (Float value : dataList) {
                if (maxValue < value) {
                    maxValue = value;
                }
            }
        }

        // Smallest power of ten that a tenth of the maximum does not exceed. For a maximum of 250,
        // 25 moves the unit from 1 to 10 to 100, then stops because 25 is not above 100.
        scaleUnit = 1;
        while (maxValue / 10 > scaleUnit) {
            scaleUnit *= 10;
        }
        // Recomputes the y grid and dot targets against the current height.
        updateLayout();
        dirty = true;
        setMinimumWidth(0);
        postInvalidateOnAnimation();
    }

    private void updateLayout() {
        int verticalGridNum = getVerticalGridNum();
        computeYCoords(verticalGridNum);
        computePoints(verticalGridNum);
    }

    /**
     * Grid height in value units is the floor of the largest value plus gridStep, at least
     * minGridNum. For [3.5, 1.2], 4.5 floors to 4, so the top dot sits half a unit below the top.
     */
    private int getVerticalGridNum() {
        int verticalGridNum = minGridNum;
        if (dataValues != null && !dataValues.isEmpty()) {
            for (Float value : dataValues) {
                if (verticalGridNum < value + gridStep) {
                    verticalGridNum = (int) Math.floor(value + gridStep);
                }
            }
        }

        return verticalGridNum;
    }

    /**
     * Columns between labels, at least 1: 5 labels give 4, and 0 or 1 label gives 1.
     */
    private int getHorizontalGridNum() {
        return (bottomTexts.size() - 1 < 1) ? 1 : bottomTexts.size() - 1;
    }

    /**
     * One x per grid line: with sidePadding 40 and gridWidth 60, columns sit at 40, 100, 160 and
     * so on.
     */
    private void computeXCoords(int horizontalGridNum) {
        xCoords.clear();
        for (int i = 0; i < horizontalGridNum + 1; i++) {
            xCoords.add(sidePadding + i * gridWidth);
        }
    }

    /**
     * Evenly spaced lines from topPadding to the bottom of the plot area, which excludes label
     * height, descent, bottom padding and label area; integer division rounds each line down.
     */
    private void computeYCoords(int verticalGridNum) {
        yCoords.clear();

        for (int i = 0; i < verticalGridNum + 1; i++) {
            yCoords.add(topPadding + (viewHeight - topPadding - bottomTextHeight - plotPaddingBottom - labelAreaHeight - bottomTextDescent) * i / verticalGridNum);
        }
    }

    /**
     * Aligns points with dataValues by index and restarts the animation. Reads xCoords and
     * dataTexts at each index, so both must be at least as long as the data.
     */
    private void computePoints(int verticalGridNum)
    {
        if (dataValues != null && !dataValues.isEmpty()) {
            int oldSize = points.isEmpty() ? 0 : points.size();

            for (int i = 0; i < dataValues.size(); i++)
            {
                int toX = xCoords.get(i);
                float toY = toYCoord(dataValues.get(i), verticalGridNum);
                // Indices past the existing dots are new dots, which start at the top edge (y 0)
                // at their final x and fall into place.
                if (i > oldSize - 1)
                {
                    // new
                    points.add(new ChartPoint(toX, 0, toX, toY, dataValues.get(i), dataTexts.get(i), i));
                }
                else
                {
                    // update
                    ChartPoint point = points.get(i);
                    // Existing dots only get a new target; their current position is kept, so the
                    // animation runs from there.
                    point.update(toX, toY, dataValues.get(i), dataTexts.get(i), i);
                    points.set(i, point);
                }
            }

            // clip excess
            int overage = points.size() - dataValues.size();
            // When the new data is shorter, trailing dots are removed.
            for (int i = 0; i < overage; i++) {
                points.remove(points.size() - 1);
            }
        }

        // Any pending step is cancelled first so that only one animation chain runs at a time.
        removeCallbacks(animationRunnable);
        post(animationRunnable);
    }

    /**
     * Maps a value so the grid count sits at topPadding and 0 at the plot bottom. With topPadding
     * 30, plot height 200 and 4 units, 3.5 lands at 30 + 200*0.5/4 = 55.
     */
    private float toYCoord(float value, int verticalGridNum)
    {
        return topPadding + (viewHeight - topPadding - bottomTextHeight - plotPaddingBottom - labelAreaHeight - bottomTextDescent) * (verticalGridNum - value) / getVerticalGridNum();
    }

    /**
     * Reserves room above the highest dot for a bubble, both dot radii and 2 extra pixels.
     */
    private void updateTopPadding() {
        topPadding = getPopupHeight() + pointOuterRadius + pointInnerRadius + 2;
    }

    /**
     * One animation frame: it advances every dot one step, redraws, and reposts itself while any
     * dot is still moving.
     */
    private Runnable animationRunnable = new Runnable()
    {
        @Override
        public void run() {
            boolean settled = true;
            for (ChartPoint point : points)
            {
                point.animateStep();
                if (!point.isSettled())
                {
                    settled = false;
                }
            }
            if (!settled) {
                // Reposts every 25 ms until every dot has reached its target.
                postDelayed(this, 25);
            }

            // Invalidates on every frame, including the one where the last dot settles.
            invalidate();
        }
    };

    private final Point tempPoint = new Point();
    /**
     * Layer order is dashed base, then segments and drop lines, then dots, then bubbles, so each
     * layer covers the previous one.
     */
    @Override
    protected void onDraw(Canvas canvas){
        // check data
        if (dataValues == null || dataValues.isEmpty()){
            return;
        }

        drawBaseline(canvas);
        // draw graphic
        drawLines(canvas);

        // draw points
        drawPoints(canvas);

        // draw all popups
        float maxValue = Collections.max(dataValues);
        float minValue = Collections.min(dataValues);
        // Extremes are compared by exact equality with values from the same list, so every dot
        // holding the max or min is highlighted.
        for (ChartPoint point : points){
            if (popupMode == 1){
                drawPopup(canvas, point.value, point.label, point.fillPoint(tempPoint), (popupColor == Color.WHITE) ? lineColor : popupColor);
                // In mode 1 an extreme dot's bubble is drawn again over the plain one, in maxColor
                // or minColor.
                if (point.value == maxValue){
                    drawPopup(canvas, point.value, point.label, point.fillPoint(tempPoint), maxColor);
                }

                if (point.value == minValue)
                {
                    drawPopup(canvas, point.value, point.label, point.fillPoint(tempPoint), minColor);
                }
            }
            else if (popupMode == 2){
                if (point.value == maxValue)
                {
                    drawPopup(canvas, point.value, point.label, point.fillPoint(tempPoint), (popupColor == Color.WHITE) ? lineColor : popupColor);
                }

                if (point.value == minValue)
                {
                    drawPopup(canvas, point.value, point.label, point.fillPoint(tempPoint), (popupColor == Color.WHITE) ? lineColor : popupColor);
                }
            }
        }
    }

    /**
     * Draws one tinted speech-bubble nine-patch sized to the text, centered above the dot, with
     * the text drawn on it.
     */
    private void drawPopup(Canvas canvas, float value, String label, Point point, final int popupColor)
    {
        if (label == null || label.isEmpty()) {
            // Without a label the value becomes the text: 21.6 shows as 21.6ᵒ in float mode and
            // 22ᵒ otherwise.
            label = (floatMode ? String.valueOf(value) : String.valueOf(Math.round(value))) + "ᵒ";
        }
        boolean singleChar = label.length() == 1;
        // Single-character labels get an 8dp side inset instead of 5dp, giving a wider bubble.
        final int popupInsetHorizontal = DateUtils.dpToPx(getContext(),singleChar ? 8 : 5);

        int x = point.x;
        int y = point.y - DateUtils.dpToPx(getContext(),5); // above the dot, but leave a gap for the dot itself

        // figure out how big the popup needs to be
        Rect popupTextRect = new Rect();
        popupTextPaint.getTextBounds(label, 0, label.length(), popupTextRect);

        // The rect is centered on the dot horizontally, and popupArrow lifts its bottom above y so
        // the arrow part points at the dot.
        Rect popupRect = new Rect(x - popupTextRect.width()/2 - popupInsetHorizontal,
                                    y - popupTextRect.height() - popupPadding - popupInset*2 - popupArrow,
                                    x + popupTextRect.width()/2 + popupInsetHorizontal,
                                    y + popupInset - popupArrow + popupPaddingBottom);

        // draw the popup that looks like a talk bubble kinda thing
        NinePatchDrawable popup = (NinePatchDrawable) getResources().getDrawable(com.realtime.weatherforecast.radarweather.R.drawable.popup_white);
        // MULTIPLY tints the white nine-patch to the requested color.
        popup.setColorFilter(new PorterDuffColorFilter(popupColor, PorterDuff.Mode.MULTIPLY));
        popup.setBounds(popupRect);
        popup.draw(canvas);

        // draw the text on the popup
        canvas.drawText(label, x, y - popupPadding - popupArrow, popupTextPaint);
    }

    /**
     * Builds the same rect drawPopup uses, around a sample "9". Its height is text height +
     * popupPadding + 3*popupInset + popupPaddingBottom, because the arrow terms cancel.
     */
    private int getPopupHeight()
    {
        Rect textRect = new Rect();
        popupTextPaint.getTextBounds("9", 0, 1, textRect);
        Rect popupRect = new Rect(-textRect.width()/2,
                -textRect.height() - popupPadding - popupInset*2 - popupArrow,
                textRect.width()/2,
                popupInset - popupArrow + popupPaddingBottom);
        return popupRect.height();
    }

    /**
     * Each dot is a lineColor disc of the outer radius with a white center of the inner radius.
     */
    private void drawPoints(Canvas canvas) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);

        Paint centerPaint = new Paint(paint);
        centerPaint.setColor(Color.parseColor("#FFFFFF"));
        // draw the points on the line (and a colored border)
        if (points != null && !points.isEmpty()) {
            paint.setColor(lineColor);
            for (ChartPoint point : points)
            {
                canvas.drawCircle(point.x, point.y, pointOuterRadius, paint);
                canvas.drawCircle(point.x, point.y, pointInnerRadius, centerPaint);
            }
        }
    }

    private Path linePath = new Path();
    /**
     * Draws one segment per adjacent pair, resetting the shared path after each, plus a drop line
     * under every dot; with a single dot neither is drawn.
     */
    private void drawLines(Canvas canvas) {
        // set up the paint
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(DateUtils.dpToPx(getContext(),2));
        paint.setColor(lineColor);
        // span the points
        for (int i = 0; i < this.points.size() - 1; i++) {
            ChartPoint point = this.points.get(i);
            ChartPoint next = this.points.get(i + 1);
            linePath.moveTo(point.x, point.y);
            linePath.lineTo(next.x, next.y);
            canvas.drawPath(linePath, paint);

            linePath.reset();

            drawDropLine(canvas, point);

            // The loop visits only the left end of each pair, so the last dot's drop line is added
            // on the final pass.
            if (i == this.points.size() - 2) {
                drawDropLine(canvas, next);
            }
        }
    }

    private Context context;

    private void drawBaseline(Canvas canvas)
    {
        if (points != null && !points.isEmpty())
        {
            ChartPoint firstPoint = points.get(0);
            ChartPoint lastPoint = points.get(points.size() - 1);


            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setDither(true);
            paint.setColor(Color.WHITE);
            // The pattern is 3px dashes with 3px gaps, the same pattern the drop lines use.
            PathEffect pathEffect = new DashPathEffect(new float[]{3.0f, 3.0f, 3.0f, 3.0f}, 0.0f);
            paint.setPathEffect(pathEffect);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);

            Path path = new Path();
            // Dashed base runs from the first to the last dot, 16 (via DateUtils.dpToPx) above the
            // view bottom, where drop lines end.
            path.moveTo(firstPoint.x, viewHeight - DateUtils.dpToPx(context,16));
            path.lineTo(lastPoint.x, viewHeight - DateUtils.dpToPx(context,16));

            canvas.drawPath(path, paint);
        }
    }

    /**
     * Draws a vertical dashed white line from the dot's current position down to the baseline
     * level.
     */
    private void drawDropLine(Canvas canvas, ChartPoint point)
    {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(Color.WHITE);
        PathEffect pathEffect = new DashPathEffect(new float[]{3.0F, 3.0F, 3.0F, 3.0F}, 0.0F);
        paint.setPathEffect(pathEffect);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);

        Path path = new Path();
        path.moveTo(point.x, point.y);

        path.lineTo(point.x, viewHeight - DateUtils.dpToPx(context,16));
        canvas.drawPath(path, paint);
    }

    // ----------------------------------------------------------------------------------------
    // measuring

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int measuredWidth = measureWidth(widthMeasureSpec);
        // viewHeight must be stored before updateLayout, which derives every y position from it.
        viewHeight = measureHeight(heightMeasureSpec);
        updateLayout();
        setMeasuredDimension(measuredWidth, viewHeight);
    }

    private int measureWidth(int measureSpec) {
        int horizontalGridNum = getHorizontalGridNum();
        // Desired width covers every column plus side padding on both ends: 4 columns of 70 with
        // 46 padding ask for 372.
        return resolveDimension(measureSpec, gridWidth * horizontalGridNum + sidePadding * 2);
    }

    private int measureHeight(int measureSpec) {
        // Desired height is 0, so the chart gets height only from an EXACTLY spec; AT_MOST and
        // UNSPECIFIED yield 0.
        return resolveDimension(measureSpec, 0);
    }

    /**
     * EXACTLY takes the spec size, AT_MOST caps the desired size by it, and UNSPECIFIED takes the
     * desired size; desired 372 under AT_MOST 300 gives 300.
     */
    private int resolveDimension(int spec, int desired)
    {
        int result = desired;
        int specSize = MeasureSpec.getSize(spec);
        int specMode = MeasureSpec.getMode(spec);

        switch (specMode)
        {
            case MeasureSpec.UNSPECIFIED:
                result = desired;
                break;
            case MeasureSpec.AT_MOST:
                result = Math.min(desired, specSize);
                break;
            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
        }

        return result;
    }

    /**
     * Used to detect click events on line points.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            pressedPoint = findPointAt((int) event.getX(), (int) event.getY());
        } else if (event.getAction() == MotionEvent.ACTION_UP && pressedPoint != null) {
            // A press becomes a selection only if ACTION_DOWN hit a dot; the release position
            // itself is not checked.
            selectedPoint = pressedPoint;
            pressedPoint = null;
            postInvalidate();
        }
        // Returns true for every event so the view keeps receiving the gesture through ACTION_UP.
        return true;
    }

    /**
     * Hit-tests a square of half-width gridWidth/2 around each dot and returns the first hit in
     * list order. With gridWidth 70 that is 35px each way, so neighbouring squares just meet.
     */
    private ChartPoint findPointAt(int x, int y) {
        if (points.isEmpty()) {
            return null;
        }

        int radius = gridWidth / 2;
        Region region = new Region();
        for (ChartPoint point : points) {
            int px = point.x;
            int py = (int) point.y;

            region.set(px - radius, py - radius, px + radius, py + radius);

            if (region.contains(x, y)) {
                return point;
            }
        }
        return null;
    }

    /**
     * A dot with a current position (x, y) that animateStep moves toward (targetX, targetY), plus
     * the value and label its bubble shows.
     */
    class ChartPoint {

        int x;
        float y;
        float value;
        String label;
        int targetX;
        float targetY;
        /**
         * Pixels moved per animation frame on each axis.
         */
        int step = DateUtils.dpToPx(getContext(),18);
        int index;

        ChartPoint(int x, float y, int targetX, float targetY, float value, String label, int index) {

            this.x = x;
            this.y = y;
            this.index = index;
            update(targetX, targetY, value, label, index);
        }

        /**
         * Writes the current position into a caller-owned Point, truncating y, so onDraw can reuse
         * one instance for every bubble.
         */
        Point fillPoint(Point pointToFill) {

            pointToFill.set(x, (int) y);
            return pointToFill;
        }

        /**
         * Changes only the target and payload; the current position is untouched.
         */
        ChartPoint update(int targetX, float targetY, float value, String label, int index) {

            this.targetX = targetX;
            this.targetY = targetY;
            this.value = value;
            this.label = label;
            this.index = index;
            return this;
        }

        boolean isSettled() {
            return x == targetX && y == targetY;
        }

        void animateStep() {
            x = (int) approach(x, targetX, step);
            y = approach(y, targetY, step);
        }

        /**
         * Moves by gap toward target and snaps to it once within gap. From 0 toward 100 with gap
         * 45 this gives 45, then 100, because 90 is already within 45 of the target.
         */
        private float approach(float last, float target, int gap) {
            float newLast;
            if (last < target) {
                newLast = last + gap;
            } else if (last > target){
                newLast = last - gap;
            } else {
                newLast = last;
            }
            return Math.abs(target - newLast) < gap ? target : newLast;
        }
    }
}
