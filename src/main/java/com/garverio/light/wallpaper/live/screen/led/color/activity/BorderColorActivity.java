/*
 * Lets the user edit six border colour slots with a colour wheel plus lightness and alpha sliders,
 * and saves them to preferences only when confirmed. setupColors loads each slot from its stored
 * preference or a resource default into three parallel lists, then selects slot 0. Tapping a slot
 * calls selectColor, which moves the selection ring and loads that slot's colour into the picker.
 * Picker changes go into the selected slot in memory. The confirm button writes all slots under
 * their keys and closes the screen, while the back button leaves the preferences as they were.
 */
package com.garverio.light.wallpaper.live.screen.led.color.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garverio.light.wallpaper.live.screen.led.color.R;
import de.hdodenhof.circleimageview.CircleImageView;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorChangedListener;
import com.flask.colorpicker.slider.AlphaSlider;
import com.flask.colorpicker.slider.LightnessSlider;

import java.util.ArrayList;

import unnamed.BaseActivity;
import unnamed.PrefsHelper;

public class BorderColorActivity extends BaseActivity implements View.OnClickListener {
    
    public BorderColorActivity activity;
    public ImageView backButton;
    public ImageView selectColorButton;
    public CircleImageView colorView1;
    public CircleImageView colorView2;
    public CircleImageView colorView3;
    public CircleImageView colorView4;
    public CircleImageView colorView5;
    public CircleImageView colorView6;
    public TextView hexText;
    public TextView alphaText;
    public ColorPickerView colorPickerView;
    public LightnessSlider lightnessSlider;
    public AlphaSlider alphaSlider;
    
