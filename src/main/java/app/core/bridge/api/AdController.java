package app.core.bridge.api;

/**
 * What the platform's ad manager does for the game; each call may return before the ad is done.
 */
public interface AdController {
    /**
     * This is the only call that answers at once, so the game can check it before showSplashAsync.
     */
    boolean isSplashReady();

    void loadSplashAsync();

    void showSplashAsync();

    void showBannerAsync();

    void hideBannerAsync();

    void loadInterstitialAsync();

    void showInterstitialAsync();

    void loadRewardVideoAsync();

    void showRewardVideoAsync();
}
