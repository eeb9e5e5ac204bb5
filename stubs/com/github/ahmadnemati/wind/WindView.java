// Stand-in for AhmadNemati's WindView, com.github.ahmadnemati.wind.WindView (library not served
// here); only the members the app's wind/pressure view calls, written from its callers. It draws
// a windmill whose blades turn (between start() and stop()) faster with more wind, the wind label,
// speed, unit and direction, and the pressure label, value and unit with the trend arrow.
package com.github.ahmadnemati.wind;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.ahmadnemati.wind.enums.TrendType;

import java.text.DecimalFormat;

public class WindView extends View {

    private static final long FRAME_MS = 40;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final DecimalFormat numberFormat = new DecimalFormat("#0.##");
    private final float density = getResources().getDisplayMetrics().density;

    private String windText = "";
    private String windDirectionText = "";
    private String windSpeedUnit = "";
    private float windSpeed;
    private String barometerText = "";
    private String pressureUnit = "";
    private float pressure;
    private TrendType trendType;

    private boolean running;
    private float bladeAngle;

    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            // One degree per frame for each unit of speed, so a still day leaves the blades still.
            bladeAngle = (bladeAngle + windSpeed) % 360f;
            invalidate();
            if (running) {
                postDelayed(this, FRAME_MS);
            }
        }
    };

    public WindView(Context context) {
        super(context);
    }

    public WindView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WindView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setWindText(String text) {
        windText = text;
        invalidate();
    }

    public void setWindDirectionText(String text) {
        windDirectionText = text;
        invalidate();
    }

    public void setWindSpeed(float speed) {
        windSpeed = speed;
        invalidate();
    }

    public void setWindSpeedUnit(String unit) {
        windSpeedUnit = unit;
        invalidate();
    }

    public void setBarometerText(String text) {
        barometerText = text;
        invalidate();
    }

    public void setPressure(float pressure) {
        this.pressure = pressure;
        invalidate();
    }

    public void setPressureUnit(String unit) {
        pressureUnit = unit;
        invalidate();
    }

    public void setTrendType(TrendType trendType) {
        this.trendType = trendType;
        invalidate();
    }

    /** Starts turning the blades; calling it again while they turn changes nothing. */
    public void start() {
        if (!running) {
            running = true;
            post(turn);
        }
    }

    public void stop() {
        running = false;
        removeCallbacks(turn);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth();
        float height = getHeight();
        float half = width / 2f;

        // Windmill in the left half: a pole and three blades around the hub.
        float radius = Math.min(half, height) * 0.28f;
        float hubX = half / 2f;
        float hubY = radius + 4f * density;
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3f * density);
        canvas.drawLine(hubX, hubY, hubX, hubY + radius * 1.6f, paint);
        paint.setStrokeWidth(2f * density);
        for (int i = 0; i < 3; i++) {
            double a = Math.toRadians(bladeAngle + i * 120f);
            canvas.drawLine(hubX, hubY, hubX + (float) (radius * Math.cos(a)),
                    hubY + (float) (radius * Math.sin(a)), paint);
        }

        float labelSize = 12f * density;
        float valueSize = 16f * density;
        float labelY = height - valueSize - 8f * density;
        float valueY = height - 6f * density;

        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(labelSize);
        canvas.drawText(windText, hubX, labelY, paint);
        canvas.drawText(barometerText, half + half / 2f, labelY, paint);

        paint.setTextSize(valueSize);
        canvas.drawText(numberFormat.format(windSpeed) + windSpeedUnit + windDirectionText, hubX, valueY, paint);
        String pressureValue = numberFormat.format(pressure) + pressureUnit;
        float pressureX = half + half / 2f;
        canvas.drawText(pressureValue, pressureX, valueY, paint);

        // The trend arrow stands after the pressure value, pointing up or down.
        if (trendType != null) {
            float size = 6f * density;
            float cx = pressureX + paint.measureText(pressureValue) / 2f + 2f * size;
            float cy = valueY - valueSize / 3f;
            float tip = trendType == TrendType.UP ? -size : size;
            path.reset();
            path.moveTo(cx, cy + tip);
            path.lineTo(cx - size, cy - tip);
            path.lineTo(cx + size, cy - tip);
            path.close();
            canvas.drawPath(path, paint);
        }
    }
}
