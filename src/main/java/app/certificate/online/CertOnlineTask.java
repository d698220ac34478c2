/*
 * Runs certificate-photo processing for engine type 3 by queuing PaperNodeTask chains on a
 * PaperTaskManager built on first use, and turns the chains' listener callbacks into RxJava
 * Observables. processHumanCrop handles a new photo on the background executor; it goes straight
 * to remote matting unless modelLatch has reached zero and resultReady is set, and in that case
 * local face detection runs first. Most edit methods build a fresh params map and delegate to
 * processFilter, which replays a cached result or queues an enhance chain, and wrapFilterResult
 * records the request cost. Each params map travels with its chain, collecting timing and state
 * entries for ExportStats reports.
 */
package app.certificate.online;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.TextUtils;

import app.camera.request.FilterUploadNode2;
import app.camera.stat.CertStats;
import app.camera.stat.ExportStats;

import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.bookmarkhis.history.view.NoOpConsumer;
import com.alrivik.feature.study.edit.task.PaperNodeTask;
import com.alrivik.feature.study.edit.task.PaperTaskManager;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.edit.task.process.ProcessChainBuilder;
import com.alrivik.feature.study.home.tab.NorsaNixID;
import com.alrivik.feature.study.main.camera.CameraBitmapUtils;
import com.alrivik.feature.study.main.certificate.color.model.DravoLioModel;
import com.alrivik.feature.study.main.certificate.model.CertificateImageInfo;
import com.alrivik.feature.study.main.certificate.model.CertificateModel;
import com.alrivik.feature.study.main.certificate.model.ClothesModel;
import com.alrivik.feature.study.main.certificate.model.EmoCalibFilter;
import com.alrivik.feature.study.main.certificate.model.FaceBeautyGroup;
import com.alrivik.feature.study.main.certificate.model.FaceBeautyModel;
import com.alrivik.feature.study.main.certificate.model.FilterEffect;
import com.alrivik.feature.study.main.certificate.model.GazeCalibFilter;
import com.alrivik.feature.study.main.certificate.model.HairModel;
import com.alrivik.feature.study.main.certificate.model.HeadRatioCalibFilter;
import com.alrivik.feature.study.main.certificate.model.PoseCalibFilter;
import com.alrivik.feature.study.main.certificate.model.QualifyCalibFilter;
import com.alrivik.feature.study.main.certificate.model.SmileModel;
import com.alrivik.feature.study.main.certificate.model.TemplateModel;
import com.alrivik.feature.study.main.calvebex.model.GradientBgModel;
import com.ucweb.common.util.thread.ThreadManager;

import scan.wama.WalleHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.operators.observable.ObservableOnErrorReturn;

import java.util.HashMap;
import java.util.UUID;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableSource;
import io.reactivex.Observable;

import io.reactivex.schedulers.Schedulers;

public class CertOnlineTask extends BaseCertificateProcessor {

    /**
     * Created on first use by processFilter, applyCropFilter or prepareHumanCrop. runRemoteMatting
     * has no null check of its own and relies on prepareHumanCrop having built it.
     */
    private PaperTaskManager<CertificateImageInfo> taskManager;

    /**
     * There is no subscribeOn, so the emitter body starts on the thread that calls this method;
     * only the delivery to DetectConfig moves to the background executor. The subscription is kept
     * in processDisposable.
     */
    @Override
    protected void loadModelInBackground() {
        Disposable disposable = Observable.create(new FaceAlignSubscriber(this))
                .flatMap(new EpisodeItemClickListener(this))
                .observeOn(Schedulers.from(ThreadManager.getBackgroundExecutor()))
                .subscribe(new DetectConfig(this), new PhotoDetectErrorLogger());
        processDisposable.add(disposable);
    }

