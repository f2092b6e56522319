/*
 * Shows a three-column grid of GIF wallpapers built from a copy of WallpaperCache.lockItems, and
 * hands the one the user taps to the system live wallpaper picker with VideoWallpaperService
 * preselected. onCreate must call initViews before initDirs, because initDirs ends in
 * populateList, which uses progressLayout and videoList. A tap records the GIF's absolute path in
 * selectedPath and AppUtils.pendingName. That path is then saved under the VideoItemName
 * preference key in one of two ways: at once for three named manufacturers, or in onActivityResult
 * when the picker returns RESULT_OK for request 444. The create icon and its surrounding layout
 * both open CreateLiveWallpaperActivity.
 */
package com.garverio.light.wallpaper.live.screen.led.color.activity;

import android.annotation.SuppressLint;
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

import com.garverio.light.wallpaper.live.screen.led.color.R;
import com.garverio.light.wallpaper.live.screen.led.color.model.FinalGIFAllDataModel;
import com.garverio.light.wallpaper.live.screen.led.color.my_photo_module.activity.CreateLiveWallpaperActivity;
import com.garverio.light.wallpaper.live.screen.led.color.service.VideoWallpaperService;

import java.io.File;
import java.util.ArrayList;

import unnamed.AppUtils;
import unnamed.CountManager;
import unnamed.GifDataViewAdapter;
import unnamed.BaseActivity;
import unnamed.PrefsHelper;
import unnamed.WallpaperCache;

