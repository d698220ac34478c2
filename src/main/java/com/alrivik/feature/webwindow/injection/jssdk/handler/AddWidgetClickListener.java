/*
 * Click handler that asks WidgetAddHelper to add the desktop widget whose id is held by the stored
 * CMS add entry, and tags the request with the source "add_navigation".
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.view.View;

import com.alrivik.feature.appwidget.AddNaviAndWidgetCmsData;

import appwidget.guide.WidgetAddHelper;

public final class AddWidgetClickListener implements View.OnClickListener {
    public final AddNaviAndWidgetCmsData.AddData data;

    public AddWidgetClickListener(AddNaviAndWidgetCmsData.AddData addData) {
        this.data = addData;
    }

    @Override
    public final void onClick(View view) {
        WidgetAddHelper.addWidgetByType(this.data.widgetId, "add_navigation");
    }
}
