/*
 * Requests Android runtime permissions and all-files access for calendar, location, camera, audio,
 * storage and the installed-apps list, and adds per-scene app switches from ScenePermissionManager
 * on top of the system grant. Most request methods first check the current grant and, if it is
 * held, answer the ValueCallback at once. Otherwise they may show a rationale dialog, kept in the
 * static dialog field, and then hand off to PermissionRequestManager, whose PermissionCallback
 * closes that dialog and answers. Storage and all-files grants are cached in static flags that,
 * once true, no method here sets back to false. The all-files flow stores its callback, config and
 * scene in pending fields before opening the system settings page, so onActivityResult must be
 * called afterwards with the same request code to answer and clear them.
 */
package com.alrivik.services.permission;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import cms.CmsUtil;
import com.bririlin.browser.R;
import com.alrivik.feature.flutter.FlutterViewRegistry;
import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.prodialog.ProDialog4;
import com.alrivik.ui.resource.ResourceUtil;
import com.uc.sdk.ulog.ULog;
import com.ucweb.common.util.permission.scene.IScene;
import com.ucweb.common.util.permission.scene.InstalledPackagesScene;
import com.ucweb.common.util.permission.scene.LocationScene;
import com.ucweb.common.util.permission.scene.ManageAllFileScene;
import com.ucweb.common.util.permission.scene.ScenePermissionType;
import com.ucweb.common.util.permission.scene.StorageScene;

import app.context2.AppContextHolder;
import app.context2.Logger2;
import event.EventDispatcher2;
import event.NotificationIds;
import app.prefs2.PrefsUtil;
import rationale.CameraRationaleDialog;
import rationale.CommonRationaleDialog;
import rationale.ManageFileRationaleDialog;
import rationale.RationaleDialog;
import scene.permission.ScenePermissionManager;
import scene.permission.ScenePermissionStat;
import placeholder.SafUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Android权限获取帮助类
 */

public class PermissionsUtil {

    private static final String TAG = "PermissionsUtil";

    /**
     * Holds only the rationale dialog last opened by showRationaleDialog, so that dismissDialog
     * can close it when a permission result arrives. A later showRationaleDialog call replaces the
     * reference.
     */
    private static Dialog dialog;
    public static final int NONE = 0x000;
    /** Read by the ASR record dev settings; nothing sets it, so it stays NONE. */
    public static int permissionState = NONE;
    /**
     * Maps request codes to the last result stored by putPermissionResult. A repeated code
     * overwrites the earlier value, and getPermissionResult reports false for a code that was
     * never stored.
     */
    private static final Map<Integer, Boolean> permissionResults = new HashMap<>();
    /**
     * A copy-on-write list, so notifyPermissionListeners can iterate while another caller adds a
     * listener without a concurrent-modification failure.
     */
    private static List<PermissionChangeListener> permissionListeners = new CopyOnWriteArrayList<>();

    /**
     * Shared-preferences file, opened with MODE_MULTI_PROCESS, that holds the waiting-confirm flag
     * and the per-permission flags read by shouldShowRationale.
     */
    static String PREFS_NAME = "permission_values";
    /**
     * Key of the flag written by saveWaitingConfirm and read by isWaitingPermissionConfirm.
     */
    static String KEY_WAITING_CONFIRM = "waiting_permission_confirm";

    /**
     * Cached result of isStorageGranted. Only the false state makes it query again, so once true
     * it stays true for the life of the process.
     */
    private static boolean storageGranted = false;
    /**
     * Cached result of isManageAllFileGranted, which is filled lazily. It is also set by
     * isStorageGranted when it queries the system all-files grant.
     */
    private static boolean manageAllFileGranted = false;
    /**
     * Calls every registered listener in the order they were added, on the caller's thread, with
     * the scene and the new grant state.
     */
    public static void notifyPermissionListeners(IScene scene, boolean granted) {
        if (permissionListeners != null) {
            for (PermissionChangeListener listener : permissionListeners) {
                listener.onPermissionChanged(scene, granted);
            }
        }
    }

    /**
     * Stores a result under a request code so that getPermissionResult can read it later. The
     * boolean is autoboxed, so a stored value is never null.
     */
    public static void putPermissionResult(int requestCode, boolean granted) {
        permissionResults.put(requestCode, granted);
    }

    /**
     * Set just before showDeniedDialog or showManageAllFileRationale shows its dialog, and cleared
     * by that dialog's dismiss listener. While it is set, both methods return without showing
     * anything and without calling any listener or callback.
     */
    private static boolean dialogShowing = false;
    /**
     * Callback, waiting for the all-files settings page to return. It is set in
     * gotoManageAllFileSettings and answered and cleared in onActivityResult.
     */
    private static ValueCallback<Boolean> pendingCallback;
    /**
     * Config of the pending all-files request. onActivityResult reads its needSettings flag and
     * denied text.
     */
    private static PermissionDialogConfig pendingRequestConfig;


    /**
     * 动态申请日历权限
     *
     * @param callback callback
     */
    public static void requestCalendarPermission(final ValueCallback<Boolean> callback, PermissionDialogConfig config) {
        // A null config is replaced with a fresh default config, so the getters used below can
        // always be called.
        if (config == null) {
            config = new PermissionDialogConfig();
        }
        // Sets the default calendar message only when the caller gave none. Because this method
        // never fills a positive text, the rationale below appears only if the caller supplied
        // one.
        if (TextUtils.isEmpty(config.getMessage())) {
            config.setMessage("为了你使用日历提醒功能，请允许造点AI访问你的日历");
        }

        // Only WRITE_CALENDAR is checked here, and if it is granted the callback gets true with no
        // dialog and no request.
        if (PermissionRequest2.allGranted(AppContextHolder.getAppContext(), new String[]{Manifest.permission.WRITE_CALENDAR})) {
            if (callback != null) {
                callback.onReceiveValue(true);
            }
            return;
        }
        // The request needs a live Activity. Any other top component, including null, answers
        // false straight away.
        if (!(AppContextHolder.getTopComponent() instanceof Activity)) {
            Logger2.log("requestCalendarPermission with null Activity");
            if (callback != null) {
                callback.onReceiveValue(false);
            }
            return;
        }

        Activity activity = (Activity) AppContextHolder.getTopComponent();
        // The message is used as the rationale title and the positive text as its body. Unlike the
        // location, camera and audio paths, this one does not check shouldShowRationale first.
        if (config.isCancelable()) {
            if (!TextUtils.isEmpty(config.getMessage())) {
                if (!TextUtils.isEmpty(config.getPositiveText())) {
                    showRationaleDialog(activity, config.getMessage(), config.getPositiveText());
                }
            }
        }
        // The denied text from the config is passed as the last argument, which
        // PermissionRequestManager receives as the source of the request.
        PermissionRequestManager.PermissionManagerHolder.getInstance().requestPermissions(activity, PermissionGroups.CALENDAR, new PermissionCallback() {
            @Override
            public void onResult(String[] permissions) {
                // The code treats onResult as the denied outcome, so it closes any rationale and
                // answers false. onCancel below is treated as granted.
                dismissDialog();

                if (callback != null) {
                    callback.onReceiveValue(false);
                }
            }

            @Override
            public void onCancel() {
                // Granted outcome: closes any rationale dialog, then answers true.
                dismissDialog();

                if (callback != null) {
                    callback.onReceiveValue(true);
                }
            }
        }, config.getDeniedText());
    }

