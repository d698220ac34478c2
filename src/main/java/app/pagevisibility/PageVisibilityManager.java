/*
 * Keeps one process-wide registry that maps a page name string to that page's listeners, and
 * forwards visibility changes to them. Callers register through addListener or subscribe, then
 * call dispatchVisibility or onPageShown with a SubscriberPage. Only its getPageName() value is
 * used as the key, so page objects with equal names share listeners. Dispatches for one name are
 * throttled: a call within 300 ms of the last accepted one for that name is dropped before any
 * listener runs.
 */
package app.pagevisibility;

import android.text.TextUtils;

import com.alrivik.base.homepagevisibility.SubscriberPage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PageVisibilityManager {
    /**
     * Listeners per page name, in registration order; a listener added twice is kept twice and
     * called twice.
     */
    private final Map<String, List<VisibilityListener>> listeners = new HashMap<String, List<VisibilityListener>>();
    /**
     * Time of the last accepted dispatch per page name; dropped calls do not update it, so the
     * window counts from the last delivery.
     */
    private final Map<String, Long> lastDispatchTimes = new HashMap<String, Long>();

    /**
     * The instance is created when this holder class is first loaded, which happens on the first
     * getInstance() call.
     */
    private static class InstanceHolder {
        private static final PageVisibilityManager instance = new PageVisibilityManager();

        static PageVisibilityManager get() {
            return InstanceHolder.instance;
        }
    }

    public static PageVisibilityManager getInstance() {
        return InstanceHolder.get();
    }

    private PageVisibilityManager() {
    }

    public void dispatchVisibility(SubscriberPage pageName, boolean visible, boolean uiAnimating) {
        if (pageName == null || TextUtils.isEmpty(pageName.getPageName())) {
            return;
        }
        // Example: with no stored time the gap is now minus 0, so the first call passes; a second
        // call 200 ms later gives 200 <= 300 and is dropped, while one 301 ms later passes.
        long now = System.currentTimeMillis();
        // Ignore repeated dispatches for the same page within 300 ms.
        if (now - (this.lastDispatchTimes.get(pageName.getPageName()) == null ? 0 : this.lastDispatchTimes.get(pageName.getPageName())) <= 300L) {
            return;
        }
        // The time is stored before the listener lookup, so a page with no listeners is still
        // throttled.
        this.lastDispatchTimes.put(pageName.getPageName(), now);
        if (pageName.getPageName() == null) {
            return;
        }
        pageName.getPageName();
        List<VisibilityListener> list = this.listeners.get(pageName.getPageName());
        if (list == null) {
            return;
        }
        for (VisibilityListener visibilityListener : list) {
            visibilityListener.onVisibilityChanged(visible, uiAnimating);
        }
    }

    /**
     * Null pages or names are ignored; the list for a name is created on first use and kept from
     * then on.
     */
    public void addListener(SubscriberPage pageName, VisibilityListener listener) {
        if (pageName != null && pageName.getPageName() != null) {
            List<VisibilityListener> pageListeners = this.listeners.get(pageName.getPageName());
            if (pageListeners == null) {
                pageListeners = new ArrayList<VisibilityListener>();
                this.listeners.put(pageName.getPageName(), pageListeners);
            }
            pageListeners.add(listener);
        }
    }

    public void removeListener(SubscriberPage pageName, VisibilityListener listener) {
        if (pageName == null || pageName.getPageName() == null) {
            return;
        }
        List<VisibilityListener> pageListeners = this.listeners.get(pageName.getPageName());
        if (pageListeners != null) {
            // List.remove drops only the first matching entry, and an emptied list stays in the
            // map.
            pageListeners.remove(listener);
        }
    }

    /** Same as {@link #addListener}: LowActivityController subscribes its page listeners so. */
    public void subscribe(SubscriberPage pageName, VisibilityListener listener) {
        addListener(pageName, listener);
    }

    /** Same as {@link #removeListener}. */
    public void unsubscribe(SubscriberPage pageName, VisibilityListener listener) {
        removeListener(pageName, listener);
    }

    /**
     * Same as {@link #dispatchVisibility}: the page became visible; the two flags reach the listeners
     * as their (isFirstVisibility, isForegroundChange).
     */
    public void onPageShown(SubscriberPage pageName, boolean isFirstVisibility, boolean isForegroundChange) {
        // The first flag arrives at listeners as visible and the second as uiAnimating, under the
        // same 300 ms throttle.
        dispatchVisibility(pageName, isFirstVisibility, isForegroundChange);
    }
}
