package unnamed;

/** Owner of a remote delegate, which is null until one is attached. */
public class RemoteCallHost {
    public Object delegate;

    public static Object getDelegate(RemoteCallHost host) {
        // Static read of the field; it returns null before a delegate is attached.
        return host.delegate;
    }
}
