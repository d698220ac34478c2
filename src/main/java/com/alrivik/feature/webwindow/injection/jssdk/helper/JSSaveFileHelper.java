/*
 * Saves content that a web page asks for to files and reports the outcome to a JS result callback.
 * saveFile captures a page element through WebSnapshotTask and writes it to disk, then either
 * exports it as a PDF through PDFExportProcessor or runs it through ScanBroadcastNotifier.
 * downloadFile gets a file from a URL, a base64 string or a local path, then runs it through scan,
 * size and naming steps on the main thread. Both methods check the target name with isInsideDir
 * before any stream starts. saveFile replies with makeResult objects (status, error_msg,
 * save_path), and downloadFile replies with code/savePath objects.
 */
package com.alrivik.feature.webwindow.injection.jssdk.helper;

import android.os.Environment;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.context2.AppContextHolder;
import app.context2.Logger2;
import app.fileio.FileUtils2;
import app.file2.FileUtils3;
import app.jssdk.ResultCallback;
import app.task.AppPaths;
import urlsign.UrlSigner;
import app.util5.StringUtils2;

import com.uc.base.jssdk.JSApiResult;
import com.alrivik.base.rxutils.RxCustomException;
import com.alrivik.feature.clouddrive.CloudDriveCookieModel;
import com.alrivik.feature.study.edit.CyleRioUtils;
import com.alrivik.feature.study.pdf.PDFExportProcessor;
import com.alrivik.brivanix.utils.TempImageSaver;
import com.ucweb.common.util.thread.ThreadManager;

import image.export.ContentFileWriter;
import image.export.Base64FileWriter;
import image.export.DownloadDispatcher;
import export.DownloadFileNamer;
import image.export.DownloadSizeChecker;
import image.export.FileExistsChecker;
import image.export.FileRenamer;
import image.export.ImageVideoScanNotifier;
import image.export.RequiredFieldsChecker;
import image.export.ScanBroadcastNotifier;
import image.export.SnapshotSaver;
import image.export.WebSnapshotTask;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.schedulers.ExecutorScheduler;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.Observer;
import io.reactivex.Observable;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.optional.Optional;

public class JSSaveFileHelper {

    /**
     * These codes are strings. downloadFile sends SUCCESS in "code", and it sends SAVE_ERROR when
     * the stream yields an empty Optional.
     */
    public @interface SaveResultCode {
        String SUCCESS = "0"; //成功
        String DOWNLOAD_ERROR = "1"; //下载错误
        String SAVE_ERROR = "2"; //保存错误
        String INVALID_PARAM = "3"; // 错误参数
    }

    /**
     * downloadFile falls back to FILE when the page gives no type. saveFile only checks whether
     * fileType equals PDF.
     */
    public @interface JsSaveFileType {
        String IMAGE = "image"; //文件类型
        String VIDEO = "video";
        String PDF = "pdf";
        String FILE = "file";
    }

    /**
     * Wraps the URL string in a one-item stream and concat-maps it through DownloadDispatcher with
     * the naming, cookie, header and scan options. Later steps, including FileExistsChecker, run
     * on the worker executor.
     */
    public static Observable<Optional<File>> downloadImages(String urls, int rename, String savePath, String saveName, String cookie, boolean scanBroadcast,
                                                             Map<String, String> additionHeaders) {
        // The string is not split, so the dispatcher receives the whole urls value as a single
        // item.
        return Observable.fromArray(new String[]{urls})
                .concatMap(new DownloadDispatcher(
                        scanBroadcast,
                        rename,
                        savePath,
                        saveName,
                        cookie,
                        additionHeaders
                ))
                .observeOn(new ExecutorScheduler(ThreadManager.getWorkerExecutor(), false)) // 这里放子线程执行
                .map(new FileExistsChecker());
    }

