package unnamed;

import androidx.recyclerview.widget.DefaultItemAnimator;

/**
 * Row animator of the app list; a row switch changes in place, so change animations are off.
 */
public class AppItemAnimator extends DefaultItemAnimator {
    public AppItemAnimator() {
        // Without this, a changed row cross-fades instead of updating in place.
        setSupportsChangeAnimations(false);
    }
}
