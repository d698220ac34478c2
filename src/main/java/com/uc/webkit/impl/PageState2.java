/*
 * Holds one page's history state, either created fresh from a url with a new pageId or restored
 * from a Bundle.
 */
package com.uc.webkit.impl;

import android.os.Bundle;
import android.text.TextUtils;

import java.util.concurrent.atomic.AtomicInteger;

public final class PageState2 {
    public static final AtomicInteger ID_SEQUENCE = new AtomicInteger(1);
    public byte[] opaque;
    public String url;
    public int bizMode;
    public String title;
    public String originalUrl;
    public boolean isPost;
    public float pageScale = 1.0f;
    public final int pageId;

    public PageState2(String url, int bizMode, boolean isPost) {
        this.url = url;
        this.originalUrl = this.url;
        this.isPost = isPost;
        this.bizMode = bizMode;

        StringBuilder id = new StringBuilder();
        id.append(this.isPost ? '1' : '0');
        id.append('@');
        id.append(TextUtils.isEmpty(this.url) ? String.valueOf(this.hashCode()) : this.url);
        id.append('@');
        id.append(ID_SEQUENCE.getAndIncrement());
        this.pageId = id.toString().hashCode();
    }

    /**
     * Opaque is skipped during cross-webview migration; a missing PageScale defaults to 1.0, and a
     * missing IsPost, PageId or BizMode defaults to 0.
     */
    public PageState2(Bundle bundle, boolean forCrossWebviewsHistoryItemMigration) {
        this.isPost = bundle.getInt("IsPost", 0) != 0;
        this.opaque =
                !forCrossWebviewsHistoryItemMigration ? bundle.getByteArray("Opaque") : null;
        this.originalUrl = bundle.getString("OriginalUrl");
        this.pageScale = bundle.getFloat("PageScale", 1.0f);
        this.title = bundle.getString("Title");
        this.url = bundle.getString("Url");
        this.pageId = bundle.getInt("PageId");
        this.bizMode = bundle.getInt("BizMode");
    }
}
