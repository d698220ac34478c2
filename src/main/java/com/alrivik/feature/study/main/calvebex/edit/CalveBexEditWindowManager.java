/*
 * Runs a pose-photo editing window from first render to paid cloud export. The constructor seeds
 * the shared EditorVModel from the processor's certificate parameters and wires the back, size,
 * export-click and result-flag events. initWithBitmap then attaches observers to the processor's
 * live data and starts the human crop. An export click goes through startExport, which may detour
 * to login, and then starts enhancement. The result-flag handler retries failed outputs, then
 * either exports directly for members through the storage permission request or opens a pay
 * dialog; a pay-success message from the JS layer re-enters that permission path. Window state
 * changes resume, pause or tear down the LifecycleDispatcher that every observer is registered
 * against.
 */
package com.alrivik.feature.study.main.calvebex.edit;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.ValueCallback;

import androidx.annotation.UiThread;
import androidx.concurrent.futures.CallbackToFutureAdapter;

import app.context2.AppContextHolder;

import app.certificate.online.BaseCertificateProcessor;
import app.certificate.online.CertificateMattingTask;

import app.calvebex.CertificateStats;

import app.camera.stat.CertStats;
import app.camera.stat.ExportStats;

import app.camera.brightness.ContainerListener;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.common.util.concurrent.ListenableFuture;
import com.bririlin.browser.R;
import com.bririlin.scank.feature.asset.upload.AssetIncreaseTaskRecord;
import com.bririlin.scank.feature.asset.upload.AssetsPictureRecord;
import com.uc.base.jssdk.JsSdkManager;
import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.uc.sdk.ulog.ULog;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.account.CameraAccountManager;
import com.alrivik.feature.filepicker.DateFormatUtil;
import com.alrivik.feature.recent.RaldeTecStats;
import com.alrivik.feature.setting.developer.customize.CameraDevSettings;
import com.alrivik.feature.study.edit.export.ExportNameHelper;
import com.alrivik.feature.study.edit.export.SelfieExportUtil;
import com.alrivik.feature.study.home.tab.NorsaNixID;
import com.alrivik.feature.study.main.StudyWindowController;
import com.alrivik.feature.study.main.certificate.edit.EditorVModel;
import com.alrivik.feature.study.main.certificate.model.CertificateModel;
import com.alrivik.feature.study.main.certificate.model.ExportParam;
import com.alrivik.feature.study.main.certificate.model.FaceBeautifyParams;
import com.alrivik.feature.study.main.certificate.model.FilterEffect;
import com.alrivik.feature.study.main.certificate.model.SizeInfo;
import com.alrivik.feature.study.main.export.ExportCallback;
import com.alrivik.feature.study.main.export.IExportManager.ExportResultType;
import com.alrivik.feature.study.main.member.CameraMemberHelper;
import com.alrivik.feature.study.main.calvebex.model.GradientBgModel;
import com.alrivik.feature.study.main.privilege.CameraPrivilegeConsumer;
import com.alrivik.feature.study.result.LifecycleDispatcher;
import com.alrivik.feature.webwindow.injection.jssdk.handler.JsApiCertHandler;
import com.alrivik.services.permission.PermissionDialogConfig;
import com.alrivik.services.permission.PermissionsUtil;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.prodialog.DialogClickListener;
import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.prodialog.ProDialog4;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.permission.scene.StorageScene;
import com.ucweb.common.util.thread.ThreadManager;
import com.ui.edittext.ContextMenuItem;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import login.LoginManager;

import message.EventDispatcher;
import message.MessageIds;

import app.quanovel.share.PhotoShareHandler;

import photosize.PhotoSizeWithColor;

import app.scan2.ScanPluginMap;

import rx.schedulers.SchedulerProvider;

import cloud.ixletra.upload.UploadSubmitResolver;

/**
 * Acts both as the window's callback sink and as the link between the editing window, the view
 * model and the processor. Every observer is registered against lifecycleOwner, which
 * onWindowStateChange resumes, pauses and finally destroys.
 */
public class CalveBexEditWindowManager implements ContainerListener, WindowCallbacks {

