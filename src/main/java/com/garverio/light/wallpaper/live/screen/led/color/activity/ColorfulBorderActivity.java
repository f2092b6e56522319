/*
 * Shows the animated border GIFs from WallpaperCache in a three-column grid and hands the tapped
 * one to the GIF live wallpaper service. onCreate makes sure the Image and GIF folders exist and
 * passes both to the adapter with the item list. A tap stores the choice in AppUtils.pendingPath
 * and pendingIndex and then opens the system live wallpaper screen. The choice is written to
 * preferences either before that screen opens, on the listed manufacturers, or once
 * onActivityResult reports RESULT_OK. The lifecycle methods keep AppUtils.isDialogOpen matched to
 * whether this screen is in the foreground.
 */
package com.garverio.light.wallpaper.live.screen.led.color.activity;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.garverio.light.wallpaper.live.screen.led.color.R;
import com.garverio.light.wallpaper.live.screen.led.color.model.FinalGIFAllDataModel;
import com.garverio.light.wallpaper.live.screen.led.color.service.GIFWallpaperService;

import java.io.File;
import java.util.ArrayList;

import unnamed.AppUtils;
import unnamed.BaseActivity;
import unnamed.ConfigChecker;
import unnamed.CountManager;
import unnamed.GifDataViewAdapter;
import unnamed.GiftAnimator;
import unnamed.PrefsHelper;
import unnamed.WallpaperCache;

public class ColorfulBorderActivity extends BaseActivity implements View.OnClickListener, GifDataViewAdapter.OnItemClickListener {
    public ColorfulBorderActivity activity;
    public ImageView backButton;
    public RecyclerView gifList;
    public LinearLayout progressLayout;
    
