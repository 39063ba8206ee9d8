// Stand-in for the GDT ad SDK (not the real one): only the members GdtAdManager calls; every load
// succeeds, and callbacks come later on the main thread.
package com.qq.e.ads.banner2;

import com.qq.e.comm.util.AdError;

public interface UnifiedBannerADListener {
    void onNoAD(AdError error);

    void onADReceive();

    void onADExposure();

    void onADClosed();

    void onADClicked();

    void onADLeftApplication();
}
