package appinfo;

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
}
