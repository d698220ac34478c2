/*
 * Stores OCR results as one file per key inside a per-cache-id folder under the app's cache
 * directory. Constructing it creates the shared ocr_cache_dir and the id's subfolder if absent,
 * and hands every existing entry of the shared folder to ExpiredFileCleaner on a background
 * thread. Reads return null on any error and writes only log errors, so callers see a miss instead
 * of an exception.
 */
package com.alrivik.feature.study.main.dococr;

import com.uc.sdk.ulog.ULog;
import com.ucweb.common.util.thread.ThreadManager;

import app.context2.AppContextHolder;
import app.fileio2.FileUtils2;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.Writer;

import org.json.JSONObject;

public class DiskOcrCache implements OcrCache {
    /**
     * Absolute path of this instance's subfolder; every key maps to a file directly under it.
     */
    private String cacheDir;

    public DiskOcrCache(String cacheId) {
        String parent = AppContextHolder.getContext().getCacheDir() + "/ocr_cache_dir";
        File file = new File(parent);
        if (!file.exists()) {
            file.mkdirs();
        }
        // Ages are measured against the shared folder's own modification time; the current clock
        // stays only if reading that time throws.
        long now = System.currentTimeMillis();
        try {
            now = file.lastModified();
        } catch (Throwable ignored) {
        }
        // The listing is taken before this id's subfolder is made below, so a subfolder created
        // here is not in the list handed to the cleaner.
        File[] files = file.listFiles();
        if (null != files && files.length > 0) {
            ThreadManager.execute(new ExpiredFileCleaner(files, now));
        }
        File cacheFile = new File(parent + "/" + cacheId);
        if (!cacheFile.exists()) {
            cacheFile.mkdirs();
        }
        cacheDir = cacheFile.getAbsolutePath();
        ULog.i("WholeOcrMgr", "create new dir, dir is " + cacheDir);
    }

    public void deleteString(String cacheKey) {
        File file = fileFor(cacheKey);
        FileUtils2.deleteRecursive(file);
    }

    private File fileFor(String cacheKey) {
        return new File(cacheDir + "/" + cacheKey);
    }

    public void clearAll() {
        File file = new File(cacheDir);
        ULog.i("WholeOcrMgr", "clear dir, dir is " + cacheDir);
        // The delete runs on a background thread, so files may still exist briefly after clearAll
        // returns.
        ThreadManager.execute(() -> FileUtils2.deleteRecursive(file));
    }

    public JSONObject readJson(String cacheKey) {
        try {
            ULog.i("WholeOcrMgr", "get cache in disk" + cacheKey);
            File file = fileFor(cacheKey);
            StringBuilder builder = new StringBuilder();
            BufferedReader reader = new BufferedReader(new FileReader(file));
            String line;
            // Line breaks are dropped as lines are joined; text written by writeJson comes from
            // JSONObject.toString, which emits none.
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
            reader.close();
            ULog.i("WholeOcrMgr", "get cache in disk " + cacheKey + " success");
            return new JSONObject(builder.toString());
        } catch (Throwable e) {
            ULog.i("ocr_disk_cache", "get cache " + cacheKey + ", have exception " + e);
            return null;
        }
    }

    public String readString(String cacheKey) {
        try {
            File file = fileFor(cacheKey);
            StringBuilder builder = new StringBuilder();
            BufferedReader reader = new BufferedReader(new FileReader(file));
            // Unlike readJson, chunked reads keep every character, including line breaks, so the
            // stored string comes back unchanged.
            char[] buf = new char[4096];
            int n;
            while ((n = reader.read(buf)) != -1) {
                builder.append(buf, 0, n);
            }
            reader.close();
            return builder.toString();
        } catch (Throwable e) {
            ULog.i("ocr_disk_cache", "get string cache " + cacheKey + ", have exception " + e);
            return null;
        }
    }

    /**
     * Overwrites any existing file for the key; the finally closes the writer even when writing
     * fails.
     */
    public void writeString(String cacheKey, String value) {
        try {
            File file = fileFor(cacheKey);
            Writer writer = new FileWriter(file);
            try {
                writer.write(value);
                writer.flush();
            } finally {
                writer.close();
            }
        } catch (Throwable e) {
            ULog.i("WholeOcrMgr", "put string cache  exception" + cacheKey + ",  have exception " + e);
        }
    }

    /**
     * Same as writeString but stores value.toString(); a null value throws inside the try and is
     * only logged.
     */
    public void writeJson(String cacheKey, JSONObject value) {
        try {
            ULog.i("WholeOcrMgr", "put cache " + cacheKey);
            File file = fileFor(cacheKey);
            Writer writer = new FileWriter(file);
            try {
                writer.write(value.toString());
                writer.flush();
            } finally {
                writer.close();
            }
        } catch (Throwable e) {
            ULog.i("WholeOcrMgr", "put cache " + cacheKey + ",  have exception " + e);
        }
    }

}
