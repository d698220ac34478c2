/*
 * Abstract base for certificate-photo processors, with a static factory that picks the concrete
 * subclass from a config flag and an engine type. Every subclass shares one CertificateModel
 * holding the chosen size, filter selections, bitmaps and a result cache, where each cached result
 * is keyed by the full combination of current selections. Readiness, errors, progress and results
 * are published through LiveData fields, and engine and model start-up is gated by one-shot
 * latches. resetEngine and resetTasks cancel Rx work, wake any waiters and swap in fresh LiveData;
 * resetTasks then restarts the engine or the model depending on which error was recorded.
 * Subclasses supply loading and every filter as Observables, while this class supplies cropping,
 * resizing, export, cloud upload and cache-key building.
 */
package app.certificate.online;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import app.camera.stat.CertConfig;
import app.camera.stat.CertStats;
import app.context2.AppContextHolder;
import app.file2.FileUtils3;
import app.image3.ImageCompressor;
import app.image3.ImageCompressor2;
import app.study.oss.OssUploader;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.study.main.certificate.color.model.DravoLioModel;
import com.alrivik.feature.study.main.certificate.model.BaseFilter;
import com.alrivik.feature.study.main.certificate.model.CertificateModel;
import com.alrivik.feature.study.main.certificate.model.ClothesModel;
import com.alrivik.feature.study.main.certificate.model.EmoCalibFilter;
import com.alrivik.feature.study.main.certificate.model.ExportParam;
import com.alrivik.feature.study.main.certificate.model.FaceBeautyGroup;
import com.alrivik.feature.study.main.certificate.model.FaceBeautyModel;
import com.alrivik.feature.study.main.certificate.model.FilterEffect;
import com.alrivik.feature.study.main.certificate.model.GazeCalibFilter;
import com.alrivik.feature.study.main.certificate.model.HairModel;
import com.alrivik.feature.study.main.certificate.model.HeadRatioCalibFilter;
import com.alrivik.feature.study.main.certificate.model.PhotoSizeModel;
import com.alrivik.feature.study.main.certificate.model.PoseCalibFilter;
import com.alrivik.feature.study.main.certificate.model.QualifyCalibFilter;
import com.alrivik.feature.study.main.certificate.model.SizeInfo;
import com.alrivik.feature.study.main.certificate.model.SmileModel;
import com.alrivik.feature.study.main.certificate.model.TemplateModel;
import com.alrivik.feature.study.main.export.ExportCallback;
import com.alrivik.feature.study.main.calvebex.model.GradientBgModel;
import com.alrivik.brivanix.utils.ProImageUtils;
import com.alrivik.brivanix.utils.TempImageSaver;
import com.ucweb.common.util.thread.ThreadManager;

import io.reactivex.disposables.CompositeDisposable;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * 证件照处理基础抽象类
 */
public abstract class BaseCertificateProcessor {

    // ===== 初始化同步 Latch =====
    protected boolean ready = false;
    /**
     * One-shot gates with a count of 1. resetEngine opens any gate still closed and then swaps in
     * a new one. resetTasks only opens engineLatch and modelLatch without replacing them, so
     * awaits on them return at once until the next resetEngine.
     */
    protected CountDownLatch initLatch = new CountDownLatch(1);
    protected CountDownLatch engineLatch = new CountDownLatch(1);
    protected CountDownLatch modelLatch = new CountDownLatch(1);

    // ===== LiveData 状态分发 =====
    protected MutableLiveData<Boolean> engineReadyLiveData = new MutableLiveData<>();
    /**
     * The resets replace these LiveData fields with new instances. An observer on an old instance
     * gets nothing afterwards, so callers must fetch the current one through the getters again
     * after a reset.
     */
    protected MutableLiveData<Throwable> engineErrorLiveData = new MutableLiveData<>();
    protected MutableLiveData<Boolean> modelReadyLiveData = new MutableLiveData<>();
    protected MutableLiveData<Throwable> modelErrorLiveData = new MutableLiveData<>();
    /**
     * Replaced by resetTasks but not by resetEngine.
     */
    protected MutableLiveData<CertificateModel> resultLiveData = new MutableLiveData<>();

