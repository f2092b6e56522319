package unnamed;

import android.view.LayoutInflater;
import android.view.View;

import com.garverio.light.wallpaper.live.screen.led.color.R;

/**
 * View binding for layout activity_splash_one (written by hand; it has no views the code looks up).
 */
public final class ActivitySplashOneBinding {
    private final View root;

    private ActivitySplashOneBinding(View root) {
        this.root = root;
    }

    public static ActivitySplashOneBinding inflate(LayoutInflater inflater) {
        // Inflated without a parent; getRoot returns the view to attach.
        return new ActivitySplashOneBinding(inflater.inflate(R.layout.activity_splash_one, null, false));
    }

    public View getRoot() {
        return root;
    }
}
