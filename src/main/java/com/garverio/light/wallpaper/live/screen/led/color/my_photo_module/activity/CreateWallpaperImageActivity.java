/*
 * Manages the user's list of up to 16 photos for the wallpaper. The full list lives in imageModels
 * and is saved as JSON under "ImageModelListKey", while the subset selected for animation is saved
 * separately under "ImageListKey". New paths arrive from the gallery picker through
 * onActivityResult, or are reloaded from preferences in onResume after a trip to the picker, and
 * each load drops entries whose files no longer exist. The adapter reports selection changes
 * through a listener. The delete icon's alpha (0.5 idle, 1.0 while selecting) doubles as the
 * selection-mode flag that onClick and onBackPressed read.
 */
package com.garverio.light.wallpaper.live.screen.led.color.my_photo_module.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garverio.light.wallpaper.live.screen.led.color.R;
import com.garverio.light.wallpaper.live.screen.led.color.demo.TempGalleryActivity;
import com.garverio.light.wallpaper.live.screen.led.color.my_photo_module.model.CreateWallpaperImageModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;

import unnamed.BaseActivity;
import unnamed.CreateWallpaperImageAdapter;
import unnamed.IntroController;
import unnamed.PermissionHelper;
import unnamed.PrefsHelper;

public class CreateWallpaperImageActivity extends BaseActivity implements View.OnClickListener {
    public String tag = "CreateWallpaperImageActivity";
    public CreateWallpaperImageActivity activity;
    public ImageView ivBack, noImageView, ivDelete;
    public ConstraintLayout clAddImage;
    public RecyclerView imageRecyclerView;
    /**
     * The full list in display order. The adapter is handed this list, and both preference keys
     * are written from it.
     */
    public ArrayList<CreateWallpaperImageModel> imageModels = new ArrayList<>();
    public CreateWallpaperImageAdapter imageAdapter;
    public IntroController introController;
    public PermissionHelper permissionHelper;
    // Track whether we are waiting for a result from the gallery
    public boolean awaitingGalleryResult = false;

    /**
     * Serializes the whole list to JSON under "ImageModelListKey". loadSavedImages and onResume
     * read it back with Gson into the same model type.
     */
    public void saveImageModels() {
        PrefsHelper.putString(this.activity, "ImageModelListKey", new Gson().toJson(this.imageModels));
    }

    /**
     * Creates the adapter over imageModels and wires its four callbacks, then swaps the empty
     * placeholder for the grid. It is called the first time there is something to show.
     */
    public final void setupAdapter() {
        this.imageAdapter = new CreateWallpaperImageAdapter(this.activity, this.imageModels, new CreateWallpaperImageAdapter.SelectionListener() {
            @Override
            public void onSelectionStarted() {
                // Full alpha marks selection mode; onClick and onBackPressed test for exactly 0.5
                // to tell the modes apart.
                CreateWallpaperImageActivity.this.ivDelete.setAlpha(1.0f);
            }

            @Override
            public void onSelectionCleared() {
                // Leaving selection mode clears every IsDelete mark, so a later delete tap finds
                // nothing marked.
                CreateWallpaperImageActivity.this.ivDelete.setAlpha(0.5f);
                for (int i = 0; i < CreateWallpaperImageActivity.this.imageModels.size(); i++) {
                    CreateWallpaperImageActivity.this.imageModels.get(i).IsDelete = false;
                }
            }

            @Override
            public void onSelectionChanged() {
                // Both keys are rewritten, so the animation subset and the full list stay
                // consistent.
                CreateWallpaperImageActivity.this.saveSelectedImages();
                CreateWallpaperImageActivity.this.saveImageModels();
            }

            @Override
            public void onImageMissing(int position) {
                // Removes the entry at the position the adapter reports as missing, then persists
                // both keys.
                CreateWallpaperImageActivity.this.imageModels.remove(position);
                CreateWallpaperImageActivity.this.saveSelectedImages();
                CreateWallpaperImageActivity.this.saveImageModels();
            }
        });
        this.imageRecyclerView.setAdapter(this.imageAdapter);
        this.imageRecyclerView.setVisibility(View.VISIBLE);
        this.noImageView.setVisibility(View.GONE);
    }

    /**
     * Appends an entry with both flags false and saves the list, then either creates the adapter
     * or refreshes the existing one.
     */
    public final void addImage(String picturePath) {
        this.imageModels.add(new CreateWallpaperImageModel(picturePath, false, false));
        saveImageModels();
        if (this.imageAdapter == null) {
            setupAdapter();
        } else {
            this.imageAdapter.setImages(this.imageModels);
        }
    }

