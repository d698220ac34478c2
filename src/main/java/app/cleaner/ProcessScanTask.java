package app.cleaner;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Debug;
import android.text.TextUtils;

import app.cleaner.scan.CleanScanResultHandler;
import app.packagesize.AppSizeInfo;
import app.packagesize.IntPair;
import app.packagesize.ReflectionHelper;
import process.ProcessInfo;

import com.ali.money.shield.sdk.cleaner.core.WhitelistManager;
import com.ali.money.shield.sdk.cleaner.provider.AppWhiteList;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Lists running app processes for category 1 and reports each eligible app with its memory use.
 * After a type 0 event, it reads running processes from ActivityManager. When that list is null or
 * has eight or fewer entries, it rebuilds the list from /proc. Each package in each process is
 * filtered by the whitelist and by the own-package check. It is then reported as a type 2 event
 * whose AppSizeInfo.totalSize gets that package's share of the process's PSS. A type 3 event
 * follows even when the category is off.
 */
class ProcessScanTask implements Callable<Void> {
    final ScanController owner;

    ProcessScanTask(ScanController owner) {
        this.owner = owner;
    }

    @Override
    public Void call() throws Exception {
        if (owner.callback != null) {
            ((CleanScanResultHandler) owner.callback).addScanResult(new ScanController.ScanEvent(0, 1, null));
        }

        do {
            // With category 1 off, control goes straight to the finish event. Flags of 0 count as
            // on.
            if (!ScanController.hasFlag(owner, 1)) break;

            Context context = owner.getContext();
            WhitelistManager whitelistManager = new WhitelistManager(owner.getContext());
            // Packages in this list are skipped before any PackageManager lookup.
            ArrayList<String> whitePackages = whitelistManager.getAppPackages();
            int os = ReflectionHelper.DEFAULT_VALUE;

            String skipPackageName = context.getPackageName();
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager activityManager2 = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> runningProcesses = activityManager2.getRunningAppProcesses();
            try {
                // For example, a list of three processes triggers the /proc walk, while nine
                // processes are used as returned.
                if (null == runningProcesses || runningProcesses.size() <= 8) {
                    //没有权限还得走另一套方法
                    File proc = new File("/proc");
                    List<ProcessInfo> tmpPinfos = new ArrayList<ProcessInfo>();
                    // Only directories with numeric names yield a pid. Other names throw
                    // NumberFormatException and are skipped, and a pid whose ProcessInfo fails to
                    // build is silently dropped.
                    for (File file : proc.listFiles()) {
                        if (file.isDirectory()) {
                            int pid = 0;
                            try {
                                pid = Integer.parseInt(file.getName());
                                try {
                                    ProcessInfo readStat = new ProcessInfo(pid);
                                    tmpPinfos.add(readStat);
                                } catch (Throwable local) {
                                }
                            } catch (NumberFormatException local) {
                            }
                        }
                    }
                    // If /proc yields no processes, the original short list is kept.
                    if (tmpPinfos.size() > 0) {
                        runningProcesses = new ArrayList<ActivityManager.RunningAppProcessInfo>();
                        for (ProcessInfo tmpProcessInfo : tmpPinfos) {
                            String mPn = tmpProcessInfo.getProcessName();
                            String pkgName = null;
                            if (!TextUtils.isEmpty(mPn)) {
                                // The package name is the process name up to its first colon; for
                                // example, "pkg.name:remote" gives "pkg.name".
                                pkgName = mPn.split(":")[0];
                            }
                            if (!TextUtils.isEmpty(pkgName)) {
                                // pkgName is non-empty here, so the ternary always builds a
                                // one-element array.
                                ActivityManager.RunningAppProcessInfo appInfo = new ActivityManager.RunningAppProcessInfo(tmpProcessInfo.getProcessName(), tmpProcessInfo.getPid(), pkgName == null ? null : new String[]{pkgName});
                                runningProcesses.add(appInfo);
                            }
                        }
                    }
                }
            } catch (Throwable e) {

            }
            // Any Throwable in the /proc path leaves runningProcesses as it stood: the original
            // list, or a partly built replacement.
            ArrayList<AppSizeInfo> result = new ArrayList<AppSizeInfo>();
            PackageManager pm = context.getPackageManager();
            if (runningProcesses != null && runningProcesses.size() > 0) {
                List<ActivityManager.RunningAppProcessInfo> appProcessList = runningProcesses;
                AppWhiteList.hasWhiteListEntries(context);
                for (ActivityManager.RunningAppProcessInfo appProcess : appProcessList) {
                    String[] pkgList = appProcess.pkgList;
                    for (int i = 0; i < pkgList.length; i++) {
                        String pkg = pkgList[i];
                        // The own package and whitelisted packages are never reported.
                        if (whitePackages.contains(pkg) || pkg.equals(skipPackageName)) {
                            continue;
                        }
                        ApplicationInfo appInfo = null;
                        try {
                            // When the AppWhiteList has entries, a package is looked up only if it
                            // has no entry, or its entry has first 0 and second 1. System apps are
                            // not filtered on this path. Without entries, every package is looked
                            // up and system or updated system apps are skipped.
                            if (AppWhiteList.isWhiteListCountPositive()) {
                                IntPair whitelistPair = AppWhiteList.findWhiteListEntry(context, pkg);
                                if (whitelistPair == null || (whitelistPair.getSecond() == 1 && whitelistPair.getFirst() == 0)) {
                                    appInfo = pm.getApplicationInfo(pkg, 0);
                                }
                            } else {
                                appInfo = pm.getApplicationInfo(pkg, 0);
                                //跳过系统应用
                                if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0 || (appInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) > 0) {
                                    continue;
                                }
                            }
                        } catch (Exception e) {
                            // A failed lookup, such as a package that is not found, skips that
                            // package.
                            continue;
                        }
                        // appInfo stays null when the whitelist entry excludes the package.
                        if (null == appInfo) continue;

                        try {
                            AppSizeInfo procInfo = AppSizeInfo.fromPackage(context, appInfo, false, false, false, false);
                            result.add(procInfo);
                            int pid = appProcess.pid;
                            Debug.MemoryInfo[] info = activityManager.getProcessMemoryInfo(new int[]{pid});
                            if (null != info && info.length > 0) {
                                // PSS is split evenly, with integer division, among the packages
                                // sharing the process. For example, 30000 total PSS shared by 3
                                // packages adds 10000 to each.
                                procInfo.totalSize += info[0].getTotalPss() / pkgList.length;
                            }
                            if (owner.callback != null) {
                                ((CleanScanResultHandler) owner.callback).addScanResult(new ScanController.ScanEvent(2, 1, procInfo));
                            }
                        } catch (Exception e) {
                            // A failure while building or reporting one package skips only that
                            // package. The AppSizeInfo may already be in result by then.
                            continue;
                        }
                    }
                }
            }

        } while (false);


        if (owner.callback != null) {
            ((CleanScanResultHandler) owner.callback).addScanResult(new ScanController.ScanEvent(3, 1, null));
        }
        return null;
    }
}
