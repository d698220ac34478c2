/*
 * Holds one page of a back-forward cache: a PageState2 record with URL, original URL, title,
 * priority, saved state and snapshot, plus an optional live AwContents. Both constructors run
 * fixSpecialHomePage, so isSpecialHome follows entryData.originalUrl, and both set state.value to
 * 0; markStale and tryRestore change it later. syncEntry copies live values into entryData, so
 * getUrl, getTitle and getSessionUrl can fall back to stored data once isContentsGone is true.
 * release sets entryData to null, so any later call that reads entryData throws
 * NullPointerException.
 */
package com.uc.webkit.impl;

import com.uc.aosp.android.webkit.b0_2;

import org.chromium.android_webview.AwContents;
import org.chromium.android_webview.x1_2;
import org.chromium.base.ThreadUtils;
import org.chromium.base.global_settings.e_2;
import org.chromium.base.Log;
import org.chromium.content_public.browser.NavigationEntry;
import org.chromium.content_public.browser.o_2;
import org.chromium.stats.BfCacheWStats;
import org.chromium.url.GURL;

public final class BackForwardEntry {

    public int viewHeight;
    public int viewWidth;
    public int pendingRestoreIndex;

    /**
     * Recomputed by fixSpecialHomePage; when true, getUrl and getSessionUrl return the fixed home
     * string and syncEntry leaves URL, title and navigationHistory alone.
     */
    public boolean isSpecialHome = false;

    /**
     * EntryCache.evict skips entries with this set; tryRestore clears it.
     */
    public boolean pendingInvalidate = false;

    public o_2 navigationHistory = null;

    public int lastScrollX = 0;

    public int mark = 0;

    public AwContents savedContents = null;

    /**
     * Set by initWorkerCount, which stores 1 in place of a zero result.
     */
    public int maxWorkers = 1;

    /**
     * Values used here: 0 after construction or eviction, 2 from markStale, and 1, which
     * tryRestore turns back into 0; markStale leaves 3 untouched.
     */
    public final ShortHolder state = new ShortHolder();

    public PageState2 entryData;
    public AwContents contents;
    public boolean frozen = false;
    public boolean isDestroyed = false;

    /**
     * fixSpecialHomePage must run after entryData is built because it reads originalUrl.
     */
    public BackForwardEntry(AwContents contents, String originalUrl, boolean restorable, int priority) {
        entryData = new PageState2(originalUrl, priority, restorable);
        this.contents = contents;
        applyPriority();
        fixSpecialHomePage();
        state.value = 0;
    }

    /**
     * Sets state to 2 only when the contents are live, the client is null or equals contents.d(),
     * and state is not already 3.
     */
    public final void markStale(x1_2 client) {
        if (isContentsGone()) {
            return;
        }

        if (client != null && contents.d() != client) {
            return;
        }

        if (state.value == 3) {
            return;
        }

        state.value = 2;
    }

    /**
     * Returns 0 when contents are gone and never less than 0; getContentHeight below uses 1 as its
     * floor instead.
     */
    public final int getContentWidth() {
        return isContentsGone() ? 0 : Math.max(contents.O().a(), 0);
    }

    public final int getContentHeight() {
        return isContentsGone() ? 1 : Math.max(contents.O().c(), 1);
    }

    /**
     * Falls back from the stored original URL to contents.R() when that is null or empty, then to
     * an empty string, so the result is never null.
     */
    public final String getUrl() {
        if (isSpecialHome) {
            return "ext:lp:home";
        }

        String url = entryData.originalUrl;

        if (url == null || url.isEmpty()) {
            url = contents != null ? contents.R() : null;
        }
        if (url == null) {
            url = new String("");
        }
        return url;
    }

    /**
     * Most methods here return early or fall back to stored data when this is true.
     */
    public final boolean isContentsGone() {
        return contents == null || contents.c(0);
    }

    public final void syncEntry() {
        if (contents == null)
            return;
        // URL and title are not copied for the home entry, or when a0() returns null.
        if (!isSpecialHome && contents.a0() != null) {
            String url = contents.a0().e();
            String originalUrl = contents.R();

            String title = contents.Z();

            boolean restorable = entryData.restorable;

            entryData.url = url;
            // A null original URL from the contents keeps the stored value.
            if (originalUrl != null) {
                entryData.originalUrl = originalUrl;
            }
            entryData.title = title;
            entryData.restorable = restorable;
            // Rechecks the home marker because originalUrl may just have changed.
            fixSpecialHomePage();
        }
        // Saved state is copied even for the home entry and even when a0() is null.
        entryData.savedState = contents.Q();
        if (!isSpecialHome) {
            this.navigationHistory = contents.P();
        }
    }

    /**
     * Does nothing once contents are gone; otherwise throws RuntimeException unless the client is
     * a ContentsClientWrapper.
     */
    public final void setRestorable() {
        if (isContentsGone()) {
            return;
        }
        x1_2 client = contents.d();
        if (!(client instanceof ContentsClientWrapper)) {
            throw new RuntimeException();
        }
        ContentsClientWrapper contentsClient = (ContentsClientWrapper) client;
        contentsClient.mDetached = true;
    }

