/*
 * Base for export handlers that gates an export action behind login, shows and hides a shared
 * loading view, and tracks progress of the provider's pending futures. bindHandlerConfig must run
 * first, because it stores the config and builds the loading view that the other methods read.
 * checkLoginAndRun either runs the action at once or opens login and registers a listener that
 * runs it later.
 */
package com.alrivik.feature.study.shareexport;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;

import com.google.common.util.concurrent.ListenableFuture;
import com.bririlin.browser.R;
import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.account.CameraAccountManager;
import com.alrivik.feature.study.edit.view.CameraLoadingView;
import com.alrivik.feature.study.edit.view.CameraProcessLoadingView;
import com.alrivik.feature.study.userop.RetainDialogChecker;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.thread.ThreadManager;

import app.context2.AppContextHolder;
import app.context2.Logger2;
import app.exporttrace.ShareExportTrace;
import login.LoginManager;
import message.EventDispatcher;
import message.MessageIds;
import app.support.MainThreadExecutor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BaseExportHandler<Provider extends ExportFutureSource, Config extends ShareExportBaseConfig<Provider>> {

    public static final String TAG = "ShareExportHandler";

    protected ShareExportTrace mTrace;
    protected ExportLoadingConfig mLoadingConfig;
    protected CameraLoadingView mLoadingView;

    /**
     * Null until bindHandlerConfig runs; checkLogin and checkLoginWithFlag assert it is set.
     */
    public Config mHandlerConfig;

    public String mLoadingToastTip = ResourceUtil.getString(R.string.sk_please_wait);
    /**
     * An AtomicBoolean so the flag can be set and read across threads; nothing here clears it once
     * cancel sets it.
     */
    protected final AtomicBoolean mCancel = new AtomicBoolean(false);
    public final String mBizName;

    /**
     * Shows a toast and dismisses loading; dismissLoading removes any pending post of this
     * runnable before it hides the view.
     */
    protected final Runnable mLoadingTimeoutRunnbale = new Runnable() {
        @Override
        public void run() {
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.BaseExportHandler_5d083a75), 1);
            dismissLoading();
        }
    };

    public BaseExportHandler(@NonNull String bizName) {
        mBizName = bizName;
        mTrace = new ShareExportTrace(bizName);
    }

    public void runLoading(String loadingTip) {
        runLoadingDelayed(loadingTip, 0);
    }

    public void runLoadingDelayed(String loadingTip, long delayTime) {
        ThreadManager.post(2, new ShowLoadingTask(this, loadingTip, delayTime));
    }

    protected boolean hasLoadingConfig() {
        return mLoadingConfig != null;
    }

    public void onBeforeLoginDialog() {

    }

    public void onLoginStateChanged(boolean loginSuc) {}

    public void cancel() {
        mCancel.set(true);
    }

    public void checkLogin(@NonNull Runnable runnable) {
        Logger2.checkNotNull(mHandlerConfig);
        checkLoginAndRun(mHandlerConfig, runnable, false);
    }

    public void checkLoginWithFlag(@NonNull Runnable runnable, boolean canRetain) {
        Logger2.checkNotNull(mHandlerConfig);
        checkLoginAndRun(mHandlerConfig, runnable, canRetain);
    }

    protected void initLoadingView() {
        // getTracker supplies the loading config; when it is null or gives no view, a fresh
        // CameraLoadingView is created and starts invisible.
        mLoadingConfig = mHandlerConfig.getTracker();
        if (hasLoadingConfig()) {
            mLoadingView = mLoadingConfig.getLoadingView();
        }
        if (mLoadingView == null) {
            mLoadingView = new CameraLoadingView(AppContextHolder.getContext());
            mLoadingView.setVisibility(View.INVISIBLE);
        }
        // clearMask runs only for an auto-hide config, so the fallback view keeps its mask when
        // there is no config.
        if (mLoadingConfig != null && mLoadingConfig.isAutoHide()) {
            mLoadingView.clearMask();
        }
    }

    public void dismissLoading() {
        // Removing the timeout first means a timeout that is still queued cannot show its toast
        // after an ordinary dismiss.
        ThreadManager.removeRunnable(mLoadingTimeoutRunnbale);
        ThreadManager.post(2, new HideLoadingTask(this));
    }

    protected void runAfterMinimumDelay(long startTime, @NonNull Runnable runnable) {
        ExportThenRunTask task = new ExportThenRunTask(this, runnable);
        // run no earlier than 500ms after startTime
        long interactionTime = System.currentTimeMillis() - startTime;
        // Example: a start 120 ms ago gives 380 ms of delay; a start 700 ms ago gives -200, which
        // is clamped to 0 so the task is posted at once.
        long delayTime = 500 - interactionTime;
        if (delayTime <= 0) {
            delayTime = 0;
        }
        ThreadManager.postDelayed(2, task, delayTime);
    }

    @NonNull
    public Config getHandlerConfig() {
        return mHandlerConfig;
    }

    protected void exportProviders(String loadingToastTip) {
        // No provider means nothing to export and no toast; a provider with no pending futures
        // shows a toast and exits.
        if (mHandlerConfig.getProvider() == null) {
            return;
        }
        if (!mHandlerConfig.getProvider().hasPendingFutures()) {
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.BaseExportHandler_437829e8), 1);
            return;
        }
        // Without a loading config nothing is shown and no progress listeners are attached.
        if (hasLoadingConfig()) {
            runLoading(loadingToastTip);
            List<ListenableFuture<Object>> pendingList = mHandlerConfig.getProvider().getPendingFutures();
            if (pendingList != null) {
                int size = pendingList.size();
                if (mLoadingView instanceof CameraProcessLoadingView) {
                    ((CameraProcessLoadingView) mLoadingView).setProgressMax(size);
                }
                // A one-element array lets every ProgressUpdateRunnable share one mutable counter,
                // passed along with the total size that also sets the progress maximum.
                final int[] count = {0};
                for (ListenableFuture<Object> future : pendingList) {
                    future.addListener(new ProgressUpdateRunnable(this, count, size, loadingToastTip), MainThreadExecutor.getInstance());
                }
            }
        }
    }

    @CallSuper
    public void bindHandlerConfig(Config config) {
        // Subclasses overriding this must call super so the config is stored and the loading view
        // is built.
        mHandlerConfig = config;
        initLoadingView();
    }

    public void checkLoginAndRun(@NonNull ShareExportBaseConfig<Provider> config, @NonNull Runnable runnable, boolean canRetain) {
        mTrace.startLoginCheck();
        Logger2.checkNotNull(runnable);
        if (config.isEnabled()) {
            mTrace.endLoginCheck(true);
            runnable.run();
        } else if (CameraAccountManager.getInstance().getLoginState() == CameraAccountManager.LoginState.UNLOGGED) {
            CamExportLog.logDebug(TAG, "showShareExportDialog not login");
            // Payload for OPEN_LOGIN: a FALSE flag, an AccountDefine built from
            // config.getAccount(), and a fixed string, in that order.
            ArrayList<Object> list = new ArrayList<>();
            list.add(Boolean.FALSE);
            list.add(new AccountDefine(AccountDefine.Style.DEFAULT, AccountDefine.CallMethod.MSG, config.getAccount(), AccountDefine.BindEntry.OTHERS));
            list.add("2");
            EventDispatcher.getInstance().dispatch(MessageIds.OPEN_LOGIN, 0, 0, list);
            onBeforeLoginDialog();
            RetainDialogChecker checker = new RetainDialogChecker();
            // The action is not run here; only the listener's onLogin runs it or starts the
            // member-query path, and the listener also ends the trace check.
            LoginManager.getInstance().addListener(new BaseExportHandler$3(this, canRetain, runnable, checker));
        } else {
            mTrace.endLoginCheck(true);
            runnable.run();
        }
    }
}
