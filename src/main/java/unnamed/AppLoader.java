/*
 * Asks the package manager for every launcher activity and turns the remaining packages into
 * AppModel entries. The only member is a static method, and the class cannot be instantiated.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.garverio.light.wallpaper.live.screen.led.color.notificationLightModule.model.AppModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Lists the launchable installed apps (one entry per package, this app left out), sorted by name.
 * Icons are left null; the list adapter loads them.
 */
public final class AppLoader {
    private AppLoader() {
    }

    public static ArrayList<AppModel> loadApps(Context context) {
        PackageManager pm = context.getPackageManager();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ArrayList<AppModel> apps = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        for (ResolveInfo info : pm.queryIntentActivities(launcher, 0)) {
            String pkg = info.activityInfo.packageName;
            // The own-package test runs first, so this app never enters seen. seen.add returns
            // false for a package already listed, so an app with several launcher activities keeps
            // only its first label.
            if (pkg.equals(context.getPackageName()) || !seen.add(pkg)) {
                continue;
            }
            AppModel app = new AppModel();
            app.setAppname(String.valueOf(info.loadLabel(pm)));
            app.setPname(pkg);
            // If a package disappears between the query and this lookup, it keeps its label and
            // name but gets no version fields, and it is still added.
            try {
                PackageInfo packageInfo = pm.getPackageInfo(pkg, 0);
                app.setVersionName(packageInfo.versionName == null ? "" : packageInfo.versionName);
                app.setVersionCode(packageInfo.versionCode);
            } catch (PackageManager.NameNotFoundException ignored) {
            }
            apps.add(app);
        }
        // The comparison ignores case, so "alarm" and "Zoom" sort as alarm, Zoom rather than Zoom,
        // alarm.
        Collections.sort(apps, (a, b) -> a.getAppname().compareToIgnoreCase(b.getAppname()));
        return apps;
    }
}
