/*
 * Singleton AppInfo that forwards both calls to one delegate, which is fetched from AppInfoLocator
 * when INSTANCE is created.
 */
package app.info;

import org.jetbrains.annotations.NotNull;

public final class SharedAppInfo implements AppInfo {

    @NotNull
    public static final SharedAppInfo INSTANCE = new SharedAppInfo();

    private final AppInfo delegate = AppInfoLocator.getService();

    private SharedAppInfo() {
    }

    @Override
    @NotNull
    public String getName() {
        return delegate.getName();
    }

    @Override
    public int getVersion() {
        return delegate.getVersion();
    }

}