    // ===== UI 回调相关 =====
    protected MutableLiveData<Boolean> progressLiveData = new MutableLiveData<>();
    /**
     * Neither reset method replaces this field, so its observers survive both resets.
     */
    protected MutableLiveData<CertificateModel> paramsLiveData = new MutableLiveData<>();

    // ===== RxJava 生命周期 =====
    protected CompositeDisposable initDisposable = new CompositeDisposable();
    /**
     * Holds per-edit subscriptions. Both resets dispose it and create a new one, so work already
     * running stops delivering results.
     */
    protected CompositeDisposable processDisposable = new CompositeDisposable();

    // ===== 核心参数模型 =====
    protected CertificateModel certificateParams = new CertificateModel();
    /**
     * Source file that changeSize decodes again. resetTasks sets it to null, and after that a
     * re-crop only logs an error.
     */
    protected String originalImagePath;

    // ===== 状态标记 =====
    protected boolean inited = false;
    /**
     * Cleared by both reset methods.
     */
    protected boolean processing;
    protected boolean resultReady = false;
    /**
     * Set once in the constructor. While false, uploadImageToCloud returns without doing anything.
     */
    protected boolean cloudUploadEnabled = false;
    protected boolean sizeChanged = false;

    // =====================================================================
    // 静态工厂方法 & 资源管理
    // =====================================================================

    public static BaseCertificateProcessor create(int engineType) {
        // When this flag is on, CertOnlineTask is returned whatever engineType is, and no engine
        // type is recorded in stats.
        if (CertConfig.isNewCertServeEnabled()) {
            return new CertOnlineTask();
        } else {
            // Only engineType 1 selects CertBaseTask; any other value selects CertificateMattingTask.
            BaseCertificateProcessor processor = engineType == 1 ? new CertBaseTask() : new CertificateMattingTask();
            // The stat comes from the chosen processor's own getEngineType, not from the argument.
            CertStats.setEngineType(processor.getEngineType());
            return processor;
        }
    }

    /**
     * Returns the temp path only when the PNG writer reports success; it returns null on a false
     * result or an exception. pass goes both to the writer and to the recycle decision, so with
     * pass true the bitmap is recycled whether the save worked or not.
     */
    public static String saveSelfieBitmap(Bitmap bitmap, boolean pass) {
        String path = TempImageSaver.forBusiness("selfie").getTempPathLegacy();
        try {
            File file = new File(path);
            boolean ok = ImageCompressor.saveBitmapAsPng(bitmap, file, pass);
            if (ok) return path;
        } catch (Exception e) {
        } finally {
            // A finally block runs before the return takes effect, so the bitmap is already
            // recycled when the caller receives the path.
            if (pass) bitmap.recycle();
        }
        return null;
    }

    /** Context given by the edit controller (the application context). */
    protected Context context;

