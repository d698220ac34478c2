/*
 * Serves three mini-program JS calls on images: picking a gallery image, asking for camera
 * permission to take a photo, and compressing an image from a URL or a sandbox file. invoke parses
 * the arguments and checks any caller-supplied path against the mini program's sandbox with
 * isInImageDir. It then starts an activity through ActivityResultDispatcher or compresses on a
 * worker thread. Replies go to the page through callback.sendResult under the caller's callbackId;
 * invoke itself always returns null. A gallery pick reaches TakePhotoCallback, which either copies
 * the image to the target path or hands it to cropImage for a UCrop session.
 */
package com.alrivik.feature.miniprogram.jshandle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.uc.miniprogram.game.MiniGamePresenter;
import com.uc.miniprogram.model.BaseAppInfo;
import com.ucweb.common.util.thread.ThreadManager;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.services.permission.PermissionGroups;
import com.alrivik.services.permission.PermissionRequestManager;

import app.miniprogram.lifecycle.ActivityResultDispatcher;
import app.context2.AppContextHolder;
import app.fileio2.FileUtils2;
import app.file2.FileUtils3;
import app.io2.IoUtils2;
import adcontext.AdContext;
import jsapi.JsApiHandler;
import app.miniprogram.MiniProgramLog;
import miniutil.BitmapUtils;
import storage.Logger2;
import app.util5.StringUtils2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;

public class ImageJSHandle implements JsApiHandler {
    private final Context context;
    private final MiniGamePresenter miniProgram;
    private final AdContext callback;
    /**
     * This class never reads or writes these two fields itself; they change only through the
     * static getters and setters below.
     */
    private String cropPath = null;
    private String imagePath = null;

    public ImageJSHandle(Context context, MiniGamePresenter miniProgram, AdContext callback) {
        this.context = context;
        this.miniProgram = miniProgram;
        this.callback = callback;
        MiniProgramLog.logInfo("MiniAppJSHandle init");
    }

    @Override
    public boolean canHandle(String method) {
        // A null or empty method name is rejected before the switch, and only the three exact
        // names are claimed.
        if (StringUtils2.isEmpty(method)) return false;
        switch (method) {
            case "miniApp.chooseImage":
            case "miniApp.takePhoto":
            case "image.compressImage":
                return true;
            default:
                return false;
        }
    }

