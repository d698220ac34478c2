/*
 * Holds one shared LoginAdapter, created when this class initializes.
 */
package com.uc.sdk_glue.extension;

public abstract class LoginDelegateHolder {
    public static final LoginAdapter loginAdapter = new LoginAdapter();
}
