/*
 * Declares no fields or methods, so it carries no state or behavior.
 */
package com.alrivik.services.permission;

public final class PermissionEmptyHolder {
}
