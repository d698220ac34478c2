/*
 * Implements Qigsaw's 7z extraction hook: it creates the destination folder when missing and
 * delegates to MultiThreadSevenZip with the application context; a result code of 0 counts as
 * success.
 */
package com.alrivik.bundle;

import com.iqiyi.android.qigsaw.core.splitinstall.SplitUnSevenZip;
import com.uc.webview.base.zip.MultiThreadSevenZip;

import app.context2.AppContextHolder;

import java.io.File;

public class SevenZipDecompressor implements SplitUnSevenZip {

    @Override
    public int decompress(String source, String destination) {

        MultiThreadSevenZip multiThreadSevenZip = new MultiThreadSevenZip();
        File desFile = new File(destination);
        if (!desFile.exists()) {
            desFile.mkdirs();
        }
        return multiThreadSevenZip.deccompress(AppContextHolder.getContext(), source, destination);
    }

    @Override
    public boolean unzipSuccess(int resultCode) {
        return resultCode == 0;
    }
}