    @Override
    public String invoke(String method, String args, String callbackId) {
        MiniProgramLog.logInfo("MiniAppJSHandle invoke method=" + method + " args=" + args + "callbackId= " + callbackId);
        org.json.JSONObject jsonObject;
        // Malformed or empty args fall back to an empty object, so every parameter takes its opt
        // default; chooseImage then runs with maxBytes 0, enableCrop true and a newly generated
        // path.
        try {
            jsonObject = new org.json.JSONObject(args);
        } catch (JSONException e) {
            jsonObject = new org.json.JSONObject();
        }
        // Codes used here: 0 success, 1 camera permission refused, 3 bad argument, 4 runtime
        // failure. The break after each sendError keeps a case from also starting work.
        switch (method) {
            case "miniApp.chooseImage":
                try {
                    // 最大图片大小，单位是b
                    int maxBytes = jsonObject.optInt("maxBytes", 0);
                    boolean enableCrop = jsonObject.optBoolean("enableCrop", true);
                    String filePath = jsonObject.optString("filePath");
                    // A caller-chosen path is accepted only inside the sandbox, and any file
                    // already there is deleted before the picker opens; with no path a fresh
                    // timestamped one is generated.
                    if (StringUtils2.isNotEmpty(filePath)) {
                        if (!isInImageDir(filePath)) {
                            sendError(callbackId, 3, "invalid filePath");
                            break;
                        }
                        // 先删除
                        FileUtils2.delete(filePath);
                    } else {
                        filePath = createImagePath();
                    }
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    intent.setType("image/*");
                    // The cast throws if context is not an Activity; the catch below turns that,
                    // like any other exception in this block, into code 4.
                    ActivityResultDispatcher.getInstance().startForResult((Activity) context, intent, new TakePhotoCallback(maxBytes, filePath, callbackId, enableCrop));
                } catch (Exception e) {
                    sendError(callbackId, 4, "failed");
                }
                break;
            case "miniApp.takePhoto":
                String filePath = jsonObject.optString("filePath");
                boolean enableCrop = jsonObject.optBoolean("enableCrop", true);
                boolean enableAlbum = jsonObject.optBoolean("enableAlbum", false);
                int maxBytes = jsonObject.optInt("maxBytes", 0);
                // The path is checked before the permission prompt, so a bad path fails with code
                // 3 without asking for the camera.
                if (StringUtils2.isNotEmpty(filePath) && !isInImageDir(filePath)) {
                    sendError(callbackId, 3, "invalid filePath");
                    break;
                }
                PermissionRequestManager.getInstance().requestPermissions(context, PermissionGroups.CAMERA, new PermissionGroups.RequestPermissionCallback() {
                    @Override
                    public void onGranted() {
                        String imageFilePath;
                        // 如果传入filePath则使用filePath当做路径
                        if (StringUtils2.isNotEmpty(filePath)) {
                            // 先删除
                            FileUtils2.delete(filePath);
                            imageFilePath = filePath;
                        } else {
                            imageFilePath = createImagePath();
                        }
                    }

                    @Override
                    public void onDenied() {
                        // A refusal reaches the page as code 1, the only place this handler uses
                        // that code.
                        sendError(callbackId, 1, "no permission");
                    }
                }, "MiniProgram_TakePhoto");
                break;
            case "image.compressImage":
                String inputType = jsonObject.optString("inputType");
                final String inputData = jsonObject.optString("inputData");
                final String saveFilePath = jsonObject.optString("filePath");
                final int quality = jsonObject.optInt("quality", 100);
                int compressedWidth = jsonObject.optInt("compressedWidth", 0);
                int compressedHeight = jsonObject.optInt("compressedHeight", 0);
                
                // inputType and inputData are both required. quality defaults to 100 and must lie
                // in 0..100 inclusive, so 101 or -1 yields code 3.
                if (TextUtils.isEmpty(inputType) || TextUtils.isEmpty(inputData)) {
                    sendError(callbackId, 3, "Missing required parameters");
                    break;
                }
                
                if (quality < 0 || quality > 100) {
                    sendError(callbackId, 3, "Quality must be between 0-100");
                    break;
                }
                
                // The output path is optional; when given it must lie inside the sandbox, and when
                // empty it is handed to BitmapUtils.compress as it is.
                if (!TextUtils.isEmpty(saveFilePath) && !isInImageDir(saveFilePath)) {
                    sendError(callbackId, 3, "invalid filePath");
                    break;
                }
                
                Bitmap sourceBitmap = null;
                
                // Only "url" and "filePath" are accepted. Both loaders receive compressedWidth and
                // compressedHeight, which default to 0, and the file loader runs only for a path
                // inside the sandbox.
                if ("url".equals(inputType)) {
                    sourceBitmap = BitmapUtils.loadFromUrl(context, inputData, compressedWidth, compressedHeight);
                } else if ("filePath".equals(inputType)) {
                    if (!isInImageDir(inputData)) {
                        sendError(callbackId, 3, "invalid filePath");
                        break;
                    }
                    sourceBitmap = BitmapUtils.loadFromFile(inputData, compressedWidth, compressedHeight);
                } else {
                    sendError(callbackId, 3, "Invalid inputType: " + inputType);
                    break;
                }
                
                // Loading runs on the calling thread; a null bitmap ends the call here with code
                // 4.
                if (sourceBitmap == null) {
                    sendError(callbackId, 4, "Failed to load image");
                    return null;
                }
                
                final Bitmap bitmapToCompress = sourceBitmap;
                // Compression runs on a ThreadManager worker, so invoke returns before any reply
                // is sent. The bitmap is recycled on both branches once compress returns, and the
                // reported filePath is the path compress returns, not necessarily the one
                // requested.
                ThreadManager.execute(() -> {
                    String realPath = BitmapUtils.compress(saveFilePath, bitmapToCompress, quality);
                    
                    if (!TextUtils.isEmpty(realPath)) {
                        bitmapToCompress.recycle();
                        JSONObject result = new JSONObject();
                        result.put("filePath", realPath);
                        callback.sendResult(callbackId, 0, result.toJSONString());
                    } else {
                        bitmapToCompress.recycle();
                        sendError(callbackId, 4, "Failed to compress image");
                    }
                });
                break;
        }
        return null;
    }

