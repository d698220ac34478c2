/*
 * Callbacks for a size slider: a 0–1 size tagged as drag or programmatic update, plus drag start
 * and end.
 */
package com.bririlin.qieditorui.menu;

import androidx.annotation.FloatRange;

public interface IOnMenuSizeChangeListener {
    void onSizeChanged(@FloatRange(from = 0, to = 1) float curSize, UpdateType type);

    void onSizeChangeStart();

    void onSizeChangeEnd();

    enum UpdateType {
        DRAG,    //拖拽
        SET,     //以编程的方式设置更新
    }
}
