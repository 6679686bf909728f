/*
 * A full-screen rewarded ad; like interstitials, show takes no container.
 */
package com.syvaren.sdk;

public interface RewardAd extends Ad {
    boolean show();

    void setOnDownloadConfirmListener(Download.OnDownloadConfirmListener listener);
}
