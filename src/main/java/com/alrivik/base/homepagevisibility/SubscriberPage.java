/*
 * Two pages, each carrying a fixed lowercase string name returned by getPageName.
 */
package com.alrivik.base.homepagevisibility;

public enum SubscriberPage {
    HOMEPAGE("homepage"),
    CLOUD_DRIVE_HOMEPAGE("cloud_drive_homepage");

    private final String mPageName;

    SubscriberPage(String pageName) {
        this.mPageName = pageName;
    }

    public String getPageName() {
        return mPageName;
    }
}
