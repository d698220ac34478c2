/*
 * Declares the user's login state, session id and uid, and lookup of a user property by key.
 */
package app.delegate2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface UserInfoProvider {
    boolean isLoggedIn();

    @Nullable
    String getSessionId();

    @Nullable
    String getUserProperty(@NotNull String key);

    @Nullable
    String getUid();
}