    /**
     * Parallel lists: slot i has its view at colorViews[i], its preference key at colorKeys[i] and
     * its current, possibly unsaved, colour at colorValues[i]. addColorSlot appends to all three
     * together, so the indexes stay aligned.
     */
    public ArrayList<CircleImageView> colorViews;
    public ArrayList<String> colorKeys;
    public ArrayList<Integer> colorValues;
    /**
     * Index into the parallel lists of the slot the picker is editing. The colour listener reads
     * it only once hasSelection is true, which selectColor sets.
     */
    public int selectedIndex;
    public boolean hasSelection = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_border_color);
        activity = this;
        
        // Order matters: the views must be found before setupColors loads them, and setupColors
        // runs before the listeners are attached, so the first selectColor(0) happens with no
        // colour listener registered yet.
        initViews();
        setupColors();
        setListeners();
    }

    public final void initViews() {
        backButton = findViewById(R.id.ivActyBack);
        selectColorButton = findViewById(R.id.ivSelectColor);
        colorPickerView = findViewById(R.id.color_picker_view);
        lightnessSlider = findViewById(R.id.v_lightness_slider);
        alphaSlider = findViewById(R.id.v_alpha_slider);
        hexText = findViewById(R.id.txtHexNo);
        alphaText = findViewById(R.id.txtAlphaNo);
        colorView1 = findViewById(R.id.llColor1);
        colorView2 = findViewById(R.id.llColor2);
        colorView3 = findViewById(R.id.llColor3);
        colorView4 = findViewById(R.id.llColor4);
        colorView5 = findViewById(R.id.llColor5);
        colorView6 = findViewById(R.id.llColor6);
    }
    
    @SuppressLint("NewApi")
    public final void setupColors() {
        // Only the value "CustomizeBorderActivity" fills the slots. The colorValues.get(0) calls
        // below need at least one slot in the lists.
        String whereFrom = getIntent().getStringExtra("Where");
        
        colorKeys = new ArrayList<>();
        colorValues = new ArrayList<>();
        colorViews = new ArrayList<>();
        
        switch (whereFrom) {
            case "CustomizeBorderActivity":
                addColorSlot(colorView1, "com.garverio.light.wallpaper.live.screen.led.color.BorderColor1", activity.getResources().getColor(R.color.Color1));
                addColorSlot(colorView2, "com.garverio.light.wallpaper.live.screen.led.color.BorderColor2", activity.getResources().getColor(R.color.Color2));
                addColorSlot(colorView3, "com.garverio.light.wallpaper.live.screen.led.color.BorderColor3", activity.getResources().getColor(R.color.Color3));
                addColorSlot(colorView4, "com.garverio.light.wallpaper.live.screen.led.color.BorderColor4", activity.getResources().getColor(R.color.Color4));
                addColorSlot(colorView5, "com.garverio.light.wallpaper.live.screen.led.color.BorderColor5", activity.getResources().getColor(R.color.Color5));
                addColorSlot(colorView6, "com.garverio.light.wallpaper.live.screen.led.color.BorderColor6", activity.getResources().getColor(R.color.Color6));
                break;
        }
        
        // Seeds the picker and both sliders with slot 0, so the screen opens on the first slot's
        // colour.
        colorPickerView.setInitialColor(colorValues.get(0), true);
        colorPickerView.setColor(colorValues.get(0), true);
        alphaSlider.setColor(colorValues.get(0));
        lightnessSlider.setColor(colorValues.get(0));
        
        selectColor(0);
    }

    public final void setListeners() {
        backButton.setOnClickListener(this);
        selectColorButton.setOnClickListener(this);
        colorView1.setOnClickListener(this);
        colorView2.setOnClickListener(this);
        colorView3.setOnClickListener(this);
        colorView4.setOnClickListener(this);
        colorView5.setOnClickListener(this);
        colorView6.setOnClickListener(this);

        colorPickerView.addOnColorChangedListener(new OnColorChangedListener() {
            @Override
            public void onColorChanged(int selectedColor) {
            }
        });
        
        // Each picker change is written only into the selected slot's view tint and colorValues.
        // Nothing reaches the preferences until saveColors, so leaving with back drops the edit.
        colorPickerView.addOnColorChangedListener(new OnColorChangedListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onColorChanged(int selectedColor) {
                if (hasSelection) {
                    colorViews.get(selectedIndex).setColorFilter(selectedColor);
                    colorValues.set(selectedIndex, selectedColor);
                    // %X prints the int as unsigned, so the alpha byte is kept. An opaque red,
                    // 0xFFFF0000, shows as #FFFF0000: eight digits, because the 06 width is only a
                    // minimum.
                    hexText.setText(String.format("#%06X", colorValues.get(selectedIndex)));
                    alphaText.setText(toPercent(Color.alpha(colorValues.get(selectedIndex))) + "%");
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Each slot view maps to a fixed index 0 to 5, which must match the order of the
        // addColorSlot calls in setupColors.
        int id = view.getId();
        
        if (id == R.id.ivActyBack) {
            onBackPressed();

        } else if (id == R.id.ivSelectColor) {
            saveColors();

        } else if (id == R.id.llColor1) {
            selectColor(0);

        } else if (id == R.id.llColor2) {
            selectColor(1);

        } else if (id == R.id.llColor3) {
            selectColor(2);

        } else if (id == R.id.llColor4) {
            selectColor(3);

        } else if (id == R.id.llColor5) {
            selectColor(4);

        } else if (id == R.id.llColor6) {
            selectColor(5);
        }
    }
    
    public final void addColorSlot(CircleImageView colorView, String preferenceKey, int defaultColor) {
        // A stored value wins over the resource default, so a slot shows the colour saveColors
        // last wrote under the same key.
        if (PrefsHelper.contains(activity, preferenceKey)) {
            colorView.setColorFilter(PrefsHelper.getInt(activity, preferenceKey));
            colorValues.add(PrefsHelper.getInt(activity, preferenceKey));
            
        } else {
            colorView.setColorFilter(defaultColor);
            colorValues.add(defaultColor);
        }
        
        colorViews.add(colorView);
        colorKeys.add(preferenceKey);
    }
    
    // Converts a 0-255 alpha value to a percentage.
    public final int toPercent(int alpha) {
        return alpha * 100 / 255;
    }
    
    @SuppressLint({"NewApi", "SetTextI18n"})
    public final void selectColor(int index) {
        // Views are compared by reference, so only the view at index gets the selection ring and
        // the others lose it. That slot's colour is then pushed into the picker, both sliders and
        // the hex and alpha labels.
        for (int i = 0; i < colorViews.size(); i++) {
            if (colorViews.get(i) == colorViews.get(index)) {
                hasSelection = true;
                selectedIndex = i;
                colorViews.get(i).setBorderColor(activity.getResources().getColor(R.color.ColorSelectedBorder));
                colorPickerView.setInitialColor(colorValues.get(i), true);
                colorPickerView.setColor(colorValues.get(i), true);
                alphaSlider.setColor(colorValues.get(i));
                lightnessSlider.setColor(colorValues.get(i));
                hexText.setText(String.format("#%06X", colorValues.get(i)));
                alphaText.setText(toPercent(Color.alpha(colorValues.get(i))) + "%");
            } else {
                // A transparent border colour hides the ring.
                colorViews.get(i).setBorderColor(Color.TRANSPARENT);
            }
        }
    }
    
    /**
     * Persists every slot, touched or not, under its own key, then shows a toast and closes the
     * screen.
     */
    public final void saveColors() {
        for (int i = 0; i < colorValues.size(); i++) {
            PrefsHelper.putInt(activity, colorKeys.get(i), colorValues.get(i));
        }
        
        Toast.makeText(activity, getResources().getString(R.string.colorChange), Toast.LENGTH_SHORT).show();
        onBackPressed();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
