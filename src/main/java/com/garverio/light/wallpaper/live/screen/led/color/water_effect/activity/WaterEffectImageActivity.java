/*
 * Shows the catalogue images in a two-column grid. A tap stores that image URL as the water
 * wallpaper's selected background, turns the own-photo flag off and closes the screen. The
 * own-photo row opens TempGalleryActivity; when the flow returns with isNewBackgroundSelected set,
 * onResume turns the own-photo flag on and closes. Both paths write the IsWaterUserSelectedBG key
 * that WaterWallpaperService reads to choose between its two background sources.
 */
package com.garverio.light.wallpaper.live.screen.led.color.water_effect.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garverio.light.wallpaper.live.screen.led.color.R;
import com.garverio.light.wallpaper.live.screen.led.color.demo.TempGalleryActivity;
import com.garverio.light.wallpaper.live.screen.led.color.water_effect.service.WaterWallpaperService;

import unnamed.AppUtils;
import unnamed.BaseActivity;
import unnamed.GifDataViewAdapter;
import unnamed.ImageCatalog;
import unnamed.PrefsHelper;

/**
 * Background picker of the water wallpaper: a catalogue background from ImageCatalog, or the
 * user's own photo through the gallery and crop screens.
 */
public class WaterEffectImageActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set by TempAlbumImagesActivity once the cropped photo is saved under WaterUserSelectedBG.
     */
    public static boolean isNewBackgroundSelected = false;

    public ImageView backButton;
    public RecyclerView imagesRecycler;
    public ConstraintLayout ownPhotoLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_water_effect_image);
        backButton = findViewById(R.id.ivActyBack);
        imagesRecycler = findViewById(R.id.rvWaterImages);
        ownPhotoLayout = findViewById(R.id.clOwnPhoto);
        backButton.setOnClickListener(this);
        ownPhotoLayout.setOnClickListener(this);
        imagesRecycler.setLayoutManager(new GridLayoutManager(this, 2));
        // The click callback uses only the URL; the position is ignored.
        imagesRecycler.setAdapter(new GifDataViewAdapter(this, ImageCatalog.images,
                (imageUrl, position) -> selectCatalogueBackground(imageUrl), null, null, "WaterEffectImageActivity"));
    }

    public final void selectCatalogueBackground(String imageUrl) {
        AppUtils.isDialogOpen = false;
        // Both keys written here end in BG, the suffix WaterWallpaperService checks before
        // reloading its background, so the wallpaper switches to this URL.
        PrefsHelper.putString(this, WaterWallpaperService.SELECTED_BG, imageUrl);
        PrefsHelper.putBoolean(this, "com.garverio.light.wallpaper.live.screen.led.color.IsWaterUserSelectedBG", false);
        Toast.makeText(this, "Background selected.", Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Other grids (Colorful Border) leave this shared flag set, which would block every tap here.
        AppUtils.isDialogOpen = false;
        // Back from the gallery with a cropped photo: the wallpaper now draws the user's own photo.
        if (isNewBackgroundSelected) {
            // The static flag is reset first so a later return to this screen does not apply the
            // same photo again.
            isNewBackgroundSelected = false;
            PrefsHelper.putBoolean(this, "com.garverio.light.wallpaper.live.screen.led.color.IsWaterUserSelectedBG", true);
            Toast.makeText(this, "Background selected.", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivActyBack:
                onBackPressed();
                break;
            case R.id.clOwnPhoto:
                // Opens the gallery; the cropped result comes back through
                // isNewBackgroundSelected, which onResume reads.
                Intent intent = new Intent(this, TempGalleryActivity.class);
                // Forwards the caller's Where extra unchanged, or null when the caller gave none.
                intent.putExtra("Where", getIntent().getStringExtra("Where"));
                startActivityForResult(intent, 100);
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                break;
        }
    }
}