    /**
     * A null filter becomes an error Observable rather than a thrown exception, so the caller's
     * doOnError reporters still run. Otherwise params gets the cache key and request facts.
     * TextUtils.isEmpty treats null and "" alike, so request_type is "url" only when the model has
     * a non-empty tag name.
     */
    private Observable<Bitmap> processFilter(FilterEffect filter, HashMap<String, String> params) {
        // Step 11 is the start point that wrapWithCostTracking reads back as filter_request_cost.
        CertStats.markStepStart(11);
        Observable<Bitmap> result;
        if (filter == null) {
            result = Observable.error(new Throwable("filter/currentClothes==null"));
        } else {
            String key = buildCacheKey(filter);
            params.put("filter_key", key);
            params.put("request_type", !TextUtils.isEmpty(certificateParams.getTagName()) ? "url" : "path");
            params.put("request_count", "0");
            params.put("hasClothesRes", "false");

            // A cached filter is emitted through FilterParamsEmitter with no new task; only the
            // uncached path reports an enhance start and queues work.
            if (hasCachedResult(filter)) {
                result = Observable.create(new FilterParamsEmitter(this, filter));
            } else {
                CertStats.reportStartEnhance();
                if (taskManager == null) {
                    taskManager = new PaperTaskManager.Builder2<CertificateImageInfo>().build();
                }

                // Because this runs inside create, nothing is queued until subscription, and each
                // subscriber queues its own task. The emitter is handed to ProcessNodeListener, so
                // values come from the task's callbacks rather than from this lambda.
                result = Observable.create(emitter -> {
                    String picUrl = certificateParams.getTagName();
                    final ProcessChainBuilder chainBuilder = ProcessChainBuilder.fromNode((IProcessNode) new EnhanceRequestNode("enhance_param", picUrl, filter))
                            .then(new FilterUploadNode2<>())
                            .then(new MattingProcessNode(this, "enhance_mix", true, filter).setEnableCacheOutput(true));

                    PaperNodeTask nodeTask = new PaperNodeTask(chainBuilder);
                    nodeTask.withBizName(NorsaNixID.CERTIFICATE.getUniqueTabId());
                    nodeTask.withTag("enhance_online");
                    nodeTask.addListener(new ProcessNodeListener(emitter));
                    CertificateImageInfo imageInfo = new CertificateImageInfo();
                    imageInfo.setCertificateModel(certificateParams);
                    taskManager.addTask(imageInfo, nodeTask);
                })
                        .flatMap(new BitmapSaveMapper(this))
                        .onErrorResumeNext(new CompareFailMapper(params));
            }
        }
        // Both paths and the null-filter error meet here. Errors skip the flatMap steps and reach
        // ErrorMessageConsumer2 with the same params map.
        return wrapFilterResult(result, params)
                .flatMap(new CostRecorder(params))
                .doOnError(new ErrorMessageConsumer2(params));
    }

    /**
     * Shared body for the calibrations that need only a type tag. It uses the model's current
     * filter effect and starts a new ExportStats request with a random id. For example,
     * calibrateHeadRatio sends filter_type "headCalib" and engine_type "3".
     */
    private Observable<Bitmap> processFilterByType(String type) {
        FilterEffect currentClothes = certificateParams.getFilterEffect();
        HashMap<String, String> params = new HashMap<>();
        params.put("filter_type", type);
        params.put("engine_type", String.valueOf(3));
        ExportStats.setRequestId(UUID.randomUUID().toString());
        ExportStats.startRequest();

        return processFilter(currentClothes, params).doOnError(new FailReportConsumerB(params));
    }

    /**
     * Unlike the other edits, this stores the given filter on the model, uses the caller's params
     * map and starts no ExportStats request. A null filter is rejected before the model is
     * touched.
     */
    @Override
    public Observable<Bitmap> applyFilter(FilterEffect filter, HashMap<String, String> params) {
        if (filter == null) {
            return Observable.error(new Throwable("filter == null"));
        }
        certificateParams.setFilterEffect(filter);
        params.put("filter_type", "filter");
        return processFilter(filter, params);
    }

    /**
     * The clothes argument is not read. As with the hair, template, smile, beauty and retouch
     * edits, the request uses the model's current filter effect and differs only in filter_type
     * and failure reporter.
     */
    @Override
    public Observable<Bitmap> applyClothesFilter(ClothesModel clothes) {
        FilterEffect currentClothes = certificateParams.getFilterEffect();
        HashMap<String, String> params = new HashMap<>();
        params.put("filter_type", "clothes");
        params.put("engine_type", String.valueOf(3));
        ExportStats.setRequestId(UUID.randomUUID().toString());
        ExportStats.startRequest();

        return processFilter(currentClothes, params).doOnError(new FailReportConsumerThird(params));
    }

    @Override
    public Observable<Bitmap> applyHairFilter(HairModel hair) {
        FilterEffect currentClothes = certificateParams.getFilterEffect();
        HashMap<String, String> params = new HashMap<>();
        params.put("engine_type", String.valueOf(3));
        params.put("filter_type", "hair");
        ExportStats.setRequestId(UUID.randomUUID().toString());
        ExportStats.startRequest();

        return processFilter(currentClothes, params).doOnError(new ExportFailReporter(params));
    }

