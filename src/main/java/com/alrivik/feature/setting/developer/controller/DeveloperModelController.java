/*
 * Builds the developer options menu as a tree of groups and actions when the controller is
 * created, then opens windows for it in response to messages. onCreate starts a version lookup
 * through the event dispatcher, creates the root group and fills it in initSettingItemModel.
 * onMessage picks a window by message id and hands it to showWindow, which pushes it onto the
 * window manager. Group windows are cached one per group and refreshed on each show, the video
 * player window is created once and reused, and the private file, print debug and shadow layout
 * windows are built anew for each message. A back key release or an exit event pops the top
 * window, and theme notifications reach only the cached group windows.
 */
package com.alrivik.feature.setting.developer.controller;

import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import com.bririlin.browser.R;
import com.alrivik.config.FlutterInfo;
import com.alrivik.config.ReleaseConfig;
import com.alrivik.feature.setting.developer.customize.QuaraVexConfigFactory;
import com.alrivik.feature.setting.developer.customize.OfficeConfigFactory;
import com.alrivik.feature.setting.developer.customize.ThreadTestConfigFactory;
import com.alrivik.feature.setting.developer.customize.CloudDriveMockConfigFactory;
import com.alrivik.feature.setting.developer.customize.DownloadStressTestTask;
import com.alrivik.feature.setting.developer.customize.RetryLoadingToastTask;
import com.alrivik.feature.setting.developer.customize.DorreRixDebugSettings;
import com.alrivik.feature.setting.developer.customize.PushTestAction;
import com.alrivik.feature.setting.developer.customize.ShowToastManagerTestAction;
import com.alrivik.feature.setting.developer.customize.DevSectionFiftyThree;
import com.alrivik.feature.setting.developer.customize.ShowLoadingToastAction;
import com.alrivik.feature.setting.developer.customize.VelreRiaEnvSwitcher;
import com.alrivik.feature.setting.developer.customize.DevSectionFortyTwo;
import com.alrivik.feature.setting.developer.customize.WsServiceTriggerAction;
import com.alrivik.feature.setting.developer.customize.ShowBackgroundPlayToastAction;
import com.alrivik.feature.setting.developer.customize.NavigationSyncDebugFactory;
import com.alrivik.feature.setting.developer.customize.GetAccountUidAction;
import com.alrivik.feature.setting.developer.customize.SyncAdBlockRulesAction;
import com.alrivik.feature.setting.developer.customize.ChooseDownloadDirAction;
import com.alrivik.feature.setting.developer.customize.ShowPausePermissionToastAction;
import com.alrivik.feature.setting.developer.customize.DetectUrlConnectionAction;
import com.alrivik.feature.setting.developer.customize.BrivaNixDevSettings;
import com.alrivik.feature.setting.developer.customize.ClearAdBlockRuleAction;
import com.alrivik.feature.setting.developer.customize.CheckFolderPermissionAction;
import com.alrivik.feature.setting.developer.customize.ShowNetworkBusyToast;
import com.alrivik.feature.setting.developer.customize.ReportTrafficStrategies;
import com.alrivik.feature.setting.developer.customize.DetectUrlConnection;
import com.alrivik.feature.setting.developer.customize.AsrRecordDevSettings;
import com.alrivik.feature.setting.developer.customize.StartDevTask;
import com.alrivik.feature.setting.developer.customize.NoopDevAction;
import com.alrivik.feature.setting.developer.customize.ShowImageHeightLimitToast;
import com.alrivik.feature.setting.developer.customize.ScheduleTrafficMonitorConfig;
import com.alrivik.feature.setting.developer.customize.DelayedDownloadAction;
import com.alrivik.feature.setting.developer.customize.TestFileManagerPermission;
import com.alrivik.feature.setting.developer.customize.NoDismissToastAction;
import com.alrivik.feature.setting.developer.customize.CloudDriveConfig;
import com.alrivik.feature.setting.developer.customize.CheckStoragePermissionAction;
import com.alrivik.feature.setting.developer.customize.TriggerDeferredTaskOnQ;
import com.alrivik.feature.setting.developer.customize.AsrTestActions;
import com.alrivik.feature.setting.developer.customize.TwoLineNoDismissToastAction;
import com.alrivik.feature.setting.developer.customize.DownloadSettingsFactory;
import com.alrivik.feature.setting.developer.customize.AssetCache;
import com.alrivik.feature.setting.developer.customize.SubjectMigrationHelper;
import com.alrivik.feature.setting.developer.customize.RequestAllFilesAccessAction;
import com.alrivik.feature.setting.developer.customize.ToastManagerTestAction;
import com.alrivik.feature.setting.developer.customize.VoiceSearchSettings;
import com.alrivik.feature.setting.developer.customize.FileManagerPermissionCheckAction;
import com.alrivik.feature.setting.developer.customize.EncryptConsistencyCheckAction;
import com.alrivik.feature.setting.developer.customize.MarkAdToastAction;
import com.alrivik.feature.setting.developer.customize.CameraDevSettings;
import com.alrivik.feature.setting.developer.customize.ProxySettings;
import com.alrivik.feature.setting.developer.customize.P3dDebugSettings;
import com.alrivik.feature.setting.developer.customize.SafConfigResetAction;
import com.alrivik.feature.setting.developer.customize.SearchPageDevConfig;
import com.alrivik.feature.setting.developer.customize.SmallToastTestAction;
import com.alrivik.feature.setting.developer.customize.TrafficHookTestActions;
import com.alrivik.feature.setting.developer.customize.FrontEndSmartDebugSettings;
import com.alrivik.feature.setting.developer.customize.ParsUpdateSettings;
import com.alrivik.feature.setting.developer.customize.MediaStoreTestHelper;
import com.alrivik.feature.setting.developer.customize.ShadowStyleAction;
import com.alrivik.feature.setting.developer.customize.ExportData;
import com.alrivik.feature.setting.developer.customize.MiniSeriesEnvConfig;
import com.alrivik.feature.setting.developer.customize.DevSectionFortyOne;
import com.alrivik.feature.setting.developer.customize.ClearCloudFavoriteSwitchAction;
import com.alrivik.feature.setting.developer.customize.SmallStyleToastThirdAction;
import com.alrivik.feature.setting.developer.customize.DevSectionFortySix;
import com.alrivik.feature.setting.developer.customize.DeveloperCustomizeConfig;
import com.alrivik.feature.setting.developer.customize.MiniAppScanDebugFactory;
import com.alrivik.feature.setting.developer.customize.AgentEnvConfig;
import com.alrivik.feature.setting.developer.customize.DevSectionFortyFive;
import com.alrivik.feature.setting.developer.customize.CloudSyncDebugMenu;
import com.alrivik.feature.setting.developer.customize.MtopDebugSettings;
import com.alrivik.feature.setting.developer.customize.DevSectionFortySeven;
import com.alrivik.feature.setting.developer.customize.TestConfigResetAction;
import com.alrivik.feature.setting.developer.customize.UpgradeTestSettings;
import com.alrivik.feature.setting.developer.customize.DevSectionSeventyOne;
import com.alrivik.feature.setting.developer.customize.DebugMenuItemFactory;
import com.alrivik.feature.setting.developer.customize.FileUploadDoneToast;
import com.alrivik.feature.setting.developer.customize.CleanTestConfigAction;
import com.alrivik.feature.setting.developer.customize.MellaZoGenSettingsFactory;
import com.alrivik.feature.setting.developer.customize.BookmarkAddToastAction;
import com.alrivik.feature.setting.developer.customize.CleanTestConfigActionB;
import com.alrivik.feature.setting.developer.customize.PlanetSettingsFactory;
import com.alrivik.feature.setting.developer.customize.BookmarkSaveToastAction;
import com.alrivik.feature.setting.developer.customize.CleanTestConfigActionC;
import com.alrivik.feature.setting.developer.customize.QualityDetectSettingsFactory;
import com.alrivik.feature.setting.developer.customize.SgiConfigFactory;
import com.alrivik.feature.setting.developer.customize.BookshelfToastAction;
import com.alrivik.feature.setting.developer.customize.WxMiniConfigFactory;
import com.alrivik.feature.setting.developer.customize.CleanTestConfigAction2;
import com.alrivik.feature.setting.developer.customize.QuarkitConfigFactory;
import com.alrivik.feature.setting.developer.customize.ClickableToastDemoAction;
import com.alrivik.feature.setting.developer.customize.XsEnvironmentConfigFactory;
import com.alrivik.feature.setting.developer.customize.CleanTestConfigSecondAction;
import com.alrivik.feature.setting.developer.customize.CardIntegrationConfigFactory;
import com.alrivik.feature.setting.developer.customize.InitDebugHelperAction;
import com.alrivik.feature.setting.developer.customize.DumpConfigItemsAction;
import com.alrivik.feature.setting.developer.customize.ClickableToastNoIconAction;
import com.alrivik.feature.setting.developer.customize.CleanTestConfigAction3;
import com.alrivik.feature.setting.developer.customize.DevSectionForty;
import com.alrivik.feature.setting.developer.customize.ToolConfigDumpAction;
import com.alrivik.feature.setting.developer.customize.TaskRunAction;
import com.alrivik.feature.setting.developer.customize.RetryToastAction;
import com.alrivik.feature.setting.developer.customize.ScheduledTaskAction;
import com.alrivik.feature.setting.developer.customize.WebCoreDebugSettings;
import com.alrivik.feature.setting.developer.customize.AddImageToastAction;
import com.alrivik.feature.setting.developer.customize.DevSectionFortyEight;
import com.alrivik.feature.setting.developer.customize.DumpStatsAction;
import com.alrivik.feature.setting.developer.customize.UnetDevSettings;
import com.alrivik.feature.setting.developer.customize.LiveChatDevSettings;
import com.alrivik.feature.setting.developer.customize.VelreRiaDevSettings;
import com.alrivik.feature.setting.developer.customize.UTokenDebugSettings;
import com.alrivik.feature.setting.developer.customize.FaceDetectTask;
import com.alrivik.feature.setting.developer.customize.NetworkInfoDialogAction;
import com.alrivik.feature.setting.developer.customize.CommonToastAction;
import com.alrivik.feature.setting.developer.customize.AliveTestConfigFactory;
import com.alrivik.feature.setting.developer.customize.ResourceControlSettings;
import com.alrivik.feature.setting.developer.def.DeveloperConst;
import com.alrivik.feature.setting.developer.view.window.DeveloperGroupSettingWindow;
import com.alrivik.feature.setting.developer.view.window.DeveloperVideoPlayerWindow;
import com.alrivik.feature.setting.developer.view.window.PrintDebugWindow;
import com.alrivik.feature.setting.developer.view.window.PrivateFileWindow;
import com.alrivik.feature.setting.developer.view.window.ShadowLayoutWindow;
import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks;

