/*
 * Holds shortcut widget data as a list of items, each a set of string fields with plain getters
 * and setters. The accessors use the field names as written, underscores included. Every value,
 * including the times and the version, stays a string and is not parsed here.
 */
package com.alrivik.feature.appwidget;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class AppWidgetShortcutDataBean {
    /**
     * Null until setItems is called; getItems returns the stored list itself, not a copy.
     */
    private List<AppWidgetShortcutItemsBean> items;

    public List<AppWidgetShortcutItemsBean> getItems() {
        return items;
    }

    public void setItems(List<AppWidgetShortcutItemsBean> items) {
        this.items = items;
    }

    @Keep
    public static class AppWidgetShortcutItemsBean {
        /**
         * Nine string fields declared together. None has a default, so each getter returns null
         * until its setter runs.
         */
        private String deeplink, icon, icon_type, mid, red_dot_end_time, red_dot_start_time, red_dot_version, title, url;

        public String getDeeplink() {
            return deeplink;
        }

        public String getIcon() {
            return icon;
        }

        public String getIcon_type() {
            return icon_type;
        }

        public String getMid() {
            return mid;
        }

        public String getRed_dot_end_time() {
            return red_dot_end_time;
        }

        public String getRed_dot_start_time() {
            return red_dot_start_time;
        }

        public String getRed_dot_version() {
            return red_dot_version;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        public void setDeeplink(String deeplink) {
            this.deeplink = deeplink;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setIcon_type(String icon_type) {
            this.icon_type = icon_type;
        }

        public void setMid(String mid) {
            this.mid = mid;
        }

        public void setRed_dot_end_time(String red_dot_end_time) {
            this.red_dot_end_time = red_dot_end_time;
        }

        public void setRed_dot_start_time(String red_dot_start_time) {
            this.red_dot_start_time = red_dot_start_time;
        }

        public void setRed_dot_version(String red_dot_version) {
            this.red_dot_version = red_dot_version;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
