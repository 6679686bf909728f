/*
 * A banner ad that the host shows inside a container it supplies.
 */
package com.syvaren.sdk;

import android.view.ViewGroup;

public interface BannerAd extends Ad {
    boolean show(ViewGroup container);

    void setOnDownloadConfirmListener(Download.OnDownloadConfirmListener listener);
}
