package com.uc.channelsdk.adhost.business;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.uc.channelsdk.adhost.export.AdvertInfo;
import com.uc.channelsdk.adhost.export.Pathfinder;
import com.uc.channelsdk.base.business.ServerRequestHandler;
import com.uc.channelsdk.base.exception.ExceptionHandler;
import com.uc.channelsdk.base.thread.ThreadManager;
import com.uc.channelsdk.base.util.Logger;
import com.uc.channelsdk.base.util.StringUtils;

import java.util.List;

/**
 * Handle the ad clicks logic.
 */
public class AdClickProcessor {
    private Context context;
    private final AppInstalledReceiver installReceiver;
    private Pathfinder.InstallProcessor installProcessor;
    private final ServerRequestHandler requestHandler;
    /**
     * This tracks registration so the receiver is registered at most once and unregistered only
     * when it is registered.
     */
    private boolean receiverRegistered = false;

    /**
     * This is the ad waiting for its target package to be installed. It is held until the install
     * is seen or the timeout fires.
     */
    private AdvertInfo pendingAd;

    public AdClickProcessor(Context context) {
        this.context = context;
        this.installReceiver = new AppInstalledReceiver();
        requestHandler = new ServerRequestHandler(0);
    }

    /**
     * process the ad
     *
     * @param adInfo the ad info
     * @return return true if it is handled, returns false if it is not processed
     */
    public boolean processAdClick(AdvertInfo adInfo, int adDetailPageStatus) {
        boolean isProcessed = true;
        if (isAdInfoInvalid(adInfo)) {
            isProcessed = false;
        }

        // The click is reported before any launch attempt, so it is sent whatever the outcome.
        if (isProcessed) {
            // ad click report
            AdClickServerRequest request = new AdClickServerRequest(context);
            request.setAdvertInfo(adInfo, adDetailPageStatus);
            requestHandler.submit(request);

            boolean isOpenSuccessful = tryOpenApp(adInfo);
            if (isOpenSuccessful) {
                isProcessed = true;

                //Start the app successfully and then the statistics are sent.
                AdHostStatHelper.statHostStartApp(adInfo, adDetailPageStatus);
            } else if (adDetailPageStatus == 1) {
                // invoke type 1 does not fall back to a download
                isProcessed = false;
            } else {
                // This is set before jumpPage registers the install receiver, so a PACKAGE_ADDED
                // broadcast can match it.
                pendingAd = adInfo;
                //Opening failed, try the market link or let the install processor download the app.
                isProcessed = jumpPage(adInfo, adDetailPageStatus);
            }
        }

        return isProcessed;
    }

    private boolean jumpPage(AdvertInfo adInfo, int adDetailPageStatus) {
        //To register the receiver, wait for the installation to complete and try to start the application again.
        if (!receiverRegistered) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.intent.action.PACKAGE_ADDED");
            intentFilter.addDataScheme("package");
            context.registerReceiver(installReceiver, intentFilter);
            receiverRegistered = true;
        }
        // stop waiting for the installation after 15 minutes
        ThreadManager.removeRunnable(timeoutTask);
        // 900000 ms = 15 minutes. Removing the runnable first restarts the timeout for each new
        // pending ad.
        ThreadManager.postDelayed(2, timeoutTask, 900000L);
        //Start the download page.
        boolean isProcessed = false;
        boolean startMarket = startMarket(adInfo);
        if (startMarket) {
            isProcessed = true;
            AdHostStatHelper.statDownload(adInfo, true, false);
        } else {
            // The install processor is used only when the market could not be opened and a
            // download URL exists.
            boolean isCall = !StringUtils.isEmpty(adInfo.downloadUrl)
                    && null != installProcessor && installProcessor.onSuitablePackageNotFound(adInfo);
            isProcessed = isCall;
            AdHostStatHelper.statDownload(adInfo, false, isCall);
        }

