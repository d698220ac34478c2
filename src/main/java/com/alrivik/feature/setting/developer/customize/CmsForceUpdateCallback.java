package com.alrivik.feature.setting.developer.customize;

import android.util.Log;

import com.uc.sdk.cms.listener.CMSUpdateCallback;

/**
 * Logs how the forced CMS update started by CmsForceRefreshAction ended.
 */
final class CmsForceUpdateCallback implements CMSUpdateCallback {

    private static final String TAG = "CmsForceRefresh";

    @Override
    public void onComplete() {
        Log.i(TAG, "force update complete");
    }

    @Override
    public void onFail(String code, String message) {
        Log.w(TAG, "force update failed: " + code + " " + message);
    }
}
