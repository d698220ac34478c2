package com.talvovex.wellevex.tab.common.upload;

import android.os.Looper;
import android.text.TextUtils;

import com.alrivik.ai.oss.AIOssCallbackResponse;
import com.alrivik.ai.oss.AIOssUploadHelper2;
import com.alrivik.ai.oss.UploadProgressCallback;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import mellazo.upload.MellaZoTask;
import mellazo.upload.MellaZoTaskListener;

/**
 * Uploads the reference images of the create panel (a {@link MellaZoTask} whose task id is the
 * local file path) to OSS and reports to the task's listener. Task state: 1 uploading, 2 error,
 * 3 finished. A cancelled task's subscription is disposed and its listener hears onCancel.
 */
public class UploadManager {

    /** Holder idiom, also reached as UploadManager.InstanceHolder.getInstance(). */
    public static final class InstanceHolder {
        private static final UploadManager INSTANCE = new UploadManager();

        public static UploadManager getInstance() {
            return INSTANCE;
        }
    }

    public static UploadManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static final String DEFAULT_BIZ = "ai_image";
    private static final String DEFAULT_ENTRY = "image_refer";

    private final Map<MellaZoTask, Disposable> subscriptions = new HashMap<>();
    private final Map<MellaZoTask, MellaZoTaskListener> listeners = new HashMap<>();

    /**
     * Starts the upload of the task's file. A task that already holds an upload answer finishes at
     * once unless {@code force} is set. Callbacks arrive on the calling looper (else the main one).
     */
    public void startUpload(final MellaZoTask task, boolean force, final MellaZoTaskListener listener) {
        if (task == null) {
            return;
        }
        if (!force && task.getOssResponse() != null && task.getOssResponse().data != null) {
            task.setState(3);
            task.setProgress(100);
            if (listener != null) {
                listener.onComplete(task, buildExtra(task));
            }
            return;
        }
        cancelSubscription(task);
        if (listener != null) {
            listeners.put(task, listener);
        }
        task.setState(1);
        task.setErrorMessage(null);
        // ImageUploadManager puts the upload's biz and entry names into resultUrl/thumbUrl.
        String biz = nameOrDefault(task.getResultUrl(), DEFAULT_BIZ);
        String entry = nameOrDefault(task.getThumbUrl(), DEFAULT_ENTRY);
        Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        AIOssUploadHelper2.uploadFile(null, biz, entry, "", task.getTaskId(), null, null, "IMAGE", "",
                false, 0, new UploadProgressCallback() {
                    @Override
                    public void onStateChanged(int state, Object data) {
                    }

                    @Override
                    public void onProgress(float progress, int state, Map<String, Object> result) {
                        if (state != 1 && state != 2) {
                            return;
                        }
                        ThreadManager.post(2, new Runnable() {
                            @Override
                            public void run() {
                                // 5..95 while sending; 100 is kept for the server's answer.
                                int p = Math.max(5, Math.min(95, (int) (progress * 100)));
                                task.setProgress(p);
                                MellaZoTaskListener l = listeners.get(task);
                                if (l != null) {
                                    l.onProgress(task, p);
                                }
                            }
                        });
                    }
                }, false)
                .observeOn(AndroidSchedulers.from(looper))
                .subscribe(new Observer<AIOssCallbackResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        subscriptions.put(task, d);
                        MellaZoTaskListener l = listeners.get(task);
                        if (l != null) {
                            l.onStart(task);
                        }
                    }

                    @Override
                    public void onNext(AIOssCallbackResponse response) {
                        task.setOssResponse(response);
                        task.setProgress(100);
                        task.setState(3);
                        subscriptions.remove(task);
                        MellaZoTaskListener l = listeners.remove(task);
                        if (l != null) {
                            l.onComplete(task, buildExtra(task));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        String message = e == null ? "" : String.valueOf(e.getMessage());
                        task.setState(2);
                        task.setErrorMessage(message);
                        subscriptions.remove(task);
                        MellaZoTaskListener l = listeners.remove(task);
                        if (l != null) {
                            l.onError(task, "-1", message, buildExtra(task));
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /** Stops the task's upload; its listener hears onCancel. */
    public void cancel(MellaZoTask task) {
        if (task == null) {
            return;
        }
        cancelSubscription(task);
        MellaZoTaskListener l = listeners.remove(task);
        if (l != null) {
            l.onCancel(task);
        }
    }

    /**
     * The local file a material (ws_gid) was uploaded from in this process, so images can be shown
     * from disk; null when unknown.
     */
    public String resolveUrl(String materialId) {
        if (TextUtils.isEmpty(materialId)) {
            return null;
        }
        return AIOssUploadHelper2.getUrlByWsGid(materialId);
    }

    private void cancelSubscription(MellaZoTask task) {
        Disposable d = subscriptions.remove(task);
        if (d != null && !d.isDisposed()) {
            d.dispose();
        }
    }

    private static String nameOrDefault(String name, String def) {
        return TextUtils.isEmpty(name) || URLUtil.isNetworkUrl(name) ? def : name;
    }

    private static Map<String, String> buildExtra(MellaZoTask task) {
        Map<String, String> extra = new HashMap<>();
        String materialId = task.resolveMaterialId();
        String url = task.resolveMaterialUrl();
        if (materialId != null) {
            extra.put("material_id", materialId);
        }
        if (url != null) {
            extra.put("material_url", url);
        }
        return extra;
    }
}
