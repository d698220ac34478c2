/*
 * Holds one shared NetworkDelegateHost, created when this class initializes.
 */
package com.uc.sdk_glue.extension;

public abstract class NetworkHelperHolder {
    public static final NetworkDelegateHost networkHelper = new NetworkDelegateHost();
}
