/*
 * Stand-in for the noah ad SDK's answer to a download confirm (an ad service, not rebuilt).
 */
package com.noah.api;

public interface IDownloadConfirmCallBack {
    void onConfirm();

    void onCancel();
}
