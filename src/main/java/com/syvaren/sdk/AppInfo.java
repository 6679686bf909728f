package com.syvaren.sdk;

import java.util.List;

/**
 * Details of the app that an ad offers for download.
 */
public class AppInfo {
    public String name;
    public String icon;
    public String versionName;
    public String developer;
    public String publishTime;
    public long size;
    public List<String> permissions;
    public String privacyAgreementUrl;
    public String permissionsUrl;
    public String descriptionUrl;
}
