// Stand-in for QuadFlask's colour picker (com.github.QuadFlask:colorpicker), which no Maven registry serves.
package com.flask.colorpicker.builder;

import android.content.DialogInterface;

/** Told the picked colour when the dialog's positive button is pressed. */
public interface ColorPickerClickListener {
    void onClick(DialogInterface d, int lastSelectedColor, Integer[] allColors);
}
