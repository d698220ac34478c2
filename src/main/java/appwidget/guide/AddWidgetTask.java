/*
 * Runnable that builds the install request for one widget. It registers a WidgetAddHandler, then
 * fills a WidgetAddConfig with the receiver class, add type, preview drawable and the fixed
 * channel "guide". It installs the request through the params builder, with an
 * AddWidgetResultHandler for the same type.
 */
package appwidget.guide;

import com.bririlin.desktop_widget.config.WidgetAddConfig;
import com.alrivik.feature.appwidget.AppWidgetRegistry;
import com.alrivik.feature.appwidget.WidgetAddHandler;

import widget.install.DesktopWidgetManager;
import widget.install.WidgetAddParams;

public final class AddWidgetTask implements Runnable {
    public final String receiverClassName;
    public final String addType;
    public final int previewDrawableId;

    public AddWidgetTask(String receiverClassName, String addType, int previewDrawableId) {
        this.receiverClassName = receiverClassName;
        this.addType = addType;
        this.previewDrawableId = previewDrawableId;
    }

    @Override
    public final void run() {
        // The handler is registered before the request is built, on every run of the task.
        AppWidgetRegistry.getInstance().init(new WidgetAddHandler());
        WidgetAddConfig widgetAddConfig = new WidgetAddConfig();
        widgetAddConfig.setReceiverClassName(receiverClassName);
        String type = this.addType;
        widgetAddConfig.setAddType(type);
        widgetAddConfig.setChannel("guide");
        widgetAddConfig.setPreviewDrawableId(previewDrawableId);
        DesktopWidgetManager.getInstance().getClass();
        WidgetAddParams.WidgetAddParamsBuilder builder = new WidgetAddParams.WidgetAddParamsBuilder();
        builder.setConfig(widgetAddConfig);
        builder.setCallback(new AddWidgetResultHandler(type));
        builder.install();
    }
}
