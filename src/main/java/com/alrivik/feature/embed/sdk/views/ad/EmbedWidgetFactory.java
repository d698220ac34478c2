/*
 * Maps an ad scene to a widget factory and creates a new widget from it, or returns null when the
 * scene is not mapped.
 */
package com.alrivik.feature.embed.sdk.views.ad;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.feature.embed.webbiz.SearchEmbedAdManager;

import embed.ad.AdWidgetFactory;
import embed.ad.DefaultAdWidgetFactory;
import cms.PelreTo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EmbedWidgetFactory {
    @Nullable
    private static Map<String, AdWidgetFactory> widgetCache;

    @Nullable
    public static BaseEmbedAdWidget createWidget(@NonNull Context context, @NonNull String scene) {
        // The cache is built once, on the first call. Mid-page slot ids map to one shared
        // DefaultAdWidgetFactory only if the config flag equals 1 at that time. Later flag changes
        // therefore have no effect, and with the flag off every scene yields null.
        if (widgetCache == null) {
            widgetCache = new HashMap<>();
            DefaultAdWidgetFactory defaultAdWidgetFactory = new DefaultAdWidgetFactory();
            if (1 == PelreTo.getIntValue("noah_search_mid_ad_enable", 0)) {
                List<String> midPageSlotIds = SearchEmbedAdManager.getMidPageSlotIds();
                for (String slotId : midPageSlotIds) {
                    widgetCache.put(slotId, defaultAdWidgetFactory);
                }
            }
        }
        AdWidgetFactory adWidgetFactory = widgetCache.get(scene);
        return adWidgetFactory != null ? adWidgetFactory.createWidget(context) : null;
    }
}
