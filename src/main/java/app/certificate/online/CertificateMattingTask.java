/*
 * Runs the certificate-photo pipeline for engine type 2. It crops the captured bitmap, then mattes
 * it either after a local face check or directly through PickActionObserver. It also builds
 * enhance chains that upload a filter request and turn the response into landmarks, cache entries
 * and an input map for a local post-process. runMatting stores the cache path in cacheKey, which
 * runAlgoTask and buildEnhanceProcess later pass to FilterNodeFactory, so matting must run before
 * enhancement for them to get a key. State is shared through certificateParams, which create takes
 * from the delegate, and through a lazily built taskManager.
 */
package app.certificate.online;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.bookmarkhis.history.view.NoOpConsumer;
import com.alrivik.feature.study.edit.task.PaperNodeTask;
import com.alrivik.feature.study.edit.task.PaperTaskManager;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.edit.task.process.ProcessChainBuilder;
import com.alrivik.feature.study.home.tab.NorsaNixID;
import com.alrivik.feature.study.main.certificate.model.BaseFilter;
import com.alrivik.feature.study.main.certificate.model.CertificateImageInfo;
import com.alrivik.feature.study.main.certificate.model.CertificateModel;
import com.alrivik.feature.study.main.certificate.model.CertificateParams;
import com.alrivik.feature.study.main.certificate.model.ClothesModel;
import com.alrivik.feature.study.main.certificate.model.FilterEffect;
import com.alrivik.feature.study.main.certificate.model.FilterInfo;
import com.alrivik.feature.wama.WalleServiceProxy;
import com.alrivik.brivanix.cache.CacheItem;
import com.alrivik.brivanix.utils.ProImageUtils;
import com.ucweb.common.util.SystemUtil;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.HashMap;

import app.camera.request.FilterUploadNode2;
import app.camera.stat.CertStats;
import app.capture.PaperInfo;
import fps.DevicePerformance;
import io.reactivex.ObservableSource;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.disposables.Disposable;

public class CertificateMattingTask extends CertBaseTask {
    /**
     * Processor given to create; its certificateParams object is shared with this task, and
     * resetTasks forwards to it.
     */
    private BaseCertificateProcessor delegate;
    /**
     * Set from cachePath in runMatting; it stays null until then, and filter nodes built earlier
     * receive null.
     */
    private String cacheKey;

    /**
     * Picks the step that follows local detection. Only the Boolean.FALSE instance records
     * "local_check_no_face" and re-emits the current params without matting. Any other value,
     * including TRUE, mattes through PickActionObserver.
     */
    public static ObservableSource matteAfterDetect(
            CertificateMattingTask e, HashMap hashMap,
            Bitmap bitmap, String cachePath, Boolean facePresent) {
        // Throws NullPointerException at once when e is null.
        e.getClass();
        Observable observable;
        if (facePresent == Boolean.FALSE) {
            hashMap.put("local_check_no_face", "1");
            observable = Observable.just(e.certificateParams);
        } else {
            ULog.i("Certificate-online", "remote matting after detect");
            observable = Observable.create(new PickActionObserver(e, bitmap, cachePath));
        }
        return observable;
    }

    // Detects a face locally first when the local model is ready, otherwise mattes remotely right away
    public static ObservableSource detectThenMatte(
            CertificateMattingTask e, HashMap hashMap,
            Bitmap bitmap, String cachePath, Boolean resultReady) {
        Observable observable;
        e.getClass();
        ULog.i("Certificate-online", "Local detect: isResReady = " + resultReady);
        if (!resultReady) {
            ULog.i("Certificate-online", "remote matting now");
            // The stats map records why local detection was skipped.
            hashMap.put("local_check_not_ready", "1");
            observable = Observable.create(new PickActionObserver(e, bitmap, cachePath));
        } else {
            Observable<Boolean> detect = Observable.create(new CropFaceDetectEmitter(e, bitmap));
            LocalDetectErrorMapper2 mapper = new LocalDetectErrorMapper2(hashMap);
            // onErrorReturn replaces a detection error with the value LocalDetectErrorMapper2
            // produces, so a failed detect still flows into matteAfterDetect instead of ending the
            // stream.
            observable = new io.reactivex.internal.operators.observable.ObservableOnErrorReturn<>(detect, mapper)
                    .flatMap(facePresent -> matteAfterDetect(e, hashMap, bitmap, cachePath, (Boolean) facePresent));
        }
        return observable;
    }

    /**
     * The task keeps the delegate's own params reference, so results written here are visible
     * through the delegate.
     */
    public static CertBaseTask create(BaseCertificateProcessor delegate) {
        CertificateMattingTask task = new CertificateMattingTask();
        task.certificateParams = delegate.certificateParams;
        task.delegate = delegate;
        return task;
    }

    @Override
    public Observable<CertificateModel> cropCertificate(Bitmap bitmap) {
        // Each stage is flatMapped onto the previous one: SaveBitmapEmitter first, then
        // CertModelMapper, then CertModelFinisher.
        return Observable.create(new SaveBitmapEmitter(this, bitmap)).flatMap(new CertModelMapper(this)).flatMap(new CertModelFinisher(this));
    }