    // Accessors for the package's split-out callbacks, which hold the handle.
    static AdContext getCallback(ImageJSHandle handle) {
        return handle.callback;
    }

    static Context getContext(ImageJSHandle handle) {
        return handle.context;
    }

    static String getImagePath(ImageJSHandle handle) {
        return handle.imagePath;
    }

    static void setImagePath(ImageJSHandle handle, String path) {
        handle.imagePath = path;
    }

    static String getCropPath(ImageJSHandle handle) {
        return handle.cropPath;
    }

    static void setCropPath(ImageJSHandle handle, String path) {
        handle.cropPath = path;
    }

    static String getNewImagePath(ImageJSHandle handle) {
        return handle.createImagePath();
    }

    static void reportError(ImageJSHandle handle, String callbackId, int code, String message) {
        handle.sendError(callbackId, code, message);
    }

    static void cropImage(ImageJSHandle handle, Uri uri, String path, String callbackId, int maxBytes, int quality) {
        handle.cropImage(uri, path, callbackId, maxBytes, quality);
    }

    static void copyUriToFile(ImageJSHandle handle, Uri uri, String path) throws IOException {
        handle.copyUriToFile(uri, path);
    }

    /**
     * Names the file after the current time in milliseconds with a .jpg suffix. The directory is
     * the mini program's sandboxDir, otherwise QKMiniApp under Logger2's app directory; if that
     * directory is missing and mkdirs fails, the app directory itself is used. Two calls within
     * the same millisecond return the same path.
     */
    private String createImagePath() {
        String appDir = null;
        if (miniProgram != null) {
            BaseAppInfo miniProgramInfo = miniProgram.getMiniProgramInfo();
            if (miniProgramInfo != null) {
                appDir = miniProgramInfo.sandboxDir;
            }
        }
        String fileName = System.currentTimeMillis() + ".jpg";
        // appDir 为空时，使用私有路径
        if (StringUtils2.isEmpty(appDir)) {
            appDir = Logger2.getAppDir(AppContextHolder.getContext()).getAbsolutePath() + "/QKMiniApp";
        }
        File f = new File(appDir);
        if (!f.exists() && !f.mkdirs()) {
            f = Logger2.getAppDir(AppContextHolder.getContext());
            appDir = f.getAbsolutePath();
        }
        return FileUtils3.joinPath(appDir, fileName);
    }

    /**
     * Resolves the base directory as createImagePath does, without creating it. It then compares
     * canonical forms, so ".." segments and symbolic links are resolved before the prefix test.
     */
    private boolean isInImageDir(String path) {
        String appDir = null;
        if (miniProgram != null) {
            BaseAppInfo miniProgramInfo = miniProgram.getMiniProgramInfo();
            if (miniProgramInfo != null) {
                appDir = miniProgramInfo.sandboxDir;
            }
        }
        if (StringUtils2.isEmpty(appDir)) {
            appDir = Logger2.getAppDir(AppContextHolder.getContext()).getAbsolutePath() + "/QKMiniApp";
        }
        try {
            String base = new File(appDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            // Appending the separator keeps a sibling such as /data/app/sandbox2/a.jpg from
            // passing as inside /data/app/sandbox. The base directory itself also fails, since
            // /data/app/sandbox lacks the trailing separator.
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            // A failure to canonicalize either path counts as outside the sandbox.
            return false;
        }
    }

    /**
     * Error replies carry a fastjson object with a single message field, and the given code as the
     * status.
     */
    private void sendError(String callbackId, int code, String message) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("message", message);
        callback.sendResult(callbackId, code, jsonObject.toJSONString());
    }

