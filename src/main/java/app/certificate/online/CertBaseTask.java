/*
 * Runs the on-device certificate photo pipeline. It chooses between this engine and
 * CertificateMattingTask, matts and crops a captured portrait, then re-renders the chosen effect
 * and clothes through an enhance chain. Photos enter through processHumanCrop, which chains the
 * matting, saving and filter mappers on the thread pool and delivers results on the main thread.
 * Later edits all funnel into processFilter, which mixes cached results with fresh runAlgoTask
 * runs. Engine readiness is shared through engineLatch and modelLatch, which runMatting blocks on
 * and resetTasks releases and replaces.
 */
package app.certificate.online;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import app.camera.stat.CertStats;
import app.camera.stat.ExportStats;
import app.capture.PaperInfo;
import app.camera.request.FilterUploadNode2;
import appenv.AppEnvironment;

import com.alibaba.fastjson.JSON;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.study.edit.task.PaperTaskManager;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.edit.task.process.ProcessChainBuilder;
import com.alrivik.feature.study.main.camera.CameraBitmapUtils;
import com.alrivik.feature.study.main.certificate.color.model.DravoLioModel;
import com.alrivik.feature.study.main.certificate.model.CertificateImageInfo;
import com.alrivik.feature.study.main.certificate.model.CertificateModel;
import com.alrivik.feature.study.main.certificate.model.CertificateParams;
import com.alrivik.feature.study.main.certificate.model.ClothesModel;
import com.alrivik.feature.study.main.certificate.model.EmoCalibFilter;
import com.alrivik.feature.study.main.certificate.model.FaceBeautyGroup;
import com.alrivik.feature.study.main.certificate.model.FaceBeautyModel;
import com.alrivik.feature.study.main.certificate.model.FilterEffect;
import com.alrivik.feature.study.main.certificate.model.FilterInfo;
import com.alrivik.feature.study.main.certificate.model.GazeCalibFilter;
import com.alrivik.feature.study.main.certificate.model.HairModel;
import com.alrivik.feature.study.main.certificate.model.HeadRatioCalibFilter;
import com.alrivik.feature.study.main.certificate.model.PoseCalibFilter;
import com.alrivik.feature.study.main.certificate.model.QualifyCalibFilter;
import com.alrivik.feature.study.main.certificate.model.SizeInfo;
import com.alrivik.feature.study.main.certificate.model.SmileModel;
import com.alrivik.feature.study.main.certificate.model.TemplateModel;
import com.alrivik.feature.study.main.model.CameraClothesResModel;
import com.alrivik.feature.study.main.calvebex.model.GradientBgModel;
import com.alrivik.feature.wama.WalleServiceProxy;
import com.alrivik.feature.wama.WamaTaskRecordHelper;
import com.alrivik.brivanix.cache.CacheItem;
import com.alrivik.brivanix.utils.ProImageUtils;
import com.alrivik.brivanix.utils.TempImageSaver;
import com.ucweb.common.util.SystemUtil;
import com.ucweb.common.util.thread.ThreadManager;

import fps.DevicePerformance;

import scan.wama.WalleHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

import io.reactivex.Observable;

import io.reactivex.schedulers.Schedulers;

import org.jetbrains.annotations.NotNull;

/**
 * 剪裁抠图任务，使用本地
 */
public class CertBaseTask extends BaseCertificateProcessor {

    /**
     * Engine id 1 identifies this task in CertStats and in the engine_type entries of the stats
     * maps built below.
     */
    @Override
    public int getEngineType() {
        return 1;
    }

    /**
     * Built lazily by runAlgoTask; resetTasks clears its tasks but keeps the instance.
     */
    protected PaperTaskManager<CertificateImageInfo> taskManager;
    /**
     * Temp storage for the selfie business; its directory is passed to the matting algorithm as
     * image_cache_dir.
     */
    private final TempImageSaver imageSaver;
    /**
     * Clothes algorithm config string returned by CameraClothesResModel.getClothesAlgConfig. It is
     * passed back into the next config request, and to runAlgoTask when it is non-empty and the
     * engine is ready.
     */
    private String clothesResPath;
    /**
     * Cached answer of isNotHuawei; null until the first call computes it.
     */
    private Boolean engineReady;
    protected CertBaseTask() {
        UUID.randomUUID().toString();
        imageSaver = TempImageSaver.forBusiness("selfie");
    }

