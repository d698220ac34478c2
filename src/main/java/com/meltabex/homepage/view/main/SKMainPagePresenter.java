/*
 * Runs the home page: the constructor gathers shared and per-user models and child presenters,
 * attachView binds a MainPageView and fills the top banner, diamond grids, import entries and
 * asset list, and the listener methods turn clicks into in-app navigation, URL-opening messages or
 * stat tasks. Setup steps that must run once are guarded by bits in initFlags, so attachView and
 * onPageLoad can both be called without repeating work. Models report back through callbacks, weak
 * listener references and the pop-activity LiveData, and every push into the view reads the
 * current view field at delivery time. setPageNavigator must run before any click handler, and
 * setBackPressHandler before a pop dialog finishes preparing, since both fields are used without
 * checks.
 */
package com.meltabex.homepage.view.main;

import android.content.Context;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.bririlin.scank.feature.asset.model.QueryDetailV0;
import com.bririlin.scank.feature.asset.model.SimilarAssetsData;
import com.bririlin.scank.feature.asset.model.SourceCountBean;
import com.bririlin.scank.request.Response;
import com.meltabex.homepage.SKHomeWindowContext;
import com.meltabex.homepage.SKMainPageMemberPresenter;
import com.meltabex.homepage.model.asset.AssetPageResult;
import com.meltabex.homepage.model.asset.AssetQueryParams;
import com.meltabex.homepage.model.asset.AssetTag;
import com.meltabex.homepage.model.asset.SKHomeAssetModel;
import com.meltabex.homepage.model.diamond.BaseSKDiamondModel;
import com.meltabex.homepage.model.diamond.MainAreaDiamondModel;
import com.meltabex.homepage.model.diamond.NaviAreaDiamondModel;
import com.meltabex.homepage.model.diamond.SKHomeDiamondConfig;
import com.meltabex.homepage.model.navi.SKHomeNaviConfig;
import com.meltabex.homepage.model.navi.SKHomeNaviModel;
import com.meltabex.homepage.model.popactivity.PopActivityItem;
import com.meltabex.homepage.model.popactivity.PopActivityModel;
import com.meltabex.homepage.model.search.SearchData;
import com.meltabex.homepage.model.search.SearchItem;
import com.meltabex.homepage.model.topbanner.SKTopBannerData;
import com.meltabex.homepage.model.topbanner.SKTopBannerItem;
import com.meltabex.homepage.model.user.SKAccountModel;
import com.meltabex.homepage.stat.ActivityBannerClickRunnable;
import com.meltabex.homepage.stat.ActivityBannerShowRunnable;
import com.meltabex.homepage.stat.CollapseTipsClickTask;
import com.meltabex.homepage.stat.CollapseTipsCloseTask;
import com.meltabex.homepage.stat.ImportClickRunnable;
import com.meltabex.homepage.stat.SKLifecycleStatHelper;
import com.meltabex.homepage.stat.ToolClickRunnable;
import com.meltabex.homepage.stat.ToolStatHelper;
import com.meltabex.homepage.stat.ToolsMoreClickRunnable;
import com.meltabex.homepage.view.HomePageView;
import com.meltabex.homepage.view.HomePageModel;
import com.meltabex.homepage.view.main.asset.AssetItemViewModel;
import com.meltabex.homepage.view.main.asset.AssetListPage;
import com.meltabex.homepage.view.main.asset.SKAssetItemView;
import com.meltabex.homepage.view.main.asset.SKAssetListPresenter;
import com.meltabex.homepage.view.main.diamond.DiamondConfigCallback;
import com.meltabex.homepage.view.main.diamond.DiamondMainPresenter;
import com.meltabex.homepage.view.main.diamond.DiamondPresenter;
import com.meltabex.homepage.view.main.guide.organize.assets.SKOrganizeAssetsPresenter;
import com.meltabex.homepage.view.main.guide.organize.photo.SKOrganizePhotoPresenter;
import com.meltabex.homepage.view.main.topbanner.TopBannerLayout;
import com.meltabex.homepage.view.title.SKTitleBarB;
import com.meltabex.homepage.view.title.TitleBarListener;
import com.meltabex.utils.SKFlutterUtil;
import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.account.CameraAccountManager;
import com.alrivik.feature.selsara.document.mainpage.DocPresenter;
import com.alrivik.feature.selsara.document.mainpage.MainPageDocPresenter;
import com.alrivik.feature.pop.PopContainer;
import com.alrivik.feature.study.appComment.AppCommentHelper;
import com.alrivik.feature.study.main.member.ScanMemberManager;
import com.alrivik.feature.study.main.util.SnifferImageManager;
import com.alrivik.feature.study.main.util.FileCopyBatch;
import com.alrivik.feature.study.userop.CameraCheckInManager;
import com.alrivik.feature.study.userop.MeltaBexUserStatusHelper;
import com.alrivik.model.SettingFlags;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;

