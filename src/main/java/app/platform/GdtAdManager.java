/*
 * Drives four ad kinds (splash, banner, interstitial and reward video) through the ad SDK for an
 * AndroidLauncher activity. The constructor picks the launcher's banner and splash layouts,
 * initialises the SDK and requests a splash at once. Each public *Async method posts the matching
 * load, show or hide onto the UI thread. The SDK listeners keep the shared AdState.showing flag in
 * step with what is on screen, and they reload interstitial and reward ads after each close. Each
 * show method drops its reference to the ad it shows, so the next show finds nothing ready and
 * starts a new load.
 */
package app.platform;

import app.core.AdState;
import app.core.base.BaseAdapter;
import app.core.bridge.api.AdController;
import app.util.common.Stopwatch;
import app.platform2.PlatformUtils;
import app.AppGlobals;

import and.libgdx.AndroidLauncher;

import android.app.Activity;
import android.graphics.Point;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.badlogic.gdx.C;
import com.badlogic.gdx.Gdx;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.managers.setting.GlobalSetting;
import com.qq.e.comm.util.AdError;

import java.util.Map;

/**
 * 广点通广告
 */
public class GdtAdManager extends BaseAdapter implements AdController {
    private final Activity activity;

    /**
     * Both containers belong to the launcher's layout; this class only adds ad views to them and
     * removes them again.
     */
    private final LinearLayout bannerContainer;
    private final LinearLayout splashContainer;

    /**
     * Holds a requested splash that has not been shown yet; showing or failing sets it back to
     * null. splashLoaded tells whether the SDK has loaded it.
     */
    SplashAD splashAd;
    boolean splashLoaded;
    /**
     * Only the first splash to load is shown automatically; later loads wait for showSplashAsync.
     */
    private boolean firstLoad = true;

    //计时器
    Stopwatch timer = new Stopwatch();

    //开屏
    SplashADListener splashListener = new SplashADListener() {
        // The timer was started by loadSplash, so the 5 second window counts from the request: a
        // load after 3.2 s is shown, one after 6 s only gets logged. When C.ad_close is set,
        // nothing is shown automatically, but the splash stays ready for a later showSplash.
        @Override
        public void onADLoaded(long expireTimestamp) {
            AppGlobals.log("GDTSplashAD onADLoaded: use " + timer.elapsedSeconds() + " s");
            splashLoaded = true;
            if (firstLoad) {
                firstLoad = false;
                if (!C.ad_close) {
                    // 加载超过 5 秒则不再显示
                    if (timer.isWithinSeconds(5)) {
                        showSplash();
                    }else{
                        AppGlobals.log("加载open超过5秒，不显示。");
                    }
                }
            }
        }

        @Override
        public void onADPresent() {
            AppGlobals.log("GDTSplashAD onADPresent");
            // AdState.showing is shared by all ad kinds; it is set when an ad covers the game and
            // cleared on dismiss, close or splash failure.
            AdState.showing = true;
        }

        @Override
        public void onADClicked() {
            AppGlobals.log("GDTSplashAD onADClicked");
        }

        @Override
        public void onADTick(long millisUntilFinished) {
        }

        @Override
        public void onADExposure() {
            AppGlobals.log("GDTSplashAD onADExposure");
        }

        @Override
        public void onADDismissed() {
            AppGlobals.log("GDTSplashAD onADDismissed");
            // The splash view is removed so the container no longer covers the game layout.
            splashContainer.removeAllViews();
            AdState.showing = false;
        }

        @Override
        public void onNoAD(AdError error) {
            String msg = String.format("eCode=%s, errorMsg=%s", error.getErrorCode(), error.getErrorMsg());
            AppGlobals.log("GDTSplashAD onNoAD:" + msg);
            // Clearing the reference lets the next showSplash start a fresh load, because
            // showSplash loads only when splashAd is null.
            splashAd = null;
            AdState.showing = false;
        }
    };

    //Banner
    UnifiedBannerView bannerView;
    UnifiedBannerADListener bannerListener = new UnifiedBannerADListener() {
        @Override
        public void onNoAD(AdError error) {
            String msg = String.format("eCode=%s, errorMsg=%s", error.getErrorCode(), error.getErrorMsg());
            log("banner onNoAD:" + msg);
            // A failed or closed banner is destroyed and bannerShown cleared, so a later
            // showBanner or loadInterstitial builds a new one.
            hideBannerAsync();
        }

        @Override
        public void onADReceive() {
            log("banner onADReceive");
        }

        @Override
        public void onADExposure() {
            log("banner onADExposure");
        }

        @Override
        public void onADClosed() {
            log("banner onADClosed");
            hideBannerAsync();
        }

        @Override
        public void onADClicked() {
            log("banner onADClicked");
        }

        @Override
        public void onADLeftApplication() {
            log("banner onADLeftApplication");
        }
    };
    boolean bannerShown = false;

