/*
 * Builds a one-button alert dialog over the given activity and keeps a reference to it so
 * dismiss() can close it later. Call show() first; otherwise dismiss() has nothing to act on.
 */
package unnamed;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

/**
 * First-run explanation of the photo list screen. Closing it records "IntroScreen" so it is not
 * shown again.
 */
public class IntroController {
    private final Activity activity;
    private AlertDialog dialog;

    public IntroController(Activity activity) {
        this.activity = activity;
    }

    public void show() {
        dialog = new AlertDialog.Builder(activity)
                .setTitle("My photos")
                .setMessage("Tap a photo to use it in the live wallpaper (up to 5). Long-press a photo to pick photos to delete.")
                .setPositiveButton("Got it", null)
                .setOnDismissListener(d -> PrefsHelper.putBoolean(activity, "IntroScreen", true))
                .show();
    }

    public void dismiss() {
        // Makes dismiss() do nothing when it runs before show() or after the dialog has already
        // closed.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
