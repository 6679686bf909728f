/*
 * Stand-in for the mimo SDK's native ad (an ad service, not rebuilt): it loads a NativeAdData for
 * the posId and listens for clicks on the registered view.
 */
package com.miui.zeus.mimo.sdk;

import android.view.ViewGroup;

public class NativeAd {
    public interface LoadListener extends MimoSdk.FailListener {
        void onAdLoadSuccess(NativeAdData data);
    }

    public interface ViewListener {
        void onAdShow();

        void onAdClick();
    }

    private ViewGroup mAdView;

    public void load(String posId, LoadListener listener) {
        MimoSdk.answer("native", posId, listener, () -> listener.onAdLoadSuccess(new NativeAdData(posId)));
    }

    public void registerAdView(ViewGroup adView, ViewListener listener) {
        mAdView = adView;
        adView.setOnClickListener(v -> listener.onAdClick());
        listener.onAdShow();
    }

    public void destroy() {
        if (mAdView != null) {
            mAdView.setOnClickListener(null);
            mAdView = null;
        }
    }
}
