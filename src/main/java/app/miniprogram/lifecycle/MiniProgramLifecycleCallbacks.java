/*
 * Singleton activity lifecycle observer that forwards selected events to page presenters
 * registered per activity. Presenters are attached with registerCallback and kept in soft
 * references grouped by the activity's hashCode; register must be called with the Application
 * before any event arrives. On pause, resume and destroy, each live presenter of that activity
 * gets onStop, onStart or onDestroy. When a BaseMiniProgramActivity is destroyed it is also
 * removed from MiniProgramManager, its presenters are dropped and all pending activity results are
 * cleared.
 */
package app.miniprogram.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;

import app.miniprogram.page.BaseMiniPagePresenter;

import com.uc.miniprogram.activity.BaseMiniProgramActivity;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import manager.MiniProgramManager;

public class MiniProgramLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    /**
     * Guards register so this object is added to the Application only once.
     */
    private boolean registered = false;
    /**
     * Keyed by activity.hashCode(); soft references let presenters be reclaimed under memory
     * pressure, and dispatch skips any that were.
     */
    private SparseArray<List<SoftReference<BaseMiniPagePresenter>>> callbacks = new SparseArray<>();

    private MiniProgramLifecycleCallbacks() {
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    private static class SingletonHolder {
        static MiniProgramLifecycleCallbacks instance = new MiniProgramLifecycleCallbacks();
    }

    public static MiniProgramLifecycleCallbacks getInstance() {
        return SingletonHolder.instance;
    }

    private void dispatchLifecycle(Activity activity, String lifecycleEvent) {
        List<SoftReference<BaseMiniPagePresenter>> list;
        // Returns early for a null activity, an empty event name, or an activity with no
        // registered presenters.
        if (activity == null || TextUtils.isEmpty(lifecycleEvent) || (list = this.callbacks.get(activity.hashCode())) == null || list.size() <= 0) {
            return;
        }
        for (SoftReference<BaseMiniPagePresenter> softReference : list) {
            if (softReference != null) {
                BaseMiniPagePresenter baseMiniPagePresenter = softReference.get();
                // A cleared reference is skipped but stays in the list until the activity's whole
                // entry is removed.
                if (baseMiniPagePresenter == null) {
                    continue;
                }
                // Android pause maps to presenter onStop and resume to onStart; the "onStart" and
                // "onStop" events sent from onActivityStarted and onActivityStopped fall to
                // default and do nothing.
                switch (lifecycleEvent) {
                    case "onDestroy":
                        baseMiniPagePresenter.onDestroy();
                        break;
                    case "onPause":
                        baseMiniPagePresenter.onStop();
                        break;
                    case "onResume":
                        baseMiniPagePresenter.onStart();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * A null application or any call after the first is ignored.
     */
    public void register(Application application) {
        if (application == null || this.registered) {
            return;
        }
        this.registered = true;
        application.registerActivityLifecycleCallbacks(this);
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityDestroyed(Activity activity) {
        // Presenters of any activity get onDestroy first; the cleanup below runs only for a
        // BaseMiniProgramActivity.
        dispatchLifecycle(activity, "onDestroy");
        if (activity instanceof BaseMiniProgramActivity) {
            MiniProgramManager.getInstance().removeActivity(activity);
            getInstance().unregisterCallback(activity);
            // The dispatcher is shared, so this drops pending results of every activity, not only
            // the one being destroyed.
            ActivityResultDispatcher.getInstance().clear();
        }
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityPaused(Activity activity) {
        dispatchLifecycle(activity, "onPause");
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityResumed(Activity activity) {
        dispatchLifecycle(activity, "onResume");
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityStarted(Activity activity) {
        dispatchLifecycle(activity, "onStart");
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityStopped(Activity activity) {
        dispatchLifecycle(activity, "onStop");
    }

    /**
     * Adds the presenter to the activity's list, creating the list on first use; a presenter
     * registered twice is notified twice per event.
     */
    public void registerCallback(Activity activity, BaseMiniPagePresenter baseMiniPagePresenter) {
        if (activity == null || baseMiniPagePresenter == null) {
            return;
        }
        List<SoftReference<BaseMiniPagePresenter>> list = this.callbacks.get(activity.hashCode());
        if (list == null) {
            list = new ArrayList<>();
            this.callbacks.put(activity.hashCode(), list);
        }
        list.add(new SoftReference<>(baseMiniPagePresenter));
    }

    /**
     * Drops the activity's whole presenter list; its only caller is onActivityDestroyed, for a
     * BaseMiniProgramActivity.
     */
    private void unregisterCallback(Activity activity) {
        if (activity == null) {
            return;
        }
        this.callbacks.remove(activity.hashCode());
    }
}
