/*
 * Runs the camera, gallery, crop, image-correction and save-to-cloud calls for a mini program and
 * reports each outcome to JavaScript through the AdContext's sendResult with the caller's callback
 * id. A photo or picked image goes through the same chain: an activity is started and a
 * TakePhotoResultReceiver is registered on the local "miniprogram_action_activity_result"
 * broadcast. That receiver handles request code 1 or 2 by starting a UCrop activity with request
 * code 3 and registering a fresh receiver. The crop result is then cached and reported, either as
 * a path-based cache item or as a bitmap shrunk to fit maxBytes. The permission and save callbacks
 * reach this handler's state through its static accessors.
 */
package com.alrivik.feature.miniprogram.jshandle;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Pair;
import android.webkit.ValueCallback;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.context2.AppContextHolder;

import com.bririlin.publish.framework.tools.MyVideoUtil;

import com.uc.miniprogram.game.MiniGamePresenter;
import com.uc.util.base.assistant.ExceptionReporter;
import com.alrivik.feature.study.main.camera.CameraBitmapUtils;
import com.alrivik.services.permission.PermissionsUtil;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.brivanix.alinnkit.image.BrivaNixImageJsApi;
import com.alrivik.brivanix.cache.CacheItem;
import com.alrivik.brivanix.cache.CacheManager;
import com.yalantis.ucrop.UCrop;

import app.context2.Logger2;

import app.file2.FileUtils3;

import app.camera2.JsonResultCallback;

import app.host.HostLocator;
import app.util10.IoUtils2;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;

import adcontext.AdContext;
import jsapi.JsApiHandler;

import app.miniprogram.MiniProgramLog;

import org.json.JSONException;
import org.json.JSONObject;

import app.util5.StringUtils2;

/**
 * Every result goes back through callback.sendResult. The shown statuses are 0 on success, 3 when
 * imageCorrect or saveToCloud get unparsable params, and 4 on any failure.
 */
public class CameraJSHandler implements JsApiHandler {
    /**
     * Cast to Activity wherever an activity is started, so it must be an Activity for any of those
     * flows to run.
     */
    private final Context context;
    private final AdContext callback;

    /**
     * Each instance waits for one activity result and unregisters itself once its request code is
     * handled, so every step of the capture or crop chain registers a new one.
     */
    class TakePhotoResultReceiver extends BroadcastReceiver {
        private String callbackId;
        /**
         * Holds the camera output file for code 1 or the UCrop output file for code 3. It is null
         * for gallery picks, whose result arrives as a Uri.
         */
        private String filePath;
        /**
         * Zero means the cropped image is cached by path with no resizing, and any other value
         * starts the decode-and-shrink path.
         */
        private int maxBytes;

        public TakePhotoResultReceiver(String callbackId, String outputPath, int sizeCap) {
            this.callbackId = callbackId;
            this.filePath = outputPath;
            this.maxBytes = sizeCap;
        }

