/*
 * Saves pictures for the web view and reports each outcome through a ValueCallback. The callback
 * gets a Bundle holding succeed, image_url and saved_file_name. savePicture works on paths that
 * already exist: it either copies the file into the public download folder or, when a business
 * name is given, hands it to the image loader. downloadPicture works on URLs: it either goes
 * through the downloader or, when a title is given, through the image loader. Both run their main
 * work as ThreadManager tasks. Local copies never overwrite, because findAvailableFileName adds a
 * number to the name until it finds a free one.
 */
package com.alrivik.feature.webwindow.webview;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.uc.base.net.unet.quick.Http;
import com.uc.quark.DownloadRequest;
import com.uc.quark.QuarkDownloader;
import com.alrivik.base.system.ScreenMetrics;
import com.alrivik.config.PathConfig;
import com.alrivik.usbextend.model.FileType;
import com.ucweb.common.util.thread.ThreadManager;

import app.context2.AppContextHolder;
import app.download3.DownloadTask2;
import fileext.FileExtensionUtil;
import file.detect.FileUtil2;
import filetype.TransformListener;
import app.fileio2.FileUtils2;
import app.file2.FileUtils3;
import imageloader.ImageLoader;
import app.util5.StringUtils2;

import java.io.File;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

public class PictureSaveUtil {

    /**
     * Package-visible entry to findAvailableFileName, which saveLocalImage uses to name its
     * copies.
     */
    static String makeUniqueFileName(String saveDir, String fileName) {
        return findAvailableFileName(saveDir, fileName);
    }

    /**
     * Package-visible entry to buildResultBundle, which PictureSaveCallbackTask uses for its
     * failure result.
     */
    static Bundle createResultBundle(boolean succeed, String imageUrl, String fileName) {
        return buildResultBundle(succeed, imageUrl, fileName);
    }

    /**
     * Runs on the calling thread; savePicture reaches it from its ThreadManager task. A source
     * path that does not exist reports failure at once.
     */
    static void saveLocalImage(String imageUrl, ValueCallback<Bundle> valueCallback) {
        String savePath = null;
        if (!FileUtils3.isExistingPath(imageUrl)) {
            if (valueCallback != null) {
                Bundle bundle = createResultBundle(false, imageUrl, null);
                valueCallback.onReceiveValue(bundle);
            }
            return;
        }
        File file = new File(imageUrl);
        String suffix = FileUtil2.getExtension(file);
        String fileName = FileUtil2.getBaseName(file);
        // The extension decides the saved name. A missing extension, "tmp" or "0" becomes jpg.
        // "temp" becomes jpg only when the type check does not report an image; otherwise the base
        // name is kept with no extension. Any other extension is kept. So abc.tmp is saved as
        // abc.jpg, and photo.png stays photo.png.
        if (TextUtils.isEmpty(suffix) || "tmp".equals(suffix) || "0".equals(suffix)) {
            suffix = "jpg";
            fileName += "." + suffix;
        } else if ("temp".equals(suffix)) {
            FileType fileType = TransformListener.getFileType(fileName);
            if (fileType != FileType.IMAGE) {
                suffix = "jpg";
                fileName += "." + suffix;
            }
        } else {
            fileName += "." + suffix;
        }
        // Copy errors are swallowed. Success is judged afterwards only by whether savePath exists.
        try {
            String temp = makeUniqueFileName(PathConfig.getPublicDownloadPath(), fileName);
            savePath = PathConfig.getPublicDownloadPath() + File.separator + temp;
            FileUtils2.copyFile(imageUrl, savePath);
        } catch (Exception e) {
        }
        // On success, a broadcast is sent for the new path. saved_file_name holds the full
        // destination path, not just the name.
        if (FileUtils3.isExistingPath(savePath)) {
            ScreenMetrics.INSTANCE.sendBroadcast(AppContextHolder.getContext(), savePath);
            if (valueCallback != null) {
                Bundle bundle = createResultBundle(true, imageUrl, savePath);
                valueCallback.onReceiveValue(bundle);
            }
        } else if (valueCallback != null) {
            Bundle bundle = createResultBundle(false, imageUrl, null);
            valueCallback.onReceiveValue(bundle);
        }
    }

    /**
     * Tries the name as given, then prefix(1).suffix, prefix(2).suffix and so on, splitting at the
     * last dot. For example, if a.jpg and a(1).jpg already exist, a.jpg returns a(2).jpg, and a
     * name with no dot becomes name(1). The loop ends only when a free name is found.
     * MessageFormat formats the counter as a number, so large counts get locale grouping.
     */
    private static String findAvailableFileName(final String dir, final String originFileName) {
        int index = 1;
        String fileName = originFileName;
        int dotIndex = originFileName.lastIndexOf(".");
        String prefix = originFileName;
        String suffix = null;
        if (dotIndex != -1) {
            prefix = originFileName.substring(0, dotIndex);
            // A trailing dot leaves an empty suffix, which the loop treats like no suffix. For
            // example, "a." becomes "a(1)".
            suffix = originFileName.substring(dotIndex + 1);
        }
        File file = new File(dir, fileName);
        while (file.exists()) {
            if (TextUtils.isEmpty(suffix)) {
                fileName = MessageFormat.format("{0}({1})", prefix, index++);
            } else {
                fileName = MessageFormat.format("{0}({1}).{2}", prefix, index++, suffix);
            }
            file = new File(dir, fileName);
        }
        return fileName;
    }

    /**
     * Nulls become empty strings, so readers always find a string under both keys.
     */
    private static Bundle buildResultBundle(boolean succeed, String originUrl, String savePath) {
        Bundle result = new Bundle();
        result.putBoolean("succeed", succeed);
        result.putString("image_url", originUrl == null ? "" : originUrl);
        result.putString("saved_file_name", savePath == null ? "" : savePath);
        return result;
    }

