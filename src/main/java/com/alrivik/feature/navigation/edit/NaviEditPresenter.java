/*
 * Callbacks the navigation edit panel makes into its presenter: title edits, panel touches,
 * finishing, moving a widget, three icon actions, and a query whether a folder exists.
 */
package com.alrivik.feature.navigation.edit;

import com.alrivik.feature.navigation.view.WidgetInfo;

import presenter.BasePresenter;

public interface NaviEditPresenter extends BasePresenter {

    public void onTitleChanged(WidgetInfo widgetInfo, String title);

    public boolean hasFolder();

    public void onPanelTouched();

    public void onFinish();

    public void onMoveClicked(WidgetInfo widgetInfo);

    public void onRestoreIconClicked(WidgetInfo widgetInfo);

    public void onChangeIconClicked(WidgetInfo widgetInfo);

    public void onCustomIconClicked(WidgetInfo widgetInfo);

}
