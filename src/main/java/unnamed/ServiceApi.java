package unnamed;

public final class ServiceApi {
    private ServiceApi() {
    }

    /** A client of a Play services API. */
    public interface Client {
        /**
         * When true, the client needs Play services installed to work.
         */
        boolean requiresGooglePlayServices();

        int getMinApkVersion();
    }
}
