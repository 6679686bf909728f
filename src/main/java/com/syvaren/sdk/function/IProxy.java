package com.syvaren.sdk.function;

import com.syvaren.sdk.E;
import com.syvaren.sdk.OnLoadListener;
import com.syvaren.sdk.OnStatusChangedListener;
import com.syvaren.sdk.Status;

/**
 * Receives an ad network's events by method name, and hands results and statuses on to the host.
 */
public abstract class IProxy {
    public abstract void invoke(String method, Object... args);

    /**
     * The callbacks already forward every event to invoke, so the callback itself is the proxy.
     */
    public <T> T newProxyInstance(T callback) {
        return callback;
    }

    protected void dispatchStatus(OnStatusChangedListener listener, Status... statuses) {
        if (listener != null) {
            for (Status status : statuses) {
                listener.onStatusChanged(status);
            }
        }
    }

    protected void callLoadThrowable(OnLoadListener<?> listener, E e) {
        if (listener != null) {
            listener.onLoadFailed(e.code, e.getMessage());
        }
    }
}