        @Override // android.content.BroadcastReceiver
        public void onReceive(Context context, Intent intent) {
            // request codes: 1 = camera capture, 2 = gallery pick, 3 = crop
            int requestCode = intent.getIntExtra("request_code", 0);
            // Broadcasts whose request code is none of 1, 2 or 3 fall through to the return below
            // without unregistering, so the receiver keeps waiting.
            if (requestCode != 1) {
                if (requestCode != 2) {
                    if (requestCode == 3) {
                        // Unregistering before the slow decode stops a second broadcast from
                        // running this block again for the same callback.
                        LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
                        HostLocator.getInstance().getMiniGame();
                        int maxBytes = this.maxBytes;
                        String photoPath = this.filePath;
                        Pair pair;
                        // -1 is Activity.RESULT_OK. A cancelled or failed crop is reported as
                        // "crop error".
                        if (intent.getIntExtra("result_code", 0) == -1) {
                            JSONObject jSONObject = new JSONObject();
                            CacheItem cacheItem = null;
                            CacheItem.BitmapCache bitmapCache = null;
                            Bitmap bitmap = null;
                            // With no size cap the cropped file is cached by path and its size is
                            // reported as 0.
                            if (maxBytes == 0) {
                                CacheItem.SmartImageCache smartImageCache = new CacheItem.SmartImageCache();
                                smartImageCache.setPath(photoPath);
                                cacheItem = smartImageCache;
                            } else {
                                double maxKib = maxBytes;
                                BufferedInputStream bufferedInputStream = null;
                                BufferedInputStream bufferedInputStream2 = null;
                                try {
                                    bufferedInputStream = new BufferedInputStream(new FileInputStream(photoPath));
                                    BitmapFactory.Options options = new BitmapFactory.Options();
                                    // The first pass reads only the dimensions, so a sample size
                                    // can be picked before any pixels are held in memory.
                                    options.inJustDecodeBounds = true;
                                    BitmapFactory.decodeStream(bufferedInputStream, null, options);
                                    // For example, a 4000×3000 image has 12,000,000 pixels, which
                                    // is above 4194304 and not above 16777216. It gets
                                    // inSampleSize 2 and decodes at 2000×1500.
                                    int pixelCount = options.outWidth * options.outHeight;
                                    if (pixelCount > 67108864) {
                                        options.inSampleSize = 8;
                                    } else if (pixelCount > 16777216) {
                                        options.inSampleSize = 4;
                                    } else if (pixelCount > 4194304) {
                                        options.inSampleSize = 2;
                                    }
                                    options.inDither = true;
                                    // RGB_565 stores two bytes per pixel instead of four, which
                                    // halves memory against ARGB_8888 at the cost of alpha.
                                    options.inPreferredConfig = Bitmap.Config.RGB_565;
                                    options.inJustDecodeBounds = false;
                                    // The bounds pass consumed the stream, so the file is opened
                                    // again for the real decode.
                                    bufferedInputStream.close();
                                    bufferedInputStream2 = new BufferedInputStream(new FileInputStream(photoPath));
                                    bitmap = BitmapFactory.decodeStream(bufferedInputStream2, null, options);
                                    bufferedInputStream2.close();
                                } catch (OutOfMemoryError e) {
                                    ExceptionReporter.report(e);
                                    bitmap = null;
                                } catch (Exception e2) {
                                    ExceptionReporter.report(e2);
                                    bitmap = null;
                                } finally {
                                    IoUtils2.closeQuietly(bufferedInputStream);
                                    IoUtils2.closeQuietly(bufferedInputStream2);
                                }
                                if (bitmap != null) {
                                    try {
                                        // getBitmapSize is divided by 1024 before it is compared
                                        // with maxBytes.
                                        double bitmapSize = MyVideoUtil.getBitmapSize(bitmap) / 1024;
                                        if (bitmapSize > maxKib) {
                                            // Each side is divided by the square root of the ratio
                                            // so the area, and so the size, drops by the whole
                                            // ratio. If the size is 2000 against a cap of 500, the
                                            // ratio is 4 and each side is halved.
                                            double sizeRatio = bitmapSize / maxKib;
                                            double scaledWidth = bitmap.getWidth() / Math.sqrt(sizeRatio);
                                            double scaledHeight = bitmap.getHeight() / Math.sqrt(sizeRatio);
                                            float width = bitmap.getWidth();
                                            float height = bitmap.getHeight();
                                            Matrix matrix = new Matrix();
                                            matrix.postScale(((float) scaledWidth) / width, ((float) scaledHeight) / height);
                                            HostLocator.getInstance().getBitmapHelper();
                                            // The source rectangle is the whole bitmap and the
                                            // matrix shrinks it. The original is recycled only
                                            // after the scaled copy exists.
                                            Bitmap createBitmap = CameraBitmapUtils.createBitmap(bitmap, 0, 0, (int) width, (int) height, matrix, true);
                                            bitmap.recycle();
                                            bitmap = createBitmap;
                                        }
                                    } catch (Exception e3) {
                                        ExceptionReporter.report(e3);
                                        bitmap = null;
                                    }
                                }
                                if (bitmap != null) {
                                    bitmapCache = new CacheItem.BitmapCache();
                                    bitmapCache.setBitmap(bitmap);
                                }
                            }
                            // At most one of the two is set, because the cap chooses exactly one
                            // branch, so only one cache entry is stored and reported.
                            if (cacheItem == null && bitmapCache == null) {
                                pair = new Pair<>(Boolean.FALSE, "crop imageZoom bitmap is null");
                            } else {
                                if (cacheItem != null) {
                                    CacheManager.getInstance().getCacher().put(cacheItem);
                                    try {
                                        jSONObject.put("size", 0L);
                                        jSONObject.put("cacheId", cacheItem.getKey());
                                    } catch (JSONException unused2) {
                                    }
                                }
                                if (bitmapCache != null) {
                                    CacheManager.getInstance().getCacher().put(bitmapCache);
                                    try {
                                        // Reports the size of the possibly scaled bitmap together
                                        // with its cache key.
                                        jSONObject.put("size", MyVideoUtil.getBitmapSize(bitmap));
                                        jSONObject.put("cacheId", bitmapCache.getKey());
                                    } catch (JSONException unused3) {
                                    }
                                }
                                pair = new Pair<>(Boolean.TRUE, jSONObject.toString());
                            }
                        } else {
                            pair = new Pair<>(Boolean.FALSE, "crop error");
                        }
                        // A true flag maps to status 0 with the JSON text, and a false flag maps
                        // to status 4 with the message.
                        CameraJSHandler.this.callback.sendResult(this.callbackId, ((Boolean) pair.first).booleanValue() ? 0 : 4, (String) pair.second);
                    }
                    return;
                }
                LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
                if (intent.getIntExtra("result_code", 0) == -1) {
                    // The picked image's Uri comes from the "data" extra and goes on to cropping.
                    // A null Uri ends there with "crop image error".
                    CameraJSHandler.handleCroppedImage(CameraJSHandler.this, (Uri) intent.getParcelableExtra("data"), this.callbackId, this.maxBytes);
                    return;
                } else {
                    CameraJSHandler.this.callback.sendResult(this.callbackId, 4, "choose image error");
                    return;
                }
            }
            LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
            if (intent.getIntExtra("result_code", 0) == -1) {
                // The camera wrote to filePath, so that file's Uri is the input to cropping.
                CameraJSHandler.handleCroppedImage(CameraJSHandler.this, Uri.fromFile(new File(this.filePath)), this.callbackId, this.maxBytes);
            } else {
                CameraJSHandler.this.callback.sendResult(this.callbackId, 4, "take photo error");
            }
        }
    }