    /**
     * 获取对应的Task：设备条件不满足或配置强制在线时，使用抠图任务
     */
    public static CertBaseTask create() {
        CertBaseTask task;
        // notHuawei is true for an unsupported device or a performance level of 3 or less. cmsSet
        // reads cd_matting_force_online, defaulting to 1, and only when notHuawei is false.
        // Example: a supported device at level 5 with no config value gives cmsSet true and picks
        // CertificateMattingTask. Only an explicit value other than 1 keeps this class.
        boolean notHuawei = !SystemUtil.isSupportedDevice() || DevicePerformance.getPerformanceLevel() <= 3;
        boolean cmsSet = !notHuawei && "1".equals(CMSService.getInstance()
            .getParamConfig("cd_matting_force_online", "1"));
        if (notHuawei || cmsSet) {
            task = new CertificateMattingTask();
        } else {
            task = new CertBaseTask();
        }
        // Records the chosen engine type before returning, so stats from either subclass carry the
        // right id.
        CertStats.setEngineType(task.getEngineType());
        return task;
    }

    /**
     * Produces the bitmap for one effect with the current clothes through one of three paths:
     * origin effect, origin plus current effect zipped, or single effect. Each path reuses a
     * cached result when hasCachedResult allows it. Otherwise it fetches the clothes config and
     * runs runAlgoTask. stateMap collects the request details that the success and failure
     * reporters read.
     */
    private Observable<Bitmap> processFilter(FilterEffect filter, HashMap<String, String> stateMap) {

        CertStats.markStepStart(11);

        boolean hasResultCache = false;
        Observable<Bitmap> calibObservable;
        ClothesModel currentClothes = certificateParams.getClothesModel();
        // A missing effect or missing clothes fails immediately, but the error still flows through
        // wrapFilterResult and the failure reporter at the end.
        if (filter == null || currentClothes == null) {
            calibObservable = Observable.error(new Throwable("filter/currentClothes==null"));
        } else {
            stateMap.put("filter_key", buildCacheKey(filter));
            // Reports url once an earlier enhance run has stored a clothes path as the filter
            // name, and path before that.
            stateMap.put("request_type", hasClothesPath() ? "url" : "path");
            // These stay at their defaults when a cached result is used; branches that start
            // algorithm runs overwrite request_count, and a found config sets hasClothesRes to
            // true.
            stateMap.put("request_count", "0");
            stateMap.put("hasClothesRes", "false");
            // Cold stream: the config is fetched only when a branch below subscribes through it,
            // and the cached single-path branches never do.
            Observable<String> obs = CameraClothesResModel.getClothesAlgConfig(clothesResPath);

            if (TextUtils.equals(filter.mType, "origin")) {
                // 真*原图
                if (hasCachedResult(filter)) {
                    // A cached origin result is emitted directly, with no config fetch and no
                    // algorithm run.
                    calibObservable = Observable.create(new DressEffectEmitter(this, filter, currentClothes));
                } else {
                    // The config is fetched first, so runAlgoTask, called inside the lambda, reads
                    // the refreshed clothesResPath.
                    calibObservable = obs.flatMap(resJsonStr -> {
                        if (!TextUtils.isEmpty(resJsonStr)) {
                            CertBaseTask.this.clothesResPath = resJsonStr;
                            stateMap.put("hasClothesRes", "true");
                        }
                        stateMap.put("request_count", "1");
                        Observable<Bitmap> flowable = runAlgoTask(filter, currentClothes, stateMap);
                        return flowable.flatMap(new BitmapResultMapper(CertBaseTask.this));
                    });
                }
            } else {
                // A non-origin effect with non-origin models renders the origin and the current
                // effect separately, then combines them.
                if (certificateParams.hasNonOriginModel()) {
                    // 原图效果与当前效果分别处理后合并
                    List<FilterEffect> filters = certificateParams.getFilterEffects();
                    FilterEffect origin = null;
                    // The origin effect is looked up by type in the effect list; if none is found,
                    // the chain fails with an error.
                    if (filters != null && !filters.isEmpty()) {
                        for (FilterEffect filterEffect : filters) {
                            if (TextUtils.equals(filterEffect.mType, "origin")) {
                                origin = filterEffect;
                                break;
                            }
                        }
                    }
                    if (origin == null) {
                        calibObservable = Observable.error(new Throwable("FilterEffect.get()=null"));
                    } else {
                        // Counts algorithm runs. It starts at 2 and drops by one for each cached
                        // side. Example: origin cached and effect fresh gives 1; both cached gives
                        // 0.
                        int requestCount = 2;
                        Observable<Bitmap> originEffectObservable;
                        boolean origHasResultCache = hasCachedResult(origin);
                        String originCacheKey = buildCacheKey(origin);
                        if (origHasResultCache) {
                            originEffectObservable = Observable.create(new ClothesEmitter(this, origin, currentClothes));
                            requestCount = 1;
                        } else {
                            // Fresh origin output goes through CompareBackupMapper together with
                            // the origin cache key computed above.
                            originEffectObservable = runAlgoTask(origin, currentClothes, stateMap).map(new CompareBackupMapper(this, stateMap, originCacheKey));
                        }

                        Observable<Bitmap> effectObservable = null;
                        hasResultCache = hasCachedResult(filter);
                        if (hasResultCache) {
                            requestCount--;
                            effectObservable = Observable.create(new CertificateDataSource(this, filter, currentClothes));
                        } else {
                            // Both runAlgoTask calls in this branch happen while the chain is
                            // built, so they read clothesResPath before the config fetch below
                            // updates it.
                            effectObservable = runAlgoTask(filter, currentClothes, stateMap);
                        }

                        // Written at assembly time, before anything is subscribed.
                        stateMap.put("request_count", String.valueOf(requestCount));

                        Observable<Bitmap> effectObservable2 = effectObservable;
                        Observable<Bitmap> rowObservable = originEffectObservable;
                        calibObservable = obs.flatMap(json -> {
                            if (!TextUtils.isEmpty(json)) {
                                CertBaseTask.this.clothesResPath = json;
                                stateMap.put("hasClothesRes", "true");
                            }
                            // zip waits for one bitmap from each side and hands them to
                            // MattingZipCombiner, effect first and origin second; TaskResultMapper
                            // then maps the combined result.
                            return Observable.zip(effectObservable2, rowObservable, new MattingZipCombiner(this));
                        }).flatMap(new TaskResultMapper(this));
                    }
                } else {
                    // Single effect without non-origin models: either the cached result, or one
                    // fresh run after the config fetch.
                    if (hasCachedResult(filter)) {
                        calibObservable = Observable.create(new ClothesEffectEmitter(this, filter, currentClothes));
                    } else {
                        Observable<String> finalObs = obs;
                        calibObservable = finalObs.flatMap(json -> {
                            if (!TextUtils.isEmpty(json)) {
                                CertBaseTask.this.clothesResPath = json;
                                stateMap.put("hasClothesRes", "true");
                            }
                            stateMap.put("request_count", "1");
                            return this.runAlgoTask(filter, currentClothes, stateMap).flatMap(new BitmapResultMapper2(CertBaseTask.this));
                        });
                    }
                }
            }
        }
        // Every branch, including the error ones, passes through wrapFilterResult. The success and
        // failure reporters share the same stateMap that the branches filled in.
        return wrapFilterResult(calibObservable, stateMap)
            .flatMap(new SuccessReportMapper(stateMap))
                .doOnError(new FailureMessageReporter(stateMap));
    }

