/*
 * Keeps a process-wide registry of JavaScript listener pairs and an optional interceptor, all held
 * by weak references so that registration does not keep them alive. register and unregister locate
 * an existing entry through findEntry, which matches on listener identity, a shared positive
 * dispatcher id, or interceptor identity, and then either update or drop it. getListener looks up
 * an entry by dispatcher id, prunes entries whose two listeners were both collected, and wraps the
 * live objects in a CompositeListener. That wrapper sends events to both listeners and routes
 * requests through the interceptor, then the first listener, then the second, stopping at the
 * first that reports handled.
 */
package app.obdalin;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONObject;

import app.jssdk.ResultCallback;

public class JsDispatcherHub
{
    /**
     * Lock-free queue whose weakly consistent iterators tolerate adds and removals during the
     * scans below.
     */
    private final ConcurrentLinkedQueue<WeakEntry> listeners;
    
    JsDispatcherHub(JsConstants constants) {
        this.listeners = new ConcurrentLinkedQueue<>();
    }
    
    // An entry matches when one of its listeners is the same object or has the same positive
    // dispatcher id as the given one, or when its interceptor is the same object.
    private WeakEntry findEntry(JsListener left, JsListener right, JsInterceptor callback) {
        for (final WeakEntry weakEntry : this.listeners) {
            JsListener candidate = null;
            JsListener firstListener;
            if (weakEntry.first != null) {
                firstListener = weakEntry.first.get();
            }
            else {
                firstListener = null;
            }
            JsListener secondListener;
            if (weakEntry.second != null) {
                secondListener = weakEntry.second.get();
            }
            else {
                secondListener = null;
            }
            JsInterceptor interceptor;
            if (weakEntry.callback != null) {
                interceptor = weakEntry.callback.get();
            }
            else {
                interceptor = null;
            }
            boolean firstMatches = true;
            // A left listener matches the stored first by identity, or by equal dispatcher ids
            // when the stored id is above zero; a null on either side never matches.
            if (left == null || firstListener == null || (firstListener != left && ((candidate = firstListener).getJSDispatcherID() <= 0 || candidate.getJSDispatcherID() != left.getJSDispatcherID()))) {
                firstMatches = false;
            }
            boolean matches = firstMatches;
            if (!firstMatches) {
                // The second listener is tried with the same rule only when the first did not
                // match.
                if (right != null && secondListener != null) {
                    JsListener matchedSecond;
                    if (secondListener == right) {
                        matchedSecond = secondListener;
                    }
                    else if ((matchedSecond = secondListener).getJSDispatcherID() <= 0 || secondListener.getJSDispatcherID() != right.getJSDispatcherID()) {
                        matchedSecond = null;
                    }
                    matches = (matchedSecond != null);
                }
                else {
                    matches = false;
                }
            }
            // Interceptor identity alone is enough; a null callback never matches this way, so two
            // nulls do not pair up.
            if (matches || (callback != null && callback == interceptor)) {
                return weakEntry;
            }
        }
        return null;
    }
    
    public static JsDispatcherHub getInstance() {
        return JsDispatcherHubHolder.getInstance();
    }
    
    public void register(JsListener left, JsListener right, JsInterceptor callback) {
        // With no matching entry a new one is appended; otherwise all three references of the
        // found entry are replaced, so a null argument clears that slot.
        final WeakEntry entry = findEntry(left, right, callback);
        if (entry == null) {
            this.listeners.add(new WeakEntry(new WeakReference<JsListener>(left), new WeakReference<JsListener>(right), new WeakReference<JsInterceptor>(callback)));
        }
        else {
            entry.first = new WeakReference<JsListener>(left);
            entry.second = new WeakReference<JsListener>(right);
            entry.callback = new WeakReference<JsInterceptor>(callback);
        }
    }
    
