/*
 * Implements the AdFactory load entry points by creating a new loader for each request and
 * starting it at once. Each loader gets the options JSON and the listener returned by the
 * inherited createTimeoutEventListener, not the caller's listener, so results come back through
 * that wrapper. The reward and interstitial loaders also get the activity from getActivity. The
 * splash loader gets the container from getADContainer. The native, native express and banner
 * loaders take only the options and the listener.
 */
package com.syvaren.sdk.m.factory;

import com.syvaren.sdk.AdFactory;
import com.syvaren.sdk.BannerAd;
import com.syvaren.sdk.InterstitialAd;
import com.syvaren.sdk.NativeAd;
import com.syvaren.sdk.NativeExpressAd;
import com.syvaren.sdk.OnLoadListener;
import com.syvaren.sdk.RewardAd;
import com.syvaren.sdk.SplashAd;
import com.syvaren.sdk.m.loader.BannerLoader;
import com.syvaren.sdk.m.loader.InterstitialLoader;
import com.syvaren.sdk.m.loader.NativeExpressLoader;
import com.syvaren.sdk.m.loader.NativeLoader;
import com.syvaren.sdk.m.loader.RewardLoader;
import com.syvaren.sdk.m.loader.SplashLoader;

import java.util.List;

import org.json.JSONObject;

public class MAdFactory extends AdFactory {
    @Override
    public void loadNativeAds(JSONObject options, OnLoadListener<List<NativeAd>> listener) {
        new NativeLoader(options, createTimeoutEventListener(options, listener)).load();
    }

    @Override
    public void loadNativeExpressAd(JSONObject options, OnLoadListener<NativeExpressAd> listener) {
        new NativeExpressLoader(options, createTimeoutEventListener(options, listener)).load();
    }

    @Override
    public void loadBannerAd(JSONObject options, OnLoadListener<BannerAd> listener) {
        new BannerLoader(options, createTimeoutEventListener(options, listener)).load();
    }

    @Override
    public void loadRewardAd(JSONObject options, OnLoadListener<RewardAd> listener) {
        // The activity is taken here, when the load starts. RewardLoader.show refuses to run if it
        // is null.
        new RewardLoader(getActivity(), options, createTimeoutEventListener(options, listener)).load();
    }

    @Override
    public void loadInterstitialAd(JSONObject options, OnLoadListener<InterstitialAd> listener) {
        new InterstitialLoader(getActivity(), options, createTimeoutEventListener(options, listener)).load();
    }

    @Override
    public void loadSplashAd(JSONObject options, OnLoadListener<SplashAd> listener) {
        new SplashLoader(getADContainer(), options, createTimeoutEventListener(options, listener)).load();
    }
}
