/*
 * A singleton that writes each message to logcat at error level and appends it as a line to one of
 * two text files under the relative path sdcard/benchmark. Each write creates the file object
 * lazily, creates missing parent directories and the file, opens it in rwd mode, seeks to the end
 * and appends the text with CRLF. Any exception is dropped, so logging never throws to the caller.
 */
package com.renvino.media;

import android.util.Log;

import java.io.File;
import java.io.RandomAccessFile;

public class LogReport {

    private File trancodeFile;
    private File trancodeErrorFile;

    /**
     * Created eagerly when the class loads; the private constructor prevents other instances.
     */
    private static LogReport instance = new LogReport();

    private LogReport() {

    }

    public static LogReport getInstance() {
        return instance;
    }

    public void writeTranscodeErrorLog(final String log) {
        Log.e("LLVOLogReport", "error: " + log);
        if (trancodeErrorFile == null) {
            trancodeErrorFile = new File("sdcard/benchmark/trans_track_error.txt");
        }
        String line = log + "\r\n";
        try {
            if (!trancodeErrorFile.exists()) {
                trancodeErrorFile.getParentFile().mkdirs();
                trancodeErrorFile.createNewFile();
            }
            // In "rwd" mode, each write of file content is synced to storage before it returns.
            RandomAccessFile raf = new RandomAccessFile(trancodeErrorFile, "rwd");
            try {
                // Seeking to the current length appends: for a 120-byte file, the write starts at
                // offset 120.
                raf.seek(trancodeErrorFile.length());
                // getBytes uses the platform default charset, which is UTF-8 on Android.
                raf.write(line.getBytes());
            } finally {
                raf.close();
            }
        } catch (Exception e) {
        }
    }

    public void writeTranscodeLog(final String log) {
        Log.e("LLVOLogReport", log);
        if (trancodeFile == null) {
            trancodeFile = new File("sdcard/benchmark/trans_track.txt");
        }
        String line = log + "\r\n";
        try {
            if (!trancodeFile.exists()) {
                trancodeFile.getParentFile().mkdirs();
                trancodeFile.createNewFile();
            }
            RandomAccessFile raf = new RandomAccessFile(trancodeFile, "rwd");
            try {
                raf.seek(trancodeFile.length());
                raf.write(line.getBytes());
            } finally {
                raf.close();
            }
        } catch (Exception e) {
        }
    }
}
