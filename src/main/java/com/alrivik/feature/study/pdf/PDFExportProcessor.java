/*
 * Turns a list of picture files into a PDF, either for a native caller holding a
 * PicturesPDFRequest or for a JS API call carrying JSON arguments. exportPdf asks for storage
 * permission first and only then picks an exporter. When the export finishes, it reports the
 * outcome to stats and to the optional share and export trackers, then hands the result on.
 * exportPictures validates the JSON and builds either a request-based ExportTask or a legacy
 * ImagesToPdfTask. It then puts that task behind a storage permission check, and results reach JS
 * as JSApiResult values.
 */
package com.alrivik.feature.study.pdf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.alibaba.fastjson.JSON;
import com.bririlin.browser.R;
import com.uc.base.jssdk.JSApiResult;
import com.uc.sdk.cms.CMSService;
import com.uc.util.base.assistant.ExceptionReporter;
import com.alrivik.business.stat.StatAgent2;
import com.alrivik.feature.filepicker.CameraStorageStat;
import com.alrivik.feature.study.pdf.setting.PDFSettingConfig;
import com.alrivik.office.OfficeProxy;
import com.alrivik.services.permission.PermissionDialogConfig;
import com.alrivik.services.permission.PermissionsUtil;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.permission.scene.StorageScene;
import com.ucweb.common.util.thread.ThreadManager;

import app.context2.AppContextHolder;
import app.file2.FileUtils3;
import app.jssdk.ResultCallback;
import io.reactivex.Observable;
import app.util5.StringUtils2;
import pdf.export.tracing.ExportSink;
import pdf.export.tracing.ExportTracker;
import pdf.export.tracing.ShareSink;
import pdf.export.tracing.ShareTracker;