    @Override
    public Observable<Bitmap> applyFilter(FilterEffect filter, HashMap<String, String> stateMap) {
        if (filter == null) {
            return Observable.error(new Throwable("filter == null"));
        }
        // Stored first, so the hair, smile, calibration and other methods below, which read
        // getFilterEffect, reprocess this effect.
        certificateParams.setFilterEffect(filter);
        stateMap.put("filter_type", "filter");
        return processFilter(filter, stateMap);
    }

    @Override
    public Observable<Bitmap> applyHairFilter(HairModel mHairModel) {
        FilterEffect filter = certificateParams.getFilterEffect();
        HashMap<String, String> stateMap = new HashMap<>();
        // Reruns processFilter for the stored effect under a new ExportStats request id;
        // filter_type tags what triggered the rerun.
        stateMap.put("engine_type", String.valueOf(getEngineType()));
        stateMap.put("filter_type", "hair");
        ExportStats.setRequestId(UUID.randomUUID().toString());
        ExportStats.markRequestStart();
        // Adds an error callback on top of the reporter that processFilter already attaches; both
        // see this stateMap.
        return processFilter(filter, stateMap).doOnError(new FailParamsConsumer(stateMap));
    }

    @Override
    public Observable<Bitmap> applyFaceBeauty(FaceBeautyModel mBeautyEntity) {
        return null;
    }

    @Override
    public Observable<Bitmap> applyFaceRetouch(FaceBeautyGroup mFaceBeautyGroup) {
        return null;
    }

