package com.syvaren.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import java.util.List;

import org.json.JSONObject;

/**
 * Loads each kind of ad for the host. The host sets the Activity that full-screen ads show in and
 * the container that splash ads show in.
 */
public abstract class AdFactory {
    private Activity mActivity;
    private ViewGroup mADContainer;

    public abstract void loadNativeAds(JSONObject options, OnLoadListener<List<NativeAd>> listener);

    public abstract void loadNativeExpressAd(JSONObject options, OnLoadListener<NativeExpressAd> listener);

    public abstract void loadBannerAd(JSONObject options, OnLoadListener<BannerAd> listener);

    public abstract void loadRewardAd(JSONObject options, OnLoadListener<RewardAd> listener);

    public abstract void loadInterstitialAd(JSONObject options, OnLoadListener<InterstitialAd> listener);

    public abstract void loadSplashAd(JSONObject options, OnLoadListener<SplashAd> listener);

    public Activity getActivity() {
        return mActivity;
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    public ViewGroup getADContainer() {
        return mADContainer;
    }

    public void setADContainer(ViewGroup container) {
        mADContainer = container;
    }

    /**
     * Hands the first result to listener and drops every later one. With "timeout" (milliseconds)
     * in the options, a load with no result by then fails with 1005. A listener that also takes
     * statuses gets them through the returned one.
     */
    protected <T> OnLoadListener<T> createTimeoutEventListener(JSONObject options, OnLoadListener<T> listener) {
        final OnceListener<T> once = listener instanceof OnStatusChangedListener
                ? new StatusOnceListener<>(listener) : new OnceListener<>(listener);
        final long timeout = options == null ? 0 : options.optLong("timeout");
        if (timeout > 0) {
            new Handler(Looper.getMainLooper()).postDelayed(
                    () -> once.onLoadFailed(1005, "No ad loaded within the timeout of " + timeout + " ms"), timeout);
        }
        return once;
    }

    private static class OnceListener<T> implements OnLoadListener<T> {
        private OnLoadListener<T> mListener;

        OnceListener(OnLoadListener<T> listener) {
            mListener = listener;
        }

        private synchronized OnLoadListener<T> take() {
            final OnLoadListener<T> l = mListener;
            mListener = null;
            return l;
        }

        @Override
        public void onLoaded(T ad) {
            final OnLoadListener<T> l = take();
            if (l != null) {
                l.onLoaded(ad);
            }
        }

        @Override
        public void onLoadFailed(int code, String message) {
            final OnLoadListener<T> l = take();
            if (l != null) {
                l.onLoadFailed(code, message);
            }
        }
    }

    private static class StatusOnceListener<T> extends OnceListener<T> implements OnStatusChangedListener {
        private final OnStatusChangedListener mStatusListener;

        StatusOnceListener(OnLoadListener<T> listener) {
            super(listener);
            mStatusListener = (OnStatusChangedListener) listener;
        }

        @Override
        public void onStatusChanged(Status status) {
            mStatusListener.onStatusChanged(status);
        }
    }
}
