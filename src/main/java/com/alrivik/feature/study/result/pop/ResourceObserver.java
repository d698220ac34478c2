/*
 * Passes resource updates on to the presenter: a success calls onResourceFinished and status 3
 * calls onResourceChanged.
 */
package com.alrivik.feature.study.result.pop;

import androidx.lifecycle.Observer;

import com.alrivik.feature.share.sharepreview.data.Resource;

public final class ResourceObserver implements Observer {
    public final CameraResultPresenter2 presenter;

    public ResourceObserver(CameraResultPresenter2 cameraResultPresenter2) {
        this.presenter = cameraResultPresenter2;
    }

    @Override
    public final void onChanged(Object obj) {
        // The two checks are independent of each other, so a single update can trigger both
        // presenter calls.
        Resource resource = (Resource) obj;
        if (resource.isSuccess()) {
            presenter.onResourceFinished();
        }
        if (resource.getStatus() == 3) {
            presenter.onResourceChanged(resource);
        }
    }
}
