/*
 * Empty marker type, used only as the parameter type of PermissionRequestManager's constructor.
 */
package com.alrivik.services.permission;

public final class PermissionConstructorTag {
}
