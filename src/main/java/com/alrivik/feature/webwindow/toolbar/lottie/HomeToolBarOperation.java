/*
 * Runs a toolbar lottie promotion on the home page from CMS configuration kept in a single shared
 * instance. loadCmsData reads and validates the model's data and stores it in cmsData. If the
 * fatigue gate allows it and display is not blocked, it dispatches a Bundle that applies the
 * lottie. handleAction opens the configured deeplink in another app or the action as a URL, then
 * records the click and its stats. When the lottie ends in state "2", showContinueDialogIfNeeded
 * places a continue dialog above the matching toolbar item, coordinates it with the bottom pop
 * queue, loads its icon off the UI thread and schedules an automatic dismiss. The other methods
 * read cmsData and so stay inert until loadCmsData has stored valid data, and dialogRef and
 * popManagerRef are weak references shared across these calls.
 */
package com.alrivik.feature.webwindow.toolbar.lottie;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.ValueCallback;

import com.bririlin.browser.R;
import com.alrivik.base.system.ScreenMetrics;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.config.RuntimeSettings;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.homepage.HomePage;
import com.alrivik.feature.homepage.HomePageProxyManager;
import com.alrivik.feature.homepage.HomePageStatKeys;
import com.alrivik.feature.homepage.popview.PopEntity;
import com.alrivik.feature.webwindow.HomeToolBarPresenter;
import com.alrivik.feature.webwindow.ToolbarItemView;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;

