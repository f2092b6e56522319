package unnamed;

import android.graphics.Rect;

/** A request to show the given area of a view. */
public final class RectRequest {
    public final Rect bounds;

    public RectRequest(Rect bounds) {
        // The Rect is kept as given, so later changes to it show here.
        this.bounds = bounds;
    }
}
