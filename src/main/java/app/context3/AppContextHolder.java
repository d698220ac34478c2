/*
 * Holds one application Context in a lazily created singleton; getInstance is synchronized, so
 * concurrent first calls still produce a single instance.
 */
package app.context3;

import android.content.Context;

/**
 * 应用上下文持有者
 */
public class AppContextHolder {
    private static AppContextHolder instance;
    private Context appContext;

    private AppContextHolder() {
    }

    public static synchronized AppContextHolder getInstance() {
        if (instance == null) {
            instance = new AppContextHolder();
        }
        return instance;
    }

    public void setContext(Context context) {
        this.appContext = context;
    }

}
