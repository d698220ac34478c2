/*
 * Downloads one picture of a base.savePic request through Glide, detects its format from the file
 * header, and copies or re-encodes it into the target directory under a unique name. Each run
 * reports one SaveResult to an inner callback. That callback writes the item's JSON at its index
 * in the shared results array and increments the shared counter while holding a lock on that
 * array. The task whose increment reaches totalCount sends the full picList reply, so all tasks of
 * one request must share the same array, counter and total.
 */
package com.bririlin.scank.js;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.target.Target;
import com.uc.base.jssdk.JSApiResult;
import com.uc.imagecodec.decoder.common.ImageCodecUtils;
import com.alrivik.base.system.ScreenMetrics;
import com.alrivik.feature.clouddrive.CloudDriveCookieModel;
import com.alrivik.feature.study.edit.export.SelfieExportUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

import app.context2.AppContextHolder;
import app.fileio2.FileUtils2;
import app.file2.FileUtils3;
import doodle.DoodleBitmapUtils;
import app.io2.IoUtils2;
import app.jssdk.ResultCallback;
import app.task.AppPaths;
import com.alrivik.services.cms.CmsUtils;
import urlsign.UrlSigner;

public final class SaveImageTask implements Runnable {
    public final int index;
    public final int totalCount;
    public final String imageUrl;
    public final String saveName;
    public final boolean withCookie;
    public final String saveDir;
    public final HashMap headers;
    public final JSSKBaseApiHandler handler;
    public final AtomicInteger count;
    public final ResultCallback callback;
    public final JSONArray results;
    public final String convertFormat;

    public SaveImageTask(JSSKBaseApiHandler handler, String imageUrl, String saveName, String convertFormat, boolean withCookie,
                         String saveDir, HashMap headers, AtomicInteger count, JSONArray results, int index, int totalCount, ResultCallback callback) {
        this.handler = handler;
        this.imageUrl = imageUrl;
        this.saveName = saveName;
        this.convertFormat = convertFormat;
        this.withCookie = withCookie;
        this.saveDir = saveDir;
        this.headers = headers;
        this.count = count;
        this.results = results;
        this.index = index;
        this.totalCount = totalCount;
        this.callback = callback;
    }

