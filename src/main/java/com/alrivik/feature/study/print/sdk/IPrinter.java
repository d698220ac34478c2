/*
 * Describes a printer by id, name and IP address, says whether it can print, and reports which
 * data types it takes and which settings apply to a given item.
 */
package com.alrivik.feature.study.print.sdk;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.print.sdk.config.SupportedConfig;
import com.alrivik.feature.study.print.sdk.data.IPrintableData;
import com.alrivik.feature.study.print.sdk.data.PrinterDataType;

import java.util.EnumSet;

public interface IPrinter {

    @NonNull
    String getId();

    @NonNull
    String getName();

    @NonNull
    String getIpAddress();

    boolean isPrintSupported();

    SupportedConfig getSupportedConfig(IPrintableData<?> data);

    EnumSet<PrinterDataType> getSupportedDataTypes();
}
