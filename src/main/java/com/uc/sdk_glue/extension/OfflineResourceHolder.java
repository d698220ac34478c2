/*
 * Holds one shared Sdk2CoreImpl, created when this class initializes.
 */
package com.uc.sdk_glue.extension;

public abstract class OfflineResourceHolder {
    public static final Sdk2CoreImpl offlineResourceHandler = new Sdk2CoreImpl();
}
