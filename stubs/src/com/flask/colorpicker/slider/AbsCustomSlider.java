// Stand-in for QuadFlask's colour picker (com.github.QuadFlask:colorpicker), which no Maven registry serves.
package com.flask.colorpicker.slider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.flask.colorpicker.ColorPickerView;

/** A horizontal bar with a handle; dragging it sets a value from 0 (left) to 1 (right). */
public abstract class AbsCustomSlider extends View {
    protected ColorPickerView colorPicker;
    protected int color = Color.WHITE;
    private float value = 1f;
    private final Paint barPaint = new Paint();
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AbsCustomSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        handlePaint.setStyle(Paint.Style.STROKE);
        handlePaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        handlePaint.setColor(Color.WHITE);
    }

    public void setColorPicker(ColorPickerView colorPicker) {
        this.colorPicker = colorPicker;
    }

    public void setColor(int color) {
        this.color = color;
        value = valueOf(color);
        invalidate();
    }

    protected abstract float valueOf(int color);

    protected abstract int[] barColors();

    protected abstract void onValueChanged(float value);

    private float handleRadius() {
        return getHeight() / 3f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = handleRadius();
        barPaint.setShader(new LinearGradient(r, 0, getWidth() - r, 0, barColors(), null, Shader.TileMode.CLAMP));
        canvas.drawRect(r, getHeight() / 4f, getWidth() - r, getHeight() * 3 / 4f, barPaint);
        canvas.drawCircle(r + value * (getWidth() - 2 * r), getHeight() / 2f, r, handlePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            float r = handleRadius();
            value = Math.max(0f, Math.min(1f, (event.getX() - r) / (getWidth() - 2 * r)));
            invalidate();
            if (colorPicker != null) {
                onValueChanged(value);
            }
        }
        return true;
    }
}
