/*
 * Loads one typeface from the app's assets and walks the view tree below the root depth-first,
 * applying it to every TextView found. Subclasses such as Button and EditText get it as well.
 */
package unnamed;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Gives every text view under a layout the app's font.
 */
public class RootLayoutHelper {

    public static void setup(ViewGroup root) {
        // The typeface is loaded once per setup call and shared by all views. createFromAsset
        // throws if the asset is missing.
        setFont(root, Typeface.createFromAsset(root.getContext().getAssets(), "fonts/NexaRegular.otf"));
    }

    private static void setFont(ViewGroup group, Typeface typeface) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ViewGroup) {
                setFont((ViewGroup) child, typeface);
            } else if (child instanceof TextView) {
                ((TextView) child).setTypeface(typeface);
            }
        }
    }
}
