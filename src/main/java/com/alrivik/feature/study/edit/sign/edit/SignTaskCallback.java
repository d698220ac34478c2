/*
 * Reacts to capture task events for the sign flow by reporting statistics and, when a captured
 * image arrives, handing its path to the presenter's startSignFromImage. onReset and onListUpdate
 * both set the preview entry to scan_sign before reporting a preview, since the report receives
 * that same context. Item selection and item changes only report statistics.
 */
package com.alrivik.feature.study.edit.sign.edit;

import android.text.TextUtils;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.study.edit.sign.SignNameContext;
import com.alrivik.feature.study.edit.sign.SignStatReporter;
import com.alrivik.feature.study.edit.task.main.TaskCallback;

import java.util.HashMap;
import java.util.List;

import app.camera.stat2.AlbumDetector;
import app.capture.CaptureItem;
import app.stat4.SpmUtils;
import app.stat4.StatEvent;

class SignTaskCallback implements TaskCallback {
    final SignEditWindowPresenter presenter;

    SignTaskCallback(SignEditWindowPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onReset() {
        SignEditWindowPresenter.getSignNameContext(presenter).setPreviewEntry("scan_sign");
        SignStatReporter.reportSignPreview(
                SignEditWindowPresenter.getSignNameContext(presenter),
                SignEditWindowPresenter.getViewModel(presenter)
        );
    }

    @Override
    public void onListUpdate(List<CaptureItem> list, String mediaFrom) {
        SignEditWindowPresenter.getSignNameContext(presenter).setPreviewEntry("scan_sign");
        SignStatReporter.reportSignPreview(
                SignEditWindowPresenter.getSignNameContext(presenter),
                SignEditWindowPresenter.getViewModel(presenter)
        );
        // Reporting happens even for a null or empty list; only the image hand-off is skipped.
        if (list == null || list.size() == 0) {
            return;
        }
        // Only the first item is used; any further items in the list are ignored.
        CaptureItem captureItem = list.get(0);
        // A first item with no file image or an empty image path ends the call without starting
        // the sign flow.
        if (captureItem.getFileImage() == null || TextUtils.isEmpty(captureItem.getFileImage().getPath())) {
            return;
        }
        SignEditWindowPresenter.startSignFromImage(presenter, captureItem.getFileImage().getPath(), mediaFrom);
    }


    @Override
    public void onItemSelected(CaptureItem captureItem) {
        // When AlbumDetector.check returns false for the item's source path, a photo upload report
        // is sent; when it returns true, a camera shot event is sent instead.
        boolean isAlbumAlbumSource = AlbumDetector.check(captureItem.getSourcePath());
        if (!isAlbumAlbumSource) {
            SignStatReporter.reportScanSignPhotoUpload(
                    SignEditWindowPresenter.getSignNameContext(presenter),
                    SignEditWindowPresenter.getViewModel(presenter)
            );
        } else {
            SignNameContext signNameContext = SignEditWindowPresenter.getSignNameContext(presenter);
            SignEditViewModel viewModel = SignEditWindowPresenter.getViewModel(presenter);
            // The reporter's parameters are copied into a new HashMap before being passed with the
            // event.
            HashMap signParams = new HashMap<>(
                    SignStatReporter.buildSignStatParams(
                            signNameContext,
                            viewModel
                    )
            );
            StatAgent.onEvent(
                    StatEvent.create(
                            "page_visual_preview",
                            "scan_sign_camera_shot",
                            SpmUtils.joinWithDots(
                                    "visual",
                                    "preview",
                                    "scan_sign_camera",
                                    "shot"
                            ),
                            "visual"
                    ),
                    signParams
            );
        }
    }

    @Override
    public void onItemsChanged(List<CaptureItem> list) {
        // The changed list is not inspected; every call sends one photo upload report.
        SignStatReporter.reportScanSignPhotoUpload(
                SignEditWindowPresenter.getSignNameContext(presenter),
                SignEditWindowPresenter.getViewModel(presenter)
        );
    }
}
