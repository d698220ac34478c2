/*
 * Static front end to the CompassEnvCenter singleton: registers providers, posts change
 * notifications, reads cached JS values and builds the script that seeds compass.env in a page.
 * getInitEnvValues walks the configured item names, producing one assignment per item, and logs
 * per-item timing when the whole walk takes over 10 ms. getInitEnvJS wraps those assignments in a
 * guard so they only run when window.compass.env exists.
 */
package com.uc.compass.page.env;

import androidx.annotation.NonNull;

import com.uc.compass.base.CustomLoggerUtil;
import com.uc.compass.base.task.TaskRunner;
import com.uc.compass.base.trace.TraceEvent;

public class CompassEnvHelper {

    public static <T extends IEnvItemProvider> void registerEnvItemProvider(T provider) {
        CompassEnvCenter.get().registerProvider(provider);
    }

    public static void onEnvItemChanged(String envItemName, final Object envItemValue) {
        CompassEnvCenter center = CompassEnvCenter.get();
        // Same work as CompassEnvCenter.emitEnvItemChanged: the cache refresh and listener calls
        // run later on the UI thread.
        TaskRunner.runOnUiThread(new CompassEnvCenter$4(center, envItemName, envItemValue));
    }

    @NonNull
    public static IEnvItemBridge getEnvItemService() {
        return CompassEnvCenter.get().getEnvItemBridge();
    }

    public static String getEnvItemJSValue(String envItemName) {
        return CompassEnvCenter.get().getCachedJSValue(envItemName);
    }

    public static void setEnvItems(String[] itemNames) {
        CompassEnvCenter.get().setEnvItemNames(itemNames);
    }

    public static StringBuilder getInitEnvValues() {
        StringBuilder builder = new StringBuilder();
        String[] envNames = CompassEnvCenter.get().getEnvItemNames();
        // With no item names set, the result is empty and getInitEnvJS yields only the guard with
        // an empty body.
        if (envNames != null && envNames.length > 0) {
            try (TraceEvent event = TraceEvent.scoped("CompassEnvHelper getInitEnvValues")) {
                long start = System.currentTimeMillis();
                StringBuilder logBuilder = new StringBuilder();
                logBuilder.append("CompassEnvHelper getInitEnvValues:");
                long lastStart = start;
                for (String item : envNames) {
                    final String itemValue = getEnvItemJSValue(item);
                    // Each value is put between single quotes as is, and a missing value prints as
                    // null; e.g. networkOnLine with value "1" gives compass.env.networkOnLine='1';
                    builder.append("compass.env.")
                            .append(item).append("=").append("'")
                            .append(itemValue).append("'").append(";");
                    logBuilder.append("itemName=")
                            .append(item)
                            .append("-itemValue=")
                            .append(itemValue)
                            .append("-cost=")
                            .append(System.currentTimeMillis() - lastStart);
                    // Resetting lastStart makes each logged cost cover one item only.
                    lastStart = System.currentTimeMillis();
                }
                long cost = System.currentTimeMillis() - start;
                // Only walks slower than 10 ms in total are logged, together with a new Throwable.
                if (cost > 10) {
                    CustomLoggerUtil.commitLog("cmp_main_link", "get_init_env_values", new Throwable(), logBuilder.toString());
                }
            }
        }
        return builder;
    }

    public static StringBuilder getInitEnvJS() {
        StringBuilder builder = new StringBuilder();
        // E.g. one item yields
        // if(window.compass&&window.compass.env){compass.env.networkType='wifi';}
        builder.append("if(window.compass&&window.compass.env){")
                .append(getInitEnvValues())
                .append("}");
        return builder;
    }
}
