/*
 * Static helpers and app-wide state for the UI. Public static fields hold values any caller can
 * read or write. The methods show dialogs and a custom toast, copy an asset into the cache
 * directory, check connectivity and decide whether ads are shown through ConfigChecker. The UI
 * methods need an Activity, and showAds casts its Context to one. showToast keeps at most one
 * toast alive through mToast, and the OK button of showAlert resets isDialogOpen.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.garverio.light.wallpaper.live.screen.led.color.R;
import com.garverio.light.wallpaper.live.screen.led.color.model.FinalGIFAllDataModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;

public class AppUtils implements Serializable {
    public static ArrayList<FinalGIFAllDataModel> finalGIFAllDataModels;
    public static String imageCapturePath;
    public static String imageCaptureName;
    public static int imageIndexForgetCameraPhoto;
    public static boolean isChange;
    public static Toast mToast;
    public static String pendingPath;
    public static int pendingIndex;
    public static String pendingName;
    public static boolean sharedFlag;



    /**
     * Font asset file names, used exactly as written, including the upper-case .TTF extension on
     * the first entry.
     */
    public static final String[] fontFileNameForListing = {
            "gill_sans_regular.TTF",
            "fancy_signature.ttf",
            "font6.ttf",
            "font11.ttf",
            "font16.ttf",
            "h7.ttf",
            "h12.ttf",
            "h15.ttf",
            "h17.ttf",
            "h18.ttf",
            "h20.ttf",
            "h21.ttf",
            "i.ttf",
            "o.ttf",
            "roselina_script.ttf"};

    public static boolean isDialogOpen = false;

    // lists are allocated here but not kept
    static {
        new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>();
    }

    /**
     * Public counters that no method in this class changes; both start at 0.
     */
    public static int videosLoaded = 0;
    public static int totalVideos = 0;



    /**
     * Asks the runtime for a collection through both Runtime.gc and System.gc; each is only a
     * hint, so memory may not be freed when this returns.
     */
    public static void forceGc() {
        Runtime.getRuntime().gc();
        Runtime.getRuntime().freeMemory();
        System.gc();
    }

    /**
     * Copies the named asset into the activity's cache directory under the same name, replacing
     * any file there, and returns that file. A failure to open the asset or to copy it is rethrown
     * as IOException with the original as its cause.
     */
    public static File copyAssetToCache(Activity activity, String assetName) throws IOException {
        File file = new File(activity.getCacheDir(), assetName);
        InputStream inputStream;
        try {
            inputStream = activity.getAssets().open(assetName);
        } catch (IOException ex) {
            throw new IOException("Could not open robot png", ex);
        }

        // Try-with-resources takes over the stream that is already open, so both streams are
        // closed even when a read or write fails.
        try (InputStream input = inputStream;
             FileOutputStream output = new FileOutputStream(file)) {
            byte[] buffer = new byte[1024];
            int count;
            // Copies in 1024-byte chunks until read returns -1 at the end; a 2500-byte asset is
            // written as 1024, 1024 and 452 bytes.
            while ((count = input.read(buffer)) > 0) {
                output.write(buffer, 0, count);
            }
        } catch (IOException ex) {
            throw new IOException("Could not open robot png", ex);
        }

        return file;
    }

    public static void showWallpaperError(Activity activity) {
        // Uses the AppCompat dialog builder; the dialog cannot be cancelled by back press or an
        // outside touch, so only OK closes it.
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity);
        builder.setTitle("Wallpaper Service Error");
        builder.setMessage("Your Device is not support to set live wallpaper.");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.setCancelable(false);
        builder.create().show();
    }

    public static void showAlert(Activity activity,String title, String msg) {

        // Shows nothing for an activity that is finishing, where adding a dialog window can fail,
        // or for a blank title. Title and msg must not be null, since trim and isEmpty are called
        // on them.
        if (!activity.isFinishing() && !title.trim().isEmpty()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(title);
            // An empty message leaves a dialog with only a title.
            if (!msg.isEmpty()) {
                builder.setMessage(msg);
            }
            builder.setCancelable(false);
            builder.setPositiveButton(
                    "OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {

                            dialog.cancel();
                            dialog.dismiss();
                            isDialogOpen = false;
                        }
                    });
            builder.create();
            builder.show();
        }
    }

    public static void showToast(Activity activity,String message) {
        if (mToast != null) {
            // Cancelling the last toast first makes a new message replace it instead of waiting
            // behind it.
            mToast.cancel();
        }
        //setting custom toast at bottom
        mToast = new Toast(activity);
        mToast.setDuration(Toast.LENGTH_LONG);
        // Pins the toast to the bottom of the screen and stretches it across the full width.
        mToast.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, 0, 0);
        View view = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).
                inflate(R.layout.custom_toast_layout, null);
        TextView toastMessage = view.findViewById(R.id.txtMsg);
        ConstraintLayout clMain = view.findViewById(R.id.clMain);
        clMain.setBackgroundColor(Color.RED);
        toastMessage.setText(message);
        mToast.setView(view);
        mToast.show();

    }


    public static boolean showAds(Context context) {


        // Removes the is_ads_removed preference whenever it is present, then returns
        // ConfigChecker's result; context must be an Activity, or the cast throws
        // ClassCastException.
        if (PrefsHelper.contains(context, "is_ads_removed"))
            PrefsHelper.remove(context, "is_ads_removed");
        ConfigChecker configChecker = new ConfigChecker((Activity) context);
        return configChecker.check();


    }

    public static boolean isNetworkConnected(Context context) {

        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns false when there is no active network; getActiveNetworkInfo is called once for
        // the null check and again for isConnected.
        return (connectivityManager.getActiveNetworkInfo() != null &&
                connectivityManager.getActiveNetworkInfo().isConnected());
    }
    public static void showMessageDialog(Activity activity,String title,String message) {
        AlertDialog.Builder builder =
                new AlertDialog.Builder(activity, R.style.AppCompatAlertDialogStyle);
        builder.setTitle(title);
        builder.setMessage(message);

        // A null listener still closes the dialog, since dialog buttons dismiss it by default.
        builder.setPositiveButton("OK", null);
        builder.show();
    }






}
