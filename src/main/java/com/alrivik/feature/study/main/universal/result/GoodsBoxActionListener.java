/*
 * Records a statistics event for the goods result widget whenever that widget is shown or hidden.
 * Each event runs as its own task on ThreadManager.
 */
package com.alrivik.feature.study.main.universal.result;

import com.alrivik.feature.study.main.universal.result.widget.ResultWidgetListener;
import com.ucweb.common.util.thread.ThreadManager;

class GoodsBoxActionListener implements ResultWidgetListener {

    final UniversalResultWindow window;

    GoodsBoxActionListener(UniversalResultWindow universalResultWindow) {
        this.window = universalResultWindow;
    }

    @Override // com.alrivik.feature.study.main.universal.result.widget.ResultWidgetListener
    public void onShow() {
        // Showing logs change_box. The task is passed to ThreadManager.execute rather than run
        // inline.
        ThreadManager.execute(new GoodsChangeBoxStatTask(this));
    }

    @Override // com.alrivik.feature.study.main.universal.result.widget.ResultWidgetListener
    public void onHide() {
        // Hiding logs move_box, passed to ThreadManager.execute in the same way.
        ThreadManager.execute(new GoodsMoveBoxStatTask(this));
    }
}
