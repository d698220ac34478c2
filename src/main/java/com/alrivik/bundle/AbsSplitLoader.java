/*
 * Base for loaders that each handle one dynamic-feature split. It asks the Play split install
 * manager whether the named module is installed and starts an install when it is not. Once the
 * split is installed, it creates the module's implementation by class name through reflection.
 * installModule routes to installModuleInner, which keeps at most one install running per loader
 * through isInstalling and queues each caller's listener. A session listener forwards progress and
 * ends the queue with one success or failure pass. While the real implementation is unavailable,
 * getModule returns the subclass's empty implementation.
 */
package com.alrivik.bundle;

import android.os.Looper;

import androidx.annotation.FloatRange;
import androidx.annotation.Nullable;

import com.google.android.play.core.splitinstall.SplitInstallException;
import com.google.android.play.core.splitinstall.SplitInstallManager;
import com.google.android.play.core.splitinstall.SplitInstallRequest;
import com.google.android.play.core.splitinstall.SplitInstallSessionState;
import com.google.android.play.core.splitinstall.model.SplitInstallSessionStatus;
import com.google.android.play.core.tasks.Task;
import com.uc.quark.QuarkDownloader;
import com.uc.quark.filedownloader.model.Priority;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.bandwidth.ResourceType;
import com.ucweb.common.util.thread.ThreadManager;