    @Override
    public Observable<Bitmap> applyTemplateFilter(TemplateModel template) {
        FilterEffect currentClothes = certificateParams.getFilterEffect();
        HashMap<String, String> params = new HashMap<>();
        params.put("engine_type", String.valueOf(3));
        params.put("filter_type", "template");
        ExportStats.setRequestId(UUID.randomUUID().toString());
        ExportStats.startRequest();

        return processFilter(currentClothes, params).doOnError(new FailParamsConsumerB(params));
    }

    @Override
    public Observable<Bitmap> applySmileFilter(SmileModel smile) {
        FilterEffect currentClothes = certificateParams.getFilterEffect();
        HashMap<String, String> params = new HashMap<>();
        params.put("filter_type", "smile");
        params.put("engine_type", String.valueOf(3));
        ExportStats.setRequestId(UUID.randomUUID().toString());
        ExportStats.startRequest();

        return processFilter(currentClothes, params).doOnError(new FailParamsConsumerD(params));
    }

    /**
     * Always queues a fresh enhance chain and skips processFilter's cache check and its
     * filter_key, request_type, request_count and hasClothesRes entries. It starts no ExportStats
     * request, and failures reach ErrorMessageConsumer after the same cost wrapper.
     */
    @Override
    public Observable<Bitmap> applyCropFilter() {
        HashMap<String, String> params = new HashMap<>();
        params.put("filter_type", "crop");
        params.put("engine_type", String.valueOf(3));
        FilterEffect filter = certificateParams.getFilterEffect();

        CertStats.reportStartEnhance();
        if (taskManager == null) {
            taskManager = new PaperTaskManager.Builder2<CertificateImageInfo>().build();
        }

        Observable<Bitmap> rst = Observable.create(emitter -> {
            String picUrl = certificateParams.getTagName();

            final ProcessChainBuilder chainBuilder = ProcessChainBuilder.fromNode((IProcessNode) new EnhanceRequestNode("enhance_param", picUrl, filter))
                    .then(new FilterUploadNode2<>())
                    .then(new MattingProcessNode(this, "enhance_mix", true, filter).setEnableCacheOutput(true));

            PaperNodeTask nodeTask = new PaperNodeTask(chainBuilder);
            nodeTask.withBizName(NorsaNixID.CERTIFICATE.getUniqueTabId());
            nodeTask.withTag("enhance_online");
            nodeTask.addListener(new ProcessNodeListener(emitter));
            CertificateImageInfo imageInfo = new CertificateImageInfo();
            imageInfo.setCertificateModel(certificateParams);
            taskManager.addTask(imageInfo, nodeTask);
        });

        return wrapFilterResult(rst, params).flatMap(new FilterCostMapper(params))
                .doOnError(new ErrorMessageConsumer(params));
    }

    /**
     * Matches the engine_type entry, String.valueOf(3), that most request builders here write into
     * params.
     */
    @Override
    public int getEngineType() {
        return 3;
    }

    /**
     * Returns at once while processing is set; ReadyFlagAction clears the flag, but only when the
     * load completes. ModuleLoadTask does the work on the background executor, and ReleaseOnError
     * takes failures.
     */
    @Override
    public void initResources(Context context) {
        if (processing) {
            return;
        }

        CertStats.setDownloadState("init");
        CertStats.markStepStart(1);
        Disposable disposable = Observable.create(new ModuleLoadTask(this))
                .subscribeOn(Schedulers.from(ThreadManager.getBackgroundExecutor()))
                .subscribe(new NoOpConsumer(), new ReleaseOnError(this),
                        new ReadyFlagAction(this));
        initDisposable.add(disposable);
    }

    /**
     * Unlike initResources, this has no processing guard. The download maps through WamaInitMapper
     * on the background executor, and the outcome goes to DownloadCompleteConsumer or
     * CertDownloadErrorHandler.
     */
    @Override
    public void downloadResources(Context context) {
        CertStats.setDownloadState("download");
        ULog.i("CertNOnlineTask", "下载<Upipe/Walle>");
        CertStats.markStepStart(0);
        Disposable disposable = WalleHelper.download(2 * 60 * 1000).flatMap(new WamaInitMapper())
                .subscribeOn(Schedulers.from(ThreadManager.getBackgroundExecutor()))
                .subscribe(new DownloadCompleteConsumer(this), new CertDownloadErrorHandler(this));
        initDisposable.add(disposable);
    }

