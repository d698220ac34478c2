/*
 * Public entry point that moves logging work onto one background HandlerThread. init checks its
 * arguments, saves them, starts the "WPKWorker" thread and posts message 1 so that WpkHandler runs
 * UCDataFlow.init there. createLogInstance and setProperty only validate their input and post
 * messages 2 and 4, and the worker performs the real calls through Method objects. resolveMethods
 * looks these up once, lazily. dispatch answers simple queries directly. State shared with the
 * worker includes initialized, handler, initArgs and flushRequested.
 */
package com.uc.wpk;

import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.webkit.ValueCallback;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONObject;

public final class WpkFactory {
    private static boolean initialized = false;
    private static HandlerThread workerThread;
    public static WpkHandler handler;
    /**
     * Maps an Integer type to a ConcurrentLinkedQueue of ValueCallbacks filled by addCallback.
     */
    public static ConcurrentHashMap callbackQueues = new ConcurrentHashMap();
    private static boolean methodsResolved = false;
    /**
     * WpkHandler sets this on message 3; until then dispatch(0) returns null.
     */
    static boolean flushRequested = false;
    /**
     * Holds the names of kind-1 log types already handed out; entries are never removed here.
     */
    private static ConcurrentHashMap openedLogTypes = new ConcurrentHashMap();
    /**
     * dispatch(3) returns this object; being volatile, a replacement reference is seen by every
     * thread.
     */
    public static volatile JSONObject config = new JSONObject();

    public static synchronized void init(Map arg) {
        if (initialized) {
            DebugLog2.log("WPKDebugLog", "WPK init failed: already initialized.");
            return;
        }
        // Only the presence of the three keys is checked; a key mapped to null still passes.
        if (arg == null || !arg.containsKey("appid") || !arg.containsKey("app_secret") || !arg.containsKey("context")) {
            DebugLog2.log("WPKDebugLog", "WPK init failed: need more args");
            return;
        }
        // Stored before message 1 is posted, because the worker reads initArgs when handling that
        // message.
        initArgs = arg;
        // Priority 10 is Process.THREAD_PRIORITY_BACKGROUND.
        workerThread = new HandlerThread("WPKWorker", 10);
        workerThread.start();
        Looper looper = workerThread.getLooper();
        handler = new WpkHandler(looper);
        handler.sendEmptyMessage(1);
        // Set last, so a rejected call leaves it false and init can be retried.
        initialized = true;
    }

    /**
     * Type 1 reports init state, 3 returns config, 2 makes a random token, 0 forwards to
     * UCDataFlow.get once a commit has been seen, and anything else returns null.
     */
    public static Object dispatch(int type, Object param) {
        if (type == 1) {
            return new Boolean(initialized);
        }
        if (type == 3) {
            return config;
        }
        if (type == 2) {
            // A null param counts as 2; any other Integer, for example 5, returns null, and a
            // non-Integer throws ClassCastException.
            int len = param != null ? ((Integer)param).intValue() : 2;
            if (len != 2) {
                return null;
            }
            Random r = new Random();
            StringBuffer sb = new StringBuffer();
            // Builds 16 characters, each picked from the 62-character alphabet.
            for (int i = 0; i < 16; i++) {
                String alphabet = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
                sb.append(alphabet.charAt(r.nextInt(alphabet.length())));
            }
            return sb.toString();
        }
        if (type == 0 && flushRequested) {
            resolveMethods();
            try {
                // If the lookup failed, getMethod is null, and the resulting exception makes this
                // return null.
                return getMethod.invoke(null, new Object[]{new Integer(type), param});
            }
            catch (Exception e1) {
                return null;
            }
        }
        return null;
    }

