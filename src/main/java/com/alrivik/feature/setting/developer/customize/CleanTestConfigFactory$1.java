/*
 * Fills a test data folder for the clean tests: one 5242880-byte (5 MiB) zeroed buffer goes to
 * TestFileGenerator for the base path and for its sub1, sub2 and sub3 folders, then a toast
 * reports that the folders were created.
 */
package com.alrivik.feature.setting.developer.customize;

import app.storage4.PathUtils2;

import com.alrivik.ui.toast.ToastManager;

class CleanTestConfigFactory$1 implements Runnable {
    @Override // java.lang.Runnable
    public void run() {
        String dataPath = PathUtils2.getDataPath("test");
        byte[] bArr = new byte[5242880];
        TestFileGenerator.writeTestFiles(dataPath, bArr);
        TestFileGenerator.writeTestFiles(dataPath + "/sub1", bArr);
        TestFileGenerator.writeTestFiles(dataPath + "/sub2", bArr);
        TestFileGenerator.writeTestFiles(dataPath + "/sub3", bArr);
        ToastManager.getInstance().showToast("目录创建完成", 0);
    }
}
