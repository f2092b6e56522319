// Stand-in for QuadFlask's colour picker (com.github.QuadFlask:colorpicker), which no Maven registry serves.
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.flask.colorpicker.slider.AlphaSlider;
import com.flask.colorpicker.slider.LightnessSlider;

import java.util.ArrayList;

/**
 * A colour wheel: the angle picks the hue, the distance from the centre the saturation. The
 * lightness and alpha come from the sliders named by the layout attributes lightnessSliderView
 * and alphaSliderView. Every change is reported to the colour-changed listeners.
 */
public class ColorPickerView extends View {
    /** The library's wheel looks; this stand-in draws one wheel for both. */
    public enum WHEEL_TYPE {
        FLOWER, CIRCLE
    }

    private final ArrayList<OnColorChangedListener> listeners = new ArrayList<>();
    private final float[] hsv = {0f, 0f, 1f};
    private int alpha = 255;
    private int lightnessSliderId;
    private int alphaSliderId;
    private LightnessSlider lightnessSlider;
    private AlphaSlider alphaSlider;
    private final Paint wheelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            if ("lightnessSliderView".equals(attrs.getAttributeName(i))) {
                lightnessSliderId = attrs.getAttributeResourceValue(i, 0);
            } else if ("alphaSliderView".equals(attrs.getAttributeName(i))) {
                alphaSliderId = attrs.getAttributeResourceValue(i, 0);
            }
        }
        markerPaint.setStyle(Paint.Style.STROKE);
        markerPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        markerPaint.setColor(Color.WHITE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (lightnessSliderId != 0) {
            lightnessSlider = getRootView().findViewById(lightnessSliderId);
            lightnessSlider.setColorPicker(this);
        }
        if (alphaSliderId != 0) {
            alphaSlider = getRootView().findViewById(alphaSliderId);
            alphaSlider.setColorPicker(this);
        }
    }

    public void addOnColorChangedListener(OnColorChangedListener listener) {
        listeners.add(listener);
    }

    /**
     * updateText is ignored in this stub, which has no colour text field; the library uses the
     * flag to refresh its hex colour edit text.
     */
    public void setInitialColor(int color, boolean updateText) {
        Color.colorToHSV(color, hsv);
        alpha = Color.alpha(color);
        updateSliders();
        invalidate();
    }

    public void setColor(int color, boolean updateText) {
        setInitialColor(color, updateText);
    }

    /** Called by the lightness slider, value 0..1. */
    public void setLightness(float lightness) {
        hsv[2] = lightness;
        if (alphaSlider != null) {
            alphaSlider.setColor(selectedColor());
        }
        colorChanged();
    }

    /** Called by the alpha slider, value 0..1. */
    public void setAlphaValue(float value) {
        alpha = Math.round(value * 255);
        colorChanged();
    }

    private int selectedColor() {
        return Color.HSVToColor(alpha, hsv);
    }

    private void updateSliders() {
        if (lightnessSlider != null) {
            lightnessSlider.setColor(selectedColor());
        }
        if (alphaSlider != null) {
            alphaSlider.setColor(selectedColor());
        }
    }

    private void colorChanged() {
        invalidate();
        for (OnColorChangedListener listener : listeners) {
            listener.onColorChanged(selectedColor());
        }
    }

    private float radius() {
        return Math.min(getWidth(), getHeight()) / 2f - markerPaint.getStrokeWidth() * 3;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            float dx = event.getX() - getWidth() / 2f;
            float dy = event.getY() - getHeight() / 2f;
            // The sweep gradient runs clockwise from the right, as atan2 does with y pointing down.
            hsv[0] = (float) ((Math.toDegrees(Math.atan2(dy, dx)) + 360) % 360);
            hsv[1] = Math.min(1f, (float) Math.hypot(dx, dy) / radius());
            updateSliders();
            colorChanged();
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float r = radius();
        wheelPaint.setShader(new SweepGradient(cx, cy, new int[]{Color.RED, Color.YELLOW, Color.GREEN,
                Color.CYAN, Color.BLUE, Color.MAGENTA, Color.RED}, null));
        canvas.drawCircle(cx, cy, r, wheelPaint);
        shadePaint.setShader(new RadialGradient(cx, cy, r, Color.WHITE, Color.TRANSPARENT, Shader.TileMode.CLAMP));
        canvas.drawCircle(cx, cy, r, shadePaint);
        wheelPaint.setShader(null);
        wheelPaint.setColor(Color.argb(Math.round((1 - hsv[2]) * 255), 0, 0, 0));
        canvas.drawCircle(cx, cy, r, wheelPaint);
        double angle = Math.toRadians(hsv[0]);
        canvas.drawCircle(cx + (float) Math.cos(angle) * hsv[1] * r, cy + (float) Math.sin(angle) * hsv[1] * r,
                markerPaint.getStrokeWidth() * 2, markerPaint);
    }
}
