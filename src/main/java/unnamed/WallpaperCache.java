package unnamed;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.garverio.light.wallpaper.live.screen.led.color.model.FinalGIFAllDataModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * The two border lists from the app server: Colorful Border (the two GIFs built into the assets first, then the
 * server's items) and Lock Screen. A fetch fills its list in place on the main thread; a failed fetch leaves it as it
 * was.
 */
public final class WallpaperCache {
    public static final ArrayList<FinalGIFAllDataModel> colorfulItems = new ArrayList<>();
    public static final ArrayList<FinalGIFAllDataModel> lockItems = new ArrayList<>();

    public static void fetchColorfulBorders(Activity activity) {
        fetch(activity, "colorful", colorfulItems, "colorful_border_1", "colorful_border_2");
    }

    public static void fetchLockScreenBorders(Activity activity) {
        fetch(activity, "lock", lockItems);
    }

    public static void clearColorfulBorders(Activity activity) {
        colorfulItems.clear();
    }

    public static void clearLockScreenBorders(Activity activity) {
        lockItems.clear();
    }

    static void fetch(Activity activity, String list, ArrayList<FinalGIFAllDataModel> items, String... builtIns) {
        // The base is joined directly, so it needs a trailing slash. An example result is base +
        // "list/colorful".
        String url = AppUtil.getBaseUrl(activity) + "list/" + list;
        // The network work runs off the main thread. The list itself is only changed on the main
        // thread, through the post below.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                // Connect and read are each allowed 15 seconds, and a timeout lands in the catch.
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                String body;
                try (Scanner scanner = new Scanner(connection.getInputStream(), "UTF-8")) {
                    // Using \A (start of input) as the delimiter makes next() return the whole
                    // stream. An empty body throws NoSuchElementException, which is caught below.
                    body = scanner.useDelimiter("\\A").next();
                }
                // Parsing runs on the worker, so a malformed body ends in the catch and the list
                // keeps its old contents.
                List<FinalGIFAllDataModel> fetched = new Gson().fromJson(body, new TypeToken<List<FinalGIFAllDataModel>>() {
                }.getType());
                // Clearing and refilling happen in one main-thread task, so main-thread readers
                // never see a half-filled list.
                new Handler(Looper.getMainLooper()).post(() -> {
                    items.clear();
                    // The built-ins go first, so server items start at index builtIns.length: 2
                    // for colorful, 0 for lock.
                    for (String name : builtIns) {
                        // A built-in GIF is named by its asset file; it has no URLs.
                        FinalGIFAllDataModel model = new FinalGIFAllDataModel();
                        model.setGIFName(name + ".gif");
                        model.setImageName(name);
                        items.add(model);
                    }
                    items.addAll(fetched);
                });
            } catch (Exception e) {
                Log.e("WallpaperCache", "fetch " + list + ": " + e);
            }
        });
    }
}