    /**
     * Restores the list from JSON. If the key is absent or empty, the placeholder is shown and
     * imageModels keeps its empty initial list. Indices of missing files are collected in
     * ascending order and removed from the highest down, so earlier removals never shift later
     * ones. For example, with files missing at 1 and 3, removing 3 and then 1 hits both, whereas
     * removing 1 first would move the old index 3 to 2.
     */
    public final void loadSavedImages() {
        if (PrefsHelper.contains(this.activity, "ImageModelListKey") && !PrefsHelper.getString(this.activity, "ImageModelListKey").isEmpty()) {
            this.imageModels = new ArrayList<>();
            ArrayList<CreateWallpaperImageModel> arrayList = new Gson().fromJson(PrefsHelper.getString(this.activity, "ImageModelListKey"), new TypeToken<ArrayList<CreateWallpaperImageModel>>() {
            }.getType());
            this.imageModels = arrayList;
            ArrayList<Integer> missingIndices = new ArrayList<>();
            for (int i = 0; i < this.imageModels.size(); i++) {
                if (!new File(this.imageModels.get(i).PicturePath).exists()) {
                    missingIndices.add(Integer.valueOf(i));
                }
            }
            if (missingIndices.size() > 0) {
                for (int index = missingIndices.size() - 1; index > -1; index--) {
                    // intValue() selects remove(int index). Passing the Integer itself would call
                    // remove(Object) and search for an equal element instead.
                    this.imageModels.remove(missingIndices.get(index).intValue());
                }
                saveSelectedImages();
                saveImageModels();
            }
            // At 16 or more images the add row is hidden, which stops further additions from this
            // screen.
            if (this.imageModels.size() >= 16) {
                this.clAddImage.setVisibility(View.GONE);
            } else {
                this.clAddImage.setVisibility(View.VISIBLE);
            }
            setupAdapter();
            return;
        }
        this.imageRecyclerView.setVisibility(View.GONE);
        this.noImageView.setVisibility(View.VISIBLE);
    }

    /**
     * Collects the entries whose isSelectedForAnimation() is true and writes them under
     * "ImageListKey". With nothing selected, the key holds an empty JSON array.
     */
    public final void saveSelectedImages() {
        ArrayList arrayList = new ArrayList();
        for (int i = 0; i < this.imageModels.size(); i++) {
            if (this.imageModels.get(i).isSelectedForAnimation()) {
                arrayList.add(this.imageModels.get(i));
            }
        }
        PrefsHelper.putString(this.activity, "ImageListKey", new Gson().toJson(arrayList));
    }

    public final void bindViews() {
        this.ivBack = (ImageView) findViewById(R.id.ivActyBack);
        this.ivDelete = (ImageView) findViewById(R.id.ivDelete);
        this.clAddImage = (ConstraintLayout) findViewById(R.id.clAddImage);
        this.imageRecyclerView = (RecyclerView) findViewById(R.id.rvSelectedImages);
        this.noImageView = (ImageView) findViewById(R.id.ivNoImage);
        // Two-column grid. With the item animator removed, setImages refreshes items without
        // change animations.
        this.imageRecyclerView.setLayoutManager(new GridLayoutManager(this.activity, 2));
        this.imageRecyclerView.setNestedScrollingEnabled(false);
        this.imageRecyclerView.setItemAnimator(null);
        this.imageRecyclerView.setFocusableInTouchMode(true);
        this.imageRecyclerView.requestFocus();
    }

    public final void initControllers() {
        this.permissionHelper = new PermissionHelper();
        this.ivDelete.setAlpha(0.5f);
        this.introController = new IntroController(this.activity);
        // The intro is shown unless "IntroScreen" is stored as true.
        if (PrefsHelper.contains(this.activity, "IntroScreen") && PrefsHelper.getBoolean(this.activity, "IntroScreen", false)) {
            this.introController.dismiss();
        } else {
            this.introController.show();
        }
        // Loading runs last because it toggles the views bound in bindViews and the add row bound
        // there.
        loadSavedImages();
    }

