/*
 * Stand-in for the noah ad SDK's media view (an ad service, not rebuilt): a plain dark block that
 * stands for the native ad's video or image.
 */
package com.noah.api;

import android.content.Context;
import android.view.View;

public class MediaView extends View {
    public MediaView(Context context) {
        super(context);
        setBackgroundColor(0xFF212121);
    }

    public void setNativeAd(NativeAd nativeAd) {
        setContentDescription(nativeAd.getAdAssets().getTitle());
    }

    public void destroy() {
        setContentDescription(null);
    }
}
