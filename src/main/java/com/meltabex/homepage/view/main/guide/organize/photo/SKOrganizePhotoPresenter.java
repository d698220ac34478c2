/*
 * Takes batches of sniffed photos, shows them in the organize guide on the main page and, when
 * asked, uploads them into a folder and saves the merged result as an asset. startOrganize sends a
 * click stat and then runs a PresenterRunnable with the batch, either at once or after a login
 * succeeds. handleResult and onDataReceived choose between showing progress, showing the guide,
 * deferring the batch, or calling ensureFolderAndOrganize. That method resolves a folder id and
 * hands it to uploadAndMerge, which streams progress to the view and submits an AssetSaveRequest
 * when the upload finishes. The isResumed, pendingData and pendingFinish fields are shared by the
 * lifecycle callbacks and data arrival, so a batch that arrives while paused can still be
 * organized on the next resume.
 */
package com.meltabex.homepage.view.main.guide.organize.photo;

import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.bririlin.browser.R;
import com.bririlin.kmp.base.utils.ValueCallback2;
import com.bririlin.scank.feature.asset.handler.QueryFixFolderApi;
import com.bririlin.scank.feature.asset.upload.AssetIncreaseTaskRecord;
import com.meltabex.homepage.SKHomeWindowContext;
import com.meltabex.homepage.model.user.SKAccountModel;
import com.meltabex.homepage.view.main.MainPageView;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.account.CameraAccountManager;
import com.alrivik.feature.study.main.member.ScanMemberManager;
import com.alrivik.feature.study.main.util.FileCopyBatch;
import com.alrivik.feature.study.main.util.FileCopyDataBean;
import com.alrivik.feature.study.main.util.ScreenImageSniffer;
import com.alrivik.feature.study.main.util.SnifferAssetUploadHelper;
import com.alrivik.feature.study.shareexport.ShareExportConstants;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;

import app.study.organize.PresenterRunnable;
import app.study.organize.ShowToastRunnable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;

import app.support.ScanStatsReporter;

import message.EventDispatcher;
import message.MessageIds;

import login.LoginManager;
import login.LoginListener;

import account.AccountModelBase;

import assetsave.AssetSaveRequest;

public class SKOrganizePhotoPresenter implements DefaultLifecycleObserver {
    /**
     * startOrganize casts this to SKAccountModel, so any other subclass fails there with a
     * ClassCastException.
     */
    private final AccountModelBase accountModel;
    private final SnifferAssetUploadHelper uploadHelper = new SnifferAssetUploadHelper();
    private MainPageView view;
    /**
     * True between onResume and onPause; onDataReceived reads it to decide whether a batch is
     * acted on now or kept in pendingData.
     */
    private boolean isResumed;
    /**
     * Batch that arrived while not resumed; onResume reads it once and then clears it.
     */
    private FileCopyBatch pendingData;
    /**
     * Set by handleResult when organizing was requested while isPending() was false; cleared at
     * the start of uploadAndMerge, so one request leads to at most one upload.
     */
    private boolean pendingFinish;
    /**
     * Makes the album exposure stat fire at most once for each presenter instance.
     */
    private boolean albumStatReported;
    private final SKHomeWindowContext homeWindowContext;

    public SKOrganizePhotoPresenter(AccountModelBase accountModel, SKHomeWindowContext homeWindowContext) {
        this.accountModel = accountModel;
        this.homeWindowContext = homeWindowContext;
    }

    public void setView(MainPageView view) {
        this.view = view;
    }

    public void startOrganize(FileCopyBatch data) {
        if (data == null || data.getItems() == null) return;

        // The stat is sent on a worker thread; the guard above ensures getItems() is non-null when
        // reportShowClick reads its size.
        ThreadManager.execute(() -> reportShowClick(this, data));

        Runnable organizeRunnable = new PresenterRunnable(this, data);
        SKAccountModel skAccountModel = (SKAccountModel) accountModel;
        // When logged out, the login window is opened with the args [false, AccountDefine, "2"]
        // and a one-shot listener is registered; organizing runs only on onLogin, and a cancel
        // just unregisters, which drops the batch.
        if (skAccountModel.getLoginState() == CameraAccountManager.LoginState.UNLOGGED) {
            ArrayList<Object> msgArgs = new ArrayList<>();
            msgArgs.add(false);
            AccountDefine.LoginEntry loginEntry = new AccountDefine.LoginEntry("sk_main_page");
            AccountDefine accountDefine = new AccountDefine(
                    AccountDefine.Style.DEFAULT,
                    AccountDefine.CallMethod.MSG,
                    loginEntry,
                    AccountDefine.BindEntry.OTHERS
            );
            msgArgs.add(accountDefine);
            msgArgs.add("2");
            EventDispatcher.getInstance().sendMessage(MessageIds.SHOW_LOGIN_WINDOW, 0, 0, msgArgs);
            LoginManager.getInstance().addListener(new LoginListener() {
                @Override
                public void onLogin() {
                    // Unregistering before running keeps the listener from firing again on a later
                    // login.
                    LoginManager.getInstance().removeListener(this);
                    organizeRunnable.run();
                }

                @Override
                public void onLoginCancel() {
                    LoginManager.getInstance().removeListener(this);
                }

                @Override
                public void onLoginStateChanged() {

                }

                @Override
                public void onAccountInfoUpdated() {

                }

                @Override
                public void onLogout() {

                }
            });
        } else {
            organizeRunnable.run();
        }
    }