    private static final String TAG = "CertificateEditWM";
    /**
     * One view model shared with the window through bindViewModel. Its certificate state holds the
     * CertificateModel that export, stats, asset records and the JS export reply all read.
     */
    private final EditorVModel editorVModel;
    private WindowManager2 windowManager;
    private final LifecycleDispatcher lifecycleOwner;
    /**
     * Not final because initWithBitmap may replace it with a CertificateMattingTask built from the
     * original. Observers are attached after that swap, so they always see the instance that is
     * actually used.
     */
    private BaseCertificateProcessor poseEditModel;
    private CalveBexEditWindow editWindow;
    private CalveBexExportHandler saveManager;
    private ProDialog3 exitDialog;
    /**
     * Guards onWindowStateChange so that resume and pause each run once per visibility change,
     * even when several show or hide states arrive in a row.
     */
    private boolean isShowing;
    /**
     * Shared by the result observer and the model-ready observer. The first of them to fire
     * renders the photo, and every later emission only pushes updated parameters.
     */
    private boolean hasInitialized;
    /**
     * Makes the posture tip dialog appear at most once per manager. Once set, it also stops the
     * member check that otherwise runs right after the model is ready.
     */
    private boolean warmTipShown;
    /**
     * Set by updateParamsSnapshot and handed to exportToCloud. It is true only when an earlier
     * snapshot exists and colour, enhance, filter and filterValue all match it.
     */
    private boolean paramsUnchanged;
    /**
     * Last export parameters, used for comparison. Export errors and denied permission set it to
     * null, so the next comparison reports a change.
     */
    private JSONObject lastExportParams;
    /**
     * True whenever the selected filter type is anything other than "origin". It feeds the enhance
     * field of the export JSON, several stat reports and the AUTO_BEAUTY privilege report.
     */
    private boolean beautyEnabled = false;
    private StudyWindowController.JsResultCallback jsMessageListener;
    /**
     * Holds the filter-application subscriptions. They are disposed when the window exits, so late
     * results cannot update a window that is being torn down.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Pending lookup whose string result is cached in zenvaDexName. startExport issues a new
     * lookup when the previous future finished but left the name empty.
     */
    private ListenableFuture<String> zenvaDexFuture;
    private String zenvaDexName;
    /**
     * Filter the user currently sees. The strength observer changes its mFilterValue in place, so
     * export parameters built later carry the slider value.
     */
    private FilterEffect currentFilter;
    // 重试次数
    int retryCount = 0;

