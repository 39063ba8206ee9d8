package app.scene;

import app.engine.AppGlobals;
import app.stage.Task;
import app.game.view.BaseScreen;

import com.badlogic.gdx.C;

/**
 * Screen that adds debug buttons for ad, config, share and review calls.
 */
public class DebugScene extends BaseScreen implements Task {

    /**
     * Each button only forwards to the matching platform or config call; nothing here checks the
     * results.
     */
    @Override
    public void run2() {
        director.addDebugButton("loadOpen", () -> loadOpenAd());
        director.addDebugButton("showOpen", () -> showOpenAd());
        director.addDebugButton("loadBanner", () -> loadBannerAd());
        director.addDebugButton("removeBanner", () -> removeBannerAd());
        director.addDebugButton("loadFullAd", () -> loadFullAd());
        director.addDebugButton("showFullAd", () -> showFullAd());
        director.addDebugButton("loadVideo", () -> loadVideoAd());
        director.addDebugButton("showVideo", () -> showVideoAd());
        // Logs whether the config reports a new day; it does not change any state.
        director.addDebugButton("是否新一天", () -> logIsNewToday());
        director.addDebugButton("请求远程配置", () -> requestRemoteConfig());
        director.addDebugButton("分享测试", () -> shareTest());
        director.addDebugButton("查看C", () -> C.print());
        director.addDebugButton("应用内评价", () -> rateApp());
        director.addDebugButton("清空远程配置", () -> clearRemoteConfig());
    }

    private void loadOpenAd() {
        AppContext.platform.ads.loadOpen();
    }

    private void showOpenAd() {
        AppContext.platform.ads.showOpen();
    }

    private void loadBannerAd() {
        AppContext.platform.ads.loadBanner();
    }

    private void removeBannerAd() {
        AppContext.platform.ads.removeBanner();
    }

    private void loadFullAd() {
        AppContext.platform.ads.loadFullAd();
    }

    private void showFullAd() {
        AppContext.platform.ads.showFullAd();
    }

    private void loadVideoAd() {
        AppContext.platform.ads.loadVideo();
    }

    private void showVideoAd() {
        AppContext.platform.ads.showVideo();
    }

    private void logIsNewToday() {
        boolean val = AppContext.config.isNewToday();
        AppGlobals.logger.debug("isNewToday:" + val);
    }

    private void requestRemoteConfig() {
        AppContext.config.fetchRemote();
    }

    private void shareTest() {
        // Shares an empty string, only to exercise the share call.
        AppContext.platform.share("");
    }

    private void rateApp() {
        AppContext.platform.requestReview();
    }

    private void clearRemoteConfig() {
        AppContext.config.clearRemote();
    }

    @Override
    public void build() {
        // bg
        AppGlobals.ui.image("res/rainbow/rb_bg.png").fillScreen().addTo(this).back();
    }
}
