/*
 * Screen that turns a wallpaper background image on or off and tunes it, storing every setting in
 * preferences through PrefsHelper. onCreate finds the views, applies state from the "Where" intent
 * extra, wires the clicks and may load a native ad. Only the "CustomizeBorderActivity" origin has
 * behaviour: a two-icon enable toggle and four seek bars for visibility and desaturation on the
 * lock and home screens. Adding an image first checks storage permissions, then opens
 * TempGalleryActivity; the returned path is saved through WallpaperImageHelper, and NewImageModel
 * is notified when CustomWallpaperService is running. The static instance set in onCreate serves
 * as the context for most methods, so they depend on onCreate having run.
 */
package com.garverio.light.wallpaper.live.screen.led.color.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.garverio.light.wallpaper.live.screen.led.color.R;
import com.garverio.light.wallpaper.live.screen.led.color.demo.TempGalleryActivity;
import com.garverio.light.wallpaper.live.screen.led.color.model.NewImageModel;
import com.garverio.light.wallpaper.live.screen.led.color.service.CustomWallpaperService;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import unnamed.AdLoader;
import unnamed.AdSize;
import unnamed.AppUtils;
import unnamed.BaseActivity;
import unnamed.ConfigChecker;
import unnamed.PrefsHelper;
import unnamed.WallpaperImageHelper;

