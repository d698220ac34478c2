/*
 * Startup task that loads the native library "browserpro", flags BitmapFactoryUtils as having its
 * library loaded and native decoding enabled, initialises M9 encryption and marks the "ls"
 * benchmark point.
 */
package com.alrivik.startup.task;

import android.util.Log;

import com.bririlin.launcher.task.StartUpTask;
import com.uc.encrypt.EncryptHelper;
import com.uc.util.BitmapFactoryUtils;
import com.alrivik.base.system.UCLibLoader;
import com.alrivik.startup.StartUpBenchmark;

public class InitLoadSoTask extends StartUpTask {

    public InitLoadSoTask(int id) {
        super(id, "InitLoadSo");
    }

    @Override
    public Void execute() {
        Log.e("StartupTask", getClass().getName());
        UCLibLoader.loadLibrary("browserpro");
        // These flags are set only after loadLibrary returns, so they are never switched on before
        // the library load has been attempted.
        BitmapFactoryUtils.setLibraryLoaded(true);
        BitmapFactoryUtils.setNativeEnabled(true);
        EncryptHelper.initM9Encrypt();
        StartUpBenchmark.mark("ls");
        return null;
    }

}
