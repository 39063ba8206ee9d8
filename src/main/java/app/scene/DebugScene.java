/*
 * A debug screen that, when run as a Task, passes fourteen label-and-callback pairs to
 * stage.showMessage, each tied to one SDK or config call. These cover loading and showing the
 * open, banner, full-screen and video ads and checking the date-change flag. They also cover
 * fetching or resetting remote config, sharing, in-app rating and printing C. onCreate only adds
 * the background image, sized to the screen and sent behind the other actors.
 */
package app.scene;

import app.AppGlobals;
import app.platform.Sdk;
import app.stage.Task;
import app.core.screen.BaseScreen;

import com.badlogic.gdx.C;

public class DebugScene extends BaseScreen implements Task {

    @Override
    public void run() {
        // Pairs are passed in this order, and each lambda calls one helper below or C.print
        // directly.
        stage.showMessage("loadOpen", () -> loadOpenAd());
        stage.showMessage("showOpen", () -> showOpenAd());
        stage.showMessage("loadBanner", () -> loadBannerAd());
        stage.showMessage("removeBanner", () -> removeBannerAd());
        stage.showMessage("loadFullAd", () -> loadFullAd());
        stage.showMessage("showFullAd", () -> showFullAd());
        stage.showMessage("loadVideo", () -> loadVideoAd());
        stage.showMessage("showVideo", () -> showVideoAd());
        stage.showMessage("是否新一天", () -> logIsNewToday());
        stage.showMessage("请求远程配置", () -> requestRemoteConfig());
        stage.showMessage("分享测试", () -> shareTest());
        stage.showMessage("查看C", () -> C.print());
        stage.showMessage("应用内评价", () -> rateApp());
        stage.showMessage("清空远程配置", () -> clearRemoteConfig());
    }

    private void loadOpenAd() {
        Sdk.instance.adHub.loadOpen();
    }

    private void showOpenAd() {
        Sdk.instance.adHub.showOpen();
    }

    private void loadBannerAd() {
        Sdk.instance.adHub.loadBanner();
    }

    private void removeBannerAd() {
        Sdk.instance.adHub.removeBanner();
    }

    private void loadFullAd() {
        Sdk.instance.adHub.loadFullAd();
    }

    private void showFullAd() {
        Sdk.instance.adHub.showFullAd();
    }

    private void loadVideoAd() {
        Sdk.instance.adHub.loadVideo();
    }

    private void showVideoAd() {
        Sdk.instance.adHub.showVideo();
    }

    private void logIsNewToday() {
        // The result is only logged; nothing else here acts on it.
        boolean val = AppContext.config.isDateChanged();
        AppGlobals.logger.debug("isNewToday:" + val);
    }

    private void requestRemoteConfig() {
        AppContext.config.fetchRemote();
    }

    private void shareTest() {
        // An empty first argument is passed together with the share link from C.
        Sdk.instance.platform.share("", C.share_url);
    }

    private void rateApp() {
        Sdk.instance.platform.rate();
    }

    private void clearRemoteConfig() {
        AppContext.config.reset();
    }

    @Override
    public void onCreate() {
        // bg
        AppGlobals.ui.loadImage("res/rainbow/rb_bg.png").resizeToScreen().addToGroup(this).toBack();
    }
}
