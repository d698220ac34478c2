/*
 * Opens developer screens. One message shows debug info, and another shows the list of Walle
 * modules. Each branch builds a view and its presenter, links them, then calls show on the
 * presenter.
 */
package com.alrivik.feature.dev;

import android.os.Message;

import com.alrivik.feature.dev.view.DebugInfoView;
import com.alrivik.feature.dev.view.WalleVersionInfoView;
import com.alrivik.feature.wama.WalleServiceProxy;
import com.alrivik.ui.base.controller.BaseController;

import java.util.List;

import ui.devinfo.DevInfoPresenter;
import ui.devinfo.WalleVersionPresenter;

import message.MessageIds;

public class DevController extends BaseController {
    @Override
    public void onMessage(int what, Message msg) {
        if (what == MessageIds.MSG_SHOW_DEBUG_INFO) {
            DebugInfoView view = new DebugInfoView(getContext());
            DevInfoPresenter presenter = new DevInfoPresenter(getContext(), view, getWindowManager());
            // Links the view before show, because the view's back and copy clicks call straight
            // into this presenter.
            view.setPresenter(presenter);
            presenter.show();
        } else if(what == MessageIds.MSG_SHOW_WALLE_VERSION_INFO) {
            // Fetches the module list here, once per message, and hands it to the presenter
            // constructor rather than to the view.
            List<String> allModules = WalleServiceProxy.getInstance().getAllModules();

            WalleVersionInfoView view = new WalleVersionInfoView(getContext());
            WalleVersionPresenter walleVersionPresenter = new WalleVersionPresenter(view, getWindowManager(), allModules);
            view.setPresenter(walleVersionPresenter);
            walleVersionPresenter.show();
        }
    }

    @Override
    public void onNotification(int what, Message msg) {

    }
}
