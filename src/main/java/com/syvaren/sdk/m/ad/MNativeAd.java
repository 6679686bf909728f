/*
 * Wraps one loaded native ad by pairing the SDK NativeAd object with its NativeAdData behind the
 * app-facing NativeAd interface. Content getters read from the data object and fall back to empty
 * strings, null or 0 when it is absent. Display begins in applyContainer, which registers the
 * caller's container with the SDK ad along with a callback built from this object. invoke turns
 * the named events onAdShow and onAdClick into statuses for the listener. Bidding, video, size and
 * download members return fixed defaults.
 */
package com.syvaren.sdk.m.ad;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.miui.zeus.mimo.sdk.NativeAdData;
import com.syvaren.sdk.AdViewProvider;
import com.syvaren.sdk.AppInfo;
import com.syvaren.sdk.Download;
import com.syvaren.sdk.NativeAd;
import com.syvaren.sdk.OnStatusChangedListener;
import com.syvaren.sdk.Status;
import com.syvaren.sdk.function.IProxy;
import com.syvaren.sdk.function.Log;
import com.syvaren.sdk.m.Callback;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * MI 原生广告
 */
public class MNativeAd extends IProxy implements NativeAd {

    /**
     * Supplied by the loader and null after destroy, in which case applyContainer returns the
     * container without registering it.
     */
    private com.miui.zeus.mimo.sdk.NativeAd mNativeAd ;
    private NativeAdData mNativeData;
    private OnStatusChangedListener mStatusChangedListener;

    public MNativeAd(com.miui.zeus.mimo.sdk.NativeAd nativeAd, NativeAdData nativeData) {
        mNativeAd = nativeAd;
        mNativeData = nativeData;
    }

    @Override
    public void invoke(String methodName, Object... args) {
        Log.e("XM", "N -> " + methodName + ": " + Arrays.toString(args));
        // onAdShow yields two statuses in order, PRESENTED then EXPOSED; any name other than
        // onAdShow and onAdClick is ignored.
        switch (methodName) {
            case "onAdShow":
                dispatchStatus(mStatusChangedListener, Status.PRESENTED, Status.EXPOSED);
                break;
            case "onAdClick":
                dispatchStatus(mStatusChangedListener, Status.CLICKED);
                break;
            default:
                break;
        }
    }

    @Override
    public void setOnDownloadConfirmListener(Download.OnDownloadConfirmListener listener) {
        // Confirms at once with three null arguments instead of waiting for a download prompt; a
        // null listener is ignored.
        if (listener != null) {
            // Compatible processing
            listener.onDownloadConfirm(null, null, null);
        }
    }

    @Override
    public void setOnStatusChangedListener(OnStatusChangedListener listener) {
        mStatusChangedListener = listener;
    }

    @Override
    public void setECPM(int ecpm) {
        // Compatible processing
    }

    @Override
    public int getECPM() {
        return 0;
    }

    @Override
    public void biddingSuccess(Map<Integer, Object> result) {
        // Compatible processing
    }

    @Override
    public void biddingFailed(Map<Integer, Object> info) {
        // Compatible processing
    }

    @Override
    public int getAdType() {
        // Only an SDK ad type of 2 maps to 1; null data or any other type, e.g. 5, gives 0.
        return mNativeData == null || mNativeData.getAdType() != 2 ? 0 : 1;
    }

    @Override
    public String getTitle() {
        // Unlike getIcon and getMark, a null title from the data is passed through as null.
        return mNativeData == null ? "" : mNativeData.getTitle();
    }

    @Override
    public String getDesc() {
        return mNativeData == null ? "" : mNativeData.getDesc();
    }

    @Override
    public String getIcon() {
        return mNativeData == null || mNativeData.getIconUrl() == null ? "" : mNativeData.getIconUrl();
    }

    @Override
    public String getMark() {
        return mNativeData == null || mNativeData.getAdMark() == null ? "" : mNativeData.getAdMark();
    }

    @Override
    public List<String> getImages() {
        // Returns null rather than an empty list when there is no data or no image list.
        return mNativeData == null || mNativeData.getImageList() == null ? null : mNativeData.getImageList();
    }

    @Override
    public String getMainImage() {
        if (mNativeData != null) {
            // The first image is the main one, so a list [a, b] gives a; null data, a null list or
            // an empty list give an empty string.
            List<String> images = mNativeData.getImageList();
            if (images != null && !images.isEmpty()) {
                return images.get(0);
            }
        }
        return "";
    }

    @Override
    public int getMaterialType() {
        if (mNativeData == null) {
            return 0;
        }
        // Map the MIMO ad style to the SDK material type
        switch (mNativeData.getAdStyle()) {
            case 211:
            case 212:
                return 2;
            case 213:
                return 3;
            case 214:
            case 215:
                return 4;
            default:
                return 0;
        }
    }

    @Override
    public int getAdvertiserType() {
        return 8;
    }

    @Override
    public int getMaterialHeight() {
        // Compatible processing
        return 0;
    }

    @Override
    public int getMaterialWidth() {
        // Compatible processing
        return 0;
    }

    @Override
    public void setVideoMute(boolean mute) {
        // Compatible processing
    }

    @Override
    public JSONObject getExtraData() {
        return null;
    }

    @Override
    public View applyMediaView(Context context) {
        return null;
    }

    @Override
    public View applyContainer(ViewGroup container, List<View> creatives, FrameLayout.LayoutParams markLayoutParams) {
        // A null container is rejected with IllegalArgumentException before anything is
        // registered.
        if (container == null) {
            throw new IllegalArgumentException("NativeAd container is null");
        }
        if (mNativeAd != null) {
            // The whole container is registered as the ad view, with a fresh callback built from
            // this object.
            mNativeAd.registerAdView(container, Callback.newInstance(this));
        }
        return container;
    }

    @Override
    public View applyContainer(AdViewProvider provider) {
        // Checks the provider and its container first, with the same message as the overload it
        // delegates to.
        if (provider == null || provider.container() == null) {
            throw new IllegalArgumentException("NativeAd container is null");
        }
        return applyContainer(provider.container(), provider.creatives(), provider.markLayoutParams());
    }

    @Override
    public void startVideo() {
        // Compatible processing
    }

    @Override
    public void pauseVideo() {
        // Compatible processing
    }

    @Override
    public void stopVideo() {
        // Compatible processing
    }

    @Override
    public void resumeVideo() {
        // Compatible processing
    }

    @Override
    public int getVideoDuration() {
        return 0;
    }

    @Override
    public int getVideoCurrentPosition() {
        return 0;
    }

    @Override
    public void pauseDownload() {
        // Compatible processing
    }

    @Override
    public void resumeDownload() {
        // Compatible processing
    }

    @Override
    public AppInfo getAppInfo() {
        return null;
    }

    @Override
    public void destroy() {
        // Releases the SDK ad first, then clears data and listener; getters then return their
        // empty defaults, and a second destroy only clears fields that are already null.
        if (mNativeAd != null) {
            mNativeAd.destroy();
            mNativeAd = null;
        }
        mNativeData = null;
        mStatusChangedListener = null;
    }
}
