package unnamed;

/**
 * The ads decision taken at start-up, kept for the whole process.
 */
public class AdsState {
    /**
     * Starts true, so ads show until start-up decides otherwise.
     */
    private static boolean needToShowAds = true;

    public static void setNeedToShowAds(boolean value) {
        needToShowAds = value;
    }

    public static boolean isAdsRemoved() {
        return !needToShowAds;
    }
}
