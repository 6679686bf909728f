/*
 * Stand-in for the mimo SDK's interstitial ad (an ad service, not rebuilt): it plays a full-screen
 * placeholder in the Activity.
 */
package com.miui.zeus.mimo.sdk;

import android.app.Activity;

import standin.Placeholder;

public class InterstitialAd {
    public interface LoadListener extends MimoSdk.FailListener {
        void onAdLoadSuccess();
    }

    public interface ShowListener {
        void onAdShow();

        void onAdClick();

        void onAdClosed();

        void onVideoStart();

        void onVideoPause();

        void onVideoResume();

        void onVideoEnd();

        void onRenderFail(int code, String message);
    }

    private String mPosId;

    public void loadAd(String posId, LoadListener listener) {
        mPosId = posId;
        MimoSdk.answer("interstitial", posId, listener, listener::onAdLoadSuccess);
    }

    public void show(Activity activity, ShowListener listener) {
        Placeholder.play(activity, "Interstitial " + mPosId, listener::onAdClick, () -> {
            listener.onVideoEnd();
            listener.onAdClosed();
        });
        listener.onAdShow();
        listener.onVideoStart();
    }

    public void destroy() {
        mPosId = null;
    }
}
