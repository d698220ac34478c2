package com.uc.webkit.impl;

import android.graphics.Bitmap;

import com.uc.webkit.NavigationDelegate;
import com.uc.webview.J.N;

import org.chromium.android_webview.AwContents;
import org.chromium.base.annotations.CalledByNative;
import org.chromium.content_public.browser.NavigationEntry;
import org.chromium.url.GURL;

/**
 * Native-facing bridge to a NavigationController; every delegate passed in must be a
 * NavigationController or the callbacks throw ClassCastException.
 */
public class AwWebViewNavigationControllerClient {
    private NavigationDelegate delegate = null;
    /**
     * Shared counter, so each instance gets a distinct id; it is not synchronized.
     */
    private static long nextId = 0;
    private long nativePtr = 0;

    public AwWebViewNavigationControllerClient(NavigationDelegate delegate) {
        // A null delegate is rejected at once, since every native callback dereferences it.
        if (delegate == null) {
            throw new RuntimeException();
        }
        this.delegate = delegate;
        nextId += 1;
        long nativeInstance;
        // A failed native link is retried once.
        try {
            nativeInstance = N.Mkii9dwF(this, nextId);
        } catch (UnsatisfiedLinkError e) {
            nativeInstance = N.Mkii9dwF(this, nextId);
        }
        nativePtr = nativeInstance;
    }

    /**
     * Clears the delegate before tearing down the native side; callbacks arriving afterwards would
     * hit a null delegate. nativePtr is left unchanged.
     */
    public final void release() {
        delegate = null;
        if (nativePtr != 0) {
            long my = nativePtr;
            try {
                N.MDzOIDc2(my, this);
            } catch (UnsatisfiedLinkError e) {
                N.MDzOIDc2(my, this);
            }
        }
    }

    @CalledByNative
    public int getIndexOfActiveContents() {
        NavigationController navigationController = (NavigationController) this.delegate;
        if (navigationController.destroyed) {
            return -1;
        }
        int currentIndex = navigationController.list.getCurrentIndex();
        // An active contents counts as one extra entry ahead of the list, e.g. current index 2
        // becomes 3.
        return navigationController.activeContents != null ? currentIndex + 1 : currentIndex;
    }

    @CalledByNative
    public int getTotalEntryCount() {
        NavigationController navigationController = (NavigationController) this.delegate;
        return navigationController.destroyed ? 0 : navigationController.list.getSize();
    }

    @CalledByNative
    public void onInternalEntryIndexChanged(NavigationEntry entry) {
        NavigationController navigationController = (NavigationController) delegate;
        // Inserts at the current index instead of appending, replacing the entry in place of a new
        // history step.
        navigationController.insertEntry(
                new NavigationEntryAdapter(entry), navigationController.list.getCurrentIndex());
    }

    @CalledByNative
    public void onNewInternalEntryCreated(NavigationEntry entry) {
        NavigationController navigationController = (NavigationController) delegate;
        navigationController.appendEntry(new NavigationEntryAdapter(entry));
        // A new entry drops any forward history, as in ordinary browser navigation.
        navigationController.list.trimForwardEntries();
    }

    @CalledByNative
    public boolean canGoBack() {
        NavigationController navigationController = (NavigationController) delegate;
        if (navigationController.destroyed) {
            return false;
        }
        NavigationEntryList list = navigationController.list;
        // -1 means an empty list, so there is nothing to go back to.
        int currentIndex = list.index;
        if (currentIndex == -1) {
            return false;
        }
        // At the first entry, going back depends on the entry's own history.
        if (currentIndex <= 0) {
            HistoryEntry first = list.getEntry(0);
            if (first.isDestroyed() || !first.contents.canGoBack()) {
                return false;
            }
        }
        return true;
    }

    @CalledByNative
    public boolean canGoForward() {
        NavigationController navigationController = (NavigationController) delegate;
        if (navigationController.destroyed) {
            return false;
        }
        NavigationEntryList list = navigationController.list;
        if (list.index == -1) {
            return false;
        }
        // If the current index is before the last entry, a forward step exists in the list itself.
        int lastIndex = list.entries.size() - 1;
        if (list.index < lastIndex) {
            return true;
        }
        // At the last entry, going forward depends on the entry's own history.
        HistoryEntry last = list.getEntry(lastIndex);
        return !last.isDestroyed() && last.contents.canGoForward();
    }

    @CalledByNative
    public boolean canGoBackOrForward(int indexBy) {
        return ((NavigationController) delegate).canGoBackOrForward(indexBy);
    }

    @CalledByNative
    public void onGoBackOrForward(int indexBy) {
        ((NavigationController) delegate).goBackOrForward(indexBy);
    }

    @CalledByNative
    public void onGoBack() {
        ((NavigationController) delegate).goBack();
    }

    @CalledByNative
    public void onGoForward() {
        ((NavigationController) delegate).goForward();
    }

    @CalledByNative
    public int getBackForwardListIndex() {
        NavigationController navigationController = (NavigationController) delegate;
        return navigationController.destroyed ? -1 : navigationController.list.getCurrentIndex();
    }

    @CalledByNative
    public int getBackForwardListLength() {
        NavigationController navigationController = (NavigationController) delegate;
        return navigationController.destroyed ? 0 : navigationController.list.getSize();
    }

    @CalledByNative
    private static NavigationEntry createNavigationEntry(int index, GURL url, GURL originalUrl, GURL virtualUrl, GURL baseUrl, String title, Bitmap favicon, int transitionType, long timestamp, boolean isDataUrl) {
        return new NavigationEntry(url, virtualUrl, title, favicon, isDataUrl);
    }

    public final void attachContents(AwContents awContents) {
        // Does nothing if no native instance was created.
        if (nativePtr != 0) {
            awContents.O().a(nativePtr);
        }
    }
}