    /**
     * Asks for the installed-apps permission through an in-app confirm dialog only. No system
     * permission request is made, and the answer can be saved per scene.
     */
    public static void requestInstalledPackagesPermission(final ValueCallback<Boolean> permissionCallback, String dialogMsg, InstalledPackagesScene scene, String source) {
        // Fills an empty message from the scene's description. If that description is also empty,
        // the fixed fallback below is used.
        if (TextUtils.isEmpty(dialogMsg)) {
            dialogMsg = ScenePermissionManager.getPermissionDesc(scene, ScenePermissionType.INSTALLED_PACKAGES);
        }

        // A scene the app already allows answers true without a dialog.
        if (ScenePermissionManager.isInstalledPackagesAllowed(scene)) {
            if (permissionCallback != null) {
                permissionCallback.onReceiveValue(true);
            }
            return;
        }
        if (TextUtils.isEmpty(dialogMsg)) {
            dialogMsg = "造点AI将获取你的应用列表，以服务相关功能";
        }
        // The top component is passed as the dialog Context, and the dialog's accept or cancel
        // decides the result.
        showConfirmDialog(AppContextHolder.getTopComponent(), "应用列表权限获取", dialogMsg, new ValueCallback<Boolean>() {
            @Override
            public void onReceiveValue(Boolean permissionResult) {
                // The choice is saved only while scene permissions are enabled and a scene is
                // given. For a scene named X it is written to module
                // "qk_scene_permission-INSTALLED_PACKAGES" under key X.
                if (ScenePermissionManager.isScenePermissionEnabled() && scene != null) {
                    ScenePermissionType type = ScenePermissionType.INSTALLED_PACKAGES;
                    String name = scene.name();
                    final String prefsModule = "qk_scene_permission-" + type.name();
                    PrefsUtil.putBooleanIn(AppContextHolder.getAppContext(), prefsModule, name, permissionResult);
                }

                if (permissionCallback != null) {
                    permissionCallback.onReceiveValue(permissionResult);
                }
            }
        });
    }

    /**
     * Uses two paths. When the system location grant is held and the scene is managed, only the
     * in-app confirm dialog is used. Otherwise the system request runs, with an optional rationale
     * shown first.
     */
    public static void requestLocationPermission(final ValueCallback<Boolean> permissionCallback, PermissionDialogConfig config, LocationScene scene) {
        if (config == null) {
            config = new PermissionDialogConfig();
        }
        // The scene description becomes the default positive text. Because of this, the default
        // set further down applies only when that description is empty.
        if (TextUtils.isEmpty(config.getPositiveText())) {
            config.setPositiveText(ScenePermissionManager.getPermissionDesc(scene, ScenePermissionType.LOCATION));
        }
        // A missing scene is reported but not rejected. Later checks and stats receive null and a
        // true "scene is null" flag.
        if (scene == null) {
            ScenePermissionStat.reportSceneEmpty(ScenePermissionType.LOCATION, config.getDeniedText());
        }

        // The scene path is taken only if every permission in PermissionGroups.LOCATION is already
        // granted and the scene is managed. A scene switch is never asked for before the system
        // grant.
        boolean shouldHandleScene = PermissionRequest2.allGranted(AppContextHolder.getContext(), PermissionGroups.LOCATION) && ScenePermissionManager.isLocationManaged(scene);
        if (shouldHandleScene) {
            // The check result is reported before acting on it, so the stats record every check
            // made on the scene path, whether it is allowed or not.
            boolean isScenePermissionAllowed = ScenePermissionManager.isLocationAllowed(scene);
            ScenePermissionStat.reportPermissionCheck(ScenePermissionType.LOCATION, scene, config.getDeniedText(), scene == null, isScenePermissionAllowed);
            if (isScenePermissionAllowed) {
                if (permissionCallback != null) {
                    permissionCallback.onReceiveValue(true);
                }
                return;
            }

            // Effectively final copy of config, because the anonymous callback below cannot
            // capture the reassigned parameter.
            final PermissionDialogConfig requestConfig = config;
            // The config message becomes the dialog title and the positive text its body. Each has
            // a fixed fallback when empty.
            String message = TextUtils.isEmpty(config.getMessage()) ? "位置权限获取" : config.getMessage();
            String positiveText = TextUtils.isEmpty(config.getPositiveText()) ? "造点AI将获取你的位置权限，以服务相关功能" : config.getPositiveText();
            showConfirmDialog(AppContextHolder.getTopComponent(), message, positiveText, new ValueCallback<Boolean>() {
                @Override
                public void onReceiveValue(Boolean permissionResult) {
                    // The user's choice is saved as the scene's location switch before the caller
                    // is answered, so a later check sees the new value.
                    ScenePermissionManager.setLocationGranted(scene, permissionResult);
                    ScenePermissionStat.reportPermissionResult(ScenePermissionType.LOCATION, scene, requestConfig.getDeniedText(), scene == null, permissionResult);
                    if (permissionCallback != null) {
                        permissionCallback.onReceiveValue(permissionResult);
                    }
                }
            });
            // Reports that the dialog was shown. This runs right after showConfirmDialog returns,
            // before the user has answered.
            ScenePermissionStat.reportPermissionDialog(ScenePermissionType.LOCATION, scene, config.getDeniedText(), scene == null);
            return;
        }

        // System-request path: fill default rationale texts, then force the config to cancelable
        // so that the rationale can be shown.
        if (TextUtils.isEmpty(config.getMessage())) {
            config.setMessage("位置权限使用说明");
        }
        if (TextUtils.isEmpty(config.getPositiveText())) {
            config.setPositiveText(ResourceUtil.getString(R.string.subtitle_location_message));
        }
        config.setCancelable(true);
        // If the location grant is held but the scene is not managed, the callback gets true here
        // with no scene check.
        if (PermissionRequest2.allGranted(AppContextHolder.getContext(), PermissionGroups.LOCATION)) {
            if (permissionCallback != null) {
                permissionCallback.onReceiveValue(true);
            }
        } else {
            Object topComponent = AppContextHolder.getTopComponent();
            if (!(topComponent instanceof Activity)) {
                Logger2.log("requestLocationPermission with null Activity");
                if (permissionCallback != null) {
                    permissionCallback.onReceiveValue(false);
                }
                return;
            }
            Activity activity = (Activity) topComponent;
            if (config.isCancelable()) {
                if (!TextUtils.isEmpty(config.getMessage())) {
                    if (!TextUtils.isEmpty(config.getPositiveText())) {
                        // The rationale is shown when the system says it should be, or when the
                        // stored flag for this permission is true. That flag defaults to true when
                        // it was never written.
                        if (PermissionRequest2.shouldShowRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                                || PermissionsUtil.shouldShowRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                            showRationaleDialog(activity, config.getMessage(), config.getPositiveText());
                        }
                    }
                }
            }
            // The request covers the whole PermissionGroups.LOCATION set, and its result is
            // handled by LocationPermissionCallback with the scene and the caller's callback.
            PermissionRequestManager.PermissionManagerHolder.getInstance().requestPermissions(activity, PermissionGroups.LOCATION, new LocationPermissionCallback(scene, permissionCallback), config.getDeniedText());
        }
    }

    /**
     * Writes the waiting-confirm flag. apply() saves it to disk in the background, while later
     * reads in this process see the new value at once.
     */
    public static void saveWaitingConfirm(boolean confirm) {
        SharedPreferences prefs = AppContextHolder.getAppContext().getSharedPreferences(
                PREFS_NAME,
                Context.MODE_MULTI_PROCESS
        );

        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(KEY_WAITING_CONFIRM, confirm);
        editor.apply();
    }

    /**
     * Returns true only if the system storage grant is held and
     * ScenePermissionManager.isStorageManaged is true for the scene. It does not read the scene's
     * allowed switch.
     */
    public static boolean hasStorageSceneAccess(StorageScene scene) {
        // 前置判断：存储权限是否授予
        boolean storageSysGranted = PermissionsUtil.isStorageGranted();
        if (!storageSysGranted) {
            return false;
        }

        // 前置判断：当前场景的存储权限开关是否开启是否开启
        boolean storageSceneGranted = ScenePermissionManager.isStorageManaged(scene);
        return storageSceneGranted;
    }

    /**
     * A null activity means no rationale is shown. The permission request that follows still runs.
     */
    private static void showRationaleDialog(Activity activity, String title, String message) {
        if (activity == null) {
            return;
        }
        RationaleDialog.RationaleDialogBuilder builder = new RationaleDialog.RationaleDialogBuilder(activity);
        // The dialog is built with the NoAnimationDialog theme.
        builder.setThemeRes(com.bririlin.browser.R.style.NoAnimationDialog);
        builder.setTitle(title);
        builder.setMessage(message);
        // The dialog is kept in the static field before it is shown, so the request callbacks can
        // close it through dismissDialog.
        dialog = builder.create();
        dialog.show();
    }

