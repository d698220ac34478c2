/*
 * Holds two public string fields with no behavior, kept from shrinking by @Keep.
 */
package com.alrivik.feature.webwindow.error.bean;

import androidx.annotation.Keep;

@Keep
public class QueryItem {
    /**
     * 推荐使用的query
     */
    public String search_query;
    /**
     * 列表显示的query
     */
    public String show_query;

}
