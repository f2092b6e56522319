/*
 * Shared one-argument function that records the non-removable mode: in one edit it sets nonRemove
 * true and removePhoneUnlock false, then commits synchronously. applyState passes INSTANCE to the
 * preferences write call when the NonRemovable state is chosen.
 */
package unnamed;

import android.content.SharedPreferences;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class NonRemovablePreferenceWriter extends Lambda implements Function1 {
    public static final NonRemovablePreferenceWriter INSTANCE = new NonRemovablePreferenceWriter();

    public NonRemovablePreferenceWriter() {
        super(1);
    }

    public final void writeNonRemovableState(SharedPreferences.Editor editor) {
        Intrinsics.checkNotNullParameter(editor, "editor");
        editor.putBoolean("nonRemove", true);
        editor.putBoolean("removePhoneUnlock", false);
        editor.commit();
    }


    @Override
    public Object invoke(Object obj) {
        writeNonRemovableState((SharedPreferences.Editor) obj);
        return Unit.INSTANCE;
    }
}
