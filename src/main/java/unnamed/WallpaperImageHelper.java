package unnamed;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Keeps the border wallpaper's one background picture in a fixed app-private file: saveImage
 * writes it, getImage and getImageUri read it.
 */
public class WallpaperImageHelper {

    private static File imageFile(Context context) {
        // The name is fixed, so every save overwrites the single picture.
        return new File(context.getFilesDir(), "border_background");
    }

    /** The stored picture, or null when none has been saved. */
    public static File getImage(Context context) {
        File file = imageFile(context);
        return file.exists() ? file : null;
    }

    /** A file:// Uri of the stored picture, or null when none has been saved. */
    public static Uri getImageUri(Context context) {
        File file = getImage(context);
        return file == null ? null : Uri.fromFile(file);
    }

    /** Copies the picture at uri over the stored one. */
    public void saveImage(Uri uri, Activity activity) {
        try (InputStream in = activity.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(imageFile(activity))) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
