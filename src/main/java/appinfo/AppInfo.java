package appinfo;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import app.context2.AppContextHolder;

/**
 * The host application as the behaviour tracking sees it.
 */
public final class AppInfo {

    private AppInfo() {
    }

    public static Context getContext() {
        return AppContextHolder.getContext();
    }

    public static Application getApplication() {
        return (Application) AppContextHolder.getContext().getApplicationContext();
    }

    /** The scene app switches are recorded under: the current activity's class name, "" when none. */
    public static String getCurrentScene() {
        Activity activity = AppContextHolder.getCurrentActivity();
        return activity != null ? activity.getClass().getSimpleName() : "";
    }
}
