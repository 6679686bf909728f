/*
 * A full-screen interstitial ad; show takes no container from the host.
 */
package com.syvaren.sdk;

public interface InterstitialAd extends Ad {
    boolean show();

    void setOnDownloadConfirmListener(Download.OnDownloadConfirmListener listener);
}