    /**
     * The presenter is neither stored nor used.
     */
    public CameraJSHandler(Context context, MiniGamePresenter miniGamePresenter, AdContext adContext) {
        this.context = context;
        this.callback = adContext;
        MiniProgramLog.logInfo("CameraJSHandler init");
    }

    /**
     * Lets the permission callbacks reach the activity context.
     */
    static Context getContext(CameraJSHandler cameraJSHandler) {
        return cameraJSHandler.context;
    }

    /**
     * Lets the permission callbacks report results to JavaScript.
     */
    static AdContext getCallback(CameraJSHandler cameraJSHandler) {
        return cameraJSHandler.callback;
    }

    /**
     * Starts UCrop on the given image, writing into a new timestamped file under DCIM/Camera. It
     * then registers a receiver for request code 3 that carries that output path and the same size
     * cap.
     */
    static void handleCroppedImage(CameraJSHandler cameraJSHandler, Uri uri, String jsCallbackId, int sizeCap) {
        if (uri == null) {
            cameraJSHandler.callback.sendResult(jsCallbackId, 4, "crop image error");
            return;
        }
        String cameraFilePath = getCameraFilePath(System.currentTimeMillis() + ".jpg");
        UCrop crop = UCrop.of(uri, Uri.fromFile(new File(cameraFilePath)));
        UCrop.Options options = new UCrop.Options();
        int backgroundColor = ResourceUtil.getColor("default_background_dark");
        options.setStatusBarColor(backgroundColor);
        options.setToolbarColor(backgroundColor);
        // -1 as an ARGB color int is opaque white.
        options.setToolbarWidgetColor(-1);
        options.setAllowedGestures(1, 2, 3);
        options.setFreeStyleCropEnabled(true);
        // Request code 3 is what sends the receiver's crop branch into action.
        crop.withOptions(options).start((Activity) cameraJSHandler.context, 3);
        TakePhotoResultReceiver takePhotoResultReceiver = cameraJSHandler.new TakePhotoResultReceiver(jsCallbackId, cameraFilePath, sizeCap);
        LocalBroadcastManager.getInstance(cameraJSHandler.context).registerReceiver(takePhotoResultReceiver, new IntentFilter("miniprogram_action_activity_result"));
    }

