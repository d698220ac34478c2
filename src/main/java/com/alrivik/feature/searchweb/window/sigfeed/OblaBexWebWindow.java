package com.alrivik.feature.searchweb.window.sigfeed;

import android.content.Context;

import com.alrivik.feature.searchweb.window.SearchWebPresenter;
import com.alrivik.feature.searchweb.window.suggest.SGIWebWindow;

/**
 * The feed (sig feed) search window: an SGI window that feed pages open and that the feed
 * controller keeps in sync with the page's visited history.
 */
public class OblaBexWebWindow extends SGIWebWindow {

    public OblaBexWebWindow(Context context, SearchWebPresenter presenter, int from) {
        this(context, presenter, from, null, false);
    }

    public OblaBexWebWindow(Context context, SearchWebPresenter presenter, int from, String firstUrl, boolean isPreRender) {
        super(context, presenter, from, firstUrl, isPreRender);
        setWindowNickName("OblaBexWebWindow");
    }

    /** The page moved to another url inside the feed window: the page url and address bar follow it. */
    public void onUrlUpdated(String url) {
        updatePageUrl(url);
    }
}
