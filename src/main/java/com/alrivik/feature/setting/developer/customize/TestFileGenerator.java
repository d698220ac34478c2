/*
 * Writes a batch of test files into one directory: ten backdated by about a day, and twenty left
 * with the current time.
 */
package com.alrivik.feature.setting.developer.customize;

import app.fileio2.FileUtils2;

import java.io.File;

/**
 * 创建测试文件的帮助类
 */
public class TestFileGenerator {

    /**
     * content must be non-null, because its length is read for every write. The directory is
     * created first if it does not exist.
     */
    static void writeTestFiles(final String rootDir, final byte[] content) {
        File file = new File(rootDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        for (int i = 0; i < 10; ++i) {
            File f = new File(rootDir + "/yesterday_" + i);
            FileUtils2.writeBytes(f, content, 0, content.length);
            // Ages grow by one minute per file: yesterday_0 is 24 h old, and yesterday_9 is 24 h
            // plus 540000 ms, which is 9 minutes.
            long d = 86400000L + 60000 * i;
            f.setLastModified(System.currentTimeMillis() - d);
        }
        for (int i = 0; i < 20; ++i) {
            File f = new File(rootDir + "/today_" + i);
            FileUtils2.writeBytes(f, content, 0, content.length);
        }
    }

}
