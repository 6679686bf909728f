/*
 * Stand-in for the noah ad SDK's creative image (an ad service, not rebuilt).
 */
package com.noah.common;

public class Image {
    private final String mUrl;
    private final int mWidth;
    private final int mHeight;

    public Image(String url, int width, int height) {
        mUrl = url;
        mWidth = width;
        mHeight = height;
    }

    public String getUrl() {
        return mUrl;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }
}
