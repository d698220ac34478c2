package com.alrivik.feature.navigation.edit;

import com.alrivik.feature.navigation.view.WidgetInfo;

import presenter.PresenterAware;

/**
 * 导航编辑面板的view，用于跟presenter交互
 */
public interface NaviEditPanelView extends PresenterAware {

    /**
     * 通知面板编辑的数据变化
     */
    void setWidgetInfo(WidgetInfo widgetInfo);

    /**
     * 编辑的标题
     */
    String getTitle();

    /**
     * 面板高度
     */
    int getPanelHeight();

}
