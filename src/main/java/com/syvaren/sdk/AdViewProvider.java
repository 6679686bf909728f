package com.syvaren.sdk;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.List;

/**
 * The host's views for a native ad: its container, the clickable creatives and where the mark goes.
 */
public interface AdViewProvider {
    ViewGroup container();

    List<View> creatives();

    FrameLayout.LayoutParams markLayoutParams();
}
