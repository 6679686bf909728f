/*
 * Stand-in for the mimo SDK's template ad (an ad service, not rebuilt): it renders a placeholder of
 * the asked size, with a close button, into the container.
 */
package com.miui.zeus.mimo.sdk;

import android.view.View;
import android.view.ViewGroup;

import standin.Placeholder;

public class TemplateAd {
    public interface LoadListener extends MimoSdk.FailListener {
        void onAdLoaded();
    }

    public interface ShowListener {
        void onAdShow();

        void onAdClick();

        void onAdDismiss();

        void onRenderFail(int code, String message);
    }

    private ADParams mParams;
    private View mView;

    public void loadAd(ADParams params, LoadListener listener) {
        mParams = params;
        MimoSdk.answer("template", params.upId, listener, listener::onAdLoaded);
    }

    public void showAd(ViewGroup container, ShowListener listener) {
        destroy();
        mView = Placeholder.create(container.getContext(), "Template " + mParams.upId, listener::onAdClick, "Close", () -> {
            destroy();
            listener.onAdDismiss();
        });
        container.addView(mView, new ViewGroup.LayoutParams(
                mParams.width > 0 ? mParams.width : ViewGroup.LayoutParams.MATCH_PARENT,
                mParams.height > 0 ? mParams.height : ViewGroup.LayoutParams.WRAP_CONTENT));
        listener.onAdShow();
    }

    public void destroy() {
        Placeholder.remove(mView);
        mView = null;
    }
}
