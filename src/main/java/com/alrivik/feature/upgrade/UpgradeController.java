/*
 * Routes upgrade messages from the app's event dispatcher: opening the store listing on Google
 * Play builds, installing an upgrade module on other builds, running an upgrade check, and saving
 * that an upgrade red dot was shown. A check registers onUpgradeResult once on the shared upgrade
 * model, then sends a query built from the product name and version name. onCreate has to run
 * first, since it captures the activity and builds the model whose listener shows the upgrade
 * dialog.
 */
package com.alrivik.feature.upgrade;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;

import app.context2.AppContextHolder;
import upgradecore.UpgradeManager2;
import upgradecore.UpgradeModel;

import com.alrivik.bundle.DynamicAssetsLoader;
import com.alrivik.feature.searchpage.main.view.SearchPageWindow;
import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.base.environment.Environment2;
import com.alrivik.ui.base.environment.WindowEnvironment;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.upgrade.AssetCache;
import com.ucweb.upgrade.UpgradeResponse;
import com.ucweb.common.util.thread.ThreadManager;

import hugo.weaving.DebugLog;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;

import upgrade.callback.UpgradeResultCallback;
import upgrade.data.UpgradeData;
import upgradeconfig.UpgradeConfigImpl;
import com.alrivik.config.SoftInfo;
import com.ucweb.upgrade.init.Upgrade;
import app.region.BuildFlavor;
import message.EventDispatcher;
import message.MessageIds;

public class UpgradeController extends BaseController
{
    private Activity mActivity;
    private UpgradeModel mTestModel;
    /** Held here: the upgrade client keeps its listeners only weakly. */
    private UpgradeResultCallback mCheckCallback;
    /**
     * Set on every check request and read when a result arrives, so a result is judged by the most
     * recent request.
     */
    private boolean mManualCheck;


    @Override
    @DebugLog
    protected void onCreate(Environment2 environment)
    {
        super.onCreate(environment);
        WindowEnvironment windowEnv = (WindowEnvironment) environment;
        mActivity = windowEnv.getActivity();
        UpgradeManager2.getInstance();
        new SoftReference<>(this);
        mTestModel = new UpgradeModel();
        // The reported dialog type is not used; showUpgradeDialog picks the dialog from the data's
        // style instead.
        mTestModel.setListener((dialogType, upgradeData) -> {
            UpgradeInitializer.showUpgradeDialog(getActivity(), upgradeData);
        });
    }

    private boolean isSearchPageShowing() {
        return getWindowManager().getTopWindow() instanceof SearchPageWindow;
    }

    @Override
    @DebugLog
    public void onMessage(int messageType, Message message) {
        // Every branch is skipped on a null message, even those that never read message.obj.
        if (message == null) {
            return;
        }
        if (messageType == MessageIds.OPEN_APP_STORE_UPGRADE) {
            if (BuildFlavor.isGooglePlay()) {
                Context ctx = AppContextHolder.getContext();
                String pkgname = ctx.getPackageName();
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkgname));
                    // The application context is not an activity, so starting an activity from it
                    // needs FLAG_ACTIVITY_NEW_TASK.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ctx.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // No app handles the market scheme, so the same listing is opened as a web
                    // page instead.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + pkgname));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ctx.startActivity(intent);
                }
            }
        } else if (messageType == MessageIds.INSTALL_UPGRADE_MODULE) {
            //目前暂不支持google通过该方式升级
            if (!BuildFlavor.isGooglePlay() && !isSearchPageShowing()) {
                // Only a weak reference is handed on, so the install does not keep the activity
                // alive.
                WeakReference<Activity> activityRef = new WeakReference<>(mActivity);
                DynamicAssetsLoader.getInstance().installModule(new ModuleInstallCallback(activityRef), false);
            }
        } else if (messageType == MessageIds.CHECK_VERSION || messageType == MessageIds.CHECK_APP_UPGRADE) {
            // The about page's version item asks by hand (obj true) and is told the answer; the idle-stage check is silent.
            mManualCheck = Boolean.TRUE.equals(message.obj);
            checkUpgrade();
        } else if (messageType == MessageIds.UPGRADE_RED_DOT_SHOWN) {
            Object obj = message.obj;
            if (obj instanceof UpgradeData) {
                UpgradeData data = (UpgradeData) obj;
                data.setHasShowRed(true);
                UpgradeManager2 manager = UpgradeManager2.getInstance();
                // The flag is set on the calling thread and the save runs on a worker thread; the
                // manager is fetched before the hand-off.
                ThreadManager.execute(() -> UpgradeManager2.saveData(manager, data));
            }
        }
    }

    private void checkUpgrade() {
        com.ucweb.upgrade.UpgradeModel model = com.ucweb.upgrade.UpgradeModel.getInstance();
        // The callback is created and added only once, and later checks reuse it, so each result
        // reaches it a single time rather than once per check made.
        if (mCheckCallback == null) {
            mCheckCallback = this::onUpgradeResult;
            model.addListener(mCheckCallback);
        }
        AssetCache query = new AssetCache();
        // The cast assumes the upgrade config is an UpgradeConfigImpl; any other config type
        // throws ClassCastException here.
        query.setProductName(((UpgradeConfigImpl) Upgrade.getConfig()).getProductName());
        query.setVersion(SoftInfo.VERSION_NAME);
        model.requestUpgrade(query);
    }

    private void onUpgradeResult(UpgradeResponse response, boolean isServer) {
        // A silent check shows nothing, and a manual check shows nothing when the response carries
        // no description.
        if (mManualCheck && response.getDescription() != null) {
            ToastManager.getInstance().showCommonToast(response.getDescription(), 0);
        }
    }

    @Override
    public void onNotification(int notificationType, Message message) {
    }

    /**
     * 收到升级数据后通知到这里
     *
     * @param data 升级数据
     */
    public void onReceiveNewDataFromServer(UpgradeData data) {
        // Re-broadcasts the data as UPGRADE_DATA_RECEIVED, with both int arguments set to 0 and
        // the data as the message object.
        EventDispatcher.getInstance().sendMessage(MessageIds.UPGRADE_DATA_RECEIVED, 0, 0, data);
    }
}
