package com.syvaren.sdk;

/**
 * Receives what happens to a loaded ad: shown, clicked, closed, video and download events.
 */
public interface OnStatusChangedListener {
    void onStatusChanged(Status status);
}
