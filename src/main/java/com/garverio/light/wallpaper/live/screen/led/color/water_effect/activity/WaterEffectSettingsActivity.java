/*
 * Settings screen for the water live wallpaper. It keeps three on/off options (particle effects,
 * water effects and bubble sound) as booleans in PrefsHelper, and the screen can flip each one
 * from its enable/disable icons or from its row. Bubble sound can only be turned on while the
 * water effect preference is true. The screen can also open the system live wallpaper picker for
 * WaterWallpaperService. It opens the background image screen once storage permissions are granted
 * and ImageCatalog holds images, and that catalog is reloaded here whenever it is empty.
 */
package com.garverio.light.wallpaper.live.screen.led.color.water_effect.activity;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.garverio.light.wallpaper.live.screen.led.color.R;
import com.garverio.light.wallpaper.live.screen.led.color.water_effect.service.WaterWallpaperService;

import java.util.ArrayList;

import unnamed.ActivityListenerHub;
import unnamed.AppUtils;
import unnamed.BaseActivity;
import unnamed.ConfigChecker;
import unnamed.GiftAnimator;
import unnamed.ImageCatalog;
import unnamed.PrefsHelper;

public class WaterEffectSettingsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set to this in onCreate and used as the Context for preferences, dialogs, toasts and
     * permission calls, including inside lambdas and the listener.
     */
    public WaterEffectSettingsActivity hostActivity;
    public String logTag = WaterEffectSettingsActivity.class.getSimpleName();
    /**
     * Sent with requestPermissions and matched in onRequestPermissionsResult, so results of other
     * requests are ignored.
     */
    public int permissionRequestCode = 143;
    /**
     * Shared between hasStoragePermissions, which refills it, and onRequestPermissionsResult,
     * which reads it to query rationale for the same permissions that were requested.
     */
    public ArrayList<String> permissionsToRequest = new ArrayList<>();
    /**
     * Set only inside onRequestPermissionsResult just before showPermissionRationale, which reads
     * it to decide whether the dialog gets a message, then cleared right after.
     */
    public boolean permissionDenied = false;
    public ImageView backButton, particleDisableIcon, particleEnableIcon, waterDisableIcon, waterEnableIcon, bubbleDisableIcon, bubbleEnableIcon;
    /**
     * The three option rows carry a "lock" or "unlock" view tag that onClick reads to decide
     * whether a row click turns its option off or on.
     */
    public ConstraintLayout particleLayout, waterLayout, bubbleLayout, setWallpaperLayout, userBgLayout, giftLayout;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hostActivity = this;
        setContentView(R.layout.activity_water_effect_settings);
        // The listener reloads the image catalog when the network comes back and the catalog is
        // still empty, so an offline start can recover without reopening the screen.
        ActivityListenerHub.getInstance().register(hostActivity, new ActivityListenerHub.ActivityListener() {
            @Override
            public void onNetworkChanged(boolean status) {
                Log.e(logTag, "isNetworkConnected: ");
                if (status) {
                    if (ImageCatalog.images.size() <= 0) {
                        ImageCatalog.load(hostActivity);
                    }
                }
            }
        });
        // Starts a load at creation if nothing is cached yet; the user background row later
        // refuses to open when the catalog is still empty.
        if (ImageCatalog.images.size() <= 0) {
            ImageCatalog.load(hostActivity);
        }
        // Views must be looked up before initToggleViews and initClickListeners run, since both
        // use the view fields and would hit null otherwise.
        initViews();
        initToggleViews();
        initClickListeners();
        // Show gift animation
        giftLayout = findViewById(R.id.include_gift);
        ConfigChecker mConfigChecker = new ConfigChecker(this);
        // The gift animation runs only when ConfigChecker reports active and a network connection
        // is present; otherwise the included gift layout is left as inflated.
        if (mConfigChecker.isActive() && AppUtils.isNetworkConnected(this))
            GiftAnimator.show(this, giftLayout.findViewById(R.id.main_la_gift), giftLayout.findViewById(R.id.main_la_gift_blast));

    }

    public final void initViews() {
        backButton = findViewById(R.id.ivActyBack);
        particleDisableIcon = findViewById(R.id.ivParticleEffectDisable);
        particleEnableIcon = findViewById(R.id.ivParticleEffectEnable);
        waterDisableIcon = findViewById(R.id.ivWaterEffectDisable);
        waterEnableIcon = findViewById(R.id.ivWaterEffectEnable);
        bubbleDisableIcon = findViewById(R.id.ivBubbleSoundDisable);
        bubbleEnableIcon = findViewById(R.id.ivBubbleSoundEnable);
        particleLayout = findViewById(R.id.clParticleEffect);
        waterLayout = findViewById(R.id.clWaterEffect);
        bubbleLayout = findViewById(R.id.clBubbleSound);
        setWallpaperLayout = findViewById(R.id.clSetWallpaper);
        userBgLayout = findViewById(R.id.clUserBG);
    }

    public final void initToggleViews() {
        String settingString = "com.garverio.light.wallpaper.live.screen.led.color.WaterParticleEffects";
        // Each call reads one preference key and shows the matching icon of its pair, so the
        // screen opens in the saved state.
        updateToggleState(settingString, particleEnableIcon, particleDisableIcon);
        settingString = "com.garverio.light.wallpaper.live.screen.led.color.WaterShowEffects";
        updateToggleState(settingString, waterEnableIcon, waterDisableIcon);
        settingString = "com.garverio.light.wallpaper.live.screen.led.color.WaterBubbleSound";
        updateToggleState(settingString, bubbleEnableIcon, bubbleDisableIcon);
    }

    /**
     * Reads the key with a default of true, so a key never written shows as enabled. For example,
     * on first launch all three options show their enable icon. The icon that is not shown is set
     * to INVISIBLE rather than GONE, so both icons keep their layout space.
     */
    public final void updateToggleState(String key, ImageView enableIcon, ImageView disableIcon) {
        boolean settingEnable = PrefsHelper.getBoolean(hostActivity, key, true);
        if (settingEnable) {
            enableIcon.setVisibility(View.VISIBLE);
            disableIcon.setVisibility(View.INVISIBLE);
        } else {
            disableIcon.setVisibility(View.VISIBLE);
            enableIcon.setVisibility(View.INVISIBLE);

            // Only the bubble row gets its tag changed here; when bubble sound is saved as off,
            // the row is tagged "lock" so the next row click takes the enable path.
            if (key.equals("com.garverio.light.wallpaper.live.screen.led.color.WaterBubbleSound")) {
                bubbleLayout.setTag("lock");
            }
        }
    }

    public final void initClickListeners() {
        // One handler serves every clickable view; onClick tells them apart by view id.
        backButton.setOnClickListener(this);
        setWallpaperLayout.setOnClickListener(this);
        particleEnableIcon.setOnClickListener(this);
        particleDisableIcon.setOnClickListener(this);
        waterEnableIcon.setOnClickListener(this);
        waterDisableIcon.setOnClickListener(this);
        bubbleEnableIcon.setOnClickListener(this);
        bubbleDisableIcon.setOnClickListener(this);
        userBgLayout.setOnClickListener(this);
        particleLayout.setOnClickListener(this);
        waterLayout.setOnClickListener(this);
        bubbleLayout.setOnClickListener(this);
    }

    /**
     * Rebuilds the list of missing permissions from scratch on every call. It returns true only
     * when both read and write storage are granted. For example, with only read granted the list
     * becomes just the write permission and the result is false.
     */
    public final boolean hasStoragePermissions() {
        permissionsToRequest.clear();
        int writePermission = ContextCompat.checkSelfPermission(hostActivity, "android.permission.WRITE_EXTERNAL_STORAGE");
        int readPermission = ContextCompat.checkSelfPermission(hostActivity, "android.permission.READ_EXTERNAL_STORAGE");
        if (writePermission != PackageManager.PERMISSION_GRANTED)
            permissionsToRequest.add("android.permission.WRITE_EXTERNAL_STORAGE");
        if (readPermission != PackageManager.PERMISSION_GRANTED)
            permissionsToRequest.add("android.permission.READ_EXTERNAL_STORAGE");
        return permissionsToRequest.isEmpty();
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
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        // The icon cases write the preference straight from which icon was tapped. The row cases
        // instead decide from the row's tag and also update that tag.
        switch (view.getId()) {
            case R.id.ivParticleEffectEnable:
                particleDisableIcon.setVisibility(View.VISIBLE);
                particleEnableIcon.setVisibility(View.INVISIBLE);
                PrefsHelper.putBoolean(hostActivity, "com.garverio.light.wallpaper.live.screen.led.color.WaterParticleEffects", false);
                break;

            case R.id.ivParticleEffectDisable:
                particleEnableIcon.setVisibility(View.VISIBLE);
                particleDisableIcon.setVisibility(View.INVISIBLE);
                PrefsHelper.putBoolean(hostActivity, "com.garverio.light.wallpaper.live.screen.led.color.WaterParticleEffects", true);
                break;

            case R.id.ivWaterEffectDisable:
                waterEnableIcon.setVisibility(View.VISIBLE);
                waterDisableIcon.setVisibility(View.INVISIBLE);
                PrefsHelper.putBoolean(hostActivity, "com.garverio.light.wallpaper.live.screen.led.color.WaterShowEffects", true);
                break;

            case R.id.ivWaterEffectEnable:
                waterDisableIcon.setVisibility(View.VISIBLE);
                waterEnableIcon.setVisibility(View.INVISIBLE);
                PrefsHelper.putBoolean(hostActivity, "com.garverio.light.wallpaper.live.screen.led.color.WaterShowEffects", false);

            case R.id.ivBubbleSoundEnable:
                bubbleDisableIcon.setVisibility(View.VISIBLE);
                bubbleEnableIcon.setVisibility(View.INVISIBLE);
                PrefsHelper.putBoolean(hostActivity, "com.garverio.light.wallpaper.live.screen.led.color.WaterBubbleSound", false);
                break;

            case R.id.ivBubbleSoundDisable:
                // Turning bubble sound on is allowed only while water effects are saved as on;
                // otherwise a dialog explains that water effects come first and nothing is stored.
                if (PrefsHelper.getBoolean(hostActivity, "com.garverio.light.wallpaper.live.screen.led.color.WaterShowEffects")) {
                    bubbleEnableIcon.setVisibility(View.VISIBLE);
                    bubbleDisableIcon.setVisibility(View.INVISIBLE);
                    PrefsHelper.putBoolean(hostActivity, "com.garverio.light.wallpaper.live.screen.led.color.WaterBubbleSound", true);
                } else {
                    showWaterEffectRequiredDialog();
                }
                break;

            case R.id.ivActyBack:
                onBackPressed();
                break;

            case R.id.clSetWallpaper: {
                try {
                    Intent intent = new Intent();
                    // From API 16 the intent opens the preview for this wallpaper's service
                    // directly; older versions fall back to the generic live wallpaper chooser.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        intent.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(this, WaterWallpaperService.class));
                    } else {
                        intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
                    }
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                } catch (Exception e) {
                    AppUtils.showWallpaperError(hostActivity);
                }
            }
            break;

            case R.id.clUserBG: {
                // The permission check runs first, so a missing permission always leads to a
                // request even when the catalog is empty.
                if (hasStoragePermissions()) {
                    if (ImageCatalog.images.size() > 0) {
                        Intent intent = new Intent(hostActivity, WaterEffectImageActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        // The "Where" extra passes this class's simple name to
                        // WaterEffectImageActivity.
                        intent.putExtra("Where", WaterEffectSettingsActivity.class.getSimpleName());
                        startActivity(intent);
                        overridePendingTransition(R.anim.right_in, R.anim.left_out);
                    } else {
                        Toast.makeText(hostActivity, "Something went wrong, Please check your internet connection.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Requests only the permissions hasStoragePermissions just found missing; the
                    // answer arrives in onRequestPermissionsResult with permissionRequestCode.
                    ActivityCompat.requestPermissions(hostActivity, permissionsToRequest.toArray(new String[permissionsToRequest.size()]), permissionRequestCode);
                }
            }
            break;

            case R.id.clParticleEffect: {
                // A tag of "unlock" means the option is currently on, so this click turns it off
                // and tags the row "lock"; any other tag value turns it on.
                if (particleLayout.getTag().equals("unlock")) {
                    particleDisableIcon.setVisibility(View.VISIBLE);
                    particleEnableIcon.setVisibility(View.INVISIBLE);
                    particleLayout.setTag("lock");
                    PrefsHelper.putBoolean(hostActivity, "com.garverio.light.wallpaper.live.screen.led.color.WaterParticleEffects", false);
                } else {
                    // Enable particle effects.
                    particleEnableIcon.setVisibility(View.VISIBLE);
                    particleDisableIcon.setVisibility(View.INVISIBLE);
                    particleLayout.setTag("unlock");
                    PrefsHelper.putBoolean(hostActivity, "com.garverio.light.wallpaper.live.screen.led.color.WaterParticleEffects", true);
                }
            }
            break;

            case R.id.clWaterEffect: {
                if (waterLayout.getTag().equals("unlock")) {
                    // Disable water effects, which also turns off the bubble sound.
                    waterDisableIcon.setVisibility(View.VISIBLE);
                    waterEnableIcon.setVisibility(View.INVISIBLE);
                    PrefsHelper.putBoolean(hostActivity, "com.garverio.light.wallpaper.live.screen.led.color.WaterShowEffects", false);
                    bubbleDisableIcon.setVisibility(View.VISIBLE);
                    bubbleEnableIcon.setVisibility(View.INVISIBLE);
                    waterLayout.setTag("lock");
                    // The bubble row is locked together with the water row because bubble sound is
                    // also turned off here. The next bubble row click then goes through the enable
                    // path, which checks the water preference again.
                    bubbleLayout.setTag("lock");
                    PrefsHelper.putBoolean(hostActivity, "com.garverio.light.wallpaper.live.screen.led.color.WaterBubbleSound", false);
                } else {
                    // Enable water effects.
                    waterEnableIcon.setVisibility(View.VISIBLE);
                    waterDisableIcon.setVisibility(View.INVISIBLE);
                    waterLayout.setTag("unlock");
                    PrefsHelper.putBoolean(hostActivity, "com.garverio.light.wallpaper.live.screen.led.color.WaterShowEffects", true);
                }
            }
            break;

            case R.id.clBubbleSound: {
                if (bubbleLayout.getTag().equals("unlock")) {
                    bubbleDisableIcon.setVisibility(View.VISIBLE);
                    bubbleEnableIcon.setVisibility(View.INVISIBLE);
                    bubbleLayout.setTag("lock");
                    PrefsHelper.putBoolean(hostActivity, "com.garverio.light.wallpaper.live.screen.led.color.WaterBubbleSound", false);
                } else {
                    // Enable bubble sound.
                    if (PrefsHelper.getBoolean(hostActivity, "com.garverio.light.wallpaper.live.screen.led.color.WaterShowEffects")) {
                        bubbleEnableIcon.setVisibility(View.VISIBLE);
                        bubbleDisableIcon.setVisibility(View.INVISIBLE);
                        PrefsHelper.putBoolean(hostActivity, "com.garverio.light.wallpaper.live.screen.led.color.WaterBubbleSound", true);
                        bubbleLayout.setTag("unlock");
                    } else {
                        // Same rule as the bubble icon case: with water effects off, the row tag
                        // and preference stay unchanged and only the dialog appears.
                        showWaterEffectRequiredDialog();
                    }
                }
            }
            break;
        }
    }

    /**
     * Built as not cancelable, so back presses and outside taps do not close it; only OK dismisses
     * it.
     */
    public final void showWaterEffectRequiredDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity);
        builder.setTitle("Alert");
        builder.setMessage("Please turn on water effect animation first!");
        builder.setPositiveButton("OK", (dialog, which) -> dialog.dismiss());
        builder.setCancelable(false);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Without permissionDenied set, the dialog shows only its title and buttons. OK opens this
     * app's details page in system settings as a new task kept out of history and recents, where
     * the user can grant storage access by hand.
     */
    public final void showPermissionRationale() {
        AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity);
        builder.setTitle("Permissions Required");
        if (permissionDenied) {
            builder.setMessage("Please allow permissions for Storage.");
        }
        builder.setPositiveButton("OK", (dialog, which) -> {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setData(Uri.parse("package:" + hostActivity.getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            hostActivity.startActivity(intent);
            hostActivity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
        });
        builder.setNegativeButton("Cancel", (dialog, which) -> dialog.dismiss());

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results for other request codes fall through untouched.
        if (requestCode == permissionRequestCode) {
            ArrayList<Boolean> results = new ArrayList<>();
            ArrayList<Boolean> showRationaleList = new ArrayList<>();
            for (int result : grantResults)
                results.add(result == PackageManager.PERMISSION_GRANTED);

            // An empty grantResults array, as when the request is interrupted, contains no false,
            // so nothing is shown.
            if (results.contains(false)) {
                // Rationale flags are gathered only on API 23 and later; on older versions
                // showRationaleList stays empty.
                for (int i = 0; i < permissionsToRequest.size(); i++) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        showRationaleList.add(hostActivity.shouldShowRequestPermissionRationale(permissionsToRequest.get(i)));
                    }
                }
                // A true flag means the user denied without choosing "don't ask again", so a toast
                // is enough and the request can simply be retried by tapping the row again.
                if (showRationaleList.contains(true)) {
                    Toast.makeText(hostActivity, "Oops you just denied the permission", Toast.LENGTH_LONG).show();
                } else {
                    try {
                        // Reached when no rationale flag is true. For example, a first result of
                        // denied with a first flag of false counts as a permanent denial and sets
                        // permissionDenied. An empty showRationaleList makes get(0) throw, and the
                        // catch handles that case.
                        if (results.get(0) == showRationaleList.get(0)) {
                            permissionDenied = true;
                        }
                    } catch (Exception e) {
                        // In the catch path, permissionDenied is set whenever the first requested
                        // permission is either storage permission, which is always the case for
                        // lists built by hasStoragePermissions.
                        if (permissionsToRequest.get(0).equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            permissionDenied = true;
                        }
                        if (permissionsToRequest.get(0).equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            permissionDenied = true;
                        }
                    }
                    showPermissionRationale();
                    // Clearing the flag after the dialog is built does not change the message
                    // already set on it; it only resets the flag for the next result.
                    permissionDenied = false;
                }
            }
        }
    }

}
