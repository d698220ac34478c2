/*
 * Captures a presenter and a photo batch at construction, so that a later run hands both to the
 * presenter's static result handler.
 */
package app.study.organize;

import com.meltabex.homepage.view.main.guide.organize.photo.SKOrganizePhotoPresenter;
import com.alrivik.feature.study.main.util.FileCopyBatch;

public final class PresenterRunnable implements Runnable {
    public final SKOrganizePhotoPresenter presenter;
    public final FileCopyBatch photoData;

    public PresenterRunnable(SKOrganizePhotoPresenter presenter, FileCopyBatch photoData) {
        this.presenter = presenter;
        this.photoData = photoData;
    }

    @Override
    public final void run() {
        // The fields are final, so the handler always receives exactly the values given to the
        // constructor.
        SKOrganizePhotoPresenter.handleResult(this.presenter, this.photoData);
    }
}
