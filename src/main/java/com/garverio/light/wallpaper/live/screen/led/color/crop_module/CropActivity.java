/*
 * Hosts the crop screen. It reads the image URI and list position passed in the launching intent,
 * adds a CropFragment into R.id.container on first creation, and shows a medium ad when settings
 * allow. The getters expose the two values parsed in initContent. The current instance is
 * published in a static field while it is alive.
 */
package com.garverio.light.wallpaper.live.screen.led.color.crop_module;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentTransaction;

import com.garverio.light.wallpaper.live.screen.led.color.R;

import unnamed.AdLoader;
import unnamed.AdSize;
import unnamed.AppUtils;
import unnamed.BaseActivity;
import unnamed.ConfigChecker;
import unnamed.CropFragment;

public class CropActivity extends BaseActivity {
    /**
     * Set in onCreate and cleared in onDestroy, but only while the field still points to this
     * instance.
     */
    @SuppressLint({"StaticFieldLeak"})
    public static CropActivity activityInstance;

    public Uri imageUri;
    public int selectedPosition;
    public FrameLayout fl_adplaceholder;

    public Uri getImageUri() {
        return this.imageUri;
    }

    public int getSelectedPosition() {
        return this.selectedPosition;
    }

    /**
     * The position falls back to -1 when the intent does not carry it, as happens when
     * TempAlbumImagesActivity starts this screen with only "SelectedImageUri".
     */
    public final void initContent(Bundle bundle) {
        this.imageUri = Uri.parse(getIntent().getStringExtra("SelectedImageUri"));
        this.selectedPosition = getIntent().getIntExtra("SelectedImagePosition", -1);
        Log.e("crop_start_uri", "start_crop: " + this.imageUri);
        // On recreation the fragment manager restores the fragment already in the container, so
        // adding another here would stack a second copy.
        if (bundle == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.container, CropFragment.newInstance());
            transaction.commit();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        activityInstance = this;
        setContentView(R.layout.activity_crop);
        // This runs after setContentView because the fragment transaction targets R.id.container
        // in that layout.
        initContent(bundle);
        this.fl_adplaceholder = findViewById(R.id.fl_adplaceholder);
        // The ad is requested only when ads are enabled and the device has a network connection;
        // otherwise nothing is loaded into the placeholder.
        if (new ConfigChecker(this).isAdEnabled() && AppUtils.isNetworkConnected(this)) {
            new AdLoader(this).loadAd(AdSize.Medium, this.fl_adplaceholder, null, true, false, builder -> null, () -> null);
        }
    }

    @Override
    public void onDestroy() {
        AppUtils.forceGc();
        // A recreated screen may already have replaced the instance.
        if (activityInstance == this) {
            activityInstance = null;
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        AppUtils.forceGc();
        // Checked on every resume, so the placeholder is hidden whenever ads are disabled; this
        // path never reloads an ad.
        if (!new ConfigChecker(this).isAdEnabled()) {
            this.fl_adplaceholder.setVisibility(View.GONE);
        }
    }
}
