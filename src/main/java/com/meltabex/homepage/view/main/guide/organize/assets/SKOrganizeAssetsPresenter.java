/*
 * Decides when to show the home page's similar-assets merge guide, and carries out the merge the
 * user confirms. Three flags are set by separate sources: the recover-session fetch in the
 * constructor, EventCenter events, and a page-1 asset query on the first resume after a pause.
 * Each source then calls tryShowMergeGuide. That method goes on only if the CMS switch is on, all
 * three flags are true and the user is logged in. It then asks AssetsSimilarCheckApi for the
 * guide's data. mergeAssets finds a target folder id and hands it to mergeIntoParent, which sends
 * the merge, saves the merged asset and dismisses the guide. tryShowMergeGuide reads mainPageView
 * without a null check, so setMainPageView is expected to run before any trigger reaches it.
 */
package com.meltabex.homepage.view.main.guide.organize.assets;

import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.alibaba.fastjson.JSONObject;
import com.bririlin.browser.R;
import com.bririlin.kmp.base.utils.ValueCallback2;
import com.bririlin.scank.feature.asset.handler.AssetsSimilarCheckApi;
import com.bririlin.scank.feature.asset.handler.MergeAssetsDetailApi;
import com.bririlin.scank.feature.asset.handler.QueryFixFolderApi;
import com.bririlin.scank.feature.asset.model.AssetItem;
import com.bririlin.scank.feature.asset.model.AssetResponse;
import com.bririlin.scank.feature.asset.model.SimilarAssetsData;
import com.meltabex.homepage.SKHomeWindowContext;
import com.meltabex.homepage.model.asset.SKHomeAssetModel;
import com.meltabex.homepage.model.user.SKAccountModel;
import com.meltabex.homepage.view.main.MainPageView;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.account.CameraAccountManager;
import com.alrivik.feature.study.main.member.ScanMemberManager;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.network.Network;
import com.ucweb.common.util.network.NetworkUtil;
import com.ucweb.common.util.thread.ThreadManager;

import account.AccountModelBase;
import assetsave.AssetSaveRequest;
import app.bridge2.BridgeRegistry;
import app.bridge2.CameraBridge;
import app.coroutine.MapConsumer;
import cms.PelreTo;
import event.EventCenter;
import event.EventListener2;
import messaging.EventIds;
import app.asset.similar.OrganizeToastTask;
import solronor.RecoverDataHolder;
import app.support.ScanStatsReporter;
import app.stat4.SpmUtils;
import app.stat4.StatEvent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The three has* flags are only ever set to true. Once all are met, every later ASSETS_CHANGED
 * event runs the check again and may start a new similar-check request.
 */
public class SKOrganizeAssetsPresenter implements DefaultLifecycleObserver, EventListener2 {
    private final AccountModelBase accountModel;
    private boolean hasLoadedAssets;
    private boolean hasNoExistingAssets;
    private boolean hasRecentAssets;
    /**
     * Blocks overlapping similar-check requests. It is set just before the request and cleared
     * first thing in its callback.
     */
    private boolean isRequesting;
    private MainPageView mainPageView;
    /**
     * Starts false, so the first onResume does not query. Only a resume that follows an onPause
     * re-runs the recent-assets check.
     */
    private boolean needQueryDataAfterResume = false;
    private final SKHomeWindowContext windowContext;

    public SKOrganizeAssetsPresenter(AccountModelBase accountModel, SKHomeWindowContext windowContext) {
        this.accountModel = accountModel;
        this.windowContext = windowContext;
        EventCenter.getInstance().register(this);
        // The session result decides hasNoExistingAssets. A non-empty session leaves the flag
        // false, and the guide then cannot appear.
        BridgeRegistry.getBridge(CameraBridge.class).fetchRecoverSession(recoverSessionData -> onInitialAssetsLoaded(recoverSessionData));
    }

    private void checkRecentAssets(Pair<Integer, AssetResponse> result) {
        AssetResponse assetResponse;
        if (result != null && (assetResponse = result.second) != null && assetResponse.getList() != null) {
            // Starting at 0 means an empty list yields an age of the whole current time, which is
            // never recent. Example: the newest item was created at 1,000,000 s, which is
            // 1,000,000,000 ms. At now = 1,000,600,000 ms the gap is 600,000 ms, under 1,200,000,
            // so the assets count as recent.
            long maxTime = 0;
            for (AssetItem item : result.second.getList()) {
                maxTime = Math.max(maxTime, item.getNnCreatedTime());
            }
            // created times are in seconds; only assets from the last 20 minutes count as recent
            if (System.currentTimeMillis() - (maxTime * 1000) < 1200000) {
                this.hasRecentAssets = true;
                ThreadManager.post(2, () -> {
                    tryShowMergeGuide();
                });
            }
        }
    }

