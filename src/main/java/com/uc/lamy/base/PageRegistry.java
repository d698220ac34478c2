/*
 * Maps page-type strings to factories and builds pages from them. The table is filled once in the
 * static initializer with four types and is only read afterwards. createPage looks up the type and
 * returns null for an unknown type rather than throwing.
 */
package com.uc.lamy.base;

import android.content.Context;
import android.os.Bundle;

import java.util.HashMap;

public class PageRegistry {
    interface PageFactory {
        BaseLamyPage createPage(Context context, Bundle bundle, BaseLamyPage.PageListener listener);
    }

    private static final HashMap<String, PageFactory> pageFactories;

    public static final int NONE = 0;

    static {
        pageFactories = new HashMap<>();
        pageFactories.put("page_selector", new SelectorPageFactory());
        pageFactories.put("page_gallery", new PreViewPageFactory());
        pageFactories.put("page_edit", new FilterEditPageFactory());
        pageFactories.put("page_video_preview", new VideoPreViewPageFactory());
    }

    /**
     * A null pageType also gives null, since HashMap accepts a null key and finds no entry for it.
     */
    public static BaseLamyPage createPage(Context context, String pageType, Bundle bundle, BaseLamyPage.PageListener listener) {
        PageFactory pageFactory = pageFactories.get(pageType);
        return pageFactory != null ? pageFactory.createPage(context, bundle, listener) : null;
    }
}
