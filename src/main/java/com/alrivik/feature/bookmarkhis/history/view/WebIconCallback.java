/*
 * Receives a fetched site icon and posts an IconUpdater, carrying this callback, the target view,
 * the requested URL and the bitmap, through ThreadManager instead of touching the view inline.
 */
package com.alrivik.feature.bookmarkhis.history.view;

import android.graphics.Bitmap;

import com.ucweb.common.util.thread.ThreadManager;
import com.alrivik.services.webicon.WebIconFetcher;

class WebIconCallback implements WebIconFetcher.IconCallback {
    final HistoryExpandableAdapter adapter;

    WebIconCallback(HistoryExpandableAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onIconLoaded(String oldReqUrl, Bitmap iconBmp, Object iconView) {
        ThreadManager.post(2, new IconUpdater(this, iconView, oldReqUrl, iconBmp));
    }
}
