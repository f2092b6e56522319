/*
 * Shared one-argument function that records the phone-unlock mode: in one edit it sets
 * removePhoneUnlock true and nonRemove false, then commits synchronously. applyState passes
 * INSTANCE to the preferences write call when the PhoneUnlock state is chosen.
 */
package unnamed;

import android.content.SharedPreferences;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class PhoneUnlockPreferenceWriter extends Lambda implements Function1 {
    public static final PhoneUnlockPreferenceWriter INSTANCE = new PhoneUnlockPreferenceWriter();

    public PhoneUnlockPreferenceWriter() {
        super(1);
    }

    public final void writePhoneUnlockState(SharedPreferences.Editor editor) {
        Intrinsics.checkNotNullParameter(editor, "editor");
        editor.putBoolean("removePhoneUnlock", true);
        editor.putBoolean("nonRemove", false);
        editor.commit();
    }


    @Override
    public Object invoke(Object obj) {
        writePhoneUnlockState((SharedPreferences.Editor) obj);
        return Unit.INSTANCE;
    }
}
