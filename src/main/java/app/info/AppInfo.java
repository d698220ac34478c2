/*
 * Gives read access to an app's non-null name and its integer version.
 */
package app.info;

import org.jetbrains.annotations.NotNull;

public interface AppInfo {

    @NotNull
    String getName();

    int getVersion();

}
