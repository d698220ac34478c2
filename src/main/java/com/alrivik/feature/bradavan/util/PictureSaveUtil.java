/*
 * Saves an image that exists as a local file into the public download folder and reports a Bundle
 * with the keys succeed, image_url and saved_file_name. saveImage checks the file, then on a
 * worker thread takes one of two routes. With no format it copies the file as it is; with a
 * format, Glide decodes it and BitmapSaveTarget re-encodes it. Both routes avoid clashes by adding
 * (1), (2) and so on to the name, and both post a MediaScanTask once a file exists. The
 * package-private helpers share naming and Bundle building with BitmapSaveTarget and
 * ImageSaveTask.
 */
package com.alrivik.feature.bradavan.util;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.alrivik.config.PathConfig;
import com.ucweb.common.util.thread.ThreadManager;

import app.context2.AppContextHolder;
import app.fileio2.FileUtils2;
import app.file2.FileUtils3;
import app.util5.StringUtils2;

import java.io.File;
import java.text.MessageFormat;

/**
 * 保存图片工具类
 *
 */
public class PictureSaveUtil {

    /**
     * Package-private access to the private name deduplication, for BitmapSaveTarget.
     */
    static String getUniqueFileName(String folderPath, String fileName) {
        return makeUniqueFileName(folderPath, fileName);
    }

    /**
     * Shared with BitmapSaveTarget and ImageSaveTask so that every report carries the same three
     * keys.
     */
    static Bundle buildResultBundle(boolean succeed, String imageUrl, String savedFileName) {
        return createResultBundle(succeed, imageUrl, savedFileName);
    }

    /**
     * Copies into the public download folder; a missing source or a failed copy reports failure.
     */
    static void copyToDownloads(final String sourcePath, final ValueCallback callback) {
        if (!FileUtils3.isFileExists(sourcePath)) {
            // 文件不存在
            if (callback != null) {
                // The failure Bundle uses the source path as image_url.
                callback.onReceiveValue(PictureSaveUtil.buildResultBundle(false, sourcePath, null));
            }
            return;
        }

        File f = new File(sourcePath);
        String srcFileName = f.getName();
        // The extension is the lowercased text after the last dot; no dot or a trailing dot gives
        // an empty string, the same rule as FileParser.getFileType.
        int indexDot = srcFileName.lastIndexOf(".");
        String fileExt;
        if (indexDot == -1 || indexDot == (srcFileName.length() - 1)) {
            fileExt = "";
        } else {
            fileExt = srcFileName.substring(indexDot + 1).toLowerCase();
        }
        // The base name is lowercased as well, so Photo.PNG is saved as photo.png.
        String srcFileNameNoExt = getSrcFileNameNoExt(f);
        final String newFileName;
        // Examples: a.png stays a.png, while a.tmp, a.0 and a bare a all become a.jpg.
        if (!TextUtils.isEmpty(fileExt) && !"tmp".equals(fileExt) && !"0".equals(fileExt)) {
            if ("temp".equals(fileExt)) {
                // For a.temp the base a is not an image name, so a.jpg is used; for a.png.temp the
                // base a.png already is one, so it is kept as it is.
                if (FileParser.getFileType(srcFileNameNoExt) != FileParser.FileType.IMAGE) {
                    newFileName = srcFileNameNoExt + ".jpg";
                } else {
                    newFileName = srcFileNameNoExt;
                }

            } else {
                newFileName = srcFileNameNoExt + "." + fileExt;
            }
        } else {
            newFileName = srcFileNameNoExt + ".jpg";
        }
        // The outcome depends on whether the destination exists afterwards, not on the copy call,
        // whose exceptions are swallowed.
        boolean succeed = false;
        String newFilePath = null;
        try {
            // If an exception is thrown before newFilePath is assigned, newFilePath stays null.
            String fileName = makeUniqueFileName(PathConfig.getPublicDownloadPath(), newFileName);
            newFilePath = PathConfig.getPublicDownloadPath() + File.separator + fileName;
            FileUtils2.copyFile(sourcePath, newFilePath);
        } catch (Exception ignored) {
        }
        if (FileUtils3.isFileExists(newFilePath)) {
            succeed = true;
            Context context = AppContextHolder.getContext();
            // The scan is queued only when a file exists at the destination.
            ThreadManager.post(0, new MediaScanTask(context, newFilePath));
        }
        // Success reports the source path as image_url and the destination path as
        // saved_file_name.
        if (succeed) {
            if (callback != null) {
                callback.onReceiveValue(PictureSaveUtil.buildResultBundle(true, sourcePath, newFilePath));
            }
        } else if (callback != null) {
            callback.onReceiveValue(PictureSaveUtil.buildResultBundle(false, sourcePath, null));
        }
    }

