/*
 * Uploads a file by key through AIOssUploadHelper2 and relays progress, success and failure to an
 * UploadListener. Three static maps keyed by file key hold the listener, the subscription and the
 * upload response; the listener and subscription entries are removed once the upload succeeds or
 * fails, while responses stay. Progress sent to the listener starts at 5, stays within 5 to 95
 * while the upload runs, and reaches 100 just before success. Starting another upload with the
 * same key replaces the earlier listener and subscription entries.
 */
package com.talvovex.publish.upload;

import android.os.Looper;

import cms.PelreTo;

import com.alrivik.ai.oss.AIOssCallbackResponse;
import com.alrivik.ai.oss.AIOssUploadHelper2;
import com.alrivik.ai.oss.OssHostSelector;
import com.alrivik.ai.oss.UploadProgressCallback;
import com.ucweb.common.util.thread.ThreadManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import upload.UploadListener;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observer;

public class AIStudioFileUploadTools {
    /**
     * Read once from PelreTo when the class loads; sent with each upload and in the failure
     * parameters.
     */
    public static final String bizId;
    private static final Map<String, AIOssCallbackResponse> uploadResults;
    private static final Map<String, UploadListener> progressListeners;
    private static final Map<String, Disposable> subscriptions;
    /**
     * Chosen by OssHostSelector.getEnvIndex; an index outside 0 to 2 throws
     * ArrayIndexOutOfBoundsException.
     */
    private static final String[] resourceHosts = new String[]{
            "https://resource.example",
            "https://pre-resource.example",
            "https://test-resource.example"
    };

    static {
        bizId = PelreTo.getString("ai_studio_social_upload_biz", "ai_studio_social");
        uploadResults = new HashMap<>();
        progressListeners = new HashMap<>();
        subscriptions = new HashMap<>();
    }

    public static String getResourceHost() {
        int index = OssHostSelector.getEnvIndex();
        return resourceHosts[index];
    }


    /**
     * The listener is stored before the upload starts so onSubscribe can find it. Results are
     * observed on the calling thread's looper when it has one, otherwise on the main looper.
     */
    public static void uploadFile(String fileKey, UploadListener listener) {
        progressListeners.put(fileKey, listener);
        // 上传到OSS
        AIOssUploadHelper2.uploadFile(
                getResourceHost(),
                bizId,
                "ugc",
                "",
                fileKey,
                null,
                null,
                "",
                "",
                false,
                0,
                new UploadProgressCallback() {
                    @Override
                    public void onStateChanged(int status, Object data) {
                    }

                    @Override
                    public void onProgress(float progress, int state, Map<String, Object> extra) {
                        // Only states 1 and 2 forward progress; every other state is ignored.
                        if (state == 1 || state == 2) {
                            ThreadManager.post(2, new Runnable() {
                                @Override
                                public void run() {
                                    // The fraction becomes a percent clamped to 5 to 95: 0.99
                                    // gives 99 and then 95, 0.02 gives 2 and then 5. This uses the
                                    // captured listener, not the map, so it can still fire after
                                    // the entry is removed.
                                    int p = (int) (progress * 100);
                                    if (p > 95) p = 95;
                                    p = Math.max(p, 5);
                                    listener.onProgress(fileKey, p);
                                }
                            });
                        }
                    }
                },
                false
        ).observeOn(AndroidSchedulers.from(
                Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper()
        )).subscribe(new Observer() {
            @Override
            public void onSubscribe(Disposable d) {
                // The Disposable is kept by key, and the first progress of 5 is reported right
                // away.
                subscriptions.put(fileKey, d);
                UploadListener uploadListener = progressListeners.get(fileKey);
                if (uploadListener != null) {
                    uploadListener.onProgress(fileKey, 5);
                }
            }

            @Override
            public void onNext(Object response) {
                AIOssCallbackResponse r = (AIOssCallbackResponse) response;
                // The response stays in uploadResults by key even after the listener entry is
                // dropped.
                uploadResults.put(fileKey, r);
                UploadListener uploadListener = progressListeners.get(fileKey);
                if (uploadListener != null) {
                    uploadListener.onProgress(fileKey, 100);
                    // onSuccess is posted 16ms after the 100 progress call, so the listener sees
                    // 100 first; the local reference keeps the listener reachable after its map
                    // entry is removed below.
                    ThreadManager.postDelayed(2, new Runnable() {
                        @Override
                        public void run() {
                            uploadListener.onSuccess(r, fileKey, 0L, 0L);
                        }
                    }, 16L);
                }
                progressListeners.remove(fileKey);
                subscriptions.remove(fileKey);
            }

            @Override
            public void onError(Throwable e) {
                UploadListener uploadListener = progressListeners.get(fileKey);
                if (uploadListener != null) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("biz_id", bizId);
                    params.put("entry", "ugc");
                    // Failures always report code -1 with the exception message: an empty string
                    // when the throwable is null, and the text "null" when its message is null,
                    // along with the biz id and entry as parameters.
                    uploadListener.onFailure(fileKey, "-1", e == null ? "" : String.valueOf(e.getMessage()), params);
                }
                progressListeners.remove(fileKey);
                subscriptions.remove(fileKey);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * These package-level accessors return the live maps themselves.
     */
    static Map getSubscriptions() {
        return subscriptions;
    }

    static Map getProgressListeners() {
        return progressListeners;
    }

    static Map getUploadResults() {
        return uploadResults;
    }
}
