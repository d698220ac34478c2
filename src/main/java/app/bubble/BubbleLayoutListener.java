/*
 * Runs once on the dialog's first pre-draw after show. It converts the host view's screen position
 * into the container's coordinates and sets the dialog's translation. It then unregisters itself
 * and cancels that frame.
 */
package app.bubble;

import android.view.ViewTreeObserver;

import app.sysinfo.DimenUtil;

/**
 * 预绘制时按宿主 View 的位置摆放气泡
 */
class BubbleLayoutListener implements ViewTreeObserver.OnPreDrawListener {
    final BubbleController2 controller;
    final BubbleHost host;
    final BubbleItem item;

    BubbleLayoutListener(BubbleController2 controller, BubbleHost host, BubbleItem item) {
        this.controller = controller;
        this.host = host;
        this.item = item;
    }

    @Override
    public boolean onPreDraw() {
        int[] hostLocation = new int[2];
        host.getView().getLocationOnScreen(hostLocation);
        int hostWidth = host.getView().getMeasuredWidth();
        int[] containerLocation = new int[2];
        controller.getContainer().getLocationOnScreen(containerLocation);
        // Example: a host at (300, 900) with the container at (0, 100) gives (300, 800).
        hostLocation[0] -= containerLocation[0];
        hostLocation[1] -= containerLocation[1];

        // 类型 1、2、4、5 使用固定左边距，其余类型居中对齐宿主 View
        if (!(item != null && (
                item.getType() == 2
                        || item.getType() == 1
                        || item.getType() == 4
                        || item.getType() == 5
        ))) {
            // Example: host x 300, host width 100 and dialog width 200 give translationX = 300 -
            // 100 + 50 = 250.
            controller.getDialog().setTranslationX((float) (hostLocation[0] - controller.getDialog().getMeasuredWidth() / 2f + hostWidth / 2f));
        } else {
            controller.getDialog().setTranslationX(DimenUtil.dpToPxF(20.0F));
        }

        // Puts the dialog's bottom at the host's top, shifted by host.getType(); dialog height
        // 150, host y 800 and type 0 give 650.
        controller.getDialog().setTranslationY((float) (-controller.getDialog().getMeasuredHeight() + hostLocation[1] + host.getType()));
        controller.getDialog().getViewTreeObserver().removeOnPreDrawListener(this);
        // Returning false cancels this draw, so the next frame uses the new translation.
        return false;
    }
}