    /**
     * Both background edits tag the request "bg", ignore their model argument and, unlike most
     * edits, set no new ExportStats request id before processFilter runs.
     */
    @Override
    public Observable<Bitmap> applySelfieBackground(DravoLioModel dravoLio) {
        FilterEffect currentClothes = certificateParams.getFilterEffect();
        HashMap<String, String> params = new HashMap<>();
        params.put("filter_type", "bg");
        params.put("engine_type", String.valueOf(3));

        return processFilter(currentClothes, params).doOnError(new FailReportLogger(params));
    }

    @Override
    public Observable<Bitmap> applyGradientBackground(GradientBgModel currentGradient) {
        FilterEffect currentClothes = certificateParams.getFilterEffect();
        HashMap<String, String> params = new HashMap<>();
        params.put("filter_type", "bg");
        params.put("engine_type", String.valueOf(3));

        return processFilter(currentClothes, params).doOnError(new FailReportLogger(params));
    }

    /**
     * The gaze and pose arguments are not read. This shares ProcessFailReporter with calibrateGaze
     * and calibratePose and differs from them only in filter_type.
     */
    @Override
    public Observable<Bitmap> applyCalibration(GazeCalibFilter gaze, PoseCalibFilter pose) {
        FilterEffect filter = certificateParams.getFilterEffect();
        HashMap<String, String> params = new HashMap<>();
        params.put("filter_type", "calib");
        params.put("engine_type", String.valueOf(3));
        ExportStats.setRequestId(UUID.randomUUID().toString());
        ExportStats.startRequest();
        return processFilter(filter, params).doOnError(new ProcessFailReporter(params));
    }

    @Override
    public Observable<Bitmap> calibrateHeadRatio(HeadRatioCalibFilter head) {
        return processFilterByType("headCalib");
    }

    @Override
    public Observable<Bitmap> calibrateGaze(GazeCalibFilter gazeCalib) {
        FilterEffect filter = certificateParams.getFilterEffect();
        HashMap<String, String> params = new HashMap<>();
        params.put("filter_type", "gazaCalib");
        params.put("engine_type", String.valueOf(3));
        ExportStats.setRequestId(UUID.randomUUID().toString());
        ExportStats.startRequest();

        return processFilter(filter, params).doOnError(new ProcessFailReporter(params));
    }

    @Override
    public Observable<Bitmap> calibratePose(PoseCalibFilter poseCalib) {
        FilterEffect filter = certificateParams.getFilterEffect();
        HashMap<String, String> params = new HashMap<>();
        params.put("filter_type", "poseCalib");
        params.put("engine_type", String.valueOf(3));
        ExportStats.setRequestId(UUID.randomUUID().toString());
        ExportStats.startRequest();

        return processFilter(filter, params).doOnError(new ProcessFailReporter(params));
    }

    @Override
    public Observable<Bitmap> calibrateQualify(QualifyCalibFilter qualifyCalib) {
        return processFilterByType("qualifyCalib");
    }

    @Override
    public Observable<Bitmap> calibrateEmotion(EmoCalibFilter emoFilter) {
        return processFilterByType("emoCalib");
    }

    @Override
    public Observable<Bitmap> applyFaceBeauty(FaceBeautyModel beauty) {
        FilterEffect currentClothes = certificateParams.getFilterEffect();
        HashMap<String, String> params = new HashMap<>();
        params.put("engine_type", String.valueOf(3));
        params.put("filter_type", "face_beauty");
        ExportStats.setRequestId(UUID.randomUUID().toString());
        ExportStats.startRequest();

        return processFilter(currentClothes, params).doOnError(new FailReportHandler(params));
    }

    @Override
    public Observable<Bitmap> applyFaceRetouch(FaceBeautyGroup group) {
        FilterEffect currentClothes = certificateParams.getFilterEffect();
        HashMap<String, String> params = new HashMap<>();
        params.put("engine_type", String.valueOf(3));
        params.put("filter_type", "face_retouch");
        ExportStats.setRequestId(UUID.randomUUID().toString());
        ExportStats.startRequest();

        return processFilter(currentClothes, params).doOnError(new FailureConsumer(params));
    }

