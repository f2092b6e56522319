/*
 * Edits the notch overlay settings: an on/off flag and five sliders for width, height, top radius,
 * bottom radius and bottom fullness, each saved through PrefsHelper under its own key on every
 * change. initState restores all of them before bindListeners runs, and initSeekBar sets the saved
 * progress before attaching its listener, so restoring never writes values back. Slider values are
 * stored as raw progress, with no scaling. As on the other settings screens, the visible icon of a
 * pair shows the on/off state and tapping it flips it, and a medium ad loads only when ads are
 * enabled and the device is online.
 */
package com.garverio.light.wallpaper.live.screen.led.color.activity;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.garverio.light.wallpaper.live.screen.led.color.R;

import unnamed.AdSize;
import unnamed.AppUtils;
import unnamed.AdLoader;
import unnamed.BaseActivity;
import unnamed.ConfigChecker;
import unnamed.PrefsHelper;

public class NotchSettingActivity extends BaseActivity implements View.OnClickListener {
    public NotchSettingActivity activity;
    public ImageView backButton, enableButton, disableButton;
    public SeekBar widthBar, heightBar, topRadiusBar, bottomRadiusBar, fullnessBar;
    public FrameLayout adContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On Lollipop and later the layout may draw behind the system bars; the flags are set
        // before setContentView so the first layout pass already uses them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

        this.setContentView(R.layout.activity_notch_setting);
        this.activity = this;
        this.initViews();
        this.initState();
        this.bindListeners();

        this.adContainer = findViewById(R.id.fl_adplaceholder);
        if (new ConfigChecker(activity).isAdsEnabled()) {
            if (AppUtils.isNetworkConnected(activity)) {
                new AdLoader(activity).load(AdSize.Medium, adContainer, null, true, false, b -> {
                    return null;
                }, () -> {
                    return null;
                });
            }
        }
    }

    public final void initViews() {
        this.backButton = this.findViewById(R.id.ivActyBack);
        this.disableButton = this.findViewById(R.id.ivNotchDisable);
        this.enableButton = this.findViewById(R.id.ivNotchEnable);
        this.widthBar = this.findViewById(R.id.sbNotchWidth);
        this.heightBar = this.findViewById(R.id.sbNotchHeight);
        this.topRadiusBar = this.findViewById(R.id.sbNotchTopRadius);
        this.bottomRadiusBar = this.findViewById(R.id.sbNotchBottomRadius);
        this.fullnessBar = this.findViewById(R.id.sbNotchFullness);
    }

    public final void initState() {
        // A missing key is treated as off, the same as a stored false.
        if (PrefsHelper.contains(this.activity, "com.garverio.light.wallpaper.live.screen.led.color.IsNotchEnable") && PrefsHelper.getBoolean(this.activity, "com.garverio.light.wallpaper.live.screen.led.color.IsNotchEnable")) {
            this.disableButton.setVisibility(View.INVISIBLE);
            this.enableButton.setVisibility(View.VISIBLE);
        } else {
            this.disableButton.setVisibility(View.VISIBLE);
            this.enableButton.setVisibility(View.INVISIBLE);
        }

        this.initSeekBar(this.widthBar, "com.garverio.light.wallpaper.live.screen.led.color.NotchWidth");
        this.initSeekBar(this.heightBar, "com.garverio.light.wallpaper.live.screen.led.color.NotchHeight");
        this.initSeekBar(this.topRadiusBar, "com.garverio.light.wallpaper.live.screen.led.color.NotchTopRadius");
        this.initSeekBar(this.bottomRadiusBar, "com.garverio.light.wallpaper.live.screen.led.color.NotchBottomRadius");
        // The fullness bar is saved under the NotchBottomFullness key.
        this.initSeekBar(this.fullnessBar, "com.garverio.light.wallpaper.live.screen.led.color.NotchBottomFullness");
    }

    public final void bindListeners() {
        this.backButton.setOnClickListener(this);
        this.disableButton.setOnClickListener(this);
        this.enableButton.setOnClickListener(this);
    }

    public final void initSeekBar(SeekBar seekBar, String key) {
        // Progress and stored value are the same number: a bar at 40 stores 40, and a stored 40
        // puts the bar back at 40.
        seekBar.setProgress(PrefsHelper.getInt(this.activity, key));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Written on every step of a drag, not only when the touch ends.
                PrefsHelper.putInt(getActivity(), key, progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rechecked on each resume, so ads turned off after onCreate still hide the container.
        if (!new ConfigChecker(activity).isAdsEnabled()) {
            adContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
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

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // ivNotchDisable is the icon shown while the notch is off: tapping it stores true and
            // swaps the icons, and ivNotchEnable does the reverse.
            case R.id.ivNotchDisable:
                PrefsHelper.putBoolean(this.activity, "com.garverio.light.wallpaper.live.screen.led.color.IsNotchEnable", true);
                this.disableButton.setVisibility(View.INVISIBLE);
                this.enableButton.setVisibility(View.VISIBLE);
                break;

            case R.id.ivNotchEnable:
                PrefsHelper.putBoolean(this.activity, "com.garverio.light.wallpaper.live.screen.led.color.IsNotchEnable", false);
                this.disableButton.setVisibility(View.VISIBLE);
                this.enableButton.setVisibility(View.INVISIBLE);
                break;

            case R.id.ivActyBack:
                this.onBackPressed();
                break;
        }

    }

    public NotchSettingActivity getActivity() {
        return this.activity;
    }
}
