/*
 * Starts the task banner path by asking EventDispatcher which page is current; the callback
 * decides whether to show.
 */
package com.alrivik.feature.aiagenttask.banner;

import message.EventDispatcher;
import message.MessageIds;

public final class ShowTaskBannerRunnable implements Runnable {
    @Override
    public final void run() {
        // 通过消息查询当前页面，回调中判断是否在首页再展示任务 Banner
        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_CHECK_HOME_PAGE, 0, 0,
                new HomePageAiBannerManager.ShowTaskBannerCallback());
    }
}
