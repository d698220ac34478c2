/*
 * Creates CompassWebView instances for Compass, with or without a params map, through a lazily
 * initialised singleton whose private constructor keeps other code from creating more.
 */
package com.alrivik.feature.compass.adapter;

import android.content.Context;

import com.uc.compass.export.module.IWebViewFactory;
import com.uc.compass.export.view.ICompassWebView;

import java.util.Map;

public class CompassWebViewFactory implements IWebViewFactory {

    @Override
    public String getName() {
        return CompassWebViewFactory.class.getSimpleName();
    }

    @Override
    public ICompassWebView createWebView(Context context) {
        // The no-params variant passes null params to the same constructor.
        return new CompassWebView(context, null);
    }

    @Override
    public ICompassWebView createWebView(Context context, Map<String, Object> params) {
        return new CompassWebView(context, params);
    }

    private static final class InstanceHolder {
        private static final CompassWebViewFactory instance = new CompassWebViewFactory();

        static CompassWebViewFactory getInstance() {
            return instance;
        }
    }

    private CompassWebViewFactory() {
    }

    public static CompassWebViewFactory getInstance() {
        return InstanceHolder.getInstance();
    }
}
