/*
 * Stand-in for the noah ad SDK's video life callback (an ad service, not rebuilt).
 */
package com.noah.api.delegate;

public interface IVideoLifeCallback {
    void onVideoStart();

    void onVideoEnd();

    void onVideoPause();

    void onVideoResume();

    void onProgress(long position, long duration);

    void onVideoError();
}