    @Override
    public final void run() {
        final String saveName = this.saveName;
        final String convertFormat = this.convertFormat;
        final String saveDir = this.saveDir;
        final AtomicInteger count = this.count;
        final JSONArray results = this.results;
        final int index = this.index;
        final int totalCount = this.totalCount;
        final ResultCallback callback = this.callback;

        // Turns a SaveResult into {code:0, savePath} on success or {code:1} on failure before it
        // is recorded.
        ValueCallback<JSSKBaseApiHandler.SaveResult> resultCallback = new ValueCallback<JSSKBaseApiHandler.SaveResult>() {
            @Override
            public void onReceiveValue(JSSKBaseApiHandler.SaveResult saveResult) {
                try {
                    JSONObject resultJson = new JSONObject();
                    if (saveResult.success) {
                        resultJson.put("code", 0);
                        resultJson.put("savePath", saveResult.savePath);
                    } else {
                        resultJson.put("code", 1);
                    }
                    // Locking on results makes the put and the increment one step, so exactly one
                    // task sees the count equal totalCount and replies.
                    synchronized (results) {
                        results.put(index, resultJson);
                        if (count.incrementAndGet() == totalCount) {
                            JSONObject resultJson2 = new JSONObject();
                            resultJson2.put("code", 0);
                            resultJson2.put("picList", results);
                            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, resultJson2));
                        }
                    }
                } catch (Exception e) {
                }
            }
        };
        final String imageUrl = this.imageUrl;
        final boolean withCookie = this.withCookie;
        HashMap map = this.headers;

        try {
            String url = imageUrl;
            // With useUus, a Cookie header from the cloud drive cookie model is added, creating
            // the map if the page sent no headers. The URL is also signed before download.
            if (withCookie) {
                if (map == null) {
                    map = new HashMap();
                }
                map.put("Cookie", CloudDriveCookieModel.getInstance().getCookie(String.valueOf(CmsUtils.currentTimeSeconds()), true));
                url = UrlSigner.sign(imageUrl, false, false);
            }
            // All headers, both page-supplied and cookie, go into Glide's LazyHeaders so they are
            // sent with the download request.
            com.bumptech.glide.load.model.LazyHeaders.Builder builder = new LazyHeaders.Builder();
            if (map != null) {
                Set<Map.Entry> entrySet = map.entrySet();
                for (Map.Entry nextEntry : entrySet) {
                    builder.addHeader((String) nextEntry.getKey(), (String) nextEntry.getValue());
                }
            }
            GlideUrl glideUrl = new GlideUrl(url, builder.build());
            // get() blocks this worker thread until Glide has the original-size file or throws; a
            // throw lands in the outer catch and reports failure.
            File file = Glide.with(AppContextHolder.getContext()).load(glideUrl).downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
            // A null or invalid downloaded file is reported as a failure at once.
            if (file == null || !FileUtils3.isValidFile(file.getAbsolutePath())) {
                resultCallback.onReceiveValue(new JSSKBaseApiHandler.SaveResult(false, null));
                return;
            }
            // 通过文件头判断格式
            int codecFormat = 0;
            // Only the first 16 bytes are read for detection. If reading fails, codecFormat stays
            // 0, which matches no case and keeps the jpg extension.
            final byte[] fileHeader = new byte[16];
            try (FileInputStream fis = new FileInputStream(file)) {
                fis.read(fileHeader);
                codecFormat = ImageCodecUtils.detectImageType(fileHeader);
            } catch (Exception ignore) {
            }
            int result = codecFormat;
            // Type 4 is the one the switch labels webp. For a webp file with a non-empty
            // convertFormat, the extension becomes convertFormat and the bitmap is re-encoded.
            // Otherwise the detected type picks the extension, and unknown types keep jpg. For
            // example, a png file (type 3) with convertFormat "jpg" is still copied as .png.
            boolean isWebp = (result == 4);
            String imgExtFromDownload = "jpg";
            boolean needConvert = false;
            if (!(convertFormat == null || convertFormat.isEmpty()) && isWebp) {
                imgExtFromDownload = convertFormat;
                needConvert = true;
            } else {
                switch (result) {
                    case 1:
                        imgExtFromDownload = "gif";
                        break;
                    case 3:
                        imgExtFromDownload = "png";
                        break;
                    case 4:
                        imgExtFromDownload = "webp";
                        break;
                    case 5:
                        imgExtFromDownload = "hevc";
                        break;
                    case 6:
                        imgExtFromDownload = "bpg";
                        break;
                }
            }
            String imgFullName = saveName + "." + imgExtFromDownload;
            // An empty saveDir falls back to an evmeza folder under the app root dir. The name
            // then passes through getUniqueFileName for that directory.
            String saveDirPath = TextUtils.isEmpty(saveDir) ? AppPaths.getRootDir() + "/evmeza" : saveDir;
            imgFullName = SelfieExportUtil.getUniqueFileName(saveDirPath, imgFullName);
            String imgSavePath = saveDirPath + File.separator + imgFullName;
            // The canonical save path must stay inside saveDirPath. A saveName whose ../ segments
            // lead out of it is refused as a failure, before anything is written.
            if (!isInsideDir(new File(saveDirPath), new File(imgSavePath))) {
                resultCallback.onReceiveValue(new JSSKBaseApiHandler.SaveResult(false, null));
                return;
            }
            // Without conversion, the downloaded file is copied byte for byte.
            if (!needConvert) {
                FileUtils2.copy(file.getAbsolutePath(), imgSavePath);
            } else {
                Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                // Only png and jpg (case-insensitive) can be produced; any other convertFormat for
                // a webp file fails without writing.
                if ("png".equalsIgnoreCase(convertFormat)) {
                    DoodleBitmapUtils.saveBitmapToFile(bitmap, new File(imgSavePath));
                } else if ("jpg".equalsIgnoreCase(convertFormat)) {
                    File imgFile = new File(imgSavePath);
                    FileOutputStream outputStream = null;
                    try {
                        File parentDirectory = imgFile.getParentFile();
                        if (parentDirectory != null) {
                            FileUtils3.createDirs(parentDirectory.getAbsolutePath());
                        }
                        FileUtils3.deleteIfExists(imgFile);
                        outputStream = new FileOutputStream(imgFile);
                        // Written as JPEG at quality 90. A FileNotFoundException is swallowed,
                        // leaving the outcome to the validity check below.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
                        imgFile.exists();
                    } catch (FileNotFoundException ignore) {
                    } finally {
                        IoUtils2.closeQuietly(outputStream);
                    }
                } else {
                    resultCallback.onReceiveValue(new JSSKBaseApiHandler.SaveResult(false, null));
                    return;
                }
            }
            // Success is judged by the file now at imgSavePath. A valid file is passed to
            // ScreenMetrics.sendBroadcast before its path is reported.
            if (FileUtils3.isValidFile(imgSavePath)) {
                ScreenMetrics.sendBroadcast(AppContextHolder.getContext(), imgSavePath);
                resultCallback.onReceiveValue(new JSSKBaseApiHandler.SaveResult(true, imgSavePath));
            } else {
                resultCallback.onReceiveValue(new JSSKBaseApiHandler.SaveResult(false, null));
            }
        } catch (Exception ignore) {
            // Any exception, including one from Glide or from canonical path resolution, reports
            // failure, so the item is still counted.
            resultCallback.onReceiveValue(new JSSKBaseApiHandler.SaveResult(false, null));
        }
    }

    /**
     * True when target's canonical path starts with dir's canonical path plus a separator; the
     * separator stops a sibling such as /a/bc from matching /a/b. For example, dir /x/evmeza and
     * target /x/evmeza/../p.jpg resolve to /x/p.jpg, which fails.
     */
    private static boolean isInsideDir(File dir, File target) throws java.io.IOException {
        String base = dir.getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        return target.getCanonicalPath().startsWith(base);
    }
}