    public File gifDir;
    public File imageDir;
    public GifDataViewAdapter adapter;
    /**
     * Kept from the last tap because onActivityResult receives no item back and needs these to
     * store the choice.
     */
    public String selectedName;
    public int selectedPosition;
    public ConstraintLayout giftLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_colorful_border);
        activity = this;
        initViews();
        setListeners();

        // Both folders sit under external storage at Android/data/<package> and are created if
        // absent. onGifSelected later looks for <name>.gif in the GIF folder.
        imageDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/" +
                getPackageName() + "/Image");
        
        if (!imageDir.exists()) {
            imageDir.mkdirs();
        }

        gifDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/" +
                getPackageName() + "/GIF");
        
        if (!gifDir.exists()) {
            gifDir.mkdirs();
        }
        
        // A copy: Home clears WallpaperCache's list when the network drops.
        showItems(new ArrayList<>(WallpaperCache.colorfulItems));

        giftLayout = findViewById(R.id.include_gift);
        ConfigChecker configChecker = new ConfigChecker(this);
        if (configChecker.isEnabled() && AppUtils.isNetworkConnected(this)) {
            GiftAnimator.start(this,
                    (LottieAnimationView) giftLayout.findViewById(R.id.main_la_gift),
                    (LottieAnimationView) giftLayout.findViewById(R.id.main_la_gift_blast));
        }
    }
    
    public final void showItems(ArrayList<FinalGIFAllDataModel> items) {
        // The list is published through the static AppUtils field as well as the adapter. With an
        // empty list the progress view is hidden and finish is called, but finish only schedules
        // the close, so the adapter is still built over the empty list.
        AppUtils.finalGIFAllDataModels = items;
        if (AppUtils.finalGIFAllDataModels.size() == 0) {
            progressLayout.setVisibility(View.GONE);
            finish();
        }
        adapter = new GifDataViewAdapter(activity, AppUtils.finalGIFAllDataModels, this, imageDir, gifDir, "ColorfulBorderActivity");
        gifList.setAdapter(adapter);
    }
    
    public final void initViews() {
        progressLayout = findViewById(R.id.llProgress);
        progressLayout.setVisibility(View.GONE);
        
        backButton = findViewById(R.id.ivActyBack);
        gifList = findViewById(R.id.rvGifData);
        
        // Three columns per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 3) {
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                super.onLayoutChildren(recycler, state);
            }
        };
        
        gifList.setLayoutManager(gridLayoutManager);
        gifList.setNestedScrollingEnabled(false);
        // With no item animator, item changes redraw at once without animation.
        gifList.setItemAnimator(null);
    }

    public final void setListeners() {
        backButton.setOnClickListener(this);
    }

    @Override
    public void onGifSelected(String name, int position) {
        selectedName = name;
        selectedPosition = position;
        
        // Positions 0 and 1 pass name through as is, with no file lookup. From position 2 on, name
        // is resolved to <name>.gif in gifDir, and if that file is missing, pendingPath and
        // pendingIndex keep their earlier values.
        if (position < 2) {
            AppUtils.pendingPath = name;
            AppUtils.pendingIndex = position;
        } else {
            File gifFile = new File(gifDir, name + ".gif");
            if (gifFile.exists()) {
                AppUtils.pendingPath = gifFile.getAbsolutePath();
                AppUtils.pendingIndex = position;
            }
        }
        
        try {
            Intent wallpaperIntent = new Intent();
            // Must equal the code checked in onActivityResult, where it is declared again.
            final int REQUEST_WALLPAPER = 444;
            
            // From Jelly Bean on, the intent names GIFWallpaperService so the system opens its
            // preview directly. Older versions only get the general live wallpaper chooser.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                wallpaperIntent.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                wallpaperIntent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(activity, GIFWallpaperService.class));
            } else {
                wallpaperIntent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
            }
            
            wallpaperIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            
            // On these devices the selection is stored before opening the picker instead of in onActivityResult
            if (Build.MANUFACTURER.equalsIgnoreCase("oppo") || Build.MANUFACTURER.equalsIgnoreCase("Realme") || Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
                if (position < 2) {
                    PrefsHelper.putString(activity, "com.garverio.light.wallpaper.live.screen.led.color.GIFItemName", name);
                    PrefsHelper.putInt(activity, "com.garverio.light.wallpaper.live.screen.led.color.GIFItemPosition", position);
                    
                } else {
                    File gifFile = new File(gifDir, name + ".gif");
                    if (gifFile.exists()) {
                        PrefsHelper.putString(activity, "com.garverio.light.wallpaper.live.screen.led.color.GIFItemName", gifFile.getAbsolutePath());
                        PrefsHelper.putInt(activity, "com.garverio.light.wallpaper.live.screen.led.color.GIFItemPosition", position);
                    }
                }
                // On these devices the wallpaper count rises as soon as the picker opens, whether
                // or not the user then applies the wallpaper.
                startActivity(wallpaperIntent);
                if (CountManager.getInstance().shouldCount(activity, "com.garverio.light.wallpaper.live.screen.led.color.CountSetGIFWallpaper")) {
                    CountManager.getInstance().incrementCount(activity);
                }
            } else {
                // Other devices wait for the picker's result, and saving happens in
                // onActivityResult.
                startActivityForResult(wallpaperIntent, REQUEST_WALLPAPER);
            }
        } catch (Exception e) {
            AppUtils.showWallpaperError(activity);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        final int REQUEST_WALLPAPER = 444;
        if (requestCode == REQUEST_WALLPAPER) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    Log.e("checkWallPaper", "onActivityResult -> RESULT_OK -> " + resultCode);
                    // Same rule as onGifSelected: the first two positions store the name itself,
                    // later ones the absolute GIF path, and nothing is stored if the file is gone.
                    if (selectedPosition < 2) {
                        PrefsHelper.putString(activity, "com.garverio.light.wallpaper.live.screen.led.color.GIFItemName", selectedName);
                        PrefsHelper.putInt(activity, "com.garverio.light.wallpaper.live.screen.led.color.GIFItemPosition", selectedPosition);
                        
                    } else {
                        File gifFile = new File(gifDir, selectedName + ".gif");
                        if (gifFile.exists()) {
                            PrefsHelper.putString(activity, "com.garverio.light.wallpaper.live.screen.led.color.GIFItemName", gifFile.getAbsolutePath());
                            PrefsHelper.putInt(activity, "com.garverio.light.wallpaper.live.screen.led.color.GIFItemPosition", selectedPosition);
                        }
                    }
                    if (CountManager.getInstance().shouldCount(activity, "com.garverio.light.wallpaper.live.screen.led.color.CountSetGIFWallpaper")) {
                        CountManager.getInstance().incrementCount(activity);
                    }
                    break;
                    
                case Activity.RESULT_CANCELED:
                    Log.e("checkWallPaper", "onActivityResult -> RESULT_CANCELED -> " + resultCode);
                    break;
                    
                case Activity.RESULT_FIRST_USER:
                    Log.e("checkWallPaper", "onActivityResult -> RESULT_FIRST_USER -> " + resultCode);
                    break;
            }
        }
        // Runs for every request code, including 444.
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ivActyBack) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onPause() {
        // isDialogOpen is true whenever this screen is not in the foreground and false only while it
        // is resumed.
        AppUtils.isDialogOpen = true;
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        AppUtils.isDialogOpen = false;
        // sharedFlag is cleared each time this screen comes back to the foreground.
        AppUtils.sharedFlag = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        AppUtils.isDialogOpen = true;
    }

    @Override
    public void onDestroy() {
        AppUtils.isDialogOpen = true;
        super.onDestroy();
    }
}
