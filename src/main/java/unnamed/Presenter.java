package unnamed;

/** Holds the listener its results go to. */
public class Presenter {
    public DomainResultListener resultListener;

    public static DomainResultListener getResultListener(Presenter presenter) {
        // Static read of the field; it stays null until something assigns it.
        return presenter.resultListener;
    }
}
