/*
 * When run, registers a new U4CoreConfig init-progress callback with U4Engine.
 */
package com.uc.compass.webview;

import com.uc.webview.export.extension.U4Engine;

public final class CoreInitTask implements Runnable {
    @Override
    public void run() {
        // 注册 U4 内核初始化进度回调
        U4Engine.addInitProcessCallback(new U4CoreConfig.U4EngineInitProcessCallback());
    }
}
