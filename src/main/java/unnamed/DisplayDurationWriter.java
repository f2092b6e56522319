package unnamed;

import android.content.SharedPreferences;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Preference edit that stores the slider's display duration.
 */
public final class DisplayDurationWriter extends Lambda implements Function1 {
    public final int duration;


    public DisplayDurationWriter(int i) {
        super(1);
        this.duration = i;
    }


    public final void writeDisplayDuration(SharedPreferences.Editor setValue) {
        Intrinsics.checkNotNullParameter(setValue, "$this$setValue");
        // Stored one above the SeekBar progress, which starts at 0
        setValue.putInt("displayDuration", duration + 1);
        // commit is synchronous, so the value is on disk before the observer reads it.
        setValue.commit();
    }


    @Override
    public Object invoke(Object obj) {
        writeDisplayDuration((SharedPreferences.Editor) obj);
        return Unit.INSTANCE;
    }
}