    //插屏
    UnifiedInterstitialAD interstitialAd;
    UnifiedInterstitialADListener interstitialListener = new UnifiedInterstitialADListener() {
        @Override
        public void onADReceive() {
            log("Interstitial onADReceive");
        }

        @Override
        public void onVideoCached() {
            log("Interstitial onVideoCached");
        }

        @Override
        public void onNoAD(AdError error) {
            String msg = String.format("eCode=%s, errorMsg=%s", error.getErrorCode(), error.getErrorMsg());
            log("Interstitial onNoAD:" + msg);
        }

        @Override
        public void onADOpened() {
            log("Interstitial onADOpened");
            AdState.showing = true;
        }

        @Override
        public void onADExposure() {
            log("Interstitial onADExposure");
        }

        @Override
        public void onADClicked() {
            log("Interstitial onADClicked");
        }

        @Override
        public void onADLeftApplication() {
            log("Interstitial onADLeftApplication");
        }

        @Override
        public void onADClosed() {
            log("Interstitial onADClosed");
            // Reloading on close keeps an interstitial ready for the next show; through
            // loadInterstitial this also brings the banner back if it was hidden.
            loadInterstitial();
            AdState.showing = false;
        }

        @Override
        public void onRenderSuccess() {
            log("Interstitial onRenderSuccess");

        }

        @Override
        public void onRenderFail() {
            log("Interstitial onRenderFail");
        }
    };

