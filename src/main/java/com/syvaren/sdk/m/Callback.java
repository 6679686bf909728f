/*
 * Turns each mimo SDK callback into one call, `mProxy.invoke(name, args...)`, so a single IProxy
 * can hold the state of a load and handle its events. A caller gets an instance from
 * `newInstance`, which passes it through `newProxyInstance` and falls back to the plain object if
 * that throws. The forwarded name is the only sign of which event fired, and shared names such as
 * onAdLoadFailed or onAdShow do not say which ad kind raised them. The proxy must therefore know
 * which load or show it handed this callback to.
 */
package com.syvaren.sdk.m;

import com.miui.zeus.mimo.sdk.BannerAd;
import com.miui.zeus.mimo.sdk.InterstitialAd;
import com.miui.zeus.mimo.sdk.NativeAd;
import com.miui.zeus.mimo.sdk.NativeAdData;
import com.miui.zeus.mimo.sdk.RewardVideoAd;
import com.miui.zeus.mimo.sdk.SplashAd;
import com.miui.zeus.mimo.sdk.TemplateAd;
import com.syvaren.sdk.function.IProxy;
import com.syvaren.sdk.function.Log;

/**
 * Single listener for every mimo load, show and view interface. Every callback only forwards its
 * method name and arguments to the proxy, which switches on the name.
 */
public class Callback implements BannerAd.LoadListener, BannerAd.ShowListener, InterstitialAd.LoadListener,
        InterstitialAd.ShowListener, RewardVideoAd.LoadListener, RewardVideoAd.ShowListener, SplashAd.Listener,
        TemplateAd.LoadListener, TemplateAd.ShowListener, NativeAd.LoadListener, NativeAd.ViewListener {
    /**
     * Used only to tag the log line written when `newProxyInstance` fails.
     */
    private final static String TAG = "XM-Callback";

    /**
     * A null proxy is not rejected here: the call on it throws, which is caught and logged, and
     * the returned Callback then drops every event in invoke.
     */
    public static Callback newInstance(final IProxy proxy) {
        final Callback obj = new Callback(proxy);
        try {
            return proxy.newProxyInstance(obj);
        } catch (Throwable throwable) {
            Log.e(TAG, "newInstance -> \n" + Log.getStackTraceString(throwable));
            return obj;
        }
    }

    /**
     * May be null; the constructor does not check it, and invoke guards against it.
     */
    private final IProxy mProxy;

    public Callback(final IProxy proxy) {
        mProxy = proxy;
    }

    @Override
    public void onBannerAdLoadSuccess() {
        invoke("onBannerAdLoadSuccess");
    }

    @Override
    public void onAdLoadSuccess() {
        invoke("onAdLoadSuccess");
    }

    /**
     * Forwards the same name as the no-argument `onAdLoadSuccess`, so the proxy tells the two
     * apart only by `args.length`: 1 here, 0 there.
     */
    @Override
    public void onAdLoadSuccess(NativeAdData nativeAdData) {
        invoke("onAdLoadSuccess", nativeAdData);
    }

    @Override
    public void onAdLoaded() {
        invoke("onAdLoaded");
    }

    @Override
    public void onAdLoadFailed(int code, String message) {
        // The code goes first and the message second; receivers read them as args[0] and args[1].
        invoke("onAdLoadFailed", code, message);
    }

    @Override
    public void onAdShow() {
        invoke("onAdShow");
    }

    @Override
    public void onAdPresent() {
        invoke("onAdPresent");
    }

    @Override
    public void onAdClick() {
        invoke("onAdClick");
    }

    @Override
    public void onAdDismiss() {
        invoke("onAdDismiss");
    }

    @Override
    public void onAdDismissed() {
        invoke("onAdDismissed");
    }

    @Override
    public void onAdClosed() {
        invoke("onAdClosed");
    }

    /**
     * Carries only a message and no code, so `args[0]` is a String here, while in `onAdLoadFailed`
     * and both render failures `args[0]` is the int code.
     */
    @Override
    public void onAdFailed(String message) {
        invoke("onAdFailed", message);
    }

    @Override
    public void onRenderFail(int code, String message) {
        invoke("onRenderFail", code, message);
    }

    /**
     * A second render-failure name, forwarded as its own method rather than merged with
     * `onRenderFail`, with the same (code, message) order.
     */
    @Override
    public void onAdRenderFailed(int code, String message) {
        invoke("onAdRenderFailed", code, message);
    }

    @Override
    public void onVideoStart() {
        invoke("onVideoStart");
    }

    @Override
    public void onVideoPause() {
        invoke("onVideoPause");
    }

    @Override
    public void onVideoResume() {
        invoke("onVideoResume");
    }

    @Override
    public void onVideoEnd() {
        invoke("onVideoEnd");
    }

    @Override
    public void onVideoComplete() {
        invoke("onVideoComplete");
    }

    @Override
    public void onPicAdEnd() {
        invoke("onPicAdEnd");
    }

    @Override
    public void onReward() {
        invoke("onReward");
    }

    /**
     * For a callback with no arguments, `args` is an empty array, not null, and it is handed to
     * the proxy as that same varargs array.
     */
    public void invoke(final String method, final Object... args) {
        if (null != mProxy) {
            mProxy.invoke(method, args);
        }
    }
}
