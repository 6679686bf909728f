/*
 * Stand-in for the mimo SDK's reward video ad (an ad service, not rebuilt): it plays a full-screen
 * placeholder in the Activity and rewards its end.
 */
package com.miui.zeus.mimo.sdk;

import android.app.Activity;

import standin.Placeholder;

public class RewardVideoAd {
    public interface LoadListener extends MimoSdk.FailListener {
        void onAdLoadSuccess();
    }

    public interface ShowListener {
        void onAdPresent();

        void onAdClick();

        void onAdDismissed();

        void onAdFailed(String message);

        void onVideoStart();

        void onVideoPause();

        void onVideoComplete();

        void onPicAdEnd();

        void onReward();
    }

    private String mPosId;

    public void loadAd(String posId, LoadListener listener) {
        mPosId = posId;
        MimoSdk.answer("reward", posId, listener, listener::onAdLoadSuccess);
    }

    public void showAd(Activity activity, ShowListener listener) {
        Placeholder.play(activity, "Reward " + mPosId, listener::onAdClick, () -> {
            listener.onVideoComplete();
            listener.onReward();
            listener.onAdDismissed();
        });
        listener.onAdPresent();
        listener.onVideoStart();
    }

    public void recycle() {
        mPosId = null;
    }
}
