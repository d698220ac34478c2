/*
 * Method-free OnLayoutListener holding a Builder2; HCLayoutWatchFrameLayout requires any listener
 * it holds to be this type.
 */
package com.norveza.controller.ad.huichuan.view.ui.dialog;

class WatchLayoutListener implements HCLayoutWatchFrameLayout.OnLayoutListener {
    final HCDialog.Builder2 builder;

    WatchLayoutListener(HCDialog.Builder2 builder) {
        this.builder = builder;
    }

}