    /**
     * Subclasses may read this field; nothing in this class sets it except this setter.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    protected BaseCertificateProcessor() {
        // Only the exact string "true" enables upload; the fallback is "false", so a missing
        // remote value leaves upload off.
        this.cloudUploadEnabled = "true".equals(CMSService.getInstance().getParamConfig("cd_camera_certificate_upload", "false"));
    }

    /**
     * Order matters here. Subscriptions are disposed first, so no callback counts down a latch
     * during the reset. Old latches are opened before they are replaced, so threads blocked on
     * them wake instead of waiting forever. The model LiveData fields are kept here.
     */
    public void resetEngine() {
        this.certificateParams.release();
        this.certificateParams.clearExportParams();
        if (this.initDisposable != null) {
            this.initDisposable.dispose();
            this.initDisposable = new CompositeDisposable();
        }
        this.processing = false;
        if (this.processDisposable != null) {
            this.processDisposable.dispose();
            this.processDisposable = new CompositeDisposable();
        }
        // Only the engine pair is replaced; modelReadyLiveData and modelErrorLiveData keep their
        // observers and values.
        this.engineReadyLiveData = new MutableLiveData<>();
        this.engineErrorLiveData = new MutableLiveData<>();
        // Releases any thread still waiting on the old latches before they are replaced, so that
        // thread does not block forever.
        if (initLatch.getCount() > 0) {
            this.initLatch.countDown();
        }
        if (engineLatch.getCount() > 0) {
            this.engineLatch.countDown();
        }
        if (modelLatch.getCount() > 0) {
            this.modelLatch.countDown();
        }

        // Clearing these flags lets the next initialisation run from the start.
        this.resultReady = false;
        this.inited = false;
        this.initLatch = new CountDownLatch(1);
        this.engineLatch = new CountDownLatch(1);
        this.modelLatch = new CountDownLatch(1);
    }

    /**
     * Ends the current edit: bitmaps released, processing cancelled, waiters woken, and every
     * status LiveData except paramsLiveData replaced. The params' export settings are kept, unlike
     * in resetEngine.
     */
    public void resetTasks() {
        this.certificateParams.release();
        if (this.processDisposable != null) {
            this.processDisposable.dispose();
            this.processDisposable = new CompositeDisposable();
        }
        this.originalImagePath = null;
        this.processing = false;
        if (engineLatch.getCount() > 0) {
            this.engineLatch.countDown();
        }
        if (modelLatch.getCount() > 0) {
            this.modelLatch.countDown();
        }
        Throwable engineErrorThrowable = this.engineErrorLiveData.getValue();
        Throwable modelErrorThrowable = this.modelErrorLiveData.getValue();
        this.engineErrorLiveData = new MutableLiveData<>();
        this.engineReadyLiveData = new MutableLiveData<>();
        this.modelReadyLiveData = new MutableLiveData<>();
        this.modelErrorLiveData = new MutableLiveData<>();
        this.resultLiveData = new MutableLiveData<>();
        this.progressLiveData = new MutableLiveData<>();
        // An engine error wins. If both errors are set, only the engine path runs: a full
        // resetEngine followed by downloadResources. The model-only path runs initResources and
        // keeps the engine state.
        if (engineErrorThrowable != null) {
            ULog.e("ALTask", "网络异常：重新initEngine: " + engineErrorThrowable.getMessage());
            this.resetEngine();
            this.downloadResources(AppContextHolder.getAppContext());
        } else if (modelErrorThrowable != null) {
            ULog.e("ALTask", "运行异常：重新initAlModel" + modelErrorThrowable.getMessage());
            this.initResources(AppContextHolder.getAppContext());
        }
    }

    // =====================================================================
    // 抽象方法——子类必须实现
    // =====================================================================

    public abstract void initResources(Context context);

    /**
     * Called again from resetTasks after an engine error, with the application context.
     */
    public abstract void downloadResources(Context context);

    /**
     * changeSize calls this when the new size needs no re-crop of the original.
     */
    protected abstract void loadModelInBackground();

    /**
     * Wraps the whole crop of one input bitmap as an Observable of the updated model.
     */
    public abstract io.reactivex.Observable<CertificateModel> cropCertificate(Bitmap bitmap);

    /**
     * 裁剪人像到人脸区域
     */
    public Bitmap cropPortraitBitmaps() {
        // The original is cropped into the result bitmap and the preview into the mask bitmap.
        // Both go through the subclass's cropToFace, and only the cropped original is returned.
        Bitmap bitmap = cropToFace(this.certificateParams.getOriginalBitmap());
        this.certificateParams.setResultBitmap(bitmap);
        Bitmap previewBitmap = cropToFace(this.certificateParams.getPreviewBitmap());
        this.certificateParams.setMaskBitmap(previewBitmap);
        return bitmap;
    }

