/*
 * Receives the raw API result, caches responses that carry a right, and forwards each outcome to
 * the UI thread. The outcome travels as a ProductRightSuccessTask or ProductRightErrorTask bound
 * to the originating helper.
 */
package com.alrivik.feature.study.main.productright;

import com.alrivik.feature.selsara.api.ResultCallback;
import com.alrivik.feature.study.main.productright.ProductRightApi.ProductRightRequestParam;
import com.ucweb.common.util.thread.ThreadManager;

class ProductRightCallback implements ResultCallback<ProductRightResponse> {

    final CameraProductRightRequestHelper helper;

    final ProductRightRequestParam requestParam;

    final boolean hideLoading;

    ProductRightCallback(CameraProductRightRequestHelper helper, ProductRightRequestParam requestParam, boolean hideLoading) {
        this.helper = helper;
        this.requestParam = requestParam;
        this.hideLoading = hideLoading;
    }

    @Override
    public void onError(int code, String errMsg) {
        ThreadManager.runOnUiThread(new ProductRightErrorTask(this, code, errMsg, hideLoading));
    }

    @Override
    public void onSuccess(ProductRightResponse response) {
        // 有权益时缓存结果
        if (response != null && response.hasRight()) {
            CameraProductRightRequestHelper.getResponseCache().put(requestParam, response);
        }
        ThreadManager.runOnUiThread(new ProductRightSuccessTask(this, response, hideLoading));
    }
}
