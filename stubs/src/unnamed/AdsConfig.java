package unnamed;

import android.content.Context;

/**
 * Stands in for the ads helper library's configuration builder (AdMob ids and flags). No ad network
 * is started, so nothing is kept.
 */
public class AdsConfig {

    public static Builder builder(Context context) {
        return new Builder();
    }

    public static class Builder {
        public Builder setDebugMode(boolean value) {
            return this;
        }

        public Builder setLogEnabled(boolean value) {
            return this;
        }

        public Builder setTestMode(boolean value) {
            return this;
        }

        public Builder setAdMobAppId(String value) {
            return this;
        }

        public Builder setBannerAdId(String value) {
            return this;
        }

        public Builder setInterstitialAdId(String value) {
            return this;
        }

        public Builder setNativeAdId(String value) {
            return this;
        }

        public void initialize() {
        }
    }
}