    public CompositeListener getListener(final int dispatcherId) {
        // Only positive ids are looked up, in line with findEntry, where ids of zero or below
        // never pair listeners.
        if (dispatcherId <= 0) {
            return null;
        }
        List<WeakEntry> list = null;
        CompositeListener result = null;

        for (final WeakEntry weakEntry : this.listeners) {
            JsListener firstListener;
            if (weakEntry.first != null) {
                firstListener = weakEntry.first.get();
            }
            else {
                firstListener = null;
            }
            JsListener secondListener;
            if (weakEntry.second != null) {
                secondListener = weakEntry.second.get();
            }
            else {
                secondListener = null;
            }
            // Entries whose listeners have both been collected are dropped.
            if (firstListener == null && secondListener == null) {
                if (list == null) {
                    list = new ArrayList<WeakEntry>();
                }
                list.add(weakEntry);
            }
            // The scan stops at the first hit, so pruning covers only dead entries visited before
            // it; the wrapper keeps both listeners in their stored order whichever one matched.
            if ((secondListener != null && secondListener.getJSDispatcherID() == dispatcherId) || (firstListener != null && firstListener.getJSDispatcherID() == dispatcherId)) {
                result = new CompositeListener(firstListener, secondListener, weakEntry.callback.get());
                break;
            }
        }
        if (list != null) {
            // Dead entries are removed in one pass after the scan.
            this.listeners.removeAll(list);
        }
        return result;
    }

    public void unregister(JsListener left, JsListener right, JsInterceptor callback) {
        WeakEntry entry = findEntry(left, right, callback);
        if (entry != null) {
            // WeakEntry does not override equals, so removal targets exactly the entry findEntry
            // returned.
            this.listeners.remove(entry);
        }
    }

    /**
     * Wrapper returned by getListener that holds strong references to the objects still live at
     * lookup time.
     */
    public static class CompositeListener implements JsListener {
        private JsListener first;
        private JsListener second;
        private JsInterceptor callback;

        public CompositeListener(JsListener left, JsListener right, JsInterceptor callback) {
            this.first = left;
            this.second = right;
            this.callback = callback;
        }

        @Override // app.obdalin.JsListener
        public void dispatchEvent(String event, JSONObject data) {
            JsListener firstListener = this.first;
            if (firstListener != null) {
                firstListener.dispatchEvent(event, data);
            }
            JsListener secondListener = this.second;
            if (secondListener != null) {
                secondListener.dispatchEvent(event, data);
            }
        }

        @Override // app.obdalin.JsListener
        public boolean handleRequest(String apiName, JSONObject params, int dispatcherId, String jsCallbackId, ResultCallback resultCallback) {
            JsInterceptor interceptor = this.callback;
            JsListener firstListener = this.first;
            boolean handled = false;
            if (interceptor != null) {
                // The interceptor receives the first listener when its id equals the request's
                // dispatcherId, otherwise the second; for example, with ids 5 and 7 and a
                // dispatcherId of 7 it gets the second.
                JsListener target = (firstListener == null || firstListener.getJSDispatcherID() != dispatcherId) ? this.second : this.first;
                handled = this.callback.intercept(target, apiName, params, dispatcherId, jsCallbackId, resultCallback);
            }
            if (!handled && this.first != null) {
                // The first listener runs only when the interceptor did not report handled.
                handled = this.first.handleRequest(apiName, params, dispatcherId, jsCallbackId, resultCallback);
            }
            // The second listener is consulted only when nothing before it handled the request;
            // with no second listener, the earlier result is returned.
            return (handled || this.second == null) ? handled : this.second.handleRequest(apiName, params, dispatcherId, jsCallbackId, resultCallback);
        }

        @Override // app.jsbridge.JsDispatcherProvider
        public int getJSDispatcherID() {
            // A fixed -1 keeps the wrapper out of every positive-id match in findEntry and
            // getListener.
            return -1;
        }
    }

    /**
     * Mutable slot of weak references; register swaps in new references rather than adding a
     * second entry for a matching pair.
     */
    private static class WeakEntry {
        WeakReference<JsInterceptor> callback;
        WeakReference<JsListener> first;
        WeakReference<JsListener> second;

        public WeakEntry(WeakReference<JsListener> first, WeakReference<JsListener> second, WeakReference<JsInterceptor> callback) {
            this.first = first;
            this.second = second;
            this.callback = callback;
        }
    }

    private static class JsDispatcherHubHolder {
        /**
         * Created on the first getInstance call through holder-class initialization.
         */
        private static final JsDispatcherHub instance = new JsDispatcherHub(null);

        static JsDispatcherHub getInstance() {
            return instance;
        }
    }
}
