/*
 * Stand-in for the noah ad SDK's splash ad (an ad service, not rebuilt): it shows a placeholder with
 * a skip button in the given view, and its time is over after a countdown.
 */
package com.noah.api;

import android.content.Context;
import android.view.ViewGroup;

import standin.Placeholder;

public class SplashAd extends BaseAd {
    public interface AdListener {
        void onAdError(AdError adError);

        void onAdLoaded(SplashAd splashAd);

        void onAdShown(SplashAd splashAd);

        void onAdClicked(SplashAd splashAd);

        void onAdSkip(SplashAd splashAd);

        void onAdTimeOver(SplashAd splashAd);
    }

    private final AdListener mListener;
    private boolean mOver;

    private SplashAd(Context context, String posId, AdListener listener) {
        super(context, posId);
        mListener = listener;
    }

    public static void getAd(Context context, String posId, AdListener listener) {
        load(context, posId, listener::onAdError, () -> listener.onAdLoaded(new SplashAd(context, posId, listener)));
    }

    public void showSplashAd(ViewGroup container) {
        container.addView(Placeholder.create(container.getContext(), "Splash " + mPosId,
                () -> click(() -> mListener.onAdClicked(this)), "Skip", () -> {
                    if (!mOver) {
                        mOver = true;
                        mListener.onAdSkip(this);
                    }
                }));
        mListener.onAdShown(this);
        Placeholder.later(Placeholder.PLAY_MS, () -> {
            if (!mOver) {
                mOver = true;
                mListener.onAdTimeOver(this);
            }
        });
    }
}
