/*
 * Opens the translation result window when a message with the matching id carries a NodeBuilder.
 * It creates one TranslateViewModel that is shared by the presenter, the language controller and
 * the window. The window and the presenter are then linked to each other, the window is pushed,
 * and one tool use is recorded.
 */
package com.alrivik.feature.study.main.translation;

import android.os.Message;

import message.MessageIds;
import app.scan2.ScanPluginMap;
import app.translate2.NodeBuilder;
import app.translate2.TranslateViewModel;

import com.alrivik.feature.recent.RaldeTecStats;
import com.alrivik.feature.study.main.translation.lang.LangViewModel;
import com.alrivik.feature.study.main.translation.lang.TranslationLangController;
import com.alrivik.feature.study.main.translation.view.TransResultWindow;
import com.alrivik.ui.base.controller.BaseController;

/**
 * 翻译结果页的描述
 */
public class TranslationResultController extends BaseController {


    @Override
    public void onMessage(int messageId, Message message) {
        if (messageId == MessageIds.id) {
            // A matching id with any other payload, including null, is ignored and no window
            // opens.
            if (!(message.obj instanceof NodeBuilder)) {
                return;
            }
            NodeBuilder builder = (NodeBuilder) message.obj;
            TranslateViewModel resultViewModel = new TranslateViewModel();
            TransResultPresenter presenter = new TransResultPresenter(getWindowManager(), resultViewModel, builder);
            LangViewModel langViewModel = new LangViewModel();
            // The language controller starts from the node's source and target languages and then
            // receives the builder and the shared result model.
            TranslationLangController langPresenter = new TranslationLangController(langViewModel, builder.getNode().getSourceLang(), builder.getNode().getTargetLang());
            langPresenter.setPageInfo(builder);
            langPresenter.setResultData(resultViewModel);
            TransResultWindow window = new TransResultWindow(getContext(), resultViewModel, presenter.getLifecycleOwner(), langViewModel);
            // The window and the presenter reference each other: the presenter receives the
            // window's callbacks and also holds the window.
            window.setWindowCallBacks(presenter);
            presenter.setWindow(window);
            getWindowManager().pushWindow(window, false);
            // Recorded only after the window is pushed, once per handled message.
            RaldeTecStats.recordToolUse(ScanPluginMap.getScanPluginName("ocrtranslate"));
        }
    }

    @Override
    public void onNotification(int notificationType, Message message) {

    }

}