    @Override
    public Observable<Bitmap> applySmileFilter(SmileModel mSmileModel) {
        FilterEffect filter = certificateParams.getFilterEffect();
        HashMap<String, String> stateMap = new HashMap<>();
        stateMap.put("filter_type", "smile");
        stateMap.put("engine_type", String.valueOf(getEngineType()));
        ExportStats.setRequestId(UUID.randomUUID().toString());
        ExportStats.markRequestStart();
        // Same rerun pattern as the hair path, tagged smile.
        return processFilter(filter, stateMap).doOnError(new FailReportSink(stateMap));
    }

    @Override
    public Observable<Bitmap> calibratePose(PoseCalibFilter mPoseCalibOperation) {
        FilterEffect filter = certificateParams.getFilterEffect();
        HashMap<String, String> stateMap = new HashMap<>();
        stateMap.put("filter_type", "poseCalib");
        stateMap.put("engine_type", String.valueOf(getEngineType()));
        ExportStats.setRequestId(UUID.randomUUID().toString());
        ExportStats.markRequestStart();
        // Same rerun pattern, tagged poseCalib.
        return processFilter(filter, stateMap).doOnError(new FailReportConsumer(stateMap));
    }

    @Override
    public Observable<Bitmap> applyClothesFilter(ClothesModel mClothesEntity) {
        FilterEffect filter = certificateParams.getFilterEffect();
        HashMap<String, String> stateMap = new HashMap<>();
        stateMap.put("filter_type", "clothes");
        stateMap.put("engine_type", String.valueOf(getEngineType()));
        ExportStats.setRequestId(UUID.randomUUID().toString());
        ExportStats.markRequestStart();
        // Same rerun pattern, tagged clothes.
        return processFilter(filter, stateMap).doOnError(new FailReportTracker(stateMap));
    }

    @Override
    public Observable<Bitmap> calibrateQualify(QualifyCalibFilter qualifyCalibOpt) {
        return processByType("qualifyCalib");
    }

    @Override
    public Observable<Bitmap> applyCalibration(GazeCalibFilter mGazeCalibOperation, PoseCalibFilter mPoseCalibOperation) {
        FilterEffect filter = certificateParams.getFilterEffect();
        HashMap<String, String> stateMap = new HashMap<>();
        stateMap.put("filter_type", "calib");
        stateMap.put("engine_type", String.valueOf(getEngineType()));
        ExportStats.setRequestId(UUID.randomUUID().toString());
        ExportStats.markRequestStart();
        // Same rerun pattern, tagged calib for the combined gaze and pose request.
        return processFilter(filter, stateMap).doOnError(new FailReportConsumerA(stateMap));
    }

    @Override
    public Observable<Bitmap> applyTemplateFilter(TemplateModel mTemplateModel) {
        return null;
    }

    @Override
    public Observable<Bitmap> applyCropFilter() {
        return null;
    }

    @Override
    public Observable<Bitmap> applyGradientBackground(GradientBgModel mGradientModel) {
        FilterEffect filter = certificateParams.getFilterEffect();
        HashMap<String, String> stateMap = new HashMap<>();
        stateMap.put("filter_type", "bg");
        stateMap.put("engine_type", String.valueOf(getEngineType()));
        // Tags the rerun as bg and reuses the ExportStats request id that is already current.
        return processFilter(filter, stateMap).doOnError(new FailParamsConsumerC(stateMap));
    }

    @Override
    public Observable<Bitmap> calibrateGaze(GazeCalibFilter mGazaCalibFilter) {
        FilterEffect filter = certificateParams.getFilterEffect();
        HashMap<String, String> stateMap = new HashMap<>();
        stateMap.put("filter_type", "gazaCalib");
        stateMap.put("engine_type", String.valueOf(getEngineType()));
        ExportStats.setRequestId(UUID.randomUUID().toString());
        ExportStats.markRequestStart();
        // Same rerun pattern, tagged gazaCalib.
        return processFilter(filter, stateMap).doOnError(new FailReportConsumerC(stateMap));
    }

    @Override
    public Observable<Bitmap> applySelfieBackground(DravoLioModel mDravoLioModel) {
        return null;
    }

    /**
     * 以当前效果按指定类型执行算法处理
     *
     * @return 算法处理结果的Bitmap
     */
    private Observable<Bitmap> processByType(String type) {
        FilterEffect filter = certificateParams.getFilterEffect();
        HashMap<String, String> map = new HashMap<>();
        map.put("filter_type", type);
        map.put("engine_type", String.valueOf(getEngineType()));
        // A fresh request id per call, so each rerun is tracked as its own export request.
        ExportStats.setRequestId(UUID.randomUUID().toString());
        ExportStats.markRequestStart();
        return processFilter(filter, map).doOnError(new FailReportConsumerD(map));
    }