import io.reactivex.internal.schedulers.ExecutorScheduler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PDFExportProcessor {

    /**
     * Trackers are started before the permission prompt, so their timing includes the dialog; both
     * branches of the storage callback finish them, with success only when the exporter returns
     * code 0.
     */
    public static void exportPdf(@NonNull final PicturesPDFRequest request, @NonNull final ValueCallback<PicturesPDFResult> callback) {
        final ShareSink simpleShareTracker = request.getSimpleTrace();
        if (simpleShareTracker != null) {
            ((ShareTracker) simpleShareTracker).startExport();
        }

        final ExportSink exportTracker = request.getExportTrace();
        if (exportTracker != null) {
            ((ExportTracker) exportTracker).startExport();
        }

        String sceneKey = "";
        // Read before the permission request is made; when true, the callback reports the
        // permission outcome under the "pdf" tag after either branch has run.
        final boolean needStatPermStatus = CameraStorageStat.checkCameraStoragePermission(sceneKey);

        ValueCallback<Boolean> storageCallback = new ValueCallback<Boolean>() {
            @Override
            public void onReceiveValue(Boolean storagePermissionGiven) {
                if (storagePermissionGiven) {
                    // The MuPDF-based exporter is used only when OfficeProxy is available and the
                    // CMS switch reads "1", which is also its default when unset; it gets the
                    // Android exporter as its delegate.
                    boolean useIncreMu = OfficeProxy.isAvailable() && "1".equals(CMSService.getInstance().getParamConfig("camera_pdf_exprot_impl_type", "1"));
                    PdfExporter exporter = useIncreMu ? new PicturesPDFExportMuPDFImp(new PicturesPDFExportAndroidImp())
                            : new PicturesPDFExportAndroidImp();

                    // Same condition re-evaluated, so the "pdf_impl" tag is "android" only when
                    // the Android exporter runs directly, and empty otherwise.
                    final String implType = OfficeProxy.isAvailable() && "1".equals(CMSService.getInstance().getParamConfig("camera_pdf_exprot_impl_type", "1"))
                            ? "" : "android";
                    final ShareSink simpleTrace = request.getSimpleTrace();
                    if (simpleTrace != null) {
                        ((ShareTracker) simpleTrace).putTag("pdf_impl", implType);
                    }
                    final ExportSink exportTrace = request.getExportTrace();
                    if (exportTrace != null) {
                        ((ExportTracker) exportTrace).putTag("pdf_impl", implType);
                    }

                    // Stats are reported and trackers closed before the caller's callback runs, so
                    // the result is recorded before the caller sees it; with the Android exporter
                    // this callback arrives on a background thread.
                    exporter.export(request, result -> {
                        String statType = request.getBiz();
                        Map<String, String> statInfo = new HashMap<>();
                        statInfo.put("", "camera_tech");
                        statInfo.put("code", result.getCode() + "");
                        statInfo.put("", result.getTotalTime() + "");
                        statInfo.put("draw_tm", result.getDrawTime() + "");
                        statInfo.put("write_tm", result.getWriteTime() + "");
                        statInfo.put("message", result.getMessage());
                        statInfo.put("expect", result.getExpectImageCount() + "");
                        statInfo.put("actual", result.getActualImageCount() + "");
                        statInfo.put("file_size", result.getFileSize() + "");
                        statInfo.put("", statType + "");
                        // Exporter extras, such as the module timing tags from the MuPDF path, are
                        // merged last and overwrite any equal key put above.
                        statInfo.putAll(result.getExtra());
                        StatAgent2.report(null, 19999, "picture_pdf_export_result", null, statInfo);

                        if (request.getSimpleTrace() != null) {
                            ((ShareTracker) request.getSimpleTrace()).putResultInfo(result);
                            ((ShareTracker) request.getSimpleTrace()).finishExport(result.getCode() == 0, result.getMessage());
                        }

                        if (request.getExportTrace() != null) {
                            ((ExportTracker) request.getExportTrace()).putResultInfo(result);
                            ((ExportTracker) request.getExportTrace()).finishExport(result.getCode() == 0, result.getMessage());
                        }

                        callback.onReceiveValue(result);
                    });
                } else {
                    // Denial becomes a failed result with code -1 instead of dropping the request,
                    // so the caller's callback is still called.
                    ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.PDFExportProcessor_a4c8381f), 0);

                    if (request.getSimpleTrace() != null) {
                        ((ShareTracker) request.getSimpleTrace()).finishExport(false, "storage permission deny");
                    }

                    if (request.getExportTrace() != null) {
                        ((ExportTracker) request.getExportTrace()).finishExport(false, "storage permission deny");
                    }
                    callback.onReceiveValue(new PicturesPDFResult(-1, "storage permission not granted"));
                }
                if (needStatPermStatus) {
                    CameraStorageStat.reportCameraStorageFinish(storagePermissionGiven, "pdf");
                }
            }
        };
        // The dialog offers the settings option and uses a denied-text key specific to this PDF
        // export scene.
        PermissionDialogConfig.PermissionDialogConfigBuilder builder = new PermissionDialogConfig.PermissionDialogConfigBuilder();
        builder.setNeedSettings(true);
        builder.setDeniedText("Camera_ExportPdf");
        PermissionsUtil.requestStoragePermissionForScene(storageCallback, new PermissionDialogConfig(builder), StorageScene.CAMERA);
    }


    /**
     * Returns null when the key is missing or not an array; an element that is not a number
     * becomes NaN through optDouble, so [0.1, "x"] yields {0.1f, NaN}.
     */
    private static float[] parseFloatArray(JSONObject jsonObject, String key) {
        JSONArray array = jsonObject.optJSONArray(key);
        float[] temp = null;
        if (array != null) {
            temp = new float[array.length()];
            for (int i = 0; i < array.length(); i++) {
                temp[i] = (float) array.optDouble(i);
            }
        }
        return temp;
    }

    /**
     * Any exception thrown while the arguments are checked and the task is set up becomes an
     * UNKNOWN_ERROR result carrying the stack trace text.
     */
    public static void exportPictures(JSONObject args, final ResultCallback callback) {
        try {
            doExportPictures(args, callback);
        } catch (Exception exception) {
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, Log.getStackTraceString(exception)));
        }
    }

    private static void doExportPictures(JSONObject args, final ResultCallback callback) {
        // Without a callback there is no one to answer, so the call is dropped before any argument
        // is read.
        if (callback == null) {
            return;
        }

        if (args == null) {
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "args is null"));
            return;
        }

        String name = args.optString("name");
        if (StringUtils2.isBlank(name)) {
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "save file name is empty."));
            return;
        }

        String saveDirStr = args.optString("saveDir");
        // Only the string "1", in any letter case, enables renaming, while autoOpen must be the
        // integer 1.
        boolean rename = "1".equalsIgnoreCase(args.optString("rename"));
        boolean openExportedPdf = args.optInt("autoOpen") == 1;

        // 1: 跟随图片方向, 2: 横向纸张, 其他: 原纸张方向
        final int paperSizeType = args.optInt("paperSizeType", 0);

        JSONArray picturePathsArg = args.optJSONArray("picturePaths");
        if (picturePathsArg == null || picturePathsArg.length() == 0) {
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "picturePaths is empty."));
            return;
        }
        // Empty entries and files failing the image check are dropped silently; e.g. ["a.jpg", "",
        // "missing.png"] with a valid a.jpg exports one picture.
        ArrayList<String> pictures = new ArrayList<>(picturePathsArg.length());
        String temp;
        for (int i = 0; i < picturePathsArg.length(); ++i) {
            temp = picturePathsArg.optString(i);
            if (!TextUtils.isEmpty(temp) && FileUtils3.isImageFileValid(temp)) {
                pictures.add(temp);
            }
        }
        if (pictures.isEmpty()) {
            // An empty array is INVALID_PARAM above, while a non-empty array with no usable image
            // is reported as UNKNOWN_ERROR.
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "picturePaths not found."));
            return;
        }

        //新api参数
        boolean newApi = args.optBoolean("newApi");
        // 纸张尺寸
        int pageWidth = args.optInt("pageWidth", -1);
        int pageHeight = args.optInt("pageHeight", -1);
        // 页边距
        float[] padding = parseFloatArray(args, "padding");
        // 水印
        JSONObject watermarkJson = args.optJSONObject("watermark");
        // A malformed setting string is reported and ignored, leaving the config null so the
        // export goes ahead without it.
        PDFSettingConfig pdfSettingConfig = null;
        try {
            String pdfSettingConfigStr = args.optString("pdfSettingConfig", "");
            if (!StringUtils2.isBlank(pdfSettingConfigStr)) {
                pdfSettingConfig = JSON.parseObject(pdfSettingConfigStr, PDFSettingConfig.class);
            }
        } catch (Throwable throwable) {
            ExceptionReporter.report(throwable);
        }

        PicturesPDFRequest pdfRequest = null;
        Runnable runnable;
        int scaleType;
        // Only the new API builds a PicturesPDFRequest; scaleType then defaults to 1, while the
        // legacy branch defaults it to 0.
        if (newApi) {
            pdfRequest = new PicturesPDFRequest();
            scaleType = args.optInt("scaleType", 1);
            // 右下角水印
            if (watermarkJson != null) {
                float width = (float) watermarkJson.optDouble("width", 0);
                int gravity = watermarkJson.optInt("gravity", 0);
                float[] margin = parseFloatArray(watermarkJson, "padding");
                // Checks run in order: the bundled mark must decode, then width must lie in (0,
                // 1], then gravity must be 0 (bottom-right only). The first failure ends the call
                // with UNKNOWN_ERROR.
                Bitmap waterMark = BitmapFactory.decodeResource(AppContextHolder.getResources(), R.drawable.icon_quark_mark);
                if (waterMark == null) {
                    callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "watermark decode error"));
                    return;
                }
                if (width <= 0 || width > 1f) {
                    callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "watermark width or height error , should be (0,1f]"));
                    return;
                }
                // Aspect ratio of the mark bitmap, width over height; e.g. a 200x50 bitmap gives
                // 4.0.
                float ratio = waterMark.getWidth() * 1f / waterMark.getHeight();
                float marginX = (margin != null && margin.length >= 4) ? margin[3] : 0.06f;
                float marginY = (margin != null && margin.length >= 4) ? margin[2] : 0.074f;
                if (gravity != 0) {
                    callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "not support this gravity"));
                    return;
                }
                pdfRequest.withRightBottomWatermark(waterMark, ratio, 0.06f, 0.074f, 0.01f);
            }
            pdfRequest.setScaleType(scaleType);

            pdfRequest.setSaveFileName(name, rename);
            pdfRequest.setImageFilePath(pictures);
            pdfRequest.setSaveDir(saveDirStr);
            pdfRequest.setPageSizeType(paperSizeType);

            // If reading any element throws, the whole list is discarded and setPicScale is not
            // called.
            ArrayList<Float> float_list = null;
            JSONArray list = args.optJSONArray("scale_list");
            try {
                if (list != null) {
                    float_list = new ArrayList<>(list.length());
                    for (int i = 0; i < list.length(); i++) {
                        float_list.add((float) list.optDouble(i));
                    }
                }
            } catch (Throwable throwable) {
                float_list = null;
            }
            if (float_list != null) {
                pdfRequest.setPicScale(float_list);
            }
            // A custom page size is applied only when both sides are positive.
            if (pageHeight > 0 && pageWidth > 0) {
                pdfRequest.setPDFPageSize(pageWidth, pageHeight);
            }
            if (pdfSettingConfig != null) {
                pdfRequest.withSettingConfig(pdfSettingConfig);
            }
        } else {
            // Page size and watermark are rejected without newApi rather than ignored. The legacy
            // task receives only the pictures, directory, name, rename flag, scale type and paper
            // size type.
            if (pageWidth > 0 || pageHeight > 0 || watermarkJson != null) {
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "use newApi:true first"));
                return;
            }
            scaleType = args.optInt("scaleType", 0);
        }
        // Nothing is exported yet: the chosen task is wrapped with the JS callback and handed to
        // the storage permission check for the camera scene.
        ExportPathCallback exportPathCallback = new ExportPathCallback(callback, openExportedPdf);
        final PicturesPDFRequest finalPdfRequest = pdfRequest;
        // pdfRequest is null on the legacy path, and ExportTask is created only when newApi is
        // true.
        runnable = newApi ? new ExportTask(finalPdfRequest, exportPathCallback) :
                new ImagesToPdfTask(exportPathCallback, pictures, saveDirStr, name, rename, scaleType, paperSizeType);
        PermissionResultCallback permissionResultCallback = new PermissionResultCallback(runnable, callback);
        PermissionDialogConfig.PermissionDialogConfigBuilder builder = new PermissionDialogConfig.PermissionDialogConfigBuilder();
        builder.setNeedSettings(true);
        builder.setDeniedText("Camera_PicExportPdf");
        PermissionsUtil.checkAndRequestStoragePermission(permissionResultCallback, new PermissionDialogConfig(builder), StorageScene.CAMERA);
    }

    @Deprecated
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public static Observable<String> createExportObservable(String[] picturePaths, String saveDirStr, String saveFileName, boolean rename,
                                                             int scaleType, int paperSizeType) {
        // Nothing runs until subscription; then the path array is emitted once on the background
        // executor and mapped through PicturesPdfCreator to one string.
        return Observable.just(picturePaths).subscribeOn(new ExecutorScheduler(ThreadManager.getBackgroundExecutor(), false)).map(new PicturesPdfCreator(
                scaleType,
                paperSizeType,
                rename,
                saveFileName, saveDirStr));
    }

}
