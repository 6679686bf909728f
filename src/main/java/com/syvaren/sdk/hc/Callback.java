/*
 * Turns the ad SDK's splash, rewarded video, interstitial and native listener callbacks into one
 * name-keyed event stream. Each overridden callback passes a method-name constant and its
 * arguments to invoke, which forwards them to the IProxy given at construction. newInstance lets
 * that proxy wrap the listener and falls back to the plain instance if wrapping throws. Callbacks
 * with the same name on different ad types (onAdLoaded, onAdShown, onAdClicked, onAdClosed,
 * onVideoStart, onVideoEnd) send the same string, so a receiver can tell the ad type apart only by
 * the argument's type.
 */
package com.syvaren.sdk.hc;

import com.noah.api.AdError;
import com.noah.api.InterstitialAd;
import com.noah.api.NativeAd;
import com.noah.api.RewardedVideoAd;
import com.noah.api.SplashAd;
import com.syvaren.sdk.function.IProxy;
import com.syvaren.sdk.function.Log;

import java.util.List;

public class Callback implements SplashAd.AdListener, RewardedVideoAd.AdListener, InterstitialAd.AdListener, NativeAd.AdListener {
    /**
     * These strings are the event keys that reach IProxy.invoke, and receivers compare against the
     * same text, so changing a value changes which receiver case matches.
     */
    public final static String M_onAdError = "onAdError";
    public final static String M_onAdLoaded = "onAdLoaded";
    public final static String M_onAdShown = "onAdShown";
    public final static String M_onAdClicked = "onAdClicked";
    public final static String M_onAdSkip = "onAdSkip";
    public final static String M_onAdTimeOver = "onAdTimeOver";
    public final static String M_onAdClosed = "onAdClosed";
    public final static String M_onVideoStart = "onVideoStart";
    public final static String M_onVideoEnd = "onVideoEnd";
    public final static String M_onRewarded = "onRewarded";
    public final static String M_onDownloadStatusChanged = "onDownloadStatusChanged";
    public final static String M_onVideoPause = "onVideoPause";
    public final static String M_onVideoResume = "onVideoResume";
    public final static String M_onVideoError = "onVideoError";
    public final static String M_onAdEvent = "onAdEvent";
    /**
     * Used only to tag the log written when newInstance fails to wrap the listener.
     */
    private final static String TAG = "BQT-Callback";

    /**
     * Returns whatever proxy.newProxyInstance returns, and on any Throwable logs the stack trace
     * and returns the unwrapped Callback. With a null proxy the call throws, is caught, and the
     * result is a Callback whose events are dropped.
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
     * May be null; invoke checks it before every forward.
     */
    private final IProxy mProxy;

    public Callback(final IProxy proxy) {
        mProxy = proxy;
    }

    @Override
    public void onAdError(AdError adError) {
        // The error is flattened to code and message, so receivers read the code at args[0] and
        // the message at args[1] rather than the AdError object.
        invoke(M_onAdError, adError.getErrorCode(), adError.getErrorMessage());
    }

    @Override
    public void onAdLoaded(SplashAd splashAd) {
        invoke(M_onAdLoaded, splashAd);
    }

    @Override
    public void onAdShown(SplashAd splashAd) {
        invoke(M_onAdShown, splashAd);

    }

    @Override
    public void onAdClicked(SplashAd splashAd) {
        invoke(M_onAdClicked, splashAd);

    }

    @Override
    public void onAdSkip(SplashAd splashAd) {
        invoke(M_onAdSkip, splashAd);

    }

    @Override
    public void onAdTimeOver(SplashAd splashAd) {
        invoke(M_onAdTimeOver, splashAd);

    }

    @Override
    public void onAdLoaded(RewardedVideoAd rewardedVideoAd) {
        invoke(M_onAdLoaded, rewardedVideoAd);
    }

    @Override
    public void onAdShown(RewardedVideoAd rewardedVideoAd) {
        invoke(M_onAdShown, rewardedVideoAd);
    }

    @Override
    public void onAdClosed(RewardedVideoAd rewardedVideoAd) {
        invoke(M_onAdClosed, rewardedVideoAd);
    }

    @Override
    public void onAdClicked(RewardedVideoAd rewardedVideoAd) {
        invoke(M_onAdClicked, rewardedVideoAd);
    }

    @Override
    public void onVideoStart(RewardedVideoAd rewardedVideoAd) {
        invoke(M_onVideoStart, rewardedVideoAd);
    }

    @Override
    public void onVideoEnd(RewardedVideoAd rewardedVideoAd) {
        invoke(M_onVideoEnd, rewardedVideoAd);
    }

    @Override
    public void onRewarded(RewardedVideoAd rewardedVideoAd) {
        invoke(M_onRewarded, rewardedVideoAd);
    }

    @Override
    public void onAdLoaded(InterstitialAd interstitialAd) {
        invoke(M_onAdLoaded, interstitialAd);
    }

    @Override
    public void onAdShown(InterstitialAd interstitialAd) {
        invoke(M_onAdShown, interstitialAd);
    }

    @Override
    public void onAdClosed(InterstitialAd interstitialAd) {
        invoke(M_onAdClosed, interstitialAd);
    }

    @Override
    public void onAdClicked(InterstitialAd interstitialAd) {
        invoke(M_onAdClicked, interstitialAd);
    }

    @Override
    public void onVideoStart(InterstitialAd interstitialAd) {
        invoke(M_onVideoStart, interstitialAd);
    }

    @Override
    public void onVideoEnd(InterstitialAd interstitialAd) {
        invoke(M_onVideoEnd, interstitialAd);
    }

    @Override
    public void onAdLoaded(List<com.noah.api.NativeAd> list) {
        // The whole list goes through as a single argument, so the receiver sees it at args[0].
        invoke(M_onAdLoaded, list);
    }

    @Override
    public void onAdShown(com.noah.api.NativeAd nativeAd) {
        invoke(M_onAdShown, nativeAd);
    }

    @Override
    public void onAdClosed(com.noah.api.NativeAd nativeAd) {
        invoke(M_onAdClosed, nativeAd);
    }

    @Override
    public void onAdClicked(com.noah.api.NativeAd nativeAd) {
        invoke(M_onAdClicked, nativeAd);
    }

    @Override
    public void onDownloadStatusChanged(com.noah.api.NativeAd nativeAd, int status) {
        // The ad comes first and the status second, so receivers read the status at index 1.
        invoke(M_onDownloadStatusChanged, nativeAd, status);
    }

    @Override
    public void onAdEvent(com.noah.api.NativeAd nativeAd, int type, Object arg) {
        // Arguments keep this order: ad, event type, extra object.
        invoke(M_onAdEvent, nativeAd, type, arg);
    }

    /**
     * Public, so other code can fire events by name as well; the varargs array reaches the proxy
     * in call order, and with no proxy the event is silently dropped.
     */
    public void invoke(final String method, final Object... args) {
        if (null != mProxy) {
            mProxy.invoke(method, args);
        }
    }

}
