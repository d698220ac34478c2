/*
 * Relays each task callback to the controller's pic tab controller when one exists, and skips it
 * quietly when none is set. onListUpdate does more: once the tab controller has the list, it
 * resets the multi-take controller's pages if the controller reports suppression. It then always
 * dismisses the more-pic tab, even when no tab controller exists.
 */
package com.alrivik.feature.study.edit.task.main;

import app.capture.CaptureItem;

import java.util.List;

class ForwardingTakePicListener implements TaskCallback {

    final MultiTakePicController outer;

    ForwardingTakePicListener(MultiTakePicController controller) {
        this.outer = controller;
    }

    @Override
    public void onReset() {
        if (MultiTakePicController.getPicTabController(outer) != null) {
            MultiTakePicController.getPicTabController(outer).onReset();
        }
    }

    @Override
    public void onListUpdate(List<CaptureItem> pages, String str) {
        if (MultiTakePicController.getPicTabController(outer) != null) {
            MultiTakePicController.getPicTabController(outer).onListUpdate(pages, str);
        }
        // This check comes after forwarding, so the tab controller receives the pages before any
        // reset.
        if (MultiTakePicController.isSuppressed(outer)) {
            MultiTakePicController.getMultiTakeController(outer).resetPages();
        }
        MultiTakePicController.dismissMorePicTab(outer);
    }

    @Override
    public void onItemSelected(CaptureItem page) {
        if (MultiTakePicController.getPicTabController(outer) != null) {
            MultiTakePicController.getPicTabController(outer).onItemSelected(page);
        }
    }

    @Override
    public void onItemsChanged(List<CaptureItem> pages) {
        if (MultiTakePicController.getPicTabController(outer) != null) {
            MultiTakePicController.getPicTabController(outer).onItemsChanged(pages);
        }
    }
}
