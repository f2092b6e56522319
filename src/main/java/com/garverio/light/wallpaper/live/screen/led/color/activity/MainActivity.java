/*
 * Serves as the app's home screen. onCreate counts launches, registers for billing events,
 * preloads an interstitial when ads are on, builds the effect-picker dialog, binds views, seeds
 * default settings and starts fetching the two border lists through WallpaperCache. The order
 * matters: initViews reads views from effectDialog, so createWallpaperDialog must run first, and
 * setClickListeners needs every field that initViews fills. All taps go to onClick, which
 * debounces them, checks storage permissions for the two border screens and routes to the next
 * activity or to the effect dialog, whose current choice lives in selectedEffect. Billing
 * callbacks and a network listener keep the tiles and the cached border lists in step.
 */
package com.garverio.light.wallpaper.live.screen.led.color.activity;

import android.Manifest;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Build.VERSION;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.garverio.light.wallpaper.live.screen.led.color.R;
import com.garverio.light.wallpaper.live.screen.led.color.hex_live_module.activity.GridLiveScreenActivity;
import com.garverio.light.wallpaper.live.screen.led.color.notificationLightModule.activity.NotificationActivity;
import com.garverio.light.wallpaper.live.screen.led.color.service.CustomWallpaperService;
import com.garverio.light.wallpaper.live.screen.led.color.water_effect.activity.WaterEffectSettingsActivity;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

import java.util.ArrayList;

import kotlin.Unit;

import unnamed.ActivityListenerHub;
import unnamed.AdsStore;
import unnamed.AppUtils;
import unnamed.BaseActivity;
import unnamed.BillingRepository;
import unnamed.ConfigChecker;
import unnamed.ExitAdHelper;
import unnamed.ExitAdListener;
import unnamed.InAppConstantsKt;
import unnamed.InterstitialAds;
import unnamed.PrefsHelper;
import unnamed.ShareDialogBuilder;
import unnamed.WallpaperCache;

