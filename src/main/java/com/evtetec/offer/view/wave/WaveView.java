/*
 * Draws a water effect: onDraw clips to a centred circle when asked, fills two sine-wave paths in
 * two colours, then strokes a border outside the clip. The ratio setters redraw only when the
 * value actually changes, so an animator can call them every frame at little cost. Each wave spans
 * exactly one period across the view's width. Its height comes from the water level, and its
 * sideways offset from the shift ratio.
 */
package com.evtetec.offer.view.wave;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Two sine waves of water, a darker one behind a lighter one, filling a square or a circle up to
 * the water level. WaveController animates the ratios.
 */
public class WaveView extends View {

    public enum ShapeType {
        CIRCLE,
        SQUARE
    }

    private static final float DEFAULT_AMPLITUDE_RATIO = 0.05f;
    private static final float DEFAULT_WATER_LEVEL_RATIO = 0.5f;

    private final Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * One Path is shared by both waves; drawWave resets it before tracing.
     */
    private final Path path = new Path();

    private float amplitudeRatio = DEFAULT_AMPLITUDE_RATIO;
    private float waterLevelRatio = DEFAULT_WATER_LEVEL_RATIO;
    private float waveShiftRatio = 0f;
    private int behindWaveColor = 0x2881D3F8;
    private int frontWaveColor = 0x3C81D3F8;
    private ShapeType shapeType = ShapeType.CIRCLE;
    private boolean showWave = true;

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        wavePaint.setStyle(Paint.Style.FILL);
        borderPaint.setStyle(Paint.Style.STROKE);
        // A width of 0 means no border: onDraw strokes only when the width is above 0.
        borderPaint.setStrokeWidth(0);
    }

    public void setBorder(int width, int color) {
        borderPaint.setStrokeWidth(width);
        borderPaint.setColor(color);
        invalidate();
    }

    public void setShapeType(ShapeType shapeType) {
        this.shapeType = shapeType;
        invalidate();
    }

    public void setWaveColor(int behindWaveColor, int frontWaveColor) {
        this.behindWaveColor = behindWaveColor;
        this.frontWaveColor = frontWaveColor;
        invalidate();
    }

    public float getWaveShiftRatio() {
        return waveShiftRatio;
    }

    /**
     * Shifts the waves sideways, 0 to 1 of a wave length.
     */
    public void setWaveShiftRatio(float waveShiftRatio) {
        // A value equal to the current one does not invalidate.
        if (this.waveShiftRatio != waveShiftRatio) {
            this.waveShiftRatio = waveShiftRatio;
            invalidate();
        }
    }

    public float getWaterLevelRatio() {
        return waterLevelRatio;
    }

    /**
     * The water level, 0 empty to 1 full.
     */
    public void setWaterLevelRatio(float waterLevelRatio) {
        if (this.waterLevelRatio != waterLevelRatio) {
            this.waterLevelRatio = waterLevelRatio;
            invalidate();
        }
    }

    public float getAmplitudeRatio() {
        return amplitudeRatio;
    }

    /**
     * The wave height as a share of the view height.
     */
    public void setAmplitudeRatio(float amplitudeRatio) {
        if (this.amplitudeRatio != amplitudeRatio) {
            this.amplitudeRatio = amplitudeRatio;
            invalidate();
        }
    }

    public boolean isShowWave() {
        return showWave;
    }

    public void setShowWave(boolean showWave) {
        this.showWave = showWave;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // A zero size draws nothing; drawWave would otherwise divide by a zero width.
        if (!showWave || width == 0 || height == 0) {
            return;
        }
        // save and restore limit the circle clip to the waves, so the border drawn afterwards is
        // not clipped.
        canvas.save();
        if (shapeType == ShapeType.CIRCLE) {
            Path clip = new Path();
            // The radius is half the smaller side. In a non-square view, the strips beyond the
            // circle stay empty.
            clip.addCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, Path.Direction.CW);
            canvas.clipPath(clip);
        }
        // The wave behind is shifted a quarter length against the one in front.
        drawWave(canvas, width, height, behindWaveColor, waveShiftRatio + 0.25f);
        drawWave(canvas, width, height, frontWaveColor, waveShiftRatio);
        canvas.restore();
        if (borderPaint.getStrokeWidth() > 0) {
            if (shapeType == ShapeType.CIRCLE) {
                // The radius is pulled in by half the stroke so the ring stays inside the view.
                // For example, a 200 px view with a 10 px border gets radius 95, and the stroke
                // covers 90 to 100.
                canvas.drawCircle(width / 2f, height / 2f, (Math.min(width, height) - borderPaint.getStrokeWidth()) / 2f, borderPaint);
            } else {
                // Insetting by half the stroke keeps the whole border line inside the view's
                // bounds.
                float half = borderPaint.getStrokeWidth() / 2f;
                canvas.drawRect(half, half, width - half, height - half, borderPaint);
            }
        }
    }

    private void drawWave(Canvas canvas, int width, int height, int color, float shift) {
        // For example, height 200 with amplitude ratio 0.05 gives 10 px, and level ratio 0.5 gives
        // y 100, so the crests swing between 90 and 110.
        float amplitude = height * amplitudeRatio;
        float level = height * (1f - waterLevelRatio);
        // Makes x from 0 to width cover one full 2π period.
        double omega = 2 * Math.PI / width;
        path.reset();
        // The path starts at the bottom-left, traces the surface, goes down to the bottom-right
        // and closes, so the fill covers everything below the wave.
        path.moveTo(0, height);
        for (int x = 0; x <= width; x += 4) {
            // A shift of 1 moves the wave a whole period. Since y grows downward, a positive sine
            // lowers the surface below the level.
            float y = (float) (level + amplitude * Math.sin(omega * x + 2 * Math.PI * shift));
            path.lineTo(x, y);
        }
        path.lineTo(width, height);
        path.close();
        wavePaint.setColor(color);
        canvas.drawPath(path, wavePaint);
    }
}