    @Override
    public Observable<Bitmap> calibrateHeadRatio(HeadRatioCalibFilter headRatioOperation) {
        return processByType("headCalib");
    }

    @Override
    public Observable<Bitmap> calibrateEmotion(EmoCalibFilter emoCalibFilter) {
        return processByType("emoCalib");
    }

    /**
     * processFilter阶段追加的处理，子类可覆盖
     */
    @Override
    public Observable<Bitmap> wrapFilterResult(Observable<Bitmap> observable, HashMap<String, String> stateMap) {
        // Each emitted bitmap is flat-mapped through FilterRequestMapper, which sees the same
        // stateMap as the reporters in processFilter.
        return observable.flatMap(new FilterRequestMapper(this, stateMap));
    }

    /**
     * Builds a three-node chain: a parameter node from EnhanceParamsBuilder, an upload through
     * FilterUploadNode2, then the enhance_response node. That last node parses the reply and
     * builds the inputs for the online_beautiful_v2 image step.
     */
    @NotNull
    protected ProcessChainBuilder buildEnhanceProcess(FilterEffect filter, ClothesModel clothesModel, String cloth, String path, boolean isSelfieScene) {
        // Captured when the chain is built. With no stored clothes path this counts as the first
        // run, and the response node then stores one, so later chains use second_3.
        final boolean isFirst = !hasClothesPath();
        String typeStr = isFirst ? "first" : "second_3";
        // The selfie and certificate scenes differ only in the last builder argument.
        Object params = isSelfieScene ? EnhanceParamsBuilder.build(filter, cloth, typeStr, "false", "portrait", true) : EnhanceParamsBuilder.build(filter, cloth, typeStr, "false", "portrait", false);
        return ProcessChainBuilder.fromNode((IProcessNode) params)
                .then(new FilterUploadNode2())
                .then(new IProcessNode<PaperInfo, Object, CertificateImageInfo>("enhance_response", true) {
                    @Override
                    protected void processInner(@NonNull NodeContext ctx, PaperInfo output, @NonNull ResultCallback cb) {
                        // The chain's global context carries the CertificateImageInfo whose model
                        // and params this node updates.
                        CertificateImageInfo context2 = (CertificateImageInfo) ctx.global;
                        CertificateModel certificateModel = context2.getCertificateModel();
                        CertificateParams params = certificateModel.getParams();
                        if (isFirst) {
                            // First run only: the secondary path becomes the filter name and the
                            // request cache key, which makes hasClothesPath true for later calls.
                            certificateModel.setFilterName(output.getSecondaryPath());//存的是local path
                            params.setRequestCacheObjectKey(output.getSecondaryPath());
                            params.setDataType("local");
                        }
                        String extraJson = output.getExtraJson().toString();
                        FilterInfo filterInfo = JSON.parseObject(extraJson, FilterInfo.class);
                        // A reply with success false ends the node with an error message and no
                        // output.
                        if (!filterInfo.success) {
                            setErrorMessage("算法处理失败，请求内容异常");
                            cb.onResult(false, ctx, null);
                        } else {
                            params.setPaddingInfoCorrect(filterInfo.padding_info_correct);
                            params.setRetFaceKeypointsNormCorrectString(filterInfo.ret_face_keypoints_norm_correct_string);
                            // Only clothTransMatrix is copied into the stored output info.
                            FilterInfo filterInfo2 = new FilterInfo();
                            filterInfo2.clothTransMatrix = filterInfo.clothTransMatrix;
                            params.setOutputInfo(JSON.toJSONString(filterInfo2));
                            certificateModel.setAdjustedLandmarks(filterInfo.padding_info_correct);
                            certificateModel.setCustomLandmarks(filterInfo.ret_face_keypoints_norm_correct_string);
                            String secondaryRealPath = CacheItem.resolvePath(output.getSubtitle());
                            // The selfie scene with non-origin clothes also caches the secondary
                            // image under the base_cloth key. The current clothes key is always
                            // cached with the title only.
                            if (isSelfieScene && !clothesModel.isOrigin()) {
                                certificateModel.setExtraInfo(extraJson);
                                String baseKey = buildCacheKeyWith(filter.mType, "base_cloth");
                                certificateParams.updateParamCache(baseKey, secondaryRealPath, output.getTitle(), false);
                            }
                            String cur_key = buildCacheKeyWith(filter.mType, clothesModel.getId());
                            certificateParams.updateParamCache(cur_key, null, output.getTitle(),false);
                            Bitmap bitmap = ProImageUtils.decodeScaled(secondaryRealPath, 99999L);
                            final HashMap<String, Object> inputs_cut = new HashMap<>();
                            // Inputs for the next step: the decoded image wrapped for the
                            // algorithm, format codes 0 and 4, the params cache key, the clothes
                            // id and directory, and the raw reply JSON.
                            inputs_cut.put("_image", WalleServiceProxy.getInstance().wrapBitmapToMNNCVImage(bitmap));
                            inputs_cut.put("_format", 0);
                            inputs_cut.put("_target_format", 4);
                            inputs_cut.put("_task", "online_beautiful_v2");
                            inputs_cut.put("resource_cache_path", certificateParams.getCacheKey());
                            inputs_cut.put("_subcloth_id", clothesModel.getId());
                            inputs_cut.put("_subcloth_dir_cache_path", path);
                            inputs_cut.put("_online_output_info", extraJson);

                            context2.addStatInfo(filterInfo.sta);
                            // Passes inputs_cut on as this node's output; the reply's stat info
                            // was attached to the context just before.
                            cb.onResult(true, ctx, inputs_cut);
                        }
                    }
                });
    }