    @Override
    public void onCreate(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onCreate(owner);
    }

    @Override
    public void onStart(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStart(owner);
    }

    @Override
    public void onResume(@NonNull LifecycleOwner owner) {
        // Acts only on the paused-to-resumed transition; the deferred batch is organized only if
        // pendingFinish is set and isPending() is true, and it is discarded either way.
        if (!isResumed && pendingData != null && pendingData.getItems() != null) {
            if (pendingFinish && pendingData.isPending()) {
                ensureFolderAndOrganize(pendingData);
            }
            pendingData = null;
        }
        // Set after the check, so a second onResume without an onPause in between does not run the
        // block again.
        isResumed = true;
    }

    @Override
    public void onPause(@NonNull LifecycleOwner owner) {
        isResumed = false;
    }

    @Override
    public void onStop(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStop(owner);
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onDestroy(owner);
    }

    /**
     * Static bridge used by the folder-query callback in ensureFolderAndOrganize.
     */
    static void organizeWithFolder(SKOrganizePhotoPresenter skOrganizePhotoPresenter, String finalFolderId, FileCopyBatch data) {
        skOrganizePhotoPresenter.uploadAndMerge(finalFolderId, data);
    }

    private void ensureFolderAndOrganize(FileCopyBatch data) {
        QueryFixFolderApi fixFolderApi = QueryFixFolderApi.INSTANCE;
        // A non-empty cached id skips the network query and goes straight to uploadAndMerge.
        String existingFolderId = fixFolderApi.meetingFid();

        if (!TextUtils.isEmpty(existingFolderId)) {
            uploadAndMerge(existingFolderId, data);
        } else {
            if (view != null) {
                int totalCount = data.getItems().size();
                // While the folder is queried, progress shows the full count as the total with 0
                // done; for example, 8 items gives updateProgress(8, 0, text).
                view.updateProgress(totalCount, 0, ResourceUtil.getString(R.string.SKOrganizePhotoPresenter_200b6aac));
            }
            fixFolderApi.queryFolder("meeting", new ValueCallback2<String>() {
                public void onReceiveValue(String valueCallback) {
                    // A null or empty reply falls back to "0", so the upload still runs with that
                    // id instead of stopping.
                    if (TextUtils.isEmpty(valueCallback)) {
                        valueCallback = "0";
                    }
                    String finalFolderId = valueCallback;
                    organizeWithFolder(SKOrganizePhotoPresenter.this, finalFolderId, data);
                }
            });
        }
    }

    private void uploadAndMerge(String folderId, FileCopyBatch data) {
        // Cleared first, so a resume or a data arrival during the upload does not start a second
        // upload for the same request.
        pendingFinish = false;
        List<FileCopyDataBean> items = data.getItems();
        Integer sniffResult = ScreenImageSniffer.SKIP_RESULT;
        ArrayList<String> paths;
        // Null items are passed on as null paths rather than as an empty list.
        if (items == null) {
            paths = null;
        } else {
            paths = new ArrayList<>();
            for (FileCopyDataBean item : items) {
                paths.add(item.getFullPath());
            }
        }

        // updateProgress takes the total first, as in ensureFolderAndOrganize, so the pair's
        // second value is passed as the total and its first as the current count.
        ValueCallback2<Pair<Integer, Integer>> progressCallback = new ValueCallback2<Pair<Integer, Integer>>() {
            @Override
            public void onReceiveValue(Pair<Integer, Integer> valueCallback) {
                // The view is read again on each callback because setView may replace it or leave
                // it null while the upload runs.
                if (getView(SKOrganizePhotoPresenter.this) != null) {
                    getView(SKOrganizePhotoPresenter.this).updateProgress(
                            valueCallback.second, valueCallback.first,
                            ResourceUtil.getString(R.string.SKOrganizePhotoPresenter_0524a6ad));
                }
            }
        };

        // Loading is hidden and the guide dismissed whatever the outcome; only a non-null record
        // leads to a save request of type "2" with source "sniff_merge" and a delayed toast.
        ValueCallback2<AssetIncreaseTaskRecord> doneCallback = new ValueCallback2<AssetIncreaseTaskRecord>() {
            @Override
            public void onReceiveValue(AssetIncreaseTaskRecord uploadedRecord) {
                if (getView(SKOrganizePhotoPresenter.this) != null) {
                    getView(SKOrganizePhotoPresenter.this).hideLoading();
                    if (getView(SKOrganizePhotoPresenter.this).getOrganizePhotoGuideView() != null) {
                        ((SKOrganizePhotoGuideView) getView(SKOrganizePhotoPresenter.this).getOrganizePhotoGuideView()).dismiss(false);
                    }
                }
                if (uploadedRecord != null) {
                    AssetSaveRequest.Builder requestBuilder = new AssetSaveRequest.Builder();
                    requestBuilder.setLocalFid(uploadedRecord.getLocalFid());
                    requestBuilder.setFolderId(folderId);
                    requestBuilder.setFileName(uploadedRecord.getFileName());
                    requestBuilder.setSource("sniff_merge");
                    requestBuilder.setProduct(uploadedRecord.getProduct());
                    requestBuilder.setType("2");
                    requestBuilder.setMemberLevel(String.valueOf(ScanMemberManager.getInstance().getMemberLevel()));
                    requestBuilder.putExtra("remove_window_group", ShareExportConstants.getShareRemoveWindowGroup());
                    AssetSaveRequest.submit(requestBuilder);

                    // The toast is posted 1000 ms later through ThreadManager with thread type 2.
                    ThreadManager.postDelayed(2,
                            new ShowToastRunnable(),
                            1000L);
                }
            }
        };

        uploadHelper.uploadAssets(folderId, paths, progressCallback, doneCallback);
    }

