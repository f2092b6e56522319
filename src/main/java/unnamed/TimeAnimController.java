/*
 * Builds a single-choice dialog with one entry per value of an integer resource array, labelled "N
 * seconds". It preselects the index saved under AnimTimeKey (0 when unset). A tap saves that index
 * and closes the dialog. dismiss closes the dialog only while it is showing.
 */
package unnamed;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.garverio.light.wallpaper.live.screen.led.color.R;

/**
 * Dialog choosing how long the photo wallpaper holds each picture. The choice is saved under
 * "AnimTimeKey" as an index into SelectAnimTimeArrayValue (seconds).
 */
public class TimeAnimController {
    private final Activity activity;
    private AlertDialog dialog;

    public TimeAnimController(Activity activity) {
        this.activity = activity;
    }

    public void show() {
        int[] seconds = activity.getResources().getIntArray(R.array.SelectAnimTimeArrayValue);
        String[] labels = new String[seconds.length];
        for (int i = 0; i < seconds.length; i++) {
            labels[i] = seconds[i] + " seconds";
        }
        dialog = new AlertDialog.Builder(activity)
                .setTitle("Animation time")
                .setSingleChoiceItems(labels, PrefsHelper.getInt(activity, "AnimTimeKey", 0), (d, which) -> {
                    // The list index is stored, not the seconds; if the array held 5 and 10,
                    // picking "10 seconds" would save 1.
                    PrefsHelper.putInt(activity, "AnimTimeKey", which);
                    d.dismiss();
                })
                .show();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
