/*
 * Holds one shared CoreFactoryImpl, created when this class is first initialized.
 */
package com.uc.sdk_glue.extension;

public abstract class CoreFactoryHolder {

    public static final CoreFactoryImpl instance = new CoreFactoryImpl();
}