    /**
     * Publishes the params once the crop result is in them, as the other engines do after their
     * crop step.
     */
    void notifyResultReady() {
        // LiveData.postValue delivers on the main thread, and if several posts happen before
        // dispatch, only the last is delivered.
        paramsLiveData.postValue(certificateParams);
    }

    @Override
    public void resetEngine() {
        // The engine reset runs later on the executor, while the params are released and cleared
        // right away on the calling thread, so the two can overlap.
        ThreadManager.getExecutor().execute(new EngineResetTask());
        certificateParams.release();
        certificateParams.clearExportParams();
    }

    @Override
    public void resetTasks() {
        // Base tasks are cleared first, then this task's queue, then the delegate's tasks; each of
        // the last two steps is skipped when its object is null.
        super.resetTasks();
        if (taskManager != null) {
            taskManager.clearAll();
        }
        if (delegate != null) {
            delegate.resetTasks();
        }
    }

    @Override
    protected void scheduleTask() {
        // Returns before CacheKeyRunnable has run on the executor.
        ThreadManager.getExecutor().execute(new CacheKeyRunnable(this));
    }


    @Override
    public Observable<Bitmap> runAlgoTask(FilterEffect filterEffect, ClothesModel clothesModel,
                                           HashMap<String, String> hashMap) {
        // When isNotHuawei is true, the base implementation handles the request and no chain is
        // built here.
        if (isNotHuawei()) {
            return super.runAlgoTask(filterEffect, clothesModel, hashMap);
        }
        if (taskManager == null) {
            // Built lazily and shared with runMatting, whichever runs first.
            taskManager = new PaperTaskManager.Builder2<CertificateImageInfo>().build();
        }
        CertificateMattingTask task = this;
        // The chain is built and queued only when someone subscribes, and EnhanceNodeCallback
        // receives the emitter to signal the result.
        return Observable.create(emitter -> {
            String clothesPath = task.getClothesPath();
            // Three nodes in order: a filter node using task.cacheKey with caching off, the upload
            // node, then CertFilterProcessNode with output caching on.
            ProcessChainBuilder chainBuilder = ProcessChainBuilder
                    .fromNode(FilterNodeFactory.create(filterEffect, clothesPath, "second_1", "true", task.cacheKey, false))
                    .then(new FilterUploadNode2<>())
                    .then(new CertFilterProcessNode(task,
                            "enhance_mix", true, filterEffect,
                            clothesModel).setEnableCacheOutput(true));
            PaperNodeTask nodeTask = new PaperNodeTask(chainBuilder);
            nodeTask.withBizName(NorsaNixID.CERTIFICATE.getUniqueTabId());
            nodeTask.withTag("enhance_online");
            nodeTask.addListener(new EnhanceNodeCallback(emitter));
            // The image info carries the shared params as the chain's global context, which nodes
            // read back through nodeContext.global.
            CertificateImageInfo imageInfo = new CertificateImageInfo();
            imageInfo.setCertificateModel(task.certificateParams);
            task.taskManager.addTask(imageInfo, nodeTask);
        });
    }

    @Override
    public Observable<CertificateModel> awaitEngineReady() {
        return Observable.create(new FaceKeypointEmitter(this));
    }

    @Override
    public Observable<CertificateModel> runMatting(Bitmap bitmap, String cachePath,
                                                    HashMap<String, String> statsMap) {
        if (taskManager == null) {
            taskManager = new PaperTaskManager.Builder2<CertificateImageInfo>().build();
        }
        ULog.i("Certificate-online", "createHumanCropTask");
        // Records the wait time from the step 6 timer and starts the step 5 timer.
        statsMap.put("wait_ready_cost", CertStats.elapsedSince(6));
        CertStats.markStepStart(5);
        cacheKey = cachePath;
        CertStats.setDownloadState("matting");
        // Evaluated once when runMatting is called, not on subscribe. It is true only when the
        // latch has reached zero and resultReady is set; for example, a latch count of 1 gives
        // false even if resultReady is true, so detectThenMatte goes remote.
        return Observable.just(modelLatch.getCount() == 0L && resultReady).flatMap(
                ready -> detectThenMatte(this, statsMap, bitmap, cachePath, (Boolean) ready));
    }

    @Override
    public void downloadWalle() {
        super.downloadWalle();
    }

    @Override
    public int getEngineType() {
        return 2;
    }


