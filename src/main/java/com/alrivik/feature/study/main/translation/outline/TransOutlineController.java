/*
 * Opens the outline translation window when SHOW_TRANS_OUTLINE_WINDOW arrives with an OutlineState
 * as the message object. It builds a fresh OutlineViewModel and copies the state's region pair,
 * texts, rotation and page data into it. It then reports the page show, wires a presenter to the
 * new window and pushes that window.
 */
package com.alrivik.feature.study.main.translation.outline;

import android.os.Message;
import android.util.Pair;

import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

import study.translate.outline.OutlinePresenter;
import study.translate.outline.OutlineState;
import study.translate.outline.OutlineViewModel;

import app.stat.visual.VisualResultStat;

import message.MessageIds;

public class TransOutlineController extends BaseController {

    private void initViewModelData(OutlineState state, OutlineViewModel viewModel) {
        viewModel.getResultPairLiveData().setValue(state.getRegionPair());
        viewModel.getTextLiveData().setValue(state.getTranslatedText());
        // Source text and rotation angle travel together as one Pair in the range LiveData.
        viewModel.getRangeLiveData().setValue(new Pair<>(state.getSourceText(), state.getRotateAngle()));
        // Unlike the setValue calls above, the state and page-index LiveData objects are passed
        // themselves rather than their current values.
        viewModel.withOutlineState(state.getStateLiveData());
        viewModel.withPageIndex(state.getPageIndexLiveData());
        viewModel.setCurrentPage(state.getPageCount());
        viewModel.getPageCountLiveData().setValue(state.getPageIndex());
    }

    @Override
    public void onNotification(int msgId, Message message) {

    }

    @Override
    public void onMessage(int msgId, Message message) {
        if (MessageIds.SHOW_TRANS_OUTLINE_WINDOW == msgId) {
            OutlineState state = (OutlineState) message.obj;
            OutlineViewModel viewModel = new OutlineViewModel();
            initViewModelData(state, viewModel);
            VisualResultStat.reportFrameTransPageShow();
            OutlinePresenter presenter = new OutlinePresenter(getWindowManager(), viewModel, state);
            AbsWindow window = new TranslateOutlineResultWindow(getActivity(), presenter, state, viewModel);
            // The presenter receives the window's callbacks and runs onCreate before pushWindow,
            // so it is set up before the window is pushed.
            window.setWindowCallBacks(presenter);
            presenter.onCreate();
            getWindowManager().pushWindow(window, false);
        }
    }

}
