/*
 * Runs a home-screen asset list. It pulls pages of asset items from the home asset model and
 * switches the attached list view between a login-style guide and the asset list. It also turns
 * item taps into document opens, web windows, save requests or an edit page. The constructor
 * subscribes the presenter to the asset model, the doc presenter and the global event center.
 * Queries and state switches do nothing until attachView supplies a view. initData starts the
 * first query and watches login state. Model callbacks feed back into queryAssets and the two
 * show*State methods, which set the uiState that the delayed show stats check.
 */
package com.meltabex.homepage.view.main.asset;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.bririlin.browser.R;
import com.bririlin.scank.feature.asset.handler.QueryAssetDetailApi;
import com.bririlin.scank.feature.asset.model.AssetItem;
import com.meltabex.homepage.model.asset.AssetFinder;
import com.meltabex.homepage.model.asset.AssetLoadListener;
import com.meltabex.homepage.model.asset.AssetPageHolder;
import com.meltabex.homepage.model.asset.AssetPageResult;
import com.meltabex.homepage.model.asset.AssetQueryParams;
import com.meltabex.homepage.model.asset.AssetTag;
import com.meltabex.homepage.model.asset.SKHomeAssetModel;
import com.meltabex.homepage.model.user.SKAccountModel;
import com.meltabex.homepage.stat.CollapseTipsClickTask;
import com.meltabex.homepage.stat.CollapseTipsCloseTask;
import com.meltabex.homepage.stat.FileListClickTask;
import com.meltabex.homepage.stat.FileListEmptyShowTask;
import com.meltabex.homepage.stat.FileListShowTask;
import com.meltabex.homepage.stat.FileManageClickTask;
import com.meltabex.homepage.stat.SKLifecycleStatHelper;
import com.meltabex.homepage.view.main.PageNavigator;
import com.meltabex.homepage.view.main.guide.loginstyle.LoginStyleGuide;
import com.meltabex.utils.SKFlutterUtil;
import com.alrivik.feature.account.CameraAccountManager;
import com.alrivik.feature.selsara.document.data.DocTaskStatusResult;
import com.alrivik.feature.selsara.document.mainpage.DocPresenter;
import com.alrivik.feature.selsara.document.mainpage.DocProgressListener;
import com.alrivik.feature.selsara.document.mainpage.MainPageDocPresenter;
import com.alrivik.feature.study.main.camera.CameraSettings;
import com.alrivik.feature.study.main.member.ScanMemberManager;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.feature.webwindow.injection.jssdk.helper.JSSaveFileHelper;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import guide.GuidePresenter;
import app.context2.Logger2;
import app.prefs2.SharedPrefs;
import solronor.RecoverDataHolder;
import app.trace3.CameraRecoveryTrace;
import app.bridge2.BridgeConstants;
import app.bridge2.BridgeRegistry;
import app.bridge2.EventBridge;
import app.util5.Md5Utils;
import source.AssetSourceInfo;
import codec.UrlCodec;
import assetsave.AssetSaveRequest;
import account.ids.ToolbarMenuIds;
import org.json.JSONException;
import org.json.JSONObject;
import app.fileio2.FileUtils2;
import office.OfficeEnableChecker;
import account3.LoginStyleProvider;
import account3.LoginStyleSupplier;
import guide.LoginStateInfo;
import com.meltabex.homepage.view.main.guide.loginstyle.GuideLoginState;
import message.EventDispatcher;
import event.EventDispatcher2;
import message.MessageIds;
import event.NotificationIds;
import event.EventCenter;
import event.EventListener2;
import app.coroutine.MapConsumer;
import account.AccountModelBase;

