/*
 * Holds one shared CoreVersionImpl, created when this class is first initialized.
 */
package com.uc.sdk_glue.extension;

public abstract class CoreVersionHolder {

    public static final CoreVersionImpl instance = new CoreVersionImpl();
}