    /**
     * 系统权限拒绝引导弹窗。
     *
     * @param context             context
     * @param permissionGroupName 权限名称
     * @param message             提示文案
     * @param clickListener       重新授权点击回调
     * @param cancelListener      取消回调
     * @param permissions         用来统计授权发起来源
     * @param source              用来统计授权发起来源
     */
    public static void showDeniedDialog(Context context, @NonNull String permissionGroupName, String message,
                                        DialogInterface.OnClickListener clickListener,
                                        DialogInterface.OnCancelListener cancelListener,
                                        String[] permissions, String source) {
        // A second call while a guarded dialog is on screen is dropped silently, and the given
        // listeners are not called.
        if (dialogShowing) {
            return;
        }
        // With no caller message, the group name is put into the content template. For example, a
        // group name G gives the template text with G in its placeholder.
        String message_ = !TextUtils.isEmpty(message) ? message : String.format(Locale.CHINA, ResourceUtil.getString(R.string.permission_dialog_denied_content), permissionGroupName);
        String title = ResourceUtil.getString(R.string.permission_dialog_denied_title);
        String positiveButtonText = ResourceUtil.getString(R.string.permission_dialog_denied_regrant);
        String negativeButtonText = ResourceUtil.getString(R.string.permission_dialog_denied_cancel);
        // The title template is also formatted with the group name. If formatting throws, the
        // exception is logged and the unformatted title is kept.
        try {
            title = String.format(Locale.CHINA, title, permissionGroupName);
        } catch (Throwable e) {
            Logger2.logException("", e);
        }
        // The two false arguments are passed unchanged to the ProDialog3 constructor.
        ProDialog3 dialog = new ProDialog3(context, false, false);
        dialog.setTitle(title);
        dialog.setMessage(message_);
        dialog.setButtons(positiveButtonText, negativeButtonText);
        // Clicks go through PermissionDialogClickListener, which also receives the permissions and
        // source used for stats.
        dialog.setOnClickListener(new PermissionDialogClickListener(permissions, source, context, clickListener, dialog));
        // Clearing the guard on dismiss lets the next denied or all-files dialog show.
        dialog.setOnDismissListener(dialog1 -> dialogShowing = false);
        dialog.setOnCancelListener(new PermissionDialogCancelListener(permissions, source, cancelListener));
        // The guard is set before show(), so a call made during show() is already blocked.
        dialogShowing = true;
        dialog.show();
        // Denial stats are reported only when a non-empty permission array is given. A null or
        // empty array skips the report.
        if (permissions != null && permissions.length > 0) {
            AccessibleManager.reportDenied(AccessibleManager.permissionType(permissions), source);
        }
    }

    /**
     * 系统权限自定义弹窗提示文案。
     *
     * @param context             context
     * @param permissionGroupName 权限名称
     * @param message             提示文案
     * @param permissions         用来统计授权发起来源
     * @param source              用来统计授权发起来源
     */
    public static void showDeniedDialogWithText(Context context, @NonNull String permissionGroupName,
                                                String message, String[] permissions, String source) {
        // Delegates with null click and cancel listeners, so only the dialog's own handling runs.
        showDeniedDialog(context, permissionGroupName, message, null, null, permissions, source);
    }

    /**
     * 系统权限默认弹窗提示文案。
     *
     * @param context             context
     * @param permissionGroupName 权限名称
     * @param permissions         用来统计授权发起来源
     * @param source              用来统计授权发起来源
     */
    public static void showDeniedDialogDefault(Context context, @NonNull String permissionGroupName,
                                               String[] permissions, String source) {
        // Delegates with a null message, so the default content built from the group name is used.
        showDeniedDialog(context, permissionGroupName, null, null, null, permissions, source);
    }

    /**
     * 显示授权弹窗。
     * @param callback      授权结果
     * @param config        弹窗配置项
     * @param scene         访问场景
     */
    @RequiresApi(api = Build.VERSION_CODES.R)
    public static void showManageAllFileRationale(final ValueCallback<Boolean> callback,
                                                  PermissionDialogConfig config,
                                                  ManageAllFileScene scene) {
        // Shares the dialogShowing guard with showDeniedDialog, so neither dialog can open on top
        // of the other.
        if (dialogShowing) {
            return;
        }
        // config must not be null here, since it is dereferenced right away. Its title is used as
        // the dialog body, with a fixed default text when empty.
        String title = config.getTitle();
        String message = TextUtils.isEmpty(title) ? "受安卓系统升级影响，如未完成授权，对应的功能使用将受到影响。" : title;
        // The dialog is built on AppContextHolder.getActivity() rather than the top component used
        // by the other request methods.
        CommonRationaleDialog dialog = new CommonRationaleDialog(AppContextHolder.getActivity());
        dialog.setContent("权限使用说明", message);
        // Button clicks go to PermissionDialogDelegate with the same config, callback and scene,
        // and cancel goes to ManageFileCancelListener.
        dialog.setOnClickListener(new PermissionDialogDelegate(config, callback, scene));
        dialog.setOnDismissListener(dialog12 -> dialogShowing = false);
        dialog.setOnCancelListener(new ManageFileCancelListener(scene, config, callback));
        dialogShowing = true;
        dialog.show();
        // Reported as a denial of the file type, with the config's denied text as the source.
        AccessibleManager.reportDenied(AccessibleManager.fileType, config.getDeniedText());
    }

