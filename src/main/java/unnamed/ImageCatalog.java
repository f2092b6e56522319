package unnamed;

import android.app.Activity;

import com.garverio.light.wallpaper.live.screen.led.color.model.FinalGIFAllDataModel;

import java.util.ArrayList;

/**
 * The water effect's background list from the app server (list "water"), filled in place on the
 * main thread like WallpaperCache's lists.
 */
public final class ImageCatalog {
    /**
     * The list object never changes; load refills its contents in place, so held references stay
     * current.
     */
    public static final ArrayList<FinalGIFAllDataModel> images = new ArrayList<>();

    public static void load(Activity activity) {
        WallpaperCache.fetch(activity, "water", images);
    }
}
