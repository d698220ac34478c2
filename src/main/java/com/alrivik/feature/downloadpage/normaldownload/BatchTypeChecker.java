/*
 * Reports whether a URL's sm_batype query parameter is exactly "super" or "normal". A null or
 * empty URL, or any other parameter value, gives false.
 */
package com.alrivik.feature.downloadpage.normaldownload;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.ucweb.common.util.network.URLUtil;

public class BatchTypeChecker {
    public static boolean isSuperOrNormalBatch(@Nullable String url) {
        if (!TextUtils.isEmpty(url)) {
            String batchType = URLUtil.getParamFromUrl(url, "sm_batype");
            return "super".equals(batchType) || "normal".equals(batchType);
        }
        return false;
    }
}
