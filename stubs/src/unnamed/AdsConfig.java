package unnamed;

import android.content.Context;

/**
 * Stands in for the ads helper library's configuration builder (AdMob ids and flags). The values
 * are kept; no ad network is started.
 */
public class AdsConfig {
    public static String adMobAppId, bannerAdId, interstitialAdId, nativeAdId;
    public static boolean debugMode, logEnabled, testMode;

    public static Builder builder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private String appId, bannerId, interstitialId, nativeId;
        private boolean debug, log, test;

        public Builder setDebugMode(boolean value) {
            debug = value;
            return this;
        }

        public Builder setLogEnabled(boolean value) {
            log = value;
            return this;
        }

        public Builder setTestMode(boolean value) {
            test = value;
            return this;
        }

        public Builder setAdMobAppId(String value) {
            appId = value;
            return this;
        }

        public Builder setBannerAdId(String value) {
            bannerId = value;
            return this;
        }

        public Builder setInterstitialAdId(String value) {
            interstitialId = value;
            return this;
        }

        public Builder setNativeAdId(String value) {
            nativeId = value;
            return this;
        }

        public void initialize() {
            adMobAppId = appId;
            bannerAdId = bannerId;
            interstitialAdId = interstitialId;
            nativeAdId = nativeId;
            debugMode = debug;
            logEnabled = log;
            testMode = test;
        }
    }
}
