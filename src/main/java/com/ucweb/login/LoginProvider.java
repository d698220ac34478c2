/*
 * Answers login and bind state per platform, supplies the user id, and builds a non-null
 * UccDataProvider for a given callback.
 */
package com.ucweb.login;

import androidx.annotation.NonNull;

import com.ali.user.open.ucc.UccDataProvider;

public interface LoginProvider {

    boolean isPlatformLoggedIn(LoginPlatform platform);

    boolean isPlatformBound(LoginPlatform platform);

    String getUserId();

    @NonNull
    UccDataProvider getUccDataProvider(LoginCallback callback);
}