    public abstract Bitmap cropToFace(Bitmap bitmap);

    public abstract io.reactivex.Observable<Bitmap> applyFilter(FilterEffect filterEffect, HashMap<String, String> statParams);

    public abstract io.reactivex.Observable<Bitmap> applySelfieBackground(DravoLioModel filterEffect);

    public abstract io.reactivex.Observable<Bitmap> applyCalibration(GazeCalibFilter gazeCalibModel, PoseCalibFilter poseCalibModel);

    public abstract io.reactivex.Observable<Bitmap> calibrateGaze(GazeCalibFilter gazeCalibModel);

    public abstract io.reactivex.Observable<Bitmap> calibratePose(PoseCalibFilter poseCalibFilter);

    public abstract io.reactivex.Observable<Bitmap> calibrateEmotion(EmoCalibFilter emoCalibModel);

    public abstract io.reactivex.Observable<Bitmap> calibrateQualify(QualifyCalibFilter qualifyCalibFilter);

    public abstract io.reactivex.Observable<Bitmap> calibrateHeadRatio(HeadRatioCalibFilter headRatioCalibFilter);

    public abstract io.reactivex.Observable<Bitmap> applySmileFilter(SmileModel smileModel);

    public abstract io.reactivex.Observable<Bitmap> applyClothesFilter(ClothesModel clothesModel);

    public abstract io.reactivex.Observable<Bitmap> applyCropFilter();

    public abstract io.reactivex.Observable<Bitmap> applyHairFilter(HairModel hairModel);

    public abstract io.reactivex.Observable<Bitmap> applyFaceBeauty(FaceBeautyModel model);

    public abstract io.reactivex.Observable<Bitmap> applyFaceRetouch(FaceBeautyGroup faceBeautyGroup);

    /**
     * Lets subclasses attach their stat reporting to a filter Observable using the given params.
     */
    public abstract io.reactivex.Observable<Bitmap> wrapFilterResult(final io.reactivex.Observable<Bitmap> filterResult, final HashMap<String, String> statParams);

    public abstract io.reactivex.Observable<Bitmap> applyTemplateFilter(TemplateModel templateModel);

    /**
     * changeSize calls this with "edit_type" set to "resize" when a size change needs a new crop.
     */
    public abstract void processPortrait(Bitmap bitmap, HashMap<String, String> paramsHashMap);

    public abstract void processHumanCrop(Bitmap bitmap, String exportPath, HashMap<String, String> paramsHashMap);

    public abstract io.reactivex.Observable<Bitmap> applyGradientBackground(GradientBgModel filterEffect);

    /**
     * 获取当前引擎类型
     */
    public abstract int getEngineType();

    // =====================================================================
    // 公共方法——子类可复用
    // =====================================================================

    /**
     * 按系数压缩 Bitmap 并保存到临时文件
     */
    protected String saveBitmapWithFactor(Bitmap bitmap, boolean recycle, float factor) {
        // Writes a JPEG scaled by factor to a new temp path. It returns null if compression or
        // writing throws, and the path otherwise.
        String resultPath = TempImageSaver.forBusiness("selfie").getTempPathLegacy();
        try {
            byte[] bytes = ImageCompressor2.compressJpeg(bitmap, factor, recycle);
            File resultFile = new File(resultPath);
            FileUtils3.writeBytes(resultFile, bytes, false);
        } catch (Exception e) {
            return null;
        } finally {
            // recycle is also passed to the compressor; this finally runs on both the success and
            // the failure path.
            if (recycle) bitmap.recycle();
        }
        return resultPath;
    }

    public void setSizeChanged(boolean sizeChanged) {
        this.sizeChanged = sizeChanged;
    }