    /**
     * Publishes the params once the cropped model is in them, as the other engines do after their
     * crop step.
     */
    void onModelReady() {
        paramsLiveData.postValue(certificateParams);
    }

    /**
     * SaveBitmapEmitter produces a model for the cropped bitmap. loadCropFallback then ignores
     * that model and subscribes a new FaceAlignSubscriber, and MattingResultMapper maps what that
     * emits.
     */
    @Override
    public Observable<CertificateModel> cropCertificate(Bitmap croppedBitmap) {
        return Observable.create(new SaveBitmapEmitter(this, croppedBitmap))
                .flatMap(ret -> loadCropFallback((CertificateModel) ret))
                .flatMap(new MattingResultMapper(this));
    }

    /**
     * Crops only when a photo size is set and the bitmap is non-null, and only to a non-empty
     * rectangle that fits the bitmap and is not the full bitmap. Otherwise the input, including
     * null, is returned unchanged. For example, a 600x700 rect on a 1000x1200 bitmap gives a
     * 600x700 crop, while a 1000x1200 rect returns the original.
     */
    @Override
    public Bitmap cropToFace(Bitmap original) {
        Bitmap bitmap = original;
        if (certificateParams.getPhotoSize() != null && bitmap != null) {
            Rect faceRect = BitmapUtils.cropRect(bitmap, certificateParams.getPoseData());
            if (faceRect.width() > 0 && faceRect.height() > 0 &&
                    faceRect.width() <= bitmap.getWidth() && faceRect.height() <= bitmap.getHeight() &&
                    !(faceRect.width() == bitmap.getWidth() && faceRect.height() == bitmap.getHeight())) {
                bitmap = CameraBitmapUtils.cropBitmap(bitmap, faceRect.left, faceRect.top, faceRect.width(), faceRect.height());
            }
        }
        return bitmap;
    }

    @Override
    public void processHumanCrop(Bitmap originalBitmap, String taskName, HashMap<String, String> params) {
        ULog.i("CertNOnlineTask", "processHumanCrop");
        // Step 6 is the start point that prepareHumanCrop reads back as wait_ready_cost.
        CertStats.markStepStart(6);
        CertStats.reportTakeImgCost(String.valueOf(3));
        params.put("engine_type", String.valueOf(3));
        // take_img_cost is the time elapsed since step 3 was marked.
        params.put("take_img_cost", CertStats.elapsedSince(3));
        params.put("task_name", taskName);
        ExportStats.setSessionId(CertStats.getSession());
        ExportStats.startProcess();

        // The original bitmap also goes to NoFaceCheckMapper and CertificateProcessor, so later
        // steps have it whatever prepareHumanCrop emits. The work runs on the background executor,
        // and results reach SuccessConsumer or CertOnlineErrorHandler on the main thread.
        Disposable disposable = Observable.just(originalBitmap)
                .flatMap(bitmap -> prepareHumanCrop(taskName, params, bitmap))
                .flatMap(new NoFaceCheckMapper(this, params, originalBitmap))
                .flatMap(new CertificateProcessor(this, originalBitmap, params))
                .subscribeOn(Schedulers.from(ThreadManager.getBackgroundExecutor()))               // 后台线程
                .observeOn(AndroidSchedulers.mainThread())             // 主线程消费
                .subscribe(new SuccessConsumer(this, params), new CertOnlineErrorHandler(this, params));

        processDisposable.add(disposable);
    }

    @Override
    public void processPortrait(Bitmap originalBitmap, HashMap<String, String> params) {
        processHumanCrop(originalBitmap, "portrait", params);
    }

    /**
     * Readiness is read once, when this runs inside the flatMap, and local detection is used only
     * if modelLatch is at zero and resultReady is true. This method also builds taskManager, which
     * runRemoteMatting needs, and errors reach ErrorMessageConsumer3.
     */
    private ObservableSource prepareHumanCrop(String taskName, HashMap<String, String> params, Bitmap bitmap) {
        if (taskManager == null) {
            taskManager = new PaperTaskManager.Builder2<CertificateImageInfo>().build();
        }

        ULog.i("CertNOnlineTask", "createHumanCropTask");
        params.put("wait_ready_cost", CertStats.elapsedSince(6));
        CertStats.markStepStart(5);
        CertStats.setDownloadState("matting");

        return Observable.just(modelLatch.getCount() == 0 && resultReady)
                .flatMap(ready -> localDetectThenMatte(params, bitmap, taskName, ready))
                .doOnError(new ErrorMessageConsumer3(params));
    }

