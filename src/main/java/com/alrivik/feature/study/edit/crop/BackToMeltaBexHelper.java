/*
 * Asks a logged-out user to log in before uploading an asset record, then opens the home page. A
 * logged-in user goes straight to uploadRecord, which queues the record once for each cacheKey,
 * opens the home URL and calls the finish callback after 500ms. When logged out, a dialog either
 * starts login and registers a LoginStateListener that resumes through continueAfterLogin, or
 * opens the tool URL and finishes without uploading. The static uploadedKeys and uploadInProgress
 * are shared by all instances, while dismissed blocks only this one.
 */
package com.alrivik.feature.study.edit.crop;

import android.widget.Toast;

import com.bririlin.browser.R;
import com.bririlin.scank.feature.asset.upload.AssetIncreaseManager;
import com.bririlin.scank.feature.asset.upload.AssetIncreaseTaskRecord;
import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.account.CameraAccountManager;
import com.alrivik.feature.study.main.export.IExportManager;
import com.alrivik.feature.study.share.ScanPdfStatHelper;
import com.alrivik.ui.prodialog.ProDialog;
import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.thread.ThreadManager;

import app.context2.AppContextHolder;
import app.asset.upload.FlutterUrlBuilder;
import login.LoginManager;
import com.alrivik.feature.study.edit.crop.LoginStateListener;
import message.EventDispatcher;
import message.MessageIds;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录扫描王的弹窗
 */
public class BackToMeltaBexHelper {
    /**
     * The cache keys already queued, shared by every instance for the life of the process; a key
     * is never removed.
     */
    private static final List<String> uploadedKeys = new ArrayList<>();
    /**
     * Set by any upload and cleared only by resetUploadInProgress. While it is set, canProceed is
     * false for every instance.
     */
    private static boolean uploadInProgress = false;
    private final String scanId;
    private final String shareSource;
    private boolean dismissed = false;
    /**
     * Set on the login choice, so the dismissal that follows that click does not count as a
     * cancel.
     */
    private boolean confirmed = false;

    public BackToMeltaBexHelper(String scanId, String shareSource) {
        this.scanId = scanId;
        this.shareSource = shareSource;
    }

    public static void markUploaded(String key) {
        uploadedKeys.add(key);
    }

    public static boolean isNotUploaded(String key) {
        // A null key always counts as not uploaded, so records with no key are never deduplicated.
        return key == null || !uploadedKeys.contains(key);
    }

