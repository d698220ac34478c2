/*
 * Forwards activity start, resume, pause, stop and destroy callbacks from the Application to ad
 * observers registered for that activity. After init registers the singleton with the Application,
 * registerLife files an observer under the activity's hashCode, and each lifecycle callback looks
 * up that list and calls the matching observer method through handleLife. Observers are held
 * through soft references, so ones the collector has cleared are skipped. A list stays until
 * unRegisterLife drops it.
 */
package com.bravadex.android.ad.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public class BraraVelActivityLifeCycleManager implements Application.ActivityLifecycleCallbacks {

    private BraraVelActivityLifeCycleManager() {
    }

    /**
     * Holder class: the JVM creates sInstance when getInstance first reads it, so the single
     * instance is built lazily without explicit locking.
     */
    private static class sHolder {
        static BraraVelActivityLifeCycleManager sInstance = new BraraVelActivityLifeCycleManager();
    }

    public static BraraVelActivityLifeCycleManager getInstance() {
        return BraraVelActivityLifeCycleManager.sHolder.sInstance;
    }

    /**
     * Maps an activity's hashCode to its observers in registration order; two activities with
     * equal hash codes share one list.
     */
    private SparseArray<List<SoftReference<AdBaseLifeCycleObserver>>> mLifes = new SparseArray<>();

    /**
     * No lifecycle event reaches handleLife until this runs; a null app is ignored.
     */
    public void init(Application app) {
        if (app == null) {
            return;
        }
        app.registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        handleLife(activity, "onStart");
    }

    @Override
    public void onActivityResumed(Activity activity) {
        handleLife(activity, "onResume");
    }

    @Override
    public void onActivityPaused(Activity activity) {
        handleLife(activity, "onPause");
    }

    @Override
    public void onActivityStopped(Activity activity) {
        handleLife(activity, "onStop");
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        handleLife(activity, "onDestroy");
    }

    /**
     * Turns the event name into the matching call on every observer still reachable through its
     * soft reference; an unknown name matches no case and calls nothing.
     */
    private void handleLife(Activity activity, String eventName) {
        if (activity == null || TextUtils.isEmpty(eventName)) {
            return;
        }
        final List<SoftReference<AdBaseLifeCycleObserver>> list = mLifes.get(activity.hashCode());
        if (list == null || list.size() <= 0) {
            return;
        }
        for (SoftReference<AdBaseLifeCycleObserver> softRef : list) {
            if (softRef == null) {
                continue;
            }
            final AdBaseLifeCycleObserver life = softRef.get();
            if (life == null) {
                continue;
            }
            switch (eventName) {
                case "onDestroy":
                    life.onDestroy();
                    break;
                case "onPause":
                    life.onPause();
                    break;
                case "onResume":
                    life.onResume();
                    break;
                case "onStop":
                    life.onStop();
                    break;
                case "onStart":
                    life.onStart();
                    break;
                default:
                    break;
            }
        }
    }

    public void registerLife(Activity act, AdBaseLifeCycleObserver lifeObserver) {
        if (act == null || lifeObserver == null) {
            return;
        }

        List<SoftReference<AdBaseLifeCycleObserver>> list = mLifes.get(act.hashCode());
        if (list == null) {
            list = new ArrayList<SoftReference<AdBaseLifeCycleObserver>>();
            mLifes.put(act.hashCode(), list);
        }

        // Duplicates are not checked, so the same observer registered twice receives each event
        // twice.
        list.add(new SoftReference<AdBaseLifeCycleObserver>(lifeObserver));
    }

    public void unRegisterLife(Activity act) {
        if (act == null) {
            return;
        }

        // Drops every observer of the activity at once; there is no per-observer removal.
        mLifes.remove(act.hashCode());
    }

}
