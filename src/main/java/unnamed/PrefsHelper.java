/*
 * Static wrappers that reopen the same private preferences file on every call and read or write
 * one key. Writes use apply(), so the new value is visible to readers at once and reaches disk in
 * the background, with no success result. Other classes share this file by calling getPreferences
 * directly.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one preferences file; the wallpaper services listen on it for changes.
 */
public class PrefsHelper {

    public static SharedPreferences getPreferences(Context context) {
        // The name matches the one Android gives an app's default preferences file, so values are
        // shared with code that reads the default file.
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public static void putInt(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).apply();
    }

    public static void putBoolean(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static void putString(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }

    public static int getInt(Context context, String key) {
        // A missing key reads as 0.
        return getInt(context, key, 0);
    }

    public static int getInt(Context context, String key, int defValue) {
        // SharedPreferences getters throw ClassCastException when the key holds a value of a
        // different type.
        return getPreferences(context).getInt(key, defValue);
    }

    public static int getColor(Context context, String key) {
        // Colours are stored as plain ints, so an unset colour reads as 0, which is fully
        // transparent black.
        return getInt(context, key);
    }

    public static boolean getBoolean(Context context, String key) {
        return getBoolean(context, key, false);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getPreferences(context).getBoolean(key, defValue);
    }

    public static String getString(Context context, String key) {
        // A missing key reads as an empty string rather than null.
        return getPreferences(context).getString(key, "");
    }

    public static String getString(Context context, String key, String defValue) {
        return getPreferences(context).getString(key, defValue);
    }

    public static boolean contains(Context context, String key) {
        return getPreferences(context).contains(key);
    }

    public static void remove(Context context, String key) {
        getPreferences(context).edit().remove(key).apply();
    }
}