    /**
     * 设置照片尺寸
     *
     * @param mSelectSizeMode 尺寸模型
     */
    public void setPhotoSize(PhotoSizeModel mSelectSizeMode) {
        this.certificateParams.setPhotoSize(mSelectSizeMode);
    }

    /**
     * 上传图片文件到云端
     *
     * @param imagePath 图片路径
     */
    @SuppressLint("CheckResult")
    protected void uploadImageToCloud(String imagePath, String source) {
        if (!this.cloudUploadEnabled) return;
        if (TextUtils.isEmpty(imagePath)) return;
        // Runs on the worker executor. The result goes to ImageSaveConsumer with source, and
        // errors go to UploadErrorLogger. The Disposable is kept in neither composite, so the
        // resets do not cancel an upload.
        OssUploader.loadAllPaths(Collections.singletonList(imagePath)).subscribeOn(io.reactivex.schedulers.Schedulers.from(ThreadManager.getWorkerExecutor())).subscribe(new ImageSaveConsumer(this, source), new UploadErrorLogger());
    }

    /**
     * Returns false only when both sizes share a crop flag other than 1. Example: flags 0 to 0
     * just reloads the model and returns false; 1 to 1 or 0 to 1 re-crops and returns true. The
     * new size is stored first in every case, and true is returned even if the original cannot be
     * loaded.
     */
    public boolean changeSize(PhotoSizeModel sizeMode) {
        PhotoSizeModel oldSize = this.certificateParams.getPhotoSize();
        this.certificateParams.setPhotoSize(sizeMode);
        SizeInfo newSize = sizeMode.getSizeInfo();
        SizeInfo oldSizeInfo = oldSize.getSizeInfo();
        if (oldSizeInfo.getCropFlag() == newSize.getCropFlag() && newSize.getCropFlag() != 1) {
            this.loadModelInBackground();
            return false;
        }
        // If the source file is missing, the size is still changed but no new image is produced.
        if (!FileUtils3.isFileExists(originalImagePath)) {
            Log.e("ALTask", "【更换尺寸】失败：原图不存在");
        } else {
            Bitmap originBitmap = ProImageUtils.decodeRotated(originalImagePath, 9999);
            if (originBitmap == null) {
                Log.e("ALTask", "【更换尺寸】失败：加载原图失败");
            } else {
                // The current bitmaps are released before processPortrait builds new ones from the
                // decoded original.
                this.certificateParams.recycleBitmaps();
                HashMap<String, String> params = new HashMap<>();
                params.put("edit_type", "resize");
                this.processPortrait(originBitmap, params);
            }
        }
        return true;
    }

    /**
     * 批量导出图片
     */
    public void exportImages(List<String> imagePaths, List<ExportParam> exportParams, @NonNull ExportCallback callback) {
        // The size is read once on the calling thread, so a later setPhotoSize does not reach this
        // export.
        SizeInfo sizeParam = this.certificateParams.getPhotoSize().getSizeInfo();
        ThreadManager.getWorkerExecutor().execute(new JpegExportTask(imagePaths, exportParams, sizeParam, callback));
    }

    protected Bitmap getClothesBitmap(FilterEffect filterEffect, ClothesModel clothesModel) {
        CertificateModel embeddedParams = this.certificateParams;
        // The key order must match buildCacheKey, or lookups miss. A missing selfie color model
        // gives an empty color key.
        String cacheKey = BaseFilter.getCacheKey(filterEffect.mType, clothesModel.getId(), embeddedParams.getHairModel().getId(), embeddedParams.getSmileModel().getId(), embeddedParams.getDravoLioModel() != null ? embeddedParams.getDravoLioModel().getColorKey() : "", embeddedParams.getPoseCalibModel().getId(), embeddedParams.getGazeCalibModel().getId(), embeddedParams.getEmoCalibModel().getId(), embeddedParams.getQualifyCalibModel().getId(), embeddedParams.getHeadRatioCalib().getId(), embeddedParams.getFaceBeautyModel().getCacheKey2(), embeddedParams.getFaceBeautyGroup().getId());
        // The entry's label is treated as the file path of the cached result for this combination,
        // and hasCachedResult uses the same label to test for a hit.
        return ProImageUtils.decodeScaled(embeddedParams.getOrCreateParam(cacheKey).getLabel(), 9999L);
    }