    /**
     * Cuts from the last dot and lowercases, so IMG.Final.JPG gives img.final; a name without a
     * dot is only lowercased.
     */
    @NonNull
    private static String getSrcFileNameNoExt(File f) {
        String fileNameWithExt = f.getName();
        int indexDot = fileNameWithExt.lastIndexOf(".");
        String fileName = indexDot == -1 ? fileNameWithExt.toLowerCase() :
                fileNameWithExt.substring(0, indexDot).toLowerCase();
        return fileName;
    }

    /**
     * 逻辑抽取：生成唯一的文件名（防重复）
     * @param saveFolderPath 文件夹路径（无需/）
     * @param fileName 带后缀的文件名
     * @return 生成的唯一名字
     */
    private static String makeUniqueFileName(String saveFolderPath, String fileName) {
        String ext = null;
        String name;
        // Splits at the last dot, so cat.jpg gives cat and jpg; without a dot ext stays null and
        // the counter follows the whole name.
        int indexDot = fileName.lastIndexOf(".");
        if (indexDot != -1) {
            name = fileName.substring(0, indexDot);
            ext = fileName.substring(indexDot + 1);
        } else {
            name = fileName;
        }
        // The counter rises only on a clash; with cat.jpg and cat(1).jpg present, the loop tries
        // those two and returns cat(2).jpg.
        int i = 1;
        String saveFilePath;
        while (true) {
            // Each round checks the candidate inside saveFolderPath, but only the bare name is
            // returned.
            saveFilePath = new File(saveFolderPath, fileName).getPath();
            File file = new File(saveFilePath);
            if (file.exists()) {
                // An empty extension, as in cat., gives cat(1) with no trailing dot.
                if (TextUtils.isEmpty(ext)) {
                    fileName = MessageFormat.format("{0}({1})", name, i++);
                } else {
                    fileName = MessageFormat.format("{0}({1}).{2}", name, i++, ext);
                }
            } else {
                break;
            }
        }
        return fileName;
    }

    private static Bundle createResultBundle(boolean succeed, String imageUrl, String savedFileName) {
        Bundle params = new Bundle();
        params.putBoolean("succeed", succeed);
        // Null values are stored as empty strings, so readers never get null for these two keys.
        params.putString("image_url", imageUrl != null ? imageUrl : "");
        params.putString("saved_file_name", savedFileName != null ? savedFileName : "");
        return params;
    }

    /**
     * sourceUrl must be a local file path; one that FileUtils3.isFileExists rejects is reported as
     * failure on the calling thread before any work is queued.
     */
    public static void saveImage(@NonNull final String sourceUrl, final String savingFormat, @Nullable final ValueCallback<Bundle> callback) {
        if (!FileUtils3.isFileExists(sourceUrl)) {
            // 文件不存在
            if (callback != null) {
                callback.onReceiveValue(PictureSaveUtil.buildResultBundle(false, sourceUrl, null));
            }
            return;
        }

        // The rest runs on a worker thread, so the callback may arrive on a thread other than the
        // caller's.
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                // A blank format copies the original bytes; any other format is re-encoded, and
                // ImageSaveTask accepts only png or jpg.
                if (StringUtils2.isBlank(savingFormat)) {
                    copyToDownloads(sourceUrl, callback);
                } else {
                    // Glide decodes the file to a Bitmap, and BitmapSaveTarget continues from
                    // onResourceReady.
                    Glide.with(AppContextHolder.getContext()).asBitmap()
                            .load(sourceUrl)
                            .into(new BitmapSaveTarget(savingFormat, callback, sourceUrl));
                }
            }
        });
    }
}
