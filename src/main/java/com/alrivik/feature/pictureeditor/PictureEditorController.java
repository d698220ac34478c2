/*
 * Sets up and runs the picture editor in response to controller messages and notifications. The
 * init message configures the shared HTTP client, attaches the editor service and starts two
 * asynchronous loads: the dynamic asset module and the native editor library. Both loads report
 * into one pair of handlers, and a shared flag makes the readiness event and the timing stat go
 * out once. The open message initializes the editor SDK, prepares editor state from drafts or from
 * the passed parameters, then pushes the editor window once an image grab completes. Notifications
 * forward parameter maps to the open window or close it.
 */
package com.alrivik.feature.pictureeditor;

import android.app.Application;
import android.os.Message;

import androidx.annotation.Nullable;

import app.album.CloudDriveStatsCache;
import appenv.AppEnvironment;
import cache.ExtrasCache;
import com.veltatix.editor.EditManager;
import com.veltatix.editor.EditorBridgeManager;
import com.veltatix.editor.bean.EditParams;
import com.veltatix.editor.bean.ImageInfo;
import com.veltatix.editor.common.asset.AssetDownloader;
import com.veltatix.editor.utils.ImageGrabUtils;
import com.veltatix.engine.core.ContainerEffectEditor;
import com.veltatix.engine.core.EffectEditorManager;
import com.veltatix.engine.core.SpliceEditor;
import com.veltatix.engine.utils.BitmapLoader;
import com.veltatix.engine.utils.CompressUtil;
import com.uc.sdk.ulog.ULog;
import com.alrivik.bundle.AbsSplitLoader;
import com.alrivik.bundle.DynamicAssetsLoader;
import com.alrivik.feature.clouddrive.CloudDriveStats;
import com.alrivik.feature.dynamiclib.DynamicLibLoader;
import com.alrivik.feature.flutter.FlutterAppWindow;
import com.alrivik.feature.flutter.FlutterViewRegistry;
import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

import app.draft.DraftStore;
import cb.EditorIdentity;
import http.HttpManager;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import message.MessageIds;
import event.NotificationIds;
import netlog.NetLog;

import okhttp3.OkHttpClient;

public class PictureEditorController extends BaseController {
    private static final String TAG = "PictureEditorController";

    /**
     * Assigned only inside the image-grab callbacks and cleared on exit; while it is non-null,
     * open messages are ignored and notifications are forwarded to it.
     */
    private PictureEditorWindow mPictureEditorWindow;
    /**
     * Reset on each init, then set by the first failure or by the success that sees both loads
     * done; once set, later callbacks from either load do nothing.
     */
    private boolean mIsDynamicModuleLoadFinish;

