package appenv;

import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.Log;

import app.context2.ActivityTracker;
import app.context2.AppContextHolder;

/**
 * Static access to the application context, its resources and services, and the activity on top.
 */
public final class AppEnvironment {

    /**
     * Told about foreground changes, top activity changes and destroyed activities once added to the
     * {@link ActivityTracker}.
     */
    public interface AppStateListener extends ActivityTracker.AppStateListener {
    }

    private static final AppEnvironment INSTANCE = new AppEnvironment();

    public static final DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
    public static final DisplayMetrics metrics = displayMetrics;

    private static volatile boolean debugEnabled;

    private AppEnvironment() {
    }

    public static AppEnvironment getInstance() {
        return INSTANCE;
    }

    public static Context getContext() {
        return AppContextHolder.getContext();
    }

    public static Context getAppContext() {
        return getContext();
    }

    public static Context getApplicationContext() {
        return getContext();
    }

    public static Context getCurrentContext() {
        Activity activity = getCurrentActivity();
        return activity != null ? activity : getContext();
    }

    /**
     * The application object, or null while no context is known yet.
     */
    public static Application getApplication() {
        Context context = getContext();
        if (context == null) {
            return null;
        }
        Context app = context.getApplicationContext();
        if (app instanceof Application) {
            return (Application) app;
        }
        return context instanceof Application ? (Application) context : null;
    }

    public static Application getApp() {
        return getApplication();
    }

    public static Activity getCurrentActivity() {
        return ActivityTracker.getInstance().getTopActivity();
    }

    public static Activity getTopActivity() {
        return getCurrentActivity();
    }

    public static Resources getResources() {
        Context context = getContext();
        return context != null ? context.getResources() : Resources.getSystem();
    }

    public static ContentResolver getContentResolver() {
        return getContext().getContentResolver();
    }

    public static Object getSystemService(String name) {
        return getContext().getSystemService(name);
    }

    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    /** Width of the screen in pixels, from {@link #displayMetrics}. */
    public static int getScreenWidth() {
        return displayMetrics.widthPixels;
    }

    /**
     * Writes a debug line to the platform log while debugging is enabled.
     */
    public static void log(String tag, String message) {
        if (debugEnabled) {
            Log.d(tag, message);
        }
    }
}