    /**
     * A blank URL returns at once without calling the callback. Any other URL is handled entirely
     * on a ThreadManager task, including the blocking HTTP header request.
     */
    public static void downloadPicture(@NonNull String imageUrl, @Nullable String refer, boolean regetPic, String title, @Nullable ValueCallback<Bundle> valueCallback) {
        if (StringUtils2.isBlank(imageUrl)) {
            return;
        }

        Runnable downloadTask = new Runnable() {
            @Override
            public void run() {
                // With no title, the file name and type are worked out and a download task is
                // created. With a title, the image is loaded as a bitmap and passed to
                // MellaZoPhotoViewerHelper together with that title.
                if (StringUtils2.isBlank(title)) {
                    // Always empty. It is the blank argument to guessFileName and the fallback
                    // content type.
                    String imageUrlWithoutParam = "";
                    String fileName = FileExtensionUtil.guessFileName(imageUrl, imageUrlWithoutParam, imageUrlWithoutParam, true);
                    String suffix = FileExtensionUtil.getExtension(FileExtensionUtil.guessFileName(imageUrl, imageUrlWithoutParam, imageUrlWithoutParam, true));
                    String contentType = imageUrlWithoutParam;
                    // Only URLs starting with "http" (https included) get a request for their
                    // Content-Type header. Other URLs keep an empty type, so the guessed extension
                    // is used.
                    if (imageUrl.indexOf("http") == 0) {
                        contentType = Http.get(imageUrl).execute().getHeaderValue("Content-Type");
                    }
                    // An extension taken from the MIME type beats the guessed one. The guess is
                    // kept only when the MIME type gives no extension.
                    if (StringUtils2.isNotBlank(contentType)) {
                        String tempSuffix = FileExtensionUtil.getExtensionFromMimeType(contentType);
                        if (TextUtils.isEmpty(tempSuffix) && !TextUtils.isEmpty(suffix)) {
                            tempSuffix = suffix;
                        }
                        suffix = tempSuffix;
                    }
                    // A "bin" suffix, compared ignoring case, stops here. A failure result is
                    // posted via ThreadManager.post instead of starting a download.
                    if (StringUtils2.equalsIgnoreCaseLength(suffix, "bin")) {
                        if (valueCallback != null) {
                            ThreadManager.post(2, new PictureSaveCallbackTask(valueCallback, imageUrl));
                        }
                        return;
                    }
                    // Replaces the guessed name's last extension with the chosen suffix. For
                    // example, photo.jpeg with suffix png becomes photo.png, and an empty suffix
                    // leaves a trailing dot.
                    if (StringUtils2.isNotBlank(fileName)) {
                        if (fileName.contains(".")) {
                            fileName = fileName.substring(0, fileName.lastIndexOf("."));
                        }
                        fileName = fileName + "." + suffix;
                    }
                    Map<String, String> params = new HashMap<>(4);
                    params.put("biz_type", "web_page");
                    params.put("biz_stype", "save_pic");

                    // Without a header type, the type is derived back from the suffix.
                    if (!StringUtils2.isNotBlank(contentType)) {
                        contentType = FileExtensionUtil.getMimeTypeFromExtension(suffix);
                    }

                    DownloadRequest.Builder builder = new DownloadRequest.Builder();
                    builder.setBaseUrl(imageUrl);
                    builder.setFileName(fileName);
                    // The image URL itself is used as the referrer when none is given.
                    builder.setReferrer(StringUtils2.isNotBlank(refer) ? refer : imageUrl);
                    builder.setContentType(StringUtils2.isBlank(contentType) ? imageUrlWithoutParam : contentType);
                    builder.setParams(params);
                    // regetPic is passed on as the downloader's resume flag.
                    builder.setAllowResume(regetPic);
                    DownloadTask2 downloadTask2 = QuarkDownloader.getInstance().createTask(builder.build());
                    // CropContext is given the callback and the image URL as this task's state
                    // listener.
                    downloadTask2.setStateListener(new CropContext(valueCallback, imageUrl));
                    downloadTask2.reset();

                } else {
                    ImageLoader.with(AppContextHolder.getContext())
                            .asBitmap()
                            .load(imageUrl)
                            .into(new MellaZoPhotoViewerHelper(title, valueCallback, imageUrl));
                }
            }
        };

        ThreadManager.execute(downloadTask);
    }

    /**
     * Unlike downloadPicture, the existence check and its failure callback run on the calling
     * thread before anything is queued. Only the copy or the bitmap load runs in the ThreadManager
     * task.
     */
    public static void savePicture(@NonNull String imageUrl, String bizName, @Nullable ValueCallback<Bundle> valueCallback) {
        if (!FileUtils3.isExistingPath(imageUrl)) {
            if (valueCallback != null) {
                Bundle bundle = createResultBundle(false, imageUrl, null);
                valueCallback.onReceiveValue(bundle);
            }
            return;
        }

        Runnable saveTask = new Runnable() {
            @Override
            public void run() {
                // A blank bizName copies the file into the download folder. Otherwise the image
                // loader decodes the file and MellaZoPhotoViewerHelper receives bizName along with
                // the callback.
                if (StringUtils2.isBlank(bizName)) {
                    PictureSaveUtil.saveLocalImage(imageUrl, valueCallback);
                } else {
                    ImageLoader.with(AppContextHolder.getContext())
                            .asBitmap()
                            .load(imageUrl)
                            .into(new MellaZoPhotoViewerHelper(bizName, valueCallback, imageUrl));
                }
            }
        };
        ThreadManager.execute(saveTask);

    }
}
