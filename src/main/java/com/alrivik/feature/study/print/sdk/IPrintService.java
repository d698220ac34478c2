/*
 * Sends one printable item to a chosen printer with the given settings, reporting the outcome
 * through PrintCallback.
 */
package com.alrivik.feature.study.print.sdk;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.print.sdk.config.PrintConfig;
import com.alrivik.feature.study.print.sdk.data.IPrintableData;

public interface IPrintService {
    void print(@NonNull IPrinter printer,  @NonNull IPrintableData<?> jpegData, @NonNull PrintConfig config, @NonNull PrintCallback callback);
}