public class LiveWallpaperActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Self-reference set in onCreate, so the anonymous listeners can reach the activity through
     * getActivity() instead of an outer this.
     */
    public LiveWallpaperActivity activity;
    public File gifDir;
    public File imageDir;
    public ImageView backButton, createButton;
    public ConstraintLayout createLayout;
    public GifDataViewAdapter adapter;
    public RecyclerView videoList;
    public LinearLayout progressLayout;
    /**
     * Changed only when the tapped GIF's file exists, so a tap on a missing file leaves the
     * previous path, or null, to be saved for the new request.
     */
    public String selectedPath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_live_wallpaper);
        this.activity = this;
        this.initViews();
        this.initDirs();
        this.bindClickListeners();
    }

    /**
     * Finds the views and hides the progress layout, then sets up the grid; it must run before
     * populateList, which shows content in these views.
     */
    public final void initViews() {
        this.progressLayout = this.findViewById(R.id.llProgress);
        this.progressLayout.setVisibility(View.GONE);
        this.backButton = this.findViewById(R.id.ivActyBack);
        this.createButton = this.findViewById(R.id.ivCreateWallpaper);
        this.createLayout = this.findViewById(R.id.clCreateWallpaper);

        this.videoList = this.findViewById(R.id.rvVideoData);
        // Three columns per row; this subclass only forwards onLayoutChildren to the superclass.
        GridLayoutManager layoutManager = new GridLayoutManager(this.activity, 3) {
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                super.onLayoutChildren(recycler, state);
            }
        };
        this.videoList.setLayoutManager(layoutManager);
        this.videoList.setNestedScrollingEnabled(false);
        // With no item animator, adapter updates redraw cells without change animations.
        this.videoList.setItemAnimator(null);
        this.videoList.setFocusableInTouchMode(true);
        this.videoList.requestFocus();


    }

    public final void initDirs() {
        // Both folders sit under <external storage>/Android/data/<package name>/Video, in GIF and
        // Image subfolders; mkdirs is only tried when a folder is missing.
        this.gifDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/" + this.getPackageName() + "/Video/GIF");
        if (!this.gifDir.exists())
            this.gifDir.mkdirs();

        this.imageDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/" + this.getPackageName() + "/Video/Image");
        if (!this.imageDir.exists())
            this.imageDir.mkdirs();

        // The list is filled from a copy of WallpaperCache.lockItems (Home clears that list when the
        // network drops) only after both folders are set, because the adapter receives imageDir and gifDir.
        this.populateList(new ArrayList<>(WallpaperCache.lockItems));

    }

    /**
     * Publishes the list in AppUtils.finalGIFAllDataModels, then binds a GifDataViewAdapter that
     * gets the two folders, a click listener and this screen's name as a tag string.
     */
    public final void populateList(ArrayList<FinalGIFAllDataModel> gifModels) {
        AppUtils.finalGIFAllDataModels = gifModels;
        // finish() only asks the system to close the screen; the method carries on, so an adapter
        // is still bound to the empty list.
        if (gifModels.size() == 0) {
            this.progressLayout.setVisibility(View.GONE);
            this.finish();
        }
        this.adapter = new GifDataViewAdapter(this.activity, gifModels, new GifDataViewAdapter.OnItemClickListener() {
            @Override
            public void onGifSelected(String name, int position) {
                // The file is the item name plus ".gif" inside gifDir, so a name of "fire"
                // resolves to .../Video/GIF/fire.gif.
                File current = new File(getGifDir(), name + ".gif");
                if (current.exists()) {
                    setSelectedPath(current.getAbsolutePath());
                    AppUtils.pendingName = current.getAbsolutePath();
                }
                try {

                    Intent intent = new Intent();
                    // From Jelly Bean on, the change-live-wallpaper action opens
                    // VideoWallpaperService directly; older releases get the general live
                    // wallpaper chooser instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        intent.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(getActivity(), VideoWallpaperService.class));
                    } else {
                        intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
                    }
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    // On these vendors the picker is started without waiting for a result
                    if (Build.MANUFACTURER.equalsIgnoreCase("oppo")
                            || Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")
                            || Build.MANUFACTURER.equalsIgnoreCase("Realme")) {
                        // No result is awaited on these devices, so the path is saved before the
                        // picker opens and the count step runs at once, whether or not the user
                        // applies the wallpaper.
                        PrefsHelper.putString(getActivity(), "com.garverio.light.wallpaper.live.screen.led.color.VideoItemName", getSelectedPath());
                        startActivity(intent);
                        if (CountManager.getInstance().shouldCount(getActivity(), "com.garverio.light.wallpaper.live.screen.led.color.CountSetVideoWallpaper")) {
                            CountManager.getInstance().incrementCount(getActivity());
                        }
                    } else {
                        // Code 444 must match the check in onActivityResult, which saves the path
                        // only when the picker reports RESULT_OK.
                        startActivityForResult(intent, 444);
                    }
                } catch (Exception ex) {
                    AppUtils.showWallpaperError(getActivity());
                }
            }
        }, this.imageDir, this.gifDir, "LiveWallpaperActivity");
        this.videoList.setAdapter(this.adapter);
    }

    public final void bindClickListeners() {
        this.backButton.setOnClickListener(this);
        this.createButton.setOnClickListener(this);
        this.createLayout.setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 444 is handled; RESULT_FIRST_USER and RESULT_CANCELED are just logged,
        // other result codes are ignored, and super runs in every case.
        if (requestCode == 444) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    Log.e("onActivityResult", "onActivityResult: RESULT_OK -> " + String.valueOf(requestCode));
                    // selectedPath was set in onGifSelected before the picker started, so it names
                    // the GIF chosen for this request.
                    PrefsHelper.putString(getActivity(), "com.garverio.light.wallpaper.live.screen.led.color.VideoItemName", this.selectedPath);
                    if (CountManager.getInstance().shouldCount(getActivity(), "com.garverio.light.wallpaper.live.screen.led.color.CountSetVideoWallpaper")) {
                        CountManager.getInstance().incrementCount(getActivity());
                    }
                    break;
                case Activity.RESULT_FIRST_USER:
                    Log.e("onActivityResult", "onActivityResult: RESULT_FIRST_USER -> " + String.valueOf(requestCode));
                    break;
                case Activity.RESULT_CANCELED:
                    Log.e("onActivityResult", "onActivityResult: RESULT_CANCELED -> " + String.valueOf(requestCode));
                    break;
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing the shared isDialogOpen flag on every resume means a dialog left open elsewhere
        // does not block dialogs from this screen.
        AppUtils.isDialogOpen = false;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private File getGifDir() {
        return this.gifDir;
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        // The create icon and the layout around it share one branch, opening the editor with a
        // right-in, left-out slide.
        switch (v.getId()) {
            case R.id.ivCreateWallpaper:
            case R.id.clCreateWallpaper:
                this.startActivity(new Intent(this.activity, CreateLiveWallpaperActivity.class));
                this.overridePendingTransition(R.anim.right_in, R.anim.left_out);
                break;

            case R.id.ivActyBack:
                this.onBackPressed();
                break;
        }
    }

    private String getSelectedPath() {
        return this.selectedPath;
    }

    /**
     * Returns the path it stored so calls can be chained; the caller here ignores it.
     */
    private String setSelectedPath(String absolutePath) {
        this.selectedPath = absolutePath;
        return absolutePath;
    }

    public LiveWallpaperActivity getActivity(){
        return this.activity;
    }
}
