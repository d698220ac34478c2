/*
 * Collects activity lifecycle events tagged with a process id and an activity id, and relays each
 * one to every registered ProcessLifeListener, but only in the main process; in any other process
 * every method returns at once. For processes other than the current one it keeps the ids of
 * activities that were registered and not yet destroyed. When such a process dies, it first sends
 * a destroy event for each activity still open, then the process-death event. Callers get the
 * shared instance through getInstance and add listeners with addListener.
 */
package app.lifecycle2;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.ipc5.ProcessUtil;

public class MainProcessLifeManager implements ProcessLifeListener {

    /**
     * Lazily created singleton; volatile lets the double-checked lock in getInstance publish a
     * fully built object.
     */
    private volatile static MainProcessLifeManager instance;
    /**
     * Static and false until the constructor runs, so every event and addListener call is ignored
     * before getInstance has been called; the constructor sets it from the main-process check.
     */
    private static boolean enabled;

    private List<ProcessLifeListener> listeners = new ArrayList<>();
    //<pid, List<activityId>>
    private Map<Integer, List<Integer>> activityIdsByPid = new ConcurrentHashMap<>();

    MainProcessLifeManager() {
        enabled = ProcessUtil.isMainProcess();
        new Handler(Looper.getMainLooper());
    }

    public static MainProcessLifeManager getInstance() {
        if (instance == null) {
            synchronized (MainProcessLifeManager.class) {
                if (instance == null) {
                    instance = new MainProcessLifeManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void onActivityPreCreated(int pid, int activityId, Activity activity, Bundle savedInstanceState) {
        if (!enabled) {
            return;
        }
        for (ProcessLifeListener listener : listeners) {
            listener.onActivityPreCreated(pid, activityId, activity, savedInstanceState);
        }
    }

    @Override
    public void onActivityCreated(int pid, int activityId, Activity activity, Bundle savedInstanceState) {
        if (!enabled) {
            return;
        }
        Log.e("MainProcessLifeManager", "onActivityCreated:" + pid + ", " + activityId);
        for (ProcessLifeListener listener : listeners) {
            listener.onActivityCreated(pid, activityId, activity, savedInstanceState);
        }
    }

    @Override
    public void onActivityStarted(int pid, int activityId, Activity activity) {
        if (!enabled) {
            return;
        }
        for (ProcessLifeListener listener : listeners) {
            listener.onActivityStarted(pid, activityId, activity);
        }
    }

    @Override
    public void onActivityResumed(int pid, int activityId, Activity activity) {
        if (!enabled) {
            return;
        }
        for (ProcessLifeListener listener : listeners) {
            listener.onActivityResumed(pid, activityId, activity);
        }
    }

    @Override
    public void onActivityPaused(int pid, int activityId, Activity activity) {
        if (!enabled) {
            return;
        }
        for (ProcessLifeListener listener : listeners) {
            listener.onActivityPaused(pid, activityId, activity);
        }
    }

    @Override
    public void onProcessDestroyed(int pid) {
        if (!enabled) {
            return;
        }
        //如果不是自己,且有activity没有回调destroy,那么给这些activity也回调destroy
        if (pid != Process.myPid() && activityIdsByPid.containsKey(pid) && activityIdsByPid.get(pid).size() > 0) {
            // Iterates over a copy because onActivityDestroyed removes ids from this same list,
            // which would break a live iterator.
            for (int activityId : new ArrayList<>(activityIdsByPid.get(pid))) {
                Log.e("MainProcessLifeManager", "onProcessDestroyed fallback event:" + pid + ", " + activityId);
                onActivityDestroyed(pid, activityId, null);
            }
        }

        for (ProcessLifeListener listener : listeners) {
            listener.onProcessDestroyed(pid);
        }
    }

    @Override
    public void onActivityDestroyed(int pid, int activityId, Activity activity) {
        if (!enabled) {
            return;
        }
        // Removes every occurrence of the id, so duplicates from repeated registration are all
        // cleared; an unknown pid first gets an empty list.
        if (pid != Process.myPid()) {
            if (!activityIdsByPid.containsKey(pid)) {
                activityIdsByPid.put(pid, new ArrayList<>());
            }
            List<Integer> idList = activityIdsByPid.get(pid);
            Iterator<Integer> it = idList.iterator();
            while (it.hasNext()) {
                int id = it.next();
                if (id == activityId) {
                    it.remove();
                }
            }
        }
        for (ProcessLifeListener listener : listeners) {
            listener.onActivityDestroyed(pid, activityId, activity);
        }
    }

    @Override
    public void onActivityRegistered(int pid, int activityId, Activity activity) {
        if (!enabled) {
            return;
        }
        // Activities of the current process are relayed but not tracked, so the fallback in
        // onProcessDestroyed never covers the current pid.
        if (pid != Process.myPid()) {
            if (!activityIdsByPid.containsKey(pid)) {
                activityIdsByPid.put(pid, new ArrayList<>());
            }
            List<Integer> idList = activityIdsByPid.get(pid);
            idList.add(activityId);
        }
        for (ProcessLifeListener listener : listeners) {
            listener.onActivityRegistered(pid, activityId, activity);
        }
    }

    public void addListener(ProcessLifeListener listener) {
        if (!enabled) {
            return;
        }
        // Duplicate listeners are dropped by an equals check; when disabled nothing is stored.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }
}
