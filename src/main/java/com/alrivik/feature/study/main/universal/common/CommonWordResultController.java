/*
 * Handles the message that opens a word result screen. It builds a fresh CameraViewModel, chooses
 * the translation or the common presenter and window from isTranslateBiz, links them together and
 * pushes the window. Any other message id is ignored, and notifications do nothing.
 */
package com.alrivik.feature.study.main.universal.common;

import android.os.Message;

import com.alrivik.feature.study.main.universal.common.translate.TranslateWordResultController;
import com.alrivik.feature.study.main.universal.common.translate.TranslateWordResultWindow;
import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

import message.MessageIds;

import app.camera.jsbridge.CameraViewModel;
import app.camera.jsbridge.ImageActionParams;
import app.camera.jsbridge.ResultPresenter;

public class CommonWordResultController extends BaseController {
    @Override
    public void onNotification(int id, Message msg) {

    }

    @Override
    public void onMessage(int id, Message msg) {
        if (id == MessageIds.SHOW_COMMON_WORD_RESULT) {
            // The message must carry an ImageActionParams in msg.obj, or this cast fails.
            ImageActionParams resultData = (ImageActionParams) msg.obj;
            CameraViewModel viewModel = new CameraViewModel();
            // The presenter and the window share this one new view model, and both choices follow
            // isTranslateBiz, so a translation request always gets TranslateWordResultController
            // together with TranslateWordResultWindow.
            final ResultPresenter resultPresenter = resultData.isTranslateBiz()? new TranslateWordResultController(this.getWindowManager(), viewModel, resultData) : new ResultPresenter(this.getWindowManager(), viewModel, resultData);
            AbsWindow window;

            if (resultData.isTranslateBiz()) {
                // 翻译绘词
                window = new TranslateWordResultWindow(this.getActivity(), viewModel, resultData, resultPresenter);
            } else {
                window = new CommonWordResultWindow(this.getActivity(), viewModel, resultData, resultPresenter);
            }
            // The presenter becomes the window's callbacks, and onCreate runs only after that,
            // before the window is pushed.
            window.setWindowCallBacks(resultPresenter);
            resultPresenter.onCreate();
            this.getWindowManager().pushWindow(window, false);
        }
    }
}
