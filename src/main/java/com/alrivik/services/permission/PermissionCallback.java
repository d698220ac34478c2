/*
 * Reports a permission request's outcome: names via onResult, or onCancel.
 */
package com.alrivik.services.permission;

public interface PermissionCallback {

    void onResult(String[] granted);

    void onCancel();
}