import java.util.HashMap;
import java.util.Map;

import app.host.HostLocator;

import app.reflect2.ReflectUtil2;

import app.hostapi.DeveloperApi;

import message.MessageIds;

import event.NotificationIds;

import devsetting.ActionCallback;

/**
 * Serves as the listener for every group settings window and as the WindowCallbacks target for the
 * windows it opens. Group and video player windows receive this controller through their
 * constructors, and the other windows through setWindowCallBacks, so their callbacks land in the
 * methods below.
 */
public class DeveloperModelController extends BaseController implements DeveloperGroupSettingWindow.DeveloperGroupSettingListener, WindowCallbacks {
    /**
     * Caches one settings window per menu group, so reopening a group reuses its window instead of
     * building a new one. Entries are only ever added, in getDevSettingWindow, and this map is
     * also the set that onThemeChanged walks. Lookup relies on DevMenuGroup's equals and hashCode.
     * If a show request arrived before onCreate set mRootConfig, the key would be null, which
     * HashMap accepts.
     */
    private HashMap<env.DevMenuGroup, DeveloperGroupSettingWindow> mConfigWindowMap = new HashMap<>(16);
    /**
     * Holds whichever group window getDevSettingWindow returned most recently. It is reassigned on
     * every call, whether the window came from the cache or was just built.
     */
    private DeveloperGroupSettingWindow mCurrentDevSettingWindow;
    /**
     * Created on the first video player message and then kept for the controller's lifetime. Later
     * requests change only its URL.
     */
    private DeveloperVideoPlayerWindow mDeveloperVideoPlayerWindow;
    /**
     * Root of the menu tree. It is set in onCreate and filled by initSettingItemModel, and
     * onMessage falls back to it when a show request carries no group.
     */
    private env.DevMenuGroup mRootConfig;

    /**
     * Returns the cached window for config, or builds one with this controller as its listener and
     * caches it under config. refreshItems runs on both paths, so a window taken from the cache
     * reflects item state that changed since it was last shown, not the state it had when it was
     * built.
     */
    private DeveloperGroupSettingWindow getDevSettingWindow(env.DevMenuGroup config) {
        // Tests with containsKey rather than checking get for null. Only freshly built windows are
        // ever stored, so a key that is present always maps to a usable window.
        if (mConfigWindowMap.containsKey(config)) {
            mCurrentDevSettingWindow = mConfigWindowMap.get(config);
        } else {
            mCurrentDevSettingWindow = new DeveloperGroupSettingWindow(getContext(), config, this);
            mConfigWindowMap.put(config, mCurrentDevSettingWindow);
        }
        mCurrentDevSettingWindow.refreshItems();
        return mCurrentDevSettingWindow;
    }

    /**
     * Keeps a single player window. The first call builds it with this controller as its
     * callbacks, and every call, including the first, replaces its URL. Example: two requests in a
     * row with different URLs push the same window instance twice, and it holds only the second
     * URL. A null url is passed on to setVideoUrl unchanged.
     */
    private DeveloperVideoPlayerWindow getDevVideoPlayerWindow(String url) {
        if (mDeveloperVideoPlayerWindow == null) {
            mDeveloperVideoPlayerWindow = new DeveloperVideoPlayerWindow(getContext(), this);
        }
        mDeveloperVideoPlayerWindow.setVideoUrl(url);
        return mDeveloperVideoPlayerWindow;
    }

    /**
     * Answers item status queries from group windows with false for any index and keeps no
     * per-index state.
     */
    @Override
    public boolean getSettingItemStatus(int index) {
        return false;
    }

    /**
     * Returns null for any index, so this controller supplies no item values to the windows.
     */
    @Override
    public String getSettingItemValue(int index) {
        return null;
    }

    /**
     * The three context menu callbacks have empty bodies, so showing, hiding or clicking a context
     * menu item does nothing in this controller.
     */
    @Override
    public void onContextMenuHide() {
    }

    @Override
    public void onContextMenuItemClick(com.ui.edittext.ContextMenuItem contextMenuItem, Object data) {
    }

    @Override
    public void onContextMenuShow() {
    }