    @Override
    public void onMessage(int msgId, final Message msg) {
        if (MessageIds.MSG_PICTURE_EDITOR_INIT == msg.what) {
            // network setup used by the asset downloader
            AssetDownloader.getInstance();
            Application application = AppEnvironment.getApplication();
            NetLog.setDebug(false);
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            TimeUnit unit = TimeUnit.MILLISECONDS;
            // All three timeouts are 60000 ms, which is 60 seconds.
            builder.readTimeout(60000L, unit);
            builder.writeTimeout(60000L, unit);
            builder.connectTimeout(60000L, unit);
            HttpManager httpManager = HttpManager.getInstance();
            httpManager.init(application);
            httpManager.setOkHttpClient(builder.build());
            EditorBridgeManager.getInstance().attach(new PictureEditorService());
            final long startTime = System.currentTimeMillis();
            // Resetting before the loads start lets a repeated init report its own outcome again.
            mIsDynamicModuleLoadFinish = false;

            // Either load may finish first; the success handler checks both, so only the second
            // success to arrive dispatches readiness.
            DynamicAssetsLoader.getInstance().installModule(new AbsSplitLoader.InstallListener() {
                @Override
                public void onSuccess() {
                    handleDynamicModuleLoadSuccess(startTime);
                }

                @Override
                public void onFail(int i, String s) {
                    handleDynamicModuleLoadFailed(startTime, s);
                }
            }, false);
            PictureEditorLib.getInstance().loadLibrary(new DynamicLibLoader.LoadCallback() {
                @Override
                public void onLoadSuccess() {
                    handleDynamicModuleLoadSuccess(startTime);
                }

                @Override
                public void onLoadFail(@Nullable String error) {
                    handleDynamicModuleLoadFailed(startTime, error);
                }
            });
        } else if (MessageIds.MSG_PICTURE_EDITOR_OPEN == msg.what) {
            // A second open while an editor window exists is dropped, not queued.
            if (mPictureEditorWindow != null) {
                return;
            }

            // The SDK must be initialized before the editor managers below are used.
            registerVeltatixPictureEditor();

            EditParams params = (EditParams) msg.obj;
            // Draft path: if loading drafts yields no effects, no window is opened and the field
            // stays null.
            if (params.isLoadDraft()) {
                EditManager.getInstance().loadDrafts();
                List<ContainerEffectEditor> list = EditManager.getInstance().getEffects();
                if (!(list == null || list.isEmpty())) {
                    ContainerEffectEditor containerEffectEditor = list.get(0);
                    ImageGrabUtils.grabSpliceImage(false, 0, 3, bitmap -> {
                        // The mode comes from the first draft effect: a SpliceEditor gives 1, any
                        // other editor gives 0.
                        params.setEditMode(containerEffectEditor instanceof SpliceEditor ? 1 : 0);
                        mPictureEditorWindow = new PictureEditorWindow(getActivity(), getWindowManager(), params);
                        getWindowManager().pushWindow(mPictureEditorWindow, true);
                    });
                }
            } else {
                long t = System.currentTimeMillis();
                // Mode 1 is the splice path: it adds each image as a child of the current editor,
                // but only if that editor is a SpliceEditor.
                if (params.getEditMode() == 1) {
                    EditorIdentity identity = EffectEditorManager.getInstance().getResolvedEditor();
                    if (identity != null) {
                        // A CompressUtil is built for the resolved editor's id and released before
                        // any images are added.
                        new CompressUtil(identity.getId()).release();
                    }
                    List<ImageInfo> images = params.getImages();
                    EffectEditorManager manager = EffectEditorManager.getInstance();
                    ContainerEffectEditor currentEdit = manager.getCurrentEditor();
                    if (currentEdit instanceof SpliceEditor) {
                        SpliceEditor spliceEditor = (SpliceEditor) currentEdit;
                        for (int i = 0; i < images.size(); i++) {
                            ImageInfo image = images.get(i);
                            // Each child editor gets the extras cached under the image's file
                            // path.
                            ContainerEffectEditor containerEffectEditor = spliceEditor.addChildEditor(1, ExtrasCache.getInstance().get(image.getFilePath()));
                            if (containerEffectEditor != null) {
                                BitmapLoader.loadBitmap(containerEffectEditor);
                            }
                            // The cache entry is dropped whether or not a child editor was
                            // created, so each cached value is used at most once.
                            ExtrasCache.getInstance().remove(image.getFilePath());
                        }
                    }
                    System.currentTimeMillis();
                } else if (params.getEditMode() == 0) {
                    // Mode 0 hands the whole params object to EditManager; any other mode skips
                    // preparation but still opens the window.
                    EditManager.getInstance().loadParams(params);
                }
                boolean isSpliceMode = params.getEditMode() == 1;
                // The window is created only in this callback, so the field stays null until the
                // grab finishes; three images in splice mode pass (true, 3, 3).
                ImageGrabUtils.grabSpliceImage(isSpliceMode, params.getImages().size(), 3, bitmap -> {
                    System.currentTimeMillis();
                    mPictureEditorWindow = new PictureEditorWindow(getActivity(), getWindowManager(), params);
                    getWindowManager().pushWindow(mPictureEditorWindow, true);
                });
            }
        } else if (MessageIds.MSG_PICTURE_EDITOR_REGISTER == msg.what) {
            registerVeltatixPictureEditor();
        }
    }

