package com.syvaren.sdk;

/**
 * Receives the one result of a load: the ad, or an error code with its message.
 */
public interface OnLoadListener<T> {
    void onLoaded(T ad);

    void onLoadFailed(int code, String message);
}
