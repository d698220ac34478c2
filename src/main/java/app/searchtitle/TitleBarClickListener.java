/*
 * On each click, records the page named by the default stat key, then a click event with
 * parameters from buildParams, and finally dispatches TITLE_BAR_CLICKED through the shared
 * EventDispatcher.
 */
package app.searchtitle;

import android.view.View;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.searchpage.main.SearchStatKeys;
import com.alrivik.feature.searchpage.title.SearchPageTitleBar;

import message.EventDispatcher;
import message.MessageIds;

/**
 * 点击时上报统计并发送消息的监听器。
 */
public final class TitleBarClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        // 读取标题栏的静态字段后再处理点击。
        int initState = SearchPageTitleBar.INIT_STATE;
        StatAgent.recordPage(SearchStatKeys.DEFAULT_VALUE.getPageName());
        StatAgent.recordClick(SearchStatKeys.DEFAULT_VALUE, SearchStatKeys.buildParams());
        EventDispatcher.getInstance().dispatchMessage(MessageIds.TITLE_BAR_CLICKED);
    }
}