public class SKAssetListPresenter
        implements AssetListPage, AssetLoadListener, DefaultLifecycleObserver, EventListener2, DocProgressListener {

    /**
     * Starts as IDEAL and changes only through showAssetState or showGuideState. reportAssetShow
     * and reportGuideShow read it when their deferred task runs, so a show stat fires only if the
     * state still matches at that moment.
     */
    private UIState uiState = UIState.IDEAL;

    /**
     * Static, so it is shared by every presenter in the process. Only the first detail opening
     * through showItemDetail or showItemDetailDelayed gets the longer render wait; every later one
     * gets 250 ms.
     */
    private static boolean firstAnimation = true;

    /**
     * Declared as AssetTag but cast to SKHomeAssetModel at every use, so the object passed in must
     * be that class.
     */
    private final AssetTag assetModel;
    private final AccountModelBase accountSource;
    /**
     * Cast to MainPageDocPresenter in the constructor and in refreshDocPage, so it must be that
     * class.
     */
    private final DocPresenter docMainPageHost;
    private final AssetListListener statContext;
    private final GuidePresenter<?> guideView;
    private final LoginStyleSupplier guideDataSource;
    private final AssetListObserver listAdapterHook;
    private final SKLifecycleStatHelper statHelper;

    private PageNavigator homeView;
    /**
     * Null until attachView. Instance methods check it before touching the view. The static
     * helpers updateAssetList and handleAssetResult assume it is already set.
     */
    @Nullable
    private AssetListViewContract listView;
    /**
     * Set together with listView in attachView. The show*State methods read its lifecycle after
     * their listView null check, so both are present at that point.
     */
    private LifecycleOwner lifecycleOwner;

    /**
     * Key of the last edit page opened by openEditPage, a random UUID plus "_" plus the module
     * key. While it is empty, onEvent ignores edit-page queries.
     */
    private String uniqueId;

    /**
     * IDEAL is only the initial value; no shown code sets it back.
     */
    public enum UIState {
        IDEAL,
        GUIDE,
        ASSET
    }

    /**
     * assetConfig may be null and is handed straight to the model. The presenter registers itself
     * with the doc presenter, the asset model and EventCenter here, so it receives their callbacks
     * from construction on, even before a view is attached.
     */
    public SKAssetListPresenter(AssetListListener statContext, AssetTag assetModel, Context context, AccountModelBase accountSource, DocPresenter docMainPageHost, @Nullable AssetDataSource assetConfig) {
        this.statContext = statContext;
        statHelper = new SKLifecycleStatHelper();
        this.assetModel = assetModel;
        ((SKHomeAssetModel) this.assetModel).setAssetConfig(assetConfig);
        this.accountSource = accountSource;
        this.guideDataSource = new LoginStyleProvider(accountSource);
        this.listAdapterHook = new AssetImageLoader();
        this.guideView = new LoginStyleGuide(context, statContext, accountSource);
        this.docMainPageHost = docMainPageHost;
        ((MainPageDocPresenter) this.docMainPageHost).addListener(this);
        ((SKHomeAssetModel) this.assetModel).addListener(this);
        EventCenter.getInstance().register(this);
    }

    /**
     * Returns false without querying while no view is attached. Otherwise it returns the model's
     * startRefresh result, with a callback that holds this presenter.
     */
    private boolean queryAssets(AssetQueryParams queryParams) {
        if (listView == null) {
            return false;
        }
        AssetRefreshCallback callback = new AssetRefreshCallback(this);
        return ((SKHomeAssetModel) assetModel).startRefresh(queryParams, callback);
    }

    /**
     * Turns on pull-to-refresh and ties load-more to the model's hasMore before handing the
     * current list to the view. In incognito mode the view shows its empty view and no show stat
     * is scheduled.
     */
    private void showAssetState() {
        AssetListViewContract listView = this.listView;
        if (listView == null) {
            return;
        }
        this.uiState = UIState.ASSET;
        ((SKAssetListView) listView).setPullToRefreshEnabled(true);
        ((SKAssetListView) this.listView).setLoadMoreEnabled(((SKHomeAssetModel) this.assetModel).hasMore());
        List<AssetItemViewModel> assetList = ((SKHomeAssetModel) this.assetModel).getAssetList();
        // Only the head item is offered to the add-animation check. A null or empty list skips the
        // check but is still passed to setAssetList.
        if (assetList != null && !assetList.isEmpty()) {
            AssetItemViewModel firstItem = assetList.get(0);
            ((SKHomeAssetModel) this.assetModel).shouldShowAddAnimation(firstItem);
        }
        ((SKAssetListView) this.listView).setAssetList(assetList, ((SKHomeAssetModel) this.assetModel).canShowQuarkAsset());
        if (!CameraSettings.isIncognitoMode()) {
            ((SKAssetListView) this.listView).showDataTitleView();
            // The stat is deferred until the lifecycle reaches resumed, keyed "show_asset_data".
            // reportAssetShow then re-checks uiState, so a switch to the guide before resume drops
            // the report.
            this.statHelper.observeUntilResumed("show_asset_data", this.lifecycleOwner.getLifecycle(), () -> reportAssetShow(SKAssetListPresenter.this));
        } else {
            ((SKAssetListView) this.listView).showEmptyView();
        }
    }

    /**
     * Disables both load-more and pull-to-refresh, since the guide has no list to page, and fills
     * the guide with login-style data built from the account source.
     */
    private void showGuideState() {
        final AssetListViewContract listView = this.listView;
        if (listView == null) {
            return;
        }
        this.uiState = UIState.GUIDE;
        ((SKAssetListView) listView).setLoadMoreEnabled(false);
        ((SKAssetListView) listView).setPullToRefreshEnabled(false);
        ((LoginStyleGuide) this.guideView).setData((LoginStateInfo<GuideLoginState>) this.guideDataSource.buildLoginStyle());
        if (!CameraSettings.isIncognitoMode()) {
            ((SKAssetListView) this.listView).showHeaderContent();
            // Same deferral as the asset state, keyed "show_guide_data"; it reports only if
            // uiState is still GUIDE at that time.
            this.statHelper.observeUntilResumed("show_guide_data", this.lifecycleOwner.getLifecycle(), () -> reportGuideShow(SKAssetListPresenter.this));
        } else {
            ((SKAssetListView) this.listView).showEmptyView();
        }
    }

    /**
     * Code 0 appends the page's assets and ties load-more to hasMore. Any other code leaves the
     * list as it is and re-enables load-more so another page request stays possible. The view must
     * already be attached.
     */
    public static void updateAssetList(SKAssetListPresenter presenter, AssetPageResult pageResult) {
        if (pageResult.getCode() == 0) {
            ((SKAssetListView) presenter.listView).setLoadMoreEnabled(((SKHomeAssetModel) presenter.assetModel).hasMore());
            ((SKAssetListView) presenter.listView).appendItems(pageResult.getAssets());
        } else {
            ((SKAssetListView) presenter.listView).setLoadMoreEnabled(true);
        }
    }

    /**
     * Posts the file-list show stat only when uiState is still ASSET at call time.
     */
    public static void reportAssetShow(SKAssetListPresenter presenter) {
        if (presenter.uiState == UIState.ASSET) {
            ThreadManager.post(2, new FileListShowTask(presenter.statContext));
        }
    }

    /**
     * Runs the empty-list show stat only when uiState is still GUIDE at call time.
     */
    public static void reportGuideShow(SKAssetListPresenter presenter) {
        if (presenter.uiState == UIState.GUIDE) {
            ThreadManager.execute(new FileListEmptyShowTask(presenter.statContext));
        }
    }

    /**
     * Refreshes the view, then picks a state. For example, an empty page with a null current
     * source shows the guide, while an empty page with a non-null source still shows the asset
     * list.
     */
    public static void handleAssetResult(SKAssetListPresenter presenter, AssetPageResult pageResult) {
        ((SKAssetListView) presenter.listView).refresh();
        AssetSourceInfo currentSource = ((SKHomeAssetModel) presenter.assetModel).getCurrentSource();
        // && binds tighter than ||, so this reads as (assets non-null and non-empty) or (source
        // non-null).
        if (pageResult.getAssets() != null && !pageResult.getAssets().isEmpty() || currentSource != null) {
            presenter.showAssetState();
        } else {
            presenter.showGuideState();
        }
    }

    /**
     * Any state other than UNLOGGED triggers a loading, forced, list-resetting reload. Only
     * UNLOGGED shows the guide directly, without querying.
     */
    public static void onLoginStateChanged(SKAssetListPresenter presenter, CameraAccountManager.LoginState state) {
        if (state != CameraAccountManager.LoginState.UNLOGGED) {
            AssetQueryParams queryParams = new AssetQueryParams();
            queryParams.setLoading(true);
            queryParams.setForceRefresh(true);
            queryParams.setResetList(true);
            presenter.queryAssets(queryParams);
        } else {
            presenter.showGuideState();
        }
    }

    /**
     * Only the loading flag is set; every other query field keeps its default. Returns false when
     * no view is attached. onEvent also calls this for toolbar menu id 16.
     */
    public boolean queryAllAssets() {
        AssetQueryParams queryParams = new AssetQueryParams();
        queryParams.setLoading(true);
        return queryAssets(queryParams);
    }

    /**
     * The navigator also becomes the guide's listener, so actions taken from the guide reach it.
     */
    public void setHomeView(PageNavigator navigator) {
        this.homeView = navigator;
        ((LoginStyleGuide) this.guideView).setListener(navigator);
    }

    /**
     * Returns the model's add-animation decision for this item without changing the view.
     */
    public boolean setCurrentItem(AssetItemViewModel item) {
        return ((SKHomeAssetModel) this.assetModel).shouldShowAddAnimation(item);
    }

    @Override
    public void onTasksUpdated(List<DocTaskStatusResult.Data> list) {
    }

    /**
     * Ignored while detached. Otherwise the loaded items go straight to the view's updateItems.
     */
    @Override
    public void onLoaded(List<AssetItemViewModel> items) {
        if (this.listView == null) {
            return;
        }
        ((SKAssetListView) this.listView).updateItems(items);
    }

    @Override
    public void onProgressChanged(boolean isActive, int startPos, int endPos, boolean needListRefresh) {
        if (this.listView != null) {
            ((SKAssetListView) this.listView).updateRange(startPos, endPos);
        }
        if (needListRefresh) {
            AssetQueryParams queryParams = new AssetQueryParams();
            queryParams.setLoading(true);
            queryParams.setFromCache(false);
            queryAssets(queryParams);
        }
    }

    @Override
    public void onStart(AssetQueryParams refreshParams) {
        AssetQueryParams queryParams = new AssetQueryParams();
        queryParams.setLoading(true);
        queryParams.setPageSize(refreshParams.getPageSize());
        queryParams.setFromCache(refreshParams.isFromCache());
        queryParams.setHasMore(refreshParams.isHasMore());
        queryAssets(queryParams);
    }

    @Override
    public void onError() {
        if (listView == null) {
            return;
        }
        AssetSourceInfo currentSource = ((SKHomeAssetModel) this.assetModel).getCurrentSource();
        ((SKAssetListView) this.listView).setAssetData(currentSource);
        if (currentSource == null && (((SKHomeAssetModel) this.assetModel).getAssetList() == null || ((SKHomeAssetModel) this.assetModel).getAssetList().isEmpty())) {
            showGuideState();
        } else {
            showAssetState();
        }
    }

    @Override
    public void addCallback(RecoverDataHolder.RecoverSessionData data) {
        ((SKHomeAssetModel) assetModel).release();
        String sessionId = "";
        if (data != null && data.getSession() != null) {
            sessionId = data.getSession().sessionId;
        }
        ThreadManager.post(2, new CollapseTipsCloseTask(statContext, sessionId));
        if (data != null) {
            int imgCount = 0;
            if (data.getImageList() != null) {
                imgCount = data.getImageList().size();
            }
            String date = "";
            if (data.getSession() != null) {
                sessionId = data.getSession().sessionId;
                date = SKAssetItemView.formatTime(data.getSession().createTime);
            }
            CameraRecoveryTrace.reportRecoveryClose(sessionId, imgCount, date);
        }
    }

    @Override
    public void onEvent(int eventId, Object params) {
        if (eventId == NotificationIds.NOTIFY_EDIT_PAGE_QUERY) {
            if (TextUtils.isEmpty(this.uniqueId)) {
                return;
            }
            EventDispatcher2.getInstance().dispatch(NotificationIds.NOTIFY_EDIT_PAGE_ID, this.uniqueId);
        } else if (eventId == ToolbarMenuIds.menuId16) {
            queryAllAssets();
        }
    }

    /**
     * These lifecycle overrides only forward to the interface defaults, and onStop does nothing.
     * Observer registration happens in attachView.
     */
    @Override
    public void onCreate(LifecycleOwner lifecycleOwner) {
        DefaultLifecycleObserver.super.onCreate(lifecycleOwner);
    }

    @Override
    public void onDestroy(LifecycleOwner lifecycleOwner) {
        DefaultLifecycleObserver.super.onDestroy(lifecycleOwner);
    }

    @Override
    public void onPause(LifecycleOwner lifecycleOwner) {
        DefaultLifecycleObserver.super.onPause(lifecycleOwner);
    }

    @Override
    public void onResume(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onResume(owner);
    }

    @Override
    public void onStart(LifecycleOwner lifecycleOwner) {
        DefaultLifecycleObserver.super.onStart(lifecycleOwner);
    }

    @Override
    public void onStop(@NonNull LifecycleOwner owner) {

    }

    /**
     * Wires the guide in as content provider and the image loader as list listener, binds the view
     * to the lifecycle and registers this presenter as its observer. Must run before queries or
     * state changes can reach the view.
     */
    public void attachView(LifecycleOwner lifecycleOwner, AssetListViewContract view) {
        this.lifecycleOwner = lifecycleOwner;
        this.listView = view;
        ((SKAssetListView) this.listView).setContentProvider(this.guideView);
        ((SKAssetListView) this.listView).setListener(this.listAdapterHook);
        ((SKAssetListView) this.listView).bindLifecycle(lifecycleOwner.getLifecycle());
        lifecycleOwner.getLifecycle().addObserver(this);
    }

    /**
     * Starts the initial query with a callback holding this presenter. observeForever is not tied
     * to any lifecycle, so the login observer stays registered after the view's lifecycle ends,
     * and each call adds one more observer.
     */
    public void initData() {
        AssetListCallback callback = new AssetListCallback(this);
        ((SKHomeAssetModel) assetModel).startInitQuery(true, callback);
        ((SKAccountModel) accountSource).getLoginStateLiveData().observeForever(state -> onLoginStateChanged(this, state));
    }

    /**
     * Despite its name, this asks the model for the next page through loadMore. It returns false
     * without a view; otherwise it returns loadMore's result.
     */
    public boolean refreshAssets() {
        if (this.listView == null) {
            return false;
        }
        AssetResultCallback callback = new AssetResultCallback(this);
        return ((SKHomeAssetModel) assetModel).loadMore(callback);
    }

    @Override
    public void removeCallback(RecoverDataHolder.RecoverSessionData data) {
        TaskResultCallback pageResult = new TaskResultCallback(data);
        ((SKHomeAssetModel) assetModel).requestSourceInfo(pageResult);
        String sessionId = "";
        if (data != null && data.getSession() != null) {
            sessionId = data.getSession().sessionId;
        }
        ThreadManager.post(2, new CollapseTipsClickTask(statContext, sessionId));
        if (data != null) {
            int imgCount = 0;
            if (data.getImageList() != null) {
                imgCount = data.getImageList().size();
            }
            String date = "";
            if (data.getSession() != null) {
                date = SKAssetItemView.formatTime(data.getSession().createTime);
            }
            CameraRecoveryTrace.reportRecoveryClick(sessionId, imgCount, date);
        }
    }

    /**
     * Taps are ignored in full-screen mode. Three guards then each show a toast and stop: status 1
     * with no sub-files or no local fid, risk type 2, and export status 1. Items that pass go
     * either to the office branch or to a save request.
     */
    public void onItemClick(boolean fullScreenMode, AssetItemViewModel viewModel) {
        if (fullScreenMode) {
            return;
        }
        if (viewModel.getItem().getNnStatus() == 1
                && (viewModel.getItem().getNnSubFileCnt() == 0 || TextUtils.isEmpty(viewModel.getItem().getLocalFid()))) {
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.SKAssetListPresenter_daca4a60), Toast.LENGTH_LONG);
            return;
        }
        if (viewModel.getItem().getNnRiskType() == 2) {
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.SKAssetListPresenter_be00e377), Toast.LENGTH_LONG);
            return;
        }
        if (viewModel.getItem().getNnExportStatus() == 1) {
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.SKAssetListPresenter_abe0c944), Toast.LENGTH_LONG);
            return;
        }

        AssetItem item = viewModel.getItem();
        // Taken for office PPT items and for office items whose picture asset fid is empty or "0".
        // For example, an office Word item with picture fid "0" opens here, while one with a real
        // picture fid falls through to the save request with fileMode 2.
        if (item.isOfficeItem() && (item.isOfficePpt() || TextUtils.isEmpty(item.getPicAssetsFid()) || "0".equals(item.getPicAssetsFid()))) {
            List<String> docUrlList = item.getDocUrl();
            if (docUrlList != null && !docUrlList.isEmpty()) {
                String s = docUrlList.get(0);
                if (s != null && !s.isEmpty()) {
                    if (item.isOfficePdf()) {
                        try {
                            // The key is the MD5 of the URL with its query string cut off, so the
                            // same document reached with different query strings maps to the same
                            // stored path.
                            final String md5 = Md5Utils.stringMd5Hex(s.split("\\?")[0]);
                            String path = SharedPrefs.getString2("flutter.sp_doc_path_" + md5, "");
                            long size = FileUtils2.getFileSize(path);
                            // A positive file size means an earlier download is still on disk, and
                            // it is opened directly. Otherwise the file is downloaded to temp
                            // storage, and the MD5 key goes to the callback.
                            if (size > 0) {
                                OfficeEnableChecker.openDocument(path, "home_asset", item.getFid());
                            } else {
                                EventDispatcher2.getInstance().dispatch(ToolbarMenuIds.menuId09);
                                JSONObject params = new JSONObject();
                                try {
                                    params.put("url", s);
                                    params.put("type", "file");
                                    params.put("saveName", item.getFileName());
                                    params.put("addUUSCookie", true);
                                    params.put("rename", 1);
                                    params.put("saveToTemp", true);
                                    params.put("keepDownloadedFile", true);
                                } catch (JSONException e) {
                                }
                                JSSaveFileHelper.downloadFile(params, 0, "", new SaveFileResultCallback(this, "home_asset", item, md5));
                            }
                        } catch (Exception e) {
                            ToastManager.getInstance().showToast("", Toast.LENGTH_SHORT);
                            EventDispatcher2.getInstance().dispatch(ToolbarMenuIds.menuId10);
                        }
                    } else {
                        // Non-PDF documents open in a web window. The channel is the encoded URL
                        // followed by encoded file name, type and id, the entry tag and the file
                        // size.
                        String fileType = UrlCodec.encode(item.getFileType() + "");
                        String fileId = UrlCodec.encode(item.getFid());
                        String fileName = UrlCodec.encode(item.getFileName());
                        String windowUrl = s;
                        windowUrl = UrlCodec.encode(windowUrl) + "&fileName=" + fileName + "&fileType=" + fileType + fileId + "&entry=asset" + "&size=" + item.getNnFileSize();

                        WebWindowParams params = new WebWindowParams();
                        params.channel = windowUrl;
                        EventDispatcher.getInstance().dispatch(MessageIds.OPEN_WEB_WINDOW, 0, 0, params);
                    }

                }
            }
            // The view-time update is sent for every office-branch tap, even when the document URL
            // list is empty. Its response is ignored, and the return skips the save request.
            HashMap<String, Object> params = new HashMap<>();
            params.put("", viewModel.getItem().getFid());
            QueryAssetDetailApi.updateAssetViewTime(params, new MapConsumer() {
                @Override
                public void accept(@NonNull Map<String, ?> stringMap) {
                    // ignore
                }
            });
            return;
        }

        // Joins the tags with "^", so ["a","b","c"] becomes "a^b^c". It stays null when there are
        // no tags.
        StringBuilder sb = null;
        if (viewModel.getItem().getTags() != null && !viewModel.getItem().getTags().isEmpty()) {
            sb = new StringBuilder();
            for (int i = 0; i < viewModel.getItem().getTags().size(); i++) {
                String tag = viewModel.getItem().getTags().get(i);
                sb.append(tag);
                if (i != viewModel.getItem().getTags().size() - 1) {
                    sb.append("^");
                }
            }
        }

        String convertType = null;
        String exportUrl = null;

        // Export type and URL are passed on only when export data exists and the export status is
        // not 2; otherwise both stay null.
        if (viewModel.getItem().getExportAssets() != null && viewModel.getItem().getNnExportStatus() != 2) {
            convertType = viewModel.getItem().getExportAssets().getConvertType();
            exportUrl = viewModel.getItem().getExportAssets().getExportUrl();
        }

        String memberStatus = null;
        // memberStatus stays null when there is no member info or no user in it.
        if (ScanMemberManager.getInstance().getMemberInfo() != null && ScanMemberManager.getInstance().getMemberInfo().user != null) {
            memberStatus = ScanMemberManager.getInstance().getMemberInfo().user.memberStatus;
        }
        String fid = viewModel.getItem().getFid();
        String localFid = viewModel.getItem().getLocalFid();
        int fileMode = 0;
        // Every office item that reaches this point has a real picture fid and is not a PPT,
        // because the branch above returned for the rest. Such items switch to the picture fid,
        // use mode 1, 2 or 3 for PDF, Word or Excel, and drop the local fid. Non-office items keep
        // both ids with mode 0.
        if (item.isOfficeItem() && !TextUtils.isEmpty(item.getPicAssetsFid()) && !"0".equals(item.getPicAssetsFid())) {
            fid = item.getPicAssetsFid();
            if (item.isOfficePdf()) {
                fileMode = 1;
            } else if (item.isOfficeWord()) {
                fileMode = 2;
            } else if (item.isOfficeExcel()) {
                fileMode = 3;
            }
            localFid = null;
        }

        // Entry is fixed to "main" and status to "0"; the member level comes from the member
        // manager at tap time.
        AssetSaveRequest.AssetSaveRequestBuilder builder = new AssetSaveRequest.AssetSaveRequestBuilder();
        builder.fid(fid);
        builder.parentId(viewModel.getItem().getParentId());
        builder.fileName(viewModel.getItem().getFileName());
        builder.entry("main");
        builder.source(viewModel.getItem().getSource());
        builder.sources(viewModel.getItem().getSources());
        builder.tags(sb != null ? sb.toString() : null);
        builder.status("0");
        builder.subFileCount(viewModel.getItem().getNnSubFileCnt());
        builder.localFid(localFid);
        builder.fileMode(fileMode);
        builder.tabSource(viewModel.getItem().getTabSource());
        builder.uploadState(viewModel.getItem().getUploadState());
        builder.commonIndex(viewModel.getItem().getCommonIndex());
        builder.ext(viewModel.getItem().getExt());
        builder.exportUrl(exportUrl);
        builder.convertType(convertType);
        builder.memberStatus(memberStatus);
        builder.memberLevel(String.valueOf(ScanMemberManager.getInstance().getMemberLevel()));

        AssetSaveRequest.submit(builder);
        // The click stat is posted only after the save request has been submitted.
        ThreadManager.post(2, new FileListClickTask(this.statContext, viewModel));
    }

    /**
     * Both entries of the array are the same value, so the edit page's minimum and maximum render
     * wait are equal: 350 ms on the first opening, then 250 ms.
     */
    public void showItemDetail(AssetItemViewModel clickedItem) {
        long duration = firstAnimation ? 350L : 250L;
        firstAnimation = false;
        openEditPage(clickedItem, new long[]{duration, duration});
    }

    /**
     * Same as showItemDetail, but with 300 ms on the first opening. Both methods consume the
     * shared static flag, so whichever runs first gets the longer wait.
     */
    public void showItemDetailDelayed(AssetItemViewModel clickedItem) {
        long duration = firstAnimation ? 300L : 250L;
        firstAnimation = false;
        openEditPage(clickedItem, new long[]{duration, duration});
    }

    /**
     * Does nothing when no doc presenter was given.
     */
    public void refreshDocPage() {
        DocPresenter docPresenter = this.docMainPageHost;
        if (docPresenter != null) {
            ((MainPageDocPresenter) docPresenter).showInProgressList();
        }
    }

    /**
     * Only records the item as the model's recently added asset; nothing is removed from the view
     * here.
     */
    public void deleteItem(AssetItemViewModel viewModel) {
        ((SKHomeAssetModel) this.assetModel).setRecentAddedAsset(viewModel);
    }

    /**
     * Builds the list the edit page may page through, locates the tapped item in it, hands the
     * list over through AssetPageHolder and the bridge, and then dispatches OPEN_EDIT_PAGE with a
     * URL carrying the page arguments.
     */
    public void openEditPage(AssetItemViewModel clickedItem, long[] transitionRenderTime) {
        int tmp = BridgeConstants.DEFAULT_STATE;
        SKHomeAssetModel homeAssetModel = (SKHomeAssetModel) this.assetModel;
        List<AssetItemViewModel> assetList = homeAssetModel.getAssetList();
        // A null list returns silently, without any toast.
        if (assetList == null) {
            return;
        }
        if (clickedItem.getItem().getNnRiskType() != 0) {
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.SKAssetListPresenter_ef97e7ab), Toast.LENGTH_LONG);
            return;
        }
        // Keeps items with risk type 0, upload state "0" or "1", and a non-empty fid. For example,
        // an item with state "2" is excluded even when it has a fid.
        List<AssetItemViewModel> filteredList = new ArrayList<>();
        for (AssetItemViewModel item : assetList) {
            if (item.getItem().getNnRiskType() != 0) {
                continue;
            }
            boolean uploadable = false;
            String uploadState = item.getItem().getUploadState();
            boolean success = "0".equals(uploadState) || "1".equals(uploadState);
            if (success && !TextUtils.isEmpty(item.getItem().getFid())) {
                uploadable = true;
            }
            if (uploadable) {
                filteredList.add(item);
            }
        }

        // The tapped item is looked up by fid and local fid in the filtered list. If it was
        // filtered out, for example for an empty fid, the index stays -1 and the fallback toast is
        // shown.
        final AssetItemViewModel assetItemViewModel = AssetFinder.findAsset(clickedItem.getItem().getFid(), clickedItem.getItem().getLocalFid(), filteredList);

        int index = -1;
        if (assetItemViewModel != null) {
            index = filteredList.indexOf(assetItemViewModel);
        }
        if (!filteredList.isEmpty() && index != -1) {
            ArrayList<AssetItem> items = new ArrayList<>(filteredList.size());
            for (AssetItemViewModel item : filteredList) {
                items.add(item.getItem());
            }

            // The transparency and render-wait keys are added only when render times are given.
            // The list offset is converted from px to dp so the edit page can line up with the
            // list.
            JSONObject args = new JSONObject();
            JSONObject window_mode = new JSONObject();
            try {
                window_mode.put("anim_mode", "noanim");
                window_mode.put("push_animated", "0");
                if (transitionRenderTime != null) {
                    window_mode.put("transparent", true);
                    window_mode.put("wait_render_min", transitionRenderTime[0]);
                    window_mode.put("wait_render_max", transitionRenderTime[1]);
                }
                args.put("window_mode", window_mode);
                args.put("sortType", "at_desc");
                args.put("onlySearchCategory", true);
                if (this.listView != null) {
                    int offset = ((SKAssetListView) this.listView).getFirstVisibleOffset();
                    args.put("listViewOffset", ResourceUtil.pxToDp(offset));
                }
            } catch (Exception e) {
                Logger2.error("", e);
            }
            JSONObject view_mode = new JSONObject();
            try {
                view_mode.put("immerse", "true");
                args.put("flutter_view_mode", view_mode);
                args.put("tabSource", "recently");

            } catch (Exception e) {
                Logger2.error("", e);
            }
            String url = "https://www.scanhome.example/?qk_tech=flutter&qk_biz=camera_assets&qk_module=edit_page";
            String moduleKey = SKFlutterUtil.buildModuleKey(url);
            // A fresh UUID per opening makes the key unique even for the same module.
            String uniqueKey = UUID.randomUUID().toString() + "_" + moduleKey;
            try {
                // The JSON arguments are encoded into qk_params, and unique_id is appended only if
                // the URL lacks one. If adding the parameter fails, the URL becomes empty, yet the
                // page open is still dispatched.
                url = URLUtil.addQueryParam(url, "qk_params", UrlCodec.encode(args.toString()), true);
                if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(uniqueKey)) {
                    try {
                        Uri uri = Uri.parse(url);
                        if (uri.getQueryParameter("unique_id") == null) {
                            uri = uri.buildUpon().appendQueryParameter("unique_id", uniqueKey).build();
                            url = uri.toString();
                        } else {
                            url = uri.toString();
                        }
                    } catch (Exception ignore) {
                    }
                }
            } catch (Exception e) {
                Logger2.error("", e);
                url = "";
            }

            // Stored before the open is dispatched so that onEvent can answer the edit page's id
            // query.
            this.uniqueId = uniqueKey;
            // index is the tapped item's position within the filtered list, not the full list;
            // hasMore and page come from the model so the edit page can keep paging.
            AssetPageHolder.PageData pageData = new AssetPageHolder.PageData(items);
            pageData.index = index;
            pageData.hasMore = homeAssetModel.hasMore();
            pageData.count = 1;
            pageData.page = homeAssetModel.getPage();
            AssetPageHolder.getInstance().setPendingPage(pageData);
            // The holder always receives the page, but the bridge event carries the data only for
            // lists under 300 items. A 299-item list is sent; a 300-item one is available only
            // through the holder.
            if (items.size() < 300) {
                try {
                    HashMap<String, Object> data = AssetPageHolder.toMap(pageData);
                    BridgeRegistry.getBridge(EventBridge.class).dispatchEvent("event_edit_page_data", data, null);
                } catch (Exception e) {
                    Logger2.error("", e);
                }
            }
            EventDispatcher.getInstance().dispatch(MessageIds.OPEN_EDIT_PAGE, 0, 0, url);
            int temp = BridgeConstants.DEFAULT_STATE;
            ThreadManager.post(2, new FileManageClickTask(this.statContext, clickedItem));
        } else {
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.SKAssetListPresenter_64249629), Toast.LENGTH_LONG);
        }
    }

    /**
     * Package-private accessors that expose the private fields and the two state switches to other
     * code in this package.
     */
    static AssetListListener getStatContext(SKAssetListPresenter target) {
        return target.statContext;
    }

    static AssetListViewContract getListView(SKAssetListPresenter target) {
        return target.listView;
    }

    static void showAssetState(SKAssetListPresenter target) {
        target.showAssetState();
    }

    static void showGuideState(SKAssetListPresenter target) {
        target.showGuideState();
    }

}
