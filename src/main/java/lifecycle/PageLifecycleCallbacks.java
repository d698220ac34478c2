package lifecycle;

import android.app.Activity;

import app.page.BasePagePresenter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Drives page presenters with the lifecycle of the Activity that shows them: start, stop and, when
 * the Activity is destroyed, destroy (after which the presenters are forgotten).
 */
public class PageLifecycleCallbacks extends ActivityLifecycleCallbacksAdapter {

    private static final PageLifecycleCallbacks INSTANCE = new PageLifecycleCallbacks();

    private final Map<Activity, List<BasePagePresenter>> presenters = new WeakHashMap<>();
    private boolean registered;

    public static PageLifecycleCallbacks getInstance() {
        return INSTANCE;
    }

    public synchronized void registerCallback(Activity activity, BasePagePresenter presenter) {
        if (activity == null || presenter == null) {
            return;
        }
        if (!registered) {
            activity.getApplication().registerActivityLifecycleCallbacks(this);
            registered = true;
        }
        List<BasePagePresenter> list = presenters.get(activity);
        if (list == null) {
            list = new ArrayList<>();
            presenters.put(activity, list);
        }
        if (!list.contains(presenter)) {
            list.add(presenter);
        }
    }

    public synchronized void unregisterCallback(Activity activity, BasePagePresenter presenter) {
        List<BasePagePresenter> list = presenters.get(activity);
        if (list != null) {
            list.remove(presenter);
        }
    }

    private synchronized List<BasePagePresenter> snapshot(Activity activity) {
        List<BasePagePresenter> list = presenters.get(activity);
        return list == null ? new ArrayList<BasePagePresenter>() : new ArrayList<>(list);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        for (BasePagePresenter presenter : snapshot(activity)) {
            presenter.onStart();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        for (BasePagePresenter presenter : snapshot(activity)) {
            presenter.onStop();
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        List<BasePagePresenter> list = snapshot(activity);
        synchronized (this) {
            presenters.remove(activity);
        }
        for (BasePagePresenter presenter : list) {
            presenter.onDestroy();
        }
    }
}
