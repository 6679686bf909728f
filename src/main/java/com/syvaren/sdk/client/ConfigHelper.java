/*
 * Keeps one process-wide debug flag in a single eagerly built instance; the volatile field makes a
 * change visible to every thread.
 */
package com.syvaren.sdk.client;

/**
 * The host's settings for the SDK.
 */
public final class ConfigHelper {
    private static final ConfigHelper INSTANCE = new ConfigHelper();

    private volatile boolean mDebug;

    private ConfigHelper() {
    }

    public static ConfigHelper getInstance() {
        return INSTANCE;
    }

    public boolean isDebug() {
        return mDebug;
    }

    public void setDebug(boolean debug) {
        mDebug = debug;
    }
}