    /**
     * 展示确认弹窗。

     * @param context   上下文。
     * @param title     弹窗标题。
     * @param message   弹窗信息。
     * @param callback  授权结果回调。
     */
    public static void showConfirmDialog(Context context, @NonNull String title,
                                          String message, ValueCallback<Boolean> callback) {
        // Unlike the denied dialog, this one has no dialogShowing guard, so repeated calls can
        // stack dialogs. Clicks go to ConfirmResultCallback and back-cancel to
        // CancelResultCallback, both built on the same callback.
        ProDialog3 dialog = new ProDialog3(context, false, false);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setButtons("同意", "取消");
        dialog.setOnClickListener(new ConfirmResultCallback(callback));
        dialog.setOnCancelListener(new CancelResultCallback(callback));
        // Touching outside does not close the dialog, so the user has to press a button or back to
        // produce an answer.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * 动态申请相机权限
     */
    public static void requestCameraPermission(final ValueCallback<Boolean> callback,
                                               boolean showGuide,
                                               String title,
                                               String msg,
                                               String source) {

        // If every permission in PermissionGroups.CAMERA is already granted, the callback gets
        // true with no dialog.
        if (PermissionRequest2.allGranted(AppContextHolder.getAppContext(), PermissionGroups.CAMERA)) {
            if (callback != null) {
                callback.onReceiveValue(true);
            }
            return;
        }

        // A top component that is not an Activity, including null, answers false.
        Object topComponent = AppContextHolder.getTopComponent();
        if (!(topComponent instanceof Activity)) {
            Logger2.log("requestLocationPermission with null Activity");
            if (callback != null) {
                callback.onReceiveValue(false);
            }
            return;
        }
        Activity activity = (Activity) topComponent;
        // The rationale needs showGuide, a non-empty title and message, and either the system hint
        // or the stored flag for CAMERA.
        if (showGuide) {
            if (!TextUtils.isEmpty(title)) {
                if (!TextUtils.isEmpty(msg)) {
                    if (PermissionRequest2.shouldShowRationale(activity, Manifest.permission.CAMERA)
                            || PermissionsUtil.shouldShowRationale(Manifest.permission.CAMERA)) {
                        showRationaleDialog(activity, title, msg);
                    }
                }
            }
        }
        // The source argument is passed on as the request's source. onResult is treated as denied
        // and onCancel as granted, as in the calendar request.
        PermissionRequestManager.PermissionManagerHolder.getInstance().requestPermissions(activity, PermissionGroups.CAMERA, new PermissionCallback() {
            @Override
            public void onResult(String[] permissions) {
                dismissDialog();

                if (callback != null) {
                    callback.onReceiveValue(false);
                }
            }

            @Override
            public void onCancel() {
                dismissDialog();

                if (callback != null) {
                    callback.onReceiveValue(true);
                }
            }
        }, source);
    }

    /**
     * 【适配存储】跳转系统的"允许所有文件访问权限"页面，完成授权。
     * @param callback      用于回调授权结果。
     * @param dialogConfig  弹窗配置项。
     */
    public static void requestManageAllFilePermission(final ValueCallback<Boolean> callback,
                                                      PermissionDialogConfig dialogConfig,
                                                      ManageAllFileScene scene) {

        // On scoped-storage devices this asks for all-files access. Otherwise the scene is mapped
        // to a StorageScene and the normal storage request is used.
        if (SafUtils.isScopedStorage()) {
            // isManageAllFileGranted is cached, so a grant already seen answers true at once.
            if (isManageAllFileGranted()) {
                if (callback != null) {
                    callback.onReceiveValue(true);
                }
                return;
            }
            if (dialogConfig == null) {
                dialogConfig = new PermissionDialogConfig();
            }
            // Without a scene, one is inferred from the denied-text prefix. For example, "Novel_x"
            // gives NOVEL, "Camera_x" gives CAMERA, "CloudDrive_x" gives CLOUD_DRIVE, and "abc",
            // an empty string or null gives FILE_MANAGER. The empty scene is then reported.
            if (scene == null) {
                // 根据来源前缀推断访问场景
                String denyText = dialogConfig.getDeniedText();
                if (!TextUtils.isEmpty(denyText)) {
                    if (denyText.startsWith("Novel_")) {
                        scene = ManageAllFileScene.NOVEL;
                    } else if (denyText.startsWith("Camera_")) {
                        scene = ManageAllFileScene.CAMERA;
                    } else if (denyText.startsWith("CloudDrive_")) {
                        scene = ManageAllFileScene.CLOUD_DRIVE;
                    } else {
                        scene = ManageAllFileScene.FILE_MANAGER;
                    }
                } else {
                    scene = ManageAllFileScene.FILE_MANAGER;
                }
                ScenePermissionStat.reportSceneEmpty(ScenePermissionType.MANAGE_ALL_FILE, dialogConfig.getDeniedText());
            }
            // The scene description fills an empty positive text, which is later used as the
            // dialog body.
            if (TextUtils.isEmpty(dialogConfig.getPositiveText())) {
                dialogConfig.setPositiveText(ScenePermissionManager.getPermissionDesc(scene, ScenePermissionType.MANAGE_ALL_FILE));
            }


            String title;
            String message;
            String negativeText;
            String rationaleText;
            Activity activity;
            // The all-files settings page used below exists from Android R. The Activity must come
            // from AppContextHolder.getActivity(); if it is null, the callback gets false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                activity = AppContextHolder.getActivity();
                if (activity == null) {
                    if (callback != null) {
                        callback.onReceiveValue(false);
                    }
                    return;
                }
                // The config message becomes the dialog title, with a fixed default when empty.
                if (TextUtils.isEmpty(dialogConfig.getMessage())) {
                    title = "开启文件访问权限";
                } else {
                    title = dialogConfig.getMessage();
                }

                if (TextUtils.isEmpty(dialogConfig.getPositiveText())) {
                    message = "为了保证正常打开、编辑和保存文档、照片，请允许造点AI访问设备上的文件";
                } else {
                    message = dialogConfig.getPositiveText();
                }
                // The negative and rationale texts become the third and fourth labels passed to
                // CameraRationaleDialog. The defaults are the go-to-settings label and the not-now
                // label.
                if (TextUtils.isEmpty(dialogConfig.getNegativeText())) {
                    negativeText = "去授权";
                } else {
                    negativeText = dialogConfig.getNegativeText();
                }
                if (TextUtils.isEmpty(dialogConfig.getRationaleText())) {
                    rationaleText = "暂不设置";
                } else {
                    rationaleText = dialogConfig.getRationaleText();
                }
                // A cancelable config shows an in-app dialog first. A non-cancelable one opens the
                // system settings page directly.
                if (dialogConfig.isCancelable()) {
                    final PermissionDialogConfig _finalDialogConfig = dialogConfig;
                    final ManageAllFileScene _finalScene = scene;
                    // Shared handler for both dialog kinds. true opens the settings page; false
                    // with needSettings shows the all-files rationale; false without needSettings
                    // answers false and reports the result.
                    ValueCallback<Boolean> callback2 = new ValueCallback<Boolean>() {
                        @Override
                        public void onReceiveValue(Boolean value) {
                            // Every in-app dialog answer is reported with the "qk_tips" label and
                            // the chosen value, before any branch runs.
                            ScenePermissionStat.reportManageAllFileDialog(_finalScene, _finalDialogConfig.getDeniedText(), _finalDialogConfig.getDeniedText() != null, "qk_tips", value);
                            if (value) {
                                // The Activity is fetched again when the user answers, not reused
                                // from when the dialog was built.
                                gotoManageAllFileSettings(AppContextHolder.getActivity(), callback, _finalDialogConfig, _finalScene);
                            } else if (_finalDialogConfig.isNeedSettings()) {
                                showManageAllFileRationale(callback, _finalDialogConfig, _finalScene);
                            } else {
                                if (callback != null) {
                                    callback.onReceiveValue(false);
                                }
                                ScenePermissionStat.reportManageAllFileResult(_finalScene, _finalDialogConfig.getDeniedText(), _finalDialogConfig.getDeniedText() != null, false);
                            }
                        }
                    };
                    // The camera scene uses its own dialog with four texts. Every other scene uses
                    // ManageFileRationaleDialog.
                    if (scene == ManageAllFileScene.CAMERA) {
                        CameraRationaleDialog dialog = new CameraRationaleDialog(activity);
                        dialog.setTexts(title, message, negativeText, rationaleText);
                        dialog.setPositiveListener(new ValueCallback<Boolean>() {
                            @Override
                            public void onReceiveValue(Boolean value) {
                                callback2.onReceiveValue(value);
                            }
                        });
                        // Cancelling the camera dialog goes through CancelCallbackFalse, which
                        // wraps the same handler.
                        dialog.setOnCancelListener(new CancelCallbackFalse(callback2));
                        dialog.show();
                    } else {
                        ManageFileRationaleDialog dialog = new ManageFileRationaleDialog(activity);
                        // The third argument passes the config's isEnabled flag to the dialog.
                        dialog.setContent(title, message, dialogConfig.isEnabled());
                        dialog.setOnClickListener(new PositiveNegativeCallback(callback2));
                        // Cancel goes through DismissCallbackFalse, which wraps the same handler.
                        dialog.setOnCancelListener(new DismissCallbackFalse(callback2));
                        // Touching outside does not close the dialog, so it can only end through a
                        // button or back.
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.show();
                    }
                } else {
                    gotoManageAllFileSettings(AppContextHolder.getActivity(), callback, dialogConfig, scene);
                }
                // Reported after either branch starts, so a request is recorded both when the
                // in-app dialog opens and when settings open directly.
                ScenePermissionStat.reportManageAllFileRequest(scene, dialogConfig.getDeniedText(), dialogConfig.getDeniedText() != null);
            }
        } else {
            // Legacy devices map the all-files scene to the matching storage scene. NOVEL, CAMERA
            // and CLOUD_DRIVE keep their names, and FILE_MANAGER, null or any other value become
            // FILE_MANAGER.
            StorageScene storageScene = StorageScene.FILE_MANAGER;
            if (scene == ManageAllFileScene.NOVEL) {
                storageScene = StorageScene.NOVEL;
            } else if (scene == ManageAllFileScene.CAMERA) {
                storageScene = StorageScene.CAMERA;
            } else if (scene == ManageAllFileScene.CLOUD_DRIVE) {
                storageScene = StorageScene.CLOUD_DRIVE;
            }
            checkAndRequestStoragePermission(callback, dialogConfig, storageScene);
        }
    }

    /** Same as requestStoragePermissionForScene (the call form some callers use). */
    public static void requestPermission(ValueCallback<Boolean> callback, PermissionDialogConfig dialogConfig, StorageScene sceneType) {
        // Overload for storage scenes. The argument type chooses between this and the all-files
        // overload below.
        requestStoragePermissionForScene(callback, dialogConfig, sceneType);
    }