    /**
     * When not ready, this flags local_check_not_ready and goes straight to remote matting. When
     * ready, FaceDetectEmitter runs first, and LocalDetectErrorMapper turns its errors into a
     * value instead of failing the chain. That value is cast to Boolean and passed on as the
     * detection result.
     */
    private ObservableSource localDetectThenMatte(HashMap<String, String> params, Bitmap bitmap, String taskName, Boolean isReady) {
        ULog.i("CertNOnlineTask", "Local detect: isResReady = " + isReady);
        Observable<CertificateModel> owner;
        if (!isReady) {
            ULog.i("CertNOnlineTask", "remote matting now");
            params.put("local_check_not_ready", "1");
            owner = Observable.create(emitter -> runRemoteMatting(bitmap, taskName, emitter));
        } else {
            owner = new ObservableOnErrorReturn<>(Observable.create(new FaceDetectEmitter(this, bitmap)),
                    new LocalDetectErrorMapper(params)).flatMap(
                            ready -> matteAfterDetect(params, bitmap, taskName, (Boolean) ready)
                    );
        }

        return owner;
    }

    /**
     * Only a FALSE detection result skips matting: the current model is emitted as is and
     * local_check_no_face is set. Any other result goes on to remote matting.
     */
    private ObservableSource matteAfterDetect(HashMap<String, String> params, Bitmap bitmap, String taskName, Boolean success) {
        Observable<CertificateModel> owner;
        if (success == Boolean.FALSE) {
            params.put("local_check_no_face", "1");
            owner = Observable.just(certificateParams);
        } else {
            ULog.i("CertNOnlineTask", "remote matting after detect");
            owner = Observable.create(emitter -> runRemoteMatting(bitmap, taskName, emitter));
        }

        return owner;
    }

    /**
     * Queues OnlineMattingNode2, FilterUploadNode2, then MattingResultNode, tagged matting_online.
     * CertOnlineProcessListener holds the emitter, so the model arrives through the task's
     * callbacks. Every caller is reached through prepareHumanCrop, which has already built
     * taskManager.
     */
    private void runRemoteMatting(Bitmap bitmap, String taskName, ObservableEmitter<CertificateModel> emitter) {
        final ProcessChainBuilder chainBuilder = ProcessChainBuilder.fromNode((IProcessNode) new OnlineMattingNode2("matting_param", bitmap))
                .then(new FilterUploadNode2<>())
                .then(new MattingResultNode("matting_mix", true));

        PaperNodeTask nodeTask = new PaperNodeTask(chainBuilder);
        nodeTask.withBizName(NorsaNixID.CERTIFICATE.getUniqueTabId());
        nodeTask.withTag("matting_online");
        nodeTask.addListener(new CertOnlineProcessListener(this, emitter));
        CertificateImageInfo imageInfo = new CertificateImageInfo();
        imageInfo.setCertificateModel(certificateParams);
        taskManager.addTask(imageInfo, nodeTask);
    }

    /**
     * The model argument is not used; the result comes only from a new FaceAlignSubscriber on this
     * task.
     */
    private ObservableSource loadCropFallback(CertificateModel model) {
        return Observable.create(new FaceAlignSubscriber(this));
    }

    @Override
    public Observable<Bitmap> wrapFilterResult(Observable<Bitmap> source, HashMap<String, String> params) {
        // Each bitmap from source is swapped for wrapWithCostTracking's output, so callers see
        // FilterResizeMapper's result rather than the raw bitmap.
        return source.flatMap(bitmap -> wrapWithCostTracking(params, bitmap));
    }

    /**
     * Runs once for each successful bitmap: it records the time since step 11, reports the filter
     * done, starts step 13 and ends the ExportStats request. The incoming bitmap is not passed on;
     * the next value comes from FaceAlignSubscriber through FilterResizeMapper.
     */
    private ObservableSource wrapWithCostTracking(HashMap<String, String> params, Bitmap bitmap) {
        params.put("filter_request_cost", CertStats.elapsedSince(11));
        ExportStats.reportFilterDone(true, params);
        CertStats.markStepStart(13);
        ExportStats.endRequest();

        return Observable.create(new FaceAlignSubscriber(this))
                .flatMap(new FilterResizeMapper(this, params));
    }

}
