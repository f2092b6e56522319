/*
 * Shows the photos of one device album in a three-column grid and routes a tapped photo according
 * to the caller named in the "Where" extra: the path is either returned at once or sent to
 * CropActivity, whose result is handled here. loadAlbumImages starts a GalleryLoader, and its
 * onPhotosReady callback calls setImageData, which fills the path list, reads the caller name,
 * sets up the screen for that caller and builds the grid adapter. For CreateWallpaperImageActivity
 * it keeps a selection of up to five images, shown in a horizontal strip and saved as JSON in
 * preferences after every change. whereFrom is assigned only when photos arrive, so tap and result
 * handling depend on that callback having run.
 */
package com.garverio.light.wallpaper.live.screen.led.color.demo;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garverio.light.wallpaper.live.screen.led.color.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garverio.light.wallpaper.live.screen.led.color.crop_module.CropActivity;
import com.garverio.light.wallpaper.live.screen.led.color.model.PhoneAlbum;
import com.garverio.light.wallpaper.live.screen.led.color.model.PhonePhoto;
import com.garverio.light.wallpaper.live.screen.led.color.my_photo_module.model.CreateWallpaperImageModel;
import com.garverio.light.wallpaper.live.screen.led.color.water_effect.activity.WaterEffectImageActivity;

import java.io.File;
import java.util.ArrayList;

import unnamed.AdLoader;
import unnamed.AdSize;
import unnamed.AlbumImageAdapter;
import unnamed.AppUtils;
import unnamed.BaseActivity;
import unnamed.ConfigChecker;
import unnamed.GalleryLoader;
import unnamed.PrefsHelper;
import unnamed.SelectedImageAdapter;