    public final void setClickListeners() {
        this.ivBack.setOnClickListener(this);
        this.clAddImage.setOnClickListener(this);
        this.ivDelete.setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        String msg;
        super.onActivityResult(requestCode, resultCode, data);
        Log.e(this.tag, "onActivityResult: " + requestCode);
        Log.e(this.tag, "onActivityResult: " + resultCode);
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                String picturePath = data.getStringExtra("MESSAGE");
                Log.e(this.tag, "onActivityResult: " + picturePath);
                // The picker returns an empty MESSAGE and leaves the list in preferences for onResume.
                if (picturePath.isEmpty()) return;
                // A duplicate is detected by substring containment, so any stored path that
                // contains the new path also counts as already present.
                if (this.imageModels != null) {
                    boolean isExists = false;
                    for (int i = 0; i < this.imageModels.size(); i++) {
                        if (this.imageModels.get(i).getPicturePath().contains(picturePath)) {
                            isExists = true;
                        }
                    }
                    if (isExists) {
                        msg = "Your selected image is already exists.";
                        Toast.makeText(this.activity, msg, Toast.LENGTH_SHORT).show();
                    } else {
                        addImage(picturePath);
                        // 0 and 8 are View.VISIBLE and View.GONE, so the add row stays visible
                        // only while fewer than 16 images exist.
                        this.clAddImage.setVisibility(this.imageModels.size() < 16 ? 0 : 8);
                        Log.e(this.tag, "onActivityResult: " + this.imageModels.size());
                        return;
                    }
                } else {
                    addImage(picturePath);
                    return;
                }
            } else {
                return;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Alpha 0.5 means no selection is active, so back leaves the screen. Otherwise back only
        // re-sends the list to the adapter and the activity stays open.
        if (this.ivDelete.getAlpha() == 0.5f) {
            super.onBackPressed();
        } else {
            CreateWallpaperImageAdapter createWallpaperImageAdapter = this.imageAdapter;
            if (createWallpaperImageAdapter != null) {
                createWallpaperImageAdapter.setImages(this.imageModels);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // The nested checks route the add row to the picker launch at the end of the method, the
        // back icon to onBackPressed, and the delete icon to the removal below; other ids do
        // nothing.
        int id = view.getId();
        if (id != R.id.clAddImage) {
            if (id != R.id.ivActyBack) {
                if (id == R.id.ivDelete) {
                    Log.e(this.tag, "onClick: " + this.ivDelete.getAlpha());
                    ArrayList<CreateWallpaperImageModel> arrayList = this.imageModels;
                    if (arrayList == null || arrayList.size() <= 0) {
                        return;
                    }
                    // At idle alpha nothing can be marked yet, so a hint is shown instead.
                    if (this.ivDelete.getAlpha() == 0.5f) {
                        Toast.makeText(this.activity, "Please first select images by long click on it.", Toast.LENGTH_LONG).show();
                        return;
                    }
                    Log.e(this.tag, "onClick: ivDelete");
                    if (this.imageAdapter == null) {
                        return;
                    }
                    ArrayList<Integer> deleteIndices = new ArrayList<>();
                    for (int i = 0; i < this.imageModels.size(); i++) {
                        if (this.imageModels.get(i).isDelete()) {
                            Log.e(this.tag, "onClick: mSelectedImages -> " + i);
                            deleteIndices.add(Integer.valueOf(i));
                        }
                    }
                    if (deleteIndices.size() <= 0) {
                        Toast.makeText(this.activity, "Please first select any one image for delete.", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Removes from the highest index down, as loadSavedImages does, so the indices
                    // still to be removed stay valid.
                    int index = deleteIndices.size() - 1;
                    while (index > -1) {
                        Integer deleteIndex = deleteIndices.get(index);
                        Log.e(this.tag, "onClick: Delete -> " + deleteIndices.get(index));
                        this.imageModels.remove(deleteIndex.intValue());
                        index--;
                    }
                    // If entries remain, the adapter is refreshed. If none remain, the placeholder
                    // returns and the delete icon goes back to idle alpha.
                    if (this.imageModels.size() > 0) {
                        this.imageAdapter.setImages(this.imageModels);
                    } else {
                        this.ivDelete.setAlpha(0.5f);
                        this.imageRecyclerView.setVisibility(View.GONE);
                        this.noImageView.setVisibility(View.VISIBLE);
                    }
                    saveSelectedImages();
                    saveImageModels();
                    if (this.imageModels.size() >= 16) {
                        this.clAddImage.setVisibility(View.GONE);
                        return;
                    } else {
                        this.clAddImage.setVisibility(View.VISIBLE);
                        return;
                    }
                }
                return;
            }
            onBackPressed();
            return;
        }
        // The same storage permission gate as the select-image row of the live wallpaper screen;
        // the user must tap again once permissions are granted.
        ArrayList<String> deniedPermissions = this.permissionHelper.getDeniedPermissions(this.activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE});
        if (deniedPermissions.size() > 0) {
            this.permissionHelper.requestPermissions(deniedPermissions, 102);
            return;
        }
        Intent intent = new Intent(this.activity, TempGalleryActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // This second setFlags replaces FLAG_ACTIVITY_SINGLE_TOP, so only FLAG_ACTIVITY_CLEAR_TOP is
        // sent.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("Where", "CreateWallpaperImageActivity");
        // The gallery starts its list from "ImageListKey"; hand it the whole list, restored to the animation subset in onResume.
        PrefsHelper.putString(this.activity, "ImageListKey", new Gson().toJson(this.imageModels));
        // Set flag indicating we're waiting for a result
        awaitingGalleryResult = true;
        // Request code 100 is the one onActivityResult handles.
        startActivityForResult(intent, 100);
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.activity = this;
        setContentView(R.layout.activity_create_wallpaper_image);
        bindViews();
        initControllers();
        setClickListeners();
    }

    @Override
    public void onDestroy() {
        // Dismisses the intro controller before the superclass teardown.
        this.introController.dismiss();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards results so the helper can act on the code 102 storage request.
        this.permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs only on the first resume after the picker. It reloads the list from
        // "ImageModelListKey" and drops missing files, then creates the adapter or refreshes it.
        if (this.awaitingGalleryResult) {
            this.awaitingGalleryResult = false;
            if (PrefsHelper.contains(this.activity, "ImageModelListKey") && !PrefsHelper.getString(this.activity, "ImageModelListKey").isEmpty()) {
                this.imageModels = new ArrayList<>();
                ArrayList<CreateWallpaperImageModel> arrayList = new Gson().fromJson(PrefsHelper.getString(this.activity, "ImageModelListKey"), new TypeToken<ArrayList<CreateWallpaperImageModel>>() {
                }.getType());
                this.imageModels = arrayList;
                ArrayList<Integer> missingIndices = new ArrayList<>();
                for (int i = 0; i < this.imageModels.size(); i++) {
                    if (!new File(this.imageModels.get(i).PicturePath).exists()) {
                        missingIndices.add(Integer.valueOf(i));
                    }
                }
                if (missingIndices.size() > 0) {
                    for (int index = missingIndices.size() - 1; index > -1; index--) {
                        this.imageModels.remove(missingIndices.get(index).intValue());
                    }
                    saveImageModels();
                }
                // Runs even when nothing was removed, because "ImageListKey" still holds the full
                // list written before the picker was launched.
                saveSelectedImages();
                if (this.imageModels.size() >= 16) {
                    this.clAddImage.setVisibility(View.GONE);
                } else {
                    this.clAddImage.setVisibility(View.VISIBLE);
                }
                CreateWallpaperImageAdapter createWallpaperImageAdapter = this.imageAdapter;
                if (createWallpaperImageAdapter != null) {
                    createWallpaperImageAdapter.setImages(this.imageModels);
                } else {
                    setupAdapter();
                }
            } else {
                this.imageRecyclerView.setVisibility(View.GONE);
                this.noImageView.setVisibility(View.VISIBLE);
            }
        }
        // Load images to adapter and check deleted pictures
        if (this.imageModels.size() > 0) {
            // Runs on every resume, including right after the reload above. It prunes files
            // deleted while the screen was away and chooses the grid or the placeholder from the
            // remaining size.
            ArrayList<Integer> missingIndices = new ArrayList<>();
            for (int i = 0; i < this.imageModels.size(); i++) {
                if (!new File(this.imageModels.get(i).PicturePath).exists()) {
                    missingIndices.add(Integer.valueOf(i));
                }
            }
            if (missingIndices.size() > 0) {
                for (int index = missingIndices.size() - 1; index > -1; index--) {
                    this.imageModels.remove(missingIndices.get(index).intValue());
                }
                saveSelectedImages();
                saveImageModels();
            }
            CreateWallpaperImageAdapter createWallpaperImageAdapter2 = this.imageAdapter;
            if (createWallpaperImageAdapter2 != null) {
                createWallpaperImageAdapter2.setImages(this.imageModels);
            } else {
                setupAdapter();
            }
            // Grid and placeholder visibility follow the final list size in both branches.
            this.imageRecyclerView.setVisibility(View.VISIBLE);
            this.noImageView.setVisibility(View.GONE);
        } else {
            this.imageRecyclerView.setVisibility(View.GONE);
            this.noImageView.setVisibility(View.VISIBLE);
        }
    }
}