    public CalveBexEditWindowManager(
            WindowManager2 windowManager,
            CalveBexEditWindow editWindow,
            BaseCertificateProcessor poseEditModel) {
        // A new stats session is set before anything else, so every report from this editing
        // session carries the same id.
        CertStats.setSession(CertificateStats.generateSessionId());
        this.windowManager = windowManager;
        lifecycleOwner = new LifecycleDispatcher();
        editorVModel = new EditorVModel();
        this.poseEditModel = poseEditModel;
        // The size-changed flag starts false here, and the exit branch of onWindowStateChange sets
        // it back to true.
        this.poseEditModel.setSizeChanged(false);
        CertificateModel value = poseEditModel.getCertificateParams();
        // resetForOrigin runs before the filter is read, so currentFilter starts from the reset
        // model's effect rather than any earlier edit.
        value.resetForOrigin();
        currentFilter = value.getFilterEffect();
        editorVModel.getCertificateState().updateValue(value);
        editorVModel.getLayerState().updateValue(FaceBeautifyParams.loadFromCms());
        this.editWindow = editWindow;
        this.editWindow.setWindowCallBacks(this);
        this.editWindow.bindViewModel(editorVModel);
        // Back events from the view use the same exit dialog as the hardware back key in
        // onWindowKeyEvent, and both pass true for both flags.
        editorVModel.getBackEvent().observeEvent(lifecycleOwner, showHome -> {
            showExitDialog(true, true);
            // 上报用户点击 退出按钮
            CertificateStats.reportPageBack();
        });

        // 尺寸切换监听
        editorVModel.getPhotoSizeState()
                .observe(lifecycleOwner, newSize -> {
                    // The boolean from changeSize decides only whether the loading view appears.
                    // The colour state is posted with the new size's first colour in either case.
                    if (this.poseEditModel.changeSize(newSize)) {
                        CalveBexEditWindow.showLoading(this.editWindow);
                    }
                    editorVModel.getIntState().postValue(newSize.getFirstColor());
                });


        // Stat reporting reads beautyEnabled and currentFilter before startExport runs, so the
        // report reflects the selection at the moment of the click.
        editorVModel.getExportResultLiveData().observeEvent(lifecycleOwner, value1 -> {
            ULog.i(TAG, "用户点击导出");
            CertificateStats.reportResultPageNext(editorVModel, beautyEnabled, currentFilter);
            startExport();
        });

        // The batch counts as successful only if every ExportParam of the current model reports
        // success. The first failing param ends the scan.
        editorVModel.getResultFlag().observeEvent(lifecycleOwner, value1 -> {
            EditorVModel editorVModel1 = editorVModel;
            boolean isSuccess = true;
            for (ExportParam param : ((CertificateModel) editorVModel1.getCertificateState().getValue()).getExportParams()) {
                if (!param.isSuccess()) {
                    isSuccess = false;
                    break;
                }
            }

            if (!isSuccess) {
                // Two silent retries are allowed. When retryCount is 0 or 1 it is incremented and
                // export restarts. On the third failure it is already 2, so the retake dialog is
                // shown, the failure is reported and the counter is left at 2.
                if (retryCount < 2) {
                    retryCount++;
                    startExport();
                    return;
                } else {
                    showRetakeDialog(ResourceUtil.getString(R.string.CalveBexEditWindowManager_fc9df6b6), ResourceUtil.getString(R.string.CalveBexEditWindowManager_37676f23));
                    CertStats.reportExportFail();
                    return;
                }
            }

            // Reports how many retries the successful run needed before the counter is reset.
            CertStats.reportExportRetry(retryCount);
            retryCount = 0;
            CertStats.logDevFilesExistEnd(editorVModel1);
            CertStats.reportExportFromMem(true);
            CertStats.setDownloadState("show");
            boolean isMember = CameraMemberHelper.isMemberValid();
            CalveBexEditWindow editWindow1 = this.editWindow;
            // Members skip payment: the secure flag is cleared so screenshots become possible, and
            // export continues through the permission request. Non-members get the pay dialog
            // instead.
            if (isMember) {
                ((Activity) AppContextHolder.getActivity()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
                ULog.i("CertificateEditWM", "SViP 立即保存");
                requestStoragePermissionAndExport();
            } else {
                // Uses the same step key as elapsedSince(9) in the request-export JS branch. That
                // branch reports the time from opening the pay dialog until the web page asks for
                // the export parameters.
                CertStats.markStepStart(9);
                CalveBexEditWindow.openPayDialog(editWindow1, beautyEnabled);
            }
        });


        // The export handler receives zenvaDexName with whatever value it holds at construction
        // time. The share handler built below is bound to it for cloud saving.
        saveManager = new CalveBexExportHandler("pose_photo", zenvaDexName);
        String namePrefix = ResourceUtil.getString(R.string.ExportParam_28b1bd62) + "_";
        String displayName = namePrefix + ExportNameHelper.formatCurrentTime();
        // PoseExportSource is built around this manager and set as the share handler's export
        // listener.
        PoseExportSource source = new PoseExportSource(this);
        Map<String, String> params = new HashMap<>();
        params.put("entry", null);
        PhotoShareHandler.PhotoShareHandlerBuilder builder = new PhotoShareHandler.PhotoShareHandlerBuilder();
        builder.setParams(params);
        builder.setExportListener(source);
        builder.setLoginEntry(AccountDefine.LoginEntry.OTHERS);
        builder.setTitle(displayName);
        PhotoShareHandler handler = builder.build();
        // When zenvaDexName is empty the generic cloud-save tip is used as the title. Otherwise
        // the name is formatted into the title template.
        String title = TextUtils.isEmpty(zenvaDexName) ? ResourceUtil.getString(R.string.sk_pose_photo_cloud_save_tip) : String.format(ResourceUtil.getString(R.string.CalveBexEditWindowManager_49902a55), zenvaDexName);
        handler.getViewModel().getTitle().setValue(title);
        saveManager.bindViewModel(handler);
    }

    /**
     * 将导出结果组装为资产上传记录
     */
    static AssetIncreaseTaskRecord buildAssetRecord(CalveBexEditWindowManager calveBexEditWindowManager) {
        // Returns null when the model has no export params. Otherwise each non-null param becomes
        // a picture record only if both the background colour name and its uri are non-empty; each
        // record gets a random UUID name and its 1-based index as order. For example, with three
        // params where only indexes 0 and 2 have uris, the records are ordered 1 and 3.
        CertificateModel value = (CertificateModel) calveBexEditWindowManager.editorVModel.getCertificateState().getValue();
        List<ExportParam> exportParams = value.getExportParams();
        if (exportParams != null && !exportParams.isEmpty()) {
            SizeInfo currentSizeInfo = value.getPhotoSize().getSizeInfo();
            ArrayList<AssetsPictureRecord> pictureRecordList = new ArrayList<>();
            String fileName = null;
            for (int i = 0; i < exportParams.size(); i++) {
                ExportParam exportParam = exportParams.get(i);
                if (exportParam != null) {
                    String bgColorName = value.getBgColorName();
                    String uri = exportParam.uri;
                    // fileName is overwritten on every non-null param, so the record's file name
                    // comes from the last non-null param, even if that param produced no picture.
                    fileName = exportParam.buildFileName(currentSizeInfo);
                    if (!TextUtils.isEmpty(bgColorName) && !TextUtils.isEmpty(uri)) {
                        AssetsPictureRecord assetsPictureRecord = new AssetsPictureRecord();
                        // The origin path holds the background colour name and the result path
                        // holds the exported uri.
                        assetsPictureRecord.setOriginPath(bgColorName);
                        assetsPictureRecord.setResultPath(uri);
                        assetsPictureRecord.setName(UUID.randomUUID().toString() + ".jpg");
                        assetsPictureRecord.setOrder(i + 1);
                        pictureRecordList.add(assetsPictureRecord);
                    }
                }
            }
            AssetIncreaseTaskRecord assetIncreaseTaskRecord = new AssetIncreaseTaskRecord("assets_pose_photo");
            assetIncreaseTaskRecord.setParentId("0");
            // The date suffix uses a pattern read from a string resource and the current time when
            // the record is built.
            assetIncreaseTaskRecord.setFileName(fileName + "_" + DateFormatUtil.getFormatter(ResourceUtil.getString(R.string.date_format_trim)).format(new Date()));
            assetIncreaseTaskRecord.setPicList(pictureRecordList);
            return assetIncreaseTaskRecord;
        }
        return null;
    }

    /**
     * Static accessors that expose private state and startExport to helper classes in this
     * package.
     */
    static EditorVModel getEditorVModel(CalveBexEditWindowManager manager) {
        return manager.editorVModel;
    }

    static boolean isShowing(CalveBexEditWindowManager manager) {
        return manager.isShowing;
    }

    static void restartExport(CalveBexEditWindowManager manager) {
        manager.startExport();
    }

    /**
     * Builds fresh params, compares them with the previous snapshot, stores the outcome in
     * paramsUnchanged and then replaces the snapshot. Only colour, enhance, filter and filterValue
     * are compared; changes to imgs, size or savePath do not count. Example: the same colour,
     * enhance 1 and filter type both times but a new filterValue gives false, and a first call
     * with no snapshot also gives false.
     */
    static JSONObject updateParamsSnapshot(CalveBexEditWindowManager calveBexEditWindowManager) {
        JSONObject buildExportParams = calveBexEditWindowManager.buildExportParams();
        JSONObject readExportParamsSnapshot = calveBexEditWindowManager.lastExportParams;
        if (readExportParamsSnapshot != null) {
            boolean unchanged = true;
            boolean sameBase = TextUtils.equals(readExportParamsSnapshot.getString("colour"), buildExportParams.getString("colour")) && readExportParamsSnapshot.getIntValue("enhance") == buildExportParams.getIntValue("enhance") && TextUtils.equals(readExportParamsSnapshot.getString("filter"), buildExportParams.getString("filter"));
            if (!sameBase || !TextUtils.equals(readExportParamsSnapshot.getString("filterValue"), buildExportParams.getString("filterValue"))) {
                unchanged = false;
            }
            calveBexEditWindowManager.paramsUnchanged = unchanged;
        } else {
            calveBexEditWindowManager.paramsUnchanged = false;
        }
        calveBexEditWindowManager.lastExportParams = buildExportParams;
        return buildExportParams;
    }

    /*
     * 已登录时：会员允许截屏，并同步会员状态
     */
    private void refreshKeepScreenOn() {
        // Does nothing when the user is logged out. Non-members keep whatever secure flag
        // initWithBitmap set, but their member state is still pushed to the view model.
        CameraAccountManager.LoginState state = CameraAccountManager.getInstance().getLoginState();
        if (state == CameraAccountManager.LoginState.UNLOGGED) {
            return;
        }
        boolean isMember = CameraMemberHelper.isMemberValid();
        if (isMember) {
            ((Activity) AppContextHolder.getActivity()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        editorVModel.getMemberState().setValue(isMember);
    }

    @Override
    public void onWindowStateChange(AbsWindow window, byte newState) {
        // Several state bytes share each branch, and the isShowing checks make every branch
        // idempotent.
        switch (newState) {
            // 窗口显示
            case 17:
            case 1:
            case 0: {
                if (!isShowing) {
                    isShowing = true;
                    lifecycleOwner.resume();
                    refreshKeepScreenOn();
                }
                break;
            }
            // 窗口隐藏
            case 3:
            case 16:
            case 4: {
                if (isShowing) {
                    isShowing = false;
                    lifecycleOwner.pause();
                }
                break;
            }
            // 窗口退出
            case 13: {
                if (isShowing) {
                    isShowing = false;
                    lifecycleOwner.pause();
                }
                // Subscriptions are disposed first, so a filter result still in flight cannot
                // reach the window during teardown.
                disposables.dispose();
                CertificateModel cParams = editorVModel.getCertificateState().getValue();
                cParams.releaseExportParams();
                // Only a PhotoSizeWithColor carries a gradient background, which is put back to
                // the default so the next session does not inherit it.
                if (cParams.getPhotoSize() instanceof PhotoSizeWithColor) {
                    PhotoSizeWithColor psc = (PhotoSizeWithColor) cParams.getPhotoSize();
                    psc.setGradientBg(GradientBgModel.getDefault());
                }
                // destroy followed by clearListeners drops every observer registered against
                // lifecycleOwner in the constructor and in initWithBitmap.
                lifecycleOwner.destroy();
                lifecycleOwner.clearListeners();
                poseEditModel.resetTasks();
                poseEditModel.setSizeChanged(true);
                ((Activity) AppContextHolder.getActivity()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
                // Removes the JS listener that initWithBitmap added.
                JsApiCertHandler.removeListener(jsMessageListener);

                break;
            }
        }
    }

    @Override
    public boolean onWindowKeyEvent(AbsWindow window, int keyCode, KeyEvent event) {
        // Only the key-up of back is consumed, and only when it targets this edit window;
        // returning true stops further handling of the key.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (editWindow == window) {
                showExitDialog(true, true);
                return true;
            }
        }
        return false;
    }

    @Override
    public void popBackgroundWindow(AbsWindow window) {

    }

    @Override
    public View onGetViewBehind(View view) {
        // Casts the view to AbsWindow, so callers must pass a window view.
        return windowManager.getViewBehind((AbsWindow) view);
    }

    @Override
    public void onWindowExitEvent(boolean isImmediately) {
        windowManager.exitWindow(isImmediately);
    }


    /**
     * With checkCameraSizeChanged false the window exits at once. Otherwise the dialog is built on
     * the first call and simply shown again later, so its listener keeps the isImmediately value
     * captured the first time.
     */
    private void showExitDialog(boolean isImmediately, boolean checkCameraSizeChanged) {
        if (!checkCameraSizeChanged) {
            windowManager.exitWindow(isImmediately);
            return;
        }
        if (exitDialog != null) {
            exitDialog.show();
            return;
        }
        exitDialog = new ProDialog3(AppContextHolder.getActivity(), false, false);
        exitDialog.setDialogTitle(ResourceUtil.getString(R.string.CalveBexEditWindowManager_4edf96ce));
        exitDialog.setMessage(ResourceUtil.getString(R.string.CalveBexEditWindowManager_82aca14f));
        exitDialog.setDialogType(1);
        exitDialog.setButtonTexts(ResourceUtil.getString(R.string.CalveBexEditWindowManager_3144eea3), ResourceUtil.getString(R.string.PosePhotoEditWindowManager_8b7e71cc));
        exitDialog.show();
        exitDialog.setOnClickListener((dialog1, which, data) -> {
            // Only the yes button exits the window and reports the exit; other buttons leave the
            // window open.
            if (which == ProDialog4.ID_BUTTON_YES) {
                windowManager.exitWindow(isImmediately);
                CertStats.reportUserExit();
                ULog.i(TAG, "state = " + CertStats.getDownloadState());
            }
            return false;
        });
    }

    private void requestStoragePermissionAndExport() {
        // The permission dialog config asks for a settings option and uses the given text key when
        // storage access is denied.
        PermissionDialogConfig.PermissionDialogConfigBuilder configBuilder = new PermissionDialogConfig.PermissionDialogConfigBuilder();
        configBuilder.setNeedSettings(true);
        configBuilder.setDeniedText("Camera_ExportCalveBex");

        PermissionsUtil.requestStoragePermissionForScene(new ValueCallback<Boolean>() {
            @Override
            public void onReceiveValue(Boolean value) {
                // When permission is granted, the snapshot is refreshed first so that
                // paramsUnchanged tells exportToCloud whether the edit changed since the last
                // export.
                if (value) {
                    CertStats.reportExportToAlbum(false);

                    CertificateStats.reportBuySuccessShow(editorVModel, beautyEnabled, currentFilter);
                    updateParamsSnapshot(CalveBexEditWindowManager.this);
                    saveManager.exportToCloud(poseEditModel, paramsUnchanged, new ExportCallback() {

                        @Override
                        public void onExportCancelled() {

                        }

                        @Override
                        public void onError(int errorCode, String errorMsg) {
                            // Clearing the snapshot makes the next export count as changed.
                            lastExportParams = null;
                            ULog.i(TAG, String.format(ResourceUtil.getString(R.string.CalveBexEditWindowManager_ae4a4317), errorCode, errorMsg));
                            editWindow.hideLoading();
                            ToastManager.getInstance().showCommonToast(ResourceUtil.getString(R.string.CalveBexEditWindowManager_ceb3d1fc), 1);
                        }

                        @Override
                        public void onFilesReady(String[] files, ExportCallback.ExportParams exportParams) {
                            // On success the loading view hides and privilege use is reported.
                            // SELFIE is always listed, and AUTO_BEAUTY only when beautyEnabled was
                            // true.
                            editWindow.hideLoading();
                            CertStats.reportExportToAlbum(true);
                            CertStats.logDevFilesExistStart(editorVModel);
                            boolean isBeauty = beautyEnabled;
                            Map<String, String> commonParams = CertificateStats.buildCommonParams();
                            commonParams.put("tab_type", NorsaNixID.CERTIFICATE.getTab());
                            commonParams.put("sub_tab", NorsaNixID.CERTIFICATE.getSubTab());
                            List<CameraPrivilegeConsumer.Function> functions = new ArrayList<>();
                            if (isBeauty) {
                                functions.add(CameraPrivilegeConsumer.Function.AUTO_BEAUTY);
                            }
                            List<CameraPrivilegeConsumer.Privilege> privileges = new ArrayList<>();
                            privileges.add(CameraPrivilegeConsumer.Privilege.SELFIE);
                            CameraPrivilegeConsumer.reportPrivilegeSuccess(null, functions, privileges, CameraPrivilegeConsumer.PrivilegeWay.PHOTO, commonParams);
                        }

                        @Override
                        public void onUploadStatusWithType(FileUploadRecord fileUploadRecord, int listIndex, String filePath, int count) {
                        }

                        @Override
                        public void onUploadStatus(FileUploadRecord fileUploadRecord, int listIndex, String errorMsg) {

                        }

                        @Override
                        public void onExportResult(ExportResultType exportType, Object value) {

                        }
                    });
                } else {
                    // Denied permission is cleaned up the same way as an export error: the
                    // snapshot is cleared, loading is hidden and a toast is shown.
                    lastExportParams = null;
                    ULog.i(TAG, "保存相册失败：无存储权限");
                    editWindow.hideLoading();
                    ToastManager.getInstance().showCommonToast(ResourceUtil.getString(R.string.CalveBexEditWindowManager_0f06cdca), 1);
                }
            }
        }, new PermissionDialogConfig(configBuilder), StorageScene.CAMERA);
    }

    private JSONObject buildExportParams() {
        // Also serves the web page's request-export message. The cast requires the photo size to
        // be a PhotoSizeWithColor, or it throws ClassCastException. imgs and size are stored as
        // JSON strings rather than objects, and filterValue and beauty both carry mFilterValue.
        CertificateModel certificateModel = editorVModel.getCertificateState().getValue();
        List<ExportParam> list = certificateModel.getExportParams();
        PhotoSizeWithColor sizeWithColor = (PhotoSizeWithColor) certificateModel.getPhotoSize();
        SizeInfo sizeInfo = sizeWithColor.getSizeInfo();
        JSONObject json = new JSONObject();
        json.put("imgs", JSON.toJSONString(list));
        json.put("size", JSON.toJSONString(sizeInfo));
        json.put("enhance", beautyEnabled ? 1 : 0);
        json.put("filter", currentFilter.mType);
        json.put("filterValue", currentFilter.mFilterValue);
        json.put("savePath", SelfieExportUtil.getSelfieExportDir().getAbsolutePath());
        json.put("entry", null);
        json.put("beauty", currentFilter.mFilterValue);
        json.put("colour", sizeWithColor.getFaceBeautifyParams().getColorName());
        return json;
    }

    @UiThread
    void startExport() {
        // Logged-out users are sent to login with a listener that holds this manager, and nothing
        // is enhanced in that branch. Logged-in users go on to enhancement.
        if (CameraAccountManager.getInstance().getLoginState() == CameraAccountManager.LoginState.UNLOGGED) {
            ULog.i(TAG, "用户未登录，发起登录");
            LoginManager.getInstance().addListener(new CalveBexLoginListener(this));
            ArrayList<Object> params = new ArrayList<>();
            params.add(false);
            params.add(new AccountDefine(AccountDefine.Style.DEFAULT,
                    AccountDefine.CallMethod.MSG, AccountDefine.LoginEntry.CAMERA_SELFIE, AccountDefine.BindEntry.OTHERS));
            params.add("2");
            EventDispatcher.getInstance().dispatch(MessageIds.ID_ACCOUNT_LOGIN, 0, 0, params);
        } else {
            ULog.i(TAG, "用户已登录：" + CameraMemberHelper.getMemberType());
            // A fresh name lookup starts only if the previous future completed and the name is
            // still empty. Here get has no timeout, and a failure leaves zenvaDexName unchanged.
            if (zenvaDexFuture != null && zenvaDexFuture.isDone() && TextUtils.isEmpty(zenvaDexName)) {
                NorsaNixID.CERTIFICATE.getUniqueTabId();
                ListenableFuture<String> future = CallbackToFutureAdapter.getFuture(new UploadSubmitResolver());
                zenvaDexFuture = future;
                future.addListener(() -> {
                    if (future.isDone()) {
                        try {
                            zenvaDexName = future.get();
                        } catch (Exception ignored) {
                        }
                    }
                }, ThreadManager.getWorkExecutor());
            }
            // The enhance task list always holds just "origin", so the reported export count is 1.
            ArrayList<String> tasks = new ArrayList<>();
            tasks.add("origin");
            editWindow.startEnhance(tasks);
            CertStats.setDownloadState("export");
            CertStats.reportExportCount(tasks.size());
        }
    }

    public void initWithBitmap(Bitmap bitmap) {
        // Screenshots are blocked for this window unless the developer setting allows them. Member
        // paths and the window exit clear the flag again.
        if (!CameraDevSettings.isScreenSnapshotEnabled()) {
            ((Activity) AppContextHolder.getActivity()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }

        CertStats.setImageSize(bitmap.getWidth(), bitmap.getHeight());
        CertStats.markStepStart(6);

        // When isNotHuawei returns false, the processor is replaced by a CertificateMattingTask
        // made from it, and every observer below attaches to the new instance.
        if (!poseEditModel.isNotHuawei()) {
            poseEditModel = CertificateMattingTask.create(poseEditModel);
        }
        poseEditModel.getResultLiveData().observe(lifecycleOwner, certificateModel -> {
            if (!hasInitialized) {
                editWindow.renderPhoto();
                hasInitialized = true;
            } else {
                CertificateModel params = poseEditModel.getCertificateParams();
                editWindow.updatePhotoParams(params, currentFilter);
            }
        });

        poseEditModel.getModelReadyLiveData().observe(lifecycleOwner, result -> {
            // Null or false readiness is ignored.
            if (result != null && result) {
                CertStats.setDownloadState("show");

                if (!hasInitialized) {
                    editWindow.renderPhoto();
                    hasInitialized = true;
                } else {
                    CertificateModel params = poseEditModel.getCertificateParams();
                    editWindow.updatePhotoParams(params, currentFilter);
                }
                editWindow.hideLoading();
                CertStats.reportEditorShown();
                CertificateStats.reportLoadingDone(editorVModel);
                CertificateModel model = (CertificateModel) this.editorVModel.getCertificateState().getValue();
                // shouldTip is true only when pos[0] and pos[2] are at most 0.3 and pos[1] and
                // pos[3] are at least 0.7. For example, {0.2, 0.8, 0.25, 0.75} shows the tip,
                // while {0.35, 0.8, 0.2, 0.9} does not because pos[0] exceeds 0.3.
                if (model != null && !warmTipShown) {
                    float[] pos = model.getPoseData();
                    float[] judgeRatio = new float[]{0.3f, 0.7f, 0.3f, 0.7f};
                    boolean shouldTip = !(pos[0] > judgeRatio[0] || pos[1] < judgeRatio[1] || pos[2] > judgeRatio[2] || pos[3] < judgeRatio[3]);
                    if (shouldTip) {
                        String warmTip = ResourceUtil.getString(R.string.sk_pose_photo_warm_tip);
                        ProDialog3 dialog = new ProDialog3(AppContextHolder.getActivity(), false, true);
                        dialog.setDialogTitle(ResourceUtil.getString(R.string.CalveBexEditWindowManager_9f85276d));
                        dialog.setCancelable(false);
                        dialog.setMessage(warmTip);
                        dialog.addNewRow().addYesNoButton(ResourceUtil.getString(R.string.CalveBexEditWindowManager_3b94c472), ResourceUtil.getString(R.string.CalveBexEditWindowManager_b8966b06));
                        dialog.setYesButtonTextColor(Color.parseColor("#FFFFFF"));
                        dialog.setYesButtonBackground(Color.parseColor("#535EFF"), Color.parseColor("#535EFF"));
                        dialog.show();
                        // Clicks go to onPhotoDialogClick with mode "posture": no exits the
                        // window, yes runs the member check.
                        dialog.setOnClickListener(new DialogClickHandler(this, "posture"));
                        CertificateStats.reportUpdateProblemShow(editorVModel, "posture");
                        warmTipShown = true;
                    }
                }
                // The member check runs here only when no tip has been shown, now or earlier. When
                // a tip was shown, its yes button runs the check instead.
                if (!warmTipShown) {
                    CameraMemberHelper.checkMemberAndRun("camera_selfie", editWindow, NorsaNixID.CERTIFICATE);
                }
            }
        });

        poseEditModel.getErrorLiveData().observe(lifecycleOwner, new ExportErrorObserver(this));
        poseEditModel.getModelErrorLiveData().observe(lifecycleOwner, new LoadErrorObserver(this));

        // If the engine is already ready, the layer view is built now. Otherwise it is built on
        // the first non-null engine-ready value, which includes false.
        if (poseEditModel.isReady()) {
            editWindow.initLayerView();
        } else {
            poseEditModel.getEngineReadyLiveData().observe(lifecycleOwner, result -> {
                if (result == null) {
                    return;
                }
                editWindow.initLayerView();
            });
        }

        // The progress value itself is never read. Every emission selects a fallback effect from
        // the model's list, stores it in the model and in currentFilter, and reports an enhance
        // failure to the window.
        poseEditModel.getProgressLiveData().observe(lifecycleOwner, progress -> {
            CertificateModel certificateModel = CalveBexEditWindowManager.this.poseEditModel.getCertificateParams();
            final FilterEffect filterEffect = FilterEffect.selectEffect(certificateModel.getFilterEffects(), false);
            certificateModel.setFilterEffect(filterEffect);
            currentFilter = filterEffect;
            CalveBexEditWindow.onEnhanceFail(editWindow, false, filterEffect);
        });

        // true shows the photo with the default filter, and false restores the current filter.
        editorVModel.getOriginPreviewEvent().observeEvent(lifecycleOwner, reset -> {
            if (reset) {
                editWindow.applyDefaultFilter();
            } else {
                editWindow.applyFilterEffect(currentFilter);
            }
        });

        editorVModel.getFilterLiveData().observe(lifecycleOwner, filterEffect -> {
            // Choosing "origin" turns beauty off and switches to the default filter at once. Any
            // other type starts applyFilter only when it differs from the previous type, so
            // reselecting the same type only replaces currentFilter. The work runs on the work
            // executor and its result is handled on the main thread.
            if (filterEffect == null) {
                return;
            }
            FilterEffect oldFilterEffect = currentFilter;
            currentFilter = filterEffect;
            beautyEnabled = !TextUtils.equals(filterEffect.mType, "origin");
            if (!beautyEnabled) {
                editWindow.applyDefaultFilter();
                CertificateStats.reportCancelAutoBeautyClick(editorVModel);
                CertificateStats.reportFilterTypeClick(editorVModel, "origin");

            } else {
                if (!TextUtils.equals(oldFilterEffect.mType, filterEffect.mType)) {
                    editWindow.runShowEnhanceLoading(ResourceUtil.getString(R.string.CalveBexEditWindowManager_838cf21d));
                    Map<String, String> params = new HashMap<>();
                    // Each filter run gets a new export stats session.
                    ExportStats.setSessionId(UUID.randomUUID().toString());
                    ExportStats.start();
                    Disposable disposable = poseEditModel
                            .applyFilter(filterEffect, new HashMap<>(params))
                            .subscribeOn(SchedulerProvider.of(ThreadManager.getWorkExecutor()))
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(buffer -> {
                                CalveBexEditWindow.hideEnhanceLoading(editWindow);
                                editWindow.updatePhotoParams(poseEditModel.getCertificateParams(), filterEffect);

                            }, throwable -> {
                                // On failure the window is told about currentFilter as it stands
                                // when the error arrives, not necessarily the filter this run
                                // applied.
                                CalveBexEditWindow.onEnhanceFail(editWindow, true, currentFilter);
                                ToastManager.getInstance().showCommonToast(ResourceUtil.getString(R.string.CalveBexEditWindowManager_b284b3b3), 1);
                            });
                    // Kept so that the exit branch can dispose it.
                    disposables.add(disposable);
                    CertificateStats.reportFilterTypeClick(editorVModel, filterEffect.mType);
                }
            }
        });

        editorVModel.getStrengthLiveData().observe(lifecycleOwner, strength -> {
            if (strength == null) {
                return;
            }
            // Strength changes the current filter in place, so buildExportParams and
            // updateParamsSnapshot pick up the new filterValue.
            currentFilter.mFilterValue = strength;
            editWindow.applyFilterEffect(currentFilter);
        });

        NorsaNixID.CERTIFICATE.getUniqueTabId();
        // Starts the name lookup. Its listener runs on the work executor once the future is done,
        // and any failure from get leaves zenvaDexName null.
        ListenableFuture<String> future = CallbackToFutureAdapter.getFuture(new UploadSubmitResolver());
        zenvaDexFuture = future;
        future.addListener(() -> {
            if (future.isDone()) {
                try {
                    zenvaDexName = future.get(100, TimeUnit.MILLISECONDS);
                } catch (Exception ignored) {
                }
            }
        }, ThreadManager.getWorkExecutor());

        editorVModel.getPhotoSize();

        HashMap<String, String> extraParams = new HashMap<>();
        extraParams.put("edit_type", "pose");

        // Starts the crop after all observers above are attached. Its results reach this manager
        // only through the processor's live data.
        poseEditModel.processHumanCrop(bitmap, "halfseg", extraParams);

        // request-export replies with the current export params as a JSON string and reports the
        // time since the pay dialog opened. close-info re-checks the member state, and a
        // pay-success message goes straight to the permission-and-export path.
        jsMessageListener = message -> {
            String type = message.type;
            if ("request-export".equals(type)) {
                JSONObject jsonObject = buildExportParams();
                org.json.JSONObject json = new org.json.JSONObject();
                try {
                    json.put("type", "response-export");
                    json.put("data", jsonObject.toJSONString());
                } catch (Exception ignored) {
                }
                // The reply is dispatched as a JS SDK event with type response-export and the
                // params in data.
                JsSdkManager.getInstance().dispatchEvent("QKEVT_OnReceiveMessage", json);

                String time = CertStats.elapsedSince(9);
                Map<String, String> params = new HashMap<>();
                CertStats.addCommonParams(params);
                params.put("cost_time", time);
                StatAgent.customStat("certificate_open_pay_web_cost", params);
            } else if ("close-info".equals(type)) {
                refreshKeepScreenOn();
            } else if ("CAMERA_VIP_PAY_SUCCESS_CLIENT".equals(type)) {
                ULog.i("CertificateEditWM", "购买成功，调用导出");
                requestStoragePermissionAndExport();
            }
        };

        CameraMemberHelper.refreshMemberState("cert_win_create");
        // The listener is removed again in the exit branch of onWindowStateChange.
        JsApiCertHandler.addListener(jsMessageListener);
        CertificateStats.reportResultShow(editorVModel);
        RaldeTecStats.recordToolUse(ScanPluginMap.getScanPluginName("pose_photo"));
    }

    /**
     * Holds the manager and a mode string and forwards every click to onPhotoDialogClick, which
     * reads the manager's private state.
     */
    private static class DialogClickHandler implements DialogClickListener {

        private final CalveBexEditWindowManager holder;
        private final String type;

        public DialogClickHandler(CalveBexEditWindowManager holder, String type) {
            this.holder = holder;
            this.type = type;
        }

        @Override
        public boolean onDialogClick(ProDialog4 dialog, int which, Object data) {
            CalveBexEditWindowManager manager = holder;
            return onPhotoDialogClick(manager, type, dialog, which, data);
        }
    }

    /**
     * The no button exits the window without the immediate flag and reports the mode. The yes
     * button runs the member check and reports continuing. Other button ids do nothing, and the
     * method always returns false.
     */
    static boolean onPhotoDialogClick(CalveBexEditWindowManager manager, String mode, ProDialog4 dialog, int which, Object data) {
        EditorVModel viewModel = manager.editorVModel;
        if (which == ProDialog4.ID_BUTTON_NO) {
            manager.windowManager.exitWindow(false);
            CertificateStats.reportProblemBackClick(viewModel, mode);
        } else if (which == ProDialog4.ID_BUTTON_YES) {
            CameraMemberHelper.checkMemberAndRun("camera_selfie", manager.editWindow, NorsaNixID.CERTIFICATE);
            CertificateStats.reportContinueUploadClick(viewModel, mode);
        }
        return false;
    }

    @Override
    public void onContextMenuShow() {

    }

    @Override
    public void onContextMenuHide() {

    }

    @Override
    public void onContextMenuItemClick(ContextMenuItem itemData, Object data) {

    }

    // 重新拍摄弹框
    public void showRetakeDialog(String title, String msg) {
        editWindow.hideLoading();
        // The dialog cannot be cancelled and has only a yes button, which exits the window.
        ProDialog3 dialog = new ProDialog3(AppContextHolder.getActivity(), false, true);
        dialog.setDialogTitle(title);
        dialog.setMessage(msg);
        dialog.addNewRow().addYesButton("重新拍摄");
        dialog.setCancelable(false);
        dialog.setOnClickListener(new DialogClickListener() {
            @Override
            public boolean onDialogClick(ProDialog4 dialog, int which, Object data) {
                if (which == ProDialog4.ID_BUTTON_YES) {
                    windowManager.exitWindow(false);
                    ULog.i(TAG, "exit state = "
                            + CertStats.getDownloadState());
                }
                return false;
            }
        });
        dialog.show();
    }
}
