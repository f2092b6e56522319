/*
 * The private constructor leaves inflate as the only way in; the view is inflated with no parent,
 * so the caller places getRoot() itself.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.garverio.light.wallpaper.live.screen.led.color.R;

/**
 * Written by hand: the view binding of layout accessibility.xml, with the members used.
 */
public final class AccessibilityBinding {
    private final View rootView;
    public final Button enableButton;

    private AccessibilityBinding(View rootView) {
        this.rootView = rootView;
        // findViewById returns null if the layout has no enableButton id.
        this.enableButton = rootView.findViewById(R.id.enableButton);
    }

    public static AccessibilityBinding inflate(LayoutInflater inflater) {
        return new AccessibilityBinding(inflater.inflate(R.layout.accessibility, null, false));
    }

    public View getRoot() {
        return rootView;
    }
}
