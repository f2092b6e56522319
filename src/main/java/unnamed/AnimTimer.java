package unnamed;

import android.os.CountDownTimer;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Count-down that runs its callback once the given time has passed.
 */
public class AnimTimer extends CountDownTimer {
    private final Function0<Unit> onDone;

    public AnimTimer(long millisInFuture, long countDownInterval, Function0<Unit> onDone) {
        super(millisInFuture, countDownInterval);
        this.onDone = onDone;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        // Runs on the looper of the thread that created the timer. A cancelled timer never gets
        // here.
        onDone.invoke();
    }
}
