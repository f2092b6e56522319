/*
 * Writes a display-duration SeekBar position to preferences as a one-argument function over a
 * SharedPreferences.Editor; invoke casts its argument and delegates, returning Unit. commit writes
 * synchronously, so the value is stored when the call returns.
 */
package unnamed;

import android.content.SharedPreferences;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class DisplayDurationWriter extends Lambda implements Function1 {
    public final int progress;


    public DisplayDurationWriter(int progress) {
        super(1);
        this.progress = progress;
    }


    public final void writeDisplayDuration(SharedPreferences.Editor editor) {
        Intrinsics.checkNotNullParameter(editor, "editor");
        // Stored one above the SeekBar progress, which starts at 0
        editor.putInt("displayDuration", progress + 1);
        editor.commit();
    }


    @Override
    public Object invoke(Object obj) {
        writeDisplayDuration((SharedPreferences.Editor) obj);
        return Unit.INSTANCE;
    }
}
