/*
 * Static helpers only; the private constructor blocks instances.
 */
package com.syvaren.sdk.function;

import android.content.res.Resources;

public final class Utils {
    private Utils() {
    }

    /**
     * The display's width in pixels.
     */
    public static int getScreenWidth() {
        // System resources need no Context.
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
