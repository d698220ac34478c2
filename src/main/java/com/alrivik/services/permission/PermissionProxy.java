/*
 * Exposes a numeric proxy type and the request it wraps.
 */
package com.alrivik.services.permission;

public interface PermissionProxy {

    int getProxyType();

    PermissionRequest2 getRequest();
}