    @Override
    @NonNull
    protected ProcessChainBuilder buildEnhanceProcess(
            FilterEffect filterEffect, ClothesModel clothesModel, String tag,
            String dirCachePath, boolean enableCache) {
        // The first two nodes match runAlgoTask, but enableCache is passed through; the third node
        // parses the upload response carried in the PaperInfo extra JSON.
        return ProcessChainBuilder
                .fromNode(FilterNodeFactory.create(filterEffect, getClothesPath(),
                        "second_1", "true",
                        cacheKey, enableCache))
                .then(new FilterUploadNode2<>())
                .then(new IProcessNode("enhance_response", true) {
                    @Override
                    protected void processInner(@NonNull IProcessNode.NodeContext nodeContext, Object input, @NonNull IProcessNode.ResultCallback resultCallback) {
                        PaperInfo paperInfo = (PaperInfo) input;
                        CertificateModel certModel = ((CertificateImageInfo) nodeContext.global).getCertificateModel();
                        String extraJson = paperInfo.getExtraJson().toString();
                        FilterInfo filterInfo = JSON.parseObject(extraJson, FilterInfo.class);
                        // On failure, the node error message includes the response error_code and
                        // the callback reports false with no output.
                        if (!filterInfo.success) {
                            setErrorMessage("算法处理失败，请求内容异常: " + filterInfo.error_code);
                            resultCallback.onResult(false, nodeContext, null);
                        } else {
                            // The corrected padding and keypoints are written to both the model
                            // and its params.
                            certModel.setAdjustedLandmarks(filterInfo.padding_info_correct);
                            certModel.setCustomLandmarks(filterInfo.ret_face_keypoints_norm_correct_string);
                            CertificateParams certificatePos = certModel.getParams();
                            certificatePos.setPaddingInfoCorrect(filterInfo.padding_info_correct);
                            certificatePos.setRetFaceKeypointsNormCorrectString(filterInfo.ret_face_keypoints_norm_correct_string);
                            // Only clothTransMatrix is copied into a fresh FilterInfo, so the
                            // stored output info holds that field and defaults.
                            FilterInfo newFilterInfo = new FilterInfo();
                            newFilterInfo.clothTransMatrix = filterInfo.clothTransMatrix;
                            certificatePos.setOutputInfo(JSON.toJSONString(newFilterInfo));
                            // The file path comes from the PaperInfo subtitle; its title goes into
                            // each cache update.
                            String resolvedPath = CacheItem.resolvePath(paperInfo.getSubtitle());
                            BaseFilter filter = clothesModel;
                            FilterEffect effect = filterEffect;
                            BaseCertificateProcessor behavior = CertificateMattingTask.this;
                            // The base_cloth entry and the extra JSON are stored only when caching
                            // is on and the clothes are not the origin filter.
                            if (enableCache && !filter.isOrigin()) {
                                certModel.setExtraInfo(extraJson);
                                String baseCacheKey = behavior.buildCacheKeyWith(effect.mType, "base_cloth");
                                behavior.certificateParams.updateParamCache(baseCacheKey, resolvedPath, paperInfo.getTitle(), false);
                            }
                            // The per-clothes entry is updated on every success, with a null path.
                            String cacheKey = behavior.buildCacheKeyWith(effect.mType, filter.getId());
                            behavior.certificateParams.updateParamCache(cacheKey, null, paperInfo.getTitle(), false);
                            Bitmap bitmap = ProImageUtils.decodeScaled(resolvedPath, 99999L);
                            HashMap map = new HashMap();
                            // This map becomes the node output; it wraps the decoded bitmap as an
                            // MNNCV image and carries the cache path, clothes id, directory and
                            // raw response for the next step.
                            map.put("_image", WalleServiceProxy.getInstance().wrapBitmapToMNNCVImage(bitmap));
                            map.put("_format", 0);
                            map.put("_target_format", 4);
                            map.put("_task", "online_beautiful_v2");
                            map.put("resource_cache_path", behavior.certificateParams.getCacheKey());
                            map.put("_subcloth_id", filter.getId());
                            map.put("_subcloth_dir_cache_path", dirCachePath);
                            map.put("_online_output_info", extraJson);
                            ((CertificateImageInfo) nodeContext.global).addStatInfo(filterInfo.sta);
                            resultCallback.onResult(true, nodeContext, map);
                        }
                    }
                });
    }

    @Override
    protected String getClothesPath() {
        // The clothes path is read from the params tag name.
        return certificateParams.getTagName();
    }

    @Override
    protected boolean hasClothesPath() {
        // False for a null or empty tag name.
        return !TextUtils.isEmpty(certificateParams.getTagName());
    }

    @Override
    public void initAlModel() {
        // Preload runs on the executor. Emitted items are ignored, errors go to
        // InitFailureConsumer and completion goes to ReadyCompletionAction. The disposable is kept
        // in initDisposable so it can be cleared.
        Disposable disposable = Observable.create(new ModulePreloadSubscriber(this))
                .subscribeOn(Schedulers.from(ThreadManager.getExecutor()))
                .subscribe(new NoOpConsumer(),
                        new InitFailureConsumer(this),
                        new ReadyCompletionAction(this));
        initDisposable.add(disposable);
    }

    @Override
    public void initResources(@Nullable Context context) {
        // Does nothing while processing is set.
        if (processing) {
            return;
        }
        // The local model is only loaded on capable devices with a performance level above 3
        boolean newDevice = !SystemUtil.isCapableDevice() || DevicePerformance.getPerformanceLevel() <= 3;
        if (newDevice) {
            return;
        }
        // Stats state and the step 1 timer are set only on the path that actually starts
        // initialization.
        CertStats.setDownloadState("init");
        CertStats.markStepStart(1);
        initAlModel();
    }

    @Override
    public boolean isReady() {
        // Returns true whatever the model load state is.
        return true;
    }
}
