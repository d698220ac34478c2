/*
 * Compares each display cutout rectangle with the top menu's visible window bounds and sets the
 * menu's top margin from the result. For every non-null rectangle, the margin becomes 11 dp plus
 * the cutout's top safe inset when the two overlap, or plain 11 dp when they do not. Each
 * rectangle overwrites the margin, so the last non-null rectangle in the list decides the final
 * value.
 */
package com.uc.minigame.game;

import android.graphics.Rect;
import android.view.DisplayCutout;
import android.widget.FrameLayout;

import app.util9.DrawableUtil;
import app.util9.MiniGameLog;

import java.util.List;

class MiniGameWindow$3 implements Runnable {
    final MiniGameWindow window;
    final List rects;
    final DisplayCutout cutout;

    MiniGameWindow$3(MiniGameWindow window, List rects, DisplayCutout cutout) {
        this.window = window;
        this.rects = rects;
        this.cutout = cutout;
    }

    public void run() {
        for (Rect rect : (List<Rect>) this.rects) {
            if (rect != null) {
                MiniGameLog.debug("adjustCutoutDisplay cutout rect=" + rect);
                Rect targetRect = new Rect();
                this.window.topMenuView.getGlobalVisibleRect(targetRect);
                MiniGameLog.debug("mTopMenuView targetRect=" + targetRect);
                // Strict interval overlap on both axes. For example, a cutout spanning x 400–680
                // and a menu spanning x 600–900 overlap horizontally because 680 > 600 and 900 >
                // 400. Edges that only touch do not count.
                boolean isOverlap = (rect.right > targetRect.left && targetRect.right > rect.left) && (rect.bottom > targetRect.top && targetRect.bottom > rect.top);
                MiniGameLog.debug("mTopMenuView isOverlap=" + isOverlap);
                if (isOverlap) {
                    int safeInsetTop = this.cutout.getSafeInsetTop();
                    MiniGameLog.debug("adapterTopCutoutHeight safeInsetTop=" + safeInsetTop);
                    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) this.window.topMenuView.getLayoutParams();
                    lp.topMargin = DrawableUtil.dpToPxInt(11) + safeInsetTop;
                    this.window.topMenuView.setLayoutParams(lp);
                } else {
                    FrameLayout.LayoutParams lp2 = (FrameLayout.LayoutParams) this.window.topMenuView.getLayoutParams();
                    lp2.topMargin = DrawableUtil.dpToPxInt(11);
                    this.window.topMenuView.setLayoutParams(lp2);
                }
            }
        }
    }
}
