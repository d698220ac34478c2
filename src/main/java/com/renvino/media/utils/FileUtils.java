/*
 * Static helpers for the app's file and settings chores: they copy bundled assets onto storage,
 * build and clear folders under the external files directory, and keep two benchmark integers in
 * the private "llvo" preferences. The record-path helpers build on getLLVOAudioRecordRootPath,
 * which builds on getLLVORootPath, so each call also creates any missing folders. The config
 * reader and the asset copiers catch IOException and return an empty string or null instead of
 * throwing.
 */
package com.renvino.media.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class FileUtils {

    public static final String BENCHMARK_CONFIGNAME = "benchmark_config.json";
    public static final String BENCHMARK_FILENAME = "benchmark.mp4";
    public static final String BENCHMARK_TEST_FILENAME = "test.mp4";
    public static final String BENCHMARK_ENCODE_PRESET = "benchmark_encode_preset_new";
    public static final String BENCHMARK_ENCODE_RESULT = "benchmark_encode_result";

    public static final String LLVO_MEDIA_PATH = "llvo";
    public static final String LLVO_MEDIA_AUDIO_RECORD_PATH = "audiorecord";

    public static final String LLVO_MEDIA_AUDIO_RECORD_FILENAME_SUFFIX = ".aac";

    /**
     * Copies an asset file or a whole asset folder into dstDirPath by recursing over the folder's
     * entries. Any exception is caught and ignored, so the caller gets no signal and a partial
     * copy may remain.
     */
    public static void copyAssetsDirToSDCard(Context context, String srcDirName, String dstDirPath) {
        try {
            String fileNames[] = context.getAssets().list(srcDirName); // return empty array for file, not null
            if(fileNames.length == 0) { // is file
                InputStream is = context.getAssets().open(srcDirName);
                byte[] buffer = new byte[1024];
                // The substring drops everything up to the last '/', so "a/b.txt" becomes "b.txt".
                // For a name with no '/', lastIndexOf gives -1, so the whole name is kept.
                File file = new File(dstDirPath + File.separator + srcDirName.substring(srcDirName.lastIndexOf('/') + 1));
                // A file that already exists at the target is kept as is and not overwritten.
                if(!file.exists()) {
                    file.createNewFile();
                    FileOutputStream fos = new FileOutputStream(file);
                    int len = -1;
                    while ((len = is.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);
                    }
                    fos.flush();
                    fos.close();
                }
                is.close();
            } else { // 是目录
                // 如果是全路径则截取较后的路径
                String dirName = srcDirName;
                if (srcDirName.contains("/")) {
                    dirName = srcDirName.substring(srcDirName.lastIndexOf('/') + 1);
                }
                String tmpDirPath = dstDirPath + File.separator + dirName;
                File dir = new File(tmpDirPath);
                if(!dir.exists()) {
                    dir.mkdirs();
                }
                // 递归
                for(String fileName:fileNames) {
                    // The child asset path is the parent path plus the entry name, while the
                    // target becomes the newly made subfolder, so the tree layout is kept.
                    copyAssetsDirToSDCard(context, srcDirName + File.separator + fileName, tmpDirPath);
                }
            }
        }catch (Exception e) {

        }
    }

    /**
     * Joins two path parts with exactly one separator at the seam, e.g. join("a/", "/b") and
     * join("a", "b") both give "a/b". Only one separator is trimmed on each side, so join("a//",
     * "b") gives "a//b". An empty part returns the other part untouched.
     */
    public static String join(String prefix, String suffix) {
        if (TextUtils.isEmpty(prefix)) { return suffix; }
        if (TextUtils.isEmpty(suffix)) { return prefix; }
        String separator = File.separator;
        if (prefix.endsWith(separator)) {
            prefix = prefix.substring(0, prefix.length() - 1);
        }
        if (suffix.startsWith(separator)) {
            suffix = suffix.substring(1);
        }
        String path = prefix + separator + suffix;
        return path;
    }

    /**
     * Removes files under a directory, or a single file. isDirectory true keeps the given
     * directory itself. Children are always passed true, so nested subdirectories are emptied of
     * files but left in place.
     */
    public static void deleteFile(File file, boolean isDirectory) {
        if(file.isDirectory()) { // 文件夹
            File[] files = file.listFiles();
            for(int i=0; i<files.length; i++) {
                deleteFile(files[i], true);
            }
            if (!isDirectory) {
                file.delete();
            }
        } else if(file.exists()) { // 单个文件
            file.delete();
        }
    }

    /**
     * 获取LLVO数据文件夹根路径
     */
    public static String getLLVORootPath(Context context) {
        // Resolves to the app's external files directory plus "llvo"; the folder is created on
        // first use so callers can write into it at once.
        File rootPath = new File(context.getExternalFilesDir("").getAbsolutePath() + File.separator + LLVO_MEDIA_PATH);
        if (!rootPath.exists()) {
            rootPath.mkdirs();
        }
        return rootPath.getAbsolutePath();
    }

    public static int getBenchmarkPreset(Context context) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        // Returns -1 when no preset has ever been stored.
        return sharedPreferences.getInt(BENCHMARK_ENCODE_PRESET, -1);
    }

    public static int getBenchmarkResult(Context context) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        // Returns 0 when no result has ever been stored.
        return sharedPreferences.getInt(BENCHMARK_ENCODE_RESULT, 0);
    }

    private static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences("llvo", Context.MODE_PRIVATE);
    }

    public static void setBenchmarkPreset(Context context, int preset) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(BENCHMARK_ENCODE_PRESET, preset);
        // commit writes synchronously, so a get right after this call sees the new value.
        editor.commit();
    }

    public static void setBenchmarkResult(Context context, int result) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(BENCHMARK_ENCODE_RESULT, result);
        editor.commit();
    }

    /**
     * Reads the bundled benchmark config as UTF-8 text. readLine drops the line breaks, so all
     * lines are joined with no newlines between them. On an IOException the text read so far is
     * returned, or "" if the asset could not be opened.
     */
    public static String getAssetsConfig(Context context) {
        StringBuilder sb = new StringBuilder();
        AssetManager am = context.getAssets();
        try {
            BufferedReader br = new BufferedReader(new InputStreamReader(am.open(BENCHMARK_CONFIGNAME), "utf-8"));
            String line = null;
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            br.close();
        } catch (IOException e) { }
        return sb.toString();
    }

    /**
     * Copies the named asset into the internal files directory, but always under the name
     * benchmark.mp4, whatever the asset is called. It returns that file's absolute path, or null
     * on an IOException.
     */
    public static String copyAssetsToContextDir(Context context, String name) {
        try {
            InputStream is = context.getAssets().open(name);
            File file = new File(context.getFilesDir().getAbsolutePath() + File.separator + BENCHMARK_FILENAME);
            // Any earlier copy is deleted first, so each call writes a fresh copy.
            if (file.exists()) {
                file.delete();
            }
            if (!file.exists() || file.length() == 0) {
                FileOutputStream fos = new FileOutputStream(file);
                byte[] buffer = new byte[1024];
                int len;
                while ((len = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                }
                fos.flush();
                is.close();
                fos.close();
            }
            return file.getAbsolutePath();
        } catch (IOException e) { }
        return null;
    }

    /**
     * Same copy as the overload above, with the benchmark.mp4 asset as the source.
     */
    public static String copyAssetsToContextDir(Context context) {
        try {
            InputStream is = context.getAssets().open(BENCHMARK_FILENAME);
            File file = new File(context.getFilesDir().getAbsolutePath() + File.separator + BENCHMARK_FILENAME);
            if (file.exists()) {
                file.delete();
            }
            if (!file.exists() || file.length() == 0) {
                FileOutputStream fos = new FileOutputStream(file);
                byte[] buffer = new byte[1024];
                int len;
                while ((len = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                }
                fos.flush();
                is.close();
                fos.close();
            }
            return file.getAbsolutePath();
        } catch (IOException e) { }
        return null;
    }

    public static String getBenchmarkTestPath(Context context) {
        // Only builds the path to test.mp4 in the internal files directory; no file is created
        // here.
        File testFile = new File(context.getFilesDir().getAbsolutePath() + File.separator + BENCHMARK_TEST_FILENAME);
        return testFile.getAbsolutePath();
    }

    public static String getLLVOAudioRecordRootPath(Context context) {
        File rootPath = new File(getLLVORootPath(context) + File.separator + LLVO_MEDIA_AUDIO_RECORD_PATH);
        if (!rootPath.exists()) {
            rootPath.mkdirs();
        }
        return rootPath.getAbsolutePath();
    }

    /**
     * Empties the audiorecord folder, then returns a path there named by the current millisecond
     * with the .aac suffix. Only the path is built; the file is not created. Because the folder is
     * cleared first, each call discards earlier recordings.
     */
    public static String getAudioRecordPath(Context context) {
        String audioRecordRootPath = getLLVOAudioRecordRootPath(context);
        File file = new File(audioRecordRootPath);
        FileUtils.deleteFile(file, true);
        if (!file.exists()) {
            file.mkdirs();
        }
        File audioRecord = new File(audioRecordRootPath + File.separator + System.currentTimeMillis() + LLVO_MEDIA_AUDIO_RECORD_FILENAME_SUFFIX);
        return audioRecord.getAbsolutePath();
    }

    /**
     * Uses the same audiorecord folder and clearing step as getAudioRecordPath but with a .mp4
     * suffix, so asking for a video path also removes earlier .aac files, and the reverse.
     */
    public static String getVideoRecordPath(Context context) {
        String audioRecordRootPath = getLLVOAudioRecordRootPath(context);
        File file = new File(audioRecordRootPath);
        FileUtils.deleteFile(file, true);
        if (!file.exists()) {
            file.mkdirs();
        }
        File audioRecord = new File(audioRecordRootPath + File.separator + System.currentTimeMillis() + ".mp4");
        return audioRecord.getAbsolutePath();
    }
}