    private void uploadRecord(AssetIncreaseTaskRecord record, String cacheKey, OnFinishCallback callback) {
        uploadInProgress = true;
        // A null or already queued record is skipped, but the home URL is still opened and the
        // callback still runs.
        if (record != null && isNotUploaded(cacheKey)) {
            markUploaded(cacheKey);
            AssetIncreaseManager.getInstance().addAssetUploadTask(record);
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.BackToMeltaBexHelper_0f90626c), Toast.LENGTH_SHORT);
        }
        final String urlHomeWeb = FlutterUrlBuilder.buildHomeUrl(scanId);
        EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_URL, 0, 0, urlHomeWeb);
        // The callback runs 500ms later, after the open-URL message has been sent; a null callback
        // is allowed.
        ThreadManager.postDelayed(2, new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onFinish();
                }
            }
        }, 500L);
    }

    public static void resetUploadInProgress() {
        uploadInProgress = false;
    }

    public void checkLoginAndUpload(AssetIncreaseTaskRecord assetIncreaseTaskRecord, String cacheKey, OnFinishCallback callback) {
        if (CameraAccountManager.getInstance().getLoginState() == CameraAccountManager.LoginState.UNLOGGED) {
            ProDialog3 dialog = new ProDialog3(AppContextHolder.getActivity(), false, false);
            dialog.setDialogTitle(ResourceUtil.getString(R.string.BackToMeltaBexHelper_14dac0b7));
            dialog.setDialogContent(ResourceUtil.getString(R.string.BackToScanKingHelper_4e4b446f));
            dialog.setContentStyle(3);
            dialog.setDialogType(1);
            dialog.setButtonTexts(ResourceUtil.getString(R.string.BackToMeltaBexHelper_38c4af32), ResourceUtil.getString(R.string.BackToMeltaBexHelper_3c360f10));
            dialog.show();
            // The confirm button starts login and waits for the listener; the cancel button opens
            // the tool URL and finishes after the same 500ms delay, with no upload.
            dialog.setOnClickListener((dialog1, p1, object) -> {
                if (p1 == ProDialog.BUTTON_CONFIRM_ID) {
                    ArrayList<Object> list = new ArrayList<>();
                    list.add(Boolean.FALSE);
                    AccountDefine.LoginEntry entry = AccountDefine.LoginEntry.SCAN_DEFAULT;
                    if (IExportManager.ExportSource.CERTIFICATE == null) {
                        entry = AccountDefine.LoginEntry.CERTIFICATE;
                    } else if (IExportManager.ExportSource.PAPER_SCAN == null) {
                        entry = AccountDefine.LoginEntry.PAPER_SCAN;
                    }
                    list.add(new AccountDefine(
                            AccountDefine.Style.DEFAULT,
                            AccountDefine.CallMethod.MSG,
                            entry,
                            AccountDefine.BindEntry.OTHERS)
                    );
                    list.add("2");
                    EventDispatcher.getInstance().sendMessage(MessageIds.SHOW_LOGIN, 0, 0, list);
                    ScanPdfStatHelper.showBackLoginPop(scanId, shareSource);
                    confirmed = true;
                    // This listener is added on every confirm click and never removed here. The
                    // dismissed and uploadInProgress checks keep later logins from uploading
                    // again.
                    // LoginStateListener.onLogin runs continueAfterLogin: the upload only when
                    // the dialog was not dismissed and no upload is in progress.
                    LoginManager.getInstance().addListener(new LoginStateListener(BackToMeltaBexHelper.this, assetIncreaseTaskRecord, cacheKey, callback));
                } else if (p1 == ProDialog.BUTTON_CANCEL_ID) {
                    final String urlHomeWeb = FlutterUrlBuilder.buildToolUrl(scanId, 1);
                    EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_URL, 0, 0, urlHomeWeb);
                    ThreadManager.postDelayed(2, new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onFinish();
                            }
                        }
                    }, 500L);
                }
                return false;
            });
            // A dismissal without confirm sets dismissed. canProceed then returns
            // false for this instance.
            dialog.setOnDismissListener(_dialog -> {
                // Any dismissal without the login choice, including after the cancel button, marks
                // this helper as dismissed.
                if (!confirmed) {
                    dismissed = true;
                }
            });
        } else {
            uploadRecord(assetIncreaseTaskRecord, cacheKey, callback);
        }
    }

    public boolean canProceed() {
        return !dismissed && !uploadInProgress;
    }

    /**
     * Gives the same answer as canProceed.
     */
    public boolean canBackToMeltaBex() {
        return canProceed();
    }

    // Accessors for LoginStateListener, which finishes the flow after the login page.

    /**
     * Uploads after a login unless the dialog was dismissed or another upload already ran.
     */
    static void continueAfterLogin(BackToMeltaBexHelper helper, AssetIncreaseTaskRecord record, String cacheKey,
            OnFinishCallback callback) {
        if (helper.canProceed()) {
            helper.uploadRecord(record, cacheKey, callback);
        }
    }

    /**
     * The entry is the second constructor argument (the page that offers the way back).
     */
    static String getEntry(BackToMeltaBexHelper helper) {
        return helper.shareSource;
    }

    /**
     * Returns the first constructor argument, scanId.
     */
    static String getSource(BackToMeltaBexHelper helper) {
        return helper.scanId;
    }

    /**
     * A cancelled login stops later uploads of this helper, as a dismissed dialog does.
     */
    static void setLoginCancelled(BackToMeltaBexHelper helper, boolean cancelled) {
        // Passing false clears the dismissed flag too, so this helper can upload again after a
        // later login.
        helper.dismissed = cancelled;
    }

    public interface OnFinishCallback {
        void onFinish();
    }
}