    private void onInitialAssetsLoaded(RecoverDataHolder.RecoverSessionData data) {
        // A null session, a null image list or an empty image list all count as having no existing
        // assets.
        if (data == null || data.getSession() == null || data.getImageList() == null || data.getImageList().isEmpty()) {
            this.hasNoExistingAssets = true;
            ThreadManager.post(2, () -> {
                tryShowMergeGuide();
            });
        }
    }

    private void tryShowMergeGuide() {
        // The switch defaults to true when the CMS key is absent.
        if (!PelreTo.getBoolean("cms_camera_enable_similar_asset_merge", true)) {
            return;
        }
        // the guide is only requested once all three conditions have been reported
        if (this.hasRecentAssets && this.hasLoadedAssets && this.hasNoExistingAssets) {
            // The cast requires accountModel to be an SKAccountModel. Logged-out users never
            // trigger the request.
            if (((SKAccountModel) this.accountModel).getLoginState() == CameraAccountManager.LoginState.UNLOGGED) {
                return;
            }
            // The request runs only when there is no guide view or it is not VISIBLE (0), so a
            // guide already on screen is not refreshed.
            if (this.mainPageView.getOrganizeAssetsGuideView() == null || this.mainPageView.getOrganizeAssetsGuideView().getView().getVisibility() != 0) {
                if (this.isRequesting) {
                    return;
                }
                this.isRequesting = true;
                // The callback shows the guide and passes the data on even when it is null. The
                // exposure stat is sent only for non-null data whose isEnable() is true.
                AssetsSimilarCheckApi.request(new JSONObject(), similarAssetsData -> {
                    this.isRequesting = false;
                    MainPageView view = this.mainPageView;
                    if (view != null) {
                        view.showOrganizeAssetsGuide();
                        if (this.mainPageView.getOrganizeAssetsGuideView() != null) {
                            this.mainPageView.getOrganizeAssetsGuideView().setSameCategoryAssetsData(similarAssetsData);
                        }
                        if (similarAssetsData != null && similarAssetsData.isEnable()) {
                            ThreadManager.execute(() -> statGuideShow());
                        }
                    }
                });
            }
        }
    }

    private void statGuideShow() {
        // The exposure stat copies the common params before adding entry, so the shared map is not
        // modified.
        String entrySource = this.windowContext.getEntrySource();
        Map<String, String> params = new HashMap<>(ScanStatsReporter.buildCommonParams());
        params.put("entry", entrySource);
        StatAgent.onExposure(StatEvent.create("quark_scan_king", "asset_consolidation_show", SpmUtils.joinWithDots("visual", "scan_king", "asset_consolidation", "show"), "visual"), params);
    }

    @Override
    public void onEvent(int eventType, Object data) {
        // Any ASSETS_CHANGED event marks assets as recent without looking at its data.
        if (EventIds.ASSETS_CHANGED == eventType) {
            this.hasRecentAssets = true;
            tryShowMergeGuide();
        } else {
            if (EventIds.ASSETS_LOADED == eventType) {
                // Only the first ASSETS_LOADED event can trigger the check, and only if its data
                // is Boolean.TRUE. A first event with other data still sets the flag, but it
                // starts no check, and later events never do either.
                boolean old = this.hasLoadedAssets;
                this.hasLoadedAssets = true;
                if (!old && data == Boolean.TRUE) {
                    tryShowMergeGuide();
                }
            }
        }
    }

    public void setMainPageView(MainPageView guideView) {
        this.mainPageView = guideView;
    }

    /**
     * Uses the cached meeting folder id when it is non-empty. Otherwise it queries the "meeting"
     * folder, and an empty answer falls back to parent "0".
     */
    public void mergeAssets(SimilarAssetsData similarAssetsData) {
        MainPageView mainPageView = this.mainPageView;
        if (mainPageView != null) {
            mainPageView.showLoadingText(ResourceUtil.getString(R.string.SKOrganizeAssetsPresenter_c18ab228));
        }
        String parentId = QueryFixFolderApi.INSTANCE.meetingFid();
        if (!TextUtils.isEmpty(parentId)) {
            mergeIntoParent(parentId, similarAssetsData);
        } else {
            QueryFixFolderApi.INSTANCE.queryFolder("meeting", new ValueCallback2() {
                @Override
                public void onReceiveValue(Object value) {
                    String parentId2 = (String) value;
                    if (TextUtils.isEmpty(parentId2)) {
                        parentId2 = "0";
                    }
                    SKOrganizeAssetsPresenter.this.mergeIntoParent(parentId2, similarAssetsData);
                }
            });
        }
    }