import account.AccountModelBase;
import com.meltabex.homepage.view.main.TopBannerListener;
import homepage.topbanner.TopBannerModel;
import homepage.topbanner.TopBannerSource;
import app.bridge2.BridgeConstants;
import app.bridge2.BridgeRegistry;
import app.bridge2.BrowserBridge;
import app.bridge2.FeatureFlags;
import codec.UrlCodec;
import app.importer2.ImportItem;
import importer.ImportModel;
import app.importer2.ImportModelProvider;
import logging.Logger;
import message.EventDispatcher;
import message.MessageIds;
import event.NotificationIds;
import popup.PopActivityHost;
import home.popup.PopActivityDialog;
import solronor.RecoverDataHolder.RecoverSessionData;
import app.homepage.search.SearchClickTask;
import app.homepage.search.SearchDataManager;
import app.homepage.search.SearchProvider;
import app.support.KeyValueStore;
import app.trace3.CameraRecoveryTrace;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 主页面Presenter类，负责主页面的业务逻辑处理和与View、Model的交互
 * 实现了MainPagePresenter接口，以及其他必要的Presenter接口和监听器接口
 */
public class SKMainPagePresenter implements MainPagePresenter, NaviItemClickListener, TopBannerListener, MainPageMarker,
        DiamondConfigCallback, TitleBarListener, homepage.topbanner.TopBannerListener {
    private final Context context; // 应用上下文
    private final SKHomeWindowContext windowContext;
    private final AccountModelBase userModel; // 用户账户模型
    private final SearchProvider searchModel; // 搜索数据模型
    private final MainAreaDiamondModel diamondConfigModel; // 钻石广场配置模型
    private final NaviAreaDiamondModel naviConfigModel;

    private final TopBannerSource topBannerModel;

    private final AssetTag assetModel; // 资产列表模型
    private DocPresenter docPresenter; // 文档相关的Presenter

    private final AssetListPage assetListPresenter; // 资产列表Presenter

    private final PopActivityHost popActivityModel; // 弹出活动模型
    @Nullable
    private PopActivityDialog popDialog;

    private final SKLifecycleStatHelper lifecycleStatHelper;
    private final ImportModel importModelProvider;

    /**
     * Back-press state set through setBackPressHandler; the pop dialog's prepare callback asks it
     * consumeBack() and shows the dialog only when that returns true.
     */
    private BackPressHandler stateHolder;

    /**
     * Turns a URL into an in-app page; every click handler dereferences it, so setPageNavigator
     * has to have been called before any click arrives.
     */
    private PageNavigator pageNavigator;
    @Nullable
    private MainPageView view;

    private final SKOrganizePhotoPresenter organizePhotoPresenter;

    private final SKOrganizeAssetsPresenter organizeAssetsPresenter;

    /**
     * Receives the cancel and VIP clicks unchanged; this class adds nothing around those calls.
     */
    private MainPagePresenter diffPresenter;

    /**
     * Created once in attachView, and only when the view has a main diamond area; while it is
     * null, onDiamondConfigChanged ignores new configs.
     */
    private DiamondPresenter diamondPresenter;
    /**
     * One-time setup bits: 0x2 asset list attached, 0x4 page-load pass done, 0x8 listeners
     * attached, 0x10 top banner set up, 0x20 import entries set, 0x40 main diamond bound, 0x80
     * navi diamond bound. Each bit is only ever set, never cleared, so each step runs at most once
     * per presenter.
     */
    private long initFlags;
    /**
     * Obtained in attachView; it stays null before the first attach, which is why onResume and
     * refreshPage both check it.
     */
    private CameraCheckInManager checkInManager;

    /**
     * Built in attachView when the view offers a pop layer; while it shows a view, checkRecentView
     * does nothing, so the recent-asset prompt does not stack on top of another popup.
     */
    private PopContainer popLayer;

    /**
     * Builds every collaborator up front so it can be handed to the view later; the view itself is
     * not known until attachView.
     */
    public SKMainPagePresenter(SKHomeWindowContext windowContext, Context context, LifecycleOwner lifecycleOwner, AccountModelBase userModel, DocPresenter docPresenter) {
        this.context = context;
        this.windowContext = windowContext;
        this.userModel = userModel;
        this.searchModel = SearchDataManager.getInstance();
        // The return value is not kept; the call only makes sure this singleton is obtained before
        // the page starts.
        SKHomeNaviModel.getInstance();
        this.diamondConfigModel = MainAreaDiamondModel.getInstance();
        this.naviConfigModel = NaviAreaDiamondModel.getInstance();

        this.topBannerModel = TopBannerModel.getInstance();
        this.assetModel = new SKHomeAssetModel(userModel);
        this.docPresenter = docPresenter;

        // The asset list presenter shares this presenter's docPresenter and the window context's
        // asset object, so document refreshes and asset queries act on the same instances.
        assetListPresenter = new SKAssetListPresenter(windowContext, assetModel, context, userModel, this.docPresenter, windowContext.getAsset());

        this.popActivityModel = new PopActivityModel(userModel);

        this.lifecycleStatHelper = new SKLifecycleStatHelper();
        this.importModelProvider = new ImportModelProvider();

        organizePhotoPresenter = new SKOrganizePhotoPresenter(userModel, windowContext);
        organizeAssetsPresenter = new SKOrganizeAssetsPresenter(userModel, windowContext);

        diffPresenter = new SKMainPagePreseneterDiffImpl(userModel, windowContext);

        {
            // The callback reads this.view when assets arrive rather than capturing it, so a list
            // delivered before attachView, or while the view is null, is dropped instead of going
            // to a stale view.
            SKHomeAssetModel skHomeAssetModel = (SKHomeAssetModel) this.assetModel;
            skHomeAssetModel.setAssetListCallback(assetItemViewModels -> {
                MainPageView mainPageView = SKMainPagePresenter.this.view;
                if (mainPageView != null) {
                    mainPageView.onAssetsLoaded(assetItemViewModels);
                }
            });
        }

        // The organize presenters and the member presenter follow the owner's lifecycle directly,
        // independent of when the view is attached.
        lifecycleOwner.getLifecycle().addObserver(organizePhotoPresenter);
        lifecycleOwner.getLifecycle().addObserver(organizeAssetsPresenter);
        lifecycleOwner.getLifecycle().addObserver(new SKMainPageMemberPresenter());
    }

    /**
     * Wires the asset list into the view and loads its first data at most once, guarded by bit
     * 0x2, because both attachView and onPageLoad call it. It expects a non-null view.
     */
    private void attachAssetList() {
        if ((this.initFlags & 0x2) != 0) {
            return;
        }
        this.initFlags = this.initFlags | 0x2;
        view.setAssetListPresenter(assetListPresenter);
        ((SKAssetListPresenter) assetListPresenter).attachView(view, view.getAssetListView());
        ((SKAssetListPresenter) assetListPresenter).initData();
    }

    /**
     * Starts the search-data fetch, schedules the pop-activity load and observes its results, at
     * most once per presenter because of bit 0x8.
     */
    private void attachListeners() {
        if ((this.initFlags & 0x8) != 0) {
            return;
        }
        int debugMode = BridgeConstants.DEFAULT_STATE;
        this.initFlags = this.initFlags | 0x8;
        {
            // The search data manager is given a PresenterTaskCallback for this presenter as its
            // view, so later search updates come back through that helper.
            SearchDataManager searchDataManager = (SearchDataManager) this.searchModel;
            ValueCallback<SearchData> callback = data -> SKMainPagePresenter.this.view.getTitleBar().getClass();
            searchDataManager.getSearchData(callback);
            searchDataManager.setView(new PresenterTaskCallback(this));
        }
        // The pop-activity load is posted with a 500 ms delay and then moved onto the UI thread;
        // requireNonNull throws there if the model reference is null.
        ThreadManager.postDelayed(2, () -> {
            PopActivityHost model = SKMainPagePresenter.this.popActivityModel;
            Objects.requireNonNull(model);
            ThreadManager.runOnUiThread(new PopActivityTask(model));
        }, 500L);

        ((PopActivityModel) popActivityModel).getLiveData().observe(view, item -> {
            // The LiveData is observed with the view as lifecycle owner, so updates arrive only
            // while the view is active; every emission, null included, goes to showPopActivity,
            // where null dismisses an open dialog.
            showPopActivity(SKMainPagePresenter.this, item);
        });
    }

    /**
     * Shows the pop-activity dialog unless the sign-in reward dialog is still due. With the
     * sign-in switch on, a logged-in user with uid u1 whose key "u1has_show_award_dialog" is still
     * false gives popShow true, and the method then neither shows nor dismisses anything. With the
     * switch off, popShow stays false and the item is always processed.
     */
    public static void showPopActivity(SKMainPagePresenter skMainPagePresenter, PopActivityItem popActivityModelItem) {
        // 签到奖励弹窗尚未展示过时，不展示活动弹窗
        boolean popShow = false;
        if (MeltaBexUserStatusHelper.isSignInSwitchOn()) {
            if (CameraAccountManager.getInstance().getLoginState() == CameraAccountManager.LoginState.LOGGED) {
                String uid = CameraAccountManager.getInstance().getUid();
                // The key is the uid followed directly by the suffix with no separator, so each
                // account keeps its own flag.
                popShow = !KeyValueStore.getInstance().getBoolean(uid + "has_show_award_dialog", false);
            } else {
                popShow = !KeyValueStore.getInstance().getBoolean("has_show_un_login_dialog", false);
            }
        }

        if (!popShow) {
            if (popActivityModelItem == null) {
                if (skMainPagePresenter.popDialog != null) {
                    skMainPagePresenter.popDialog.dismiss();
                }
                return;
            }

            // The dialog is created lazily on the first non-null item and reused for every later
            // item, so its listener is set only once.
            if (skMainPagePresenter.popDialog == null) {
                skMainPagePresenter.popDialog = new PopActivityDialog(skMainPagePresenter.context);
                skMainPagePresenter.popDialog.setListener(new MainPagePopActivityCallback(skMainPagePresenter));
            }
            // The dialog is shown only if the back handler agrees and the LiveData still holds
            // this exact item (reference comparison); an item replaced during preparation is
            // therefore never shown. stateHolder must already be set when this callback runs.
            skMainPagePresenter.popDialog.prepare(popActivityModelItem, b -> {
                if (skMainPagePresenter.stateHolder.consumeBack()) {
                    PopActivityModel popActivityModel = (PopActivityModel) skMainPagePresenter.popActivityModel;
                    if (popActivityModel.getLiveData().getValue() == popActivityModelItem) {
                        skMainPagePresenter.popDialog.show();
                    }
                }
            });
        }
    }
    /**
     * These static accessors give package helpers, such as the callback classes built in this
     * file, access to private fields; getPageView and getView return the same field.
     */
    static SKHomeWindowContext getWindowContext(SKMainPagePresenter skMainPagePresenter){
        return skMainPagePresenter.windowContext;
    }

    static PopActivityHost getPopActivityModel(SKMainPagePresenter skMainPagePresenter) {
        return skMainPagePresenter.popActivityModel;
    }

    static MainPageView getPageView(SKMainPagePresenter skMainPagePresenter) {
        return skMainPagePresenter.view;
    }

    static MainPageView getView(SKMainPagePresenter skMainPagePresenter) {
        return skMainPagePresenter.view;
    }

    /**
     * Shows the recent-asset prompt when the newest asset has not been viewed since it was created
     * and its notify status is 1. It does nothing while the pop layer shows a view, or when the
     * result is null or empty.
     */
    static void checkRecentView(SKMainPagePresenter skMainPagePresenter, final AssetPageResult assetPageResult) {
        if (skMainPagePresenter.popLayer != null && skMainPagePresenter.popLayer.getCurrentView() != null) {
            return;
        }
        if (assetPageResult == null || !assetPageResult.hasAssets()) {
            return;
        }
        List<AssetItemViewModel> assets = assetPageResult.getAssets();
        if (assets != null && !assets.isEmpty()) {
            AssetItemViewModel temp = null;
            // Keeps the asset with the largest NnCreatedTime; because the comparison is strict,
            // the first of several equal times wins. For created times 100, 300 and 200 the second
            // asset is picked.
            for (AssetItemViewModel viewModel : assets) {
                if (temp == null || viewModel.getItem().getNnCreatedTime() > temp.getItem().getNnCreatedTime()) {
                    temp = viewModel;
                }
            }
            if (temp != null) {
                // With NnLViewTime 50 and NnLCreateTime 50 the difference is 0, so the asset
                // counts as unviewed; a view time of 60 gives 10 and no prompt.
                if ((temp.getItem().getNnLViewTime() - temp.getItem().getNnLCreateTime()) <= 0
                        && (temp.getItem().getMainNotifyStatus() == 1)) {
                    if (skMainPagePresenter.view != null) {
                        skMainPagePresenter.view.getRecentView();
                    }
                }
            }
        }
    }

    public static void onSearchDataLoaded(SKMainPagePresenter skMainPagePresenter, SearchData data) {
        skMainPagePresenter.view.getTitleBar().getClass();
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
    }
    @Override
    public void onResume(@NonNull LifecycleOwner owner) {
        // On a refresh it tries the app-comment prompt, restarts check-in when the sign-in switch
        // is on, and reloads assets. Otherwise it only marks check-in as pending, so a later
        // refreshPage clears the mark and starts check-in again.
        if (windowContext.isNeedsRefresh()) {
            AppCommentHelper.getInstance().tryShow();

            if (checkInManager != null) {
                if (MeltaBexUserStatusHelper.isSignInSwitchOn()) {
                    checkInManager.startCheckIn(null, "main_page");
                }
            }
            AssetTag assetModel = this.assetModel;
            if (assetModel != null) {
                // Expects the view to be attached already; this call is made without a null check.
                view.getRecoveryView();
                AssetQueryParams params = new AssetQueryParams();
                // The refresh asks for a loading state and cached data first; results come back
                // through PresenterAssetCallback for this presenter.
                params.setLoading(true);
                params.setFromCache(true);
                PresenterAssetCallback presenterAssetCallback = new PresenterAssetCallback(this);
                ((SKHomeAssetModel) assetModel).startRefresh(params, presenterAssetCallback);
            }
        } else if (checkInManager != null) {
            checkInManager.markCheckingIn();
        }
        // Member info is requested on every resume, whether or not a refresh was needed, and the
        // answer goes to MemberInfoPresenterCallback.
        ScanMemberManager.getInstance().requestMemberInfoWithCallback(false, "", "home_page",
                new MemberInfoPresenterCallback(this));
    }
    @Override
    public void onWindowPop() {
    }
    @Override
    public void onCreate(LifecycleOwner owner) {
        MainPagePresenter.super.onCreate(owner);
    }
    @Override
    public void onStart(LifecycleOwner owner) {
        MainPagePresenter.super.onStart(owner);
    }
    @Override
    public void onPause(LifecycleOwner owner) {
        MainPagePresenter.super.onPause(owner);
    }
    @Override
    public void onStop(LifecycleOwner owner) {
        MainPagePresenter.super.onStop(owner);
    }

    @Override
    public boolean onWindowKeyEvent(AbsWindow absWindow, int i, KeyEvent keyEvent) {
        return false;
    }

    @Override
    public void onDiamondConfigChanged(SKHomeDiamondConfig skHomeDiamondConfig) {
        if (this.diamondPresenter != null) {
            DiamondMainPresenter diamondMainPresenter = (DiamondMainPresenter) this.diamondPresenter;
            diamondMainPresenter.setConfig(skHomeDiamondConfig);
            Lifecycle lifecycle = this.view.getLifecycle();
            this.lifecycleStatHelper.observeUntilResumed("navi_show", lifecycle, () -> {
                List<String> extractToolNames = ToolStatHelper.extractToolNames(skHomeDiamondConfig);
                ToolStatHelper.reportToolsShow(this.windowContext, extractToolNames);
            });
        }
    }

    /** The title bar's navigation entry: adds the page to the navigation. */
    @Override
    public void onNaviClick() {
        BridgeRegistry.getBrowserBridge().addNavi(null);
    }

    /** The search box's cancel button, handled as the diff presenter handles it. */
    @Override
    public void onCancelClick() {
        diffPresenter.onCancelClick();
    }

    @Override
    public void onSearchClick(SearchData data, SearchItem item) {
        if (((SKAccountModel) userModel).getLoginState() == CameraAccountManager.LoginState.UNLOGGED) {
            // 未登录时先拉起登录
            ArrayList list = new ArrayList<>();
            list.add(Boolean.FALSE);
            AccountDefine.LoginEntry entry = new AccountDefine.LoginEntry("sk_main_page");
            list.add(new AccountDefine(AccountDefine.Style.DEFAULT, AccountDefine.CallMethod.MSG, entry,
                    AccountDefine.BindEntry.OTHERS));
            list.add("2");
            EventDispatcher.getInstance().sendMessage(MessageIds.SHOW_LOGIN, 0, 0, list);
        } else {
            AssetTag assetModel = this.assetModel;
            // 带上搜索词和资产筛选项打开 Flutter 搜索页
            String url = "http://www.homepage.example?qk_tech=flutter&qk_biz=camera_assets&qk_module=camera_assets_search&qk_params=%7B%22flutter_view_mode%22%3A%7B%22immerse%22%3Atrue%7D%7D&unique_id=1690211873125_camera_assets_camera_assets_search";
            try {
                // The parameters come from the fixed address's own query, and the search word and
                // id are added to them only when an item was tapped.
                JSONObject params = SKFlutterUtil.getParams(Uri.parse("http://www.homepage.example?qk_tech=flutter&qk_biz=camera_assets&qk_module=camera_assets_search&qk_params=%7B%22flutter_view_mode%22%3A%7B%22immerse%22%3Atrue%7D%7D&unique_id=1690211873125_camera_assets_camera_assets_search"));
                if (item != null) {
                    params.put("search_word", item.text);
                    params.put("search_id", item.id);
                }
                // The keys of the source, usage and upload-source counts become three JSON arrays
                // of filter options; each list that is null is left out, and a failure inside this
                // block is only logged so the search still opens.
                Response<SourceCountBean> response = ((SKHomeAssetModel) assetModel).getSourceCountResponse();
                if (response != null && response.getData() != null) {
                    try {
                        SourceCountBean countBean = response.getData();
                        if (countBean.getSource() != null) {
                            JSONArray array = new JSONArray();
                            for (QueryDetailV0 detail : countBean.getSource()) {
                                array.put(detail.getKey());
                            }
                            params.put("sourceArray", array);
                        }
                        if (countBean.getUsage() != null) {
                            JSONArray array = new JSONArray();
                            for (QueryDetailV0 detail : countBean.getUsage()) {
                                array.put(detail.getKey());
                            }
                            params.put("usgaeArray", array);
                        }
                        if (countBean.getUploadSource() != null) {
                            JSONArray array = new JSONArray();
                            for (QueryDetailV0 detail : countBean.getUploadSource()) {
                                array.put(detail.getKey());
                            }
                            params.put("uploadMethod", array);
                        }
                    } catch (Exception e) {
                        Logger.error("", e);
                    }
                }
                // The qk_params value is replaced with the URL-encoded JSON built above, so the
                // search page receives the word, id and filter arrays in that one parameter.
                url = URLUtil.removeParam("http://www.homepage.example?qk_tech=flutter&qk_biz=camera_assets&qk_module=camera_assets_search&qk_params=%7B%22flutter_view_mode%22%3A%7B%22immerse%22%3Atrue%7D%7D&unique_id=1690211873125_camera_assets_camera_assets_search",
                        "qk_params");
                url = URLUtil.addParam(url, "qk_params", UrlCodec.encode(params.toString()), true);
            } catch (Exception e) {
                Logger.error("", e);
            }
            EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_URL, 0, 0, url);
        }
        if (data != null && item != null) {
            ThreadManager.execute(new SearchClickTask(this.windowContext, data, item));
        }
    }

    @Override
    public void checkNaviAdded() {
        BrowserBridge bridgeRegistry = BridgeRegistry.getBrowserBridge();
        bridgeRegistry.isAddedToNavi(added -> {
            if (!added || SKMainPagePresenter.this.view == null || SKMainPagePresenter.this.view.getTitleBar() == null) {
                return;
            }
            ((SKTitleBarB) SKMainPagePresenter.this.view.getTitleBar()).setNaviAdded(true);
        });
    }
    @Override
    public void setBackPressHandler(@NonNull BackPressHandler handler) {
        this.stateHolder = handler;
    }
    /**
     * 钻石导航项点击事件处理
     * 根据点击的钻石导航项执行相应的跳转逻辑
     *
     * @param item 钻石导航配置项
     */
    public void onDiamondItemClick(SKHomeDiamondConfig.Item item) {
        // Uses the in-app page when the navigator can build one for the URL; otherwise it falls
        // back to the generic OPEN_URL message. The click stat is skipped when the item has no
        // name.
        HomePageModel view = pageNavigator.createView(item.url);
        if (view != null) {
            pageNavigator.navigateTo(view, item.url, null);
        } else {
            EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_URL, 0, 0, item.url);
        }
        final String title = item.name;
        if (TextUtils.isEmpty(title)) {
            return;
        }
        ThreadManager.post(2, new ToolClickRunnable(this.windowContext, title));
    }

    public void onNaviMoreClick(SKHomeNaviConfig.Body body) {
        // Follows the same navigation-or-URL fallback as a diamond click, using the "more"
        // deeplink; this stat is posted even when the title is empty.
        SKHomeNaviConfig.More more = body.more;
        HomePageModel view = this.pageNavigator.createView(more.deeplink);
        if (view != null) {
            this.pageNavigator.navigateTo(view, more.deeplink, null);
        } else {
            EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_URL, 0, 0, more.deeplink);
        }
        String title = body.title;
        ThreadManager.post(2, new ToolsMoreClickRunnable(this.windowContext, title));
    }

    @Override
    public void onAssetItemSelected(@NonNull ImportItem item) {
        // Follows the same navigation-or-URL fallback for an import entry, and reports the entry's
        // type as the clicked title.
        HomePageModel view = this.pageNavigator.createView(item.getUrl());
        if (view != null) {
            this.pageNavigator.navigateTo(view, item.getUrl(), null);
        } else {
            EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_URL, 0, 0, item.getUrl());
        }
        final String title = item.getType();
        ThreadManager.post(2, new ImportClickRunnable(this.windowContext, title));
    }
    @Override
    public void onPageLoad() {
        // Finishes setup once the page has loaded; camera-only windows, which skip this part in
        // attachView, get their listeners and asset list here. The init bits keep a second pass
        // from doing anything.
        if (this.view == null) {
            return;
        }
        this.attachListeners();
        this.attachAssetList();
        if ((this.initFlags & 0x4) == 0) {
            this.initFlags = this.initFlags | 0x4;
        }
    }
    @Override
    public void attachView(final HomePageView containerView) {
        this.view = (MainPageView) containerView;
        // Adding this presenter as an observer of the view's lifecycle is what makes onResume and
        // the other lifecycle methods run.
        this.view.getLifecycle().addObserver(this);

        checkInManager = CameraCheckInManager.getInstance(null);
        // The top banner is initialized once, its cached data is shown straight away, and the
        // model holds this listener only through a WeakReference, so the model does not keep the
        // presenter alive.
        if ((this.initFlags & 0x10) == 0) {
            this.initFlags = this.initFlags | 0x10;
            int debugMode = BridgeConstants.DEFAULT_STATE;
            TopBannerModel topBannerModel = (TopBannerModel) this.topBannerModel;
            topBannerModel.initOnce();
            SKTopBannerData value = topBannerModel.getCachedData();
            view.setTopBannerData(value);
            topBannerModel.setListenerRef(new WeakReference<>(this));
        }
        // The main diamond presenter is created and bound only if the view has that area; it gets
        // the current config at once, reports the tool-show stat immediately, and registers for
        // later config changes.
        if (this.view.getDiamondMainView() != null) {
            if ((this.initFlags & 0x40) == 0) {
                int debugMode = BridgeConstants.DEFAULT_STATE;
                this.initFlags = this.initFlags | 0x40;
                this.diamondPresenter = new DiamondMainPresenter();
                ((DiamondMainPresenter) this.diamondPresenter).setListener(this);
                ((DiamondMainPresenter) this.diamondPresenter).bindView(this.view.getDiamondMainView());
                BaseSKDiamondModel diamondConfigModel = this.diamondConfigModel;
                diamondConfigModel.start();
                SKHomeDiamondConfig value = diamondConfigModel.getConfig();
                ((DiamondMainPresenter) this.diamondPresenter).setConfig(value);
                diamondConfigModel.setView(new WeakReference<>(this));
                List<String> extractToolNames = ToolStatHelper.extractToolNames(value);
                ToolStatHelper.reportToolsShow(this.windowContext, extractToolNames);
            }
        }
        // The navi diamond area has no presenter of its own; its data and click listener are set
        // directly on the view, and later configs arrive through onNaviConfigChanged.
        if (this.view.getDiamondNaviView() != null) {
            if ((this.initFlags & 0x80) == 0) {
                int debugMode = BridgeConstants.DEFAULT_STATE;
                this.initFlags = this.initFlags | 0x80;
                BaseSKDiamondModel naviConfigModel = this.naviConfigModel;
                naviConfigModel.start();
                SKHomeDiamondConfig value = naviConfigModel.getConfig();
                this.view.getDiamondNaviView().setData(value.items);
                this.view.getDiamondNaviView().setListener(this);
                naviConfigModel.setView(new WeakReference<>(this));
            }
        }
        // Import entries are read from the provider once and handed to the view; later attaches do
        // not reload them.
        if ((this.initFlags & 0x20) == 0) {
            this.initFlags = this.initFlags | 0x20;
            int debugMode = BridgeConstants.DEFAULT_STATE;
            ImportModelProvider importModelProvider = (ImportModelProvider) this.importModelProvider;
            List<ImportItem> items = importModelProvider.getItems();
            this.view.setImportData(items);
        }

        // The organize presenters are rebound to the current view on every attach, because this
        // step has no init bit.
        this.organizePhotoPresenter.setView(this.view);
        this.organizeAssetsPresenter.setMainPageView(this.view);

        // Camera-only windows leave the asset list and listeners to onPageLoad; for other windows
        // they are attached here, in the reverse order of onPageLoad.
        if (!this.windowContext.isCameraOnly()) {
            this.attachAssetList();
            this.attachListeners();
            if ((this.initFlags & 0x4) == 0) {
                this.initFlags = this.initFlags | 0x4;
            }
        }

        // The pop container is rebuilt on each attach while the view provides a pop layer;
        // otherwise the previous container is kept.
        if (this.view.getPopLayer() != null) {
            this.popLayer = new PopContainer(this.view.getPopLayer(), this.view);
        }

        // 检查用户是否为会员并更新UI
        boolean isVip = ScanMemberManager.getInstance().isSvip();
        // The VIP badge starts from the member manager's current state; later changes come through
        // the member info callbacks.
        if (view != null && view.getTitleBar() != null) {
            ((SKTitleBarB) view.getTitleBar()).setVipState(isVip);
        }
    }
    @Override
    public void onTopBannerExpose(@NonNull SKTopBannerData banner, @NonNull SKTopBannerItem item) {
        if (banner != null && item != null && banner.getItems() != null) {
            int index = banner.getItems().indexOf(item);
            ThreadManager.execute(new ActivityBannerShowRunnable(this.windowContext, banner, index, item));
        }
    }

    @Override
    public void onTopBannerClick(@NonNull SKTopBannerData banner, @NonNull SKTopBannerItem item) {
        // A banner item without a deeplink does nothing, and its click is not counted in the stats
        // either.
        final String linkUrl = item.getDeeplink();
        if (TextUtils.isEmpty(linkUrl)) {
            return;
        }
        EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_URL, 0, 0, linkUrl);

        if (banner != null && banner.getItems() != null) {
            int index = banner.getItems().indexOf(item);
            ThreadManager.execute(new ActivityBannerClickRunnable(this.windowContext, banner, index, item));
        }
    }
    @Override
    public void onBannerChanged(SKTopBannerData skTopBannerData) {
        if (this.view != null) {
            this.view.setTopBannerData(skTopBannerData);
        }
    }

    @Override
    public void onMetricsChanged(DisplayMetrics displayMetrics) {
        ThreadManager.runOnUiThread(() -> {
            SKMainPagePresenter.refreshPage(SKMainPagePresenter.this);
        });
    }

    @Override
    public void onNaviConfigChanged(SKHomeDiamondConfig skHomeDiamondConfig) {
        // Expects the view to be attached; only the navi area's data is replaced, and its listener
        // from attachView stays as it was.
        if (view.getDiamondNaviView() != null) {
            view.getDiamondNaviView().setData(skHomeDiamondConfig.items);
        }
    }

    @Override
    public void handleMessage(final int messageId, Message message) {
        assetListPresenter.getClass();
        if (messageId == NotificationIds.TOP_BANNER_STATE_CHANGED) {
            if (this.view != null && this.view.getTopBanner() != null) {
                ((TopBannerLayout) this.view.getTopBanner()).setDragging(FeatureFlags.enabled);
            }
        } else if (messageId == NotificationIds.MEMBER_INFO_CHANGED) {
            ScanMemberManager.getInstance().requestMemberInfoWithCallback(false, "", "home_page", new MemberInfoPresenterCallback(this));

        } else if (messageId == NotificationIds.ASSETS_CLEARED) {
            if (this.view != null) {
                this.view.onAssetsLoaded(new ArrayList<>());
            }
            return;
        } else if (messageId == NotificationIds.SHOW_STATUS_TEXT) {
            if (this.view != null) {
                this.view.showLoadingText("");
            }
            return;
        } else if (messageId == NotificationIds.REFRESH_STATUS) {
            if (this.view != null) {
                this.view.hideLoading();
            }
            return;
        }
    }

    @Override
    public void onExtraData(@Nullable HashMap<String, Object> stringObjectHashMap) {
        // Both values are compared by reference to Boolean.TRUE; an autoboxed true, which Java
        // gives as Boolean.TRUE, starts a full asset query or an upload-list refresh.
        if (stringObjectHashMap != null) {
            if (stringObjectHashMap.get("refresh") == Boolean.TRUE) {
                ((SKAssetListPresenter) assetListPresenter).queryAllAssets();
            }
            if (stringObjectHashMap.get("refresh_upload") == Boolean.TRUE) {
                ((MainPageDocPresenter) docPresenter).refreshUploadList();
            }
        }
    }

    @Override
    public void onRecoveryClose(RecoverSessionData recoverSessionData) {
        ((SKHomeAssetModel) this.assetModel).release();
        final String sessionId = (recoverSessionData != null && recoverSessionData.getSession() != null)
                ? recoverSessionData.getSession().sessionId
                : "";
        ThreadManager.post(2, new CollapseTipsCloseTask(this.windowContext, sessionId));
        if (recoverSessionData != null) {
            int size = recoverSessionData.getImageList() != null ? recoverSessionData.getImageList().size() : 0;
            String time = "";
            if (recoverSessionData.getSession() != null) {
                time = SKAssetItemView.formatTime(recoverSessionData.getSession().createTime);
            }
            CameraRecoveryTrace.reportRecoveryClose(sessionId, size, time);
        }
        this.view.getRecoveryView();
    }

    @Override
    public void onRecoveryClick(RecoverSessionData recoverSessionData) {
        AssetTag assetModel = this.assetModel;
        AssetResultCallback assetResultCallback = new AssetResultCallback(recoverSessionData);
        ((SKHomeAssetModel) assetModel).requestSourceInfo(assetResultCallback);
        final String sessionId = (recoverSessionData != null && recoverSessionData.getSession() != null)
                ? recoverSessionData.getSession().sessionId
                : "";
        ThreadManager.post(2, new CollapseTipsClickTask(this.windowContext, sessionId));
        if (recoverSessionData != null) {
            int size = recoverSessionData.getImageList() != null ? recoverSessionData.getImageList().size() : 0;
            String time = "";
            if (recoverSessionData.getSession() != null) {
                time = SKAssetItemView.formatTime(recoverSessionData.getSession().createTime);
            }
            CameraRecoveryTrace.reportRecoveryClick(sessionId, size, time);
        }
        this.view.getRecoveryView();
    }

    @Override
    public void onPhotoSelected(FileCopyBatch fileCopyBatch) {
        organizePhotoPresenter.startOrganize(fileCopyBatch);
    }

    @Override
    public void onAssetsReady(SimilarAssetsData similarAssetsData) {
        this.organizeAssetsPresenter.mergeAssets(similarAssetsData);
    }

    @Override
    public void setPageNavigator(@NonNull PageNavigator pageNavigator) {
        this.pageNavigator = pageNavigator;
        ((SKAssetListPresenter) this.assetListPresenter).setHomeView(pageNavigator);
    }

    /** The VIP badge: the diff presenter opens login or the VIP centre. */
    @Override
    public void onVipClick() {
        diffPresenter.onVipClick();
    }

    /**
     * 页面刷新处理
     */
    public static void refreshPage(SKMainPagePresenter skMainPagePresenter) {
        if (skMainPagePresenter.checkInManager != null && skMainPagePresenter.checkInManager.isCheckingIn()) {
            skMainPagePresenter.checkInManager.clearCheckingIn();
            if (skMainPagePresenter.checkInManager != null) {
                if (MeltaBexUserStatusHelper.isSignInSwitchOn()) {
                    skMainPagePresenter.checkInManager.startCheckIn(null, "main_page");
                }
            }
        }

        if (skMainPagePresenter.view != null) {
            if (skMainPagePresenter.view.getTopBanner() != null) {
                ((TopBannerLayout) skMainPagePresenter.view.getTopBanner()).setVisible(true);
                ((TopBannerLayout) skMainPagePresenter.view.getTopBanner()).setActive(true);
            }
            // Images are queried only while the view is RESUMED, and the result goes to the
            // organize-photo presenter through its static onDataReceived.
            if (skMainPagePresenter.view.getLifecycle().getCurrentState() == Lifecycle.State.RESUMED) {
                SKOrganizePhotoPresenter organizePhotoPresenter = skMainPagePresenter.organizePhotoPresenter;
                organizePhotoPresenter.getClass();
                SnifferImageManager.getInstance().queryImages(result -> {
                    SKOrganizePhotoPresenter.onDataReceived(organizePhotoPresenter, result);
                });

            }
        }
        if (skMainPagePresenter.docPresenter != null) {
            // The import entry is refreshed only when the "key_use_import_function" setting is on;
            // the default is false.
            if (SettingFlags.getBoolean("key_use_import_function", false)) {
                MainPageDocPresenter documentFeature = (MainPageDocPresenter) skMainPagePresenter.docPresenter;
                documentFeature.refreshImportEntry();
            }
        }
    }
}