    /** Same as requestManageAllFilePermission (the call form some callers use). */
    public static void requestPermission(ValueCallback<Boolean> callback, PermissionDialogConfig dialogConfig, ManageAllFileScene scene) {
        // Overload for all-files scenes, chosen by the ManageAllFileScene argument type.
        requestManageAllFilePermission(callback, dialogConfig, scene);
    }

    /**
     * 【通用】申请存储相关权限。
     * @param callback          用于回调授权结果。
     * @param dialogConfig      弹窗配置项。
     * @param sceneType         访问场景。
     */
    public static void requestStoragePermissionForScene(final ValueCallback<Boolean> callback,
                                                        PermissionDialogConfig dialogConfig,
                                                        StorageScene sceneType) {
        // Under scoped storage the callback gets true without checking any grant. callback must
        // not be null, because it is called without a check.
        if (SafUtils.isScopedStorage()) {
            callback.onReceiveValue(true);
        } else {
            checkAndRequestStoragePermission(callback, dialogConfig, sceneType);
        }
    }

    /**
     * 申请存储相关权限。
     * @param callback      授权结果回调。
     * @param needSettings  是否需要用户手动授权。
     * @param title         授权弹窗提示信息。
     * @param deniedText    授权提交的文案信息。
     */
    public static void requestStoragePermissionSimple(final ValueCallback<Boolean> callback,
                                                      final boolean needSettings,
                                                      final String title, final String deniedText) {

        // Same rule as requestStoragePermissionForScene. Under scoped storage the callback gets
        // true at once and must not be null.
        if (SafUtils.isScopedStorage()) {
            callback.onReceiveValue(true);
        } else {
            requestStoragePermissionDeprecated(callback, needSettings, title, deniedText);
        }
    }

    /**
     * 动态申请录音权限
     * @param callback 回调结果
     * @param config   弹窗配置项
     */
    public static void requestRecordAudioPermission(final ValueCallback<Boolean> callback,
                                                    PermissionDialogConfig config) {
        // A null config gets defaults, and empty title or body texts are filled from string
        // resources.
        if (config == null) {
            config = new PermissionDialogConfig();
        }
        if (TextUtils.isEmpty(config.getMessage())) {
            config.setMessage(ResourceUtil.getString(R.string.audio_permission_desc_title));
        }
        if (TextUtils.isEmpty(config.getPositiveText())) {
            config.setPositiveText(ResourceUtil.getString(R.string.audio_permission_desc_content));
        }
        // Forced to cancelable so the rationale check below can pass.
        config.setCancelable(true);
        // The grant is checked through PermissionRequestManager.hasPermission for RECORD_AUDIO
        // only. callback must not be null anywhere in this method.
        if (PermissionRequestManager.PermissionManagerHolder.getInstance().hasPermission(AppContextHolder.getAppContext(), Manifest.permission.RECORD_AUDIO)) {
            callback.onReceiveValue(true);
        } else {
            if (!(AppContextHolder.getTopComponent() instanceof Activity)) {
                Logger2.log("checkAndRequestRecordAudioPermission with null Activity");
                callback.onReceiveValue(false);
                return;
            }

            // Captures the calling thread's Looper so that the results below are posted back to
            // the thread that asked. A thread with no Looper uses the main thread instead.
            Looper currentLooper = Looper.myLooper();
            Logger2.setLooper(currentLooper);
            if (currentLooper == null) {
                currentLooper = Looper.getMainLooper();
            }
            Handler handler = new Handler(currentLooper);
            Activity activity = (Activity) AppContextHolder.getTopComponent();
            final PermissionDialogConfig finalConfig = config;
            if (config.isCancelable()) {
                if (!TextUtils.isEmpty(config.getMessage())) {
                    if (!TextUtils.isEmpty(config.getPositiveText())) {
                        if (PermissionRequest2.shouldShowRationale(activity, Manifest.permission.RECORD_AUDIO)
                                || PermissionsUtil.shouldShowRationale(Manifest.permission.RECORD_AUDIO)) {
                            showRationaleDialog(activity, config.getMessage(), config.getPositiveText());
                        }
                    }
                }
            }
            PermissionRequestManager.PermissionManagerHolder.getInstance().requestPermissions(activity, PermissionGroups.RECORD_AUDIO, new PermissionCallback() {
                @Override
                public void onResult(String[] permissions) {
                    dismissDialog();

                    // Runs on the captured Looper. With needSettings it first opens the denied
                    // guide, using the config title as the message, then answers false.
                    Runnable deniedRunnable = new Runnable() {
                        @Override
                        public void run() {
                            if (finalConfig.isNeedSettings()) {
                                showDeniedDialogWithText(activity, ResourceUtil.getString(R.string.permission_group_voice),
                                        finalConfig.getTitle(), PermissionGroups.RECORD_AUDIO, finalConfig.getDeniedText());
                            }
                            callback.onReceiveValue(false);
                        }
                    };
                    // Posting delays the answer until after the current callback returns, on the
                    // caller's thread.
                    handler.post(deniedRunnable);
                }

                @Override
                public void onCancel() {
                    dismissDialog();
                    // The granted answer is also posted, so success and denial reach the caller in
                    // the same way.
                    Runnable grantedRunnable = new Runnable() {
                        @Override
                        public void run() {
                            callback.onReceiveValue(true);
                        }
                    };
                    handler.post(grantedRunnable);
                }
            }, config.getDeniedText());
        }
    }

