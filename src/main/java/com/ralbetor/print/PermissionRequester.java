/*
 * Host-supplied hook for showing permission prompts and the Bluetooth-enable request; outcomes
 * come back through the given callbacks.
 */
package com.ralbetor.print;

import android.content.Intent;

import androidx.annotation.NonNull;

import print.callbacks.ResultCallback;

public interface PermissionRequester {

    void requestPermissions(@NonNull final String[] permissions ,  @NonNull final ResultCallback<String[]> callback);

    void requestBluetoothEnable(@NonNull final ResultCallback<Intent> callback);
}