    //激励广告
    RewardVideoAD rewardVideoAd;
    RewardVideoADListener rewardListener = new RewardVideoADListener() {
        // One listener instance serves every reward ad, so this flag carries over between ads:
        // onReward sets it, and onADClose reads and clears it.
        boolean rewarded;

        @Override
        public void onADLoad() {
            log("RewardVideo onADLoad");
        }

        @Override
        public void onVideoCached() {
            log("RewardVideo onVideoCached");
        }

        @Override
        public void onADShow() {
            log("RewardVideo onADShow");
            AdState.showing = true;
        }

        @Override
        public void onADExpose() {
            log("RewardVideo onADExpose");
        }

        @Override
        public void onReward(Map<String, Object> map) {
            log("RewardVideo onReward");
            rewarded = true;
            Toast.makeText(activity, "恭喜获得奖励！", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onADClick() {
            log("RewardVideo onADClick");
        }

        @Override
        public void onVideoComplete() {
            log("RewardVideo onVideoComplete");
        }

        @Override
        public void onADClose() {
            log("RewardVideo onADClose");
            if(rewarded){
                rewarded = false;
                // The reward is granted only at close and only if onReward fired first; it is
                // posted to the libGDX render thread so the game handles it there rather than on
                // the SDK's callback thread.
                Gdx.app.postRunnable(() -> runReward());
            }
            loadRewardVideo();
            AdState.showing = false;
        }

        private void runReward(){
            Sdk.instance.adHub.onRewardGranted();
        }

        @Override
        public void onError(AdError error) {
            String msg = String.format("eCode=%s, errorMsg=%s", error.getErrorCode(), error.getErrorMsg());
            log("RewardVideo onError:" + msg);
        }
    };

    /**
     * The activity must be an AndroidLauncher because of the casts; construction already
     * initialises the SDK and sends a splash request.
     */
    public GdtAdManager(Activity activity) {
        this.activity = activity;
        this.bannerContainer = ((AndroidLauncher) activity).bannerLayout;
        this.splashContainer = ((AndroidLauncher) activity).splashLayout;

        initSdk();
    }

    void log(String s) {
        AppGlobals.log("[GDT] " + s);
    }

    void initSdk() {
        // In test mode the ad ids in C are overwritten, so every later load in this class reads
        // these ids.
        if(C.test_ad){
            C.gdt_appid =  "YOUR_GDT_TEST_APP_ID";
            C.gdt_splash = "YOUR_GDT_TEST_SPLASH_ID";
            C.gdt_banner = "YOUR_GDT_TEST_BANNER_ID";
            C.gdt_inter = "YOUR_GDT_TEST_INTERSTITIAL_ID";
            C.gdt_reward = "YOUR_GDT_TEST_REWARD_ID";
            AppGlobals.log("gdt 使用测试 id。。。");
        }else{
            AppGlobals.log("gdt 使用正式 id。。。");
        }
        log("init:" + C.gdt_appid);

        // The channel is set before SDK init and before the first splash request.
        GlobalSetting.setChannel(mapChannel(Sdk.channel));
        GDTAdSdk.init(activity.getApplicationContext(), C.gdt_appid);

        loadSplash();
    }

    // 将应用渠道号映射为广点通渠道号
    int mapChannel(int mCh){
        // Maps the app's channel number to the number passed to GlobalSetting.setChannel: for
        // example 5 gives 8, 8 gives 10, 1 gives 14, while 6, 7 and 9 stay the same and any other
        // value, 0 included, gives 999.
        if(mCh == 5){
            return 8 ;
        }else if(mCh == 6){
            return 6;
        }else if(mCh == 7){
            return 7 ;
        }else if(mCh == 9){
            return 9 ;
        }else if(mCh == 8){
            return 10 ;
        }else if(mCh == 1){
            return 14 ;
        }else{
            return 999;
        }
    }

    //-------SPLASH------------------------///
    private void loadSplash() {
        // Restarting the timer measures the 5 second window from this request, and resetting
        // splashLoaded keeps isSplashReady false until onADLoaded runs.
        timer.start();
        splashLoaded = false;
        splashAd = new SplashAD(activity, C.gdt_splash, splashListener);
        // This only fetches the ad; it is shown later by showSplash into splashContainer.
        splashAd.fetchFullScreenAdOnly();
    }

    private void showSplash() {
        // There are three cases: a loaded ad is shown, a null reference starts a new load, and an
        // ad that is still loading is left alone.
        if (isSplashReady()) {
            splashAd.showFullScreenAd(splashContainer);
            // Dropping the shown ad means a later showSplash loads a new one instead of reusing
            // it.
            splashAd = null;
        } else if (splashAd == null) {
            // A splash still loading is left to load.
            loadSplash();
        }
    }

    @Override
    public boolean isSplashReady() {
        return splashAd != null && splashLoaded;
    }

    @Override
    public void loadSplashAsync() {
        activity.runOnUiThread(() -> loadSplash());
    }

    @Override
    public void showSplashAsync() {
        activity.runOnUiThread(() -> showSplash());
    }

    //-------Banner------------------------///
    void showBanner() {
        // The guard keeps a second banner view out of the container while one exists.
        if (bannerView != null) {
            AppGlobals.log("banner 已经存在");
            return;
        }
        // 创建 Banner 广告组件
        bannerView = new UnifiedBannerView(activity, C.gdt_banner, bannerListener);
        bannerView.setRefresh(40);//轮询间隔
        // On screens that are not high-density, the view keeps its default layout params.
        if (PlatformUtils.isHighDensity()) {
            Point size = new Point();
            activity.getWindowManager().getDefaultDisplay().getSize(size);
            // On high-density screens the banner takes 90% of the screen width at a 6.4:1 ratio; a
            // 1000 px wide screen gives 900 x 140 px.
            float width = 0.9f * size.x;
            int height = (int) (width / 6.4f);
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams((int) width, height);
            bannerView.setLayoutParams(p);
        }
        // 将广告组件加到广告容器里
        bannerContainer.addView(bannerView);
        // 发起广告请求
        bannerView.loadAD();
        // The flag tracks whether a banner has been requested; loadInterstitial checks it to bring
        // the banner back.
        bannerShown = true;
    }

    void hideBanner() {
        if (bannerView != null) {
            bannerView.destroy();
            bannerView = null;
        }
        // The container is cleared even when no view reference remains.
        bannerContainer.removeAllViews();
        bannerShown = false;
    }

    @Override
    public void showBannerAsync() {
        activity.runOnUiThread(this::showBanner);
    }

    @Override
    public void hideBannerAsync() {
        activity.runOnUiThread(this::hideBanner);
    }

    //-------Interstitial------------------------///
    void loadInterstitial() {
        interstitialAd = new UnifiedInterstitialAD(activity, C.gdt_inter, interstitialListener);
        interstitialAd.loadAD();
        // Every interstitial load also shows the banner if it is hidden, and since onADClosed
        // reloads, the banner comes back after each interstitial.
        if(!bannerShown){
            showBanner();
        }
    }

    void showInterstitial() {
        // A missing or invalid ad is not shown; the request starts a load instead, so this call
        // puts nothing on screen.
        if(interstitialAd != null && interstitialAd.isValid()){
            interstitialAd.show();
            // The ad is used up once shown; the next one is loaded from onADClosed.
            interstitialAd = null;
        }else{
            log("Interstitial 未加载或无效，开始加载。");
            loadInterstitial();
        }
    }

    @Override
    public void loadInterstitialAsync() {
        activity.runOnUiThread(this::loadInterstitial);
    }

    @Override
    public void showInterstitialAsync() {
        activity.runOnUiThread(this::showInterstitial);
    }

    //-------VideoReward------------------------///
    void loadRewardVideo() {
        // Each load creates a new ad object that reuses the shared rewardListener, so the rewarded
        // flag carries over.
        rewardVideoAd = new RewardVideoAD(activity, C.gdt_reward, rewardListener);
        rewardVideoAd.loadAD();
    }

    void showRewardVideo() {
        // As with interstitials, a missing or invalid ad only triggers a load, and the caller gets
        // no video this time.
        if(rewardVideoAd != null && rewardVideoAd.isValid()){
            rewardVideoAd.showAD();
            rewardVideoAd = null;
        }else{
            AppGlobals.log("RewardVideo 激励视频未加载或无效，开始加载。");
            loadRewardVideo();
        }
    }

    @Override
    public void loadRewardVideoAsync() {
        // Loads and shows touch SDK views and objects, so callers on the game thread go through
        // runOnUiThread.
        activity.runOnUiThread(this::loadRewardVideo);
    }

    @Override
    public void showRewardVideoAsync() {
        activity.runOnUiThread(this::showRewardVideo);
    }
}
