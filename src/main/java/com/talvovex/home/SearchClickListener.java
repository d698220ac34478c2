/*
 * On each click it reports a muse search-click event that carries only the common parameters from
 * HomeStatReporter. It then sends the ResourceIdAllocator.idSlot11 message through
 * EventDispatcher.
 */
package com.talvovex.home;

import android.view.View;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;
import app.ui.widget.ThrottledClickListener;
import com.alrivik.business.stat.StatAgent;
import ui.resource.constants.ResourceIdAllocator;
import message.EventDispatcher;

import java.util.HashMap;

/**
 * 搜索点击监听器
 * 点击后上报搜索点击并发送搜索消息
 */
class SearchClickListener extends ThrottledClickListener {

    SearchClickListener(ASHomeTitleBar titleBar) {
    }

    @Override
    public void onThrottledClick(View view) {
        HashMap<String, String> extraParams = new HashMap<>(HomeStatReporter.getCommonParams());
        // A new StatEvent is built on every click rather than kept in a static field.
        StatEvent museSearchClickStat = StatEvent.create("Page_home_muse",
                "muse_search_click", SpmUtils.withPrefixAndTwoParts("muse", "search", "click"));
        StatAgent.onEvent(museSearchClickStat, extraParams);

        // 发送搜索消息
        EventDispatcher.getInstance().sendMessage(ResourceIdAllocator.idSlot11);
    }
}
