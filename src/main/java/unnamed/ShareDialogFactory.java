package unnamed;

import android.app.Activity;

public class ShareDialogFactory {

    public static ShareDialogBuilder create(Activity activity) {
        return new ShareDialogBuilder(activity);
    }
}
