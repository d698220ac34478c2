package app.context2;

import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Holds the context and the activity on top. BrowserApplication and AppBootstrap hand it the context and the
 * Application at start; MainController binds the browser activity, which is then the context until it is
 * destroyed; the top activity is tracked through activity lifecycle callbacks once the Application is known.
 */
public final class AppContextHolder {

    /** The bound browser activity while it lives, else the application context; also read as a field by Kotlin. */
    public static volatile Context context;

    private static volatile Application sApplication;
    private static volatile WeakReference<Activity> sBoundActivity;
    private static volatile WeakReference<Activity> sTopActivity;
    private static boolean sCallbacksRegistered;

    private AppContextHolder() {
    }

    public static void setContext(Context ctx) {
        if (ctx == null) {
            return;
        }
        Context app = ctx.getApplicationContext();
        Activity bound = alive(sBoundActivity);
        context = bound != null ? bound : app != null ? app : ctx;
        if (sApplication == null && app instanceof Application) {
            setApplication((Application) app);
        }
    }

    public static void setAppContext(Context ctx) {
        setContext(ctx);
    }

    public static synchronized void setApplication(Application application) {
        if (application == null) {
            return;
        }
        sApplication = application;
        if (context == null) {
            context = application;
        }
        if (!sCallbacksRegistered) {
            sCallbacksRegistered = true;
            application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    sTopActivity = new WeakReference<>(activity);
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    sTopActivity = new WeakReference<>(activity);
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    if (sTopActivity != null && sTopActivity.get() == activity) {
                        sTopActivity = null;
                    }
                    if (sBoundActivity != null && sBoundActivity.get() == activity) {
                        sBoundActivity = null;
                    }
                    if (context == activity) {
                        context = activity.getApplicationContext();
                    }
                }
            });
        }
    }

    /** Binds the browser activity (MainController.initialize). */
    public static void bindActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        setApplication(activity.getApplication());
        sBoundActivity = new WeakReference<>(activity);
        sTopActivity = new WeakReference<>(activity);
        context = activity;
    }

    public static void setTopActivity(Activity activity) {
        if (activity != null) {
            sTopActivity = new WeakReference<>(activity);
        }
    }

    public static Context getContext() {
        return context;
    }

    public static Context getAppContext() {
        Context ctx = context;
        return ctx instanceof Activity ? ctx.getApplicationContext() : ctx;
    }

    public static Context getApplicationContext() {
        return getAppContext();
    }

    public static Context get() {
        return getContext();
    }

    public static Context getInstance() {
        return getContext();
    }

    public static Context getAppId() {
        return getContext();
    }

    public static String getAppKey() {
        return getPackageName();
    }

    /**
     * Whether the servers in use are the release ones: every build talks to them but a pre-release
     * one (FlutterDevPrefs.isPreRelease).
     */
    public static boolean isReleaseEnv() {
        return !app.flutter.dev.FlutterDevPrefs.isPreRelease;
    }

    public static Application getApplication() {
        if (sApplication == null && getAppContext() instanceof Application) {
            sApplication = (Application) getAppContext();
        }
        return sApplication;
    }

    /** The browser activity when bound, else the activity on top; null when none lives. */
    public static Activity getActivity() {
        Activity bound = alive(sBoundActivity);
        return bound != null ? bound : alive(sTopActivity);
    }

    public static Activity getCurrentActivity() {
        Activity top = alive(sTopActivity);
        return top != null ? top : alive(sBoundActivity);
    }

    public static Activity getTopActivity() {
        return getCurrentActivity();
    }

    public static Context getActivityContext() {
        return getActivity();
    }

    /** The activity on top, or the application context when no activity lives. */
    public static Context getTopActivityContext() {
        Activity activity = getCurrentActivity();
        return activity != null ? activity : getContext();
    }

    public static Context getTopContext() {
        return getTopActivityContext();
    }

    public static Context getTopComponent() {
        return getTopActivityContext();
    }

    public static Context getCurrentContext() {
        return getTopActivityContext();
    }

    public static Context getUiContext() {
        return getTopActivityContext();
    }

    public static Context getViewContext() {
        return getTopActivityContext();
    }

    public static Context getWindowContext() {
        return getTopActivityContext();
    }

    public static Resources getResources() {
        Context ctx = getContext();
        return ctx != null ? ctx.getResources() : null;
    }

    public static ContentResolver getContentResolver() {
        Context ctx = getContext();
        return ctx != null ? ctx.getContentResolver() : null;
    }

    public static AssetManager getAssets() {
        Context ctx = getContext();
        return ctx != null ? ctx.getAssets() : null;
    }

    public static String getPackageName() {
        Context ctx = getContext();
        return ctx != null ? ctx.getPackageName() : null;
    }

    public static Object getSystemService(String name) {
        Context ctx = getContext();
        return ctx != null ? ctx.getSystemService(name) : null;
    }

    private static Activity alive(WeakReference<Activity> ref) {
        Activity activity = ref != null ? ref.get() : null;
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        return activity;
    }
}
