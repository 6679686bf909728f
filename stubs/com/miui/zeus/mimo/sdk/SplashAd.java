/*
 * Stand-in for the mimo SDK's splash ad (an ad service, not rebuilt): once loaded it shows a
 * placeholder with a skip button in the container, and dismisses it after a countdown.
 */
package com.miui.zeus.mimo.sdk;

import android.view.View;
import android.view.ViewGroup;

import standin.Placeholder;

public class SplashAd {
    public interface Listener extends MimoSdk.FailListener {
        void onAdLoaded();

        void onAdShow();

        void onAdClick();

        void onAdDismissed();

        void onAdRenderFailed(int code, String message);
    }

    private View mView;

    public void loadAndShow(ViewGroup container, String posId, Listener listener) {
        MimoSdk.answer("splash", posId, listener, () -> {
            listener.onAdLoaded();
            final Runnable dismiss = () -> {
                if (mView != null) {
                    destroy();
                    listener.onAdDismissed();
                }
            };
            mView = Placeholder.create(container.getContext(), "Splash " + posId, listener::onAdClick, "Skip", dismiss);
            container.addView(mView);
            listener.onAdShow();
            Placeholder.later(Placeholder.PLAY_MS, dismiss);
        });
    }

    public void destroy() {
        Placeholder.remove(mView);
        mView = null;
    }
}