import app.context2.AppContextHolder;
import bandwidth.BandwidthManager;
import bandwidth.BandwidthManager2;
import app.telvezo.SplitStats;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public abstract class AbsSplitLoader<IModule> {

    private static final String TAG = "Loader";

    /**
     * Built on first use as TAG, a hyphen and the module name, for example
     * "Loader-dynamic_assets".
     */
    private String mLogTag;

    /**
     * Implementation created by initInterfaceIfNeed; it stays null until the split is installed
     * and its class loads.
     */
    protected IModule module;
    /**
     * Set when an install request is prepared and cleared when the session reaches INSTALLED,
     * CANCELED or FAILED, or when the start task fails; callers arriving meanwhile only join the
     * listener list.
     */
    protected boolean isInstalling = false;

    /**
     * Listeners waiting on the current install; the list is emptied after each success or failure
     * pass.
     */
    private final List<InstallListener> mListenerList = new ArrayList<>();
    private final DecimalFormat mProgressDecimalFormat = new DecimalFormat("0.0%");
    protected final SplitInstallManager mInstallManager;

    protected abstract String getModuleName();

    protected abstract void initModuleSuccess();

    protected abstract IModule getModuleEmptyImpl();

    protected abstract String getModuleImplClass();

    protected AbsSplitLoader() {
        // All loaders share the one SplitInstallManager held by the SplitInstallHelper2 singleton.
        mInstallManager = SplitInstallHelper2.getInstance(AppContextHolder.getContext()).getSplitInstallManager();
    }

    protected void onInstalled() {
        ULog.i(getLogTag(), "onInstalled");
    }

    public String getLogTag() {
        if (mLogTag == null) {
            mLogTag = TAG + "-" + getModuleName();
        }
        return mLogTag;
    }

    /**
     * get module interface sync
     *
     * @return module
     */
    public IModule getModule() {
        // When the split is missing, this starts a cut-peak install with no listener and returns
        // the empty implementation at once; a call made after the install finishes gets the real
        // one.
        if (module == null) {
            if (isModuleInstall()) {
                initInterfaceIfNeed();
            } else {
                installModule(null, true);
            }
        }
        return module == null ? getModuleEmptyImpl() : module;
    }

    public void installModule(@Nullable InstallListener callback, boolean cutPeak) {
        // Calls on the main thread run in place; calls from any other thread are posted through
        // ThreadManager.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            installModuleInner(callback, cutPeak);
        } else {
            ThreadManager.post(2, new Runnable() {
                @Override
                public void run() {
                    installModuleInner(callback, cutPeak);
                }
            });
        }
    }

    private void installModuleInner(@Nullable InstallListener callback, boolean cutPeak) {
        // An already installed split short-circuits: the callback succeeds at once and is never
        // queued.
        if (isModuleInstall()) {
            ULog.i(getLogTag(), "installModule() isModuleInstall=true");
            onInstalled();
            if (callback != null) {
                callback.onSuccess();
            }
            return;
        }
        // The same listener object is queued once, however often installModule is called with it.
        if (callback != null && !mListenerList.contains(callback)) {
            mListenerList.add(callback);
        }
        ULog.i(getLogTag(), "installModule()");

        if (isInstalling) {
            ULog.i(getLogTag(), "installModule() isInstalling...");
            //不是cut 的话 要把mode的 cutpeak 降级 并且执行
            if (!cutPeak) {
                SplitInstallHelper2.getInstance(AppContextHolder.getContext()).setCutPeak(getModuleName(), false);
                SplitInstallHelper2.getInstance(AppContextHolder.getContext()).setInstallFlag(getModuleName(), false);
                // The downloader priority is raised only when there is no scheduler, or the
                // scheduler does not count this module as a Qigsaw resource.
                if (BandwidthManager2.getInstance().getScheduler() == null
                        || !BandwidthManager2.getInstance().getScheduler().isQigsawResource(getModuleName())) {
                    QuarkDownloader.getInstance().setPriority(getModuleName(), Priority.URGENT);
                }
            }
            return;
        }
        isInstalling = true;
        //在install运行的过程中修改这个值会有线程安全的问题？
        SplitInstallHelper2.getInstance(AppContextHolder.getContext()).setCutPeak(getModuleName(), cutPeak);
        SplitInstallHelper2.getInstance(AppContextHolder.getContext()).setInstallFlag(getModuleName(), cutPeak);
        SplitInstallRequest.Builder builder = SplitInstallRequest.newBuilder();
        builder.addModule(getModuleName());
        SplitInstallRequest request = builder.build();
        // The manager reports sessions for every split, so states are filtered by module name;
        // progress is forwarded for each matching state before its terminal status is handled.
        mInstallManager.registerListener(
                state -> {
                    if (state.moduleNames().contains(getModuleName())) {
                        notifyProgressCallback(state);
                        if (state.status() == SplitInstallSessionStatus.INSTALLED) {
                            isInstalling = false;
                            onInstalled();
                            notifyCallbackSuccess();
                        } else if (state.status() == SplitInstallSessionStatus.DOWNLOADED) {
                            // Only the download time is recorded here, through
                            // ThreadManager.execute; the install is not complete yet.
                            ThreadManager.execute(() -> BandwidthManager.recordDownloadTime(getModuleName(), ResourceType.QIGSAW));
                        } else if (state.status() == SplitInstallSessionStatus.CANCELED
                                || state.status() == SplitInstallSessionStatus.FAILED) {
                            isInstalling = false;
                            notifyCallbackFail(state.errorCode(), state.toString());
                        }
                    }
                });
        Task<Integer> task = mInstallManager.startInstall(request);
        task.addOnSuccessListener(integer -> {
            ULog.i(getLogTag(), "start install...");
            SplitStats.reportSplitError(getModuleName(), true, null);
        });
        task.addOnFailureListener(e -> {
            ULog.e(getLogTag(), "start install onFailure: ", e);
            isInstalling = false;
            // Failures other than SplitInstallException reach listeners as code -1 with the
            // message "unknown".
            int code = -1;
            String message = "unknown";
            if (e instanceof SplitInstallException) {
                code = ((SplitInstallException) e).getErrorCode();
                message = e.getMessage();
            }
            notifyCallbackFail(code, message);
            SplitStats.reportSplitError(getModuleName(), false, e);
        });
    }

    /**
     * Listeners are cleared before notifying, so each one gets at most one terminal callback.
     */
    private void notifyCallbackFail(int code, String message) {
        List<InstallListener> listeners = new ArrayList<>(mListenerList);
        mListenerList.clear();
        for (InstallListener callback : listeners) {
            if (callback != null) {
                callback.onFail(code, message);
            }
        }
    }

    private void notifyCallbackSuccess() {
        // Listeners are told in the order they were registered, then the list is emptied so the
        // next install starts with none.
        for (InstallListener callback : mListenerList) {
            if (callback != null) {
                callback.onSuccess();
            }
        }
        mListenerList.clear();
    }

    private void notifyProgressCallback(SplitInstallSessionState state) {
        for (InstallListener callback : mListenerList) {
            // Only listeners that implement ProgressListener get status and progress; plain
            // InstallListeners wait for the terminal call.
            if (callback instanceof ProgressListener) {
                ProgressListener progressCallback = (ProgressListener) callback;
                progressCallback.onStatusChanged(state.status());
                // Progress is the downloaded share of bytes clamped to 0..1; for example, 512 of
                // 2048 bytes gives 0.25, formatted as "25.0%".
                float progress = ((float) state.bytesDownloaded() / state.totalBytesToDownload());
                progress = Math.min(1f, Math.max(0F, progress));
                String progressStr = "0.0%";
                try {
                    progressStr = mProgressDecimalFormat.format(progress);
                } catch (Throwable ignore) {
                }
                progressCallback.onProgress(progress, progressStr);
            }
        }
    }

    protected void initInterfaceIfNeed() {
        if (module == null) {
            // The named class is loaded with the application class loader and built with its
            // no-argument constructor; any Throwable is logged and reported as a failed interface
            // status, and module stays null.
            String clsStr = getModuleImplClass();
            try {
                ClassLoader classLoader = AppContextHolder.getContext().getClassLoader();
                Class impClass = classLoader.loadClass(clsStr);
                if (impClass != null) {
                    module = (IModule) (impClass.newInstance());
                }
                SplitStats.reportInterfaceStatus(clsStr, true);
            } catch (Throwable e) {
                ULog.e(getLogTag(), "initInterfaceIfNeed: ", e);
                SplitStats.reportInterfaceStatus(clsStr, false);
            }
            // initModuleSuccess runs only after an instance has been created.
            if (module != null) {
                initModuleSuccess();
            }
        }
    }

    public boolean isInstalling() {
        return isInstalling;
    }

    public boolean isModuleInstall() {
        // A null set from the manager counts as not installed.
        Set<String> splits = mInstallManager.getInstalledModules();
        if (splits != null) {
            return splits.contains(getModuleName());
        }
        return false;
    }

    /**
     * Terminal callbacks for an install; because the list is emptied in the same pass, each queued
     * listener gets at most one of them.
     */
    public interface InstallListener {

        void onSuccess();

        void onFail(int errorCode, String message);

    }

    /**
     * Adds per-state updates; progress arrives clamped to 0..1 together with its percent text.
     */
    public interface ProgressListener extends InstallListener {

        void onStatusChanged(@SplitInstallSessionStatus int code);

        void onProgress(@FloatRange(from = 0.0, to = 1.0)
                                float progress, String progressStr);

    }

}