    protected String getClothesPath() {
        // The filter name also serves as the clothes path once a first enhance run has stored it.
        return certificateParams.getFilterName();
    }

    protected boolean hasClothesPath() {
        return !TextUtils.isEmpty(certificateParams.getFilterName());
    }

    protected void scheduleTask() {
        // Runs CacheKeyWriteTask on the shared executor rather than the calling thread.
        ThreadManager.getExecutor().execute(new CacheKeyWriteTask(this));
    }

    /**
     * 合成Filter
     **/
    public Observable<Bitmap> runAlgoTask(FilterEffect filter, ClothesModel clothesModel, HashMap<String, String> stateMap) {

        CertStats.reportStartEnhance();

        if (taskManager == null) {
            taskManager = new PaperTaskManager.Builder2<CertificateImageInfo>().build();
        }

        String clothesCachePath = "";
        // An empty string is passed unless a config path exists and isNotHuawei reports the engine
        // ready.
        if (!TextUtils.isEmpty(clothesResPath) && isNotHuawei()) {
            clothesCachePath = clothesResPath;
        }
        // The path value seeds the stream, so EnhanceTaskMapper runs only on subscription.
        return Observable.just(clothesCachePath).flatMap(new EnhanceTaskMapper(this, clothesModel, filter, stateMap));
    }

    @Override
    public void resetTasks() {
        ULog.i("Certificate-Walle-Task", "释放编辑预览资源");
        if (taskManager != null) {
            taskManager.clearAll();
        }
        certificateParams.release();
        // A disposed CompositeDisposable also disposes anything added to it later, so a fresh one
        // is installed for the next session.
        if (processDisposable != null) {
            processDisposable.dispose();
            processDisposable = new CompositeDisposable();
        }
        originalImagePath = null;
        processing = false;
        // countDown wakes any thread blocked in runMatting's await, and a fresh latch makes the
        // next session wait again. A latch already at zero is kept once init has finished; for
        // example, count 0 with inited true leaves the engine marked ready.
        if (engineLatch.getCount() > 0 || !inited) {
            engineLatch.countDown();
            engineLatch = new CountDownLatch(1);
        }
        if (modelLatch.getCount() > 0 || !inited) {
            modelLatch.countDown();
            modelLatch = new CountDownLatch(1);
        }
        // Errors are read before the LiveData objects are replaced; observers of the old instances
        // receive nothing from the new ones.
        Throwable oldEERROR = engineErrorLiveData.getValue();
        Throwable oldMERROR = modelErrorLiveData.getValue();
        engineErrorLiveData = new MutableLiveData<>();
        engineReadyLiveData = new MutableLiveData<>();
        modelReadyLiveData = new MutableLiveData<>();
        modelErrorLiveData = new MutableLiveData<>();
        resultLiveData = new MutableLiveData<>();
        paramsLiveData = new MutableLiveData<>();
        progressLiveData = new MutableLiveData<>();
        // An engine error takes precedence and triggers an engine reset and a re-download; a model
        // error alone only reloads the model resources.
        if (oldEERROR != null) {
            ULog.e("Certificate-Walle-Task", "网络异常：重新initEngine: " + oldEERROR.getMessage());
            resetEngine();
            downloadWalle();
        } else if (oldMERROR != null) {
            ULog.e("Certificate-Walle-Task", "运行异常：重新initAlModel" + oldMERROR.getMessage());
            initResources(AppEnvironment.getApplicationContext());
        }
    }

