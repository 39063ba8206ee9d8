package app.platform;

import app.AppGlobals;
import app.core.base.BaseAdapter;
import app.core.bridge.api.AdController;

/**
 * The bridge to the platform: the ad hub the game asks for ads, and the platform itself.
 */
public class Sdk {
    public static final Sdk instance = new Sdk();
    /**
     * The desktop launcher leaves this at 0.
     */
    public static int channel;

    public final AdHub adHub = new AdHub();
    /**
     * Sdk holds a plain BaseAdapter until setPlatform, so early calls still reach something.
     */
    public BaseAdapter platform = new BaseAdapter();
    private boolean started;

    public void setPlatform(BaseAdapter platform) {
        this.platform = platform;
    }

    /**
     * Starts the platform once consent is given; later calls do nothing.
     */
    public void init() {
        // The flag is set before platform.init, so a repeated or re-entrant call does nothing and
        // a failing init is not run again.
        if (!started) {
            started = true;
            platform.init();
        }
    }

    /**
     * The game's ad calls, forwarded to the platform's AdController; without one they are only
     * logged.
     */
    public static class AdHub {
        private AdController ads;
        private Runnable onReward;

        public void setAdController(AdController ads) {
            this.ads = ads;
        }

        /**
         * Every call is logged whether or not a controller is set.
         */
        private boolean ready(String call) {
            AppGlobals.log("ad: " + call);
            return ads != null;
        }

        public void loadOpen() {
            if (ready("loadOpen")) ads.loadSplashAsync();
        }

        public void showOpen() {
            if (ready("showOpen")) ads.showSplashAsync();
        }

        public void loadBanner() {
            // Loading the banner shows it at once, because there is no separate show call.
            if (ready("loadBanner")) ads.showBannerAsync();
        }

        public void removeBanner() {
            if (ready("removeBanner")) ads.hideBannerAsync();
        }

        public void loadFullAd() {
            if (ready("loadFullAd")) ads.loadInterstitialAsync();
        }

        public void showFullAd() {
            if (ready("showFullAd")) ads.showInterstitialAsync();
        }

        public void loadVideo() {
            if (ready("loadVideo")) ads.loadRewardVideoAsync();
        }

        public void showVideo() {
            if (ready("showVideo")) ads.showRewardVideoAsync();
        }

        /**
         * The callback runs once, when the platform grants the reward.
         */
        public void showVideo(Runnable onReward) {
            // A newer call replaces a callback whose reward has not yet been granted.
            this.onReward = onReward;
            showVideo();
        }

        public void onRewardGranted() {
            // The callback is cleared before it runs, so a second grant, even one raised from
            // inside it, runs nothing.
            Runnable run = onReward;
            onReward = null;
            if (run != null) {
                run.run();
            }
        }
    }
}
