/*
 * Abstract base for license image inputs whose subclasses publish a pending boolean outcome
 * through the shared resultFuture field.
 */
package com.alrivik.feature.study.main.license.edit;

import androidx.annotation.NonNull;

import com.google.common.util.concurrent.ListenableFuture;

public abstract class BaseLicenseTask implements LicenseImageInput {
    protected ListenableFuture<Boolean> resultFuture;

    public BaseLicenseTask(@NonNull String filterGenreDefault) {
    }
}
