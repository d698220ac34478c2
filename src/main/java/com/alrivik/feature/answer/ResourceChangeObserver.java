/*
 * Observes answer Resource updates for a camera result controller and reads the status of each
 * one; a value that is not a Resource fails the cast in onChanged.
 */
package com.alrivik.feature.answer;

import androidx.lifecycle.Observer;

import com.alrivik.feature.share.sharepreview.data.Resource;

public final class ResourceChangeObserver implements Observer
{
    public final CameraResultController answerPresenter;

    public ResourceChangeObserver(final CameraResultController answerPresenter) {
        this.answerPresenter = answerPresenter;
    }

    @Override
    public final void onChanged(final Object o) {
        final Resource resource = (Resource)o;
        resource.getStatus();
    }
}
