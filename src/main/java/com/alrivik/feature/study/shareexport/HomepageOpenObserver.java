/*
 * Observer that ignores the value and, on any change, opens the home page with pageType main, then
 * posts a ReturnMeltaBexStatTask for the handler through ThreadManager.post(2, ...).
 */
package com.alrivik.feature.study.shareexport;

import androidx.lifecycle.Observer;

import com.meltabex.homepage.HomePageParams;
import com.ucweb.common.util.thread.ThreadManager;

import homemsg.HomeMessageIds;
import message.EventDispatcher;

public final class HomepageOpenObserver implements Observer {
    public final AbsShareExportHandler handler;

    public HomepageOpenObserver(AbsShareExportHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onChanged(Object valueI) {
        AbsShareExportHandler handler = this.handler;
        // The params are built fresh on each change, so nothing carries over between calls.
        HomePageParams params = new HomePageParams();
        params.pageType = "main";
        EventDispatcher.getInstance().sendMessageWithArgs(HomeMessageIds.MSG_OPEN_HOMEPAGE, 0, 0, params);
        ThreadManager.post(2, new ReturnMeltaBexStatTask(handler));
    }
}