    public Observable<CertificateModel> awaitEngineReady() {
        return Observable.create(new MattingParamsSubscriber(this));
    }

    @Override
    protected void loadModelInBackground() {
        // Added to processDisposable, so resetTasks cancels a pending load; results are handled on
        // the thread pool, not the main thread.
        processDisposable.add(awaitEngineReady()
                .flatMap(new CertProcessMapper(this))
                .observeOn(Schedulers.from(ThreadManager.getExecutor()))
                .subscribe(new CropResultCallback(this), new PhotoDetectErrorLogger()));
    }

    /**
     * 运行裁剪相关的Algo任务
     */
    public Observable<CertificateModel> runMatting(Bitmap originalBitmap, String id, HashMap<String, String> stateMap) {
        final String matting = "quarkit_matting";
        // Blocking create: await holds the subscribing thread until engineLatch opens, so
        // subscribing on the main thread would block it.
        return Observable.create(emitter -> {
            String taskIdStr = WamaTaskRecordHelper.startTask(matting, "portrait");
            engineLatch.await();
            CertStats.reportResReadyCost();
            stateMap.put("wait_ready_cost", CertStats.elapsedSince(6));
            boolean prepare = WalleServiceProxy.getInstance().isExecutorPrepare(matting);
            // When the engine is not ready, the stream completes with no model, and the task and
            // stats are reported as failed.
            if (!prepare) {
                ULog.e("Certificate-Walle-Task", "walle未准备好：取消");
                emitter.onComplete();
                WamaTaskRecordHelper.reportTaskFinish(matting, taskIdStr, false, 0L, null, "executorNotReady", sizeChanged);
                stateMap.put("msg", "walle_not_ready");
                CertStats.reportProcessResult("fail", stateMap);
            } else {
                CertStats.setDownloadState("matting");
                SizeInfo outSizeInfo = certificateParams.getPhotoSize().getSizeInfo();
                // 这里是正式的抠图处理逻辑了
                HashMap<String, Object> inputs = new HashMap<>();
                float[] param;
                // With crop flag 1, the standard info equals the requested size; otherwise the
                // fixed values 100, 150, 0.45 and 0.45 are sent.
                if(outSizeInfo.getCropFlag()==1){
                    param = new float[]{outSizeInfo.getPxWidth(), outSizeInfo.getPxHeight(), outSizeInfo.getFaceWRatio(), outSizeInfo.getFaceYCenter()};
                } else {
                    param = new float[]{100.0F, 150.0F, 0.45F, 0.45F};
                }
                Vector<Float> profesionalPhotoSize = new Vector<>();
                for(float p: param){
                    profesionalPhotoSize.add(p);
                }
                // The custom crop params always come from the requested photo size, whatever the
                // flag.
                float[] param2 = new float[]{outSizeInfo.getPxWidth(), outSizeInfo.getPxHeight(), outSizeInfo.getFaceWRatio(), outSizeInfo.getFaceYCenter()};
                Vector<Float> customizedPhotoSize = new Vector<>();
                for(float p: param2){
                    customizedPhotoSize.add(p);
                }
                inputs.put("image_cache_dir", imageSaver.getTempDir());
                inputs.put("_crop_standard_info", profesionalPhotoSize);
                inputs.put("_crop_params", customizedPhotoSize);
                inputs.put("_image", originalBitmap);
                inputs.put("_format", 0);
                inputs.put("_target_format", 4);
                inputs.put("_task", id);
                CertStats.markStepStart(5);
                ULog.i("Certificate-Walle-Task", "开始matting");
                // The emitter is handed to MattingCallback, so the outcome is emitted from its
                // callback rather than from here.
                WalleServiceProxy.getInstance().runImageAlgo(matting, inputs, new MattingCallback(this, taskIdStr, stateMap, emitter));
            }
        });
    }


    /**
     * 下载流程主入口
     */
    public void downloadWalle() {

        CertStats.setDownloadState("download");
        ULog.i("Certificate-Walle-Task", "下载<Upipe/Walle>");
        CertStats.markStepStart(0);

        // 2 * 60 * 1000 = 120000, passed to WalleHelper.prepare; WamaInitMapper then maps the
        // prepare result.
        long timeout = 2 * 60 * 1000;
        Observable<Boolean> observable = WalleHelper.prepare(timeout).flatMap(new WamaInitMapper());
        // Kept in initDisposable, which resetTasks does not dispose, so downloads survive a task
        // reset.
        Disposable disposable = observable.subscribeOn(Schedulers.from(ThreadManager.getExecutor()))
            .subscribe(new WalleDownloadConsumer(this), new DownloadErrorConsumer(this));
        initDisposable.add(disposable);
    }


