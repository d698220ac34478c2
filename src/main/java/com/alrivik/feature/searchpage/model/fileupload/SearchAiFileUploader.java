/*
 * Uploads a SearchFileItem through AIOssUploadHelper2 and reports progress and the result to a
 * SearchFileUploadListener on the caller's looper. If the item already holds a response, or a
 * response is cached for its file path, upload finishes at once without a request. Otherwise the
 * listener and the subscription are tracked per item while the upload runs, so that cancel and
 * cancelAll can dispose it and notify the listener. The two static maps are shared by every
 * instance; the other maps belong to one uploader.
 */
package com.alrivik.feature.searchpage.model.fileupload;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cms.PelreTo;
import app.velvavio.SearchFileItem;
import app.velvavio.SearchPhotoItem;
import app.util5.StringUtils2;

import com.alrivik.ai.oss.AIOssCallbackResponse;
import com.alrivik.ai.oss.AIOssException;
import com.alrivik.ai.oss.AIOssUploadHelper2;
import com.alrivik.ai.oss.UploadProgressCallback;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

import reactive.DataObserver;

/**
 * AI 服务文件上传器
 */
public class SearchAiFileUploader {

    /**
     * Maps a ws_gid from the server to the local file path that produced it; it is filled only for
     * local items whose response carries a non-blank ws_gid.
     */
    private static final Map<String, String> wsGidKeyMap = new HashMap<>();
    /**
     * Keyed by file path, so a later upload of the same path reuses the response; only
     * cancel(item) removes entries, and cancelAll does not.
     */
    private static final Map<String, AIOssCallbackResponse> responseCache = new HashMap<>();
    /**
     * The disposable and listener entries exist only while an upload is in flight; success, error
     * and cancel remove them, which silences any callbacks that arrive later.
     */
    private final Map<SearchFileItem, Disposable> disposableMap = new HashMap<>();
    private final Map<SearchFileItem, AIOssCallbackResponse> responseMap = new HashMap<>();
    private final Map<SearchFileItem, SearchFileUploadListener> listenerMap = new HashMap<>();

    /**
     * Returns null for a ws_gid that no upload in this process has recorded.
     */
    public static String getCachedKeyByWsGid(String wsGid) {
        return wsGidKeyMap.get(wsGid);
    }

