/*
 * Stand-in for the noah ad SDK's download-confirm hook (an ad service, not rebuilt).
 */
package com.noah.api;

import android.content.Context;

public interface IDownloadConfirmListener {
    void onDownloadConfirm(Context context, IDownloadConfirmCallBack callBack);
}
