/*
 * When run, hands a DomainResult built with 4 to the target presenter's result listener.
 */
package unnamed;

public final class ScheduledRefreshRunnable implements Runnable {
    public final Presenter target;

    public ScheduledRefreshRunnable(Presenter target) {
        this.target = target;
    }

    @Override
    public final void run() {
        Presenter.getResultListener(target).deliver(new DomainResult(4));
    }
}
