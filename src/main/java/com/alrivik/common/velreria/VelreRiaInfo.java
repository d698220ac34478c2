/*
 * Describes one mini app. The id, description, icon URL and type are fixed at construction, while
 * the name, page and deep link stay mutable. setDeepLink is the only writer of the deep link and
 * its MD5 hex digest, so the pair is always updated together.
 */
package com.alrivik.common.velreria;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.common.velreria.utils.codec.DigestUtil;

/**
 * Describes one tiny app. type is one of the VELRERIA_TYPE_* values.
 */
public class VelreRiaInfo {

    /**
     * Values for type. The constructor stores whatever int it gets without checking it against
     * these.
     */
    public static final int VELRERIA_TYPE_ALIPAY = 0;
    public static final int VELRERIA_TYPE_FLUTTER = 1;
    public static final int VELRERIA_TYPE_H5 = 2;
    public static final int VELRERIA_TYPE_WEEX = 3;

    public final String appId;
    public String appName;
    public final String desc;
    public final String iconUrl;
    private String page;
    public final int type;
    private String mDeepLink;
    private String mDeepLinkMd5;

    /**
     * Page and deep link are not set here, so their getters return null until the matching setter
     * runs.
     */
    public VelreRiaInfo(@NonNull String appId, @NonNull String appName, @Nullable String desc, @NonNull String icon, int type) {
        this.appId = appId;
        this.appName = appName;
        this.desc = desc;
        this.iconUrl = icon;
        this.type = type;
    }

    public String getDeepLink() {
        return mDeepLink;
    }

    public String getDeepLinkMd5() {
        return mDeepLinkMd5;
    }

    public String getPage() {
        return page;
    }

    /**
     * The digest is computed once here, so getDeepLinkMd5 just returns the stored value and a new
     * deep link replaces both fields.
     */
    public void setDeepLink(@NonNull String deepLink) {
        this.mDeepLink = deepLink;
        mDeepLinkMd5 = DigestUtil.md5Hex(deepLink);
    }

    public void setPage(String page) {
        this.page = page;
    }

    @Override
    public String toString() {
        return "VelreRiaInfo{" +
                "appId='" + appId + '\'' +
                ", appName='" + appName + '\'' +
                ", desc='" + desc + '\'' +
                ", iconUrl='" + iconUrl + '\'' +
                ", page='" + page + '\'' +
                ", type=" + type +
                ", mDeepLink='" + mDeepLink + '\'' +
                ", mDeepLinkMd5='" + mDeepLinkMd5 + '\'' +
                '}';
    }
}
