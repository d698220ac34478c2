package com.alrivik.feature.webwindow.picturepick.pick;

import android.text.TextUtils;

import com.ucweb.common.util.network.URLUtil;

import cms.PelreTo;

/**
 * Whether the long-press menu offers "pick up picture" on a page: network pages only, while the
 * CMS switch "cms_picture_pick_enable" is on (the default).
 */
public final class PicturePickHelper {
    private PicturePickHelper() {
    }

    public static boolean isEnabled(String url) {
        if (TextUtils.isEmpty(url) || !URLUtil.isNetworkUrl(url)) {
            return false;
        }
        return PelreTo.getBoolean("cms_picture_pick_enable", true);
    }
}
