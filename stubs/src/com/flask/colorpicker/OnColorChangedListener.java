// Stand-in for QuadFlask's colour picker (com.github.QuadFlask:colorpicker), which no Maven registry serves.
package com.flask.colorpicker;

/** Told the picked colour each time the wheel or one of its sliders moves. */
public interface OnColorChangedListener {
    void onColorChanged(int selectedColor);
}
