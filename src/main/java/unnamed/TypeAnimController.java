package unnamed;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.garverio.light.wallpaper.live.screen.led.color.R;
import com.google.gson.Gson;

/**
 * Dialog choosing which transitions the photo wallpaper plays. The ticks are saved under
 * "AnimTypeListKey" as a JSON boolean array parallel to SelectAnimTypeArray, whose last entry
 * means all of them.
 */
public class TypeAnimController {
    private final Activity activity;
    private AlertDialog dialog;

    public TypeAnimController(Activity activity) {
        this.activity = activity;
    }

    public void show() {
        String[] types = activity.getResources().getStringArray(R.array.SelectAnimTypeArray);
        boolean[] checked = new boolean[types.length];
        String saved = PrefsHelper.getString(activity, "AnimTypeListKey");
        // When the saved value is empty, only the last entry, which means all of them, starts
        // ticked.
        if (saved.isEmpty()) {
            checked[types.length - 1] = true;
        } else {
            // The saved array replaces the fresh one as a whole.
            checked = new Gson().fromJson(saved, boolean[].class);
        }
        // The lambdas need an effectively final variable, and checked is reassigned above. The
        // listener ticks into this same array, and Save writes it out.
        boolean[] choice = checked;
        // Cancel saves nothing, because ticks reach the prefs only through Save.
        dialog = new AlertDialog.Builder(activity)
                .setTitle("Animation type")
                .setMultiChoiceItems(types, choice, (d, which, isChecked) -> choice[which] = isChecked)
                .setPositiveButton("Save", (d, which) -> PrefsHelper.putString(activity, "AnimTypeListKey", new Gson().toJson(choice)))
                .setNegativeButton("Cancel", null)
                .show();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
