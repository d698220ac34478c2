/*
 * Contract for checking whether a named plugin is installed, and for installing it with the result
 * reported through an InstallCallback.
 */
package app.plugin.loader;

import android.content.Context;

import org.jetbrains.annotations.NotNull;

public interface PluginInstaller {

    boolean isInstalled(@NotNull String pluginName);

    void install(@NotNull Context context, @NotNull String pluginName, @NotNull InstallCallback callback);

}
