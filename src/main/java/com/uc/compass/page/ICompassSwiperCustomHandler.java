/*
 * Swiper operations exposed as a custom bridge handler: sliding to a page with environment data
 * and a result callback, toggling a tab, enabling scrolling, and adding or removing pages.
 */
package com.uc.compass.page;

import com.uc.compass.jsbridge.ICustomHandler;
import com.uc.compass.jsbridge.IDataCallback;
import com.uc.compass.page.model.CompassTabInfo;

import java.util.Map;

public interface ICompassSwiperCustomHandler extends ICustomHandler {
    void onSlideTo(int page, boolean persist, Map<String, String> envData,
        IDataCallback resultCallback);

    boolean setTab(boolean visible, int index);

    void setScrollable(boolean enable);

    // 添加页面到swiper
    void addPage(int position, CompassTabInfo.TabItem item);

    // 删除指定位置的swiper页面
    void removePage(int position);
}
