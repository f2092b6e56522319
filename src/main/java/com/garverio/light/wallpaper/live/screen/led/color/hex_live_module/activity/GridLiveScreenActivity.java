/*
 * Settings screen for the hex-grid live wallpaper, with three on/off effects (touch response,
 * rain, shading) and two sliders (edge size, shape size), all kept in PrefsHelper under fixed
 * keys. A button opens the system live wallpaper screen for HexGridWallpaperService. onCreate
 * stores the activity reference, then runs initViews, initState and setListeners in that order,
 * since each step uses what the previous one set. initState shows the saved flags and restores the
 * sliders, after which each click in onClick writes the new flag straight to preferences. Touch
 * and rain can be switched on only while the stored shading flag is true; otherwise an alert is
 * shown.
 */
package com.garverio.light.wallpaper.live.screen.led.color.hex_live_module.activity;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.garverio.light.wallpaper.live.screen.led.color.R;
import com.garverio.light.wallpaper.live.screen.led.color.hex_live_module.service.HexGridWallpaperService;

import unnamed.AppUtils;
import unnamed.BaseActivity;
import unnamed.ConfigChecker;
import unnamed.GiftAnimator;
import unnamed.PrefsHelper;

public class GridLiveScreenActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set to this in onCreate. Every preference read and write and the alert dialog use it as
     * their context, so it must be set before initState runs.
     */
    public GridLiveScreenActivity activity;

    public ImageView ivBack;

    public ImageView ivTouchHexDisable;

    public ImageView ivTouchHexEnable;

    public ImageView ivRainHexDisable;

    public ImageView ivRainHexEnable;

    public ImageView ivShadingHexDisable;

    public ImageView ivShadingHexEnable;

    /**
     * Row views carry a tag of "unlock" (on) or "lock" (off), which onClick reads and rewrites.
     */
    public ConstraintLayout clShadingHex;

    public ConstraintLayout clTouchHex;

    public ConstraintLayout clRainHex;

    /**
     * Edge-size slider, stored under EdgeSizeHex and held at 1 or above.
     */
    public SeekBar sbEdgeHex;

    /**
     * Shape-size slider, stored under ShapeSizeHex and held at 10 or above.
     */
    public SeekBar sbSizeHex;

    public ConstraintLayout clSetWallpaper;
    public View giftview;

    /**
     * Lets the anonymous seek bar listener reach the activity field.
     */
    public static GridLiveScreenActivity getActivity(GridLiveScreenActivity gridLiveScreenActivity) {
        return gridLiveScreenActivity.activity;
    }

    /**
     * Restores the saved value for `key`, then saves every change. Values at or below `minValue`
     * snap up to it. For example, with minValue 10, dragging to 7 sets the bar to 10 and stores
     * 10, so the stored value is never below `minValue`.
     */
    public final void setupSeekBar(SeekBar seekBar, String key, int minValue) {
        // Progress is restored before the listener is attached, so the restore does not write the
        // value back.
        seekBar.setProgress(PrefsHelper.getInt(this.activity, key));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // A progress equal to minValue also goes to the else branch, which sets and stores
                // minValue unchanged.
                if (minValue < progress) {
                    PrefsHelper.putInt(GridLiveScreenActivity.getActivity(GridLiveScreenActivity.this), key, progress);
                } else {
                    seekBar.setProgress(minValue);
                    PrefsHelper.putInt(GridLiveScreenActivity.getActivity(GridLiveScreenActivity.this), key, minValue);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
    }

    /**
     * `enableIcon` is shown when the flag is on, and `disableIcon` when it is off. A missing key
     * counts as on.
     */
    public final void updateToggleState(String key, ImageView enableIcon, ImageView disableIcon) {
        if (PrefsHelper.getBoolean(this.activity, key, true)) {
            enableIcon.setVisibility(View.VISIBLE);
            disableIcon.setVisibility(View.INVISIBLE);
        } else {
            disableIcon.setVisibility(View.VISIBLE);
            enableIcon.setVisibility(View.INVISIBLE);
        }
    }

    public final void showShadingAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        builder.setTitle("Alert");
        builder.setMessage("Please turn on shading animation first!");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        // Not cancelable, so only the OK button closes the dialog.
        builder.setCancelable(false);
        builder.create().show();
    }

    public final void initViews() {
        this.ivBack = (ImageView) findViewById(R.id.ivActyBack);
        this.ivTouchHexDisable = (ImageView) findViewById(R.id.ivTouchHexDisable);
        this.ivTouchHexEnable = (ImageView) findViewById(R.id.ivTouchHexEnable);
        this.ivRainHexDisable = (ImageView) findViewById(R.id.ivRainHexDisable);
        this.ivRainHexEnable = (ImageView) findViewById(R.id.ivRainHexEnable);
        this.ivShadingHexDisable = (ImageView) findViewById(R.id.ivShadingHexDisable);
        this.ivShadingHexEnable = (ImageView) findViewById(R.id.ivShadingHexEnable);
        this.clShadingHex = (ConstraintLayout) findViewById(R.id.clShadingHex);
        this.clRainHex = (ConstraintLayout) findViewById(R.id.clRainHex);
        this.clTouchHex = (ConstraintLayout) findViewById(R.id.clTouchHex);
        this.sbEdgeHex = (SeekBar) findViewById(R.id.sbEdgeHex);
        this.sbSizeHex = (SeekBar) findViewById(R.id.sbSizeHex);
        this.clSetWallpaper = (ConstraintLayout) findViewById(R.id.clSetWallpaper);
    }

    /**
     * Only the icons are set here. The row tags that onClick reads are not changed by this method.
     */
    public final void initState() {
        updateToggleState("com.garverio.light.wallpaper.live.screen.led.color.RespondTouchHex", this.ivTouchHexEnable, this.ivTouchHexDisable);
        updateToggleState("com.garverio.light.wallpaper.live.screen.led.color.RainEffectHex", this.ivRainHexEnable, this.ivRainHexDisable);
        updateToggleState("com.garverio.light.wallpaper.live.screen.led.color.ShadingAnimHex", this.ivShadingHexEnable, this.ivShadingHexDisable);
        // The minimums passed here are the floors that setupSeekBar enforces.
        setupSeekBar(this.sbEdgeHex, "com.garverio.light.wallpaper.live.screen.led.color.EdgeSizeHex", 1);
        setupSeekBar(this.sbSizeHex, "com.garverio.light.wallpaper.live.screen.led.color.ShapeSizeHex", 10);
    }

    /**
     * Both the rows and the individual icons get this listener, and onClick handles them in
     * separate cases.
     */
    public final void setListeners() {
        this.clSetWallpaper.setOnClickListener(this);
        this.ivTouchHexDisable.setOnClickListener(this);
        this.ivBack.setOnClickListener(this);
        this.ivTouchHexEnable.setOnClickListener(this);
        this.ivRainHexDisable.setOnClickListener(this);
        this.ivRainHexEnable.setOnClickListener(this);
        this.ivShadingHexDisable.setOnClickListener(this);
        this.ivShadingHexEnable.setOnClickListener(this);
        this.clShadingHex.setOnClickListener(this);
        this.clRainHex.setOnClickListener(this);
        this.clTouchHex.setOnClickListener(this);
    }

    /**
     * On API 16 and above, opens the system preview with this app's hex-grid service preselected.
     * Older devices get the generic live wallpaper chooser. Any failure to start either is routed
     * to AppUtils.showWallpaperError.
     */
    public final void openWallpaperChooser() {
        try {
            Intent intent = new Intent();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                intent.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(this.activity, HexGridWallpaperService.class));
            } else {
                intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        } catch (Exception unused) {
            AppUtils.showWallpaperError(this.activity);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Two kinds of toggle share this switch. Row clicks decide on the row's tag, while icon clicks
     * act on the clicked icon and leave every tag as it was.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.clRainHex:
                // Turning rain off has no condition. Turning it on first reads the stored shading
                // flag.
                if (this.clRainHex.getTag().equals("unlock")) {
                    this.ivRainHexDisable.setVisibility(View.VISIBLE);
                    this.ivRainHexEnable.setVisibility(View.INVISIBLE);
                    this.clRainHex.setTag("lock");
                    PrefsHelper.putBoolean(this.activity, "com.garverio.light.wallpaper.live.screen.led.color.RainEffectHex", false);
                    return;
                }
                // The shading check reads preferences, not the shading row's tag, so it follows
                // whichever path last wrote that flag.
                if (PrefsHelper.getBoolean(this.activity, "com.garverio.light.wallpaper.live.screen.led.color.ShadingAnimHex")) {
                    this.ivRainHexEnable.setVisibility(View.VISIBLE);
                    this.ivRainHexDisable.setVisibility(View.INVISIBLE);
                    PrefsHelper.putBoolean(this.activity, "com.garverio.light.wallpaper.live.screen.led.color.RainEffectHex", true);
                    this.clRainHex.setTag("unlock");
                } else {
                    showShadingAlert();
                }
                return;
            case R.id.clSetWallpaper:
                openWallpaperChooser();
                return;
            case R.id.clShadingHex:
                // Turning shading off also clears touch and rain in the icons, the row tags and the
                // preferences, so neither stays on without shading.
                if (this.clShadingHex.getTag().equals("unlock")) {
                    this.ivShadingHexDisable.setVisibility(View.VISIBLE);
                    this.ivShadingHexEnable.setVisibility(View.INVISIBLE);
                    PrefsHelper.putBoolean(this.activity, "com.garverio.light.wallpaper.live.screen.led.color.ShadingAnimHex", false);
                    this.ivTouchHexDisable.setVisibility(View.VISIBLE);
                    this.ivTouchHexEnable.setVisibility(View.INVISIBLE);
                    PrefsHelper.putBoolean(this.activity, "com.garverio.light.wallpaper.live.screen.led.color.RespondTouchHex", false);
                    this.ivRainHexDisable.setVisibility(View.VISIBLE);
                    this.ivRainHexEnable.setVisibility(View.INVISIBLE);
                    this.clShadingHex.setTag("lock");
                    this.clTouchHex.setTag("lock");
                    this.clRainHex.setTag("lock");
                    PrefsHelper.putBoolean(this.activity, "com.garverio.light.wallpaper.live.screen.led.color.RainEffectHex", false);
                    return;
                }
                // Turning shading back on does not restore touch or rain; each must be switched on
                // again.
                this.ivShadingHexEnable.setVisibility(View.VISIBLE);
                this.ivShadingHexDisable.setVisibility(View.INVISIBLE);
                this.clShadingHex.setTag("unlock");
                PrefsHelper.putBoolean(this.activity, "com.garverio.light.wallpaper.live.screen.led.color.ShadingAnimHex", true);
                return;
            // Same pattern as the rain row: switching off always succeeds, and switching on
            // requires the stored shading flag.
            case R.id.clTouchHex:
                if (this.clTouchHex.getTag().equals("unlock")) {
                    this.ivTouchHexDisable.setVisibility(View.VISIBLE);
                    this.ivTouchHexEnable.setVisibility(View.INVISIBLE);
                    this.clTouchHex.setTag("lock");
                    PrefsHelper.putBoolean(this.activity, "com.garverio.light.wallpaper.live.screen.led.color.RespondTouchHex", false);
                    return;
                }
                if (PrefsHelper.getBoolean(this.activity, "com.garverio.light.wallpaper.live.screen.led.color.ShadingAnimHex")) {
                    this.ivTouchHexEnable.setVisibility(View.VISIBLE);
                    this.ivTouchHexDisable.setVisibility(View.INVISIBLE);
                    PrefsHelper.putBoolean(this.activity, "com.garverio.light.wallpaper.live.screen.led.color.RespondTouchHex", true);
                    this.clTouchHex.setTag("unlock");
                } else {
                    showShadingAlert();
                }
                return;
            case R.id.ivActyBack:
                onBackPressed();
                return;
            // Clicking rain's off icon asks to turn rain on, so it is gated on shading like the
            // row click.
            case R.id.ivRainHexDisable:
                if (PrefsHelper.getBoolean(this.activity, "com.garverio.light.wallpaper.live.screen.led.color.ShadingAnimHex")) {
                    this.ivRainHexEnable.setVisibility(View.VISIBLE);
                    this.ivRainHexDisable.setVisibility(View.INVISIBLE);
                    PrefsHelper.putBoolean(this.activity, "com.garverio.light.wallpaper.live.screen.led.color.RainEffectHex", true);
                    return;
                }
                showShadingAlert();
                return;
            // The on icon turns shading off and clears touch here, then falls through into the
            // next case, which clears rain. A return at the end of this case would leave rain on
            // without shading.
            case R.id.ivShadingHexEnable:
                this.ivShadingHexDisable.setVisibility(View.VISIBLE);
                this.ivShadingHexEnable.setVisibility(View.INVISIBLE);
                PrefsHelper.putBoolean(this.activity, "com.garverio.light.wallpaper.live.screen.led.color.ShadingAnimHex", false);
                this.ivTouchHexDisable.setVisibility(View.VISIBLE);
                this.ivTouchHexEnable.setVisibility(View.INVISIBLE);
                PrefsHelper.putBoolean(this.activity, "com.garverio.light.wallpaper.live.screen.led.color.RespondTouchHex", false);
                // Turning shading off also turns rain off
            case R.id.ivRainHexEnable:
                this.ivRainHexDisable.setVisibility(View.VISIBLE);
                this.ivRainHexEnable.setVisibility(View.INVISIBLE);
                PrefsHelper.putBoolean(this.activity, "com.garverio.light.wallpaper.live.screen.led.color.RainEffectHex", false);
                return;
            // Turning shading on through its icon changes only the shading flag and icons.
            case R.id.ivShadingHexDisable:
                this.ivShadingHexEnable.setVisibility(View.VISIBLE);
                this.ivShadingHexDisable.setVisibility(View.INVISIBLE);
                PrefsHelper.putBoolean(this.activity, "com.garverio.light.wallpaper.live.screen.led.color.ShadingAnimHex", true);
                return;
            // Clicking touch's off icon asks to turn touch on and, like the row, needs the stored
            // shading flag.
            case R.id.ivTouchHexDisable:
                if (PrefsHelper.getBoolean(this.activity, "com.garverio.light.wallpaper.live.screen.led.color.ShadingAnimHex")) {
                    this.ivTouchHexEnable.setVisibility(View.VISIBLE);
                    this.ivTouchHexDisable.setVisibility(View.INVISIBLE);
                    PrefsHelper.putBoolean(this.activity, "com.garverio.light.wallpaper.live.screen.led.color.RespondTouchHex", true);
                    return;
                }
                showShadingAlert();
                return;
            // Turning touch off through its icon has no condition.
            case R.id.ivTouchHexEnable:
                this.ivTouchHexDisable.setVisibility(View.VISIBLE);
                this.ivTouchHexEnable.setVisibility(View.INVISIBLE);
                PrefsHelper.putBoolean(this.activity, "com.garverio.light.wallpaper.live.screen.led.color.RespondTouchHex", false);
                return;
            default:
                return;
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Assigned before the init calls because they read this field when calling PrefsHelper.
        this.activity = this;
        setContentView(R.layout.activity_grid_live_screen);
        // Order matters: initState and setListeners use the views that initViews finds.
        initViews();
        initState();
        setListeners();
        giftview = findViewById(R.id.include_gift);
        // The gift animation plays only when ads are configured on and the network is connected;
        // otherwise the gift view is left as laid out.
        if (new ConfigChecker(this).shouldShowAds() && AppUtils.isNetworkConnected(this)) {
            GiftAnimator.showGiftAnimation(this,
                    (LottieAnimationView) giftview.findViewById(R.id.main_la_gift),
                    (LottieAnimationView) giftview.findViewById(R.id.main_la_gift_blast));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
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
}