    /**
     * The flag, type and checkRetry arguments go to the helper unchanged; a cache hit calls
     * onFinished synchronously with zero cost and size and no onProgress, and does not register
     * the listener.
     */
    public void upload(String bizId, String entry, final SearchFileItem item, boolean flag, int type, final SearchFileUploadListener listener, boolean checkRetry) {
        // 1. 查找缓存
        AIOssCallbackResponse cachedResp = item.getOssResponse();
        if (cachedResp != null) {
            AIOssCallbackResponse response = item.getOssResponse();
            responseMap.put(item, response);
            if (listener != null) {
                listener.onFinished(item, 0, 0, true, null);
            }
            return;
        } else if (responseCache.get(item.getFilePath()) != null) {
            cachedResp = responseCache.get(item.getFilePath());
            responseMap.put(item, cachedResp);
            if (listener != null) {
                listener.onFinished(item, 0, 0, true, null);
            }
            return;
        }
        final long startTime = System.currentTimeMillis();
        // The listener is registered before the upload starts, because every later callback looks
        // it up here rather than using the argument.
        listenerMap.put(item, listener);
        // Callbacks run on the calling thread's looper, or on the main looper when the caller has
        // none.
        Looper looper=Looper.myLooper()!=null?Looper.myLooper(): Looper.getMainLooper();
        Handler handler = new Handler(looper);

        String downloadUrl = null;
        // For the "ai_writer" marker the download name is built from the title: a local item with
        // title "notes" and format "pdf" gives "notes.pdf"; a remote one gives just "notes".
        if (TextUtils.equals(item.getDownloadUrl(), "ai_writer")) {
            downloadUrl = item.isLocal() ? item.getTitle() + "." + item.getFormat() : item.getTitle();
        }
        String sourceTag = null;
        // An empty tag stays null; "camera" becomes "CAMERA".
        if (!TextUtils.isEmpty(item.getSourceTag())) {
            sourceTag = item.getSourceTag().toUpperCase();
        }
        AIOssUploadHelper2.uploadFile(null, bizId, entry, item.getDisplayName(), item.getFilePath()
                , downloadUrl, null, sourceTag, item.getFormat(), flag, type, new UploadProgressCallback() {
            @Override
            public void onStateChanged(int currentState, Object extra) {

            }

            // The helper may report progress on another thread, so it is posted to the handler.
            @Override
            public void onProgress(final float progress, final int currentState, Map<String, Object> extra) {
                // 仅状态 1、2 回调进度
                if (listenerMap.get(item) != null && (currentState == 1 || currentState == 2)) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The upload may finish or be cancelled between posting and running,
                            // so the check is repeated.
                            if (listenerMap.get(item) == null) {
                                return;
                            }
                            int progressPer=(int) (progress * 100);
                            // Progress is clamped to 5..95: 0.5 gives 50, 0.99 gives 95 and 0.01
                            // gives 5, leaving 5 to onSubscribe and 100 to onNext.
                            progressPer=progressPer>95?95:Math.max(progressPer,5);
                         listener.onProgress(item,progressPer);
                        }
                    });
                }
            }
        }, checkRetry)
                .observeOn(AndroidSchedulers.from(looper))
                .subscribe(new DataObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Stored so that cancel can dispose the running upload.
                        disposableMap.put(item, d);
                        SearchFileUploadListener l = listenerMap.get(item);
                        if (l != null) {
                            l.onProgress(item, 5);
                        }
                    }

                    @Override
                    public void onNext(Object value) {
                        // The stream must emit AIOssCallbackResponse values for this cast to
                        // succeed.
                        AIOssCallbackResponse aiOssCallbackResponse = (AIOssCallbackResponse) value;
                        responseMap.put(item, aiOssCallbackResponse);

                        // The path cache can be turned off by this config switch, which defaults
                        // to true.
                        if (PelreTo.getBoolean("cms_mellazo_upload_response_cache", true) && !TextUtils.isEmpty(item.getFilePath())) {
                            responseCache.put(item.getFilePath(), aiOssCallbackResponse);
                        }

                        if (item.isLocal() && aiOssCallbackResponse.data != null && StringUtils2.isNotBlank(aiOssCallbackResponse.data.ws_gid)) {
                            wsGidKeyMap.put(aiOssCallbackResponse.data.ws_gid, item.getFilePath());
                        }

                        final long endTime = System.currentTimeMillis();
                        final SearchFileUploadListener listener = listenerMap.get(item);
                        if (listener != null) {
                            listener.onProgress(item, 100);
                            // onFinished runs 16 ms after onProgress(100) on the same looper; the
                            // file size is reported only for SearchPhotoItem, otherwise 0.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onFinished(item, endTime - startTime, item instanceof SearchPhotoItem ? ((SearchPhotoItem) item).getFileSize() : 0, true, null);
                                }
                            }, 16);
                        }
                        // Tracking is dropped before the delayed onFinished runs, so cancel during
                        // that window no longer calls onCancel, yet onFinished still fires.
                        listenerMap.remove(item);
                        disposableMap.remove(item);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The error code is the AIOssException code or "-1"; code "80013" also
                        // sets the item's error code to 2. A null message becomes the text "null".
                        SearchFileUploadListener l = listenerMap.get(item);
                        if (l != null) {
                            Map<String, String> result = new HashMap<>();
                            result.put("biz_id",bizId);
                            result.put("entry",entry);
                            String errorCode="-1";

                            if (e instanceof AIOssException) {
                                errorCode=String.valueOf(((AIOssException) e).getCode());
                            }
                            if ("80013".equals(errorCode)) {
                                item.setErrorCode(2);
                            }
                            l.onError(item, errorCode,e!=null?String.valueOf(e.getMessage()):"", result);
                        }
                        listenerMap.remove(item);
                        disposableMap.remove(item);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * onCancel is followed by onSuccess; the item's own getOssResponse is left as it is, so a
     * later upload of that item still short-circuits.
     */
    public void cancel(SearchFileItem item) {
        Disposable d = disposableMap.get(item);
        if (d != null) {
            d.dispose();
            disposableMap.remove(item);
        }
        SearchFileUploadListener l = listenerMap.get(item);
        if (l != null) {
            l.onCancel(item);
            l.onSuccess(item);
        }
        listenerMap.remove(item);
        responseMap.remove(item);
        responseCache.remove(item.getFilePath());
    }

    /**
     * Listeners registered as null are skipped; responseCache and wsGidKeyMap are left untouched.
     */
    public void cancelAll() {
        for (Map.Entry<SearchFileItem, Disposable> disposable : disposableMap.entrySet()) {
            disposable.getValue().dispose();
        }
        disposableMap.clear();
        for (Map.Entry<SearchFileItem, SearchFileUploadListener> listener : listenerMap.entrySet()) {
            if (listener.getValue() == null) {
                continue;
            }
            listener.getValue().onCancel(listener.getKey());
            listener.getValue().onSuccess(listener.getKey());
        }
        listenerMap.clear();
        responseMap.clear();
    }

    /**
     * Null while the upload is pending, after it fails, or after cancel.
     */
    public AIOssCallbackResponse getResponse(SearchFileItem item) {
        return responseMap.get(item);
    }
}