    public void initAlModel() {

        // Loads the model through MattingModuleLoader on the executor; ReadyConsumer and
        // InitErrorConsumer receive the outcome.
        Disposable subscribe = Observable.create(new MattingModuleLoader(this))
                .subscribeOn(Schedulers.from(ThreadManager.getExecutor()))
            .subscribe(new ReadyConsumer(this), new InitErrorConsumer(this));
        initDisposable.add(subscribe);
    }

    @Override
    public void initResources(@Nullable Context context) {
        // Skips model init while a photo is being processed.
        if (processing) {
            return;
        }
        CertStats.setDownloadState("init");
        CertStats.markStepStart(1);
        initAlModel();
    }

    @Override
    public void downloadResources(Context context) {
        downloadWalle();
    }


    @Override
    public Bitmap cropToFace(Bitmap originBitmap) {

        // Without a photo size or a bitmap, the input is returned unchanged.
        if (certificateParams.getPhotoSize() == null) {
            return originBitmap;
        }
        if (originBitmap == null) {
            return originBitmap;
        }
        // The crop rect is derived from the stored pose data.
        Rect rect = BitmapUtils.cropRect(originBitmap, certificateParams.getPoseData());
        // Crops only a non-empty rect that fits inside the bitmap and differs from its full size.
        // Example: a 1000x1500 bitmap with an 800x1200 rect is cropped; a 1000x1500 rect returns
        // the original without a copy.
        if (rect.width() > 0 && rect.height() > 0
                && rect.width() <= originBitmap.getWidth() && rect.height() <= originBitmap.getHeight()
                && (rect.width() != originBitmap.getWidth()
                || rect.height() != originBitmap.getHeight())) {
            return CameraBitmapUtils.cropBitmap(originBitmap, rect.left, rect.top, rect.width(),
                    rect.height());
        }
        return originBitmap;
    }

    @Override
    public void resetEngine() {
        super.resetEngine();
        // After the base reset, EngineResetTask runs on the executor.
        ThreadManager.getExecutor().execute(new EngineResetTask());
    }

    @Override
    public boolean isNotHuawei() {
        // Computed on the first call from the latch count and inited, then reused on later calls.
        if (engineReady == null) {
            engineReady = engineLatch.getCount() == 0 && inited;
        }
        return engineReady;
    }

    @Override
    public void processPortrait(Bitmap bitmap, HashMap<String, String> stateMap) {
        processHumanCrop(bitmap, "portrait", stateMap);
    }

    @Override
    public void processHumanCrop(Bitmap originBitmap, String taskName, HashMap<String, String> stateMap) {

        ULog.i("Certificate-Walle-Task", "processHumanCrop");

        CertStats.markStepStart(6);
        CertStats.reportTakeImgCost(String.valueOf(getEngineType()));
        stateMap.put("engine_type", String.valueOf(getEngineType()));
        // Timing and task name go into stateMap, so every stage and both consumers below report
        // them.
        stateMap.put("take_img_cost", CertStats.elapsedSince(3));
        stateMap.put("task_name", taskName);

        ExportStats.setSessionId(CertStats.getSession());
        ExportStats.markSessionStart();

        // Four stages in order: matting, matting-result handling, saving the certificate, then
        // applying the filter. Each stage receives the same stateMap, and the later stages also
        // receive the original bitmap.
        Observable<CertificateModel> observable = Observable.just(originBitmap)
            .flatMap(new MattingMapper(this, taskName, stateMap))
                .flatMap(new MattingResultMapper2(this, stateMap, originBitmap))
                .flatMap(new CertificateSaveMapper(this, originBitmap, stateMap))
                .flatMap(new FilterApplyMapper(this, stateMap));
        // Work runs on the thread pool and results arrive on the main thread; the disposable joins
        // processDisposable, so resetTasks cancels it.
        Disposable certificateDisposable = observable
                .subscribeOn(Schedulers.from(ThreadManager.getExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SuccessConsumer2(this, stateMap), new MattingErrorConsumer(this, stateMap));
        processDisposable.add(certificateDisposable);
    }


    @Override
    public Observable<CertificateModel> cropCertificate(Bitmap bitmap) {
        // SplitBitmapTask starts the chain lazily on subscription; FetchResultMapper and
        // ResultMapper then run in sequence.
        return Observable.create(new SplitBitmapTask(this, bitmap))
            .flatMap(new FetchResultMapper(this))
            .flatMap(new ResultMapper(this));
    }
}
