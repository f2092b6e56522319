/*
 * A single static helper that builds an alert dialog, shows it, and then restyles its text.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.garverio.light.wallpaper.live.screen.led.color.R;

public class DialogHelper {

    /**
     * Shows a non-cancelable alert in the given asset font. Each button dismisses the dialog and
     * then calls its callback; a null negative text leaves that button out.
     */
    public static AlertDialog showAlertDialog(Activity activity, String title, String message, String positive,
                                              String negative, String fontAsset, DialogCallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AppCompatAlertDialogStyle)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(positive, (DialogInterface dialog, int which) -> {
                    // callback must not be null, because both button handlers call it without a
                    // check.
                    dialog.dismiss();
                    callback.onPositiveClick();
                });
        if (negative != null) {
            builder.setNegativeButton(negative, (DialogInterface dialog, int which) -> {
                dialog.dismiss();
                callback.onNegativeClick();
            });
        }
        AlertDialog dialog = builder.create();
        // show has to come before the lookups below. An AlertDialog installs its title, message
        // and button views only when shown, so looked up earlier they would be null.
        dialog.show();
        // createFromAsset throws a runtime exception when fontAsset names no asset, and by this
        // point the dialog is already on screen.
        Typeface typeface = Typeface.createFromAsset(activity.getAssets(), fontAsset);
        // Any of these views can come back null, for example when there is no title; null entries
        // are skipped in the loop below.
        TextView[] views = {dialog.findViewById(androidx.appcompat.R.id.alertTitle),
                dialog.findViewById(android.R.id.message),
                dialog.getButton(DialogInterface.BUTTON_POSITIVE),
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE)};
        for (TextView view : views) {
            if (view != null) view.setTypeface(typeface);
        }
        return dialog;
    }
}
