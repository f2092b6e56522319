/*
 * Shows the device's photo albums in a two-column grid and passes a picked album on to
 * TempAlbumImagesActivity. onCreate sets the static instance and decides whether the ad slot and
 * gift animation show. It then runs initViews, loadData and setListeners in that order. loadData
 * reads the "Where" extra and starts a GalleryLoader whose callbacks either fill the grid through
 * setAlbumAdapter or show the empty view. An album click starts the album screen with request 100,
 * and an OK result from it is passed back to this screen's caller before the gallery finishes.
 */
package com.garverio.light.wallpaper.live.screen.led.color.demo;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garverio.light.wallpaper.live.screen.led.color.R;
import com.garverio.light.wallpaper.live.screen.led.color.model.PhoneAlbum;
import com.garverio.light.wallpaper.live.screen.led.color.model.PhonePhoto;
import com.garverio.light.wallpaper.live.screen.led.color.my_photo_module.model.CreateWallpaperImageModel;

import java.util.ArrayList;

import unnamed.AlbumAdapter;
import unnamed.AdLoader;
import unnamed.AdSize;
import unnamed.AppUtils;
import unnamed.BaseActivity;
import unnamed.ConfigChecker;
import unnamed.GalleryLoader;
import unnamed.GiftAnimator;
import unnamed.PrefsHelper;

