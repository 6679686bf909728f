/*
 * Stand-in for the mimo SDK's banner ad (an ad service, not rebuilt): a placeholder banner with a
 * close button.
 */
package com.miui.zeus.mimo.sdk;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import standin.Placeholder;

public class BannerAd {
    public interface LoadListener extends MimoSdk.FailListener {
        void onBannerAdLoadSuccess();
    }

    public interface ShowListener {
        void onAdShow();

        void onAdClick();

        void onAdDismiss();

        void onRenderFail(int code, String message);
    }

    private String mPosId;
    private View mView;

    public void loadAd(String posId, LoadListener listener) {
        mPosId = posId;
        MimoSdk.answer("banner", posId, listener, listener::onBannerAdLoadSuccess);
    }

    public void showAd(Activity activity, ViewGroup container, ShowListener listener) {
        destroy();
        mView = Placeholder.create(activity, "Banner " + mPosId, listener::onAdClick, "Close", () -> {
            destroy();
            listener.onAdDismiss();
        });
        container.addView(mView);
        listener.onAdShow();
    }

    public void destroy() {
        Placeholder.remove(mView);
        mView = null;
    }
}
