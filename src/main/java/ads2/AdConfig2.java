/*
 * Holds ad settings shared across the process in one lazily created instance: a token, an Android
 * context, and flags for logging, caching, ads and test mode. Callers get the instance through
 * getInstance and then read or change fields through the plain setters and getters. Nothing here
 * checks values or links one field to another.
 */
package ads2;

import android.content.Context;

import androidx.annotation.Nullable;

public class AdConfig2 {
    /**
     * Created on the first getInstance call and never reset in this class.
     */
    private static AdConfig2 instance;
    private Context context;
    private String token;
    private boolean logEnabled;
    /**
     * Caching and ads start enabled, while logging and test mode start false until a setter
     * changes them.
     */
    private boolean cacheEnabled = true;
    private boolean adEnabled = true;
    private boolean testMode;

    /**
     * Being synchronized makes the null check and the creation atomic, so threads that call this
     * first at the same time all get the same instance.
     */
    public synchronized static AdConfig2 getInstance() {
        if (instance == null) {
            instance = new AdConfig2();
        }
        return instance;
    }

    @Nullable
    public String getToken() {
        return token;
    }

    public boolean isCacheEnabled() {
        return cacheEnabled;
    }

    public boolean isAdEnabled() {
        return adEnabled;
    }

    public boolean isLogEnabled() {
        return logEnabled;
    }

    public boolean isTestMode() {
        return testMode;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
    }

    public void setTestMode(boolean testMode) {
        this.testMode = testMode;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setAdEnabled(boolean adEnabled) {
        this.adEnabled = adEnabled;
    }

    public void setLogEnabled(boolean logEnabled) {
        this.logEnabled = logEnabled;
    }
}
