package unnamed;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

/**
 * Dialog choosing the particle theme of the photo wallpaper. The choice is saved under
 * "SelectedFloatingView" as the theme group 0 to 23.
 */
public class ThemeAnimController {
    private final Activity activity;
    private AlertDialog dialog;

    public ThemeAnimController(Activity activity) {
        this.activity = activity;
    }

    public void show() {
        String[] themes = new String[24];
        for (int i = 0; i < themes.length; i++) {
            // The labels are 1-based while the saved value is the 0-based index, so "Theme 1" is
            // stored as 0.
            themes[i] = "Theme " + (i + 1);
        }
        // The saved index preselects its row, or row 0 when nothing is saved. The dialog is kept
        // so dismiss can close it.
        dialog = new AlertDialog.Builder(activity)
                .setTitle("Theme")
                .setSingleChoiceItems(themes, PrefsHelper.getInt(activity, "SelectedFloatingView", 0), (d, which) -> {
                    PrefsHelper.putInt(activity, "SelectedFloatingView", which);
                    d.dismiss();
                })
                .show();
    }

    /**
     * Does nothing when show was never called or the dialog is already closed.
     */
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