    private void showData(FileCopyBatch data) {
        // Does nothing without a view or with an empty batch, so the guide is never shown empty.
        if (view != null && data != null && data.getItems() != null && !data.getItems().isEmpty()) {
            view.showOrganizePhotoGuide();
            if (view.getOrganizePhotoGuideView() != null) {
                view.getOrganizePhotoGuideView().setSameCategoryPhotoData(data);
            }
            // The flag is set before the stat is queued, so repeated showData calls send only one
            // exposure.
            if (!albumStatReported) {
                albumStatReported = true;
                ThreadManager.execute(() -> reportAlbumSnifferShow(this));
            }
        }
    }

    public static void reportAlbumSnifferShow(SKOrganizePhotoPresenter presenter) {
        String entry = presenter.homeWindowContext.getEntrySource();
        // The common stat params are copied into a new map before "entry" is added, so the shared
        // map is not changed here.
        HashMap<String, String> args = new HashMap<>(ScanStatsReporter.buildCommonParams());
        args.put("entry", entry);
        StatAgent.onExposure(StatEvent.create("quark_scan_king",
                "album_sniffer_show",
                SpmUtils.joinWithDots("visual", "scan_king", "album_sniffer", "show"),
                "visual"), args);
    }

    /**
     * Sends picture_number and a finish flag taken from isPending(); for example, 5 items with
     * isPending() true gives picture_number "5" and finish "1".
     */
    public static void reportShowClick(SKOrganizePhotoPresenter presenter, FileCopyBatch data) {
        String entry = presenter.homeWindowContext.getEntrySource();
        int picture_number = data.getItems().size();
        boolean isFinish = data.isPending();
        HashMap<String, String> args = new HashMap<>(ScanStatsReporter.buildCommonParams());
        args.put("entry", entry);
        args.put("picture_number", String.valueOf(picture_number));
        args.put("finish", isFinish ? "1" : "0");
        StatAgent.onClick(StatEvent.create("quark_scan_king",
                "asset_consolidation_show_click",
                SpmUtils.joinWithDots("visual", "scan_king", "arrange", "click"),
                "visual"), args);
    }

    /**
     * If isPending() is false, the batch is not organized yet; pendingFinish is set and progress
     * shows the full count with 0 done, so a later onDataReceived or onResume can organize it.
     * Otherwise the batch is organized at once.
     */
    public static void handleResult(SKOrganizePhotoPresenter presenter, FileCopyBatch data) {
        if (!data.isPending()) {
            presenter.pendingFinish = true;
            if (presenter.view != null) {
                presenter.view.updateProgress(data.getItems().size(), 0,
                        ResourceUtil.getString(R.string.SKOrganizePhotoPresenter_45f28564));
            }
        } else {
            presenter.ensureFolderAndOrganize(data);
        }
    }

    public static void onDataReceived(SKOrganizePhotoPresenter presenter, FileCopyBatch copyBatch) {
        // Null or empty batches are ignored.
        if (copyBatch != null && copyBatch.getItems() != null && !copyBatch.getItems().isEmpty()) {
            if (presenter.isResumed) {
                // When resumed, a batch with isPending() true after an earlier request goes
                // straight to upload; otherwise the guide is shown.
                if (presenter.pendingFinish && copyBatch.isPending()) {
                    presenter.ensureFolderAndOrganize(copyBatch);
                } else {
                    presenter.showData(copyBatch);
                }
            } else {
                presenter.showData(copyBatch);
                // When not resumed, the guide is still filled, and the batch replaces any earlier
                // pendingData so that onResume can organize it.
                presenter.pendingData = copyBatch;
            }
        }
    }

    /**
     * Static accessor used by the anonymous upload callbacks.
     */
    static MainPageView getView(SKOrganizePhotoPresenter skOrganizePhotoPresenter) {
        return skOrganizePhotoPresenter.view;
    }
}
