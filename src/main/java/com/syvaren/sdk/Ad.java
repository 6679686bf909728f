package com.syvaren.sdk;

import java.util.Map;

/**
 * What every loaded ad offers: statuses, price and bidding results, and its end.
 */
public interface Ad {
    void setOnStatusChangedListener(OnStatusChangedListener listener);

    void setECPM(int ecpm);

    int getECPM();

    void biddingSuccess(Map<Integer, Object> result);

    void biddingFailed(Map<Integer, Object> result);

    void destroy();
}