    /**
     * Twelve components in a fixed order: effect type, clothes, hair, smile, colour key, pose,
     * gaze, emotion, qualify, head ratio, beauty and beauty group. getClothesBitmap and
     * MattingProcessNode build the same sequence, so any change must be made in all three places.
     */
    protected String buildCacheKey(FilterEffect filterEffect) {
        return BaseFilter.getCacheKey(filterEffect.mType,
                this.certificateParams.getClothesModel().getId(), this.certificateParams.getHairModel().getId(), this.certificateParams.getSmileModel().getId(),
                this.certificateParams.getDravoLioModel() != null ? this.certificateParams.getDravoLioModel().getColorKey() : "",
                this.certificateParams.getPoseCalibModel().getId(), this.certificateParams.getGazeCalibModel().getId(), this.certificateParams.getEmoCalibModel().getId(),
                this.certificateParams.getQualifyCalibModel().getId(), this.certificateParams.getHeadRatioCalib().getId(), this.certificateParams.getFaceBeautyModel().getCacheKey2(),
                this.certificateParams.getFaceBeautyGroup().getId());
    }

    /**
     * Same order as buildCacheKey, except that filterName and extraParam take the place of the
     * effect type and the clothes id.
     */
    protected String buildCacheKeyWith(String filterName, String extraParam) {
        return BaseFilter.getCacheKey(filterName, extraParam,
                this.certificateParams.getHairModel().getId(), this.certificateParams.getSmileModel().getId(),
                this.certificateParams.getDravoLioModel() != null ? this.certificateParams.getDravoLioModel().getColorKey() : "",
                this.certificateParams.getPoseCalibModel().getId(), this.certificateParams.getGazeCalibModel().getId(),
                this.certificateParams.getEmoCalibModel().getId(), this.certificateParams.getQualifyCalibModel().getId(),
                this.certificateParams.getHeadRatioCalib().getId(), this.certificateParams.getFaceBeautyModel().getCacheKey2(),
                this.certificateParams.getFaceBeautyGroup().getId());
    }

    // =====================================================================
    // Getter 方法
    // =====================================================================

    public CertificateModel getCertificateParams() {
        return this.certificateParams;
    }

    /**
     * Returns only the engine error; model errors have their own getter.
     */
    public MutableLiveData<Throwable> getErrorLiveData() {
        return this.engineErrorLiveData;
    }

    public MutableLiveData<Boolean> getEngineReadyLiveData() {
        return this.engineReadyLiveData;
    }

    public MutableLiveData<Boolean> getProgressLiveData() {
        return this.progressLiveData;
    }

    public MutableLiveData<CertificateModel> getParamsLiveData() {
        return this.paramsLiveData;
    }

    public MutableLiveData<CertificateModel> getResultLiveData() {
        return this.resultLiveData;
    }

    public MutableLiveData<Throwable> getModelErrorLiveData() {
        return this.modelErrorLiveData;
    }

    public MutableLiveData<Boolean> getModelReadyLiveData() {
        return this.modelReadyLiveData;
    }

    protected boolean hasCachedResult(FilterEffect filterEffect) {
        String cacheKey = buildCacheKey(filterEffect);
        // An entry whose label is empty counts as a miss, even though looking it up may create it.
        return !TextUtils.isEmpty(this.certificateParams.getOrCreateParam(cacheKey).getLabel());
    }

    public boolean isReady() {
        return this.ready;
    }

    public boolean isNotHuawei() {
        // True when CertStats reports that no download is needed.
        return !CertStats.isNeedDownload();
    }
}
