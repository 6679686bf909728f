/*
 * Stand-in for the noah ad SDK's rewarded video ad (an ad service, not rebuilt): it plays a
 * full-screen placeholder in the Activity it was loaded with and rewards its end.
 */
package com.noah.api;

import android.content.Context;

public class RewardedVideoAd extends BaseAd {
    public interface AdListener {
        void onAdError(AdError adError);

        void onAdLoaded(RewardedVideoAd rewardedVideoAd);

        void onAdShown(RewardedVideoAd rewardedVideoAd);

        void onAdClosed(RewardedVideoAd rewardedVideoAd);

        void onAdClicked(RewardedVideoAd rewardedVideoAd);

        void onVideoStart(RewardedVideoAd rewardedVideoAd);

        void onVideoEnd(RewardedVideoAd rewardedVideoAd);

        void onRewarded(RewardedVideoAd rewardedVideoAd);
    }

    private final AdListener mListener;

    private RewardedVideoAd(Context context, String posId, AdListener listener) {
        super(context, posId);
        mListener = listener;
    }

    public static void getAd(Context context, String posId, AdListener listener) {
        load(context, posId, listener::onAdError, () -> listener.onAdLoaded(new RewardedVideoAd(context, posId, listener)));
    }

    public void show() {
        play(() -> {
            mListener.onAdShown(this);
            mListener.onVideoStart(this);
        }, () -> mListener.onAdClicked(this), () -> {
            mListener.onVideoEnd(this);
            mListener.onRewarded(this);
            mListener.onAdClosed(this);
        });
    }
}
