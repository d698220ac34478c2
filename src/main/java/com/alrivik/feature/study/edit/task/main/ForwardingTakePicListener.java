package com.alrivik.feature.study.edit.task.main;

import app.capture.CaptureItem;

import java.util.List;

/**
 * Forwards capture events to the pic-tab controller when present. After pages are ready, it also
 * resets pages if suppressed and dismisses the tab.
 */
class ForwardingTakePicListener implements TaskCallback {

    final MultiTakePicController outer;

    ForwardingTakePicListener(MultiTakePicController controller) {
        this.outer = controller;
    }

    @Override
    public void onStop() {
        if (MultiTakePicController.getPicTabController(outer) != null) {
            MultiTakePicController.getPicTabController(outer).onStop();
        }
    }

    @Override
    public void onPagesReady(List<CaptureItem> pages, String str) {
        if (MultiTakePicController.getPicTabController(outer) != null) {
            MultiTakePicController.getPicTabController(outer).onPagesReady(pages, str);
        }
        if (MultiTakePicController.isSuppressed(outer)) {
            MultiTakePicController.getMultiTakeController(outer).resetPages();
        }
        MultiTakePicController.dismissMorePicTab(outer);
    }

    @Override
    public void onPageAdded(CaptureItem page) {
        if (MultiTakePicController.getPicTabController(outer) != null) {
            MultiTakePicController.getPicTabController(outer).onPageAdded(page);
        }
    }

    @Override
    public void onPagesAdded(List<CaptureItem> pages) {
        if (MultiTakePicController.getPicTabController(outer) != null) {
            MultiTakePicController.getPicTabController(outer).onPagesAdded(pages);
        }
    }
}
