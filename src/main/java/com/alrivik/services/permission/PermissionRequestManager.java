/*
 * Tracks runtime permission requests in a process-wide singleton. Each request gets a request
 * code; its message goes into a static map and its proxy into tasks, both keyed by that code. When
 * the platform returns a result, onRequestPermissionsResult finds every proxy that shares the
 * request key of the answered one, reports the click, delivers the result in the form each proxy
 * type expects, stamps the key's time in lastCallTimes and then passes the codes to cancelTask.
 * hasDuplicateCode and isRecentlyRequested read those same two arrays.
 */
package com.alrivik.services.permission;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.SparseArray;

import appenv.AppEnvironment;
import common.DebugLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PermissionRequestManager {
    /**
     * Equal to the literal 0 that hasPermission and onRequestPermissionsResult test grant results
     * against.
     */
    public static final int GRANTED = 0;
    /**
     * Message per request code, written by both request methods and read when that code's result
     * arrives; an empty or null message is stored as an empty string.
     */
    private static final Map<Integer, String> pendingMessages = new HashMap<>();
    private static int requestCounter = 0;
    /**
     * Proxies keyed by request code, added by the request methods and removed through cancelTask.
     */
    private SparseArray<PermissionProxy> tasks = new SparseArray<>();
    /**
     * Uptime in milliseconds of the last result, keyed by request key rather than request code.
     */
    private SparseArray<Long> lastCallTimes = new SparseArray<>();

    /**
     * Hands out request codes in call order under the class lock; for example, the 1st call
     * returns 0 and the 4th returns 3.
     */
    static synchronized int nextRequestCode() {
        int i;
        synchronized (PermissionRequestManager.class) {
            i = requestCounter;
            requestCounter = i + 1;
        }
        // With the counter at 65535 the result is 0 again, so codes repeat after 65535 requests.
        return i % 65535;
    }

    /**
     * The tag argument is not read; the holder passes null.
     */
    PermissionRequestManager(PermissionConstructorTag tag) {
    }

    static class PermissionManagerHolder {
        /**
         * Created when the holder class is first initialized, on the first getInstance call, and
         * the JVM's class initialization makes it a single instance.
         */
        private static PermissionRequestManager INSTANCE = new PermissionRequestManager(null);

        PermissionManagerHolder() {
        }

        static PermissionRequestManager getInstance() {
            return INSTANCE;
        }
    }

    public static PermissionRequestManager getInstance() {
        return PermissionManagerHolder.getInstance();
    }

    /**
     * Returns true only once a second proxy with this key is found; a single match gives false,
     * and key -1 never counts.
     */
    boolean hasDuplicateCode(int requestKey) {
        int count = 0;
        int len = this.tasks.size();
        int i = 0;
        while (i < len) {
            PermissionProxy task = this.tasks.valueAt(i);
            if (task != null) {
                PermissionRequest2 request = task.getRequest();
                if (request != null) {
                    int code = request.getRequestKey();
                    if (code != -1 && code == requestKey) {
                        count++;
                        if (count > 1) {
                            return true;
                        }
                    }
                }
            }
            i++;
        }
        return false;
    }

    /**
     * True only if a result for this key arrived less than 3000 ms ago.
     */
    boolean isRecentlyRequested(int requestKey) {
        Long timestamp = this.lastCallTimes.get(requestKey);
        if (timestamp == null) {
            return false;
        }
        long delta = SystemClock.uptimeMillis() - timestamp.longValue();
        // Example: stamped at 10000, now 12500 gives a delta of 2500, so true; now 13001 gives
        // 3001, so false; a delta of 0 also gives false.
        if (delta > 3000 || delta <= 0) {
            return false;
        }
        return true;
    }

    /**
     * The permission counts as held only when the check returns 0.
     */
    public boolean hasPermission(Context context, String name) {
        return PermissionRequest2.checkSelfPermission(context, name) == 0;
    }

    /**
     * Handles the platform's answer for one request code and fans it out to every proxy that
     * shares that request's key.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        int requestKey;
        boolean allGranted;
        if (permissions != null) {
            // Store false under each permission name of this result
            for (String permission : permissions) {
                // Mode 4 is Context.MODE_MULTI_PROCESS; each permission is written and applied
                // through its own editor.
                SharedPreferences.Editor editor = AppEnvironment.getContext().getSharedPreferences(PermissionsUtil.PREFS_NAME, 4).edit();
                editor.putBoolean(permission, false);
                editor.apply();
            }
        }
        // An unknown code leaves requestKey at -1, so apart from the preference writes nothing
        // else happens.
        PermissionProxy task = this.tasks.get(requestCode);
        if (task == null || task.getRequest() == null) {
            requestKey = -1;
        } else {
            requestKey = task.getRequest().getRequestKey();
        }
        ArrayList<PermissionProxy> proxies = null;
        // Collects all proxies with the same key, the answered one included.
        if (requestKey != -1) {
            ArrayList<PermissionProxy> taskList = new ArrayList<>();
            int len4 = this.tasks.size();
            for (int i = 0; i < len4; i++) {
                PermissionProxy t = this.tasks.valueAt(i);
                if (t != null) {
                    PermissionRequest2 request = t.getRequest();
                    if (request != null && requestKey == request.getRequestKey()) {
                        taskList.add(t);
                    }
                }
            }
            proxies = taskList;
            proxies.toString();
        }
        if (proxies != null && !proxies.isEmpty()) {
            ArrayList<Integer> cancelTaskList = new ArrayList<>();
            Iterator<PermissionProxy> it = proxies.iterator();
            while (it.hasNext()) {
                PermissionProxy grantResult = it.next();
                if (grantResult != null) {
                    int invalidResult = 0;
                    PermissionRequest2 request2 = grantResult.getRequest();
                    if (request2 != null) {
                        // Codes are only collected here and removed after the loop, so every proxy
                        // has received its result before any task is removed.
                        cancelTaskList.add(Integer.valueOf(request2.getRequestCode()));
                        // Gives isRecentlyRequested its three-second window for this key.
                        this.lastCallTimes.put(request2.getRequestKey(), Long.valueOf(SystemClock.uptimeMillis()));
                    }
                    // An empty answer is replaced by the request's own permissions, all marked -1;
                    // for a request of two permissions, grantResults becomes [-1, -1]. The
                    // replaced arrays are kept for later proxies in the loop.
                    boolean illegal = permissions == null || permissions.length == 0 || grantResults == null || grantResults.length == 0;
                    if (illegal && request2 != null) {
                        permissions = request2.getPermissions();
                        if (permissions != null) {
                            grantResults = new int[permissions.length];
                            Arrays.fill(grantResults, -1);
                        }
                    }
                    if (permissions == null || permissions.length == 0 || grantResults == null || grantResults.length == 0) {
                        invalidResult = 1;
                    }
                    if (invalidResult != 0) {
                        DebugLog.error("System permission callback exception!!!");
                    } else {
                        // The value for this code and the stored message are passed along with the
                        // raw arrays to reportClick.
                        boolean grantedSys = PermissionsUtil.getPermissionResult(requestCode);
                        String message = pendingMessages.get(Integer.valueOf(requestCode));
                        AccessibleManager.reportClick(permissions, grantResults, grantedSys, message);
                        // Type 0 is an invocation handler, 1 a requester, 2 a result callback; any
                        // other type receives nothing.
                        switch (grantResult.getProxyType()) {
                            case 0:
                                ProxyInvocationHandler pi = (ProxyInvocationHandler) grantResult;
                                if (grantResults != null) {
                                    int len5 = grantResults.length;
                                    int i2 = 0;
                                    boolean allGranted2 = true;
                                    // allGranted stays true only if every entry is 0; for [0, -1]
                                    // it ends false and dispatch runs instead of the stored
                                    // method.
                                    while (i2 < len5) {
                                        if (grantResults[i2] != 0) {
                                            allGranted = false;
                                        } else {
                                            allGranted = allGranted2;
                                        }
                                        i2++;
                                        allGranted2 = allGranted;
                                    }
                                    allGranted = allGranted2;
                                } else {
                                    allGranted = false;
                                }
                                if (allGranted) {
                                    pi.invokeStoredMethod();
                                    break;
                                } else {
                                    pi.dispatch();
                                    break;
                                }
                            case 1:
                                PermissionRequester pr = (PermissionRequester) grantResult;
                                ArrayList<String> denyList = new ArrayList<>();
                                // Example: permissions [A, B] with results [0, -1] give
                                // onResult([B]); all zeros leave the list empty and call onCancel.
                                for (int i3 = 0; i3 < grantResults.length; i3++) {
                                    if (grantResults[i3] != 0) {
                                        denyList.add(permissions[i3]);
                                    }
                                }
                                if (!denyList.isEmpty()) {
                                    pr.onResult(denyList.toArray(new String[denyList.size()]));
                                    break;
                                } else {
                                    pr.onCancel();
                                    break;
                                }
                            case 2:
                                PermissionResultCallback callback = (PermissionResultCallback) grantResult;
                                // results is index-aligned with permissions; for [0, -1] it is
                                // [true, false].
                                int len3 = grantResults.length;
                                boolean[] results = new boolean[len3];
                                for (int i4 = 0; i4 < len3; i4++) {
                                    results[i4] = grantResults[i4] == 0;
                                }
                                callback.onResult(permissions, results);
                                break;
                        }
                    }
                }
            }
            // Every collected code is removed here, once all proxies have been answered.
            Iterator<Integer> it2 = cancelTaskList.iterator();
            while (it2.hasNext()) {
                cancelTask(it2.next().intValue());
            }
        }
    }

    void cancelTask(int requestCode) {
        // A code with no stored task is ignored.
        PermissionProxy task = this.tasks.get(requestCode);
        if (task != null) {
            if (task instanceof ProxyInvocationHandler) {
                // Invocation-handler proxies are not removed; this path always fails
                throw new NullPointerException();
            } else {
                this.tasks.remove(requestCode);
            }
        }
    }

    /**
     * Registers the message and the proxy under a fresh code before the request is sent, so the
     * result for that code can find both.
     */
    public void requestPermissions(Context context, String[] permissions, PermissionCallback delegate, String message) {
        int requestCode = nextRequestCode();
        Map<Integer, String> map = pendingMessages;
        Integer valueOf = Integer.valueOf(requestCode);
        String storedMessage = TextUtils.isEmpty(message) ? "" : message;
        map.put(valueOf, storedMessage);
        PermissionRequester proxy = new PermissionRequester(new PermissionRequest2(context, requestCode, permissions));
        proxy.setDelegate(delegate);
        // Stored before requestPermission runs, so a result that arrives for this code finds its
        // proxy.
        this.tasks.put(requestCode, proxy);
        proxy.requestPermission(context, requestCode, message);
    }

    /**
     * Identical to requestPermissions except that the request is built with setEnabled(false)
     * before it is wrapped.
     */
    public void requestPermissionsSilently(Context context, String[] permissions, PermissionCallback delegate, String message) {
        int requestCode = nextRequestCode();
        Map<Integer, String> map = pendingMessages;
        Integer valueOf = Integer.valueOf(requestCode);
        String storedMessage = TextUtils.isEmpty(message) ? "" : message;
        map.put(valueOf, storedMessage);
        PermissionRequest2 permissionRequest = new PermissionRequest2(context, requestCode, permissions);
        permissionRequest.setEnabled(false);
        PermissionRequester proxy = new PermissionRequester(permissionRequest);
        proxy.setDelegate(delegate);
        this.tasks.put(requestCode, proxy);
        proxy.requestPermission(context, requestCode, message);
    }

    public interface PermissionResultCallback {
        void onResult(String[] permissions, boolean[] results);
    }
}
