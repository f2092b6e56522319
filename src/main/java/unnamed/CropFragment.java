/*
 * Hosts the image-cropping screen. It reads the source image URI from the activity held in
 * CropActivity.activityInstance, loads that image into a CropImageView with Glide, and writes the
 * cropped result to a PNG file. The calls must come in order: onCreateView sets cropActivity and
 * sourceUri, onViewCreated binds cropImageView and the buttons, and onResume starts the load.
 * onPause drops the bitmap, so the next resume loads it again. One shared click listener switches
 * crop modes, rotates or saves. Saving shows a blocking progress dialog, writes the file, and one
 * second later returns its URI to the activity and finishes it.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.garverio.light.wallpaper.live.screen.led.color.R;
import com.garverio.light.wallpaper.live.screen.led.color.crop_module.CropActivity;
import com.isseiaoki.simplecropview.CropImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CropFragment extends Fragment {
    public CropActivity cropActivity;
    public Uri sourceUri;
    public CropImageView cropImageView;
    /**
     * Set only by saveCroppedImage after a PNG write succeeds; the delayed runnable reads it to
     * decide whether to finish the activity.
     */
    public Uri croppedUri = null;
    /**
     * Null until the first showProgressDialog call, which replaces it on every call.
     */
    public Dialog progressDialog;
    public LinearLayout layoutRoot;
    /**
     * The view passed to onViewCreated; the Glide success callback uses it to reveal the buttons.
     */
    public View fragmentView;

    /**
     * Attaches an empty argument bundle; the fragment takes its image URI from the activity, not
     * from arguments.
     */
    public static CropFragment newInstance() {
        CropFragment fragment = new CropFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the fragment instance, and so its fields, across configuration changes of the
        // activity.
        setRetainInstance(true);
    }

    /**
     * Set in onCreateView; resetButtonColors looks up the ratio buttons in it.
     */
    public View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so layout params from the container are not applied to the
        // root.
        rootView = inflater.inflate(R.layout.fragment_main, null, false);
        // Reads the activity from a static field on CropActivity rather than from getActivity();
        // that field must be set before this fragment's view is created, or the next line throws.
        cropActivity = CropActivity.activityInstance;
        sourceUri = cropActivity.getImageUri();
        Log.e("crop_CreateView_Uri", "onCreateView: " + sourceUri);
        setupToolbar(rootView);
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dropping the bitmap while paused makes onResume see a null bitmap and reload the image
        // from sourceUri.
        cropImageView.setImageBitmap(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads only when the view has no bitmap, that is on the first resume or after onPause
        // cleared it.
        if (cropImageView.getImageBitmap() == null) {
            Log.e("ImageURI", "onViewCreated: image_uri");
            // A null or empty URI skips loading, so the done and rotate buttons stay hidden.
            if (sourceUri != null && !sourceUri.toString().equals("")) {
                // Shown while the image loads; the load callbacks dismiss it.
                showProgressDialog();
                AppUtils.forceGc();
                // Load the source image as a bitmap of at most 1000x1000 into the crop view
                Glide.with(cropActivity).asBitmap().load(sourceUri).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).override(1000, 1000).into(new SimpleTarget<Bitmap>() {
                    // Runs with the decoded bitmap on success; because both Glide caches are
                    // skipped, each resume decodes the image again.
                    @Override
                    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                        AppUtils.forceGc();
                        cropImageView.setImageBitmap(bitmap);
                        if (cropImageView != null) {
                            // The done and rotate buttons, hidden in bindViews, become usable only
                            // once an image is in place, and the crop frame starts at 9:16.
                            fragmentView.findViewById(R.id.buttonDone).setVisibility(View.VISIBLE);
                            fragmentView.findViewById(R.id.buttonRotateLeft).setVisibility(View.VISIBLE);
                            fragmentView.findViewById(R.id.buttonRotateRight).setVisibility(View.VISIBLE);
                            fragmentView.findViewById(R.id.tab_bar).setVisibility(View.GONE);
                            cropImageView.setCropMode(CropImageView.CropMode.RATIO_9_16);
                           dismissProgressDialog();
                            AppUtils.forceGc();
                        }
                    }

                    // On failure only the dialog closes; the done and rotate buttons stay hidden,
                    // so nothing can be saved.
                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        dismissProgressDialog();
                    }
                });

            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before onResume, which uses cropImageView and fragmentView set here.
        bindViews(view);
        RootLayoutHelper.setup(layoutRoot);
    }

    /**
     * Shared by every button bound in bindViews; it dispatches on the clicked view's id.
     */
    public final View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            View button = null;
            switch (v.getId()) {
                case R.id.buttonDone:
                    // Done saves and returns at once, so it never gets the highlight at the end.
                    saveCroppedImage();
                    return;
                case R.id.button1_1:
                    cropImageView.setCropMode(CropImageView.CropMode.SQUARE);
                    resetButtonColors();
                    // Calling findViewById on v with v's own id returns v itself, so button is the
                    // clicked view.
                    button = v.findViewById(R.id.button1_1);
                    break;
                case R.id.button3_4:
                    cropImageView.setCropMode(CropImageView.CropMode.RATIO_3_4);
                    resetButtonColors();
                    button = v.findViewById(R.id.button3_4);
                    break;
                case R.id.button4_3:
                    cropImageView.setCropMode(CropImageView.CropMode.RATIO_4_3);
                    resetButtonColors();
                    button = v.findViewById(R.id.button4_3);
                    break;
                case R.id.button9_16:
                    cropImageView.setCropMode(CropImageView.CropMode.RATIO_9_16);
                    resetButtonColors();
                    button = v.findViewById(R.id.button9_16);
                    break;
                case R.id.button16_9:
                    cropImageView.setCropMode(CropImageView.CropMode.RATIO_16_9);
                    resetButtonColors();
                    button = v.findViewById(R.id.button16_9);
                    break;
                case R.id.buttonFree:
                    cropImageView.setCropMode(CropImageView.CropMode.FREE);
                    resetButtonColors();
                    button = v.findViewById(R.id.buttonFree);
                    break;
                case R.id.buttonCircle:
                    cropImageView.setCropMode(CropImageView.CropMode.CIRCLE);
                    resetButtonColors();
                    button = v.findViewById(R.id.buttonCircle);
                    break;
                case R.id.buttonShowCircleButCropAsSquare:
                    cropImageView.setCropMode(CropImageView.CropMode.CIRCLE_SQUARE);
                    resetButtonColors();
                    button = v.findViewById(R.id.buttonShowCircleButCropAsSquare);
                    break;
                case R.id.buttonFitImage:
                    cropImageView.setCropMode(CropImageView.CropMode.FIT_IMAGE);
                    resetButtonColors();
                    button = v.findViewById(R.id.buttonFitImage);
                    break;
                // Rotation leaves the current ratio highlight alone, so resetButtonColors is not
                // called here.
                case R.id.buttonRotateLeft:
                    cropImageView.rotateImage(CropImageView.RotateDegrees.ROTATE_M90D);
                    button = v.findViewById(R.id.buttonRotateLeft);
                    break;
                case R.id.buttonRotateRight:
                    cropImageView.rotateImage(CropImageView.RotateDegrees.ROTATE_90D);
                    button = v.findViewById(R.id.buttonRotateRight);
                    break;
                case R.id.buttonCustom:
                    // A custom ratio of 7 wide to 5 high.
                    cropImageView.setCustomRatio(7, 5);
                    resetButtonColors();
                    button = v.findViewById(R.id.buttonCustom);
                    break;
                default:
                    return;
            }
            // Reached only from cases that break, so button is never null here; the pressed button
            // gets the primary color.
            button.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        }
    };

    /**
     * Clears the highlight from the ten crop-mode buttons by painting them with the window
     * background; the done and rotate buttons are not touched.
     */
    public final void resetButtonColors() {
        rootView.findViewById(R.id.buttonFitImage).setBackgroundColor(getResources().getColor(R.color.windowBackground));
        rootView.findViewById(R.id.button1_1).setBackgroundColor(getResources().getColor(R.color.windowBackground));
        rootView.findViewById(R.id.button3_4).setBackgroundColor(getResources().getColor(R.color.windowBackground));
        rootView.findViewById(R.id.button4_3).setBackgroundColor(getResources().getColor(R.color.windowBackground));
        rootView.findViewById(R.id.button9_16).setBackgroundColor(getResources().getColor(R.color.windowBackground));
        rootView.findViewById(R.id.button16_9).setBackgroundColor(getResources().getColor(R.color.windowBackground));
        rootView.findViewById(R.id.buttonFree).setBackgroundColor(getResources().getColor(R.color.windowBackground));
        rootView.findViewById(R.id.buttonCustom).setBackgroundColor(getResources().getColor(R.color.windowBackground));
        rootView.findViewById(R.id.buttonCircle).setBackgroundColor(getResources().getColor(R.color.windowBackground));
        rootView.findViewById(R.id.buttonShowCircleButCropAsSquare).setBackgroundColor(getResources().getColor(R.color.windowBackground));
    }

    /**
     * Runs on the main thread from the done click, so the crop, the file creation and the PNG
     * write all finish before the delayed result is posted.
     */
    public void saveCroppedImage() {
        showProgressDialog();
        Bitmap cropped = cropImageView.getCroppedBitmap();
        File tempFile = createTempFile();
        // On a null file nothing is written and the user stays on the crop screen.
        if (tempFile == null) {
            dismissProgressDialog();
            return;
        }
        FileOutputStream outputStream = null;

        try {
            outputStream = new FileOutputStream(tempFile);
            // PNG is lossless, so the quality value 90 has no effect.
            boolean written = cropped.compress(Bitmap.CompressFormat.PNG, 90, outputStream);
            outputStream.close();

            // croppedUri is set only after a successful write; compress returns false when the
            // write fails.
            if (written) {
                croppedUri = Uri.fromFile(tempFile);
            }
            Log.e("cropImage_tempUri", "cropImage: " + croppedUri);
        } catch (FileNotFoundException e) {
            Log.d("TAG", "File not found: " + e.getMessage());
        } catch (IOException e) {
            Log.d("TAG", "Error accessing file: " + e.getMessage());
        }
        // Return the cropped image's uri to the calling activity after a short delay
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog();
                // A failed write returns nothing; the user stays on the crop screen.
                if (croppedUri == null) {
                    return;
                }

                // The caller gets the file URI as a string under "MESSAGE" and the activity's
                // selected position under "SelectedImagePosition".
                Intent intent = new Intent();
                intent.putExtra("MESSAGE", croppedUri.toString());
                intent.putExtra("SelectedImagePosition", cropActivity.getSelectedPosition());
                cropActivity.setResult(Activity.RESULT_OK, intent);
                cropActivity.finish();
            }
        }, 1000);

    }


    /**
     * Does nothing if no dialog was ever created or the current one is already hidden, so it can
     * be called more than once.
     */
    public final void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    // Returns null when the storage folder cannot be created
    public final File createTempFile() {
        // The folder is the external storage root plus /Android/data/<package name>/.Files; an
        // existing folder is reused as is.
        File storageLocation = new File(Environment.getExternalStorageDirectory() + "/Android/data/" + cropActivity.getApplicationContext().getPackageName() + "/" + ".Files");
        if (!storageLocation.exists()) {
            boolean folderCreated = storageLocation.mkdirs();
            if (!folderCreated) {
                return null;
            }
        }
        String timeStamp = new SimpleDateFormat("ddMMyyyy_HHmm").format(new Date());
        // Names are MI_ followed by the current time in milliseconds, for example MI_12345.png at
        // millisecond 12345; the file itself is created later by FileOutputStream.
        String filename = "MI_" + System.currentTimeMillis() + ".png";
        return new File(storageLocation.getPath() + File.separator + filename);
    }

    /**
     * Wires the toolbar's back text to close the activity without setting a result, using a
     * left-in/right-out transition.
     */
    public final void setupToolbar(View view) {
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        TextView tvBack = toolbar.findViewById(R.id.tv_back);
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cropActivity.finish();
                cropActivity.overridePendingTransition(R.anim.left_in, R.anim.right_out);
            }
        });

    }

    public final void showProgressDialog() {
        // Creates a new dialog on every call, so the one shown before is dismissed first.
        dismissProgressDialog();
        progressDialog = new Dialog(cropActivity, R.style.DialogNoTitle);

        progressDialog.setContentView(R.layout.fragment_progress_dialog);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Not cancelable by back or an outside touch; only dismissProgressDialog closes it.
        progressDialog.setCancelable(false);

        ProgressBar progressBar = progressDialog.findViewById(R.id.progress);
        // SRC_IN tints the spinner drawable with the primary color while keeping its shape.
        progressBar.getIndeterminateDrawable().setColorFilter(getContext().getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event) {
                // Swallow back and search keys while the dialog is showing
                if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_SEARCH) return true;
                return false;
            }
        });
        progressDialog.show();
    }

    /**
     * Called from onViewCreated; stores the view for later callbacks and routes every button to
     * the shared listener.
     */
    public final void bindViews(View view) {
        fragmentView = view;
        cropImageView = view.findViewById(R.id.cropImageView);

        view.findViewById(R.id.buttonDone).setOnClickListener(buttonClickListener);
        view.findViewById(R.id.buttonFitImage).setOnClickListener(buttonClickListener);
        view.findViewById(R.id.button1_1).setOnClickListener(buttonClickListener);
        view.findViewById(R.id.button3_4).setOnClickListener(buttonClickListener);
        view.findViewById(R.id.button4_3).setOnClickListener(buttonClickListener);
        view.findViewById(R.id.button9_16).setOnClickListener(buttonClickListener);
        view.findViewById(R.id.button16_9).setOnClickListener(buttonClickListener);
        view.findViewById(R.id.buttonFree).setOnClickListener(buttonClickListener);
        view.findViewById(R.id.buttonRotateLeft).setOnClickListener(buttonClickListener);
        view.findViewById(R.id.buttonRotateRight).setOnClickListener(buttonClickListener);
        view.findViewById(R.id.buttonCustom).setOnClickListener(buttonClickListener);
        view.findViewById(R.id.buttonCircle).setOnClickListener(buttonClickListener);
        view.findViewById(R.id.buttonShowCircleButCropAsSquare).setOnClickListener(buttonClickListener);

        layoutRoot = view.findViewById(R.id.layout_root);
        // Done and rotate start hidden until the Glide load succeeds; the tab bar stays gone in
        // both states.
        view.findViewById(R.id.buttonDone).setVisibility(View.INVISIBLE);
        view.findViewById(R.id.buttonRotateLeft).setVisibility(View.INVISIBLE);
        view.findViewById(R.id.buttonRotateRight).setVisibility(View.INVISIBLE);
        view.findViewById(R.id.tab_bar).setVisibility(View.GONE);
    }


}
