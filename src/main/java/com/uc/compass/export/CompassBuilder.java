package com.uc.compass.export;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * Static entry points that return new CompassAppBuilder builders for pages, widgets and panels,
 * matching that class's own obtain methods.
 */
public class CompassBuilder {

    /**
     * App page build
     */
    public static CompassAppBuilder.PageBuilder obtainApp(@NonNull Context context, @NonNull String url) {
        // Each call creates a new builder, so settings do not carry over between builds.
        return new CompassAppBuilder.PageBuilder(context, url);
    }

    /**
     * Widget build
     */
    public static CompassAppBuilder.WidgetBuilder obtainWidget(@NonNull Context context) {
        return new CompassAppBuilder.WidgetBuilder(context);
    }

    /**
     * Native Capability Panel
     */
    public static CompassAppBuilder.PanelBuilder obtainPanel(@NonNull Context context, @NonNull String url) {
        return new CompassAppBuilder.PanelBuilder(context, url);
    }

}
