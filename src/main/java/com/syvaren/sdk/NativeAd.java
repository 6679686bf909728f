/*
 * A network's native ad as the host sees it: the getters expose the creative's text, images, sizes
 * and app details, applyMediaView builds the media view, and applyContainer binds the host's
 * container and clickable views. Video and download controls then act on the bound ad, and destroy
 * ends it.
 */
package com.syvaren.sdk;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.List;

import org.json.JSONObject;

/**
 * A native ad: the host reads its creative and binds it to its own views.
 */
public interface NativeAd extends Ad {
    void setOnDownloadConfirmListener(Download.OnDownloadConfirmListener listener);

    int getAdType();

    String getTitle();

    String getDesc();

    String getIcon();

    String getMark();

    List<String> getImages();

    String getMainImage();

    int getMaterialType();

    int getAdvertiserType();

    int getMaterialHeight();

    int getMaterialWidth();

    void setVideoMute(boolean mute);

    JSONObject getExtraData();

    View applyMediaView(Context context);

    View applyContainer(ViewGroup container, List<View> creatives, FrameLayout.LayoutParams markLayoutParams);

    /**
     * Takes from the provider the same three pieces that the other form takes as arguments.
     */
    View applyContainer(AdViewProvider provider);

    void startVideo();

    void pauseVideo();

    void stopVideo();

    void resumeVideo();

    int getVideoDuration();

    int getVideoCurrentPosition();

    void pauseDownload();

    void resumeDownload();

    AppInfo getAppInfo();
}
