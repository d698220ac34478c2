/*
 * Supplies the built-in navigation entries. It loads title, URL and icon string arrays from
 * resources and picks the overseas or domestic set by build flavor. Each array is cached in a
 * static field on first use. createDefaults turns the arrays into a NavigationData of type-0
 * items, and isDefaultUrl checks a URL against the same URL list.
 */
package com.alrivik.feature.navigation.model;

import android.text.TextUtils;

import app.context2.AppContextHolder;
import com.bririlin.browser.R;
import app.region.BuildFlavor;

public class NavigationDefaults {

    /**
     * Each array is loaded on first use and then kept, so the flavor is read only once per
     * process. The three arrays are used in parallel, by position.
     */
    private static String[] urls;
    private static String[] titles;
    private static String[] icons;

    /**
     * This array may be shorter than titles, so createDefaults checks its length before reading an
     * icon.
     */
    static String[] getDefaultIcons() {
        if (icons == null) {
            icons = AppContextHolder.getResources().getStringArray(BuildFlavor.isOverseas() ? R.array.hardcode_navigation_icons_en : R.array.hardcode_navigation_icons_cn);
        }
        return icons;
    }

    /**
     * Compares the URL case-insensitively against each whole entry. A null or empty url returns
     * false without loading the array.
     */
    public static boolean isDefaultUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (urls == null) {
            urls = AppContextHolder.getResources().getStringArray(BuildFlavor.isOverseas() ? R.array.hardcode_navigation_urls_en : R.array.hardcode_navigation_urls_cn);
        }
        for (String defaultUrl : urls) {
            if (defaultUrl.equalsIgnoreCase(url)) {
                return true;
            }
        }
        return false;
    }

    public static NavigationData createDefaults() {
        // Each item takes the current value and then increments it, which gives the items
        // consecutive widget ids. For example, a start of 1000 with three titles gives ids 1000,
        // 1001 and 1002.
        long time = System.currentTimeMillis();
        NavigationData data = new NavigationData();
        for (int i = 0; ; i++) {
            if (titles == null) {
                titles = AppContextHolder.getResources().getStringArray(BuildFlavor.isOverseas() ? R.array.hardcode_navigation_titles_en : R.array.hardcode_navigation_titles_cn);
            }
            // The titles array sets the number of items. urls is read at the same index, so it
            // must hold at least as many entries as titles.
            if (i >= titles.length) {
                break;
            }

            NavigationItem item = new NavigationItem();
            if (titles == null) {
                titles = AppContextHolder.getResources().getStringArray(BuildFlavor.isOverseas() ? R.array.hardcode_navigation_titles_en : R.array.hardcode_navigation_titles_cn);
            }
            item.setTitle(titles[i]);

            if (urls == null) {
                urls = AppContextHolder.getResources().getStringArray(BuildFlavor.isOverseas() ? R.array.hardcode_navigation_urls_en : R.array.hardcode_navigation_urls_cn);
            }
            item.setUrl(urls[i]);

            // The icon is set only when the array reaches this index and the entry is non-empty.
            // Otherwise the item keeps its default icon.
            if (getDefaultIcons().length > i && !TextUtils.isEmpty(getDefaultIcons()[i])) {
                item.setIcon(getDefaultIcons()[i]);
            }
            item.setWidgetId(time++);
            item.setType(0);
            data.getItems().add(item);
        }
        return data;
    }
}
