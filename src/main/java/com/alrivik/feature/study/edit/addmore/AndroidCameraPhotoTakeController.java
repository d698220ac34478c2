/*
 * Takes one photo with the system camera app for a caller that sends TAKE_PHOTO_BY_SYSTEM_CAMERA
 * with a CallbackHolder. onMessage records a pending take with a new temporary JPEG path, and
 * takeMorePhoto runs the permission flow and starts the capture intent. onActivityResult then
 * reports either the path or a failure. mContext is the shared state: it is set in onMessage and
 * cleared by onCurrentSuccess or onCurrentFail, and a second request that arrives while it is set
 * fails at once.
 */
package com.alrivik.feature.study.edit.addmore;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.provider.MediaStore;
import android.webkit.ValueCallback;

import app.context2.AppContextHolder;

import com.alrivik.base.system.FileUriHelper;
import com.alrivik.services.permission.PermissionCallback;
import com.alrivik.services.permission.PermissionDialogConfig;
import com.alrivik.services.permission.PermissionGroups;
import com.alrivik.services.permission.PermissionRequestManager;
import com.alrivik.services.permission.PermissionsUtil;
import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.base.environment.Environment2;
import com.alrivik.brivanix.utils.TempImageSaver;
import com.ucweb.common.util.permission.scene.StorageScene;

import java.util.Collections;

import message.MessageIds;

public class AndroidCameraPhotoTakeController extends BaseController {

    /**
     * The request being served and the file the camera app writes to. path is filled in by
     * onMessage right after construction.
     */
    private static class PendingTake {

        CallbackHolder request;
        String path;

        public PendingTake(CallbackHolder request) {
            this.request = request;
        }
    }

    /**
     * Created in onCreate, so onMessage must not run before onCreate.
     */
    private TempImageSaver mTempImageSaver;
    /**
     * Non-null only while a take is in progress. It is the guard that rejects concurrent requests.
     */
    private PendingTake mContext;

    @Override
    protected void onCreate(Environment2 environment) {
        super.onCreate(environment);
        mTempImageSaver = TempImageSaver.forBusiness("common");
    }

    @Override
    public void onNotification(int notifyId, Message param) {

    }

    /**
     * Reports failure and then clears mContext so a new take is accepted. It reads
     * mContext.request, so a take must be pending.
     */
    private void onCurrentFail() {
        onFail(mContext.request);
        mContext = null;
    }

    private void onCurrentSuccess(String path) {
        onSuccess(mContext.request, path);
        mContext = null;
    }

    /**
     * A null request or a callback that has already been collected drops the result without any
     * notice.
     */
    private void onFail(CallbackHolder request) {
        if (request != null) {
            TakeMoreCallback callback = request.getCallbackRef().get();
            if (callback != null) {
                callback.onFail();
            }
        }
    }

    /**
     * Wraps the single path in a one-element list to match TakeMoreCallback.onSuccess.
     */
    private void onSuccess(CallbackHolder request, String path) {
        if (request != null) {
            TakeMoreCallback callback = request.getCallbackRef().get();
            if (callback != null) {
                callback.onSuccess(Collections.singletonList(path));
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // 12 is the request code used in takeMorePhoto. Any other result code, including a cancel
        // in the camera app, fails the take. On success the photo is already at mContext.path,
        // because EXTRA_OUTPUT pointed the camera there; the returned intent is not read.
        if (requestCode == 12) {
            if (resultCode == Activity.RESULT_OK) {
                onCurrentSuccess(mContext.path);
            } else {
                onCurrentFail();
            }
        }
    }

    @Override
    public void onMessage(int msg, Message message) {
        if (msg == MessageIds.TAKE_PHOTO_BY_SYSTEM_CAMERA) {
            CallbackHolder request = (CallbackHolder) message.obj;
            if (mContext != null) {
                //has pending, avoid multi take
                onFail(request);
                return;
            }
            // The file name is the current time in milliseconds plus ".jpg", for example
            // "12345.jpg", so takes started in different milliseconds get different files.
            mContext = new PendingTake(request);
            mContext.path = mTempImageSaver.newTempFilePathWithSuffix(System.currentTimeMillis() + "", ".jpg");
            takeMorePhoto();
        }
    }

    public void takeMorePhoto() {
        // The storage check runs first. If it returns false, the pending take fails. If it returns
        // true, the camera permission request follows.
        ValueCallback<Boolean> callback = (Boolean result) -> {
            if (result) {
                PermissionRequestManager.getInstance().requestPermissions(AppContextHolder.getCurrentActivity(), PermissionGroups.CAMERA, new PermissionCallback() {

                    @Override
                    public void onResult(String[] permissions) {
                        failCurrent(AndroidCameraPhotoTakeController.this);
                    }

                    @Override
                    public void onCancel() {
                        AndroidCameraPhotoTakeController controller = AndroidCameraPhotoTakeController.this;
                        // An exception while building the file Uri or starting the activity fails
                        // the pending take so that mContext does not stay set. One example is
                        // ActivityNotFoundException when no app handles ACTION_IMAGE_CAPTURE.
                        try {
                            Activity activity = (Activity) AppContextHolder.getCurrentActivity();
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUriHelper.getUriForFile(activity, intent, getContext(controller).path, true, true));
                            activity.startActivityForResult(intent, 12);
                        } catch (Exception e) {
                            failCurrent(controller);
                        }
                    }
                }, "Camera_TakeMorePhoto");
            } else {
                onCurrentFail();
            }
        };
        PermissionDialogConfig.PermissionDialogConfigBuilder builder = new PermissionDialogConfig.PermissionDialogConfigBuilder();
        builder.setNeedSettings(true);
        builder.setDeniedText("Camera_TakeMorePhoto");
        PermissionDialogConfig config = new PermissionDialogConfig(builder);
        PermissionsUtil.checkAndRequestStoragePermission(callback, config, StorageScene.CAMERA);
    }

    /**
     * Static entry points used from the permission callback to fail the pending take or read its
     * file path.
     */
    static void failCurrent(AndroidCameraPhotoTakeController controller) {
        controller.onCurrentFail();
    }

    static PendingTake getContext(AndroidCameraPhotoTakeController controller) {
        return controller.mContext;
    }
}