    /**
     * Returns the cached file at once if it exists. Otherwise it downloads icon into the "common"
     * temp directory with rename 1, no cookie, no extra headers and scan broadcast on.
     */
    public static Observable<Optional<File>> getImageObservable(String icon, String cacheText) {
        String cacheFilePath = CyleRioUtils.resolveCacheText(cacheText);
        File cacheFile = new File(cacheFilePath);
        // A file of zero length counts as missing, so an empty cache entry triggers a new
        // download.
        if (cacheFile.exists() && cacheFile.length() > 0) {
            // 缓存存在
            return Observable.just(Optional.of(cacheFile));
        } else {
            // 缓存不存在，则下载
            String timeStr = System.currentTimeMillis() + ".jpg";
            return downloadImages(icon, 1,
                    TempImageSaver.forBusiness("common").getCurrentDir(),
                    timeStr,
                    null,
                    true,
                    null);
        }
    }

    /**
     * Nothing happens when callback is null, because there is nobody to answer. A null param or an
     * empty dom_id is answered with INVALID_PARAM.
     */
    public static void saveFile(JSONObject param, int timeout, final ResultCallback callback, final String fileType) {
        if (callback == null) {
            return;
        }
        if (param == null) {
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, ""));
            return;
        }
        String saveName = param.optString("save_name");
        String domId = param.optString("dom_id");
        String autoOpen = param.optString("autoOpen");
        String savePath = AppPaths.getRootPath() + "/evmeza";
        // The directory is created before the checks below, so it exists even when the request is
        // then rejected.
        FileUtils3.makeDirs(savePath);

        if (TextUtils.isEmpty(domId)) {
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, ""));
            return;
        }
        if (TextUtils.isEmpty(saveName)) {
            // When no name is given, the default is nanoTime plus ".pdf" or ".jpg", depending on
            // whether fileType is PDF.
            String type = StringUtils2.isEqual(fileType, JsSaveFileType.PDF) ? ".pdf" : ".jpg";
            saveName = System.nanoTime() + type;
        }
        // The PDF case skips this check because its snapshot is written to a temp path, not under
        // savePath.
        if (!StringUtils2.isEqual(fileType, JsSaveFileType.PDF) && !isInsideDir(savePath, saveName)) {
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, ""));
            return;
        }
        // For a PDF, the snapshot image goes to a new "license_photo" temp file and is then
        // exported. Any other type is written straight to savePath/saveName.
        final String saveFilePath = StringUtils2.isEqual(fileType, JsSaveFileType.PDF) ? TempImageSaver.forBusiness("license_photo").newTempFilePath() : savePath + "/" + saveName;

        // WebSnapshotTask captures dom_id within timeout. SnapshotSaver then writes the result to
        // saveFilePath on the worker looper.
        Observable<Optional<File>> observable = Observable.create(new WebSnapshotTask(domId, timeout))
                .observeOn(AndroidSchedulers.from(ThreadManager.getWorkerLooper())) // 切到子线程执行
                .map(new SnapshotSaver(saveFilePath));

        if (StringUtils2.isEqual(fileType, JsSaveFileType.PDF)) {
            // This flag is set once the export callback has already sent an error. The exception
            // thrown below still reaches onError, which then returns without answering a second
            // time.
            final AtomicBoolean pdfErrorReported = new AtomicBoolean(false);
            Observable<Optional<File>> observable2 = observable
                    .observeOn(AndroidSchedulers.from(ThreadManager.getWorkerLooper()))
                    .map((item) -> {
                        // This holds the value the export callback sets. The null check below only
                        // sees a value set before exportPictures returns.
                        final AtomicReference<Optional<File>> atomicOptional = new AtomicReference<>();
                        if (item.isPresent()) {
                            final File pdfFile = item.get();
                            JSONObject exportParam = new JSONObject();
                            JSONArray jsonArray = new JSONArray();
                            jsonArray.put(pdfFile.getAbsolutePath());
                            // When the page gives no save_name, the PDF name falls back to
                            // nanoTime followed by "_print".
                            String pdfName = TextUtils.isEmpty(param.optString("save_name")) ? System.nanoTime() + "_print" : param.optString("save_name");
                            if (StringUtils2.isNotEmpty(pdfName)) {
                                try {
                                    exportParam.put("picturePaths", jsonArray);
                                    exportParam.put("name", pdfName);
                                    exportParam.put("autoOpen", autoOpen);

                                } catch (Throwable e) {
                                    // A failure while building exportParam is reported with status
                                    // 1, and the export call below still runs.
                                    callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, makeResult(1, pdfFile.getAbsolutePath(), e.toString())));
                                }
                                PDFExportProcessor.exportPictures(exportParam, (apiResult) -> {
                                    if (apiResult.getStatus() == JSApiResult.JsResultStatus.OK) {
                                        try {
                                            JSONObject resultJsonObj = new JSONObject(apiResult.getResult());
                                            // optInt returns 0 when "success" is missing, so a
                                            // missing field counts as failure.
                                            boolean isSuccess = resultJsonObj.optInt("success") == 1;
                                            if (isSuccess) {
                                                String path = resultJsonObj.getString("savePath");
                                                atomicOptional.set(Optional.of(new File(path)));
                                            } else {
                                                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, makeResult(2, pdfFile.getAbsolutePath(), "save pdf failed")));
                                                pdfErrorReported.set(true);
                                            }
                                        } catch (Exception e) {
                                            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, makeResult(3, pdfFile.getAbsolutePath(), e.toString())));
                                            pdfErrorReported.set(true);
                                        }
                                    } else {
                                        callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, makeResult(4, pdfFile.getAbsolutePath(), "export pdf failed")));
                                        pdfErrorReported.set(true);
                                    }
                                });
                            }
                        }
                        // This throws when the snapshot Optional was empty or no export path was
                        // stored. onError then reports status -1 unless the flag shows an error
                        // was already sent.
                        if (atomicOptional.get() == null) {
                            throw new RxCustomException(-1, "export pdf exception");
                        }
                        return atomicOptional.get();
                    });
            observable2.subscribe(new Observer<Optional<File>>() {
                @Override
                public void onSubscribe(@NotNull Disposable disposable) {
                }

                @Override
                public void onNext(@NotNull Optional<File> fileOptional) {
                    if (fileOptional.isPresent()) {
                        File exportFile = fileOptional.get();
                        // Status 1 goes out with OK here, while the error replies above reuse 1 to
                        // 4 with UNKNOWN_ERROR, so callers must read the JSApiResult status as
                        // well.
                        JSApiResult result = new JSApiResult(JSApiResult.JsResultStatus.OK, buildResult(1, exportFile.getAbsolutePath(), null));
                        callback.onResult(result);
                    } else {
                        // An empty Optional goes to onError as a plain Throwable, which is
                        // reported with code -999 and the message "unknown error".
                        this.onError(new Throwable("unknown error"));
                    }
                }

                @Override
                public void onError(@NotNull Throwable throwable) {
                    // The export callback has already answered this request.
                    if (pdfErrorReported.get()) {
                        return;
                    }
                    // Only an RxCustomException carries its own code; any other throwable is
                    // reported as -999.
                    int code = -999;
                    if (throwable instanceof RxCustomException) {
                        code = ((RxCustomException) throwable).getCode();
                    }
                    JSApiResult result = new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, buildResult(code, null, throwable.getMessage()));
                    callback.onResult(result);
                }

                @Override
                public void onComplete() {
                }
            });
        } else {
            // For types other than PDF, ScanBroadcastNotifier and the reply run on the main
            // thread, with the same OK/error mapping but without the flag.
            observable.observeOn(AndroidSchedulers.mainThread()) // ui线程执行
                    .map(new ScanBroadcastNotifier())
                    .subscribe(new Observer<Optional<File>>() {
                        @Override
                        public void onSubscribe(Disposable disposable) {
                        }

                        @Override
                        public void onNext(@NonNull Optional<File> fileOptional) {
                            if (fileOptional.isPresent()) {
                                File exportFile = fileOptional.get();
                                JSApiResult result = new JSApiResult(JSApiResult.JsResultStatus.OK, buildResult(1, exportFile.getAbsolutePath(), null));
                                callback.onResult(result);
                            } else {
                                this.onError(new Throwable("unknown error"));
                            }
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            int code = -999;
                            if (throwable instanceof RxCustomException) {
                                code = ((RxCustomException) throwable).getCode();
                            }
                            JSApiResult result = new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, buildResult(code, null, throwable.getMessage()));
                            callback.onResult(result);
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
        }
    }

    /**
     * @param param                param json的字段如下：
     *                             <p>
     *                             type: 可选，资源的类型，
     *                             值为"image","video","pdf","file"分别代表图片，视频，pdf，文件，默认为file
     *                             <p>
     *                             saveName： 可选，文件下载到本地后的文件名
     *                             <p>
     *                             base64: 可选，base64字符串转图片保存
     *                             <p>
     *                             addUUSCookie：可选，是否需要携带UUS cookie，请求下载
     *                             <p>
     *                             fromLocal：可选，表示是否是从本地文件保存，为true表示是从本地文件保存，这时url的值为本地文件的地址
     *                             <p>
     *                             rename：可选，重命名规则
     *                             <p>
     *                             savePath：可选，文件保存目录，默认为websave目录
     */
    public static void downloadFile(JSONObject param, int timeSec, final String callbackId, final ResultCallback callback) {
        if (callback == null) {
            return;
        }
        if (param == null) {
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, ""));
            return;
        }

        String url = param.optString("url");
        // When expandParam is set, the URL is signed with UrlSigner before any other step uses it.
        if (param.optBoolean("expandParam")) {
            url = UrlSigner.sign(url, false, false);
        }
        @JsSaveFileType String type = param.optString("type", JsSaveFileType.FILE);
        String saveName = param.optString("saveName");
        String base64 = param.optString("base64");
        boolean addUUSCookie = param.optBoolean("addUUSCookie");
        boolean isFromLocal = param.optBoolean("fromLocal", false);
        String savePath = param.optString("savePath");
        // Setting saveToTemp later replaces any savePath the page sent.
        boolean isSaveToTmp = param.optBoolean("saveToTemp", false); // 是否保存到临时目录 读取在savePath之后
        boolean isQuarkDownload = param.optBoolean("quarkDownload", false);
        JSONObject headersObj = param.optJSONObject("headers");
        Map<String, String> additionHeaders = null;
        // Each header value is read with optString, so values that are not strings are passed on
        // as their string form.
        if (headersObj != null) {
            additionHeaders = new HashMap<>();
            Iterator<String> iterator = headersObj.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                additionHeaders.put(key, headersObj.optString(key));
            }
        }
        // The cookie is fetched only when addUUSCookie is true; it is requested with the current
        // time in seconds as a string.
        String cookie = addUUSCookie ?
                CloudDriveCookieModel.getInstance().getCookie(String.valueOf(FileUtils2.currentTimeSeconds()), true) : null;

        // rename is 0 when the page leaves it out.
        int rename = param.optInt("rename");
        if (TextUtils.isEmpty(savePath)) {
            savePath = AppPaths.getRootPath() + "/evmeza";
        }
        // The app's "tmp_cache" directory is used without the shared-storage check. Any other
        // savePath must lie under external storage.
        if (isSaveToTmp) {
            // 保存到临时目录
            savePath = new File(AppContextHolder.getContext().getCacheDir().getAbsolutePath(), "tmp_cache").getAbsolutePath();
        } else if (!FileUtils3.isDescendantOf(new File(savePath), Environment.getExternalStorageDirectory())) {
            // A page's save directory stays on shared storage, which the caller asks permission for.
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, ""));
            return;
        }
        // An empty saveName skips this check. A name such as "../x.jpg" that resolves outside
        // savePath is rejected.
        if (!TextUtils.isEmpty(saveName) && !isInsideDir(savePath, saveName)) {
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, ""));
            return;
        }
        FileUtils3.makeDirs(savePath);

        Observable<Optional<File>> resultFileObs = null;

        // The source is chosen in this order: a local path when fromLocal is set, then url, then
        // base64. If the needed field is empty, resultFileObs stays null and the request is
        // rejected.
        if (!isFromLocal) {
            if (!TextUtils.isEmpty(url)) {
                resultFileObs = downloadImages(url, rename, savePath, saveName, cookie, true, additionHeaders);
            } else if (!TextUtils.isEmpty(base64)) {
                // A single dummy item starts the chain on the worker executor. It checks the
                // required fields, applies the rename rule, and then writes the decoded base64
                // content.
                resultFileObs = Observable.fromArray(new String[]{""})
                        .subscribeOn(new ExecutorScheduler(ThreadManager.getWorkerExecutor(), false))
                        .map(new RequiredFieldsChecker(base64, savePath, saveName))
                        .map(new FileRenamer(rename, savePath, saveName))
                        .map(new Base64FileWriter(base64));
            }
        } else {
            //保存当前文件
            resultFileObs = Observable
                    .just(url)
                    .map(new ContentFileWriter(rename, savePath, saveName));
        }

        if (resultFileObs == null) {
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, ""));
            return;
        }

        // Scanning, the size check and DownloadFileNamer run after the switch to the main thread.
        // The second observeOn makes sure the observer also runs on the main thread after flatMap.
        resultFileObs.observeOn(AndroidSchedulers.mainThread()) //ui线程执行
                .map(new ImageVideoScanNotifier(type))
                .map(new DownloadSizeChecker(isQuarkDownload))
                .flatMap(new DownloadFileNamer(url, savePath, saveName))
                .observeOn(AndroidSchedulers.mainThread()) //ui线程执行
                .subscribe(new Observer<Optional<File>>() {
                    @Override
                    public void onError(Throwable throwable) {
                        String resultStr = "";
                        // The throwable's message becomes "code", so the SAVE_ERROR sent from
                        // onNext arrives as "2".
                        String code = throwable.getMessage();
                        try {
                            JSONObject resultObj = new JSONObject();
                            resultObj.put("code", code);
                            // Putting null removes the key, so the error JSON carries no savePath.
                            resultObj.put("savePath", null);
                            resultStr = resultObj.toString();
                        } catch (Exception e) {
                            // If building the JSON fails, the reply text stays "".
                            Logger2.error("", e);
                        }
                        JSApiResult resultData = new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, resultStr);
                        callback.onResult(resultData);
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Optional<File> fileOptional) {
                        if (fileOptional.isPresent()) {
                            String resultStr = "";
                            try {
                                JSONObject resultObj = new JSONObject();
                                resultObj.put("code", SaveResultCode.SUCCESS);
                                resultObj.put("savePath", fileOptional.get().getAbsolutePath());
                                resultStr = resultObj.toString();
                            } catch (Exception e) {
                                Logger2.error("", e);
                            }
                            JSApiResult resultData = new JSApiResult(JSApiResult.JsResultStatus.OK, resultStr);
                            callback.onResult(resultData);
                        } else {
                            // A stream that finishes with no file is treated as a save error.
                            this.onError(new Throwable(SaveResultCode.SAVE_ERROR));
                        }
                    }
                });
    }

    /**
     * Lets code in the same package build the status/error_msg/save_path object.
     */
    static JSONObject buildResult(int code, String savePath, String msg) {
        return makeResult(code, savePath, msg);
    }

    /**
     * Both paths are made canonical first, which resolves ".." and symbolic links. For example,
     * dir "/sd/evmeza" with name "../x.jpg" gives "/sd/x.jpg", which is outside, so the result is
     * false.
     */
    private static boolean isInsideDir(String dir, String name) {
        try {
            File base = new File(dir).getCanonicalFile();
            File target = new File(base, name).getCanonicalFile();
            // The trailing separator stops "/sd/evmeza2/x" from passing as a path inside
            // "/sd/evmeza". A name that resolves to dir itself also fails the check.
            String prefix = base.getPath().endsWith(File.separator) ? base.getPath() : base.getPath() + File.separator;
            return target.getPath().startsWith(prefix);
        } catch (IOException e) {
            // A path that cannot be resolved is treated as outside the directory.
            return false;
        }
    }

    /**
     * Builds the JSON under the keys status, error_msg and save_path. A null msg or savePath
     * removes that key.
     */
    private static JSONObject makeResult(int code, String savePath, String msg) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("status", code);
            jsonObject.put("error_msg", msg);
            jsonObject.put("save_path", savePath);
        } catch (JSONException e) {
        }
        // If a put fails, the object is still returned with whatever keys were added before the
        // failure.
        return jsonObject;
    }

}
