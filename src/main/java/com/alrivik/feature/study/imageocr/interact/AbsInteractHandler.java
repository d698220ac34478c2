/*
 * Shared base for the OCR interaction handlers. It gives each subclass a fixed interaction type
 * and helpers that gate work behind loaded OCR data, storage permission, login and membership,
 * plus helpers that join text and collect indexes from the view model's elements. A handler that
 * needs full text data calls runWhenDataReady. That call posts a WaitForDataRunnable to the UI
 * thread, which sets the loading flags and registers a DataCompleteObserver; the observer later
 * clears the loading state through setLoadingState and runs the callback. runWithLogin and
 * runWithMember are static, so runnables outside the class hierarchy can use them too.
 */
package com.alrivik.feature.study.imageocr.interact;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.account.CameraAccountManager;
import com.alrivik.feature.study.imageocr.viewmodel.ElementData;
import com.alrivik.feature.study.imageocr.viewmodel.OCREditData;
import com.alrivik.feature.study.main.member.CameraMemberHelper;
import com.alrivik.services.permission.PermissionDialogConfig;
import com.alrivik.services.permission.PermissionsUtil;
import com.ucweb.common.util.permission.scene.StorageScene;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.ArrayList;
import java.util.List;

import app.context2.AppContextHolder;
import login.LoginListener;
import login.LoginManager;
import message.EventDispatcher;
import message.MessageIds;
import s41.OcrEditViewModel;
import com.alrivik.brivanix.alinnkit.image.ShowTipToastTask;
import ocrtask.MemberResultCallback;
import ocrtask.PostLoginRunnable;
import ocrtask.StoragePermissionCallback;
import imageedit.stat.OcrCreditTrace;

public abstract class AbsInteractHandler implements IInteractHandler {
    /**
     * Set once by the constructor; DownloadTaskRunnable sends this constant's name as the origin
     * of its request.
     */
    protected InteractionType interactionType;

    public AbsInteractHandler(InteractionType interactionType) {
        this.interactionType = interactionType;
    }

    @Override
    public boolean isAvailable() {
        // Base handlers always report themselves available; a subclass can override this to hide
        // its interaction.
        return true;
    }

    // 检查是否需要获取OCR数据
    protected boolean needsOcrData(
            @NonNull InteractInfo actionInfo,
            @NonNull OcrEditViewModel ocrResult
    ) {
        // Waiting is needed only for a text element whose edit data exists but is not yet FULL. A
        // null edit data returns false, so the caller goes ahead at once instead of waiting.
        OCREditData editData = ocrResult.getEditData().getValue();
        return actionInfo.elementType == ElementData.Type.TEXT
                && editData != null
                && editData.getDataState() != OCREditData.DataState.FULL;
    }

    /**
     * The three flags always move together: loading true goes with dirty and locked false, and the
     * reverse when loading ends. postValue lets this be called from any thread, and each live data
     * is null-checked so a missing one is skipped.
     */
    protected void setLoadingState(OcrEditViewModel ocrResult, boolean loading) {
        if (loading) {
            if (ocrResult.getLoading() != null) {
                ocrResult.getLoading().postValue(true);
            }
            if (ocrResult.getDirty() != null) {
                ocrResult.getDirty().postValue(false);
            }
            if (ocrResult.getLocked() != null) {
                ocrResult.getLocked().postValue(false);
            }
        } else {
            if (ocrResult.getLoading() != null) {
                ocrResult.getLoading().postValue(false);
            }
            if (ocrResult.getDirty() != null) {
                ocrResult.getDirty().postValue(true);
            }
            if (ocrResult.getLocked() != null) {
                ocrResult.getLocked().postValue(true);
            }
        }
    }

    /**
     * 在主线程注册监听，OCR 数据完整后回调
     * runnable 可为 null
     */
    protected void runWhenDataReady(@NonNull OcrEditViewModel ocrResult, @Nullable LifecycleOwner lifecycleOwner, Runnable runnable) {
        // LiveData observers must be attached on the main thread, so registration is posted there
        // and this method returns before the wait begins.
        ThreadManager.runOnUiThread(new WaitForDataRunnable(this, ocrResult, lifecycleOwner, runnable));
    }

    protected void runWithStoragePermission(@NonNull Runnable runnable, @NonNull Runnable failedRunnable) {
        // The callback runs runnable when storage access is granted and failedRunnable otherwise.
        // The dialog config asks for an explanation dialog under the business name set below.
        StoragePermissionCallback permissionCallback = new StoragePermissionCallback(runnable, failedRunnable);
        PermissionDialogConfig.PermissionDialogConfigBuilder configBuilder = new PermissionDialogConfig.PermissionDialogConfigBuilder();
        configBuilder.setNeedDialog(true);
        configBuilder.setBizName("Camera_ExportPaper");

        PermissionDialogConfig dialogConfig = new PermissionDialogConfig(configBuilder);
        PermissionsUtil.requestPermission(permissionCallback, dialogConfig, StorageScene.CAMERA);
    }

