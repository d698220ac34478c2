/*
 * Entry point of the printing SDK. It is set up with the application and a debug flag and takes a
 * logger and level. It creates scanners tied to a lifecycle and view-model store, tracks the
 * selected and last-used printer, and prints.
 */
package com.alrivik.feature.study.print.sdk;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelStoreOwner;

import com.alrivik.feature.study.print.sdk.config.PrintConfig;
import com.alrivik.feature.study.print.sdk.data.IPrintableData;

public interface IPrinterSdkModule {

    void init(Application application, boolean isDebug);

    void setLogger(IPrinterLogger logger);

    /**
     * Takes one of the PrinterLoggerLevel values, from 1 for verbose to 5 for error.
     */
    void setLoggerLevel(@PrinterLoggerLevel int level);

    void initEnv(LifecycleOwner lifecycleOwner, ViewModelStoreOwner viewModelStoreOwner);

    IPrinterScanner newScanner(LifecycleOwner lifecycleOwner, ViewModelStoreOwner viewModelStoreOwner);

    /**
     * 获取程序进程最后一次使用的打印机。
     */
    IPrinter getLastPrinter();

    /**
     * 获取用户当前选择的打印机。
     */
    IPrinter getSelectedPrinter();

    void setSelectedPrinter(IPrinter printer);

    void print(@NonNull IPrinter printer, @NonNull IPrintableData<?> data, @NonNull PrintConfig config, @NonNull PrintCallback callback);

}
