/*
 * Records a statistics event for the OCR result widget whenever that widget is shown or hidden.
 * Each event runs as its own task on ThreadManager.
 */
package com.alrivik.feature.study.main.universal.result;

import com.alrivik.feature.study.main.universal.result.widget.ResultWidgetListener;
import com.ucweb.common.util.thread.ThreadManager;

class OcrBoxActionListener implements ResultWidgetListener {

    final UniversalResultWindow window;

    OcrBoxActionListener(UniversalResultWindow universalResultWindow) {
        this.window = universalResultWindow;
    }

    @Override // com.alrivik.feature.study.main.universal.result.widget.ResultWidgetListener
    public void onShow() {
        // Showing sends a change_pic event. The task is passed to ThreadManager.execute rather
        // than run inline.
        ThreadManager.execute(new OcrChangePicStatTask(this));
    }

    @Override // com.alrivik.feature.study.main.universal.result.widget.ResultWidgetListener
    public void onHide() {
        // Hiding sends a move_pic event, passed to ThreadManager.execute in the same way.
        ThreadManager.execute(new OcrMovePicStatTask(this));
    }
}
