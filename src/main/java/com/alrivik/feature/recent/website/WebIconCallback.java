/*
 * Receives a web icon result for one adapter row and posts an IconApplyTask with
 * ThreadManager.post(2, ...). The url captured at construction travels along, so the task can drop
 * icons reported for another url.
 */
package com.alrivik.feature.recent.website;

import android.graphics.Bitmap;

import com.alrivik.services.webicon.WebIconFetcher;
import com.ucweb.common.util.thread.ThreadManager;

class WebIconCallback implements WebIconFetcher.IconCallback {

    final RecentWebsiteAdapter adapter;

    final String url;

    WebIconCallback(
            final RecentWebsiteAdapter adapter,
            final String url) {
        this.adapter = adapter;
        this.url = url;
    }

    @Override
    public void onIconLoaded(final String requestUrl, final Bitmap icon, final Object target) {
        ThreadManager.post(
                2,
                new IconApplyTask(this, target, requestUrl, this.url, icon)
        );
    }

}