public class TempGalleryActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set in onCreate and read by the grid layout manager, the adapter and the click handler. It
     * refers to the most recently created instance, until that one is destroyed.
     */
    public static TempGalleryActivity instance;

    public ImageView ivBack;

    public TextView txtTitle;

    public RecyclerView rvAlbums;

    public LinearLayout llNoPhotos;

    public AlbumAdapter albumAdapter;

    /**
     * Value of the "Where" extra, read in loadData. It is forwarded to the album screen and, when
     * it equals "CreateWallpaperImageActivity", triggers the image list copy. It stays null if the
     * caller sent no such extra.
     */
    public String where;

    /**
     * Holds the native ad. It is hidden in onCreate when ads are off or there is no network, and
     * in onResume when ads are off; nothing here makes it visible again.
     */
    public FrameLayout flAdPlaceholder;
    public ConstraintLayout include_gift;

    public String TAG = "TempGalleryActivity";

    /**
     * Static accessors like this one let the anonymous callbacks below reach the activity's
     * fields.
     */
    public static String getLogTag(TempGalleryActivity activity) {
        return activity.TAG;
    }

    public static LinearLayout getEmptyView(TempGalleryActivity activity) {
        return activity.llNoPhotos;
    }

    public static RecyclerView getRecyclerView(TempGalleryActivity activity) {
        return activity.rvAlbums;
    }

    public static void showAlbums(TempGalleryActivity activity, ArrayList list) {
        activity.setAlbumAdapter(list);
    }

    /**
     * Returns null once the last gallery is destroyed, and returns the newest gallery when more
     * than one has been created.
     */
    public static TempGalleryActivity getInstance() {
        return instance;
    }

    public static String getWhere(TempGalleryActivity activity) {
        return activity.where;
    }

    /**
     * Called from both onBackPressed and onDestroy, so a back press runs it once before the
     * default back handling and again when the activity is destroyed.
     */
    public final void releaseResources() {
        this.rvAlbums.invalidate();
        this.rvAlbums.invalidate();
        AppUtils.forceGc();
        AppUtils.forceGc();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_temp_gallery);
        // Must be set before initViews and loadData, which pass instance as the context to the
        // grid layout manager, the adapter and GalleryLoader. Before this line it is null or
        // points to an older gallery.
        instance = this;
        this.flAdPlaceholder = (FrameLayout) findViewById(R.id.fl_adplaceholder);
        include_gift = (ConstraintLayout) findViewById(R.id.include_gift);
        // Ads and the gift animation need both the ad config and a connected network. If either is
        // missing, the ad slot is hidden and the gift animation is not started.
        if (new ConfigChecker(this).shouldShowAds() && AppUtils.isNetworkConnected(this)) {
            new AdLoader(this).loadNativeAd(AdSize.Medium, this.flAdPlaceholder, null, true, false, result -> null, () -> null);
            GiftAnimator.showGiftAnimation(this,
                    (LottieAnimationView) include_gift.findViewById(R.id.main_la_gift),
                    (LottieAnimationView) include_gift.findViewById(R.id.main_la_gift_blast));
        } else {
            findViewById(R.id.fl_adplaceholder).setVisibility(View.GONE);
        }
        // initViews must run before loadData, whose callbacks use txtTitle, rvAlbums and
        // llNoPhotos, and before setListeners, which needs ivBack.
        initViews();
        loadData();
        setListeners();
    }

    @Override
    public void onDestroy() {
        releaseResources();
        // A newer gallery may already have replaced the instance.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!new ConfigChecker(this).shouldShowAds()) {
            this.flAdPlaceholder.setVisibility(View.GONE);
        }
        // albumAdapter stays null until onAlbumsReady has delivered albums, so a resume before
        // that, or after a failed load, skips the refresh.
        AlbumAdapter mediaAlbumAdapter = this.albumAdapter;
        if (mediaAlbumAdapter != null) {
            mediaAlbumAdapter.refresh();
        }
    }

    public final void setListeners() {
        this.ivBack.setOnClickListener(this);
    }

    public final void initViews() {
        this.ivBack = (ImageView) findViewById(R.id.ivActyBack);
        this.txtTitle = (TextView) findViewById(R.id.txtActyName);
        this.rvAlbums = (RecyclerView) findViewById(R.id.rvImageAlbumData);
        this.llNoPhotos = (LinearLayout) findViewById(R.id.llNoPhotos);
        // Two-column grid. The override only calls through to the parent.
        this.rvAlbums.setLayoutManager(new GridLayoutManager(instance, 2) {
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                super.onLayoutChildren(recycler, state);
            }
        });
        this.rvAlbums.setNestedScrollingEnabled(false);
        this.rvAlbums.setItemAnimator(null);
    }

    /**
     * Each call replaces the adapter. The click listener reads name and folder path from this same
     * list by position, so the list must match what the adapter shows.
     */
    public final void setAlbumAdapter(ArrayList<PhoneAlbum> arrayList) {
        this.albumAdapter = new AlbumAdapter(instance, arrayList, new AlbumAdapter.OnAlbumClickListener() {
            @Override
            public void onAlbumClick(int position) {
                Intent intent = new Intent(TempGalleryActivity.getInstance(), TempAlbumImagesActivity.class);
                intent.putExtra("album_name", arrayList.get(position).getName());
                intent.putExtra("album_path", arrayList.get(position).getFolderPath());
                intent.putExtra("Where", TempGalleryActivity.getWhere(TempGalleryActivity.this));
                // Request code 100 is the one matched in onActivityResult.
                TempGalleryActivity.this.startActivityForResult(intent, 100);
            }
        });
        this.rvAlbums.setAdapter(this.albumAdapter);
    }

    public final void loadData() {
        this.txtTitle.setText(getResources().getString(R.string.Photo));
        // Read before the loader starts and before any album click, so both the click handler and
        // the copy below see it.
        this.where = getIntent().getStringExtra("Where");
        // Of the three callbacks, this screen ignores the photo list and reacts only to albums or
        // failure.
        new GalleryLoader(instance, new GalleryLoader.GalleryCallback() {
            @Override
            public void onPhotosReady(ArrayList<PhonePhoto> arrayList) {
            }

            @Override
            public void onAlbumsReady(ArrayList<PhoneAlbum> arrayList) {
                Log.e(TempGalleryActivity.getLogTag(TempGalleryActivity.this), "onGalleryDataSuccess: fPhoneAlbums -> " + arrayList.size());
                // Success hides the empty view and shows the grid even for an empty album list;
                // only onFailed shows the empty view.
                TempGalleryActivity.getEmptyView(TempGalleryActivity.this).setVisibility(View.GONE);
                TempGalleryActivity.getRecyclerView(TempGalleryActivity.this).setVisibility(View.VISIBLE);
                TempGalleryActivity.showAlbums(TempGalleryActivity.this, arrayList);
            }

            @Override
            public void onFailed() {
                Log.e(TempGalleryActivity.getLogTag(TempGalleryActivity.this), "onGalleryDataError: ");
                TempGalleryActivity.getEmptyView(TempGalleryActivity.this).setVisibility(View.VISIBLE);
                TempGalleryActivity.getRecyclerView(TempGalleryActivity.this).setVisibility(View.GONE);
            }
        }).execute(new Void[0]);
        if ("CreateWallpaperImageActivity".equals(where)) {
            // Copy the saved image list (or an empty one) to the model list key
            ArrayList<CreateWallpaperImageModel> arrayList = new ArrayList<>();
            Gson jsonConverter = new Gson();
            // If ImageListKey is absent or holds an empty string, the empty list is serialized,
            // which Gson writes as "[]". Otherwise the stored JSON is parsed as a
            // CreateWallpaperImageModel list and written back out under ImageModelListKey.
            PrefsHelper.putString(instance, "ImageModelListKey", jsonConverter.toJson((!PrefsHelper.contains(instance, "ImageListKey") || PrefsHelper.getString(instance, "ImageListKey").isEmpty()) ? arrayList : (ArrayList) jsonConverter.fromJson(PrefsHelper.getString(instance, "ImageListKey"), new TypeToken<ArrayList<CreateWallpaperImageModel>>() {
            }.getType())));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // On success the album screen's "MESSAGE" extra is forwarded to
        // this screen's caller, and the gallery closes so the user returns straight there.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            Intent intent2 = new Intent();
            intent2.putExtra("MESSAGE", intent.getStringExtra("MESSAGE"));
            setResult(RESULT_OK, intent2);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        releaseResources();
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ivActyBack) {
            onBackPressed();
        }
    }
}
