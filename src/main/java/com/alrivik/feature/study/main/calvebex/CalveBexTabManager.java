/*
 * Runs this tab's capture-to-certificate flow. The constructor creates the view models and the
 * certificate processor and subscribes to the capture select event, camera index, selected size,
 * thumbnails and crop events. createEffect builds CalveBexEffect, registers this manager on its
 * lifecycle and creates poseController, so it must run before active(), which calls
 * poseController. A capture goes handleCapture → camera session with CalveBexCaptureCallback →
 * decodeFrame in the background → deliverBitmap on the main thread, which sends a CertificateTask
 * through EventDispatcher. handleJsMessage serves the web page's size list and applies its size
 * choice; active adds that listener and inactive removes it.
 */
package com.alrivik.feature.study.main.calvebex;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import com.alibaba.fastjson.JSON;
import com.uc.base.jssdk.JsSdkManager;
import com.alrivik.feature.study.main.ActionContract;
import com.alrivik.feature.study.main.RegionRequest;
import com.alrivik.feature.study.main.StudyCameraWindowConfig;
import com.alrivik.feature.study.main.StudyWindowController;
import com.alrivik.feature.study.main.camera.CameraControlVModel;
import com.alrivik.feature.study.main.certificate.model.CertificateTask;
import com.alrivik.feature.study.main.certificate.model.CustomPhotoSizeModel;
import com.alrivik.feature.study.main.certificate.model.PhotoSizeModel;
import com.alrivik.feature.study.main.certificate.model.SizeInfo;
import com.alrivik.feature.study.main.tab.AbsFrameTabEffect;
import com.alrivik.feature.study.main.tab.CameraEffectTab;
import com.alrivik.feature.study.main.tab.CameraTabContext;
import com.alrivik.feature.study.main.tab.CameraTabManager;
import com.alrivik.feature.study.main.viewmodel.BottomMenuVModel;
import com.alrivik.feature.webwindow.injection.jssdk.handler.JsApiCertHandler;
import com.alrivik.brivanix.utils.ProImageUtils;