import app.context2.AppContextHolder;
import app.adrequest.DeeplinkRegistrar;
import message.EventDispatcher;
import message.MessageIds;
import app.util4.ObserverCallback;
import app.util4.ObserverRegistry;
import fennelin.PopCallback;
import fennelin.FenneLin;
import app.util5.StringUtils2;
import thirdpartystat.ThirdPartyStat;
import app.toolbar.lottie.ToolbarFatigueController;
import app.toolbar.lottie.ToolbarLog;
import app.toolbar.lottie.ToolbarLottieAdapter;
import app.toolbar.lottie.ToolbarLottieCache;
import app.toolbar.lottie.ToolbarLottieObserver;
import app.toolbar.lottie.ToolbarLottieStateHolder;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class HomeToolBarOperation {

    /**
     * Set to true by reportDisplayed, so later loadCmsData calls stop re-applying the lottie until
     * setDisplayBlocked(false) clears it.
     */
    private boolean displayBlocked = false;

    /**
     * Null whenever the last loaded configuration was missing or invalid.
     */
    private HomeToolBarOperationCMSData cmsData;
    private Runnable dismissTask;
    /**
     * Package-private because ContinueDialogDismissTask reads it; being weak, it does not keep a
     * dialog alive after its layer drops it.
     */
    WeakReference<HomeToolbarContinueDialog> dialogRef;
    /**
     * Resolved lazily from the home page's bottom pop view manager and re-resolved once the
     * referent has been collected.
     */
    private WeakReference<FenneLin> popManagerRef;
    /**
     * Kept in a field while the observer is registered with ObserverRegistry for the dialog shown
     * most recently.
     */
    private ObserverCallback homeStateListener;

    /**
     * One callback shared by every enqueue; its dismiss goes back through getInstance(), not
     * through a captured instance.
     */
    private final ContinueDialogPopListener popListener = new ContinueDialogPopListener();
    /**
     * Decides whether the lottie may show and records shows and clicks against the loaded
     * configuration.
     */
    private final ToolbarFatigueController entryGate = new ToolbarFatigueController();

    /**
     * Holder idiom: the instance is created on the first getInstance call, and JVM class
     * initialisation makes that creation thread-safe.
     */
    private static class HomeToolBarOperationHolder {
        static HomeToolBarOperation instance = new HomeToolBarOperation(null);
    }

    HomeToolBarOperation(ToolbarLottieStateHolder ignore) {
    }

    public static HomeToolBarOperation getInstance() {
        return HomeToolBarOperationHolder.instance;
    }

    /**
     * Replays the stored lottie action and deeplink; does nothing until loadCmsData has stored
     * valid data.
     */
    public void openCmsAction() {
        if (cmsData != null) {
            handleAction(cmsData.lottieAction, cmsData.deeplink);
        }
    }

    /**
     * 响应用户交互
     */
    public void handleAction(String action, String deeplink) {
        // A deeplink wins only if it is non-empty and some activity can resolve it; otherwise a
        // non-empty action goes first to DeeplinkRegistrar, and only when that declines it is it
        // opened in a web window with the action as channel.
        if (!TextUtils.isEmpty(deeplink) && ScreenMetrics.INSTANCE.canResolveActivityInfo(AppContextHolder.getContext(), deeplink)) {
            boolean res = ScreenMetrics.INSTANCE.openUrlByOtherApp(AppContextHolder.getContext(), deeplink);
            // The stat's skip flag is "2" when the configuration has a lottie action, and "result"
            // records whether the external app actually opened.
            HashMap<String, String> stat = buildStatMap(cmsData != null && cmsData.lottieAction != null);
            stat.put("result", res ? "1" : "0");
            StatAgent.onEvent(HomePageStatKeys.TOOLBAR_DEEPLINK_RESULT, stat);
        } else if (!TextUtils.isEmpty(action) && !((DeeplinkRegistrar) DeeplinkRegistrar.getInstance()).handleUrl(action)) {
            WebWindowParams webWindowParams = new WebWindowParams();
            webWindowParams.channel = action;
            webWindowParams.progressStyle = 1;
            EventDispatcher.getInstance().sendMessage(MessageIds.MSG_OPEN_URL, 0, 0, webWindowParams);
        }
        // The click is counted whichever branch ran, even when neither branch opened anything.
        entryGate.recordClick();
        StatAgent.onEvent(HomePageStatKeys.TOOLBAR_LOTTIE_CLICK, buildStatMap(cmsData != null && cmsData.lottieAction != null));
        // Each third-party tracker fires only when its own flag in the configuration is exactly
        // "1".
        if (cmsData != null && TextUtils.equals(cmsData.useDongFStat, "1")) {
            ThirdPartyStat.getInstance().getTracker("home_toolbar", "dongfeng").trackClick("", false);
        }
        if (cmsData != null && TextUtils.equals(cmsData.useMiaoZhenStat, "1")) {
            ThirdPartyStat.getInstance().getTracker("home_toolbar", "miaozhen").trackClick("", false);
        }
    }

    /**
     * Dismisses only a dialog that is still referenced and showing, and then makes sure
     * popManagerRef points at the home page's pop manager.
     */
    public void dismissContinueDialog(boolean withAnim) {
        if (dialogRef != null && dialogRef.get() != null) {
            if (dialogRef.get().isShowing()) {
                dialogRef.get().dismissDialog(withAnim);
                if (popManagerRef == null || popManagerRef.get() == null) {
                    popManagerRef = new WeakReference<>(((HomePage) HomePageProxyManager.getInstance().getHomePage()).getBottomPopViewManager());
                }
            }
        }
    }

    public void loadCmsData() {
        // 读取 CMS 配置
        HomeToolBarOperationCMSData data = HomeToolBarLottieModel.SingletonHolder.instance.getData();
        ToolbarLog.log("HomeToolBarOperation", "extractData");
        // Any of these conditions throws away the whole configuration: no data, the model
        // disabled, or an empty lottie URL, task id or destination path; stale lottie files are
        // then cleared on a background thread.
        if (data == null || !HomeToolBarLottieModel.SingletonHolder.instance.isEnabled() ||
            TextUtils.isEmpty(data.lottieUrl) || TextUtils.isEmpty(data.taskId) || TextUtils.isEmpty(data.lottieDestPath)) {
            ThreadManager.execute(ToolbarLottieCache::clearStaleLottieFiles);
            data = null;
        } else {
            ToolbarLog.log("HomeToolBarOperation", "extractData has data");
        }
        // Overwritten on every call, so an invalid reload also clears the configuration loaded
        // before it.
        cmsData = data;

        // 显示判断
        ToolbarLog.log("HomeToolBarOperation", "displayVerify");
        // All three gates must pass: valid data, the fatigue controller's approval and no earlier
        // display in this blocked state.
        if (cmsData != null && entryGate.canShow(cmsData) && !displayBlocked) {
            ToolbarLog.log("HomeToolBarOperation", "displayVerify entryAllow");
            // 进行显示
            HomeToolBarOperationCMSData operationData = cmsData;
            ToolbarLog.log("HomeToolBarOperation", "displayReal");
            if (StringUtils2.isNotEmpty(operationData.lottieUrl) && StringUtils2.isNotEmpty(operationData.lottieDestPath)) {
                Bundle data1 = new Bundle();
                data1.putString("name", operationData.lottieSpeaker);
                // lottieRepeatTime is parsed as a decimal integer string.
                data1.putInt("repeatTime", Integer.parseInt(operationData.lottieRepeatTime));
                data1.putString("lottie_path", operationData.lottieDestPath);
                // True only for end status "1"; end status "2" is instead what triggers the
                // continue dialog in showContinueDialogIfNeeded.
                data1.putBoolean("stopWithEndState", TextUtils.equals(operationData.lottieEndStatus, "1"));
                ToolbarLog.log("HomeToolBarOperation", "displayReal apply lottie");
                EventDispatcher.getInstance().sendMessage(MessageIds.MSG_APPLY_TOOLBAR_LOTTIE, 0, 0, data1);
            }
        }
    }

    public HomeToolBarOperationCMSData getCmsData() {
        return cmsData;
    }

    /**
     * Always includes "login"; the other keys appear only with a configuration, so a logged-out
     * user with no data yields just {"login":"0"}.
     */
    public HashMap<String, String> buildStatMap(boolean skipped) {
        HashMap<String, String> map = new HashMap<>();
        map.put("login", AccountManager.getInstance().isLogin() ? "1" : "0");
        if (cmsData != null) {
            map.put("business", cmsData.business != null ? cmsData.business : "");
            // "1" when the speaker names a known toolbar item in LOTTIE_SPEAKERS, otherwise "2".
            map.put("lottie_status", HomeToolBarPresenter.LOTTIE_SPEAKERS.containsKey(cmsData.lottieSpeaker) ? "1" : "2");
            // The skipped argument maps to "2" and its absence to "1".
            map.put("skip", skipped ? "2" : "1");
            map.put("user_status", cmsData.taskId != null ? cmsData.taskId : "");
            map.put("lottie_speaker", cmsData.lottieSpeaker != null ? cmsData.lottieSpeaker : "");
        }
        return map;
    }

    /**
     * Installs the adapter before the background reload, so the model already has its listener
     * when loadConfig runs.
     */
    public void initLottieListener() {
        HomeToolBarLottieModel.SingletonHolder.instance.setListener(new ToolbarLottieAdapter(this));
        ThreadManager.execute(new LottieDataRefreshTask());
    }

    /**
     * Unlike dismissContinueDialog, this does not check isShowing and does not touch the pop
     * manager.
     */
    public void hideContinueDialog() {
        if (dialogRef != null && dialogRef.get() != null) {
            dialogRef.get().hideDialog(true);
        }
    }

    public void setDisplayBlocked(boolean blocked) {
        displayBlocked = blocked;
    }

    /**
     * Shows the continue dialog above the toolbar item when the home page is in the foreground
     * and the lottie ended with the continue state.
     */
    public void showContinueDialogIfNeeded(WindowManager2 windowManager2) {
        if (windowManager2 == null) {
            return;
        }
        AbsWindow currentWindow = windowManager2.getCurrentWindow();
        // The dialog needs the current window to be a WebWindow that is showing the home page.
        boolean isHomePage = currentWindow instanceof WebWindow && ((WebWindow) currentWindow).isInHomePage();
        boolean shouldDisplay = cmsData != null && TextUtils.equals(cmsData.lottieEndStatus, "2");
        ToolbarLog.log("HomeToolBarOperation", "showContinueDialogIfNeed:" + isHomePage + "lottieEndStatus:" + shouldDisplay + "foreground：" + RuntimeSettings.sIsForeground);

        // Shows only for end status "2" with a light-mode icon path, on the home page, while the
        // app is in the foreground.
        if (!shouldDisplay || TextUtils.isEmpty(cmsData.dialogIconPath) || !isHomePage || !RuntimeSettings.sIsForeground) {
            return;
        }
        WebWindow webWindow = (WebWindow) currentWindow;
        HomeToolBarPresenter presenter = webWindow.getHomeToolBarPresenter();
        if (presenter == null) {
            ToolbarLog.log("HomeToolBarOperation", "showContinueDialogIfNeed:presenter null");
            return;
        }
        String lottieSpeaker = cmsData.lottieSpeaker;
        // The anchor is the toolbar item registered under the same key as the lottie speaker.
        ToolbarItemView anchorView = (ToolbarItemView) presenter.findItemView(lottieSpeaker);
        if (anchorView == null) {
            ToolbarLog.log("HomeToolBarOperation", "showContinueDialogIfNeed:view to show null：" + (lottieSpeaker != null ? lottieSpeaker : ""));
            return;
        }

        // Ask the bottom pop queue whether the dialog may be shown now
        ContinueDialogPopEntity entity = new ContinueDialogPopEntity();
        if (popManagerRef == null || popManagerRef.get() == null) {
            popManagerRef = new WeakReference<>(HomePageProxyManager.getInstance().getHomePage().getBottomPopViewManager());
        }
        FenneLin popManager = popManagerRef != null ? popManagerRef.get() : null;
        // Without a pop manager the dialog is allowed; otherwise the bottom pop queue decides from
        // the entity's type and priority.
        boolean result = popManager == null || popManager.canShow(entity);
        ToolbarLog.log("HomeToolBarOperation", "showContinueDialogIfNeed popControl check：" + result);

        if (!result || webWindow.getHomePageLayer() == null) {
            return;
        }

        if (popManager != null) {
            // Enqueueing with popListener means that when the queue dismisses this entry,
            // onDismiss2 closes the dialog through dismissContinueDialog.
            popManager.enqueue(popListener, entity);
        }

        ToolbarLog.log("HomeToolBarOperation", "showContinueDialogInner");
        // The layer is checked again here before it is used.
        if (webWindow.getHomePageLayer() == null) {
            return;
        }
        int dialogH = (int) ResourceUtil.getDimension(R.dimen.bottom_bar_continue_dialog_height);
        // The dialog sits just above the bottom bar: for example, a 2000 px layer, a 150 px bar
        // and a 120 px dialog give a top of 2000 - 150 - 120 = 1730.
        int dialogTop = webWindow.getHomePageLayer().getMeasuredHeight() - (int) ResourceUtil.getDimension(R.dimen.bottom_bar_height) - dialogH;
        HomeToolbarContinueDialog dialog = new HomeToolbarContinueDialog(AppContextHolder.getContext(), dialogH, dialogTop, anchorView, cmsData);

        // Replaces any earlier reference, so the dismiss and hide methods only act on the newest
        // dialog.
        dialogRef = new WeakReference<>(dialog);
        homeStateListener = new ToolbarLottieObserver(this);

        // Android refuses to add a view that still has a parent, so the dialog is detached first.
        if (dialog.getParent() instanceof ViewGroup) {
            ((ViewGroup) dialog.getParent()).removeView(dialog);
        }
        webWindow.getHomePageLayer().addDialogView(dialog);
        ObserverRegistry.getInstance().addObserver(homeStateListener);
        dialog.setOnDialogListener(new ContinueDialogListener(this, webWindow, dialog));

        ToolbarLog.log("HomeToolBarOperation", "showContinueDialogInner setIconContent before");
        // In dark mode the dark icon path is used, even though only the light path was checked
        // above.
        String iconPath = ResourceUtil.isDarkMode() ? cmsData.dialogIconDarkPath : cmsData.dialogIconPath;
        ValueCallback<Boolean> callback = loaded -> onIconLoaded(this, dialog, loaded);
        // The icon loads on a background thread, and onIconLoaded hops back to the UI thread
        // before showing it.
        ThreadManager.execute(() -> HomeToolbarContinueDialog.loadIcon(dialog, iconPath, callback));
        dismissTask = new ContinueDialogDismissTask(this);
        // After 5000 ms ContinueDialogDismissTask dismisses whatever dialog dialogRef then holds,
        // with animation.
        ThreadManager.postDelayed(2, dismissTask, 5000);
    }

    /**
     * Besides recording the show and firing the exposure stats, this blocks further lottie
     * application by loadCmsData.
     */
    public void reportDisplayed() {
        entryGate.recordShow(cmsData);
        displayBlocked = true;
        StatAgent.onExposure(HomePageStatKeys.TOOLBAR_LOTTIE_SHOW, buildStatMap(cmsData != null && cmsData.lottieAction != null));
        if (cmsData != null && TextUtils.equals(cmsData.useDongFStat, "1")) {
            ThirdPartyStat.getInstance().getTracker("home_toolbar", "dongfeng").trackExposure("");
        }
        if (cmsData != null && TextUtils.equals(cmsData.useMiaoZhenStat, "1")) {
            ThirdPartyStat.getInstance().getTracker("home_toolbar", "miaozhen").trackExposure("");
        }
    }

    /**
     * Acts only on a successful load: it shows the icon on the UI thread and reports exposure,
     * with skip "2" when a dialog deeplink is configured.
     */
    public static void onIconLoaded(HomeToolBarOperation ctx, HomeToolbarContinueDialog dialog, Boolean success) {
        if (success) {
            ToolbarLog.log("HomeToolBarOperation", "showContinueDialogInner setIconContent");
            ThreadManager.runOnUiThread(() -> HomeToolbarContinueDialog.showIcon(dialog));
            StatAgent.onExposure(HomePageStatKeys.CONTINUE_DIALOG_SHOW, ctx.buildStatMap(!TextUtils.isEmpty(ctx.cmsData.dialogDeeplink)));
        }
    }

    /**
     * Pop-queue entry typed as a toolbar continue popup with priority 500, which the queue weighs
     * against other entries.
     */
    public static class ContinueDialogPopEntity extends PopEntity {
        ContinueDialogPopEntity() {
            super(PopEntity.Type.ToolbarContinue, null);
            setPriority(500);
        }
    }

    /**
     * Stateless, so the single instance held in popListener can serve every enqueue.
     */
    public static class ContinueDialogPopListener implements PopCallback {
        @Override
        public void onDismiss2(PopEntity entity) {
            getInstance().dismissContinueDialog(true);
        }
    }
}