    /**
     * The order here matters. super.onCreate runs first, then the version lookup is started, and
     * the root group must exist before initSettingItemModel adds entries to it. This is the only
     * place initSettingItemModel is called, so the menu tree is built once per controller.
     */
    @Override
    protected void onCreate(com.alrivik.ui.base.environment.Environment environment) {
        super.onCreate(environment);
        initFlutterInfo();
        // Chooses the title string resource by build type: the debug title when
        // ReleaseConfig.isDevRelease is true, the release title otherwise. The root group itself
        // uses VISUAL_LEVEL_ALL.
        mRootConfig = new env.DevMenuGroup(ReleaseConfig.isDevRelease() ? com.alrivik.ui.resource.ResourceUtil.getString(R.string.developer_option_window_title_debug)
                : com.alrivik.ui.resource.ResourceUtil.getString(R.string.developer_option_window_title_release), DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL);
        // Must come after the assignment above. initSettingItemModel dereferences mRootConfig on
        // its first line and would throw NullPointerException if it ran first.
        initSettingItemModel();
    }

    /**
     * Item clicks and detach notifications from group windows are received here, but both bodies
     * are empty, so neither changes anything in this controller.
     */
    @Override
    public void onDebugSettingItemClick(DeveloperGroupSettingWindow tVConfigWindow, com.alrivik.feature.setting.view.item.SettingItemView settingItemView, int index, Object value) {
    }

    @Override
    public void onDetachFromWindow(DeveloperGroupSettingWindow devTvConfigWindow) {
    }

    /**
     * Ignores its view argument and asks the window manager for the window that sits behind the
     * current top window. getEnv is cast to WindowEnvironment twice, so an environment of another
     * type would throw ClassCastException.
     */
    @Override
    public View onGetViewBehind(View view) {
        return ((com.alrivik.ui.base.environment.WindowEnvironment) getEnv()).getWindowManager().getWindowBehind(((com.alrivik.ui.base.environment.WindowEnvironment) getEnv()).getWindowManager().getCurrentWindow());
    }

    /**
     * Dispatches on message id through an if-else chain, so at most one branch runs and ids not
     * listed have no effect. Every branch ends in showWindow, which pushes the chosen window on
     * top.
     */
    @Override
    public void onMessage(int msgId, Message msg) {
        if (MessageIds.MSG_SHOW_DEVELOPER_SETTING_WINDOW == msgId) {
            // msg.obj selects the group to open. A null value opens the root menu. A non-null
            // value must be a DevMenuGroup, because any other type makes the cast below throw
            // ClassCastException.
            Object tvGroupConfig = msg.obj;
            if (tvGroupConfig != null) {
                // The result is stored back into an Object variable, so this line acts only as a
                // type check. The cast that matters is repeated in the call below.
                tvGroupConfig = (env.DevMenuGroup) tvGroupConfig;
            } else {
                tvGroupConfig = mRootConfig;
            }
            // Example: opening the same subgroup twice passes the same DevMenuGroup both times.
            // The second message finds it in mConfigWindowMap, refreshes it and pushes the same
            // window instance again.
            showWindow(getDevSettingWindow((env.DevMenuGroup) tvGroupConfig));
        } else if (MessageIds.MSG_SHOW_DEVELOPER_VIDEO_PLAYER_WINDOW == msgId) {
            // msg.obj is cast to String and used as the video URL. A non-null object of another
            // type throws ClassCastException, and null reaches setVideoUrl as is.
            showWindow(getDevVideoPlayerWindow((String) msg.obj));
        } else if (MessageIds.MSG_SHOW_PRIVATE_FILE_WINDOW == msgId) {
            // Unlike group windows, the private file, print debug and shadow layout windows are
            // not cached. Each message builds a new instance and gives it this controller as its
            // WindowCallbacks before it is pushed.
            AbsWindow privateFileWindow = new PrivateFileWindow(getContext());
            privateFileWindow.setWindowCallBacks(this);
            showWindow(privateFileWindow);
        } else if (MessageIds.MSG_SHOW_PRINT_DEBUG_WINDOW == msgId) {
            AbsWindow printDebugWindow = new PrintDebugWindow(getContext());
            printDebugWindow.setWindowCallBacks(this);
            showWindow(printDebugWindow);
        } else if (MessageIds.MSG_SHOW_SHADOW_LAYOUT_WINDOW == msgId) {
            // Follows the same pattern as the two branches above. Two messages in a row push two
            // separate shadow layout window instances, one on top of the other.
            AbsWindow shadowLayoutWindow = new ShadowLayoutWindow(getContext());
            shadowLayoutWindow.setWindowCallBacks(this);
            showWindow(shadowLayoutWindow);
        }
    }

    /**
     * Only theme change notifications are handled here; every other notification id is ignored.
     */
    @Override
    public void onNotification(int notificationId, Message msg) {
        if (NotificationIds.NOTIFY_THEME_CHANGED == notificationId) {
            onThemeChanged();
        }
    }

    /**
     * Pops the top window from the window manager and passes the immediately flag through
     * unchanged. onWindowKeyEvent calls this with true.
     */
    @Override
    public void onWindowExitEvent(boolean immediately) {
        getWindowManager().popWindow(immediately);
    }

    @Override
    public boolean onWindowKeyEvent(AbsWindow absWindow, int keyCode, KeyEvent event) {
        // Close the window when the back key (4) is released (action 1).
        if (keyCode != 4 || event.getAction() != 1) {
            // Any other key, and the back key's press phase, returns false and does nothing. Only
            // the release reaches the pop below, so one back press closes one window rather than
            // two.
            return false;
        }
        // Pops with immediately set to true, then returns true to report that the event was
        // handled.
        onWindowExitEvent(true);
        return true;
    }

    /**
     * Window state changes and background pop requests arrive here, but both bodies are empty, so
     * neither alters this controller or its caches.
     */
    @Override
    public void onWindowStateChange(AbsWindow absWindow, byte windowState) {
    }

    @Override
    public void popBackgroundWindow(AbsWindow absWindow) {
    }

    /**
     * Sends the Flutter_Version event with an empty request map. When the response callback runs,
     * it copies five fields into the static FlutterInfo setters. Whether the callback runs before
     * or after initSettingItemModel depends on the dispatcher, so FlutterInfo may still hold no
     * values while the menu is being built.
     */
    private void initFlutterInfo() {
        message.EventDispatcher.getInstance().dispatch("Flutter_Version", new HashMap(),
                response -> {
                    // Each of the five keys is expected in the response. If get returns null for a
                    // missing key, the toString call on it throws NullPointerException and the
                    // setters after that line are skipped. Values that are not strings are stored
                    // in their toString form.
                    FlutterInfo.setFlutterVersion(response.get("frameworkVersion").toString());
                    FlutterInfo.setFlutterCommit(response.get("frameworkRevision").toString());
                    FlutterInfo.setFlutterCommitDate(response.get("frameworkCommitDate").toString());
                    FlutterInfo.setFlutterEngine(response.get("engineRevision").toString());
                    FlutterInfo.setDartSdk(response.get("dartSdkVersion").toString());
                }
        );
    }