import app.camera.stat.CertStats;
import app.certificate.online.BaseCertificateProcessor;
import app.certificate.online.CertBaseTask;
import app.context2.AppContextHolder;
import app.image2.ImageUtils2;
import app.calvebex.CameraStats;
import app.calvebex.CertificateController;
import app.calvebex.CertificateStats;
import app.calvebex.EditorLiveData;
import app.calvebex.CalveBexObserver;
import app.calvebex.CalveBexViewModel;
import app.scan.vmodel.CameraMainViewModel;
import app.scan.vmodel.ExtendedViewModelHub;
import app.scan.vmodel.ScreenOrientationVModel;
import renneto.RenneToKeys;
import io.reactivex.ObservableSource;
import io.reactivex.Observable;
import message.EventDispatcher;
import message.MessageIds;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CalveBexTabManager extends CameraTabManager {
    private CertificateController poseController;
    private EditorLiveData poseViewModel;
    private final CalveBexViewModel sizeViewModel;
    private BaseCertificateProcessor cameraService;
    /**
     * Set by handleCapture and cleared through setCapturing by the callback. While true, further
     * taps are dropped.
     */
    private boolean capturing = false;
    private boolean frontCamera;
    private StudyWindowController.JsResultCallback messageListener;
    /**
     * Starting at construction time means taps within the first 500 ms are also dropped by the
     * debounce.
     */
    private long lastCaptureTime = System.currentTimeMillis();
    private final ExtendedViewModelHub studyContext;
    private final StudyCameraWindowConfig studyModel;

    public CalveBexTabManager(CameraTabContext tabContext) {
        super(tabContext);
        studyContext = tabContext.serviceLocator;
        studyModel = studyContext.getHost();
        sizeViewModel = new CalveBexViewModel();
        poseViewModel = new EditorLiveData();
        studyContext.getViewModel(CameraControlVModel.class).getAspectRatio();
        cameraService = CertBaseTask.create();
        Integer index = studyContext.getViewModel(CameraControlVModel.class).getCameraIndex().getValue();
        // index == 1 unboxes the Integer, so a null camera index throws NullPointerException here.
        frontCamera = index == 1;
        PhotoSizeModel defaultSize = PhotoSizeModel.SizeRepository.getDefault();
        BottomMenuVModel sharedVMs = studyContext.getViewModel(BottomMenuVModel.class);
        // Each select event from the bottom menu starts a capture attempt.
        sharedVMs.getSelectEvent().observeEvent(this, params -> handleCapture(this, params));
        studyContext.getViewModel(CameraControlVModel.class).getCameraIndex().observe(this, cameraIndex -> {
            frontCamera = cameraIndex == 1;
            Boolean error = poseViewModel.getErrorLive().getValue();
            // When switching to the back camera while an error is shown, the controller state is
            // reset.
            if (!frontCamera && error == Boolean.TRUE) {
                poseController.resetState();
            }
            CameraStats.setBackCamera(frontCamera);
            CameraStats.reportCameraChangeClick(studyModel, frontCamera);
        });
        // Null sizes are ignored; any other size goes straight to the processor.
        sizeViewModel.getSelectedSize().observe(this, size -> {
            if (size == null) {
                return;
            }
            cameraService.setPhotoSize(size);
        });
        CalveBexObserver photoObserver = new CalveBexObserver(this);
        sharedVMs.thumbnailListEvent.observeEvent(this, photoObserver);
        CameraMainViewModel cameraMainViewModel = studyContext.getViewModel(CameraMainViewModel.class);
        cameraMainViewModel.getCropEvents().observeEvent(this, __ -> CameraStats.reportLightClick(studyModel, frontCamera));
        CameraStats.setBackCamera(frontCamera);
        CameraStats.setSizeId(defaultSize.getSizeId());
    }

    public static void handleCapture(CalveBexTabManager that, ActionContract.ActionParams2 params) {
        // Debounce rapid taps on the capture button
        if (System.currentTimeMillis() - that.lastCaptureTime < 500) {
            // A rejected tap refreshes the timestamp, so taps kept under 500 ms apart stay
            // rejected: with a stamp at 0, taps at 400 and 800 ms are both dropped. A tap that
            // passes does not update the stamp, so after that only the capturing flag blocks a
            // second capture.
            that.lastCaptureTime = System.currentTimeMillis();
            return;
        }
        if (that.capturing) {
            return;
        }
        CertStats.incCaptureCount();
        // The flag is set before dispatch so a tap arriving during the capture returns at the
        // check above.
        that.capturing = true;
        CertStats.setImageFrom("capture");
        CertStats.markStepStart(3);
        that.mCameraSession.dispatchEvent(new RegionRequest(), new CalveBexCaptureCallback(that));
        CertStats.reportDownloadCapture("capture");
        // getValue is unboxed into int, so a null orientation throws NullPointerException.
        int orientation = that.studyContext.getViewModel(ScreenOrientationVModel.class).getOrientation().getValue();
        CameraStats.reportCaptureClick(that.studyModel, "capture", orientation, that.frontCamera);
    }

    /**
     * Reads the EXIF orientation from the JPEG bytes. Orientation 2 (horizontally mirrored) on the
     * back camera uses the mirroring decoder; every other case uses the scaling decoder. The
     * bitmap is wrapped in an Observable for the callback's flatMap. RxJava 2 rejects null items,
     * so a null bitmap would reach the error handler instead of deliverBitmap.
     */
    public static ObservableSource decodeFrame(CalveBexTabManager that, int rotation, byte[] frame) {
        Bitmap bitmap;
        int oriented = ImageUtils2.getExifOrientationFromBytes(frame);
        if (oriented == 2 && !that.frontCamera) {
            bitmap = ProImageUtils.decodeBytesMirrored(frame, 1500L, rotation);
        } else {
            bitmap = ProImageUtils.decodeBytesScaled(frame, 1500L, rotation);
        }
        return Observable.just(bitmap);
    }

    /**
     * Does the same hand-off as deliverBitmap, but checks for a null bitmap and only logs an error
     * in that case.
     */
    public static void onBitmapLoaded(CalveBexTabManager that, Bitmap bitmap) {
        if (bitmap != null) {
            // The selected size is applied again just before building the task, so the processor
            // uses the size chosen at delivery time.
            PhotoSizeModel value = that.sizeViewModel.getSelectedSize().getValue();
            if (value != null) {
                that.cameraService.setPhotoSize(value);
            }
            CertificateTask task = new CertificateTask();
            task.setProcessor(that.cameraService);
            task.setBitmap(bitmap);
            EventDispatcher.getInstance().sendMessage(MessageIds.CERTIFICATE_TASK, 0, 0, task);
            CertificateStats.setCameraFront(that.frontCamera);
        } else {
            Log.e("CTabManager", "照片处理失败");
        }
    }

    /**
     * The main-thread end of the capture path, called by CalveBexCaptureCallback. Unlike
     * onBitmapLoaded, it has no null check.
     */
    public static void deliverBitmap(CalveBexTabManager that, Bitmap bitmap) {
        PhotoSizeModel value = that.sizeViewModel.getSelectedSize().getValue();
        if (value != null) {
            that.cameraService.setPhotoSize(value);
        }
        CertificateTask task = new CertificateTask();
        task.setProcessor(that.cameraService);
        task.setBitmap(bitmap);
        // The processor and bitmap go out as a CERTIFICATE_TASK message; the camera facing is
        // recorded just after.
        EventDispatcher.getInstance().sendMessage(MessageIds.CERTIFICATE_TASK, 0, 0, task);
        CertificateStats.setCameraFront(that.frontCamera);
    }

    /**
     * The only way the callback clears the capture flag.
     */
    static void setCapturing(CalveBexTabManager that, boolean capturing) {
        that.capturing = capturing;
    }

    public void handleJsMessage(JsApiCertHandler.CertMessage message) {
        JSONObject resp;
        String type = message.type;
        // Only two message types are handled; any other type is ignored.
        if ("request-specifications".equals(type)) {
            String specifications = PhotoSizeModel.SizeRepository.getHotGroupJson();
            try {
                resp = new JSONObject();
                resp.put("type", "response-specifications");
                resp.put("data", specifications);
                JsSdkManager.getInstance().sendEvent("QKEVT_OnReceiveMessage", resp);
            } catch (JSONException ignored) {
            }
            CertStats.reportOpenSizeWebCost();
        } else if ("change-specification".equals(type)) {
            String data = message.data;
            // Null or empty data is ignored.
            if (TextUtils.isEmpty(data)) {
                return;
            }
            SizeInfo sizeInfo = JSON.parseObject(data, SizeInfo.class);
            int id = sizeInfo.getSizeId();
            PhotoSizeModel size = PhotoSizeModel.SizeRepository.getById(id);
            CalveBexViewModel module = sizeViewModel;
            // postValue lets this run off the main thread. The selected-size observer in the
            // constructor then passes the size to the processor.
            module.getSelectedSize().postValue(size);
            module.getState().postValue(2);
        }
    }

    /**
     * Runs on the effect's ON_CREATE, so createEffect must already have created poseController.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void active() {
        BaseCertificateProcessor certService = cameraService;
        studyContext.activate();
        ((CertBaseTask) certService).downloadWalle();
        poseController.onCameraReady();
        List<PhotoSizeModel> photoSizes = PhotoSizeModel.SizeRepository.getHotList();
        CustomPhotoSizeModel customPhotoSizeModel = new CustomPhotoSizeModel();
        ((ArrayList<PhotoSizeModel>) photoSizes).add(customPhotoSizeModel);
        sizeViewModel.getPhotoSizes().postValue(photoSizes);
        // The method reference is kept in a field because inactive must remove this same instance;
        // a fresh this::handleJsMessage would be a different object.
        messageListener = this::handleJsMessage;
        JsApiCertHandler.addListener(messageListener);
        CertStats.incExposureCount();
        StudyCameraWindowConfig cameraConfig = studyModel;
        CameraStats.reportPaizhaoShow(cameraConfig);
        // The entry falls back to "default" when the config has no ENTRY value.
        String entry = cameraConfig.getValue(RenneToKeys.ENTRY, "default");
        CameraStats.setEntry(entry);
    }

    @Override
    public void release() {
        super.release();
    }

    @Override
    public CameraEffectTab createEffect() {
        Context context = AppContextHolder.getContext();
        EditorLiveData poseViewModel = this.poseViewModel;
        CalveBexViewModel sizeViewModel = this.sizeViewModel;
        ExtendedViewModelHub studyContext = this.studyContext;
        AbsFrameTabEffect effect = new CalveBexEffect(context, sizeViewModel, poseViewModel, studyContext);
        // Registering on the effect's lifecycle is what triggers active() and inactive().
        effect.getLifecycle().addObserver(this);
        poseController = new CertificateController();
        poseController.bind(studyContext, poseViewModel, sizeViewModel, effect);
        PhotoSizeModel defaultSize = PhotoSizeModel.SizeRepository.getDefault();
        // Posting the default size also reaches the processor through the selected-size observer.
        sizeViewModel.getSelectedSize().postValue(defaultSize);
        return effect;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void inactive() {
        JsApiCertHandler.removeListener(messageListener);
        cameraService.resetEngine();
    }
}
