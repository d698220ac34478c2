/*
 * Background job that performs the network fetch for one helper. It wraps the helper, parameter
 * and loading flag into a ProductRightCallback so the result returns to the same helper.
 */
package com.alrivik.feature.study.main.productright;

import com.alrivik.feature.study.main.productright.ProductRightApi.ProductRightRequestParam;

public final class ProductRightRequestTask implements Runnable {

    public final CameraProductRightRequestHelper helper;

    public final ProductRightRequestParam param;

    public final boolean hideLoading;

    public ProductRightRequestTask(CameraProductRightRequestHelper helper, ProductRightRequestParam param, boolean hideLoading) {
        this.helper = helper;
        this.param = param;
        this.hideLoading = hideLoading;
    }

    @Override
    public final void run() {
        // A new ProductRightApi is created for each run; it holds no per-instance state.
        new ProductRightApi().fetchProductRight(param, new ProductRightCallback(helper, param, hideLoading));
    }
}