    @Override
    public void onNotification(int type, Message msg) {
        // Parameters that arrive while no editor window is open are dropped.
        if (NotificationIds.NOTIFY_PICTURE_EDITOR_PARAMS == msg.what) {
            HashMap params = (HashMap) msg.obj;
            if (mPictureEditorWindow != null) {
                mPictureEditorWindow.applyEditParams(params);
            }
        } else if (NotificationIds.NOTIFY_PICTURE_EDITOR_EXIT == msg.what) {//退出编辑器
            int msg1 = msg.arg1;
            // arg1 0 closes the editor, first removing the image library picker if it sits
            // directly beneath; arg1 1 only pops and clears cached stats; other values do nothing.
            if (msg1 == 0) {
                if (mPictureEditorWindow != null) {
                    AbsWindow imageLibaryPickerWindow = getWindowManager().getPreviousWindow(mPictureEditorWindow);
                    // The picker is matched by window type and exact page name, so any other
                    // window beneath the editor is left in place.
                    if (imageLibaryPickerWindow instanceof FlutterAppWindow && ((FlutterAppWindow) imageLibaryPickerWindow).getWindowPageName().equals("cloud_disk_/clouddrive/image_library_picker")) {
                        getWindowManager().removeWindow(imageLibaryPickerWindow);
                    }
                    getWindowManager().removeWindow(mPictureEditorWindow);
                    DraftStore.getInstance().verifyStorage();
                    getWindowManager().popWindow(true);
                    // Clearing the field lets the next open message create a new window.
                    mPictureEditorWindow = null;
                }
            } else if (msg1 == 1) {
                if (mPictureEditorWindow != null) {
                    DraftStore.getInstance().verifyStorage();
                    getWindowManager().popWindow(true);
                    CloudDriveStatsCache.clear();
                    mPictureEditorWindow = null;
                }
            }
        }
    }

    private void registerVeltatixPictureEditor() {
        // Runs on every open and register message, each time with the same license asset path.
        EffectEditorManager.getInstance().initSdk(getActivity(), "assets:/picture_editor/quark_effect.lic");
    }

    private void handleDynamicModuleLoadSuccess(final long startTime) {
        if (mIsDynamicModuleLoadFinish) {
            return;
        }
        // The first success to arrive finds the other load still pending and returns without
        // setting the flag, leaving the second to finish the job.
        if (DynamicAssetsLoader.getInstance().isModuleInstall() && PictureEditorLib.getInstance().isLoaded()) {
            mIsDynamicModuleLoadFinish = true;
            FlutterViewRegistry.getInstance().dispatchJsEvent("onPictureEditorLibReady", "");
            // Duration runs from init to the later success; a start at 1000 and a finish at 3500
            // report "2500".
            long duration = System.currentTimeMillis() - startTime;
            HashMap<String, String> extra = new HashMap<>();
            extra.put("duration", String.valueOf(duration));
            extra.put("result", "success");
            CloudDriveStats.reportStat("picture_editor_lib_duration", null, extra);
        }
    }

    private void handleDynamicModuleLoadFailed(long startTime, String error) {
        if (mIsDynamicModuleLoadFinish) {
            return;
        }
        // The first failure ends tracking without dispatching readiness, so a later success is
        // ignored.
        mIsDynamicModuleLoadFinish = true;
        ULog.i(TAG, "load picture_editor so fail, msg:" + error);
        long duration = System.currentTimeMillis() - startTime;
        HashMap<String, String> extra = new HashMap<>();
        extra.put("duration", String.valueOf(duration));
        extra.put("result", "fail");
        CloudDriveStats.reportStat("picture_editor_lib_duration", null, extra);
    }
}
