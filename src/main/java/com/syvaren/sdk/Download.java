package com.syvaren.sdk;

import android.content.Context;

/**
 * The host's say before an ad starts a download.
 */
public interface Download {
    interface OnDownloadConfirmListener {
        void onDownloadConfirm(Context context, AppInfo appInfo, DownloadConfirmCallBack callBack);
    }

    interface DownloadConfirmCallBack {
        void confirm();

        void cancel();
    }
}