public class BackgroundSettingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Holds the most recently created activity; helpers, listeners and dialogs use it as their
     * context.
     */
    public static BackgroundSettingActivity instance;
    /**
     * This icon and ivBgEnable are shown one at a time: the disable icon visible means the
     * background is off.
     */
    private ImageView ivBgDisable;
    private ImageView ivBgEnable;
    public ImageView ivBack;
    public Button addBgButton;
    public FrameLayout adPlaceholder;
    public SeekBar seekBarVisibilityLockScreen;
    public SeekBar seekBarVisibilityHomeScreen;
    public SeekBar seekBarDesaturationLockScreen;
    public SeekBar seekBarDesaturationHomeScreen;
    private LinearLayout progressLayout;
    /**
     * Origin taken from the "Where" extra; a switch on a null String throws NullPointerException,
     * so the extra must be passed.
     */
    public String where;
    /**
     * When this is true at onResume, it is cleared and the background-switch reminder may be
     * shown.
     */
    public static boolean pendingCheck = false;
    // Storage Permissions variables
    public ArrayList<String> permissionsNeeded = new ArrayList<String>();
    /**
     * Set just before showSettingsDialog and reset right after; it decides whether the dialog
     * shows a message.
     */
    public boolean showRationale = false;
    /**
     * Request code for the storage permission request, compared in onRequestPermissionsResult.
     */
    public int requestCode = 143;

    public BackgroundSettingActivity() {
    }

    /**
     * Loads the stored int into the bar before attaching the listener, so setting the initial
     * progress is not written back; each later change, including programmatic ones, is saved under
     * the same key.
     */
    public final void bindSeekBar(SeekBar bar, String key) {
        bar.setProgress(PrefsHelper.getInt(instance, key));
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                PrefsHelper.putInt(instance, key, progress);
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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_background_setting);
        instance = this;

        findViews();
        initState();
        setClickListeners();
        adPlaceholder = findViewById(R.id.fl_adplaceholder);
        // The ad loads only when the config allows ads and a network is connected; onResume hides
        // the placeholder when ads are off.
        if (new ConfigChecker(this).isAdEnabled()) {
            if (AppUtils.isNetworkConnected(this)) {
                new AdLoader(this).loadNativeAd(AdSize.Medium, adPlaceholder, null, true, false, b -> null, () -> null);
            }
        }
    }

    /**
     * The four ConstraintLayout lookups go into locals and are not kept.
     */
    public final void findViews() {
        ivBack = findViewById(R.id.ivActyBack);
        ivBgDisable = findViewById(R.id.ivBGDisable);
        ivBgEnable = findViewById(R.id.ivBGEnable);
        addBgButton = findViewById(R.id.ivAddBG);
        progressLayout = findViewById(R.id.llProgress);
        seekBarVisibilityLockScreen = findViewById(R.id.sbVisibilityLockScreen);
        seekBarVisibilityHomeScreen = findViewById(R.id.sbVisibilityHomeScreen);
        seekBarDesaturationLockScreen = findViewById(R.id.sbDesaturationLockScreen);
        seekBarDesaturationHomeScreen = findViewById(R.id.sbDesaturationHomeScreen);
        ConstraintLayout backgroundVisibilityLockScreen = findViewById(R.id.clVisibilityLockScreen);
        ConstraintLayout backgroundDesaturationLockScreen = findViewById(R.id.clDesaturationLockScreen);
        ConstraintLayout backgroundVisibilityHomeScreen = findViewById(R.id.clVisibilityHomeScreen);
        ConstraintLayout backgroundDesaturationHomeScreen = findViewById(R.id.clDesaturationHomeScreen);
    }

    public final void initState() {
        where = this.getIntent().getStringExtra("Where");
        progressLayout.setVisibility(View.GONE);
        // Only "CustomizeBorderActivity" has a case; for other origins the toggle icons keep their
        // layout state and the seek bars stay unbound.
        switch (where) {
            case "CustomizeBorderActivity":
                // The background counts as on only when the key exists and holds true; a missing
                // key counts as off.
                if (PrefsHelper.contains(instance, "com.garverio.light.wallpaper.live.screen.led.color.IsBackgroundEnable")
                        && PrefsHelper.getBoolean(instance, "com.garverio.light.wallpaper.live.screen.led.color.IsBackgroundEnable")) {
                    ivBgDisable.setVisibility(View.INVISIBLE);
                    ivBgEnable.setVisibility(View.VISIBLE);
                } else {
                    ivBgDisable.setVisibility(View.VISIBLE);
                    ivBgEnable.setVisibility(View.INVISIBLE);
                }
                bindSeekBar(seekBarVisibilityLockScreen, "com.garverio.light.wallpaper.live.screen.led.color.BGImageVisibilityLocked");
                bindSeekBar(seekBarDesaturationLockScreen, "com.garverio.light.wallpaper.live.screen.led.color.BGImageDesaturationLocked");
                bindSeekBar(seekBarVisibilityHomeScreen, "com.garverio.light.wallpaper.live.screen.led.color.BGImageVisibilityUnLocked");
                bindSeekBar(seekBarDesaturationHomeScreen, "com.garverio.light.wallpaper.live.screen.led.color.BGImageDesaturationUnLocked");
                break;
        }
    }

    public final void setClickListeners() {
        ivBack.setOnClickListener(this);
        ivBgDisable.setOnClickListener(this);
        ivBgEnable.setOnClickListener(this);
        addBgButton.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the new-image flag on every resume; onActivityResult, which runs before the
        // following onResume, sets it true after saving an image.
        PrefsHelper.putBoolean(instance, "com.garverio.light.wallpaper.live.screen.led.color.IsNewBackgroundImage", false);
        if (!new ConfigChecker(this).isAdEnabled()) {
            adPlaceholder.setVisibility(View.GONE);
        }
        if (pendingCheck) {
            // The flag is cleared before the check, so one setting triggers at most one reminder.
            pendingCheck = false;
            switch (where) {
                case "CustomizeBorderActivity":
                    // Reduces to "stored value is not true": an absent key makes the last term
                    // true, a stored false makes both terms true, and only a stored true skips the
                    // dialog.
                    if ((PrefsHelper.contains(instance, "com.garverio.light.wallpaper.live.screen.led.color.IsBackgroundEnable")
                            && !PrefsHelper.getBoolean(instance, "com.garverio.light.wallpaper.live.screen.led.color.IsBackgroundEnable", false))
                            || !PrefsHelper.getBoolean(instance, "com.garverio.light.wallpaper.live.screen.led.color.IsBackgroundEnable", false))
                        showBackgroundSwitchDialog();
                    break;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivActyBack:
                onBackPressed();
                break;
            case R.id.ivAddBG:
                // hasStoragePermissions refills permissionsNeeded, so only the missing permissions
                // are requested, under code 143.
                if (!hasStoragePermissions()) {
                    ActivityCompat.requestPermissions(instance, permissionsNeeded.toArray(new String[permissionsNeeded.size()]), requestCode);
                } else {
                    Intent galleryIntent = new Intent(instance, TempGalleryActivity.class);
                    // The origin is passed on, and the result comes back under request code 100.
                    galleryIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    galleryIntent.putExtra("Where", where);
                    startActivityForResult(galleryIntent, 100);
                    overridePendingTransition(R.anim.right_in, R.anim.left_out);
                }
                break;
            case R.id.ivBGDisable:
                // The progress view shows while a 1000 ms delay passes; then the background is
                // enabled only if a saved image exists, otherwise a toast asks for one.
                progressLayout.setVisibility(View.VISIBLE);
                switch (where) {
                    case "CustomizeBorderActivity":
                        // Handler() with no argument uses the looper of the current thread, which
                        // here is the main thread.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (WallpaperImageHelper.getImage(instance.getApplicationContext()) != null) {
                                    ivBgDisable.setVisibility(View.INVISIBLE);
                                    ivBgEnable.setVisibility(View.VISIBLE);
                                    PrefsHelper.putBoolean(instance, "com.garverio.light.wallpaper.live.screen.led.color.IsBackgroundEnable", true);
                                } else {
                                    Toast.makeText(instance, "Please select at least 1 image.", Toast.LENGTH_SHORT).show();
                                }
                                progressLayout.setVisibility(View.GONE);
                            }
                        }, 1000);
                        break;
                }
                break;
            case R.id.ivBGEnable:
                switch (where) {
                    case "CustomizeBorderActivity":
                        // Turning off is immediate, with no delay and no image check.
                        PrefsHelper.putBoolean(instance, "com.garverio.light.wallpaper.live.screen.led.color.IsBackgroundEnable", false);
                        ivBgDisable.setVisibility(View.VISIBLE);
                        ivBgEnable.setVisibility(View.INVISIBLE);
                        break;
                }
                break;
        }
    }

    /**
     * Returns true only when both read and write are granted; for example, with only read denied,
     * the list becomes [READ] and the result is false.
     */
    public final boolean hasStoragePermissions() {
        permissionsNeeded.clear();
        int writePermission = ContextCompat.checkSelfPermission(instance, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readPermission = ContextCompat.checkSelfPermission(instance, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (writePermission != PackageManager.PERMISSION_GRANTED) {
            permissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (readPermission != PackageManager.PERMISSION_GRANTED) {
            permissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        return permissionsNeeded.isEmpty();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Results for any other request code are ignored.
        if (requestCode == this.requestCode) {
            ArrayList<Boolean> granted = new ArrayList<Boolean>();
            ArrayList<Boolean> rationaleShown = new ArrayList<Boolean>();
            for (int grantResult : grantResults)
                granted.add(grantResult == PackageManager.PERMISSION_GRANTED);
            if (granted.contains(false)) {//means that somewhere, at least one permission wasn't granted
                for (int i = 0; i < permissionsNeeded.size(); i++) {
                    // shouldShowRequestPermissionRationale exists only from API 23; below that
                    // rationaleShown stays empty.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        rationaleShown.add(instance.shouldShowRequestPermissionRationale(permissionsNeeded.get(i)));
                    }

                }
                // If the system would still show a rationale for any needed permission, only a
                // toast appears; otherwise the settings dialog opens.
                if (rationaleShown.contains(true)) {
                    Toast.makeText(instance, "Oops you just denied the permission", Toast.LENGTH_LONG).show();
                } else {
                    // granted.get(0) is false here and rationaleShown.get(0) is false on this
                    // branch, so the rationale text is enabled; an empty rationaleShown throws and
                    // the catch sets it instead.
                    try {
                        if (granted.get(0) == rationaleShown.get(0))
                            showRationale = true;
                    } catch (Exception e2) {
                        // Since permissionsNeeded holds only these two storage permissions, this
                        // sets showRationale whenever the list is non-empty.
                        if (permissionsNeeded.get(0).equals("android.permission.WRITE_EXTERNAL_STORAGE")) {
                            showRationale = true;
                        }
                        if (permissionsNeeded.get(0).equals("android.permission.READ_EXTERNAL_STORAGE")) {
                            showRationale = true;
                        }
                    }
                    // The builder reads showRationale synchronously inside showSettingsDialog, so
                    // resetting it afterwards does not affect this dialog.
                    showSettingsDialog();
                    showRationale = false;
                }
            }
        }
    }

    /**
     * OK opens this app's system details page in a new task that is kept out of history and
     * recents; Cancel only dismisses.
     */
    public final void showSettingsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(instance);
        builder.setTitle("Permissions Required");

        if (showRationale)
            builder.setMessage("Please allow permissions for Storage.");
        builder.setPositiveButton("OK", (dialog, which) -> {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setData(Uri.parse("package:" + instance.getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            instance.startActivity(intent);
            instance.overridePendingTransition(R.anim.right_in, R.anim.left_out);
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Matches the gallery launch in onClick; data is read only when the result is RESULT_OK.
        if (requestCode == 100) {

            if (resultCode == Activity.RESULT_OK) {
                Log.e("BackgroundSetting", "onActivityResult: " + data.getStringExtra("MESSAGE"));
                String path = data.getStringExtra("MESSAGE");
                try {
                    if (false) {
                        throw (IOException) null;
                    }
                    // The path becomes a file URI for saveImage; an IOException is printed and the
                    // steps below still run.
                    Uri uri = Uri.fromFile(new File(path));
                    new WallpaperImageHelper().saveImage(uri, instance);
                    PrefsHelper.putBoolean(instance, "com.garverio.light.wallpaper.live.screen.led.color.IsNewBackgroundImage", true);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The running wallpaper service is told about the change through NewImageModel.
                if (isServiceRunning()) {
                    NewImageModel.getInstance().changeState();
                }
                // Same "stored value is not true" reminder check as in onResume.
                switch (where) {
                    case "CustomizeBorderActivity":
                        if ((PrefsHelper.contains(instance, "com.garverio.light.wallpaper.live.screen.led.color.IsBackgroundEnable")
                                && !PrefsHelper.getBoolean(instance, "com.garverio.light.wallpaper.live.screen.led.color.IsBackgroundEnable", false))
                                || !PrefsHelper.getBoolean(instance, "com.garverio.light.wallpaper.live.screen.led.color.IsBackgroundEnable", false))
                            showBackgroundSwitchDialog();
                        break;
                }
            }
        }
    }

    /**
     * Scans running services for the class name of CustomWallpaperService and stops at the first
     * match.
     */
    public final boolean isServiceRunning() {
        ActivityManager manager = (ActivityManager) instance.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (CustomWallpaperService.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;

    }

    /**
     * Only a reminder: OK closes the dialog without changing the stored switch.
     */
    public final void showBackgroundSwitchDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Please turn on the background switch.");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }
}