/**
 * Acts as the click handler for every view it binds and as the BillingRepository listener that
 * onCreate registers.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, BillingRepository.Listener {
    /**
     * Tag used by every Log call in this class.
     */
    public String logTag = MainActivity.class.getSimpleName();
    /**
     * Holds this same instance, set in onCreate. Most calls pass it as the Context, so it is null
     * before onCreate runs.
     */
    public MainActivity activity;
    /**
     * Menu tiles on the main layout, filled by initViews. setupDefaultSettings and
     * updateRemoveAdsButtons swap which of the ad-related tiles are visible.
     */
    public ConstraintLayout magicLightBorderLayout, colorfulBorderLayout, customizeLayout, shareAppLayout, removeAdsLayout,
            moreAppsLayout, rateUsLayout, lockScreenLayout, liveWallLayout, notificationLayout;
    /**
     * Filled by checkStoragePermissions with the storage permissions not yet granted. onClick
     * passes it to requestPermissions, and onRequestPermissionsResult reads it by index, so its
     * contents should match the request the result belongs to.
     */
    public ArrayList<String> permissionsToRequest = new ArrayList<>();
    /**
     * True only for the span of one showPermissionDialog call, when it adds a message line to the
     * dialog; onRequestPermissionsResult resets it to false right after.
     */
    public boolean showStorageRationale = false;
    /**
     * Effect-picker dialog built once in createWallpaperDialog. Its child views are bound in
     * initViews, and onResume and the close buttons dismiss it.
     */
    public Dialog effectDialog;
    public View closeView;
    /**
     * These views and the TextViews below live inside effectDialog's content view, not the
     * activity layout.
     */
    public ImageView gridEffectBackground, waterEffectBackground, gridIcon, waterIcon, gridTextImage, waterTextImage;
    public TextView cancelText, continueText, gridText, waterText;
    /**
     * Holds "", "Grid" or "Water" once updateEffectSelection has run and is null before that. The
     * clLiveWall tap sets it to "Grid" each time the dialog opens.
     */
    public String selectedEffect;
    /**
     * elapsedRealtime of the last accepted tap. Starting at 0 lets the first tap through unless
     * less than a second has passed since boot.
     */
    public long lastClickTime=0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On API 21 and up, the layout draws behind the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        setContentView(R.layout.activity_main);
        activity = this;
        Log.i(logTag, "onCreate: ");
        // Increments a launch counter by reading the stored int and writing back that value plus
        // one, so 4 becomes 5.
        PrefsHelper.putInt(activity, "com.garverio.light.wallpaper.live.screen.led.color.CountMainActivity", PrefsHelper.getInt(activity, "com.garverio.light.wallpaper.live.screen.led.color.CountMainActivity") + 1);
        BillingRepository.Companion companion = BillingRepository.Companion;
        // Registers this activity as the billing listener, so the purchase and setup callbacks at
        // the end of the class can arrive.
        companion.getInstance().register(this, this);
        ConfigChecker configChecker = new ConfigChecker(this);
        if (configChecker.isAdsEnabled()) {
            // Preloads an interstitial for onBackPressed to show; the completion callback does
            // nothing.
            InterstitialAds.Companion.preload(this, true, () -> null);
        }
        // Must run before initViews, which reads the dialog's child views from effectDialog.
        createWallpaperDialog();
        initViews();
        // Runs after initViews because it changes visibility on tile fields that initViews sets.
        setupDefaultSettings();
        setClickListeners();
        // Asks for write-storage access on every launch through Dexter. The rationale callback
        // lets the request continue at once, and neither a grant nor a denial changes anything
        // here, since onClick checks permissions again before each storage-dependent screen.
        Dexter.withActivity(activity).withPermission("android.permission.WRITE_EXTERNAL_STORAGE").withListener(new PermissionListener() {
            @Override
            public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                token.continuePermissionRequest();
            }

            @Override
            public void onPermissionDenied(PermissionDeniedResponse response) {
            }

            @Override
            public void onPermissionGranted(PermissionGrantedResponse response) {
            }
        }).check();
        // Starts loading both border lists; onClick needs each list to be non-empty before it
        // opens that list's screen.
        WallpaperCache.fetchColorfulBorders(activity);
        WallpaperCache.fetchLockScreenBorders(activity);
        // On each network change, refetches a list only when it is empty, and clears both lists
        // when the connection drops. Until they are refetched, onClick shows the connection toast
        // instead of opening those screens.
        ActivityListenerHub.getInstance().register(activity, new ActivityListenerHub.ActivityListener() {
            @Override
            public void onNetworkChanged(boolean isInternetConnected) {
                Log.e(logTag, "isNetworkConnected: Is Internet Connected: " + isInternetConnected);
                if (isInternetConnected) {
                    if (WallpaperCache.colorfulItems.size() <= 0) {
                        WallpaperCache.fetchColorfulBorders(activity);
                    }
                    if (WallpaperCache.lockItems.size() <= 0) {
                        WallpaperCache.fetchLockScreenBorders(activity);

                    }
                } else {
                    WallpaperCache.clearColorfulBorders(activity);
                    WallpaperCache.clearLockScreenBorders(activity);
                }
            }
        });
    }


    /**
     * Binds the ten menu tiles from the activity layout and the dialog controls from
     * effectDialog's content view, so effectDialog must already exist.
     */
    public final void initViews() {
        magicLightBorderLayout = (ConstraintLayout) findViewById(R.id.clMagicLightBorder);
        colorfulBorderLayout = (ConstraintLayout) findViewById(R.id.clColorfulBorder);
        customizeLayout = (ConstraintLayout) findViewById(R.id.clCustomize);
        shareAppLayout = (ConstraintLayout) findViewById(R.id.clShareApp);
        removeAdsLayout = (ConstraintLayout) findViewById(R.id.clRemoveAds);
        moreAppsLayout = (ConstraintLayout) findViewById(R.id.clMoreApps);
        rateUsLayout = (ConstraintLayout) findViewById(R.id.clRateUs);
        lockScreenLayout = (ConstraintLayout) findViewById(R.id.clLockScreen);
        liveWallLayout = (ConstraintLayout) findViewById(R.id.clLiveWall);
        notificationLayout = (ConstraintLayout) findViewById(R.id.clNotification);
        closeView = effectDialog.findViewById(R.id.ViewClose);
        gridEffectBackground = (ImageView) effectDialog.findViewById(R.id.ivGridEffect);
        waterEffectBackground = (ImageView) effectDialog.findViewById(R.id.ivWaterEffect);
        gridIcon = (ImageView) effectDialog.findViewById(R.id.ivGridIcon);
        waterIcon = (ImageView) effectDialog.findViewById(R.id.ivWaterIcon);
        gridTextImage = (ImageView) effectDialog.findViewById(R.id.ivTextGrid);
        waterTextImage = (ImageView) effectDialog.findViewById(R.id.ivTextWater);
        cancelText = (TextView) effectDialog.findViewById(R.id.txtCancel);
        continueText = (TextView) effectDialog.findViewById(R.id.txtContinue);
        gridText = (TextView) effectDialog.findViewById(R.id.txtGrid);
        waterText = (TextView) effectDialog.findViewById(R.id.txtWater);
    }

    /**
     * Shows either remove-ads and more-apps or share and rate-us, depending on AppUtils.showAds,
     * then writes each default setting only where its key is missing, so user changes survive
     * later launches. In the ads branch share and rate-us are GONE; in the other branch remove-ads
     * and more-apps are INVISIBLE and keep their space.
     */
    public final void setupDefaultSettings() {
        if (AppUtils.showAds(activity)) {
            removeAdsLayout.setVisibility(View.VISIBLE);
            moreAppsLayout.setVisibility(View.VISIBLE);
            shareAppLayout.setVisibility(View.GONE);
            rateUsLayout.setVisibility(View.GONE);
        } else {
            removeAdsLayout.setVisibility(View.INVISIBLE);
            moreAppsLayout.setVisibility(View.INVISIBLE);
            shareAppLayout.setVisibility(View.VISIBLE);
            rateUsLayout.setVisibility(View.VISIBLE);
        }
        putIntIfAbsent("com.garverio.light.wallpaper.live.screen.led.color.TopBorderRadius", 96);
        putIntIfAbsent("com.garverio.light.wallpaper.live.screen.led.color.BottomBorderRadius", 76);
        putIntIfAbsent("com.garverio.light.wallpaper.live.screen.led.color.BorderStrength", 20);
        putIntIfAbsent("com.garverio.light.wallpaper.live.screen.led.color.RotationSpeed", 10);
        putIntIfAbsent("com.garverio.light.wallpaper.live.screen.led.color.LockScreenBorder", 20);
        putIntIfAbsent("com.garverio.light.wallpaper.live.screen.led.color.NotchWidth", 158);
        putIntIfAbsent("com.garverio.light.wallpaper.live.screen.led.color.NotchHeight", 80);
        putIntIfAbsent("com.garverio.light.wallpaper.live.screen.led.color.NotchTopRadius", 28);
        putIntIfAbsent("com.garverio.light.wallpaper.live.screen.led.color.NotchBottomRadius", 50);
        putIntIfAbsent("com.garverio.light.wallpaper.live.screen.led.color.NotchBottomFullness", 82);
        putIntIfAbsent("com.garverio.light.wallpaper.live.screen.led.color.BGImageVisibilityLocked", 100);
        putIntIfAbsent("com.garverio.light.wallpaper.live.screen.led.color.BGImageVisibilityUnLocked", 40);
        putIntIfAbsent("com.garverio.light.wallpaper.live.screen.led.color.BGImageDesaturationLocked", 0);
        putIntIfAbsent("com.garverio.light.wallpaper.live.screen.led.color.BGImageDesaturationUnLocked", 50);
        putIntIfAbsent("com.garverio.light.wallpaper.live.screen.led.color.UserNameStringSize", 50);
        putIntIfAbsent("com.garverio.light.wallpaper.live.screen.led.color.UserNameStringType", 0);
        // Colors are resolved from resources at call time and stored as plain ints.
        putIntIfAbsent("com.garverio.light.wallpaper.live.screen.led.color.BorderColor1", activity.getResources().getColor(R.color.Color1));
        putIntIfAbsent("com.garverio.light.wallpaper.live.screen.led.color.BorderColor2", activity.getResources().getColor(R.color.Color2));
        putIntIfAbsent("com.garverio.light.wallpaper.live.screen.led.color.BorderColor3", activity.getResources().getColor(R.color.Color3));
        putIntIfAbsent("com.garverio.light.wallpaper.live.screen.led.color.BorderColor4", activity.getResources().getColor(R.color.Color4));
        putIntIfAbsent("com.garverio.light.wallpaper.live.screen.led.color.BorderColor5", activity.getResources().getColor(R.color.Color5));
        putIntIfAbsent("com.garverio.light.wallpaper.live.screen.led.color.BorderColor6", activity.getResources().getColor(R.color.Color6));

        // Lock screen
        putIntIfAbsent("com.garverio.light.wallpaper.live.screen.led.color.LockTopBorderRadius", 96);
        putIntIfAbsent("com.garverio.light.wallpaper.live.screen.led.color.LockBottomBorderRadius", 76);
        putIntIfAbsent("com.garverio.light.wallpaper.live.screen.led.color.LockBorderStrength", 20);
        putIntIfAbsent("com.garverio.light.wallpaper.live.screen.led.color.LockRotationSpeed", 10);
        putIntIfAbsent("com.garverio.light.wallpaper.live.screen.led.color.LockBGImageVisibilityUnLocked", 40);
        putIntIfAbsent("com.garverio.light.wallpaper.live.screen.led.color.LockBGImageDesaturationUnLocked", 50);
        putIntIfAbsent("com.garverio.light.wallpaper.live.screen.led.color.LockBorderColor1", activity.getResources().getColor(R.color.Color1));
        putIntIfAbsent("com.garverio.light.wallpaper.live.screen.led.color.LockBorderColor2", activity.getResources().getColor(R.color.Color2));
        putIntIfAbsent("com.garverio.light.wallpaper.live.screen.led.color.LockBorderColor3", activity.getResources().getColor(R.color.Color3));
        putIntIfAbsent("com.garverio.light.wallpaper.live.screen.led.color.LockBorderColor4", activity.getResources().getColor(R.color.Color4));
        putIntIfAbsent("com.garverio.light.wallpaper.live.screen.led.color.LockBorderColor5", activity.getResources().getColor(R.color.Color5));
        putIntIfAbsent("com.garverio.light.wallpaper.live.screen.led.color.LockBorderColor6", activity.getResources().getColor(R.color.Color6));

        // Grid Effect
        putIntIfAbsent("com.garverio.light.wallpaper.live.screen.led.color.EdgeSizeHex", 1);
        putIntIfAbsent("com.garverio.light.wallpaper.live.screen.led.color.ShapeSizeHex", 10);
        putBooleanIfAbsent("com.garverio.light.wallpaper.live.screen.led.color.IsNotchEnable", true);
        putBooleanIfAbsent("com.garverio.light.wallpaper.live.screen.led.color.IsNameEnable", true);
        putBooleanIfAbsent("com.garverio.light.wallpaper.live.screen.led.color.IsNewBackgroundImage", false);
        putBooleanIfAbsent("com.garverio.light.wallpaper.live.screen.led.color.IsBackgroundEnable", false);
        putBooleanIfAbsent("com.garverio.light.wallpaper.live.screen.led.color.LockIsNewBackgroundImage", false);
        putBooleanIfAbsent("com.garverio.light.wallpaper.live.screen.led.color.LockIsBackgroundEnable", false);
        putBooleanIfAbsent("com.garverio.light.wallpaper.live.screen.led.color.RespondTouchHex", true);
        putBooleanIfAbsent("com.garverio.light.wallpaper.live.screen.led.color.RainEffectHex", true);
        putBooleanIfAbsent("com.garverio.light.wallpaper.live.screen.led.color.ShadingAnimHex", true);

        // Water Effect
        putBooleanIfAbsent("com.garverio.light.wallpaper.live.screen.led.color.WaterParticleEffects", true);
        putBooleanIfAbsent("com.garverio.light.wallpaper.live.screen.led.color.WaterShowEffects", true);
        putBooleanIfAbsent("com.garverio.light.wallpaper.live.screen.led.color.WaterBubbleSound", false);
        putBooleanIfAbsent("com.garverio.light.wallpaper.live.screen.led.color.IsWaterUserSelectedBG", false);

        putStringIfAbsent("com.garverio.light.wallpaper.live.screen.led.color.UserNameString", activity.getResources().getString(R.string.app_name));
        // Unlike the defaults above, these two flags are forced to false on every launch,
        // overwriting any stored true.
        PrefsHelper.putBoolean(activity, "com.garverio.light.wallpaper.live.screen.led.color.IsNewBackgroundImage", false);
        PrefsHelper.putBoolean(activity, "com.garverio.light.wallpaper.live.screen.led.color.LockIsNewBackgroundImage", false);
    }

    /**
     * Writes only when the key is missing; an existing value, even false, is kept.
     */
    public final void putBooleanIfAbsent(String prefName, boolean defaultValue) {
        if (!PrefsHelper.contains(activity, prefName)) {
            PrefsHelper.putBoolean(activity, prefName, defaultValue);
        }
    }

    /**
     * Same rule for ints: a stored 0 counts as present and is not replaced.
     */
    public final void putIntIfAbsent(String prefName, int defaultValue) {
        if (!PrefsHelper.contains(activity, prefName)) {
            PrefsHelper.putInt(activity, prefName, defaultValue);
        }
    }

    public final void putStringIfAbsent(String prefName, String defaultValue) {
        if (!PrefsHelper.contains(activity, prefName)) {
            PrefsHelper.putString(activity, prefName, defaultValue);
        }
    }

    /**
     * Routes both the menu tiles and the dialog's controls to onClick, which tells them apart by
     * view id.
     */
    public final void setClickListeners() {
        magicLightBorderLayout.setOnClickListener(this);
        colorfulBorderLayout.setOnClickListener(this);
        customizeLayout.setOnClickListener(this);
        shareAppLayout.setOnClickListener(this);
        removeAdsLayout.setOnClickListener(this);
        moreAppsLayout.setOnClickListener(this);
        rateUsLayout.setOnClickListener(this);
        lockScreenLayout.setOnClickListener(this);
        liveWallLayout.setOnClickListener(this);
        notificationLayout.setOnClickListener(this);
        closeView.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        continueText.setOnClickListener(this);
        gridEffectBackground.setOnClickListener(this);
        waterEffectBackground.setOnClickListener(this);

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Clears and refills permissionsToRequest with each storage permission not yet granted. It
     * returns true only when both write and read are granted, so with both missing the list holds
     * write then read.
     */
    public final boolean checkStoragePermissions() {
        permissionsToRequest.clear();
        int permissionCheck1 = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int permissionCheck2 = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (permissionCheck1 != PackageManager.PERMISSION_GRANTED) {
            permissionsToRequest.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (permissionCheck2 != PackageManager.PERMISSION_GRANTED) {
            permissionsToRequest.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        return permissionsToRequest.isEmpty();
    }

    /**
     * Without a storage rationale the dialog shows only the title and buttons. OK opens this app's
     * system settings page and Cancel just dismisses.
     */
    public final void showPermissionDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("Permissions Required");
        if (showStorageRationale) {
            dialog.setMessage("Please allow permissions for Storage.");
        }
        dialog.setPositiveButton("OK", (dialog1, which) -> MainActivity.this.openAppSettings(dialog1, which));
        dialog.setNegativeButton("Cancel", (dialog1, which) -> dialog1.dismiss());
        dialog.create().show();
    }

    /**
     * Opens this package's details page in system settings in a new task, kept out of history and
     * recents, with the app's slide animation.
     */
    private void openAppSettings(DialogInterface dialog, int which) {
        Intent myAppSettings = new Intent();
        myAppSettings.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        myAppSettings.addCategory(Intent.CATEGORY_DEFAULT);
        myAppSettings.setData(Uri.parse("package:" + getPackageName()));
        myAppSettings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        myAppSettings.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        myAppSettings.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        startActivity(myAppSettings);
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 143 is the request code that onClick passes to ActivityCompat.requestPermissions.
        if (requestCode == 143) {
            // Turns each grant result into a flag; for example, results of GRANTED and DENIED give
            // true and false.
            ArrayList<Boolean> permissionResult = new ArrayList<>();
            ArrayList<Boolean> permissionRationaleResult = new ArrayList<>();
            for (int grantResult : grantResults) {
                permissionResult.add(grantResult == PackageManager.PERMISSION_GRANTED);
            }
            if (permissionResult.contains(false)) {
                // Collects, for each requested permission, whether the system would show a
                // rationale. Below API M nothing is added, so the list stays empty.
                for (int i = 0; i < permissionsToRequest.size(); i++) {
                    if (VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        permissionRationaleResult.add(shouldShowRequestPermissionRationale(permissionsToRequest.get(i)));
                    }
                }
                // A true here means at least one denial can still be asked again, so only a toast
                // is shown and the settings dialog is skipped.
                if (permissionRationaleResult.contains(true)) {
                    Toast.makeText(this, "Oops you just denied the permission", Toast.LENGTH_LONG).show();
                    return;
                }
                // Past the check above, every rationale flag is false, so the flag is set when the
                // first permission was denied. For example, grants of true and false with
                // rationales of false and false leave it unset. With an empty rationale list,
                // get(0) throws and the catch sets it when the first requested permission is write
                // or read storage.
                try {
                    if (permissionResult.get(0) == permissionRationaleResult.get(0)) {
                        showStorageRationale = true;
                    }
                } catch (Exception e) {
                    if (permissionsToRequest.get(0).equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        showStorageRationale = true;
                    }
                    if (permissionsToRequest.get(0).equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        showStorageRationale = true;
                    }
                }
                // The flag only shapes this one dialog, so it is reset right after the dialog is
                // shown.
                showPermissionDialog();
                showStorageRationale = false;
            }
        } else if (requestCode == 101) {
            WallpaperCache.fetchColorfulBorders(activity);
            WallpaperCache.fetchLockScreenBorders(activity);
        }

    }

    @Override
    public void onBackPressed() {
        Log.i(logTag, "onBackPressed: ");
        // Runs ExitAdHelper first. Once it reports finished, it either shows an interstitial and
        // leaves after it or, with ads off or no network, goes straight to ExitActivity and closes
        // this screen.
        ExitAdHelper.showExitAd(this, new ExitAdListener() {
            @Override
            public void onFinished() {
                ConfigChecker configChecker = new ConfigChecker(MainActivity.this);
                if (configChecker.isAdsEnabled() && AppUtils.isNetworkConnected(MainActivity.this)) {
                    InterstitialAds.Companion.showAd(MainActivity.this, true, success -> exitAfterAd(success));
                } else {
                    MainActivity.this.startActivity(new Intent(MainActivity.this, ExitActivity.class));
                    MainActivity.this.finish();
                }
            }

            // Runs whatever success value the ad reports, so the app also leaves after a failed
            // ad. It returns null as the value of the Kotlin Unit callback.
            private Unit exitAfterAd(Boolean success) {
                MainActivity.this.startActivity(new Intent(MainActivity.this, ExitActivity.class));
                MainActivity.this.finish();
                return null;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Ignore repeated taps within one second
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000){
            return;
        }
        // Stamps the time before routing, so even a tap that ends in a toast or is ignored starts
        // a new one-second window.
        lastClickTime = SystemClock.elapsedRealtime();
        Intent intent;

        switch (v.getId()) {
            // Close and cancel only hide the dialog; the current choice stays in selectedEffect.
            case R.id.ViewClose:
            case R.id.txtCancel:
                dismissDialog();
                return;
            case R.id.clColorfulBorder:
                // With storage granted, opens the colorful border list only when WallpaperCache
                // has items. Otherwise it shows a toast and, when online, starts a fetch so a
                // later tap can succeed. Without storage, it asks for the missing permissions
                // under code 143.
                if (checkStoragePermissions()) {
                    if (WallpaperCache.colorfulItems.size() > 0) {
                        intent = new Intent(activity, ColorfulBorderActivity.class);
                        // FLAG_ACTIVITY_SINGLE_TOP: a second launch does not stack a duplicate screen.
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                        overridePendingTransition(R.anim.right_in, R.anim.left_out);
                        return;
                    }
                    Toast.makeText(activity, "Something went wrong, Please check your internet connection.", Toast.LENGTH_SHORT).show();
                    if (AppUtils.isNetworkConnected(this)) {
                        WallpaperCache.fetchColorfulBorders(activity);
                        return;
                    }
                    return;
                }
                ActivityCompat.requestPermissions(activity, permissionsToRequest.toArray(new String[permissionsToRequest.size()]), 143);
                return;
            case R.id.clCustomize:
                intent = new Intent(activity, CustomizeBorderActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                return;
            case R.id.clLiveWall:
                // Resets the dialog to Grid each time it opens, so Continue always has a choice.
                updateEffectSelection("Grid");
                if (effectDialog != null && !effectDialog.isShowing()) {
                    effectDialog.show();
                }
                return;
            case R.id.clLockScreen:
                if (checkStoragePermissions()) {
                    // Same permission and cache checks as the colorful tile, but on success this
                    // breaks out of the switch so the shared launch code at the end starts the
                    // activity.
                    if (WallpaperCache.lockItems.size() > 0) {
                        intent = new Intent(activity, LiveWallpaperActivity.class);
                        break;
                    }
                    Toast.makeText(activity, "Something went wrong, Please check your internet connection.", Toast.LENGTH_SHORT).show();
                    if (AppUtils.isNetworkConnected(this)) {
                        WallpaperCache.fetchLockScreenBorders(activity);
                        return;
                    }
                    return;
                }
                ActivityCompat.requestPermissions(activity, permissionsToRequest.toArray(new String[permissionsToRequest.size()]), 143);
                return;
            case R.id.clMagicLightBorder:
                // On API 16 and up, asks the system to preview this app's wallpaper service
                // directly; below that, it opens the generic live wallpaper chooser. Any exception
                // from the launch shows the wallpaper error instead.
                try {
                    Intent intent2 = new Intent();
                    if (VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        intent2.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                        intent2.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(this, CustomWallpaperService.class));
                    } else {
                        intent2.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
                    }
                    intent2.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent2);
                    return;
                } catch (Exception e) {
                    AppUtils.showWallpaperError(activity);
                    return;
                }
            case R.id.clMoreApps:
                // Both %1$s and %2$s take the app name, and the store link with this package's id
                // is part of the format string. The result goes to the ShareDialogBuilder overload
                // of shareApp.
                shareApp(String.format("I am using the app: %1$s. if you want to have a try, please search: \"%2$s\" in play store!," +
                        "  Or Click on the link given below to download." +
                        " \n https://play.google.com/store/apps/details?id=" + this.getPackageName(), new Object[]{this.getResources().getString(R.string.app_name), this.getResources().getString(R.string.app_name)}), Color.parseColor("#281142"));
                return;
            case R.id.clNotification:
                intent = new Intent(activity, NotificationActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                return;
            case R.id.clRateUs:
                openRateUs();
                return;
            case R.id.clRemoveAds:
                // With ads disabled, the tap does nothing.
                ConfigChecker configChecker = new ConfigChecker(this);
                if (configChecker.isAdsEnabled()) {
                    Log.i(logTag, "onClick: showPurchaseAlert");
                    InAppConstantsKt.showPurchaseAlert(this, "com.borderwallpaper.adsremove", false);
                    return;
                }
                return;
            case R.id.clShareApp:
                shareApp();
                return;
            case R.id.ivGridEffect:
                updateEffectSelection("Grid");
                return;
            case R.id.ivWaterEffect:
                updateEffectSelection("Water");
                return;
            case R.id.txtContinue:
                // Grid and Water each pick their settings screen and fall through to the shared
                // launch code. An empty choice shows a toast, and any other value is ignored.
                switch (selectedEffect) {
                    case "":
                        Toast.makeText(activity, "Please select at list one live wallpaper effect", Toast.LENGTH_SHORT).show();
                        return;
                    case "Grid":
                        intent = new Intent(activity, GridLiveScreenActivity.class);
                        break;
                    case "Water":
                        intent = new Intent(activity, WaterEffectSettingsActivity.class);
                        break;
                    default:
                        return;
                }
                break;
            default:
                return;
        }
        // Reached only from clLockScreen and txtContinue, the two cases that break instead of
        // returning.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

    /**
     * Disables the share tile while the chooser is up, and onResume enables it again. Any failure
     * in building or launching the intent is printed and swallowed.
     */
    public final void shareApp() {
        try {
            shareAppLayout.setEnabled(false);
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
            sharingIntent.putExtra(Intent.EXTRA_TEXT, ("Download this amazing " + getString(R.string.app_name).toLowerCase() + " app from play store") + "\n\n\n" + "https://play.google.com/store/apps/details?id=" + getPackageName() + "\n\n");
            sharingIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            sharingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(Intent.createChooser(sharingIntent, "choose one"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Used by the More Apps tile. It hands the text and background color to ShareDialogBuilder
     * along with this app's package name.
     */
    private void shareApp(String text, int bgColor) {
        ShareDialogBuilder shareBuilder = new ShareDialogBuilder(this);
        shareBuilder.setPackageName("com.garverio.light.wallpaper.live.screen.led.color");
        shareBuilder.setText(text);
        shareBuilder.setTextColor(R.color.colorWhite);
        shareBuilder.setBackgroundColor(bgColor);
        shareBuilder.show();
    }

    /**
     * Tries the store app's market link first and falls back to the web page when no activity can
     * handle that link.
     */
    public final void openRateUs() {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
        }
    }

    @Override
    public void onResume() {
        // Re-enables the tiles and closes the effect dialog whenever this screen returns, for
        // example after shareApp disabled the share tile.
        shareAppLayout.setEnabled(true);
        colorfulBorderLayout.setEnabled(true);
        dismissDialog();
        super.onResume();
    }

    /**
     * Acts only when the dialog is showing, so onResume and the close buttons can both call it at
     * any time.
     */
    public final void dismissDialog() {
        if (effectDialog != null && effectDialog.isShowing()) {
            effectDialog.cancel();
            effectDialog.dismiss();
        }
    }

    /**
     * Builds the dialog once per activity. Back closes it, but a touch outside does not.
     */
    public final void createWallpaperDialog() {
        effectDialog = new Dialog(activity, R.style.DialogNoTitle);
        // A transparent window background, so only the layout's own shapes show.
        effectDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        effectDialog.setContentView(R.layout.dialog_for_wallpaper_effect);
        effectDialog.setCancelable(true);
        effectDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Highlights the chosen effect and dims the other by swapping background and icon drawables
     * and showing the chosen text image in place of its plain label. An empty type dims both. Any
     * other string changes nothing, not even selectedEffect.
     */
    public final void updateEffectSelection(String type) {
        switch (type) {
            case "":
                gridEffectBackground.setImageDrawable(activity.getResources().getDrawable(R.drawable.bg_effect_un_selecte));
                gridIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_grid_un_select));
                gridTextImage.setVisibility(View.INVISIBLE);
                gridText.setVisibility(View.VISIBLE);
                waterEffectBackground.setImageDrawable(activity.getResources().getDrawable(R.drawable.bg_effect_un_selecte));
                waterIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_water_un_select));
                waterTextImage.setVisibility(View.INVISIBLE);
                waterText.setVisibility(View.VISIBLE);
                selectedEffect = "";
                break;
            case "Grid":
                gridEffectBackground.setImageDrawable(activity.getResources().getDrawable(R.drawable.bg_effect_selecte));
                gridIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_grid_select));
                gridTextImage.setVisibility(View.VISIBLE);
                gridText.setVisibility(View.INVISIBLE);
                waterEffectBackground.setImageDrawable(activity.getResources().getDrawable(R.drawable.bg_effect_un_selecte));
                waterIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_water_un_select));
                waterTextImage.setVisibility(View.INVISIBLE);
                waterText.setVisibility(View.VISIBLE);
                selectedEffect = "Grid";
                break;
            case "Water":
                waterEffectBackground.setImageDrawable(activity.getResources().getDrawable(R.drawable.bg_effect_selecte));
                waterIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_water_select));
                waterTextImage.setVisibility(View.VISIBLE);
                waterText.setVisibility(View.INVISIBLE);
                gridEffectBackground.setImageDrawable(activity.getResources().getDrawable(R.drawable.bg_effect_un_selecte));
                gridIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_grid_un_select));
                gridTextImage.setVisibility(View.INVISIBLE);
                gridText.setVisibility(View.VISIBLE);
                selectedEffect = "Water";
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onBillingUnavailable() {
        Log.i(logTag, "onBillingUnavailable: ");
    }

    /**
     * Marks ads as removed, refreshes AdsStore from a new ConfigChecker, shows the confirmation
     * dialog and switches the tiles to the no-ads layout.
     */
    @Override
    public void onProductAlreadyOwn() {
        Log.i(logTag, "onProductAlreadyOwn");
        PrefsHelper.putBoolean(activity, "is_ads_removed", true);
        AdsStore.setAdsEnabled(new ConfigChecker(this).isAdsEnabled());
        InAppConstantsKt.showRemoveAdsDialog(this);
        updateRemoveAdsButtons();
    }

    @Override
    public void onPurchasedSuccess(Purchase purchase) {
        Log.i(logTag, "onPurchasedSuccess");
        PrefsHelper.putBoolean(activity, "is_ads_removed", true);
        AdsStore.setAdsEnabled(new ConfigChecker(this).isAdsEnabled());
        InAppConstantsKt.showRemoveAdsDialog(this);
        updateRemoveAdsButtons();
    }

    /**
     * Matches the no-ads branch of setupDefaultSettings, with remove-ads and more-apps INVISIBLE
     * so they keep their space.
     */
    public void updateRemoveAdsButtons() {
        removeAdsLayout.setVisibility(View.INVISIBLE);
        moreAppsLayout.setVisibility(View.INVISIBLE);
        shareAppLayout.setVisibility(View.VISIBLE);
        rateUsLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        Log.i(logTag, "onBillingSetupFinished: ");
    }

}
