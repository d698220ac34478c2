/*
 * Click handler that restarts loading on its WebBizPictureLoader by hiding the loading view first
 * and then setting the loading state to true.
 */
package com.uc.picturemode.webkit.picture;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
    final WebBizPictureLoader loader;

    RetryClickListener(WebBizPictureLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onClick(View v) {
        WebBizPictureLoader.hideLoading(loader);
        WebBizPictureLoader.setLoading(loader, true);
    }
}