    /**
     * Fills mRootConfig in one pass, and the order of the addItem calls is the order in which
     * entries join the root. Entries come in two kinds: prebuilt items or groups returned by the
     * customize factories, and groups assembled inline from DevMenuAction objects. Each
     * DevMenuAction pairs a Unicode-escaped label, a visual level and a callback, given as a new
     * action object, an anonymous class or a no-argument method reference.
     */
    private void initSettingItemModel() {
        // The first five entries come from DebugMenuItemFactory builders. More builders from that
        // factory are interleaved later, at the ad script, woodpecker and fast search entries, so
        // its items are not contiguous in the root.
        mRootConfig.addItem(DebugMenuItemFactory.buildAppWorkerItem());
        mRootConfig.addItem(DebugMenuItemFactory.buildWebInfoItem());
        mRootConfig.addItem(DebugMenuItemFactory.buildCrashLogItem());
        mRootConfig.addItem(DebugMenuItemFactory.buildVersionInfoItem());
        mRootConfig.addItem(DebugMenuItemFactory.buildDevModeItem());
        mRootConfig.addItem(QualityDetectSettingsFactory.build());
        // Dumps thread info through the matrix wrapper, looked up by reflection; failures are ignored.
        mRootConfig.addItem(new env.DevMenuAction("\u91c7\u96c6\u5f53\u524d\u7ebf\u7a0b", DeveloperConst.VisualLevel.VISUAL_LEVEL_DEBUG_ONLY, new ActionCallback() {
            // This anonymous ActionCallback is the only item built in this method with
            // VISUAL_LEVEL_DEBUG_ONLY. Every DevMenuAction and DevMenuGroup constructed directly
            // in this method uses VISUAL_LEVEL_ALL.
            @Override
            public void onAction() {
                try {
                    // The class is looked up by name when onAction runs rather than referenced
                    // directly. The empty Class and Object arrays select a static dumpThreadInfo
                    // method that takes no parameters.
                    ReflectUtil2.invokeStaticMethod(Class.forName("com.uc.canary.matrix.MatrixWrapper"), "dumpThreadInfo", new Class[0], new Object[0]);
                } catch (Throwable unused) {
                }
            }
        }));
        mRootConfig.addItem(DebugMenuItemFactory.buildAdScriptInjectItem());
        // Each entry from here through FaceDetectTask is a single factory call. Their contents are
        // defined in those factories, and this method only fixes their position in the root.
        mRootConfig.addItem(CloudDriveConfig.create());
        mRootConfig.addItem(UnetDevSettings.createUnetGroup());
        mRootConfig.addItem(CloudSyncDebugMenu.createCloudSyncTestGroup());
        mRootConfig.addItem(DeveloperCustomizeConfig.createConfig());
        mRootConfig.addItem(DorreRixDebugSettings.buildDorreRixSettings());
        mRootConfig.addItem(MiniAppScanDebugFactory.buildMiniAppScanGroup());
        mRootConfig.addItem(SgiConfigFactory.createSgiConfig());
        mRootConfig.addItem(ParsUpdateSettings.createParsUpdateSettings());
        mRootConfig.addItem(MtopDebugSettings.buildMtopSettings());
        mRootConfig.addItem(DownloadSettingsFactory.create());


        mRootConfig.addItem(FaceDetectTask.create());
        // Each inline group follows the same three steps: create the DevMenuGroup, add its
        // actions, then add the group to mRootConfig. This one has a single action using
        // InitDebugHelperAction. A group that skips the last step is built but never attached to
        // the root.
        env.DevMenuGroup tvConfigGroup = new env.DevMenuGroup("\u901a\u7528\u529f\u80fd", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL);
        env.DevMenuAction payAction = new env.DevMenuAction("\u6253\u5f00\u62cd\u7167\u7f16\u8f91", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, new InitDebugHelperAction());
        tvConfigGroup.addItem(payAction);
        mRootConfig.addItem(tvConfigGroup);


        // clean test
        env.DevMenuGroup group = new env.DevMenuGroup("Clean test", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL);
        // Holds seven actions, each a new instance of its action class. The first uses
        // TestConfigResetAction and the other six use separate clean-test classes, added in the
        // order written.
        group.addItem(new env.DevMenuAction("\u521b\u5efa\u76ee\u5f55", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, new TestConfigResetAction()));
        group.addItem(new env.DevMenuAction("\u6d4b\u8bd5-\u4e0d\u9650\u5236size\u548c\u65f6\u95f4-\u5e26\u767d\u540d\u5355", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, new CleanTestConfigAction()));
        group.addItem(new env.DevMenuAction("\u6d4b\u8bd5-\u9650\u5236size-\u4e8c\u7ea7\u76ee\u5f55", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, new CleanTestConfigActionB()));
        group.addItem(new env.DevMenuAction("\u6d4b\u8bd5-\u9650\u5236size-\u4e00\u7ea7\u76ee\u5f55", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, new CleanTestConfigActionC()));
        group.addItem(new env.DevMenuAction("\u6d4b\u8bd5-\u9650\u5236size&\u9650\u5236\u65f6\u95f4", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, new CleanTestConfigAction2()));
        group.addItem(new env.DevMenuAction("\u6d4b\u8bd5-\u9650\u5236size&\u9650\u5236\u65f6\u95f4-\u767d\u540d\u5355", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, new CleanTestConfigSecondAction()));
        group.addItem(new env.DevMenuAction("\u6d4b\u8bd5-\u9650\u5236\u65f6\u95f4-\u5e26\u767d\u540d\u5355", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, new CleanTestConfigAction3()));
        mRootConfig.addItem(group);

        mRootConfig.addItem(DebugMenuItemFactory.buildWoodpeckerItem());

        // Holds thirteen actions: nine method references on QuaraVexConfigFactory followed by four
        // action objects. Each method reference is passed where an ActionCallback is expected and
        // must take no arguments, matching the onAction form used by the anonymous callback above.
        env.DevMenuGroup quaraVexConfigGroup = new env.DevMenuGroup("\u5e7f\u544a\u6807\u8bb0\u4e91\u540c\u6b65\u8c03\u8bd5", DeveloperConst.VisualLevel
                .VISUAL_LEVEL_ALL);

        // The first three entries call the addTest methods for rule sets 1, 2 and 3 in that order.
        // The two blocks that follow repeat the same order for the disable and refresh methods.
        env.DevMenuAction test1Action = new env.DevMenuAction("\u589e\u52a0test1\u7ad9\u70b9\u89c4\u5219", DeveloperConst.VisualLevel
                .VISUAL_LEVEL_ALL,
                QuaraVexConfigFactory::addTest1Rules);
        quaraVexConfigGroup.addItem(test1Action);

        env.DevMenuAction test2Action = new env.DevMenuAction("\u589e\u52a0test2\u7ad9\u70b9\u89c4\u5219", DeveloperConst.VisualLevel
                .VISUAL_LEVEL_ALL,
                QuaraVexConfigFactory::addTest2Rules);
        quaraVexConfigGroup.addItem(test2Action);

        env.DevMenuAction test3Action = new env.DevMenuAction("\u589e\u52a0test3\u7ad9\u70b9\u89c4\u5219", DeveloperConst.VisualLevel
                .VISUAL_LEVEL_ALL,
                QuaraVexConfigFactory::addTest3Rules);
        quaraVexConfigGroup.addItem(test3Action);

        // The removal entries call the disableTest methods, so what they do is set by those
        // methods in QuaraVexConfigFactory, not by the local variable names.
        env.DevMenuAction test1DeleteAction = new env.DevMenuAction("\u5220\u9664test1\u7ad9\u70b9\u89c4\u5219", DeveloperConst.VisualLevel
                .VISUAL_LEVEL_ALL,
                QuaraVexConfigFactory::disableTest1Rules);
        quaraVexConfigGroup.addItem(test1DeleteAction);

        env.DevMenuAction test2DeleteAction = new env.DevMenuAction("\u5220\u9664test2\u7ad9\u70b9\u89c4\u5219", DeveloperConst.VisualLevel
                .VISUAL_LEVEL_ALL,
                QuaraVexConfigFactory::disableTest2Rules);
        quaraVexConfigGroup.addItem(test2DeleteAction);

        env.DevMenuAction test3DeleteAction = new env.DevMenuAction("\u5220\u9664test3\u7ad9\u70b9\u89c4\u5219", DeveloperConst.VisualLevel
                .VISUAL_LEVEL_ALL,
                QuaraVexConfigFactory::disableTest3Rules);
        quaraVexConfigGroup.addItem(test3DeleteAction);

        env.DevMenuAction test1UpdateAction = new env.DevMenuAction("\u66f4\u65b0test1\u7ad9\u70b9\u89c4\u5219", DeveloperConst.VisualLevel
                .VISUAL_LEVEL_ALL,
                QuaraVexConfigFactory::refreshTest1Rules);
        quaraVexConfigGroup.addItem(test1UpdateAction);

        env.DevMenuAction test2UpdateAction = new env.DevMenuAction("\u66f4\u65b0test2\u7ad9\u70b9\u89c4\u5219", DeveloperConst.VisualLevel
                .VISUAL_LEVEL_ALL,
                QuaraVexConfigFactory::refreshTest2Rules);
        quaraVexConfigGroup.addItem(test2UpdateAction);

        env.DevMenuAction test3UpdateAction = new env.DevMenuAction("\u66f4\u65b0test3\u7ad9\u70b9\u89c4\u5219", DeveloperConst.VisualLevel
                .VISUAL_LEVEL_ALL,
                QuaraVexConfigFactory::refreshTest3Rules);
        quaraVexConfigGroup.addItem(test3UpdateAction);


        // The last four entries in this group use action objects instead of factory methods.
        // test4Action through test7Action are local names only, and the last entry uses
        // NoopDevAction.
        env.DevMenuAction test4Action = new env.DevMenuAction("\u540c\u6b65\u6570\u636e", DeveloperConst.VisualLevel
                .VISUAL_LEVEL_ALL,
                new WsServiceTriggerAction());
        quaraVexConfigGroup.addItem(test4Action);

        env.DevMenuAction test5Action = new env.DevMenuAction("\u83b7\u53d6\u5f53\u524d\u89c4\u5219\u6570\u636e", DeveloperConst.VisualLevel
                .VISUAL_LEVEL_ALL,
                new SyncAdBlockRulesAction());
        quaraVexConfigGroup.addItem(test5Action);

        env.DevMenuAction test6Action = new env.DevMenuAction("\u6e05\u9664\u89c4\u5219\u6570\u636esyncId",
                DeveloperConst.VisualLevel
                        .VISUAL_LEVEL_ALL,
                new ClearAdBlockRuleAction());
        quaraVexConfigGroup.addItem(test6Action);

        env.DevMenuAction test7Action = new env.DevMenuAction("\u6d4b\u8bd5JS\u63a5\u53e3\u8c03\u7528", DeveloperConst.VisualLevel
                .VISUAL_LEVEL_ALL,
                new NoopDevAction());
        quaraVexConfigGroup.addItem(test7Action);
        mRootConfig.addItem(quaraVexConfigGroup);


        //\u4e3b\u4f53\u8fc1\u79fb
        env.DevMenuGroup subjectTransferGroup = new env.DevMenuGroup("Example\u4e3b\u4f53\u8fc1\u79fb", DeveloperConst.VisualLevel
                .VISUAL_LEVEL_ALL);

        // Holds three actions: a GetAccountUidAction object, a static method reference to
        // SubjectMigrationHelper.showMigrationDialog and a StartDevTask object. The group is
        // attached right after them.
        env.DevMenuAction getUidAction = new env.DevMenuAction("\u83b7\u53d6uid", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, new GetAccountUidAction());
        subjectTransferGroup.addItem(getUidAction);

        env.DevMenuAction startTransferAction = new env.DevMenuAction("\u4e3b\u4f53\u8fc1\u79fb\u5f39\u7a97", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL,
                SubjectMigrationHelper::showMigrationDialog);
        subjectTransferGroup.addItem(startTransferAction);

        env.DevMenuAction startNoticeAction = new env.DevMenuAction("\u4e3b\u4f53\u901a\u77e5\u8bf7\u6c42", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL,
                new StartDevTask());
        subjectTransferGroup.addItem(startNoticeAction);

        mRootConfig.addItem(subjectTransferGroup);

        //SAF
        env.DevMenuGroup safConfigGroup = new env.DevMenuGroup("SAF\u793a\u4f8b", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL);

        // Holds twenty actions, the largest inline group in this method. The MediaStoreTestHelper
        // entries are method references bound to its INSTANCE, which is read when each reference
        // is created here. A null INSTANCE would therefore throw NullPointerException while the
        // menu is being built, not on click.
        env.DevMenuAction networkInfoDialogAction = new env.DevMenuAction("\u7f51\u7edc\u72b6\u6001\u4fe1\u606f",
                DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, new NetworkInfoDialogAction());
        safConfigGroup.addItem(networkInfoDialogAction);

        env.DevMenuAction safAction = new env.DevMenuAction("\u901a\u77e5\u63a8\u9001\u5f39\u7a97", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL,
                new PushTestAction());
        safConfigGroup.addItem(safAction);

        env.DevMenuAction mediaStoreAction = new env.DevMenuAction("\u9009\u62e9pdf\u6587\u4ef6\uff08\u5355\u9009\uff09", DeveloperConst.VisualLevel
                .VISUAL_LEVEL_ALL,
                MediaStoreTestHelper.INSTANCE::pickPdfSingle);
        safConfigGroup.addItem(mediaStoreAction);

        env.DevMenuAction mediaStoreAction2 = new env.DevMenuAction("\u9009\u62e9pdf\u6587\u4ef6\uff08\u591a\u9009\uff09", DeveloperConst.VisualLevel
                .VISUAL_LEVEL_ALL,
                MediaStoreTestHelper.INSTANCE::pickPdfMulti);
        safConfigGroup.addItem(mediaStoreAction2);

        env.DevMenuAction chooseFileAction = new env.DevMenuAction("\u9009\u62e9\u76ee\u5f55",
                DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, new ChooseDownloadDirAction());

        safConfigGroup.addItem(chooseFileAction);

        env.DevMenuAction checkPermissionAction = new env.DevMenuAction("\u68c0\u67e5\u76ee\u5f55\u6743\u9650",
                DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, new CheckFolderPermissionAction());
        safConfigGroup.addItem(checkPermissionAction);

        env.DevMenuAction scheduleTrafficMonitorConfigAction = new env.DevMenuAction("\u5728\u516c\u5171\u76ee\u5f55\u521b\u5efa\u6587\u4ef6",
                DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, new ScheduleTrafficMonitorConfig());
        safConfigGroup.addItem(scheduleTrafficMonitorConfigAction);

        env.DevMenuAction checkAction = new env.DevMenuAction("\u68c0\u67e5\u5e76\u83b7\u53d6\u5b58\u50a8\u6743\u9650",
                DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, new TestFileManagerPermission());
        safConfigGroup.addItem(checkAction);

        env.DevMenuAction checkAction1 = new env.DevMenuAction("\u68c0\u67e5\u5b58\u50a8\u6743\u9650",
                DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, new CheckStoragePermissionAction());
        safConfigGroup.addItem(checkAction1);

        env.DevMenuAction openSettingsAction = new env.DevMenuAction("\u68c0\u67e5\u5e76\u83b7\u53d6\u6240\u6709\u6587\u4ef6\u7ba1\u7406\u6743\u9650",
                DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, new RequestAllFilesAccessAction());
        safConfigGroup.addItem(openSettingsAction);
        env.DevMenuAction checkSettingsAction = new env.DevMenuAction("\u68c0\u67e5\u6240\u6709\u6587\u4ef6\u7ba1\u7406\u6743\u9650",
                DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, new FileManagerPermissionCheckAction());
        safConfigGroup.addItem(checkSettingsAction);

        env.DevMenuAction scanAction = new env.DevMenuAction("\u626b\u63cf\u56fe\u7247\u5217\u8868",
                DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, new TaskRunAction());
        safConfigGroup.addItem(scanAction);

        // The method references decide what these three entries do, not their variable names:
        // moveAction calls deleteFirstImage, copyAction calls copyFirstImage and rrenameAction
        // calls exportFirstImage.
        env.DevMenuAction moveAction = new env.DevMenuAction("\u79fb\u52a8\u7167\u7247",
                DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, MediaStoreTestHelper.INSTANCE::deleteFirstImage);
        safConfigGroup.addItem(moveAction);

        env.DevMenuAction copyAction = new env.DevMenuAction("\u590d\u5236\u7167\u7247",
                DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, MediaStoreTestHelper.INSTANCE::copyFirstImage);
        safConfigGroup.addItem(copyAction);

        env.DevMenuAction rrenameAction = new env.DevMenuAction("\u6539\u540d",
                DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, MediaStoreTestHelper.INSTANCE::exportFirstImage);
        safConfigGroup.addItem(rrenameAction);

        env.DevMenuAction downloadAction = new env.DevMenuAction("\u6587\u4ef6\u4e0b\u8f7d",
                DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, new TriggerDeferredTaskOnQ());
        safConfigGroup.addItem(downloadAction);

        env.DevMenuAction shareImagesAction = new env.DevMenuAction("\u5206\u4eab\u591a\u56fe",
                DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, MediaStoreTestHelper.INSTANCE::shareTestImages);
        safConfigGroup.addItem(shareImagesAction);

        env.DevMenuAction encryptCheckAction = new env.DevMenuAction("\u52a0\u5bc6\u6d4b\u8bd5",
                DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, new EncryptConsistencyCheckAction());
        safConfigGroup.addItem(encryptCheckAction);

        env.DevMenuAction resetMisDownloadFileAction = new env.DevMenuAction("\u52a0\u8f7d\u9519\u8bef\u6587\u4ef6",
                DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, new SafConfigResetAction());
        safConfigGroup.addItem(resetMisDownloadFileAction);

        // The last SAF entry uses DownloadStressTestTask. The group is attached to the root after
        // it, ahead of the fast search entry.
        env.DevMenuAction testStressMultiDownLoadAction = new env.DevMenuAction("\u521b\u5efa3000\u4e2a\u4e0b\u8f7d\u4efb\u52a1",
                DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, new DownloadStressTestTask());
        safConfigGroup.addItem(testStressMultiDownLoadAction);

        mRootConfig.addItem(safConfigGroup);

        // A run of single-call factory entries follows. AgentEnvConfig is reached through its
        // INSTANCE, like MediaStoreTestHelper above, while the others are static calls.
        mRootConfig.addItem(DebugMenuItemFactory.buildFastSearchEnvItem());
        mRootConfig.addItem(AsrRecordDevSettings.createAsrDevMenu());
        mRootConfig.addItem(ThreadTestConfigFactory.createThreadTestAction());
        mRootConfig.addItem(NavigationSyncDebugFactory.buildNavigationSyncGroup());
        mRootConfig.addItem(VelreRiaDevSettings.createVelreRiaGroup());
        mRootConfig.addItem(AgentEnvConfig.INSTANCE.buildAgentSetting());
        mRootConfig.addItem(UTokenDebugSettings.buildUTokenSettings());
        mRootConfig.addItem(UpgradeTestSettings.buildUpgradeSettings());
        mRootConfig.addItem(WebCoreDebugSettings.buildSettings());
        mRootConfig.addItem(QuarkitConfigFactory.createQuarkitConfig());
        DeveloperApi developer = HostLocator.getInstance().getDeveloper();
        // devMenuRoot is another reference to the same mRootConfig object, so the four items added
        // through it join the root exactly as the calls around them do.
        env.DevMenuGroup devMenuRoot = mRootConfig;
        devMenuRoot.addItem(CameraDevSettings.buildDeveloperMenu());
        devMenuRoot.addItem(BrivaNixDevSettings.createBrivaNixMenu());
        devMenuRoot.addItem(app.answer.AnswerDevMenu.buildDevMenu());
        devMenuRoot.addItem(P3dDebugSettings.createP3dSettings());

        mRootConfig.addItem(DevSectionForty.create());
        // The only root entry whose factory receives the activity. getActivity is read here during
        // onCreate, so the factory gets whatever activity the controller has at that moment.
        mRootConfig.addItem(DevSectionFortyOne.create(getActivity()));
        mRootConfig.addItem(DevSectionFortyTwo.create());


        mRootConfig.addItem(VelreRiaEnvSwitcher.create());
        // These factory entries sit between the section groups. AliveTestConfigFactory and
        // VelreRiaEnvSwitcher build their own groups, and their position among the section entries
        // is fixed only by this call order.
        mRootConfig.addItem(AliveTestConfigFactory.createAliveTestConfigGroup());
        mRootConfig.addItem(DevSectionFortyFive.create());

        mRootConfig.addItem(DevSectionFortySix.create());
        mRootConfig.addItem(DevSectionFortySeven.create());
        mRootConfig.addItem(DevSectionFortyEight.create());




        // The proxy, environment, front-end and office entries are single factory calls and are
        // added before the traffic group below.
        mRootConfig.addItem(ProxySettings.createProxySettings());
        mRootConfig.addItem(XsEnvironmentConfigFactory.createXsEnvironmentConfig());
        mRootConfig.addItem(FrontEndSmartDebugSettings.createFrontEndSmartDebugSettings());

        mRootConfig.addItem(OfficeConfigFactory.createOfficeConfigGroup());

        mRootConfig.addItem(DevSectionFiftyThree.create());
        // \u6d41\u91cf\u76d1\u63a7sdk\u8c03\u8bd5
        env.DevMenuGroup trafficConfig = new env.DevMenuGroup("\u6d41\u91cf\u76d1\u63a7SDK\u8c03\u8bd5", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL);
        // The traffic group's fourteen actions are all created first and added afterwards. Twelve
        // are static method references on TrafficHookTestActions, and DelayedDownloadAction and
        // ReportTrafficStrategies are the two object-based entries.
        env.DevMenuAction TVConfigAction1 = new env.DevMenuAction("\u53d1\u8d77\u5355\u4e2a\u4e0b\u8f7d", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, TrafficHookTestActions::startSingleDownload);
        env.DevMenuAction TVConfigAction11 = new env.DevMenuAction("\u53d1\u8d77\u5355\u4e2a\u5ef6\u65f6\u4e0b\u8f7d[5\u79d2]", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, new DelayedDownloadAction());
        env.DevMenuAction TVConfigAction2 = new env.DevMenuAction("\u6dfb\u52a0Tag1", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, TrafficHookTestActions::addTag1);
        env.DevMenuAction TVConfigAction3 = new env.DevMenuAction("\u79fb\u9664Tag1(\u79fb\u9664\u6570\u636e)", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, TrafficHookTestActions::removeTag1WithData);
        env.DevMenuAction TVConfigAction4 = new env.DevMenuAction("\u79fb\u9664Tag1(\u4e0d\u79fb\u9664\u6570\u636e)", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, TrafficHookTestActions::removeTag1KeepData);
        env.DevMenuAction TVConfigAction5 = new env.DevMenuAction("\u6dfb\u52a0Tag2", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, TrafficHookTestActions::addTag2);
        env.DevMenuAction TVConfigAction6 = new env.DevMenuAction("\u79fb\u9664Tag2(\u79fb\u9664\u6570\u636e)", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, TrafficHookTestActions::removeTag2WithData);
        env.DevMenuAction TVConfigAction7 = new env.DevMenuAction("\u79fb\u9664Tag2(\u4e0d\u79fb\u9664\u6570\u636e)", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, TrafficHookTestActions::removeTag2KeepData);
        env.DevMenuAction TVConfigAction8 = new env.DevMenuAction("\u67e5\u8be2\u6240\u6709\u6570\u636e", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, TrafficHookTestActions::queryAllData);
        env.DevMenuAction TVConfigAction9 = new env.DevMenuAction("\u67e5\u8be2Tag1\u6570\u636e", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, TrafficHookTestActions::queryTag1Data);
        env.DevMenuAction TVConfigAction10 = new env.DevMenuAction("\u67e5\u8be2Tag2\u6570\u636e", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, TrafficHookTestActions::queryTag2Data);
        env.DevMenuAction TVConfigAction12 = new env.DevMenuAction("\u67e5\u8be2\u8fdb\u7a0b\u5386\u53f2\u6570\u636e[\u8fc7\u53bb\u534a\u5c0f\u65f6]", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, TrafficHookTestActions::queryProcessHistoryLastHalfHour);
        env.DevMenuAction TVConfigAction13 = new env.DevMenuAction("\u67e5\u8be2\u8fdb\u7a0b\u5386\u53f2\u6570\u636e[\u8fc7\u53bb5\u5206\u949f]", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, TrafficHookTestActions::queryProcessHistoryLastFiveMinutes);
        env.DevMenuAction TVConfigAction14 = new env.DevMenuAction("\u83b7\u53d6CMS\u7b56\u7565", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, new ReportTrafficStrategies());

        // The addItem order below decides position, not the numeric suffix. TVConfigAction11 ends
        // up second, right after TVConfigAction1, TVConfigAction12 and 13 follow TVConfigAction10,
        // and TVConfigAction14 is last.
        trafficConfig.addItem(TVConfigAction1);
        trafficConfig.addItem(TVConfigAction11);
        trafficConfig.addItem(TVConfigAction2);
        trafficConfig.addItem(TVConfigAction3);
        trafficConfig.addItem(TVConfigAction4);
        trafficConfig.addItem(TVConfigAction5);
        trafficConfig.addItem(TVConfigAction6);
        trafficConfig.addItem(TVConfigAction7);
        trafficConfig.addItem(TVConfigAction8);
        trafficConfig.addItem(TVConfigAction9);
        trafficConfig.addItem(TVConfigAction10);
        trafficConfig.addItem(TVConfigAction12);
        trafficConfig.addItem(TVConfigAction13);
        trafficConfig.addItem(TVConfigAction14);

        mRootConfig.addItem(trafficConfig);
        // Resource control, cloud drive mock, mini-program and card integration entries are single
        // factory calls and sit between the traffic group and the recent group.
        mRootConfig.addItem(ResourceControlSettings.createResourceControlSettings());

        mRootConfig.addItem(CloudDriveMockConfigFactory.createCloudDriveMockConfigGroup());
        mRootConfig.addItem(WxMiniConfigFactory.createWxMiniConfig());
        mRootConfig.addItem(CardIntegrationConfigFactory.createCardIntegrationConfig());

        //\u6700\u8fd1\u5de5\u5177

        env.DevMenuGroup recentConfigGroup = new env.DevMenuGroup("\u6700\u8fd1\u529f\u80fd", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL);
        // Holds four actions, each a new object: DumpConfigItemsAction, ToolConfigDumpAction,
        // ScheduledTaskAction and DumpStatsAction. The group is attached before AssetCache, so it
        // comes before that entry in the root.
        env.DevMenuAction dumpConfigItemsAction = new env.DevMenuAction("\u83b7\u53d6\u6700\u8fd1\u5de5\u5177", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL,
                new DumpConfigItemsAction());
        recentConfigGroup.addItem(dumpConfigItemsAction);

        env.DevMenuAction aiToolConfig = new env.DevMenuAction("\u83b7\u53d6\u5de5\u5177\u6570\u636e\u6e90", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL,
                new ToolConfigDumpAction());
        recentConfigGroup.addItem(aiToolConfig);

        env.DevMenuAction recentSiteAccessDataAction = new env.DevMenuAction("\u83b7\u53d6\u6700\u8fd1\u8bbf\u95ee\u7ad9\u70b9\u6570\u636e", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL,
                new ScheduledTaskAction());
        recentConfigGroup.addItem(recentSiteAccessDataAction);

        env.DevMenuAction recentConfigAction = new env.DevMenuAction("\u67e5\u8be2\u6700\u8fd1\u529f\u80fdCMS\u914d\u7f6e", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL,
                new DumpStatsAction());
        recentConfigGroup.addItem(recentConfigAction);

        mRootConfig.addItem(recentConfigGroup);
        mRootConfig.addItem(AssetCache.create());

        //toast\u6d4b\u8bd5\u76f4\u6302
        env.DevMenuGroup toastManagerTvConfigGroup = new env.DevMenuGroup("ToastManager\u6837\u5f0f\u6d4b\u8bd5", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL);

        // Holds twenty-three actions, each a new object. The class named in each constructor call,
        // not the label text, decides what runs. For example, the second showSmallStyleToast entry
        // uses ExportData and the first showLottieToast entry uses RetryToastAction.
        env.DevMenuAction showToastAction = new env.DevMenuAction("showToast\u901a\u7528", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL,
                new CommonToastAction());
        toastManagerTvConfigGroup.addItem(showToastAction);

        env.DevMenuAction showLongTextToastAction = new env.DevMenuAction("showToast\u901a\u7528-\u6587\u672c\u957f", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL,
                new ShowToastManagerTestAction());
        toastManagerTvConfigGroup.addItem(showLongTextToastAction);

        env.DevMenuAction showToastActionExport = new env.DevMenuAction("showToast\u901a\u7528-\u5c45\u4e2d\u5c55\u793a", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL,
                new ShowNetworkBusyToast());
        toastManagerTvConfigGroup.addItem(showToastActionExport);

        env.DevMenuAction showToastActionB = new env.DevMenuAction("showToast\u591a\u884c", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL,
                new ShowImageHeightLimitToast());
        toastManagerTvConfigGroup.addItem(showToastActionB);

        env.DevMenuAction showNoDismissToastAction = new env.DevMenuAction("showNoDismissToast", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL,
                new NoDismissToastAction());
        toastManagerTvConfigGroup.addItem(showNoDismissToastAction);

        env.DevMenuAction showNoDismissToastActionB = new env.DevMenuAction("showNoDismissToast\u4e24\u884c", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL,
                new TwoLineNoDismissToastAction());
        toastManagerTvConfigGroup.addItem(showNoDismissToastActionB);

        env.DevMenuAction showCommonToastAction = new env.DevMenuAction("showCommonToast", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL,
                new ToastManagerTestAction());
        toastManagerTvConfigGroup.addItem(showCommonToastAction);

        env.DevMenuAction showSmallStyleToastAction = new env.DevMenuAction("showSmallStyleToast\u6837\u5f0f1", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, new SmallToastTestAction());
        toastManagerTvConfigGroup.addItem(showSmallStyleToastAction);

        env.DevMenuAction showSmallStyleToastAction1 = new env.DevMenuAction("showSmallStyleToast\u6837\u5f0f2", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, new ExportData());
        toastManagerTvConfigGroup.addItem(showSmallStyleToastAction1);

        env.DevMenuAction showSmallStyleToastAction2 = new env.DevMenuAction("showSmallStyleToast\u6837\u5f0f3", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, new SmallStyleToastThirdAction());
        toastManagerTvConfigGroup.addItem(showSmallStyleToastAction2);

        env.DevMenuAction showSmallStyleToastAction3 = new env.DevMenuAction("showSmallStyleToast\u6837\u5f0f4", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, new MarkAdToastAction());
        toastManagerTvConfigGroup.addItem(showSmallStyleToastAction3);

        // The five showClickableToast entries use FileUploadDoneToast, BookmarkAddToastAction,
        // BookmarkSaveToastAction, BookshelfToastAction and ClickableToastDemoAction in that
        // order. The no-icon variant that follows uses ClickableToastNoIconAction.
        env.DevMenuAction showClickableToastStyleAction = new env.DevMenuAction("showClickableToast\u6837\u5f0f1", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, new FileUploadDoneToast());
        toastManagerTvConfigGroup.addItem(showClickableToastStyleAction);

        env.DevMenuAction showClickableToastStyleAction1 = new env.DevMenuAction("showClickableToast\u6837\u5f0f2", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, new BookmarkAddToastAction());
        toastManagerTvConfigGroup.addItem(showClickableToastStyleAction1);

        env.DevMenuAction showClickableToastStyleAction2 = new env.DevMenuAction("showClickableToast\u6837\u5f0f3", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, new BookmarkSaveToastAction());
        toastManagerTvConfigGroup.addItem(showClickableToastStyleAction2);

        env.DevMenuAction showClickableToastStyleAction3 = new env.DevMenuAction("showClickableToast\u6837\u5f0f-\u4e66\u67b6", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, new BookshelfToastAction());
        toastManagerTvConfigGroup.addItem(showClickableToastStyleAction3);

        env.DevMenuAction showClickableToastWithTwoTitlesAction = new env.DevMenuAction("showClickableToast\u4e24\u4e2atitle\u6709\u56fe\u6807", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, new ClickableToastDemoAction());
        toastManagerTvConfigGroup.addItem(showClickableToastWithTwoTitlesAction);

        env.DevMenuAction showClickableToastWithoutImageAction = new env.DevMenuAction("showClickableToast\u4e24\u4e2atitle\u65e0\u56fe\u6807", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, new ClickableToastNoIconAction());
        toastManagerTvConfigGroup.addItem(showClickableToastWithoutImageAction);

        env.DevMenuAction showLottieToast = new env.DevMenuAction("showLottieToast\u5355\u884c", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, new RetryToastAction());
        toastManagerTvConfigGroup.addItem(showLottieToast);

        env.DevMenuAction showLottieToast2 = new env.DevMenuAction("showLottieToast\u4e24\u884c", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, new AddImageToastAction());
        toastManagerTvConfigGroup.addItem(showLottieToast2);

        env.DevMenuAction showRetryLoadingToast = new env.DevMenuAction("showLoadingToast", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, new RetryLoadingToastTask());
        toastManagerTvConfigGroup.addItem(showRetryLoadingToast);

        env.DevMenuAction showLoadingToast = new env.DevMenuAction("showLoadingToast\u591a\u884c", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, new ShowLoadingToastAction());
        toastManagerTvConfigGroup.addItem(showLoadingToast);

        // The last two entries use ShowBackgroundPlayToastAction and
        // ShowPausePermissionToastAction. The group is attached to the root only after all
        // twenty-three are added.
        env.DevMenuAction videoToastAction = new env.DevMenuAction("\u89c6\u9891\u4e1a\u52a1\u8c03\u7528\u7cfb\u7edftoast", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, new ShowBackgroundPlayToastAction());
        toastManagerTvConfigGroup.addItem(videoToastAction);

        env.DevMenuAction videoToast1Action = new env.DevMenuAction("\u89c6\u9891\u4e1a\u52a1\u8c03\u7528\u7cfb\u7edftoast1", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, new ShowPausePermissionToastAction());
        toastManagerTvConfigGroup.addItem(videoToast1Action);
        mRootConfig.addItem(toastManagerTvConfigGroup);

        //\u6e05\u9664\u672c\u5730\u4e91\u6536\u85cf\u76f8\u5173\u5f00\u5173
        env.DevMenuGroup configItemGroup = new env.DevMenuGroup("\u6e05\u9664\u672c\u5730\u4e91\u6536\u85cf\u76f8\u5173\u5f00\u5173", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL);
        // A single-action group using ClearCloudFavoriteSwitchAction. Because initSettingItemModel
        // runs once per controller, this action object is built once and reused for every trigger
        // of the item.
        env.DevMenuAction configItemAction = new env.DevMenuAction("\u6e05\u9664", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL,
                new ClearCloudFavoriteSwitchAction());
        configItemGroup.addItem(configItemAction);

        mRootConfig.addItem(configItemGroup);

        //shadowlayout
        env.DevMenuGroup shadowGroup = new env.DevMenuGroup("\u9634\u5f71\u63a7\u4ef6(ShadowLayout)", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL);
        // A single-action group using ShadowStyleAction, built and attached the same way as the
        // group above.
        env.DevMenuAction shadowActiom = new env.DevMenuAction("\u9634\u5f71\u6837\u5f0f", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL,
                new ShadowStyleAction());
        shadowGroup.addItem(shadowActiom);

        mRootConfig.addItem(shadowGroup);

        // Holds two actions. The first item uses DetectUrlConnectionAction, and the second, held
        // in cancelUrlDetectConfigAction, uses DetectUrlConnection. They are separate objects and
        // share no state through this controller.
        env.DevMenuGroup urlConnectDetect = new env.DevMenuGroup("url connect detect", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL);
        env.DevMenuAction urlDetectConfigAction = new env.DevMenuAction("\u53d1\u8d77URL\u68c0\u6d4b", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL,
                new DetectUrlConnectionAction());
        urlConnectDetect.addItem(urlDetectConfigAction);
        env.DevMenuAction cancelUrlDetectConfigAction = new env.DevMenuAction("\u53d6\u6d88\u5f53\u524d\u68c0\u6d4b", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL,
                new DetectUrlConnection());
        urlConnectDetect.addItem(cancelUrlDetectConfigAction);

        mRootConfig.addItem(urlConnectDetect);

        // MiniSeriesEnvConfig and SearchPageDevConfig are reached through INSTANCE, while
        // VoiceSearchSettings, LiveChatDevSettings and PlanetSettingsFactory use static calls.
        mRootConfig.addItem(MiniSeriesEnvConfig.INSTANCE.buildSettingGroup());
        mRootConfig.addItem(VoiceSearchSettings.createVoiceSearchSettings());
        mRootConfig.addItem(SearchPageDevConfig.INSTANCE.buildDevItems());

        mRootConfig.addItem(LiveChatDevSettings.createLiveChatGroup());
        mRootConfig.addItem(PlanetSettingsFactory.build());

        // Holds two static method references on AsrTestActions. This inline group is separate from
        // the AsrRecordDevSettings entry added earlier from its factory.
        env.DevMenuGroup asrGroup = new env.DevMenuGroup("Search ASR test", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL);
        env.DevMenuAction vadAction = new env.DevMenuAction("vad", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL,
                AsrTestActions::startVadTest);
        asrGroup.addItem(vadAction);
        env.DevMenuAction p2tAction = new env.DevMenuAction("p2t", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL,
                AsrTestActions::startP2tTest);
        asrGroup.addItem(p2tAction);
        mRootConfig.addItem(asrGroup);

        // The last two root entries come from factories, so anything added after them would follow
        // them in the root.
        mRootConfig.addItem(DevSectionSeventyOne.create());
        mRootConfig.addItem(MellaZoGenSettingsFactory.build());
    }

    /**
     * Forwards the theme change to each cached group window. Groups that have never been opened
     * have no window in the map and get nothing here, and this controller does not notify the
     * video player window or the uncached windows from onMessage.
     */
    private void onThemeChanged() {
        if (mConfigWindowMap != null && !mConfigWindowMap.isEmpty()) {
            for (Map.Entry<env.DevMenuGroup, DeveloperGroupSettingWindow> entry : mConfigWindowMap.entrySet()) {
                entry.getValue().onThemeChanged();
            }
        }
    }

    /**
     * Pushes through the current environment's window manager, cast to WindowEnvironment, with the
     * second argument fixed to true for every window this controller shows. An environment of
     * another type would throw ClassCastException.
     */
    private void showWindow(AbsWindow absWindow) {
        ((com.alrivik.ui.base.environment.WindowEnvironment) getEnv()).getWindowManager().pushWindow(absWindow, true);
    }
}