    static String buildCameraFilePath(String fileName) {
        return getCameraFilePath(fileName);
    }

    private static String getCameraFilePath(String fileName) {
        // Files go under the public DCIM/Camera folder, with the directory created on demand.
        String cameraDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/Camera";
        File file = new File(cameraDir);
        if (!file.exists() && !file.mkdirs()) {
            Logger2.log(AppContextHolder.getAppContext());
            cameraDir = file.getAbsolutePath();
        }
        // The name is a millisecond timestamp plus ".jpg", so one path is made per capture or
        // crop.
        return FileUtils3.joinPath(cameraDir, fileName);
    }

    @Override // jsapi.JsApiHandler
    public boolean canHandle(String apiName) {
        if (StringUtils2.isEmpty(apiName)) {
            return false;
        }
        switch (apiName) {
            case "uc.imageCorrect":
            case "uc.saveToCloud":
            case "uc.takePhoto":
            case "uc.chooseImage":
                return true;
            default:
                return false;
        }
    }

    @Override // jsapi.JsApiHandler
    public String invoke(String apiName, String params, final String jsCallbackId) {
        MiniProgramLog.logInfo("CameraJSHandler invoke method=" + apiName + " args=" + params + "callbackId= " + jsCallbackId);
        JSONObject jSONObject = null;
        try {
            // Invalid JSON leaves jSONObject null. Each branch handles that in its own way, and
            // chooseImage's optInt then throws into its catch, which reports "choose image error".
            jSONObject = new JSONObject(params);
        } catch (JSONException unused) {
        }
        switch (apiName) {
            case "uc.imageCorrect": {
                if (jSONObject == null) {
                    this.callback.sendResult(jsCallbackId, 3, "");
                    break;
                }
                HostLocator.getInstance().getMiniGame();
                // The correction result is always sent with status 0 and the JSON that
                // correctImage returns.
                ValueCallback<JSONObject> resultCallback = jsonResult -> this.callback.sendResult(jsCallbackId, 0, jsonResult.toString());
                BrivaNixImageJsApi.correctImage(jSONObject, new JsonResultCallback(resultCallback));
                break;
            }
            case "uc.saveToCloud":
                if (jSONObject == null) {
                    this.callback.sendResult(jsCallbackId, 3, "");
                    break;
                }
                PermissionsUtil.requestStoragePermissionDeprecated(new SaveToCloudCallback(this, jSONObject), true, null, "MiniProgram_SaveToCloud");
                // Status 0 is sent at once, before the storage permission is answered, so the
                // JavaScript side does not learn whether the save was dispatched.
                this.callback.sendResult(jsCallbackId, 0, "");
                break;
            case "uc.takePhoto":
                // Params are passed on unchecked, so a null object only fails later inside the
                // camera launch and is reported as "take photo error".
                PermissionsUtil.requestStoragePermissionDeprecated(new TakePhotoPermissionCallback(this, jSONObject, jsCallbackId), true, null, "MiniProgram_TakePhoto");
                break;
            case "uc.chooseImage": {
                Context context = this.context;
                try {
                    int maxBytes = jSONObject.optInt("maxBytes", 0);
                    Intent intent = new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    ((Activity) context).startActivityForResult(intent, 2);
                    // No file path is given because a gallery result carries its Uri in the "data"
                    // extra.
                    TakePhotoResultReceiver takePhotoResultReceiver = new TakePhotoResultReceiver(jsCallbackId, null, maxBytes);
                    LocalBroadcastManager.getInstance(context).registerReceiver(takePhotoResultReceiver, new IntentFilter("miniprogram_action_activity_result"));
                } catch (Exception e) {
                    this.callback.sendResult(jsCallbackId, 4, "choose image error");
                }
                break;
            }
            default:
                break;
        }
        return null;
    }
}