        return isProcessed;
    }

    /**
     * launch the ad's corresponding app
     *
     * @param adInfo the ad info
     * @return true if the app was launched, false if it was not
     */
    private boolean tryOpenApp(AdvertInfo adInfo) {
        boolean result = false;

        PackageManager packageManager = null;

        try {
            packageManager = context.getPackageManager();
            // Try UC / Extended / Short Links
            if (!StringUtils.isEmpty(adInfo.UCLink)) {
                Intent intent = new Intent();
                intent.setData(Uri.parse(adInfo.UCLink));
                intent.setPackage(adInfo.getTargetPkgName());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                // Querying first avoids calling startActivity for an intent that nothing in the
                // target package can handle.
                List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                if (null != resolveInfos && resolveInfos.size() > 0) {
                    context.startActivity(intent);
                    result = true;
                }
            }

            //Try deprecated links.
            if (!result && !StringUtils.isEmpty(adInfo.oldLink)) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(adInfo.oldLink));
                intent.setPackage(adInfo.getTargetPkgName());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                if (null != resolveInfos && resolveInfos.size() > 0) {
                    context.startActivity(intent);
                    result = true;
                }
            }

            // The launch page is a last resort and runs only when the ad allows it.
            if (!result && adInfo.isAtLeastStartLaunchPage) {
                Intent intent = packageManager.getLaunchIntentForPackage(adInfo.getTargetPkgName());
                if (intent != null) {
                    context.startActivity(intent);
                    result = true;
                }
            }
        } catch (Exception e) {
            Logger.e("TAG", "start activity error ", e);
            ExceptionHandler.processFatalException(e);
        }

        return result;
    }

    /**
     * call the market
     *
     * @param adInfo the ad
     * @return if launch the market successful
     */
    private boolean startMarket(AdvertInfo adInfo) {
        boolean isStarted = false;
        if (!StringUtils.isEmpty(adInfo.marketLink)) {
            try {
                Intent marketIntent = new Intent();
                marketIntent.setData(Uri.parse(adInfo.marketLink));
                marketIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                PackageManager packageManager = context.getPackageManager();
                List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(marketIntent, PackageManager.MATCH_DEFAULT_ONLY);
                if (null != resolveInfos && resolveInfos.size() > 0) {
                    context.startActivity(marketIntent);
                    isStarted = true;
                }
            } catch (Exception e) {
                Logger.e("TAG", "start activity error ", e);
                ExceptionHandler.processFatalException(e);
            }
        }

        return isStarted;
    }

    /**
     * Whether the advertisement information is invalid
     */
    private boolean isAdInfoInvalid(AdvertInfo adInfo) {
        boolean isInfoInvalid = false;
        if (null == adInfo) {
            isInfoInvalid = true;
        } else if (StringUtils.isEmpty(adInfo.getTargetPkgName())) {
            isInfoInvalid = true;
            Logger.e("ChannelSDK", "target package name is empty");
        }
        return isInfoInvalid;
    }

    /**
     * The timeout clears the pending ad, so an install that arrives later no longer triggers a
     * launch.
     */
    private Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            //The target app was not installed within 15 minutes:
            // drop the pending ad and stop listening for installations.
            pendingAd = null;
            unregisterInstallReceiver();
        }
    };

    private void unregisterInstallReceiver() {
        if (receiverRegistered) {
            context.unregisterReceiver(installReceiver);
            receiverRegistered = false;
        }
    }

    private void onPackageAdded(String packageName) {
        if (!StringUtils.isEmpty(packageName)) {
            // Only the pending ad's own package triggers relaunch. Other installs are ignored
            // while waiting.
            if (null != pendingAd && StringUtils.equals(pendingAd.getTargetPkgName(), packageName)) {
                ChannelContextManager.getEventHelper().onEvent("c_il_fh", "tgt_pkg", packageName);

                unregisterInstallReceiver();
                // Listening and the timeout stop before relaunching, so the ad is handled once.
                ThreadManager.removeRunnable(timeoutTask);
                //The installation is complete to launch the application again,
                // and then send the statistics to start successfully.
                if (tryOpenApp(pendingAd)) {
                    // The application is automatically launched and the statistics are collected.
                    AdHostStatHelper.statHostStartApp(pendingAd, 0);
                }
                pendingAd = null;
            }
        }
    }

    /**The receiver is used to receive a broadcast of the application just installed.*/
    public class AppInstalledReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A sticky replay of an old broadcast is ignored, so only a live install is handled.
            if(isInitialStickyBroadcast())
                return;

            if (intent.getAction().equals("android.intent.action.PACKAGE_ADDED")) {
                // For a package URI the scheme-specific part is the package name.
                String packageName = intent.getData() == null ? null : intent.getData().getSchemeSpecificPart();
                onPackageAdded(packageName);
            }
        }
    }

    public void setInstallProcessor(Pathfinder.InstallProcessor installProcessor) {
        this.installProcessor = installProcessor;
    }
}