    protected String buildText(List<ElementData> actionElements, boolean newlineBreak) {
        if (actionElements == null) {
            return null;
        }
        // -1 means nothing has been appended yet, so the first kept element never gets a leading
        // newline.
        int priorAliasIndex = -1;
        StringBuilder textBuilder = new StringBuilder();
        for (ElementData capture : actionElements) {
            if (capture == null || capture.getType() != ElementData.Type.TEXT || TextUtils.isEmpty(capture.getText())) {
                continue;
            }
            if (newlineBreak) {
                if (priorAliasIndex != -1) {
                    if (priorAliasIndex != capture.getLineIndex()) {
                        textBuilder.append("\n");
                    }
                }
                priorAliasIndex = capture.getLineIndex();
            }
            textBuilder.append(capture.getText());
        }
        return textBuilder.toString();
    }

    public static void runWithLogin(@NonNull Runnable onLogin, @NonNull Runnable onCancel) {
        // Any state other than UNLOGGED counts as logged in, and onLogin runs at once on the
        // calling thread.
        if (CameraAccountManager.getInstance().getLoginState() != CameraAccountManager.LoginState.UNLOGGED) {
            onLogin.run();
            return;
        }
        // Positional arguments sent with the OPEN_LOGIN message: false, the AccountDefine entry
        // point, then "2".
        List<Object> extArgs = new ArrayList<>();
        extArgs.add(false);
        extArgs.add(new AccountDefine(
                AccountDefine.Style.DEFAULT, AccountDefine.CallMethod.MSG, AccountDefine.LoginEntry.CAMERA_SCAN_DOCUMENT, AccountDefine.BindEntry.OTHERS));
        extArgs.add("2");
        EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_LOGIN, 0, 0, extArgs);
        // The listener is added after the login screen is requested and removes itself on login or
        // cancel. Logout and failure leave it registered and run neither runnable.
        LoginManager.getInstance().addLoginListener(new LoginListener() {
            @Override
            public void onLogin() {
                // After login, membership is queried with a 3000 ms timeout, and onLogin is then
                // run through PostLoginRunnable.
                CameraMemberHelper.queryMemberWithTimeout(new PostLoginRunnable(onLogin), 3000L, "imageocr");
                LoginManager.getInstance().removeLoginListener(this);
            }

            @Override
            public void onLoginStart() {

            }

            @Override
            public void onLogout() {

            }

            @Override
            public void onLoginFailed() {

            }

            @Override
            public void onLoginCancel() {
                onCancel.run();
                LoginManager.getInstance().removeLoginListener(this);
            }
        });
    }

    public static void runWithMember(@NonNull Runnable onVip, @NonNull Runnable onUnVip) {
        // A valid member runs onVip at once. Anyone else gets the purchase panel on the top
        // activity, and MemberResultCallback runs onVip or onUnVip from the result.
        if (CameraMemberHelper.isMemberValid()) {
            onVip.run();
            return;
        }
        CameraMemberHelper.openVipPurchasePanel(AppContextHolder.getTopActivity(), "camera_scan_pic", "scan", new MemberResultCallback(onVip, onUnVip));
    }

    /**
     * Failure action for copy flows. It posts a toast to the UI thread and, when a trace key is
     * set, records a failed preview change with the given code and message.
     */
    public static class ShowCopyFailRunnable implements Runnable {

        private final InteractInfo actionInfo;
        private final int errorCode;
        private final String errorMessage;

        public ShowCopyFailRunnable(@NonNull InteractInfo actionInfo, int errorCode, String errorMessage) {
            this.actionInfo = actionInfo;
            this.errorCode = errorCode;
            this.errorMessage = errorMessage;
        }

        @Override
        public void run() {
            ThreadManager.runOnUiThread(new ShowTipToastTask());
            if (!TextUtils.isEmpty(actionInfo.targetKey)) {
                OcrCreditTrace.getInstance(actionInfo.targetKey)
                        .onPreviewChanged(false, errorCode, errorMessage);
            }
        }
    }

    /**
     * Collects distinct non-negative element indexes in first-seen order; for example, indexes 3,
     * 1, 3, -1 give [3, 1]. Returns null when the elements live data holds no value.
     */
    protected List<Integer> getSelectedIndexes(OcrEditViewModel ocrResult) {
        List<ElementData> selectedElements = ocrResult.getElements().getValue();
        if (selectedElements == null) {
            return null;
        }
        ArrayList<Integer> selectedIndexes = new ArrayList<>();
        for (ElementData capture : selectedElements) {
            if (capture == null || capture.getIndex() < 0) {
                continue;
            }
            if (!selectedIndexes.contains(capture.getIndex())) {
                selectedIndexes.add(capture.getIndex());
            }
        }
        return selectedIndexes;
    }
}
