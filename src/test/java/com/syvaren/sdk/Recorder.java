package com.syvaren.sdk;

import java.util.ArrayList;
import java.util.List;

/**
 * A host's listener for tests: keeps the loaded ad, the load results and the statuses.
 */
public class Recorder<T> implements OnLoadListener<T>, OnStatusChangedListener {
    public T ad;
    public final List<String> results = new ArrayList<>();
    public final List<Status> statuses = new ArrayList<>();

    @Override
    public void onLoaded(T ad) {
        this.ad = ad;
        results.add("loaded");
    }

    @Override
    public void onLoadFailed(int code, String message) {
        results.add(code + " " + message);
    }

    @Override
    public void onStatusChanged(Status status) {
        statuses.add(status);
    }
}
