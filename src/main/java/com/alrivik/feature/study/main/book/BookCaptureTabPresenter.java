/*
 * Adapts the book capture controller onto a TakePicBookCallback taken from the view model hub, and
 * forwards each controller call to it. The constructor only finishes when the hub's extras hold a
 * MorePicParams under "key_more_pic_params"; otherwise it throws, so every live presenter has a
 * callback. The presenter also remembers the last capture mode so that processCapture can send it
 * again before handing over a capture.
 */
package com.alrivik.feature.study.main.book;

import androidx.annotation.NonNull;

import app.capture.CaptureItem;
import app.scan.booksplit.SplitResultFactory;
import app.scan.vmodel.ExtendedViewModelHub;

import com.alrivik.feature.study.edit.task.main.MorePicParams;
import com.alrivik.feature.study.edit.task.main.TakeMorePicTabManager;
import com.alrivik.feature.study.edit.task.main.TakePicBookCallback;
import com.alrivik.feature.study.main.StudyCameraWindowConfig;

import java.util.Map;

public class BookCaptureTabPresenter implements BookCaptureController {

    /**
     * Assigned only on the constructor's success path; every override below delegates to it.
     */
    private final TakePicBookCallback tabController;

    /**
     * Null until setCaptureMode is first called; processCapture passes whatever value is held at
     * that time.
     */
    private ScanBookTabManager.BookCaptureMode captureMode;

    public BookCaptureTabPresenter(StudyCameraWindowConfig config, ExtendedViewModelHub viewModelHub) {
        int cacheIndex = ImageCacheConfig.cacheIndex;
        Map<String, Object> extras = viewModelHub.getExtras();
        if (extras != null) {
            Object o = extras.get("key_more_pic_params");
            if (o instanceof MorePicParams) {
                tabController = (TakePicBookCallback) TakeMorePicTabManager.getTakePicListener(viewModelHub);
                return;
            }
        }
        // Reached when the extras are null, the key is absent, or its value is some other type.
        throw new RuntimeException();
    }


    @Override
    public boolean reset() {
        tabController.onReset();
        return true;
    }

    @Override
    public void prepare() {

    }

    @Override
    public void setCaptureMode(ScanBookTabManager.BookCaptureMode mode) {
        captureMode = mode;
        tabController.setCaptureMode(captureMode);
    }

    @Override
    public boolean openEditor(String defaultTabId) {
        // The list argument is always null; only the default tab id is passed through.
        tabController.onListUpdate(null, defaultTabId);
        return true;
    }

    @Override
    public void processCapture(@NonNull final CaptureItem capture, @NonNull final SplitResultFactory splitResultFactory, @NonNull final ScanBookListener transformListener) {
        // The result factory, the stored mode and the listener are handed over before the capture
        // is selected.
        tabController.showResult(splitResultFactory);
        tabController.setCaptureMode(captureMode);
        tabController.onBookTabChanged(transformListener);
        tabController.onItemSelected(capture);
    }
}