    /**
     * 【适配存储】申请存储相关权限。
     * @param action                授权操作回调。
     * @param requestConfig         授权弹窗配置项。
     * @param storageScene          访问场景。
     */
    public static void checkAndRequestStoragePermission(final ValueCallback<Boolean> action,
                                                         PermissionDialogConfig requestConfig,
                                                         StorageScene storageScene) {
        // A null config gets defaults. Unlike requestStoragePermissionForScene, this runs whether
        // or not the device uses scoped storage.
        if (requestConfig == null) {
            requestConfig = new PermissionDialogConfig();
        }
        // Records whether the scene was inferred, so the stats can tell inferred scenes from given
        // ones.
        boolean isDefaultScene = false;
        // The scene is inferred from the denied-text prefix exactly as in
        // requestManageAllFilePermission. For example, "Camera_scan" gives CAMERA and null gives
        // FILE_MANAGER.
        if (storageScene == null) {
            // 根据来源前缀推断访问场景
            String denyText = requestConfig.getDeniedText();
            if (!TextUtils.isEmpty(denyText)) {
                if (denyText.startsWith("Novel_")) {
                    storageScene = StorageScene.NOVEL;
                } else if (denyText.startsWith("Camera_")) {
                    storageScene = StorageScene.CAMERA;
                } else if (denyText.startsWith("CloudDrive_")) {
                    storageScene = StorageScene.CLOUD_DRIVE;
                } else {
                    storageScene = StorageScene.FILE_MANAGER;
                }
            } else {
                storageScene = StorageScene.FILE_MANAGER;
            }
            ScenePermissionStat.reportSceneEmpty(ScenePermissionType.STORAGE, requestConfig.getDeniedText());
            isDefaultScene = true;
        }
        // Effectively final copy for use in the anonymous callback.
        boolean isDefaultScene2 = isDefaultScene;
        if (TextUtils.isEmpty(requestConfig.getPositiveText())) {
            requestConfig.setPositiveText(ScenePermissionManager.getPermissionDesc(storageScene, ScenePermissionType.STORAGE));
        }
        // 检查存储权限
        boolean storagePermissionGranted;
        // On legacy devices this is the scene-managed check. Under scoped storage it additionally
        // needs all-files access to be missing.
        if (!SafUtils.isScopedStorage()) {
            storagePermissionGranted = PermissionsUtil.hasStorageSceneAccess(storageScene);
        } else {
            storagePermissionGranted = (!PermissionsUtil.isManageAllFileGranted() && PermissionsUtil.hasStorageSceneAccess(storageScene));
        }
        // Scene path: the system grant is held, so only the scene switch is checked, or asked for
        // through the confirm dialog. This path always returns without a system request.
        if (storagePermissionGranted) {
            // 检查当前场景的授权情况
            boolean sceneGranted = ScenePermissionManager.isStorageAllowed(storageScene);
            final StorageScene finalScene = storageScene;
            final boolean finalIsDefaultScene = isDefaultScene2;
            final PermissionDialogConfig finalRequestConfig = requestConfig;
            // Every check on this path is reported with the inferred-scene flag and the switch's
            // value.
            ScenePermissionStat.reportPermissionCheck(ScenePermissionType.STORAGE, storageScene, requestConfig.getDeniedText(), isDefaultScene2, sceneGranted);
            if (sceneGranted) {
                // A granted scene announces STORAGE_GRANTED before the caller is answered.
                EventDispatcher2.getInstance().dispatch(NotificationIds.STORAGE_GRANTED);
                if (action != null) {
                    action.onReceiveValue(true);
                }
            } else {
                // The confirm dialog needs AppContextHolder.getActivity(). Without it, the caller
                // gets false and nothing is saved.
                if (AppContextHolder.getActivity() != null) {
                    // Title and body come from the config, with fixed fallbacks when empty.
                    String message = TextUtils.isEmpty(requestConfig.getMessage()) ? "存储权限获取" : requestConfig.getMessage();
                    String message2 = TextUtils.isEmpty(requestConfig.getPositiveText()) ? "夸克将获取你的存储权限，以服务相关功能" : requestConfig.getPositiveText();
                    showConfirmDialog(AppContextHolder.getActivity(), message, message2, new ValueCallback<Boolean>() {
                        @Override
                        public void onReceiveValue(Boolean permissionResult) {
                            // The user's answer is saved as the scene's storage switch before it
                            // is reported and returned.
                            ScenePermissionManager.setStorageGranted(finalScene, permissionResult);
                            ScenePermissionStat.reportPermissionResult(ScenePermissionType.STORAGE, finalScene, finalRequestConfig.getDeniedText(), finalIsDefaultScene, permissionResult);
                            if (permissionResult) {
                                EventDispatcher2.getInstance().dispatch(NotificationIds.STORAGE_GRANTED);
                            } else {
                                ULog.i(TAG, "checkAndRequestStoragePermission, user do not accept storage permission !!");
                            }

                            if (action != null) {
                                action.onReceiveValue(permissionResult);
                            }
                        }
                    });
                    // Reported once the dialog is showing, before the user answers.
                    ScenePermissionStat.reportPermissionDialog(ScenePermissionType.STORAGE, storageScene, requestConfig.getDeniedText(), isDefaultScene2);
                } else {
                    Logger2.log("checkAndRequestStoragePermission with null Context");
                    ULog.e(TAG, "checkAndRequestStoragePermission with null Activity!!");
                    if (action != null) {
                        action.onReceiveValue(false);
                    }
                }
            }
            return;
        }

        // System-request path. Empty texts get resource defaults, and the config is forced to
        // cancelable.
        if (TextUtils.isEmpty(requestConfig.getMessage())) {
            requestConfig.setMessage(ResourceUtil.getString(R.string.storage_permission_desc_title));
        }
        if (TextUtils.isEmpty(requestConfig.getPositiveText())) {
            requestConfig.setPositiveText(ResourceUtil.getString(R.string.default_storage_permission_desc_content));
        }
        requestConfig.setCancelable(true);
        // Reached when the grant is held but the scene is not managed. For example, on a legacy
        // device with storage granted and an unmanaged scene, hasStorageSceneAccess is false, so
        // this answers true with no scene dialog. action must not be null from here on, because it
        // is called without a check.
        if (isStorageGranted()) {
            EventDispatcher2.getInstance().dispatch(NotificationIds.STORAGE_GRANTED);
            action.onReceiveValue(true);
            // The cached grant is set only on legacy devices. Under scoped storage,
            // onActivityResult keeps that value instead.
            if (!SafUtils.isScopedStorage()) {
                setCachedStorageGranted(true);
            }
            return;
        }

        // A top component that is not an Activity, including null, answers false.
        if (!(AppContextHolder.getTopComponent() instanceof Activity)) {
            Logger2.log("checkAndRequestStoragePermission with null Activity");
            ULog.e(TAG, "checkAndRequestStoragePermissionDirectly with null Activity!!");
            action.onReceiveValue(false);
            return;
        }

        // Results are posted back to the caller's Looper, or to the main Looper if the caller has
        // none, as in the audio request.
        Looper currentLooper = Looper.myLooper();
        Logger2.setLooper(currentLooper);
        if (currentLooper == null) {
            currentLooper = Looper.getMainLooper();
        }
        Handler handler = new Handler(currentLooper);
        AccessibleManager.setAgreeSource(1);
        Activity activity = (Activity) AppContextHolder.getTopComponent();
        // The rationale needs a cancelable config, both texts, and either the system hint or the
        // stored flag for WRITE_EXTERNAL_STORAGE.
        if (requestConfig.isCancelable() && !TextUtils.isEmpty(requestConfig.getMessage()) && !TextUtils.isEmpty(requestConfig.getPositiveText()) && (PermissionRequest2.shouldShowRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) || PermissionsUtil.shouldShowRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE))) {
            showRationaleDialog(activity, requestConfig.getMessage(), requestConfig.getPositiveText());
        }
        final StorageScene finalScene = storageScene;
        final PermissionDialogConfig finalRequestConfig = requestConfig;
        PermissionRequestManager.PermissionManagerHolder.getInstance().requestPermissions(activity, PermissionGroups.STORAGE, new PermissionCallback() {
            @Override
            public void onResult(String[] permissions) {
                // Denial turns the scene's switch off right away, before the result is posted back
                // to the caller.
                ScenePermissionManager.setStorageGranted(finalScene, false);
                dismissDialog();

                Runnable deniedRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // The denied guide is shown only with needSettings. Its regrant button
                        // goes to StorageGrantClickListener for the same scene.
                        if (finalRequestConfig.isNeedSettings()) {
                            showDeniedDialog(activity,
                                    ResourceUtil.getString(R.string.permission_group_file), finalRequestConfig.getTitle(),
                                    new StorageGrantClickListener(finalScene), null, PermissionGroups.STORAGE, finalRequestConfig.getDeniedText());
                        }
                        action.onReceiveValue(false);
                        ULog.i(TAG, "checkAndRequestStoragePermissionDirectly user do not granted storage permission");
                    }
                };
                // The denial is posted to the captured Looper, so the guide and the answer run on
                // the caller's thread.
                handler.post(deniedRunnable);
            }

            @Override
            public void onCancel() {
                // A grant turns the scene's switch on and announces STORAGE_GRANTED on the
                // callback's thread, before the posted answer reaches the caller.
                ScenePermissionManager.setStorageGranted(finalScene, true);
                dismissDialog();
                EventDispatcher2.getInstance().dispatch(NotificationIds.STORAGE_GRANTED);
                Runnable grantedRunnable = new Runnable() {
                    @Override
                    public void run() {
                        action.onReceiveValue(true);
                    }
                };
                handler.post(grantedRunnable);

                // On legacy devices the grant is also written to the cached storage flag.
                if (!SafUtils.isScopedStorage()) {
                    setCachedStorageGranted(true);
                }
            }
        }, requestConfig.getDeniedText());
    }

    /**
     * 【Deprecated】申请存储相关权限。
     * @param action        授权操作回调。
     * @param needSettings  是否需要用户手动授权。
     * @param title         授权提示信息。
     * @param deniedText    权限描述。
     */
    @Deprecated
    public static void requestStoragePermissionDeprecated(final ValueCallback<Boolean> action,
                                                          final boolean needSettings,
                                                          final String title, final String deniedText) {

        // Builds a cancelable config from the loose arguments and passes a null scene, so the
        // scene is inferred from deniedText.
        PermissionDialogConfig.PermissionDialogConfigBuilder builder = new PermissionDialogConfig.PermissionDialogConfigBuilder();
        builder.setNeedSettings(needSettings);
        builder.setTitle(title);
        builder.setCancelable(true);
        builder.setDeniedText(deniedText);
        PermissionDialogConfig requestConfig = new PermissionDialogConfig(builder);
        checkAndRequestStoragePermission(action, requestConfig, null);
    }

    /**
     * Same request for a {@link PermiListener}: a grant calls onGranted, anything else onDenied with
     * the storage permissions asked for.
     */
    @Deprecated
    public static void requestStoragePermissionDeprecated(final PermiListener listener, final boolean needSettings,
                                                          final String title, final String deniedText) {
        // A null or false result calls onDenied with the full storage group, not only the
        // permissions that were actually refused.
        requestStoragePermissionDeprecated(new ValueCallback<Boolean>() {
            @Override
            public void onReceiveValue(Boolean granted) {
                if (Boolean.TRUE.equals(granted)) {
                    listener.onGranted();
                } else {
                    listener.onDenied(java.util.Arrays.asList(PermissionGroups.STORAGE));
                }
            }
        }, needSettings, title, deniedText);
    }

    /** Same as {@link #requestStoragePermissionDeprecated}. */
    public static void requestStoragePermission(final ValueCallback<Boolean> action, final boolean needSettings,
                                                final String title, final String deniedText) {
        // Delegates without a scene, so the scene is inferred from deniedText.
        requestStoragePermissionDeprecated(action, needSettings, title, deniedText);
    }

    /** Same as {@link #isStorageGranted()}. */
    public static boolean hasStoragePermission() {
        // Same value as isStorageGranted, including its caching.
        return isStorageGranted();
    }

    /**
     * 申请存储相关权限。
     * @param action        授权操作回调。
     * @param needSettings  是否需要用户手动授权。
     * @param title         授权提示信息。
     * @param deniedText    权限描述。
     * @param scene         访问场景。
     */
    public static void requestStoragePermissionWithScene(final ValueCallback<Boolean> action,
                                                         final boolean needSettings,
                                                         final String title, final String deniedText,
                                                         StorageScene scene) {
        // Same config as the deprecated form, but the caller's scene is used. Passing null still
        // triggers inference.
        PermissionDialogConfig.PermissionDialogConfigBuilder builder = new PermissionDialogConfig.PermissionDialogConfigBuilder();
        builder.setNeedSettings(needSettings);
        builder.setTitle(title);
        builder.setCancelable(true);
        builder.setDeniedText(deniedText);
        PermissionDialogConfig requestConfig = new PermissionDialogConfig(builder);
        checkAndRequestStoragePermission(action, requestConfig, scene);
    }

    /**
     * 判断当前是等待用户在权限弹窗中授权（重要变量）。
     * @return      确认结果。
     */
    public static boolean isWaitingPermissionConfirm() {
        // Reads the flag written by saveWaitingConfirm, and returns false if it was never written.
        SharedPreferences prefs = AppContextHolder.getAppContext().getSharedPreferences(
                PREFS_NAME,
                Context.MODE_MULTI_PROCESS
        );
        boolean confirm = prefs.getBoolean(KEY_WAITING_CONFIRM, false);
        return confirm;
    }

    /**
     * 获取权限状态。
     * @param requestCode       请求码。
     * @return                  权限结果。
     */
    public static Boolean getPermissionResult(int requestCode) {
        // A stored result is returned as stored. An unknown request code returns false rather than
        // null.
        if (permissionResults.containsKey(requestCode)) {
            return permissionResults.get(requestCode);
        } else {
            return false;
        }
    }

    /**
     * 跳转到系统设置。
     * @param activity      上下文。
     * @param callback      授权结果回调。
     * @param config        配置项。
     * @param scene         访问场景。
     */
    @RequiresApi(api = Build.VERSION_CODES.R)
    private static void gotoManageAllFileSettings(Activity activity, ValueCallback<Boolean> callback, PermissionDialogConfig config, ManageAllFileScene scene) {
        // The pending fields are set before the settings page starts, because onActivityResult
        // reads them when the page returns.
        pendingCallback = callback;
        pendingManageAllFileScene = scene;
        pendingRequestConfig = config;
        try {
            // This is the system action for the per-app all-files access page. The package URI
            // opens it directly on this app's entry.
            Intent intent = new Intent("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION");
            Uri uri = Uri.parse("package:" + AppContextHolder.getAppContext().getPackageName());
            intent.setData(uri);
            // The value 4103 must match the request code checked in onActivityResult. If the two
            // differ, the pending callback is never answered. If starting the settings page
            // throws, the pending fields are cleared and the callback gets false.
            activity.startActivityForResult(intent, 4103);
        } catch (Throwable e) {
            // If the page cannot open, the request ends here, and nothing is left for
            // onActivityResult to answer.
            Log.e(TAG, "gotoManageAllFileSettingPage: ", e);
            pendingCallback = null;
            pendingManageAllFileScene = null;
            pendingRequestConfig = null;
            if (callback != null) {
                callback.onReceiveValue(false);
            }
            return;
        }
        // This is reported as a "system" dialog with value true once the intent has started.
        ScenePermissionStat.reportManageAllFileDialog(scene, config.getDeniedText(), config.getDeniedText() != null, "system", true);
    }

    /**
     * Must be called from the Activity's result handling. Only the code that
     * gotoManageAllFileSettings uses is handled, and any other code is ignored.
     */
    public static void onActivityResult(Activity activity, int requestCode) {
        if (requestCode == 4103) {
            // Below Android R nothing runs, and the pending fields stay as they are.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                return;
            }
            // The result is read fresh from Environment.isExternalStorageManager, not from the
            // cached flags.
            boolean granted = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && Environment.isExternalStorageManager();
            if (granted) {
                // Without a pending config, the denied text stays empty for the report.
                String denyText = "";
                if (pendingRequestConfig != null) {
                    denyText = pendingRequestConfig.getDeniedText();
                }
                // The cached storage grant follows the outcome: true here, false on the
                // not-granted path below.
                setCachedStorageGranted(true);
                // A null denied text is reported as an empty string, and the third argument is
                // true when that text is empty.
                ScenePermissionStat.reportManageAllFileResult(pendingManageAllFileScene, denyText != null ? denyText : "", TextUtils.isEmpty(denyText), true);
                if (pendingCallback != null) {
                    pendingCallback.onReceiveValue(true);
                }
                // The scene's switch is saved only when a scene is pending and the CMS flag is on.
                // For scene X it goes to module "qk_scene_permission-MANAGE_ALL_FILE", key X.
                if (pendingManageAllFileScene != null && CmsUtil.getBoolean("cms_enable_manage_all_file_scene_permission", false)) {
                    ScenePermissionType type = ScenePermissionType.MANAGE_ALL_FILE;
                    String name = pendingManageAllFileScene.name();
                    String prefsModule = "qk_scene_permission-" + type.name();
                    PrefsUtil.putBooleanIn(AppContextHolder.getAppContext(), prefsModule, name, true);
                }
                // All three pending fields are cleared before the events below, so a listener that
                // starts a new request is not overwritten by this cleanup.
                pendingRequestConfig = null;
                pendingCallback = null;
                pendingManageAllFileScene = null;
                // The app event and the Flutter JS event are sent inside try, so a failure in
                // either one is only logged.
                try {
                    EventDispatcher2.getInstance().dispatch(NotificationIds.MANAGE_ALL_FILE_GRANTED);
                    FlutterViewRegistry.getInstance().dispatchJsEvent("onManageAllFilePermissionGranted", "{}");
                } catch (Exception e) {
                    Log.e(TAG, "handleRequestManageAllFilePermission: ", e);
                }
            } else {
                // With needSettings the rationale is shown, and the pending fields stay set.
                // onManageAllFileDialogButton reopens settings with a copy whose needSettings is
                // false, so a second refusal through it ends with false instead of another
                // rationale.
                if (pendingRequestConfig != null && pendingRequestConfig.isNeedSettings()) {
                    showManageAllFileRationale(pendingCallback, pendingRequestConfig, pendingManageAllFileScene);
                } else {
                    // Denied without needSettings: report, answer false, save the switch off, and
                    // clear the pending fields.
                    String denyText = "";
                    if (pendingRequestConfig != null) {
                        denyText = pendingRequestConfig.getDeniedText();
                    }
                    setCachedStorageGranted(false);
                    ScenePermissionStat.reportManageAllFileResult(pendingManageAllFileScene, denyText != null ? denyText : "", TextUtils.isEmpty(denyText), false);
                    if (pendingCallback != null) {
                        pendingCallback.onReceiveValue(false);
                    }
                    // On this denied path the scene switch is stored as false.
                    if (pendingManageAllFileScene != null && CmsUtil.getBoolean("cms_enable_manage_all_file_scene_permission", false)) {
                        ScenePermissionType type = ScenePermissionType.MANAGE_ALL_FILE;
                        String name = pendingManageAllFileScene.name();
                        String prefsModule = "qk_scene_permission-" + type.name();
                        PrefsUtil.putBooleanIn(AppContextHolder.getAppContext(), prefsModule, name, false);
                    }
                    pendingRequestConfig = null;
                    pendingCallback = null;
                    pendingManageAllFileScene = null;
                }
            }
        }

    }

    /**
     * 判断是否有访问场景的授权。
     * @param scene     访问场景。
     * @return          是否有管理所有文件的权限。
     */
    public static boolean hasManageAllFileAccess(ManageAllFileScene scene) {
        // Scoped storage needs both the system all-files grant and the scene's all-files switch.
        if (SafUtils.isScopedStorage()) {
            if (isManageAllFileGranted() && ScenePermissionManager.isManageAllFileAllowed(scene)) {
                return true;
            }
        } else {
            // On legacy devices the scene is mapped as in requestManageAllFilePermission. Then
            // both the storage grant and that scene's storage switch are needed.
            StorageScene storageScene = StorageScene.FILE_MANAGER;
            if (scene == ManageAllFileScene.NOVEL) {
                storageScene = StorageScene.NOVEL;
            } else if (scene == ManageAllFileScene.CAMERA) {
                storageScene = StorageScene.CAMERA;
            } else if (scene == ManageAllFileScene.CLOUD_DRIVE) {
                storageScene = StorageScene.CLOUD_DRIVE;
            }
            if (isStorageGranted() && ScenePermissionManager.isStorageAllowed(storageScene)) {
                return true;
            }
        }
        return false;
    }

    public static void addPermissionListener(PermissionChangeListener listener) {
        // The same listener, by equals, is added only once. A null listener is ignored.
        if (listener != null && !permissionListeners.contains(listener)) {
            permissionListeners.add(listener);
        }
    }


    /**
     * 判断是否有访问场景的授权。
     * @param scene     访问场景。
     * @return          是否有文件访问权限。
     */
    public static boolean hasStoragePermissionForScene(StorageScene scene) {
        // Under scoped storage, all-files access alone is enough. For example, with the storage
        // grant held and the scene switch off but all-files granted, this returns true.
        boolean sceneGranted = isStorageGranted() && ScenePermissionManager.isStorageAllowed(scene);
        if (SafUtils.isScopedStorage()) {
            boolean allFilesGranted = isManageAllFileGranted();
            return sceneGranted || allFilesGranted;
        } else {
            return sceneGranted;
        }
    }

    /**
     * 【适配存储】判断当前是否被授予了管理所有文件的权限（重要方法），用于降低重复获取权限的频率。
     */
    @SuppressLint("NewApi")
    public static boolean isManageAllFileGranted() {
        // The system is queried only while the cache is false, so a grant revoked later is still
        // reported as held. On legacy devices the value comes from isStorageGranted.
        if (!manageAllFileGranted) {
            if (SafUtils.isScopedStorage()) {
                manageAllFileGranted = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && Environment.isExternalStorageManager();
            } else {
                manageAllFileGranted = isStorageGranted();
            }
        }
        return manageAllFileGranted;
    }


    /**
     * Returns the stored flag for the permission name, or true when none was written, so a
     * rationale is allowed by default.
     */
    public static boolean shouldShowRationale(String permission) {
        SharedPreferences prefs = AppContextHolder.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_MULTI_PROCESS);
        return prefs.getBoolean(permission, true);
    }

    /**
     * 【适配存储】判断当前是否被授予了存储相关权限（重要方法），用于降低重复获取权限的频率。
     */
    @Deprecated
    @SuppressLint("NewApi")
    public static boolean isStorageGranted() {
        // Queries the runtime storage permissions while the cache is false. Under scoped storage,
        // all-files access also counts. For example, with no runtime permissions but all-files
        // access granted, the value here is false, then the system check gives true and both
        // caches become true.
        if (!storageGranted) {
            storageGranted = PermissionRequest2.allGranted(AppContextHolder.getAppContext(), PermissionGroups.STORAGE);
        }
        if (storageGranted) return true;
        if (SafUtils.isScopedStorage()) {
            if (manageAllFileGranted) {
                storageGranted = true;
                return true;
            }
            manageAllFileGranted = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && Environment.isExternalStorageManager();
            if (manageAllFileGranted) {
                storageGranted = true;
            }
            return manageAllFileGranted;
        }
        return storageGranted;
    }

    @SuppressLint("NewApi")
    public static boolean hasCachedStorageGrant() {
        // The cache is filled from isManageAllFileGranted only on the first read. After
        // setCachedStorageGranted stores a value, including false, it is not queried again.
        if (cachedStorageGranted == null) {
            cachedStorageGranted = isManageAllFileGranted();
        }
        return cachedStorageGranted;
    }

    /**
     * Null means the value has not been read yet. It is set by setCachedStorageGranted from the
     * storage and all-files results.
     */
    private static Boolean cachedStorageGranted;
    /**
     * Scene of the pending all-files request. It is used for stats and for saving the scene switch
     * in onActivityResult.
     */
    private static ManageAllFileScene pendingManageAllFileScene;

    /**
     * Called with true after a storage grant, and with true or false from onActivityResult. Null
     * would make the next hasCachedStorageGrant call fill the value lazily again.
     */
    static void setCachedStorageGranted(Boolean granted) {
        cachedStorageGranted = granted;
    }

    /**
     * Closes and clears the tracked rationale dialog. It does nothing when no dialog is tracked,
     * so it can be called from any result path.
     */
    static void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
    /**
     * Opens this app's system details page. FLAG_ACTIVITY_NEW_TASK lets a non-Activity context
     * start it, and any failure is ignored.
     */
    public static void openAppSettings(Context context) {
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", context.getPackageName(), null);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(uri);
            context.startActivity(intent);
        } catch (Throwable th) {
        }
    }

    /**
     * 管理所有文件弹窗的点击逻辑。
     * @param config    弹窗配置项。
     * @param callback  授权结果回调。
     * @param scene     访问场景。
     * @param dialog    弹窗。
     * @param which     点击事件。
     * @return          是否关闭弹层（固定值：false）。
     */
    public static boolean onManageAllFileDialogButton(final PermissionDialogConfig config,
                                                      final ValueCallback callback,
                                                      final ManageAllFileScene scene,
                                                      final ProDialog4 dialog,
                                                      final int which,
                                                      final Object clicker) {
        // Positive: report the click, then open settings with a copy of the config. Negative:
        // report the refusal and answer false. Any other button id does nothing.
        if (which == ProDialog4.POSITIVE_BUTTON_ID) {
            AccessibleManager.reportDeniedButton(true, AccessibleManager.fileType, config.getDeniedText(), "btn_click");
            // A copy is changed so the caller's config keeps its needSettings value. The copy's
            // false value makes a denial from settings end the flow in onActivityResult.
            PermissionDialogConfig config2 = config.clone();
            config2.setNeedSettings(false);
            gotoManageAllFileSettings(AppContextHolder.getActivity(), callback, config2, scene);
        } else if (which == ProDialog4.NEGATIVE_BUTTON_ID) {
            ScenePermissionStat.reportManageAllFileResult(scene, config.getDeniedText(), config.getDeniedText() != null, false);
            AccessibleManager.reportDeniedButton(false, AccessibleManager.fileType, config.getDeniedText(), "btn_click");
            if (callback != null) {
                callback.onReceiveValue(false);
            }
        }
        // Always returns false for every button.
        return false;
    }

    /**
     * Receives the scene and the grant state that notifyPermissionListeners passes on.
     */
    public interface PermissionChangeListener {
        void onPermissionChanged(IScene scene, boolean granted);
    }

    /** Result of a permission request: granted, or denied with the permissions that were denied. */
    public interface PermiListener {
        void onGranted();

        void onDenied(List<String> deniedList);
    }
}
