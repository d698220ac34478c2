/*
 * Opens the sign-editing screen when a sign-edit message arrives, and passes later notifications
 * to the presenters of screens that are still attached. For each message it builds a view factory,
 * a view model and a presenter from the message's sign context. It then picks the window class by
 * multi-select mode, pushes the window and registers its presenter. That registration is dropped
 * when the window detaches.
 */
package com.alrivik.feature.study.edit.sign.edit;

import android.os.Message;
import android.view.View;

import app.context2.Logger2;

import com.alrivik.feature.study.edit.sign.SignNameContext;
import com.alrivik.ui.base.controller.BaseController;

import message.MessageIds;

public class SignEditController extends BaseController {

    /**
     * Holds the presenters of open edit windows. onNotification dispatches to it and onDestroy
     * empties it.
     */
    private final SignEditListenerRegistry mListenerManager = new SignEditListenerRegistry();

    @Override
    public void onDestroy() {
        super.onDestroy();
        mListenerManager.clearListeners();
    }

    @Override
    public void onMessage(int message, Message msg) {
        if (message == MessageIds.MSG_SIGN_EDIT) {
            // A message whose payload is not a sign context is ignored, so nothing is built or
            // pushed.
            if (!(msg.obj instanceof SignNameContext)) {
                return;
            }
            SignNameContext signContext = (SignNameContext) msg.obj;
            Logger2.assertTrue(signContext.isReady());
            SignEditViewFactory editViewFactory = new SignEditViewFactory(getContext(), signContext);
            SignEditViewModel viewModel = editViewFactory.createPanelState();
            SignEditWindowPresenter presenter = new SignEditWindowPresenter(signContext, editViewFactory, getWindowManager(), viewModel);
            presenter.onCreate();
            ISignEditWindow editWindow;
            // Multi-select uses SignEditWindowB with its tool-panel bottom bar; any other context
            // uses SignEditWindow with the fixed button row.
            if (signContext.isMultiSelect()) {
                editWindow = new SignEditWindowB(getContext(), signContext, editViewFactory, presenter, viewModel);
            } else {
                editWindow = new SignEditWindow(getContext(), signContext, editViewFactory, presenter, viewModel);
            }
            // The presenter receives the window's callbacks and is bound to the window before the
            // window is pushed.
            editWindow.setWindowCallBacks(presenter);
            presenter.bindEditWindow(editWindow);
            getWindowManager().pushWindow(editWindow, false);
            mListenerManager.addListener(presenter);
            editWindow.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {

                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    // Detaching removes the presenter, so notifications stop reaching a closed
                    // window.
                    mListenerManager.removeListener(presenter);
                }
            });
        }
    }

    @Override
    public void onNotification(int notificationType, Message msg) {
        mListenerManager.dispatchMessage(notificationType, msg);
    }
}
