/*
 * Entry screen for building a photo-based live wallpaper. Taps on its rows either open the gallery
 * picker for a result (once storage permissions are granted), open the system live wallpaper
 * screen pointed at CreateLiveWallpaperService, or show one of three option controllers. onCreate
 * must bind views, then build controllers, then attach listeners, because each step uses fields
 * filled by the one before. The select-image row is disabled when the picker launches and
 * re-enabled in onResume. The gift animation appears only when a config check passes and a network
 * is connected.
 */
package com.garverio.light.wallpaper.live.screen.led.color.my_photo_module.activity;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.garverio.light.wallpaper.live.screen.led.color.R;
import com.garverio.light.wallpaper.live.screen.led.color.demo.TempGalleryActivity;
import com.garverio.light.wallpaper.live.screen.led.color.my_photo_module.service.CreateLiveWallpaperService;

import java.util.ArrayList;

import unnamed.AppUtils;
import unnamed.BaseActivity;
import unnamed.ConfigChecker;
import unnamed.GiftAnimator;
import unnamed.PermissionHelper;
import unnamed.ThemeAnimController;
import unnamed.TimeAnimController;
import unnamed.TypeAnimController;

public class CreateLiveWallpaperActivity extends BaseActivity implements View.OnClickListener {
    public String tag = "CreateLiveWallpaperActivity";
    public CreateLiveWallpaperActivity activity;
    public ImageView ivBack;
    public ConstraintLayout clSelectImage, clSetWallpaper, clAnimType, clAnimTime, clAnimTheme;
    public TimeAnimController timeAnimController;
    public TypeAnimController typeAnimController;
    public ThemeAnimController themeAnimController;
    public PermissionHelper permissionHelper;

    /**
     * Builds the intent that opens the system live wallpaper screen. On API 16 and above it names
     * CreateLiveWallpaperService as the wallpaper to preview; below that only the generic chooser
     * can be opened. Any exception while starting the activity, such as no component handling the
     * action, is caught and reported through AppUtils.showWallpaperError.
     */
    public final void startLiveWallpaper() {
        try {
            Intent intent = new Intent();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                intent.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(activity, CreateLiveWallpaperService.class));
            } else {
                intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);

        } catch (Exception e) {
            AppUtils.showWallpaperError(activity);
        }
    }

    /**
     * Looks up the back button and the five option rows. It must run after setContentView, or
     * findViewById returns null and setClickListeners then throws.
     */
    public final void bindViews() {
        // ImageView
        ivBack = findViewById(R.id.ivActyBack);
        // ConstraintLayout
        clSelectImage = findViewById(R.id.clSelectImage);
        clSetWallpaper = findViewById(R.id.clSetWallpaper);
        clAnimType = findViewById(R.id.clAnimType);
        clAnimTime = findViewById(R.id.clAnimTime);
        clAnimTheme = findViewById(R.id.clAnimTheme);
    }

    /**
     * The controllers receive the activity field, so this must run after onCreate assigns it.
     */
    public final void initControllers() {
        timeAnimController = new TimeAnimController(activity);
        typeAnimController = new TypeAnimController(activity);
        themeAnimController = new ThemeAnimController(activity);
        permissionHelper = new PermissionHelper();
    }

    public final void setClickListeners() {
        ivBack.setOnClickListener(this);
        clSelectImage.setOnClickListener(this);
        clSetWallpaper.setOnClickListener(this);

        clAnimType.setOnClickListener(this);
        clAnimTime.setOnClickListener(this);
        clAnimTheme.setOnClickListener(this);
    }

    /**
     * Only request code 100, the picker launched from the select-image row, is handled here. It is
     * only logged; nothing is stored or shown.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.e(tag, "onActivityResult: " + requestCode);
        Log.e(tag, "onActivityResult: " + resultCode);
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                Log.e(tag, "onActivityResult: " + data.getStringExtra("MESSAGE"));
            }
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the tapped view's id; ids not listed are ignored.
        switch (v.getId()) {
            case R.id.ivActyBack:
                onBackPressed();
                break;
            case R.id.clSelectImage:
                // Asks for garbage collection before opening the gallery. freeMemory only reads a
                // value, and its result is discarded.
                System.gc();
                Runtime.getRuntime().gc();
                Runtime.getRuntime().freeMemory();

                // If either storage permission is missing, both are requested under code 102 and
                // the picker is not opened, so the user must tap again after granting.
                ArrayList<String> deniedPermissions = permissionHelper.getDeniedPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE});
                if (deniedPermissions.size() > 0) {
                    permissionHelper.requestPermissions(deniedPermissions, 102);
                } else {
                    // Stays disabled until onResume, so a second tap cannot start another picker
                    // while the first is launching.
                    clSelectImage.setEnabled(false);
                    Intent intent = new Intent(activity, TempGalleryActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                    // Sends the same "Where" value that CreateWallpaperImageActivity sends to the
                    // picker.
                    intent.putExtra("Where", "CreateWallpaperImageActivity");

                    startActivityForResult(intent, 100);

                    overridePendingTransition(R.anim.right_in, R.anim.left_out);
                }
                break;
            case R.id.clSetWallpaper:
                startLiveWallpaper();
                break;
            case R.id.clAnimType:
                typeAnimController.show();
                break;
            case R.id.clAnimTime:
                timeAnimController.show();
                break;
            case R.id.clAnimTheme:
                themeAnimController.show();
                break;
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.activity = this;
        setContentView(R.layout.activity_create_live_wallpaper);
        bindViews();
        initControllers();
        setClickListeners();
        // Initialize gift manager
        giftLayout=findViewById(R.id.include_gift);
        // The gift animation runs only when the config check passes and a network connection
        // exists; otherwise the included layout is left as inflated.
        if (new ConfigChecker(this).isEnabled()) {
            if (AppUtils.isNetworkConnected(this)) {
                GiftAnimator.show(this, giftLayout.findViewById(R.id.main_la_gift), giftLayout.findViewById(R.id.main_la_gift_blast));
            }

        }
    }

    @Override
    public void onDestroy() {
        // Dismisses all three controllers before the superclass teardown, since they were built
        // with this activity.
        timeAnimController.dismiss();
        typeAnimController.dismiss();
        themeAnimController.dismiss();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
    public ConstraintLayout giftLayout;
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards results so the helper can act on the code 102 storage request.
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-enables the select-image row that was disabled when the picker was launched.
        clSelectImage.setEnabled(true);
    }
}
