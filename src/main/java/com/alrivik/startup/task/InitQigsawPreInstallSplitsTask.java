/*
 * Idle-time task that pre-installs dynamic modules and retries them whenever the network comes
 * online. doTaskInner does six things in order: it schedules an ad preload for a later startup
 * stage and posts a delayed VelreRia install. It then starts Walle asynchronously, installs the
 * office module if enabled, and installs dynamic assets and the PDF viewer. Last, it registers a
 * network listener. On each online event the listener reinstalls any of VelreRia, dynamic assets
 * and the PDF viewer that are not installed yet, and always calls Walle's install. The office
 * module is not retried there.
 */
package com.alrivik.startup.task;

import android.text.TextUtils;
import android.util.Log;

import cms.PelreTo;

import com.bririlin.launcher.task.IdleTask;
import com.uc.sdk.cms.CMSService;
import com.alrivik.bundle.AbsSplitLoader;
import com.alrivik.bundle.DynamicAssetsLoader;
import com.alrivik.feature.velreria.VelreRiaHelper;
import com.alrivik.feature.velreria.VelreRiaService;
import com.alrivik.feature.wama.WalleServiceProxy;
import com.alrivik.feature.wama.callback.DAIStateListener;
import com.alrivik.office.OfficeProxy;
import com.alrivik.office.UCOfficeService;
import com.alrivik.office.pdf.PDFViewerLoader;
import com.alrivik.startup.opt.StartupCharacter;
import com.alrivik.startup.opt.StartupStage;
import com.ucweb.common.util.thread.ThreadManager;

import app.network4.NetStateManager;
import app.startup2.StartupTheater;

import scan.wama.WalleHelper;

import runtime.AppRuntimeState;

/**
 * 通过预安装tiny app、 ucoffice等
 */
public class InitQigsawPreInstallSplitsTask extends IdleTask{

    private static final String TAG = "QigsawPreInstall";

    public InitQigsawPreInstallSplitsTask(int type) {
        super(type, TAG);
    }

    @Override
    public Void execute() {
        Log.e("TaskTrace", this.getClass().getName());
        doTaskInner();
        return null;
    }

    private void doTaskInner() {
        StartupTheater.instance.runAtStage(new AdPreloadRunnable(), StartupStage.FREEDOM, StartupCharacter.NATIVE_NOVEL, 1);
        if (enablePreDownloadVelreRia()) {
            boolean isNu = AppRuntimeState.isNewUser();
            // New users wait longer before the pre-download: 30000 ms by default, against 15000 ms
            // for existing users. Both values can be overridden from CMS.
            long delayMs = isNu ? PelreTo.getLong("cms_pre_dl_velreria_delayms_nu", 30000) :
                    PelreTo.getLong("cms_pre_dl_velreria_delayms_none_nu", 15000);
            // The install runs on thread type 2 after that delay. On success, initVelreRia is
            // posted on thread type 1 only when enable_tiny_app_pre_init is "1"; a failure is only
            // logged.
            ThreadManager.postDelayed(2, () ->
                            VelreRiaService.getInstance().installModule(new AbsSplitLoader.InstallListener() {
                                @Override
                                public void onSuccess() {
                                    if (canPreInitVelreRia()) {
                                        ThreadManager.post(1, new Runnable() {
                                            @Override
                                            public void run() {
                                                VelreRiaHelper.initVelreRia(null);
                                            }
                                        });
                                    }
                                }

                                @Override
                                public void onFail(int i, String message) {
                                    Log.e(TAG, "velreria pre-install fail:" + message);
                                }
                            }, true)
                    , delayMs);
        }

        // All callbacks are empty, so the outcome of this async init is not observed here.
        WalleServiceProxy.getInstance().initAsync(new DAIStateListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(String s) {
            }
        });

        installUCOffice();

        DynamicAssetsLoader.getInstance().installAndClean();

        PDFViewerLoader.getInstance().installModule(null, true);

        initNetWorkListener();
    }

    private boolean canPreInitVelreRia() {
        return enablePreInitVelreRia();
    }

    private boolean enablePreDownloadVelreRia() {
        String enabledStr = CMSService.getInstance().getParamConfig("cms_pre_dl_velreria_enable", "1");
        return TextUtils.equals("1", enabledStr);
    }

    private boolean enablePreInitVelreRia() {
        return "1".equals(CMSService.getInstance().getParamConfig("enable_tiny_app_pre_init", "1"));
    }

    private void initNetWorkListener() {
        // Registered with false as the second argument. Only the online flag is passed on; the
        // wifi flag is ignored.
        NetStateManager.getInstance().addListener((isOnline, isWifi) -> onNetworkStateChanged(isOnline), false);
    }

    /**
     * Going offline does nothing. The isModuleInstall checks avoid starting a second install, and
     * dynamic assets are also skipped while an install is already running.
     */
    private void onNetworkStateChanged(boolean isOnline) {
        if (isOnline) {
            if (enablePreDownloadVelreRia() && !VelreRiaService.getInstance().isModuleInstall()) {
                VelreRiaService.getInstance().installModule(null, true);
            }

            WalleHelper.installModule(null,true);
            if (!DynamicAssetsLoader.getInstance().isModuleInstall() && !DynamicAssetsLoader.getInstance().isInstalling()) {
                DynamicAssetsLoader.getInstance().installAndClean();
            }
            if (!PDFViewerLoader.getInstance().isModuleInstall()) {
                PDFViewerLoader.getInstance().installModule(null, true);
            }
        }
    }

    private void installUCOffice() {
        // Both the office feature and its pre-install option must be enabled.
        if (OfficeProxy.isOfficeEnabled() && OfficeProxy.isPreInstallEnabled()) {
            UCOfficeService.getInstance().installModule(null, true);
        }
    }
}
