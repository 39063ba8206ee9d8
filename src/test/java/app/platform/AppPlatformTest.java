package app.platform;

import and.libgdx.AndroidLauncher;
import app.AppGlobals;
import app.core.AdState;

import android.content.Intent;
import android.content.pm.Signature;

import com.badlogic.gdx.C;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidNet;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.utils.Array;
import com.qq.e.ads.banner2.UnifiedBannerView;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/**
 * The launcher activity under Robolectric. Its onCreate reads the channel, then libGDX's start stops
 * at its OpenGL ES check, so the game never runs; the tests set what libGDX would have (Gdx.app, a
 * mock graphics, the Android net) and call what the game would: the platform's start after
 * consent, the ad hub, rate and share.
 */
@RunWith(RobolectricTestRunner.class)
public class AppPlatformTest {
    AndroidLauncher launcher;
    AppPlatform platform;
    GdtAdManager ads;

    private void start() throws Exception {
        ActivityController<AndroidLauncher> controller = Robolectric.buildActivity(AndroidLauncher.class);
        try {
            controller.setup();
        } catch (LinkageError e) {
            // libGDX stops at its OpenGL ES check: EGL is native, and Robolectric loads its javax
            // classes outside the sandbox, where no shadow reaches.
        }
        launcher = controller.get();
        Gdx.app = launcher;
        Gdx.graphics = new MockGraphics();
        Gdx.net = new AndroidNet(launcher, new AndroidApplicationConfiguration());
        // Two certificates, so the tests show that only the first one is used.
        shadowOf(launcher.getPackageManager()).getInternalMutablePackageInfo(launcher.getPackageName())
                .signatures = new Signature[]{new Signature("3082abcd"), new Signature("ff")};
        // Cleared before init so logged() sees only this start's lines.
        AppGlobals.logger.clear();
        platform = new AppPlatform(launcher);
        platform.init();
        // The manager is a private field of AdHub; reflection lets tests drive its listeners.
        Field f = Sdk.AdHub.class.getDeclaredField("ads");
        f.setAccessible(true);
        ads = (GdtAdManager) f.get(Sdk.instance.adHub);
    }

    private static void idle() {
        // Runs the tasks posted to the main looper, where the stub SDK delivers its callbacks.
        shadowOf(getMainLooper()).idle();
    }

    private static boolean logged(String line) {
        return AppGlobals.logger.lines.contains(line, false);
    }

    /**
     * What the render thread does each frame with the runnables posted to libGDX.
     */
    private void render() {
        // Takes from the front until empty, so runnables posted while running also run, in post
        // order.
        Array<Runnable> runnables = launcher.getRunnables();
        while (runnables.size > 0) runnables.removeIndex(0).run();
    }

    @Test
    public void firstSplashShowsWhenLoadedInTimeButNotWhenAdsClosed() throws Exception {
        // C is static and shared by all tests; each test that changes it sets it back.
        C.ad_close = false;
        start();
        assertSame(platform, Sdk.instance.platform);
        assertEquals("3082abcd", C.sign0);
        idle();
        assertTrue(logged("GDTSplashAD onADPresent") && logged("GDTSplashAD onADDismissed"));
        // A splash that was shown and dismissed is not kept ready.
        assertFalse(ads.isSplashReady());

        C.ad_close = true;
        start();
        // not loaded yet: not ready, and a show waits for the load
        assertFalse(ads.isSplashReady());
        ads.showSplashAsync();
        idle();
        // loaded and kept for a later show
        assertTrue(ads.isSplashReady());
        assertFalse(logged("GDTSplashAD onADPresent"));
        // Nothing was added to the splash layout.
        assertEquals(0, launcher.splashLayout.getChildCount());
        C.ad_close = false;
    }

    @Test
    public void bannerShowsAndHides() throws Exception {
        start();
        Sdk.instance.adHub.loadBanner();
        idle();
        assertTrue(launcher.bannerLayout.getChildAt(0) instanceof UnifiedBannerView);
        assertTrue(logged("[GDT] banner onADReceive"));
        Sdk.instance.adHub.removeBanner();
        assertEquals(0, launcher.bannerLayout.getChildCount());
        assertFalse(ads.bannerShown);
    }

    @Test
    public void interstitialShownWhenLoadedElseLoaded() throws Exception {
        start();
        // None is loaded yet: this call loads and shows nothing.
        Sdk.instance.adHub.showFullAd();
        idle();
        assertTrue(logged("[GDT] Interstitial onADReceive"));
        assertFalse(logged("[GDT] Interstitial onADOpened"));
        // The stub opens and closes a shown ad at once.
        Sdk.instance.adHub.showFullAd();
        idle();
        assertTrue(logged("[GDT] Interstitial onADOpened") && logged("[GDT] Interstitial onADClosed"));
        // the closed one is replaced at once
        assertTrue(ads.interstitialAd.isValid());
    }

    @Test
    public void rewardVideoGrantsOnceAndNotWhenClosedEarly() throws Exception {
        start();
        // An array so the lambda can count.
        int[] granted = {0};
        Sdk.instance.adHub.showVideo(() -> granted[0]++);
        idle();
        // none was loaded: the show loads one, and the user closes it before the reward
        ads.rewardListener.onADShow();
        ads.rewardListener.onADClose();
        idle();
        // The grant is posted to libGDX, so only render could run it; none was owed here.
        render();
        assertEquals(0, granted[0]);

        Sdk.instance.adHub.showVideo(() -> granted[0]++);
        idle();
        // The stub plays the second show through, but the grant waits for render.
        assertEquals(0, granted[0]);
        render();
        assertEquals(1, granted[0]);
        // A second grant for the same show is ignored.
        Sdk.instance.adHub.onRewardGranted();
        assertEquals(1, granted[0]);
        assertFalse(AdState.showing);
    }

    @Test
    public void rateOpensTheMarketForTheStorePackage() throws Exception {
        start();
        // The pkgname in the store address becomes the market id.
        C.store_url = "https://a.app.qq.com/o/simple.jsp?pkgname=com.example.binsort";
        platform.rate();
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=com.example.binsort", intent.getDataString());
    }

    @Test
    public void shareSendsTextAndUrlThroughAChooser() throws Exception {
        start();
        platform.share("垃圾分类", "https://example.com");
        Intent chooser = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // Text and address are joined with one space.
        assertEquals("垃圾分类 https://example.com", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void channelComesFromTheManifest() throws Exception {
        start();
        assertEquals(5, platform.getChannel());
        assertEquals(5, Sdk.channel);
    }

    @Test
    public void signatureIsTheHexOfTheFirstCertificate() throws Exception {
        start();
        assertEquals("3082abcd", platform.getSignature());
    }

    @Test
    public void channelsMapToGdtChannels() throws Exception {
        start();
        // Pairs of app channel and GDT channel; unlisted channels give 999.
        int[][] table = {{5, 8}, {6, 6}, {7, 7}, {9, 9}, {8, 10}, {1, 14}, {0, 999}, {2, 999}};
        for (int[] row : table) assertEquals(row[1], ads.mapChannel(row[0]));
    }
}
