/*
 * Observer that casts each value to Resource and notifies the presenter: onResourceFinished when
 * the resource is finished, and onResourceChanged when its state equals 3.
 */
package com.alrivik.feature.study.result.pop;

import androidx.lifecycle.Observer;

import com.alrivik.feature.share.sharepreview.data.Resource;

public final class ResourceStateObserver implements Observer {

    public final CameraResultPresenter presenter;

    public ResourceStateObserver(CameraResultPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onChanged(Object obj) {
        Resource resource = (Resource) obj;
        CameraResultPresenter presenter = this.presenter;
        // The two checks are independent, so one resource can trigger both calls, with the
        // finished call first.
        if (resource.isFinished()) {
            presenter.onResourceFinished();
        }
        if (resource.getState() == 3) {
            presenter.onResourceChanged(resource);
        }
    }
}
