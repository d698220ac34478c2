/*
 * Serves the document-related JavaScript APIs of a web page. execute dispatches on the API name,
 * validates the JSON arguments and answers through the JsCallback, either at once or later from
 * helper classes. Viewer opening and panel display go through the office proxy. PDF rendering,
 * merging and page extraction go through the PDF viewer module, which is installed on demand with
 * JSApiDocumentHandler$5 and resumed by $1, $3 or $6. Merging, extraction and file listing are
 * posted to ThreadManager and answered on the UI thread, and argument errors come back as
 * INVALID_PARAM with a msg object.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.ValueCallback;

import com.uc.base.jssdk.JSApiResult;
import com.uc.base.jssdk.JSApiResult.JsResultStatus;
import com.uc.base.jssdk.JsSdkManager;
import com.alrivik.feature.setting.developer.customize.OfficeConfigFactory;
import com.alrivik.office.OfficeProxy;
import com.alrivik.office.UCOfficeService;
import com.alrivik.office.oss.OssUploader;
import com.alrivik.office.pdf.IPDFViewerModule;
import com.alrivik.office.pdf.PDFViewerLoader;
import com.alrivik.services.permission.PermissionDialogConfig;
import com.alrivik.services.permission.PermissionsUtil;
import com.ucweb.common.util.permission.scene.ManageAllFileScene;
import com.ucweb.common.util.thread.ThreadManager;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.context2.AppContextHolder;
import message.EventDispatcher;
import message.MessageIds;
import file.detect.FileUtil2;
import io.reactivex.android.schedulers.AndroidSchedulers;
import jsapi.JsApiHandler;
import jssdk.JsCallback;
import app.util5.StringUtils2;

public class JSApiDocumentHandler implements JsApiHandler {
    @Override
    public boolean shouldInvokeInMainThread(String apiName) {
        return true;
    }

    @Override
    public boolean checkAuth(String apiName, String url, String source) {
        // Authorization is decided entirely by JsSdkManager for the API name, page URL and source;
        // this handler adds no checks of its own.
        return JsSdkManager.getInstance().checkAuth(apiName, url, source);
    }

    @Override
    public String execute(String apiName, JSONObject args, int callbackId, final String fromSource, final JsCallback jsCallback) {
        // Without a callback no reply could be delivered, so the call is dropped before any
        // argument is read.
        if (jsCallback == null) {
            return null;
        }
        if (TextUtils.equals(apiName, "document.showClickablePanel")) {
            if (args == null) {
                jsCallback.onResult(new JSApiResult(JsResultStatus.INVALID_PARAM, buildMsgJson("args is null")));
            } else {
                // The checks run in order and stop at the first failure, so a request missing both
                // message and deepLink is told only that message is empty.
                String message = args.optString("message", "");
                if (StringUtils2.isBlank(message)) {
                    jsCallback.onResult(new JSApiResult(JsResultStatus.INVALID_PARAM, buildMsgJson("message is empty.")));
                } else {
                    String deepLink = args.optString("deepLink", "");
                    if (StringUtils2.isBlank(deepLink)) {
                        jsCallback.onResult(new JSApiResult(JsResultStatus.INVALID_PARAM, buildMsgJson("deepLink is empty.")));
                    } else {
                        // Optional fields fall back to sourceFrom "unknown", an empty clickText
                        // and a duration of 1500.
                        String sourceFrom = args.optString("sourceFrom", "unknown");
                        String clickText = args.optString("clickText", "");
                        int duration = args.optInt("duration", 1500);
                        showClickablePanel(message, clickText, deepLink, sourceFrom, duration);
                        // OK is sent as soon as the panel is queued; showClickablePanel posts its
                        // work, so this reply does not mean the panel was shown.
                        jsCallback.onResult(new JSApiResult(JsResultStatus.OK, ""));
                    }
                }
            }
        } else if (TextUtils.equals(apiName, "document.openPDFReader")) {
            if (args == null) {
                jsCallback.onResult(new JSApiResult(JsResultStatus.INVALID_PARAM, buildMsgJson("args is null")));
            } else {
                // entry and customBottomBarStyle are optional. style defaults to 0 here, whereas
                // openOfficeReader takes its default from OfficeConfigFactory.
                String entry = args.optString("entry", "");
                String filePath = args.optString("filePath", "");
                int style = args.optInt("style", 0);
                String barStyle = args.optString("customBottomBarStyle");
                if (StringUtils2.isBlank(filePath)) {
                    jsCallback.onResult(new JSApiResult(JsResultStatus.INVALID_PARAM, buildMsgJson("filePath is empty.")));
                } else {
                    JSONObject resultJson = new JSONObject();
                    try {
                        // false means office support is disabled. The reply still has OK status,
                        // with success 0 and a msg, so the page has to check success.
                        boolean open = openOfficeViewer(filePath, entry, style, barStyle, true);
                        if (open) {
                            resultJson.put("success", 1);
                        } else {
                            resultJson.put("success", 0);
                            resultJson.put("msg", "Office not enabled");
                        }
                    } catch (Exception e) {
                        jsCallback.onResult(new JSApiResult(JsResultStatus.UNKNOWN_ERROR, buildMsgJson(e.getMessage())));
                        return null;
                    }
                    jsCallback.onResult(new JSApiResult(JsResultStatus.OK, resultJson));
                }
            }
        } else if (TextUtils.equals(apiName, "document.openOfficeReader")) {
            if (args == null) {
                jsCallback.onResult(new JSApiResult(JsResultStatus.INVALID_PARAM, buildMsgJson("args is null")));
            } else {
                String entry = args.optString("entry", "");
                String filePath = args.optString("filePath", "");
                // Unlike openPDFReader, a missing style takes the value returned by
                // OfficeConfigFactory.getToolbarStyle(2); the rest of this branch matches
                // openPDFReader.
                int style = args.optInt("style", OfficeConfigFactory.getToolbarStyle(2));
                String barStyle = args.optString("customBottomBarStyle");
                if (StringUtils2.isBlank(filePath)) {
                    jsCallback.onResult(new JSApiResult(JsResultStatus.INVALID_PARAM, buildMsgJson("filePath is empty.")));
                } else {
                    JSONObject resultJson = new JSONObject();
                    try {
                        boolean open = openOfficeViewer(filePath, entry, style, barStyle,true);
                        if (open) {
                            resultJson.put("success", 1);
                        } else {
                            resultJson.put("success", 0);
                            resultJson.put("msg", "Office not enabled");
                        }
                    } catch (Exception e) {
                        jsCallback.onResult(new JSApiResult(JsResultStatus.UNKNOWN_ERROR, buildMsgJson(e.getMessage())));
                        return null;
                    }
                    jsCallback.onResult(new JSApiResult(JsResultStatus.OK, resultJson));
                }
            }
        } else if (TextUtils.equals(apiName, "pdf.postmessage")) {
            if (args == null) {
                jsCallback.onResult(new JSApiResult(JsResultStatus.INVALID_PARAM, buildMsgJson("args is null")));
            }
        } else if (TextUtils.equals(apiName, "document.uploadFileToOSS")) {
            if (args == null) {
                jsCallback.onResult(new JSApiResult(JsResultStatus.INVALID_PARAM, buildMsgJson("args is null")));
            } else {
                String path = args.optString("path");
                if (StringUtils2.isBlank(path)) {
                    jsCallback.onResult(new JSApiResult(JsResultStatus.INVALID_PARAM, buildMsgJson("path is empty")));
                } else {
                    String tmpCacheFilePath = null;
                    // A path that is not an existing file is tried as a URI, and only a
                    // content-scheme URI is copied into the cache.
                    boolean shouldUseTmp = !new File(path).exists();
                    if (shouldUseTmp) {
                        Uri uri = Uri.parse(path);
                        if (uri != null && StringUtils2.equalsIgnoreCaseLength("content", uri.getScheme())) {
                            try {
                                final File tmpUploadFile = FileUtil2.copyUriToCache(uri, "osssave");
                                // The copy replaces path only if it produced a non-empty file.
                                // Otherwise, or when copying throws, the original string is
                                // uploaded as given.
                                if (tmpUploadFile.exists() && tmpUploadFile.length() > 0) {
                                    path = tmpUploadFile.getAbsolutePath();
                                    // The copy's path is passed to OssUploadObserver; it stays
                                    // null when the original path is used.
                                    tmpCacheFilePath = path;
                                }
                            } catch (Throwable ignore) {

                            }
                        }
                    }

                    // These optional fields go to OssUploader.upload unchanged. If bizId or bizKey
                    // is blank, both are replaced by the fixed pair below, and the upload result
                    // is observed on the Android main thread.
                    String fileName = args.optString("fileName");
                    String bizId = args.optString("bizId");
                    String bizKey = args.optString("bizKey");
                    String uploadHost = args.optString("uploadHost");
                    String uploadServerPath = args.optString("uploadServerPath");
                    boolean listenProgress = args.optBoolean("listenProgress");
                    String chid = args.optString("chid");
                    String contentMd5 = args.optString("contentMd5");
                    (StringUtils2.isNotBlank(bizId) && StringUtils2.isNotBlank(bizKey)
                            ? OssUploader.upload(uploadHost, uploadServerPath, path, fileName, bizId, bizKey, listenProgress, chid, contentMd5)
                            : OssUploader.upload(uploadHost, uploadServerPath, path, fileName, "drive_doc_edit", "YOUR_BIZ_KEY", listenProgress, chid, contentMd5))
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                new OssUploadObserver(this, tmpCacheFilePath, jsCallback)
                            );
                }
            }
        } else if (TextUtils.equals(apiName, "document.getDocFileList")) {
            // If all-files access is already granted, the list is built at once; otherwise a
            // permission dialog is shown and the request resumes from its result.
            if (PermissionsUtil.isManageAllFileGranted()) {
                listDocFiles(args, jsCallback);
            } else {
                // On grant the same listDocFiles path runs; on refusal the page gets UNKNOWN_ERROR
                // rather than INVALID_PARAM.
                ValueCallback<Boolean> valueCallback = aBoolean -> {
                    if (aBoolean) {
                        listDocFiles(args, jsCallback);
                    } else {
                        jsCallback.onResult(new JSApiResult(JsResultStatus.UNKNOWN_ERROR, buildMsgJson("permission denied)")));
                    }
                };
                // The dialog is cancelable, offers no settings shortcut and uses a denied-text key
                // for this API.
                PermissionDialogConfig.Builder builder = new PermissionDialogConfig.Builder();
                builder.setNeedSettings(false);
                builder.setCancelable(true);
                builder.setDeniedText("JsApiBase_getDocFileList");
                PermissionDialogConfig config = new PermissionDialogConfig(builder);
                PermissionsUtil.requestPermission(valueCallback, config, ManageAllFileScene.FILE_MANAGER);
            }

        } else if (TextUtils.equals(apiName, "document.openPDFRender")) {
            if (args == null) {
                jsCallback.onResult(new JSApiResult(JsResultStatus.INVALID_PARAM, buildMsgJson("args is null")));
            } else {
                String filePath = args.optString("filePath", "");
                if (StringUtils2.isBlank(filePath)) {
                    jsCallback.onResult(new JSApiResult(JsResultStatus.INVALID_PARAM, buildMsgJson("filePath is invalid")));
                } else {
                    // If the PDF module is present, the render opens now. Otherwise installModule
                    // is started, and JSApiDocumentHandler$6 opens the render once $5 reports
                    // success.
                    if (PDFViewerLoader.getInstance().isModuleInstall()) {
                        IPDFViewerModule pdfViewerModule = (IPDFViewerModule) PDFViewerLoader.getInstance().getModule();
                        pdfViewerModule.openPDFRender(filePath, new JSApiDocumentHandler$7(this, jsCallback));
                    } else {
                        JSApiDocumentHandler$6 installCallback = new JSApiDocumentHandler$6(this, filePath, jsCallback);
                        PDFViewerLoader.getInstance().installModule(
                                new JSApiDocumentHandler$5(this, installCallback, jsCallback),
                                false
                        );
                    }
                }
            }
        } else if (TextUtils.equals(apiName, "document.closePDFRender")) {
            if (args == null) {
                jsCallback.onResult(new JSApiResult(JsResultStatus.INVALID_PARAM, buildMsgJson("args is null")));
            } else {
                String documentId = args.optString("documentId", "");
                if (StringUtils2.isBlank(documentId)) {
                    jsCallback.onResult(new JSApiResult(JsResultStatus.INVALID_PARAM, buildMsgJson("documentId is empty.")));
                } else {
                    // The module's closePDFRender is called directly, and OK with msg "ok" is
                    // returned without waiting for any result from it.
                    IPDFViewerModule pdfViewerModule = (IPDFViewerModule) PDFViewerLoader.getInstance().getModule();
                    pdfViewerModule.closePDFRender(documentId);
                    jsCallback.onResult(new JSApiResult(JsResultStatus.OK, buildMsgJson("ok")));
                }
            }
        } else if (TextUtils.equals(apiName, "document.mergePDFFiles")) {
            if (args == null) {
                jsCallback.onResult(new JSApiResult(JsResultStatus.INVALID_PARAM, buildMsgJson("args is null")));
            } else {
                JSONArray dsArray = args.optJSONArray("fileList");
                // A merge needs at least two inputs; a missing array or one with fewer entries is
                // rejected before anything else is read.
                if (dsArray == null || dsArray.length() < 2) {
                    jsCallback.onResult(new JSApiResult(JsResultStatus.INVALID_PARAM, buildMsgJson("fileList is invalid")));
                } else {
                    boolean isValidFiles = true;
                    final List<String> fileList = new ArrayList<>();
                    // Any blank entry rejects the whole list: for ["a.pdf", "", "b.pdf"] the loop
                    // stops at index 1 and INVALID_PARAM is returned.
                    for (int i = 0; i < dsArray.length(); i++) {
                        String filePath = dsArray.optString(i);
                        if (StringUtils2.isBlank(filePath)) {
                            isValidFiles = false;
                            break;
                        }
                        fileList.add(filePath);
                    }
                    if (!isValidFiles) {
                        jsCallback.onResult(new JSApiResult(JsResultStatus.INVALID_PARAM, buildMsgJson("fileList is invalid")));
                        return null;
                    }

                    String saveToPath = args.optString("saveToPath", "");
                    if (StringUtils2.isBlank(saveToPath)) {
                        jsCallback.onResult(new JSApiResult(JsResultStatus.INVALID_PARAM, buildMsgJson("saveToPath is invalid")));
                        return null;
                    }
                    // Merging runs now if the module is installed; otherwise it is deferred to
                    // JSApiDocumentHandler$3, which runs after $5 sees the install succeed.
                    if (PDFViewerLoader.getInstance().isModuleInstall()) {
                        mergePdfFiles(this, fileList, saveToPath, jsCallback);
                    } else {
                        JSApiDocumentHandler$3 installCallback = new JSApiDocumentHandler$3(this, fileList, saveToPath, jsCallback);
                        PDFViewerLoader.getInstance().installModule(
                                new JSApiDocumentHandler$5(this, installCallback, jsCallback),
                                false
                        );
                    }
                }
            }
        } else if (TextUtils.equals(apiName, "document.extractPDFPages")) {
            if (args == null) {
                jsCallback.onResult(new JSApiResult(JsResultStatus.INVALID_PARAM, buildMsgJson("args is null")));
            } else {
                String filePath = args.optString("filePath", "");
                if (StringUtils2.isBlank(filePath)) {
                    jsCallback.onResult(new JSApiResult(JsResultStatus.INVALID_PARAM, buildMsgJson("filePath is invalid")));
                } else {
                    String saveToPath = args.optString("saveToPath", "");
                    if (StringUtils2.isBlank(saveToPath)) {
                        jsCallback.onResult(new JSApiResult(JsResultStatus.INVALID_PARAM, buildMsgJson("saveToPath is invalid")));
                    } else {
                        JSONArray dsArray = args.optJSONArray("selectIndexList");
                        if (dsArray == null || dsArray.length() < 1) {
                            jsCallback.onResult(new JSApiResult(JsResultStatus.INVALID_PARAM, buildMsgJson("selectIndexList is invalid")));
                        } else {
                            boolean isValidIndex = true;
                            final List<Integer> pageIndexList = new ArrayList<>();
                            for (int i = 0; i < dsArray.length(); i++) {
                                // optInt falls back to -1 for an entry that is not a number, so
                                // negative and non-numeric entries both fail the check. A valid
                                // input of [0, 2] becomes pages [1, 3].
                                int index = dsArray.optInt(i, -1);
                                if (index < 0) {
                                    isValidIndex = false;
                                    break;
                                }
                                // 传入的页码从0开始，转换为从1开始
                                pageIndexList.add(index + 1);
                            }
                            if (!isValidIndex) {
                                jsCallback.onResult(new JSApiResult(JsResultStatus.INVALID_PARAM, buildMsgJson("selectIndexList container invalid page index.")));
                                return null;
                            }

                            // As with merging, extraction runs now or, after a successful install,
                            // through JSApiDocumentHandler$1.
                            if (PDFViewerLoader.getInstance().isModuleInstall()) {
                                extractPdfPages(this, filePath, pageIndexList, saveToPath, jsCallback);
                            } else {
                                JSApiDocumentHandler$1 installCallback = new JSApiDocumentHandler$1(this, filePath, pageIndexList, saveToPath, jsCallback);
                                PDFViewerLoader.getInstance().installModule(
                                        new JSApiDocumentHandler$5(this, installCallback, jsCallback),
                                        false
                                );
                            }
                        }
                    }

                }
            }
        } else if (TextUtils.equals(apiName, "document.fingerprint")) {
            if (args == null) {
                jsCallback.onResult(new JSApiResult(JsResultStatus.INVALID_PARAM, buildMsgJson("args is null")));
            } else {
                // This API reads its path from "file_path", not from "filePath" as the other
                // document APIs do.
                String filePath = args.optString("file_path", "");
                if (StringUtils2.isBlank(filePath)) {
                    jsCallback.onResult(new JSApiResult(JsResultStatus.INVALID_PARAM, buildMsgJson("filePath is invalid")));
                } else {
                    // The work is handed to EnableBlockTask on ThreadManager together with
                    // jsCallback, so any reply comes from that task.
                    ThreadManager.execute(new EnableBlockTask(this, filePath, jsCallback));
                }
            }
        }
        return null;
    }

    /**
     * Reports an exception's message with INVALID_PARAM status, the same status used for argument
     * errors.
     */
    public static void replyWithException(final JSApiDocumentHandler jsApiDocumentHandler, final JsCallback jsCallback, final Exception e) {
        jsCallback.onResult(new JSApiResult(JsResultStatus.INVALID_PARAM, jsApiDocumentHandler.buildMsgJson(e.getMessage())));
    }

    /**
     * buildMsgJson is private, so the helper classes in this package reach it through this static
     * method.
     */
    static JSONObject toMessageJson(JSApiDocumentHandler jsApiDocumentHandler, String msg) {
        return jsApiDocumentHandler.buildMsgJson(msg);
    }

    /**
     * Only queues the merge; JSApiDocumentHandler$4 resolves the destination, merges the files and
     * replies on the UI thread.
     */
    static void mergePdfFiles(JSApiDocumentHandler jsApiDocumentHandler, List fileList, String saveToPath, JsCallback jsCallback) {
        ThreadManager.post(1, new JSApiDocumentHandler$4(jsApiDocumentHandler, saveToPath, jsCallback, fileList));
    }

    /**
     * Only queues the extraction, and JSApiDocumentHandler$2 does the work and sends the reply.
     * The arguments are passed in the order that class's constructor expects, which differs from
     * this method's order.
     */
    static void extractPdfPages(JSApiDocumentHandler jsApiDocumentHandler, String filePath, List pageIndexList, String saveToPath, JsCallback jsCallback) {
        ThreadManager.post(1, new JSApiDocumentHandler$2(jsApiDocumentHandler, saveToPath, jsCallback, filePath, pageIndexList));
    }

    /**
     * Returns fileName unchanged when no file of that name exists in targetDirPath; otherwise it
     * counts up from 1 until a free name is found. With report.pdf and report(1).pdf present,
     * "report.pdf" yields "report(2).pdf".
     */
    static String uniqueFileName(final String targetDirPath, final String fileName) {
        int index = fileName.lastIndexOf(".");
        String fileWithoutExt = fileName;
        String fileExt = null;
        // The extension is what follows the last dot: "a.b.pdf" splits into "a.b" and "pdf", while
        // ".pdf" gives an empty base, so its first alternative is "(1).pdf".
        if (index != -1) {
            fileWithoutExt = fileName.substring(0, index);
            fileExt = fileName.substring(index + 1);
        }
        File targetFile = new File(targetDirPath, fileName);
        int count = 1;
        String newFileWithoutExt = fileName;
        while (targetFile.exists()) {
            // A name with no dot, or one ending in a dot, has an empty extension, so "notes" or
            // "notes." becomes "notes(1)".
            if (TextUtils.isEmpty(fileExt)) {
                newFileWithoutExt = MessageFormat.format("{0}({1})", fileWithoutExt, count++);
                targetFile = new File(targetDirPath, newFileWithoutExt);
            } else {
                newFileWithoutExt = MessageFormat.format("{0}({1}).{2}", fileWithoutExt, count++, fileExt);
                targetFile = new File(targetDirPath, newFileWithoutExt);
            }
        }
        // The result is only a name, not a path; callers join it to targetDirPath themselves.
        return newFileWithoutExt;
    }

    /**
     * Assumes the PDF module is already installed. It is reached from JSApiDocumentHandler$6 after
     * a successful install, and replies arrive through JSApiDocumentHandler$7.
     */
    static void openPdfRender(JSApiDocumentHandler jsApiDocumentHandler, String filePath, JsCallback jsCallback) {
        IPDFViewerModule pdfViewerModule = (IPDFViewerModule) PDFViewerLoader.getInstance().getModule();
        pdfViewerModule.openPDFRender(filePath, new JSApiDocumentHandler$7(jsApiDocumentHandler, jsCallback));
    }

    /**
     * Shared by the immediate and the permission-granted paths of getDocFileList. It checks the
     * arguments and queues JSApiDocumentHandler$8, which lists files only for type "pdf".
     */
    private void listDocFiles(JSONObject args, final JsCallback jsCallback) {
        if (args == null) {
            jsCallback.onResult(new JSApiResult(JsResultStatus.INVALID_PARAM, buildMsgJson("args is null")));
        } else {
            String subType = args.optString("type");
            if (StringUtils2.isBlank(subType)) {
                jsCallback.onResult(new JSApiResult(JsResultStatus.INVALID_PARAM, buildMsgJson("type is empty")));
            } else {
                ThreadManager.post(1, new JSApiDocumentHandler$8(this, subType, jsCallback));
            }
        }
    }

    /**
     * Wraps a message as {"msg": msg}; a null msg leaves the object empty, because JSONObject.put
     * removes the key for a null value.
     */
    private JSONObject buildMsgJson(String msg) {
        JSONObject json = new JSONObject();
        try {
            json.put("msg", msg);
        } catch (Exception ignore) {

        }

        return json;
    }

    /**
     * Returns false without opening anything when office support is disabled. true means
     * OfficeProxy.openDocument was called, not that the document opened.
     */
    public static boolean openOfficeViewer(String filePath, String entry, int style, String customBottomBarStyle, boolean enableZendeLor) {
        boolean result = false;
        if (OfficeProxy.isOfficeEnabled()) {
            HashMap<String, Object> attr = new HashMap<>(2);
            attr.put("entry", entry);
            Bundle ext = new Bundle();
            ext.putInt("style", style);
            // The custom bottom bar style is added only when non-blank, so an empty value from the
            // page leaves the key absent.
            if (StringUtils2.isNotBlank(customBottomBarStyle)) {
                ext.putString("custom_bottom_bar_style", customBottomBarStyle);
            }
            // enableZendeLor is stored under pdf_enable_web_embed_view; both reader APIs in
            // execute pass true.
            ext.putBoolean("pdf_enable_web_embed_view", enableZendeLor);
            OfficeProxy.openDocument(AppContextHolder.getContext(), filePath, attr, ext);
            result = true;
        }
        return result;
    }

    /**
     * Queues the panel work on ThreadManager type 2 and returns at once, so callers cannot learn
     * whether the panel was shown.
     */
    public static void showClickablePanel(final String message, final String clickText,
                                          final String deepLink, final String sourceFrom, final int duration) {
        ThreadManager.post(2, new Runnable() {
            @Override
            public void run() {
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("message", message);
                    bundle.putString("clickText", clickText);
                    bundle.putString("deepLink", deepLink);
                    bundle.putInt("duration", duration);
                    bundle.putString("sourceFrom", sourceFrom);
                    // Office type 2 goes to the office service and type 1 to an EventDispatcher
                    // message; any other type shows nothing.
                    if (OfficeProxy.getOfficeType() == 2) {
                        UCOfficeService.getInstance().showClickablePanel(bundle);
                    } else if (OfficeProxy.getOfficeType() == 1) {
                        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_SHOW_CLICKABLE_PANEL, 0, 0, bundle);
                    }
                } catch (Throwable e) {
                    // Any failure while building or sending the panel is only logged, because no
                    // callback exists here to report it.
                    Log.e("JSApiDocumentHandler", Log.getStackTraceString(e));
                }
            }
        });
    }
}
