/*
 * Process-wide registry of CompassContainer instances, held weakly and keyed by the string form of
 * each container's hashCode. createContainer builds and registers a container, removeContainer
 * drops its entry, and clearContainerDataPrefetch walks the live entries to clear data on
 * containers whose URL starts with a page's path.
 */
package com.uc.compass.export.app;

import android.content.Context;
import android.text.TextUtils;

import com.uc.compass.app.CompassContainer;
import com.uc.compass.base.CommonUtil;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CompassContainerManager {
    /**
     * Weak values let a registered container be garbage collected; its entry stays until
     * removeContainer runs.
     */
    private Map<String, WeakReference<CompassContainer>> containers = new ConcurrentHashMap<>();

    private static final class Holder {
        private static final CompassContainerManager instance = new CompassContainerManager();
    }

    public static CompassContainerManager getInstance() {
        return Holder.instance;
    }

    /**
     * Clear containers' data by page url ignoring query
     *
     * @param pageUrl page url
     */
    public void clearContainerDataPrefetch(String pageUrl) {
        final String noQueryUrl = TextUtils.isEmpty(pageUrl) ? null : CommonUtil.getPathUrl(pageUrl);
        if (TextUtils.isEmpty(noQueryUrl)) {
            return;
        }
        for (Map.Entry<String, WeakReference<CompassContainer>> entry : containers.entrySet()) {
            WeakReference<CompassContainer> ref = (entry == null) ? null : entry.getValue();
            CompassContainer containerRef = (ref == null) ? null : ref.get();
            if (containerRef != null) {
                String url = containerRef.getUrl();
                // This is a plain prefix test: a path of /p matches /p?x=1 and also /page.
                if (url != null && url.startsWith(noQueryUrl)) {
                    containerRef.clearData();
                }
            }
        }
    }

    public CompassContainer createContainer(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        final CompassContainer newContainer = new CompassContainer(context, url);
        // The key is derived from hashCode, so removeContainer needs the same instance to find it.
        containers.put(String.valueOf(newContainer.hashCode()), new WeakReference<>(newContainer));
        return newContainer;
    }

    public void removeContainer(CompassContainer container) {
        // A null container gives an empty key, which is skipped, so null does nothing.
        String key = container != null ? String.valueOf(container.hashCode()) : "";
        if (!TextUtils.isEmpty(key)) {
            containers.remove(key);
        }
    }
}
