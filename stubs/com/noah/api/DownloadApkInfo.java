/*
 * Stand-in for the noah ad SDK's details of an app on offer (an ad service, not rebuilt).
 */
package com.noah.api;

import java.util.List;

public class DownloadApkInfo {
    public String appName;
    public String iconUrl;
    public String versionName;
    public String authorName;
    /** Epoch milliseconds. */
    public long apkPublishTime;
    public long fileSize;
    public List<String> permissions;
    public String privacyAgreementUrl;
    public String permissionUrl;
    public String functionDescUrl;
}
