package com.syvaren.sdk;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.json.JSONObject;

/**
 * A template ad that the network renders itself into the host's container.
 */
public interface NativeExpressAd extends Ad {
    View applyContainer(ViewGroup container, FrameLayout.LayoutParams markLayoutParams);

    int getAdvertiserType();

    void startVideo();

    void pauseVideo();

    void resumeVideo();

    JSONObject getExtraData();
}