    /**
     * The returned LogTask is live at once, but its instance is filled in only when the worker
     * handles message 2.
     */
    public static ValueCallback createLogInstance(Map info) {
        if (!initialized) {
            DebugLog2.log("WPKDebugLog", "createLogInstance: WPKFactory is not initialized");
            return null;
        }
        if (info == null || info.containsKey("log_kind") == false || info.containsKey("log_type") == false) {
            DebugLog2.log("WPKDebugLog", "createLogInstance: must contain log kind or log type");
            return null;
        }
        Integer kind = (Integer)info.get("log_kind");
        // Kind must be 0 or 1; a value that is not an Integer throws ClassCastException instead of
        // being logged.
        if (kind == null || kind.intValue() < 0 || kind.intValue() > 1) {
            DebugLog2.log("WPKDebugLog", "createLogInstance: error in set log kind:" + kind);
            return null;
        }
        String name = (String)info.get("log_type");
        if (name == null || name.indexOf("-") >= 0) {
            DebugLog2.log("WPKDebugLog", "createLogInstance: invalid log type:" + name);
            return null;
        }
        // Kind 1 types may be opened only once per process. Kind 0 types may be created any number
        // of times. The check and the put are one atomic putIfAbsent, so only one caller can pass.
        if (kind.intValue() != 1 || openedLogTypes.putIfAbsent(name, new Boolean(true)) == null) {
            LogTask task = new LogTask();
            task.args = info;
            // The task travels in message 2, and the worker stores the created instance into it.
            Message.obtain(handler, 2, task).sendToTarget();
            return task;
        }
        DebugLog2.log("WPKDebugLog", "createLogInstance: duplicated file kind log type:" + name);
        return null;
    }

    /**
     * The lookups run once. A failure is swallowed and still marks the work done, so missing
     * methods stay null and are never retried.
     */
    private synchronized static void resolveMethods() {
        if (methodsResolved) {
            return;
        }
        try {
            // reading a static field forces UCDataFlow to be loaded
            int loadTrigger = UCDataFlow.loadTrigger;
            Class dataFlowClass = UCDataFlow.class;
            initMethod = dataFlowClass.getMethod("init", new Class[] {Map.class});
            createLogInstanceMethod = dataFlowClass.getMethod("createLogInstance", new Class[] {Map.class});
            onReceiveValueMethod = dataFlowClass.getMethod("onReceiveValue", new Class[] {Message.class});
            getMethod = dataFlowClass.getMethod("get", new Class[] {Integer.TYPE, Object.class});
            setMethod = dataFlowClass.getMethod("set", new Class[] {Integer.TYPE, Object.class, Object.class});
            handleMessageMethod = dataFlowClass.getMethod("handleMessage", new Class[] {Message.class});
        }
        catch (Exception e1) {
        }
        methodsResolved = true;
    }

    /**
     * Called by WpkHandler before each message so the Method fields are ready on the worker
     * thread.
     */
    static void ensureResolved() {
        WpkFactory.resolveMethods();
    }

    static Method initMethod;
    static Method createLogInstanceMethod;
    static Method onReceiveValueMethod;
    private static Method getMethod;
    static Method setMethod;
    static Method handleMessageMethod;
    public static Map initArgs;

    /**
     * Concurrent first registrations for the same type share one queue, installed with
     * putIfAbsent. The int key is autoboxed to Integer.
     */
    public static void addCallback(int type, ValueCallback cb) {
        // A null callback is ignored.
        if (cb == null) {
            return;
        }
        ConcurrentLinkedQueue queue = (ConcurrentLinkedQueue)callbackQueues.get(type);
        if (queue == null) {
            queue = new ConcurrentLinkedQueue();
            ConcurrentLinkedQueue prev = (ConcurrentLinkedQueue)callbackQueues.putIfAbsent(type, queue);
            if (prev != null) {
                queue = prev;
            }
        }
        // The same callback added twice is queued twice.
        queue.add(cb);
    }

    public static void setProperty(int type, Object key, Object value) {
        // Before init there is no handler, so the property is dropped silently.
        if (!initialized) {
            return;
        }
        Object[] argsArray = new Object[]{new Integer(type), key, value};
        // Message 4 carries [Integer type, key, value], which WpkHandler unpacks in this order.
        Message m = Message.obtain(handler, 4, argsArray);
        m.sendToTarget();
    }
}
