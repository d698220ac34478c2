/*
 * Receives the result of a plugin install: success, or failure with a non-null cause.
 */
package app.plugin.loader;

import org.jetbrains.annotations.NotNull;

public interface InstallCallback {

    void onSuccess();

    void onFailure(@NotNull Throwable throwable);

}
