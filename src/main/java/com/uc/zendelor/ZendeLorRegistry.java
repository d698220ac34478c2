/*
 * Keeps a process-wide map from embed type strings to factories, and a second map from types to
 * their EmbedType. The adapter asks createView for a new view for each element, and the manager
 * asks for comma-joined type lists for each EmbedType. Both maps are concurrent, so registering
 * and reading may happen on different threads; list order follows the map and is not fixed.
 */
package com.uc.zendelor;

import android.text.TextUtils;

import com.uc.webview.export.WebView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ZendeLorRegistry {

    private final Map<String, ZendeLorFactory> factories = new ConcurrentHashMap<>();
    /**
     * Its keys are always a subset of the factories keys, because register adds the factory first
     * and no factory is ever removed.
     */
    private final Map<String, EmbedType> embedTypes = new ConcurrentHashMap<>();

    private ZendeLorRegistry() {}

    private static class RegistryHolder {
        static final ZendeLorRegistry instance = new ZendeLorRegistry();
    }

    public static ZendeLorRegistry getInstance() {
        return RegistryHolder.instance;
    }

    /**
     * Returns null for a null WebView or an unregistered type; otherwise it returns whatever the
     * factory gives, which may itself be null.
     */
    protected BaseZendeLor createView(String type, WebView webView) {
        if (webView == null) {
            return null;
        }

        ZendeLorFactory factory = factories.get(type);
        if (factory != null) {
            return factory.createView(webView);
        }
        return null;
    }

    /**
     * Joins every DIG_IN type with commas and no trailing separator; for example, types a and b
     * give "a,b" in map order, and no DIG_IN types give an empty string.
     */
    public String getDigInIds() {
        final StringBuilder stringBuilder = new StringBuilder();
        for (Iterator<String> iterator = factories.keySet().iterator(); iterator.hasNext(); ) {
            String id = iterator.next();
            EmbedType embedType = embedTypes.get(id);
            if (embedType == EmbedType.DIG_IN) {
                if (stringBuilder.length() > 0) {
                    stringBuilder.append(",");
                }
                stringBuilder.append(id);
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Same join as getDigInIds, but for TOP types.
     */
    public String getTopIds() {
        final StringBuilder stringBuilder = new StringBuilder();
        for (Iterator<String> iterator = factories.keySet().iterator(); iterator.hasNext(); ) {
            String id = iterator.next();
            EmbedType embedType = embedTypes.get(id);
            if (embedType == EmbedType.TOP) {
                if (stringBuilder.length() > 0) {
                    stringBuilder.append(",");
                }
                stringBuilder.append(id);
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Returns a new list of all registered types regardless of EmbedType; changing the list does
     * not change the registry.
     */
    public List<String> getAllIds() {
        final List<String> ids = new ArrayList<>();
        for (String id : factories.keySet()) {
            ids.add(id);
        }
        return ids;
    }

    public void register(String type, ZendeLorFactory factory, EmbedType embedType) {
        // Null or empty type, or a null factory, is ignored. A null embedType still registers the
        // type, so that type appears in neither id list.
        if (factory == null || TextUtils.isEmpty(type) || TextUtils.isEmpty(type)) {
            return;
        }
        // Registering a type again replaces its factory, and a null embedType also clears any
        // earlier EmbedType for that type.
        factories.put(type, factory);
        if (embedType != null) {
            embedTypes.put(type, embedType);
        } else {
            embedTypes.remove(type);
        }
    }
}
