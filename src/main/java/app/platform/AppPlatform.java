/*
 * Implements sharing, store rating and platform info for Android on top of the hosting Activity,
 * which must be an AndroidLauncher because setup casts it. init posts setup to the UI thread,
 * where the launcher lays out its views, the signature hex goes into C.sign0, and a GdtAdManager
 * is built and registered with Sdk.instance along with this platform.
 */
package app.platform;

import app.core.base.BaseAdapter;
import app.core.bridge.api.ShareAndRateApi;
import app.core.bridge.api.PlatformInfo;
import app.util.codec.HexUtils;
import app.util.text.UrlValidator;
import app.platform2.PlatformUtils;

import and.libgdx.AndroidLauncher;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.badlogic.gdx.C;

/**
 * Android 平台的实现。
 */
public class AppPlatform extends BaseAdapter implements ShareAndRateApi, PlatformInfo {
    private final Activity activity;

    public AppPlatform(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void init() {
        // Layout and ad views have to be created on the Android UI thread, so setup is posted
        // there instead of running on the caller's thread.
        activity.runOnUiThread(() -> initLauncher());
    }

    private void initLauncher() {
        ((AndroidLauncher) activity).setupLayout();

        C.sign0 = getSignature();

        GdtAdManager ad = new GdtAdManager(activity);
        Sdk.instance.adHub.setAdController(ad);
        Sdk.instance.setPlatform(this);
    }

    @Override
    public void rate() {
        // The package name is whatever follows the first '=' in C.store_url, so a URL ending in
        // "?id=abc.game" gives "abc.game"; with no '=', or one at index 0, nothing is opened.
        int i = C.store_url.indexOf("=");
        if(i > 0){
            String packageName = C.store_url.substring(i+1);
            String uri = "market://details?id=" + packageName;
            PlatformUtils.openUrl(uri);
        }
    }

    @Override
    public void share(String text, String url) {
        // The URL is added after a space only when it is non-empty; otherwise the text is shared
        // alone.
        String msg = UrlValidator.isEmpty(url) ? text : text + " " + url;

        Intent textIntent = new Intent(Intent.ACTION_SEND);
        textIntent.setType("text/plain");
        textIntent.putExtra(Intent.EXTRA_TEXT, msg);

        activity.startActivity(Intent.createChooser(textIntent, "应用分享"));
    }

    @Override
    public void onResume() {
    }

    public int getChannel(){
        int ch = 0;
        try {
            ApplicationInfo app = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = app.metaData;
            // Reads the integer "ch" from the application's meta-data; 0 is returned when the
            // package lookup fails.
            ch = bundle.getInt("ch");
        } catch (PackageManager.NameNotFoundException e) {
        }
        return ch;
    }

    public String getSignature() {
        PackageManager pm = activity.getBaseContext().getPackageManager();
        String myPackageName = activity.getApplicationInfo().packageName;
        try {
            PackageInfo packageInfo = pm.getPackageInfo(myPackageName, PackageManager.GET_SIGNATURES);
            // Only the first signing certificate is hex-encoded; null is returned if the package
            // lookup fails.
            byte[] b = packageInfo.signatures[0].toByteArray();
            return HexUtils.toHex(b);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
