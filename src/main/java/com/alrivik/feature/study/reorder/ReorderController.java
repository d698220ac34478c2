/*
 * Opens one of two reorder windows, depending on the message id, and ignores any other message.
 * Each path takes the ReorderContext carried in msg.obj and builds a ReorderModel from its items.
 * It then creates the presenter, builds the window around that presenter, and registers the
 * presenter as the window's callbacks. Finally it pushes the window onto the shared window
 * manager. Notifications are accepted but do nothing.
 */
package com.alrivik.feature.study.reorder;

import android.os.Message;

import app.reorder.ReorderContext;
import app.reorder.ReorderModel;
import app.reorder.ReorderPresenter;

import com.alrivik.feature.study.reorder.imagepage.ImagePageMgrController;
import com.alrivik.feature.study.reorder.imagepage.ImagePageMgrPresenter;
import com.alrivik.feature.study.reorder.imagepage.ImagePageMgrWindow;
import com.alrivik.feature.study.reorder.view.ReorderWindow;
import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

import message.MessageIds;

public class ReorderController extends BaseController {

    @Override
    public void onMessage(int what, Message msg) {


        if (what == MessageIds.SHOW_REORDER_WINDOW) {
            Object object = msg.obj;
            // The instanceof test also rejects a null obj, so a message sent without a context is
            // dropped silently.
            if (!(object instanceof ReorderContext)) {
                return;
            }
            ReorderContext context = (ReorderContext) object;
            ReorderModel model = new ReorderModel(context.getItems());
            ReorderPresenter presenter = new ReorderPresenter(context, this.getWindowManager(), model);
            AbsWindow window = new ReorderWindow(getContext(), context, presenter);
            window.setWindowCallBacks(presenter);
            getWindowManager().pushWindow(window, true);
        } else if (what == MessageIds.SHOW_IMAGE_PAGE_MGR_WINDOW) {
            Object object = msg.obj;
            if (!(object instanceof ReorderContext)) {
                return;
            }
            ReorderContext context = (ReorderContext) object;
            ReorderModel model = new ReorderModel(context.getItems());
            // A single controller instance goes to both the presenter and the window, so the two
            // share it.
            ImagePageMgrController controller = new ImagePageMgrController();
            ImagePageMgrPresenter presenter = new ImagePageMgrPresenter(context, this.getWindowManager(), model, controller);
            // The context's page index becomes the presenter's minimum keep count.
            presenter.setMinKeepCount(context.getPageIndex());
            ImagePageMgrWindow window = new ImagePageMgrWindow(getContext(), context, presenter, controller);
            // These calls come after the window is built, because the window's constructor already
            // needs the presenter.
            presenter.setWindow(window);
            presenter.setView(window.getContentView());
            window.setWindowCallBacks(presenter);
            getWindowManager().pushWindow(window, true);
        }
    }

    @Override
    public void onNotification(int what, Message msg) {

    }
}