    /**
     * Receives the gallery picker result started by chooseImage. It holds that request's target
     * path, crop flag and callbackId so the reply reaches the right JS callback.
     */
    private class TakePhotoCallback implements ActivityResultDispatcher.IResultCallback {

        private final String callbackId;
        private final String filePath;
        private final boolean enableCrop;
        private final int maxBytes;

        public TakePhotoCallback(int maxBytes, String filePath, String callbackId, boolean enableCrop) {
            this.callbackId = callbackId;
            this.filePath = filePath;
            this.enableCrop = enableCrop;
            this.maxBytes = maxBytes;
        }

        @Override
        public void onSuccess(int resultCode, @Nullable Intent data) {
            // A missing Intent, or one without a data Uri, is reported as "no result" with code 4.
            Uri sourceUri = data == null ? null : data.getData();
            if (null == sourceUri) {
                sendError(callbackId, 4, "no result");
                return;
            }

            // With cropping, UCrop writes the image at quality 80 and the reply comes later
            // through the crop callback. Without it, the picked content is copied unchanged and
            // the target path is returned at once.
            if (enableCrop) {
                cropImage(sourceUri, filePath, callbackId, maxBytes, 80);
            } else {
                try {
                    copyUriToFile(sourceUri, filePath);
                    JSONObject result = new JSONObject();
                    result.put("filePath", filePath);
                    callback.sendResult(callbackId, 0, result.toJSONString());
                } catch (IOException e) {
                    sendError(callbackId, 4, "failed");
                }
            }
        }

        @Override
        public void onCancel() {
            // Cancel and error both use code 4 and differ only in the message.
            sendError(callbackId, 4, "cancel");
        }

        @Override
        public void onError(String exception) {
            sendError(callbackId, 4, "failed");
        }
    }

    /**
     * Starts a UCrop activity that writes to path, or to a new path when path is empty; a null uri
     * fails with code 4 before anything starts. quality sets the output compression, free-style
     * cropping is on, and CropResultCallback receives this handle, the final path and callbackId.
     */
    private void cropImage(Uri uri, String path, String callbackId, int maxBytes, int quality) {
        if (uri == null) {
            JSONObject result = new JSONObject();
            result.put("message", "crop image error");
            String errorResult = result.toJSONString();
            callback.sendResult(callbackId, 4, errorResult);
            return;
        }
        if (StringUtils2.isEmpty(path)) {
            path = createImagePath();
        }
        UCrop cropUri = UCrop.of(uri, Uri.fromFile(new File(path)));
        UCrop.Options options = new UCrop.Options();
        int colorBg = ResourceUtil.getColor("default_background_dark");
        options.setStatusBarColor(colorBg);
        options.setToolbarColor(colorBg);
        options.setCompressionQuality(quality);
        options.setToolbarWidgetColor(Color.WHITE);
        options.setAllowedGestures(UCropActivity.SCALE, UCropActivity.ROTATE, UCropActivity.ALL);
        options.setFreeStyleCropEnabled(true);
        Activity activity = (Activity) context;
        ActivityResultDispatcher.getInstance().startForResult(activity, cropUri.withOptions(options).getIntent(activity), new CropResultCallback(this, path, callbackId));
        // Passing 0 for both animations shows the crop screen without a transition.
        activity.overridePendingTransition(0, 0);
    }

    /**
     * Opens the content through the ContentResolver and creates or truncates the target file. It
     * copies in 1024-byte chunks until read returns -1 at end of stream, and the finally block
     * closes both streams quietly even on failure.
     */
    private void copyUriToFile(Uri uri, String path) throws IOException {
        FileOutputStream fos = null;
        InputStream inputStream = null;
        try {
            inputStream = context.getContentResolver().openInputStream(uri);
            fos = new FileOutputStream(path);
            if (inputStream == null) {
                throw new NullPointerException("InputStream for given input Uri is null");
            }
            byte[] buffer = new byte[1024];
            int length;
            while ((length = inputStream.read(buffer)) > 0) {
                fos.write(buffer, 0, length);
            }
        } finally {
            IoUtils2.closeQuietly(fos);
            IoUtils2.closeQuietly(inputStream);
        }
    }
}
