/*
 * Stand-in for the mimo SDK's native creative (an ad service, not rebuilt), built from the posId:
 * its style cycles with the posId's length (211 to 215), and even lengths give app ads (type 2).
 */
package com.miui.zeus.mimo.sdk;

import java.util.Arrays;
import java.util.List;

public class NativeAdData {
    private final String mPosId;

    NativeAdData(String posId) {
        mPosId = posId;
    }

    public String getTitle() {
        return "Title " + mPosId;
    }

    public String getDesc() {
        return "Description " + mPosId;
    }

    public String getIconUrl() {
        return "https://ad.invalid/" + mPosId + "/icon.png";
    }

    public String getAdMark() {
        return "AD";
    }

    public List<String> getImageList() {
        return Arrays.asList("https://ad.invalid/" + mPosId + "/1.jpg", "https://ad.invalid/" + mPosId + "/2.jpg");
    }

    public int getAdType() {
        return mPosId.length() % 2 == 0 ? 2 : 1;
    }

    public int getAdStyle() {
        return 211 + mPosId.length() % 5;
    }
}
