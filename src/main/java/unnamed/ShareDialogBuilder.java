/*
 * Collects the text and colours through chained setters. show() then builds a padded TextView that
 * forms the whole content of an alert dialog. Share sends the text as plain-text ACTION_SEND
 * through a chooser, and Cancel only closes the dialog. The displayed text and colours are read
 * when show() runs, so the setters must come first.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.garverio.light.wallpaper.live.screen.led.color.R;

/**
 * A dialog that shows the share text in the given colours; Share hands the text to the system
 * share sheet. The package name is kept for the caller; the text already carries the store link.
 */
public class ShareDialogBuilder {
    private final Activity activity;
    private String packageName;
    private String text;
    /**
     * This is a colour resource id, resolved in show(). backgroundColor below is an already
     * resolved colour int.
     */
    private int textColorRes;
    private int backgroundColor;

    public ShareDialogBuilder(Activity activity) {
        this.activity = activity;
    }

    public ShareDialogBuilder setPackageName(String packageName) {
        this.packageName = packageName;
        return this;
    }

    public ShareDialogBuilder setText(String text) {
        this.text = text;
        return this;
    }

    public ShareDialogBuilder setTextColor(int colorRes) {
        this.textColorRes = colorRes;
        return this;
    }

    public ShareDialogBuilder setBackgroundColor(int color) {
        this.backgroundColor = color;
        return this;
    }

    public AlertDialog show() {
        TextView textView = new TextView(activity);
        // Converts 16 dp to pixels. At density 2.0 this gives 32 px; at 1.5 it gives 24 px, and
        // the cast truncates any fraction.
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        textView.setText(text);
        // If setTextColor was never called, the id is 0 and ContextCompat.getColor throws
        // Resources.NotFoundException.
        textView.setTextColor(ContextCompat.getColor(activity, textColorRes));
        textView.setBackgroundColor(backgroundColor);
        AlertDialog dialog = new AlertDialog.Builder(activity, R.style.AppCompatAlertDialogStyle)
                .setView(textView)
                .setPositiveButton(R.string.share, (d, which) -> {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    // The lambda reads the text field when Share is tapped, so a setText after
                    // show() changes what is shared but not what is displayed.
                    intent.putExtra(Intent.EXTRA_TEXT, text);
                    // The chooser makes the system show the app picker every time, titled with the
                    // share string.
                    activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share)));
                })
                .setNegativeButton(R.string.dialog_cancel, null)
                .create();
        dialog.show();
        return dialog;
    }
}
