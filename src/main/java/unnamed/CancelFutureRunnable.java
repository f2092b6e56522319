/*
 * Cancels the second Future, with interruption, when run, but only if the first Future has already
 * been cancelled; otherwise run does nothing.
 */
package unnamed;

import java.util.concurrent.Future;

public final class CancelFutureRunnable implements Runnable {
    public final Future task;

    public final Future future;

    public CancelFutureRunnable(Future cancellableTask, Future future) {
        this.task = cancellableTask;
        this.future = future;
    }

    @Override
    public final void run() {
        Future cancellableTask = this.task;
        Future future = this.future;
        if (cancellableTask.isCancelled()) {
            future.cancel(true);
        }
    }
}
