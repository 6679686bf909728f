/*
 * Stand-in for the noah ad SDK's interstitial ad (an ad service, not rebuilt): it plays a
 * full-screen placeholder in the Activity it was loaded with.
 */
package com.noah.api;

import android.content.Context;

public class InterstitialAd extends BaseAd {
    public interface AdListener {
        void onAdError(AdError adError);

        void onAdLoaded(InterstitialAd interstitialAd);

        void onAdShown(InterstitialAd interstitialAd);

        void onAdClosed(InterstitialAd interstitialAd);

        void onAdClicked(InterstitialAd interstitialAd);

        void onVideoStart(InterstitialAd interstitialAd);

        void onVideoEnd(InterstitialAd interstitialAd);
    }

    private final AdListener mListener;

    private InterstitialAd(Context context, String posId, AdListener listener) {
        super(context, posId);
        mListener = listener;
    }

    public static void getAd(Context context, String posId, AdListener listener) {
        load(context, posId, listener::onAdError, () -> listener.onAdLoaded(new InterstitialAd(context, posId, listener)));
    }

    public void show() {
        play(() -> {
            mListener.onAdShown(this);
            mListener.onVideoStart(this);
        }, () -> mListener.onAdClicked(this), () -> {
            mListener.onVideoEnd(this);
            mListener.onAdClosed(this);
        });
    }
}