    /**
     * Unlike getUrl, this returns null when both the stored and the live title are missing or
     * contents are null.
     */
    public final String getTitle() {
        String title = entryData.title;
        if (title == null || title.isEmpty()) {
            title = contents != null ? contents.Z() : null;
        }
        return title;
    }

    public final void applyPriority() {
        if (contents != null) {
            contents.h(entryData.priority);
        }
    }

    /**
     * The log line shows the old flag, before it is recomputed; the home entry's stored title is
     * replaced with a fixed string.
     */
    public final void fixSpecialHomePage() {

        if (isSpecialHome) {
            Log.i("bfcache", "updateForSpecialHomePage, this=" + this + ", OriginalUrl: "
                    + entryData.originalUrl);
        }

        isSpecialHome = ("ext:lp:home".equals(entryData.originalUrl));

        if (isSpecialHome) {
            entryData.title = "ext:uc:home";
        }
    }

    /**
     * Throws RuntimeException when there are no contents.
     */
    public final void initWorkerCount() {
        if (contents == null) {
            throw new RuntimeException();
        }

        contents.O().a();

        maxWorkers = contents.O().c();
        if (maxWorkers == 0) {
            maxWorkers = 1;
        }
    }

    /**
     * Prefers the live a0() URL, then entryData.url, then an empty string; when contents are gone
     * it returns entryData.url directly, which may be null.
     */
    public final String getSessionUrl() {
        if (isSpecialHome) {
            return "ext:lp:home";
        }
        if (isContentsGone()) {
            return entryData.url;
        }
        GURL url = contents.a0();

        String str = url == null ? null : url.e();

        if (str == null || str.isEmpty()) {
            str = entryData.url;
        }

        if (str == null) {
            str = new String("");
        }
        return str;
    }

    /**
     * Calls u() on the contents at most once, since contents is nulled right after.
     */
    public final void release() {
        entryData.url = null;
        entryData.originalUrl = null;
        entryData.title = null;
        entryData.savedState = null;
        entryData.priority = 0;
        entryData = null;
        this.navigationHistory = null;

        if (contents != null) {
            contents.u();
            contents = null;
        }
        this.savedContents = null;
    }

    /**
     * Builds an entry without contents from stored data, so applyPriority is not called.
     */
    public BackForwardEntry(PageState2 data) {
        entryData = data;
        fixSpecialHomePage();
        state.value = 0;
    }

    /**
     * Succeeds when contents.t() is at most e_2.J(): with a limit of 4, a count of 4 succeeds and
     * 5 fails. setRestorable runs either way, and the view size and snapshot are recorded before
     * the result is returned.
     */
    public final boolean tryRestore(b0_2 viewSize) {
        if (isContentsGone()) {
            return false;
        }

        int maxCount = e_2.J();
        int currentCount = contents.t();
        Log.i("bfcache", "count workers, currentWorkerCount=" + currentCount
                + ", maxWorkerCount=" + maxCount);

        boolean succeed = currentCount <= maxCount;

        setRestorable();

        if (succeed) {
            // Shutdown is posted to the thread from ThreadUtils.getUiThreadHandler() instead of running inline.
            contents.f1();
            ContentsShutdownRunnable task = new ContentsShutdownRunnable(this);
            ThreadUtils.getUiThreadHandler().post(task);
        }

        // Only state 1 is reset; other values are kept.
        if (1 == state.value) {
            this.state.value = 0;
        }

        pendingInvalidate = false;

        viewWidth = viewSize.getWidth();
        viewHeight = viewSize.getHeight();

        // Checked again because f1() may have run above.
        if (!isContentsGone()) {
            entryData.snapshot = contents.T();
        }
        if (!succeed) {
            // Report that the worker limit prevented the restore.
            BfCacheWStats bfcache = new BfCacheWStats();
            // The current count is stored in cacheCount and the limit in missCount, with the host
            // taken from getSessionUrl.
            bfcache.cacheCount = currentCount;
            bfcache.missCount = maxCount;
            bfcache.host = new GURL(getSessionUrl()).a();
            bfcache.commitAndReset();
        }
        return succeed;
    }

    /**
     * The entry's first URL comes from getSessionUrl and its second from getUrl, with getTitle as
     * the title.
     */
    public final NavigationEntry createNavigationEntry(int index) {
        String url = getSessionUrl();

        GURL gurlX = new GURL(url);

        String str_a = getUrl();
        GURL gurla = new GURL(str_a);

        String str_b = getUrl();

        GURL gurlb = new GURL(str_b);

        String r = savedContents != null ? savedContents.R() : "";

        GURL gurl_r = new GURL(r);

        String title = getTitle();

        return new NavigationEntry(gurlX, gurlb, title, null,
                false);

    }

    /**
     * Passes new and old sizes to contents.b only when they differ; nothing is stored when
     * contents are gone.
     */
    public final void onSizeChanged(int w, int h) {
        if (isContentsGone()) {
            return;
        }

        if (viewHeight != h || viewWidth != w) {
            contents.b(w, h, viewWidth, viewHeight);
        }
        viewHeight = h;
        viewWidth = w;
    }

}