    public void mergeIntoParent(final String parentId, final SimilarAssetsData similarAssetsData) {
        // The click stat goes through ThreadManager.execute and counts getSubFileCnt(), not the
        // number of fids.
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                String entrySource = SKOrganizeAssetsPresenter.this.windowContext.getEntrySource();
                int subFileCnt = similarAssetsData.getSubFileCnt();
                Map<String, String> params = new HashMap<>(ScanStatsReporter.buildCommonParams());
                params.put("entry", entrySource);
                params.put("picture_number", String.valueOf(subFileCnt));
                StatAgent.onClick(StatEvent.create("quark_scan_king", "album_sniffer_arrange_click", SpmUtils.joinWithDots("visual", "scan_king", "arrange", "click"), "visual"), params);
            }
        });
        List<String> fids = similarAssetsData.getFids();
        if (fids != null && !fids.isEmpty()) {
            // Joins the fids with commas and no trailing separator, for example ["a","b","c"]
            // becomes "a,b,c".
            StringBuilder srcFids = new StringBuilder();
            for (int i = 0; i < fids.size(); i++) {
                srcFids.append(fids.get(i));
                if (i != fids.size() - 1) {
                    srcFids.append(",");
                }
            }
            JSONObject json = new JSONObject();
            json.put("toParentId", parentId);
            json.put("srcFids", srcFids.toString());
            MergeAssetsDetailApi.request(json, new MapConsumer() {
                @Override
                public void accept(@NonNull Map<String, ?> result) {
                    // Loading is hidden before the result is inspected, so every outcome clears
                    // it.
                    if (SKOrganizeAssetsPresenter.this.mainPageView != null) {
                        SKOrganizeAssetsPresenter.this.mainPageView.hideLoading();
                    }
                    Object dataValue = result.get("data");
                    // Success means a Map under "data" holding both fid and fileName. A Map
                    // missing either returns without a toast. A non-Map value leads to the error
                    // toasts below.
                    if (dataValue instanceof Map) {
                        Map<String, String> data = (Map) dataValue;
                        String folderId = data.get("fid");
                        String fileName = data.get("fileName");
                        if (folderId != null && fileName != null) {
                            // Saves a record of the merged asset under the chosen parent, tagged
                            // with the current member level.
                            AssetSaveRequest.AssetSaveRequestBuilder builder = new AssetSaveRequest.AssetSaveRequestBuilder();
                            builder.fid(folderId);
                            builder.parentId(parentId);
                            builder.fileName(fileName);
                            builder.source("asset_organize");
                            builder.scene("assets_screen_record");
                            builder.type("2");
                            builder.level(String.valueOf(ScanMemberManager.getInstance().getMemberLevel()));
                            AssetSaveRequest.save(builder);
                            // The organize toast is posted with a 1000 ms delay after the save is
                            // issued.
                            ThreadManager.postDelayed(2, new OrganizeToastTask(), 1000L);
                            // dismiss(false) hides the guide at once, without the collapse
                            // animation. It assumes the guide view is an
                            // SKOrganizeAssetsGuideView.
                            if (SKOrganizeAssetsPresenter.this.mainPageView != null && SKOrganizeAssetsPresenter.this.mainPageView.getOrganizeAssetsGuideView() != null) {
                                ((SKOrganizeAssetsGuideView) SKOrganizeAssetsPresenter.this.mainPageView.getOrganizeAssetsGuideView()).dismiss(false);
                                return;
                            }
                            return;
                        }
                        return;
                    }
                    int networkType = Network.networkType;
                    // The toast depends on connectivity: one message when still connected, the
                    // network-error message otherwise.
                    if (NetworkUtil.isConnected()) {
                        ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.SKOrganizeAssetsPresenter_2229fae5), 0);
                    } else {
                        ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.toast_net_error), 1);
                    }
                }
            });
        } else if (this.mainPageView != null) {
            // With no fids nothing is sent, and only the loading indicator is removed.
            ThreadManager.post(2, this.mainPageView::hideLoading);
        }
    }

    @Override
    public void onCreate(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onCreate(owner);
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onDestroy(owner);
    }

    @Override
    public void onPause(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onPause(owner);
        // Marks that the app left the foreground, so the next resume checks for new assets.
        this.needQueryDataAfterResume = true;
    }

    @Override
    public void onResume(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onResume(owner);
        if (this.needQueryDataAfterResume) {
            // Queries the first page of 20 assets and checks whether the newest one is recent.
            SKHomeAssetModel.queryAssetPage(1, 20, true, result -> checkRecentAssets(result));
        }
        this.needQueryDataAfterResume = false;
    }

    @Override
    public void onStart(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStart(owner);
    }

    @Override
    public void onStop(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStop(owner);
    }
}
