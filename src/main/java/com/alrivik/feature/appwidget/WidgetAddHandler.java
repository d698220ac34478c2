/*
 * Implements WidgetManager for the widget feature. loadImage fetches images through the universal
 * image loader with shared options and returns results through WidgetImageLoadListener. addWidget
 * shows a permission guide dialog with click and cancel listeners, and pinWidget shows a guide
 * dialog with a click listener. Each of the two records a dialog exposure keyed by the config's
 * add type, or by an empty string when the config is null. The dialog listeners then record the
 * user's choice and continue the flow.
 */
package com.alrivik.feature.appwidget;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bririlin.desktop_widget.config.WidgetAddConfig;
import com.alrivik.ui.prodialog.AbsProDialog;

import app.context2.AppContextHolder;
import widget.guide.PermissionGuideDialog;
import widget.guide.VivoWidgetGuideDialog;
import app.imagedecode.ImageLoaderSetup;
import app.widget.ImageLoadListener;
import app.widget.ResultCallback;
import app.widget.WidgetManager;
import widget.install.WidgetRegistry;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class WidgetAddHandler implements WidgetManager {
    private static DisplayImageOptions displayOptions = null;

    @Override
    public void loadImage(String url, ImageLoadListener callback) {
        Map<String, Class<?>> widgetClasses = WidgetRegistry.widgetClasses;
        // Loader setup runs on every call, before the singleton is fetched and used.
        ImageLoaderSetup.init();
        ImageLoader imageLoader = ImageLoader.getInstance();
        // The options are static, so they are built on the first call and shared by every later
        // call and instance. ARGB_8888 keeps full color with alpha. Disk caching also matters
        // because WidgetImageLoadListener.onLoadingComplete reads the image file back from the
        // disk cache.
        if (displayOptions == null) {
            DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
            builder.bitmapConfig(Bitmap.Config.ARGB_8888);
            builder.cacheInMemory(true);
            builder.cacheOnDisk(true);
            displayOptions = builder.build();
        }
        // Success and failure both reach the caller's ImageLoadListener through this wrapper, not
        // through the loader's own callbacks.
        imageLoader.loadImage(url, displayOptions, new WidgetImageLoadListener(this, callback));
    }

    @Override
    public void reportEvent(String category, String action, String label, HashMap<String, String> map) {
        Objects.toString(map);
    }

    @Override
    public void addWidget(WidgetAddConfig addConfig, ResultCallback callback) {
        Map<String, String> channelNames = WidgetRegistry.channelNames;
        String channelName = channelNames.get(addConfig != null ? addConfig.getReceiverClassName() : "");
        Map<String, String> receiverNames = WidgetRegistry.receiverNames;
        String receiverClassName = receiverNames.get(addConfig != null ? addConfig.getReceiverClassName() : "");

        // 权限弹窗
        PermissionGuideDialog dialog = new PermissionGuideDialog(AppContextHolder.getContext());
        dialog.setOnClickListener(new WidgetPermissionDialogClickListener(addConfig));
        dialog.setOnCancelListener(new WidgetPermissionDialogCancelListener(addConfig));
        dialog.show();
        // The exposure is reported right after show(), so it is recorded even if the user cancels
        // at once.
        WidgetStatHelper.reportPermissionDialogShow(addConfig != null ? addConfig.getAddType() : "");
    }

    @Override
    public void pinWidget(WidgetAddConfig addConfig, ResultCallback callback) {
        AbsProDialog dialog = new VivoWidgetGuideDialog(AppContextHolder.getContext());
        dialog.setOnClickListener(new WidgetGuideDialogClickListener(addConfig));
        dialog.show();

        WidgetStatHelper.reportVideoDialogShow(addConfig != null ? addConfig.getAddType() : "");
    }

    @Override
    public WidgetConfig getConfig() {
        // Each call returns a new instance, so callers do not share config state through this
        // method.
        return new AppWidgetConfigListenerImpl();
    }
}
