package unnamed;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

/**
 * Finds the permissions a screen still lacks and asks the user for them on that screen.
 */
public class PermissionHelper {
    private Activity activity;

    public ArrayList<String> getDeniedPermissions(Activity activity, String[] permissions) {
        // Remembered for requestPermissions, so this must run first, with the screen that will
        // ask.
        this.activity = activity;
        ArrayList<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }

    public void requestPermissions(ArrayList<String> permissions, int requestCode) {
        // The answer arrives in that activity's onRequestPermissionsResult with the same
        // requestCode.
        ActivityCompat.requestPermissions(activity, permissions.toArray(new String[0]), requestCode);
    }

    /** The screen acts on the next tap once granted, so the answer needs no handling here. */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