public class TempAlbumImagesActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Static, so every instance shares it; loadAlbumImages replaces it with a fresh list and
     * clearLists empties it.
     */
    public static ArrayList<String> albumImagePaths;
    public TempAlbumImagesActivity activity;
    public RecyclerView imagesRecycler, multipleImagesRecycler;
    public ConstraintLayout multipleImagesLayout;
    public AlbumImageAdapter albumAdapter;
    public SelectedImageAdapter multipleAdapter;
    public ImageView backButton, selectButton;
    public TextView selectedCountText, titleText;
    /**
     * The caller name taken from the "Where" extra; it selects the branches in setImageData,
     * handleSelectedPath and onActivityResult.
     */
    public String whereFrom;
    public String tag = TempAlbumImagesActivity.class.getSimpleName();
    /**
     * Created only in the CreateWallpaperImageActivity branch of setImageData, so it stays null
     * for the other callers.
     */
    public ArrayList<CreateWallpaperImageModel> selectedImageModels;
    public FrameLayout fl_adplaceholder;

    /**
     * For CustomizeBorderActivity the path goes straight back in "MESSAGE" and the screen closes.
     * For the other two callers it goes to CropActivity under request code 100, and the outcome
     * arrives in onActivityResult. Any other caller name leads to no action.
     */
    private void handleSelectedPath(String selectedPath) {
        Intent intent;

        switch (whereFrom) {
            case "CustomizeBorderActivity":
                intent = new Intent();
                intent.putExtra("MESSAGE", selectedPath);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case "CreateWallpaperImageActivity":
            case "WaterEffectSettingsActivity":
                // ImageCropper
                intent = new Intent(activity, CropActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The file path is turned into a file URI string, which CropActivity turns back
                // into a Uri with Uri.parse.
                intent.putExtra("SelectedImageUri", Uri.fromFile(new File(selectedPath)).toString());

                startActivityForResult(intent, 100);
                break;
        }

    }

    /**
     * Called from both onBackPressed and onDestroy, so it can run twice on one screen; the null
     * checks cover the case where no selection list was ever created.
     */
    public final void clearLists() {
        imagesRecycler.invalidate();
        imagesRecycler.invalidate();
        multipleImagesRecycler.invalidate();
        multipleImagesRecycler.invalidate();

        if (albumImagePaths != null) {
            albumImagePaths.clear();
        }

        if (selectedImageModels != null) {
            selectedImageModels.clear();
        }

        AppUtils.forceGc();
        AppUtils.forceGc();
    }

    /**
     * Writes the whole selection list as Gson JSON under "ImageModelListKey", the key setImageData
     * reads on the next open. It runs after every add and remove, so the stored selection matches
     * the strip.
     */
    public void saveSelectedImages() {
        ArrayList<CreateWallpaperImageModel> imageModelList = new ArrayList<>();
        for (int i = 0; i < selectedImageModels.size(); i++) {
            if (selectedImageModels.get(i).isSelectedForAnimation()) {
                imageModelList.add(selectedImageModels.get(i));
            }
        }
        Gson jsonConverter = new Gson();
        String jsonList = jsonConverter.toJson(selectedImageModels);
        PrefsHelper.putString(activity, "ImageModelListKey", jsonList);
    }

    /**
     * Called only for the two single-pick callers. It shows a medium ad when ads are enabled and
     * the device is online, and hides the placeholder otherwise.
     */
    public final void loadAd() {
        fl_adplaceholder = findViewById(R.id.fl_adplaceholder);

        if (new ConfigChecker(this).isAdEnabled() && AppUtils.isNetworkConnected(this)) {
            new AdLoader(this).loadAd(AdSize.Medium, fl_adplaceholder, null, true, false, builder -> null, () -> null);
        } else {
            findViewById(R.id.fl_adplaceholder).setVisibility(View.GONE);
        }
    }

    /**
     * Runs from the GalleryLoader callback once the album's photos are ready; every photo URI is
     * appended to the shared path list before the screen is set up.
     */
    public final void setImageData(ArrayList<PhonePhoto> fPhonePhoto) {
        for (PhonePhoto photo : fPhonePhoto) {
            albumImagePaths.add(photo.getPhotoUri());
        }

        Log.e(tag, "SetData: mAlbumImageList.size -> " + albumImagePaths.size());
        Log.e(tag, "SetData: fPhonePhoto.size -> " + fPhonePhoto.size());

        // Read here rather than in onCreate, so whereFrom is null until the photos have been
        // delivered.
        whereFrom = getIntent().getStringExtra("Where");

        switch (whereFrom) {
            case "CustomizeBorderActivity":
            case "WaterEffectSettingsActivity":
                multipleImagesLayout.setVisibility(View.GONE);
                selectButton.setVisibility(View.GONE);

                loadAd();

                break;

            // The selection starts empty and is replaced by the saved JSON list when one exists.
            // The strip adapter is built here only for a restored list; otherwise addImage builds
            // it on the first add.
            case "CreateWallpaperImageActivity":
                multipleImagesLayout.setVisibility(View.VISIBLE);
                selectButton.setVisibility(View.VISIBLE);

                selectedImageModels = new ArrayList<>();
                // An empty stored string counts the same as a missing key, so the selection starts
                // empty.
                if (PrefsHelper.contains(activity, "ImageModelListKey") && !PrefsHelper.getString(activity, "ImageModelListKey").isEmpty()) {
                    Gson jsonConverter = new Gson();
                    TypeToken<ArrayList<CreateWallpaperImageModel>> reference = new TypeToken<ArrayList<CreateWallpaperImageModel>>() {
                    };
                    selectedImageModels = jsonConverter.fromJson(PrefsHelper.getString(activity, "ImageModelListKey"), reference.getType());

                    selectedCountText.setText("Selected Images : " + selectedImageModels.size());

                    setupMultipleAdapter();
                } else {
                    selectedCountText.setText("Selected Images : " + selectedImageModels.size());
                }
                break;
        }

        setupAlbumAdapter(fPhonePhoto);
    }

    /**
     * Appends the path with both flags false, saves the list, then creates the strip adapter or
     * notifies the existing one, and finally refreshes the grid. The duplicate check and the
     * five-image limit are applied by the caller in onActivityResult, not here.
     */
    public final void addImage(String selectedImageUri) {
        selectedImageModels.add(new CreateWallpaperImageModel(selectedImageUri, false, false));

        saveSelectedImages();

        if (multipleAdapter == null) {
            setupMultipleAdapter();
        } else {
            multipleAdapter.notifyDataSetChanged();
        }

        refreshAlbumAdapter();
    }

    public final void setupAlbumAdapter(ArrayList<PhonePhoto> fPhonePhoto) {
        // Each grid tap hands its path to handleSelectedPath, so the caller chosen in setImageData
        // decides what happens to it.
        albumAdapter = new AlbumImageAdapter(activity, fPhonePhoto, selectedImagePath -> handleSelectedPath(selectedImagePath));

        imagesRecycler.setAdapter(albumAdapter);
    }

    public final void setupMultipleAdapter() {
        // Removal is done first so that the refreshes, the saved JSON and the count label all
        // reflect the shortened list.
        multipleAdapter = new SelectedImageAdapter(activity, selectedImageModels, (view, position) -> {
            selectedImageModels.remove(position);

            multipleAdapter.notifyDataSetChanged();

            refreshMultipleAdapter();

            saveSelectedImages();

            selectedCountText.setText("Selected Images : " + selectedImageModels.size());
        });

        multipleImagesRecycler.setAdapter(multipleAdapter);

        AppUtils.forceGc();
    }

    public final void refreshAlbumAdapter() {
        if (albumAdapter != null) {
            albumAdapter.refreshItems();
        }
    }

    public final void refreshMultipleAdapter() {
        if (multipleAdapter != null) {
            multipleAdapter.refreshItems();
        }
    }

    /**
     * Only request code 100, the crop started by handleSelectedPath, is handled; a result with any
     * other code is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 100:
                switch (resultCode) {
                    case RESULT_OK:
                        switch (whereFrom) {
                            case "CreateWallpaperImageActivity":
                                if (data != null) {
                                    Log.e(tag, "onActivityResult: CreateWallpaperImageActivity " + data.getStringExtra("MESSAGE"));
                                    Log.e(tag, "onActivityResult: CreateWallpaperImageActivity " + data.getIntExtra("SelectedImagePosition", -1));

                                    // The crop result carries the cropped image URI as a string in
                                    // "MESSAGE". Whether the file exists is only logged; its
                                    // absolute path is used either way.
                                    String selectedImgUri = data.getStringExtra("MESSAGE");
                                    int selectedPosition = data.getIntExtra("SelectedImagePosition", -1);
                                    Uri cropedImageUri = Uri.parse(selectedImgUri);
                                    Log.e(tag, "onActivityResult: File Exists " + cropedImageUri.getPath());

                                    File lfile = new File(cropedImageUri.getPath());
                                    Log.e(tag, "onActivityResult: lFile -> " + lfile);

                                    if (lfile.exists()) {
                                        Log.e(tag, "onActivityResult: File Exists");
                                    } else {
                                        Log.e(tag, "onActivityResult: File Not Exists");
                                        Log.e(tag, "onActivityResult: File Not Exists :::: " + lfile.getAbsolutePath());
                                    }

                                    String selectedImagePath = lfile.getAbsolutePath();

                                    if (selectedImageModels != null) {
                                        boolean imageAlreadyAdded = false;

                                        // This is a substring test, so besides an equal path it
                                        // also matches a stored path that merely contains the new
                                        // one, such as "/d/a.jpg.png" against "/d/a.jpg".
                                        for (int i = 0; i < selectedImageModels.size(); i++) {
                                            if (selectedImageModels.get(i).getPicturePath().contains(selectedImagePath)) {
                                                imageAlreadyAdded = true;
                                            }
                                        }

                                        if (imageAlreadyAdded) {
                                            Toast.makeText(getApplicationContext(), "Your selected image is already exists.", Toast.LENGTH_SHORT).show();

                                            refreshAlbumAdapter();
                                        } else {
                                            // With five images stored, the new one is refused with
                                            // a toast; with four, it is added and the count
                                            // becomes five.
                                            if (selectedImageModels.size() >= 5) {
                                                Toast.makeText(getApplicationContext(), "You can only select maximum 5 images.", Toast.LENGTH_SHORT).show();

                                                refreshAlbumAdapter();
                                            } else {
                                                addImage(selectedImagePath);

                                                selectedCountText.setText("Selected Images : " + selectedImageModels.size());
                                            }

                                            Log.e(tag, "onActivityResult: " + selectedImageModels.size());
                                        }
                                    } else {
                                        addImage(selectedImagePath);
                                    }
                                }
                                break;
                            case "CustomizeBorderActivity":
                                break;
                            case "WaterEffectSettingsActivity":
                                // The cropped URI is passed back in three ways: the static flag on
                                // WaterEffectImageActivity, a preference entry, and the result
                                // intent. The screen then closes.
                                Log.e(tag, "onActivityResult: WaterEffectSettingsActivity " + data.getStringExtra("MESSAGE"));
                                WaterEffectImageActivity.isNewBackgroundSelected = true;

                                PrefsHelper.putString(activity, "com.garverio.light.wallpaper.live.screen.led.color.WaterUserSelectedBG", data.getStringExtra("MESSAGE"));

                                Intent intent1 = new Intent();
                                intent1.putExtra("MESSAGE", data.getStringExtra("MESSAGE"));
                                setResult(RESULT_OK, intent1);
                                finish();
                                break;
                        }

                        break;
                    // A cancelled crop only refreshes the strip, and only for
                    // CreateWallpaperImageActivity; the other callers do nothing.
                    case RESULT_CANCELED:
                        switch (whereFrom) {
                            case "CreateWallpaperImageActivity":
                                refreshMultipleAdapter();
                                break;
                        }
                        break;
                }

                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The lists are emptied before super.onBackPressed, which closes the screen.
        clearLists();

        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivActyBack:
                onBackPressed();
                break;

            // The selection is saved under "ImageListKey", a different key from the one
            // saveSelectedImages uses. The result carries an empty "MESSAGE", so the list reaches
            // the caller only through preferences.
            case R.id.ivSelectImages:
                Gson jsonConverter = new Gson();
                String jsonList = jsonConverter.toJson(selectedImageModels);
                PrefsHelper.putString(activity, "ImageListKey", jsonList);

                Intent intent = new Intent();
                intent.putExtra("MESSAGE", "");
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_temp_album_images);

        // activity must be set before initViews, which passes it to the layout managers; initViews
        // must run before loadAlbumImages, whose callback uses the views.
        activity = this;

        initViews();

        loadAlbumImages();

        setClickListeners();
    }

    @Override
    public void onDestroy() {
        clearLists();

        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Safe before the photos have loaded, because refreshAlbumAdapter skips a null adapter.
        refreshAlbumAdapter();
    }

    public final void initViews() {
        backButton = findViewById(R.id.ivActyBack);
        selectButton = findViewById(R.id.ivSelectImages);
        titleText = findViewById(R.id.txtActyName);
        selectedCountText = findViewById(R.id.txtMultipleImages);
        imagesRecycler = findViewById(R.id.rvImages);
        multipleImagesRecycler = findViewById(R.id.rvMultipleImages);
        multipleImagesLayout = findViewById(R.id.clMultipleImages);

        // Album photos are shown three per row.
        imagesRecycler.setLayoutManager(new GridLayoutManager(activity, 3));
        imagesRecycler.setNestedScrollingEnabled(false);
        imagesRecycler.setItemAnimator(new DefaultItemAnimator());

        // The selected images are shown in one horizontal row with no item animations, so removals
        // redraw at once.
        multipleImagesRecycler.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        multipleImagesRecycler.setNestedScrollingEnabled(false);
        multipleImagesRecycler.setItemAnimator(null);
        multipleImagesRecycler.setFocusableInTouchMode(true);
        multipleImagesRecycler.requestFocus();
    }

    /**
     * Reads the "album_name" and "album_path" extras. The path list is replaced before the loader
     * starts, so setImageData appends to a fresh list.
     */
    public final void loadAlbumImages() {
        Bundle extras = getIntent().getExtras();
        titleText.setText(extras.getString("album_name"));

        albumImagePaths = new ArrayList<>();

        GalleryLoader mGallery = new GalleryLoader(activity, extras.getString("album_path"), true, new GalleryLoader.GalleryCallback() {
            @Override
            public void onPhotosReady(ArrayList<PhonePhoto> fPhonePhoto) {
                Log.e(tag, "onGalleryDataSuccess: fPhonePhoto -> " + fPhonePhoto.size());

                setImageData(fPhonePhoto);
            }

            @Override
            public void onAlbumsReady(ArrayList<PhoneAlbum> fPhoneAlbums) {
            }

            @Override
            public void onFailed() {
                Log.e(tag, "onGalleryDataError: ");
            }
        });
        // The album loads asynchronously; setImageData runs only when onPhotosReady fires,
        // and on error the grid stays empty.
        mGallery.execute(new Void[0]);
    }

    /**
     * Both buttons are routed to onClick, which tells them apart by view id.
     */
    public final void setClickListeners() {
        backButton.setOnClickListener(this);
        selectButton.setOnClickListener(this);
    }
}
