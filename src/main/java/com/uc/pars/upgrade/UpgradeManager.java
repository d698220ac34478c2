/*
 * Builds an upgrade request from the local package list, runs it as an UpgradeTask, and turns the
 * response's component results into PackageUpgradeInfo objects. The listener's onTaskFinish does
 * the conversion and then queues an UpgradeInfosCallback on the shared task queue instead of
 * handling the list itself. notifyBundleUpgradeInfosReceived is what hands the list and the
 * cut-peak flag to the receiver. The static helpers read the raw UpgradeResponse and write
 * diagnostic values into the shared PackageStat instance.
 */
package com.uc.pars.upgrade;

import com.uc.pars.bundle.PackageInfo;
import com.uc.pars.bundle.PackageTaskQueue;
import com.uc.pars.bundle.PackageUpgradeInfo;
import com.uc.pars.statistic.PackageStat;
import com.uc.pars.upgrade.adapter.UpgradeManagerAdapter;
import com.uc.pars.upgrade.convert.UpgradeConvert;
import com.uc.pars.upgrade.pb.ComponentRet;
import com.uc.pars.upgrade.pb.UpgParam;
import com.uc.pars.upgrade.pb.UsComponent;
import com.uc.pars.upgrade.pb.UsKeyValue;
import com.uc.pars.upgrade.sdk.IUpgradeTaskListener;
import com.uc.pars.upgrade.sdk.UpgradeResponse;
import com.uc.pars.upgrade.sdk.UpgradeTask;
import com.uc.pars.util.ParsLogUtils;
import com.uc.pars.util.ParsUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.upgrade.tasks.UpgradeInfosCallback;

public class UpgradeManager {

    /**
     * Queue that onTaskFinish posts its UpgradeInfosCallback onto, so results are handled through
     * this queue rather than inside the task listener.
     */
    public final PackageTaskQueue taskQueue;

    public UpgradeManager(PackageTaskQueue taskQueue) {
        this.taskQueue = taskQueue;
    }

    /**
     * Marks an upgrade that produced no usable response by setting both values to "0" and
     * committing at once, which is why every caller returns right after calling it.
     */
    public static void addEmptyUpgradeStat(PackageStat diagnoseStat) {
        diagnoseStat.addStat("uperrph", "0");
        diagnoseStat.addStat("upreq", "0");
        diagnoseStat.commit();
    }

    /**
     * Returns true as soon as any key-value pair in the upgrade result has the key "cutpeak"; the
     * value is only logged, so "cutpeak" with any value, even "0", counts. A null response, a null
     * upgrade result or a null key list gives false.
     */
    public static boolean isCutPeak(UpgradeResponse res) {
        if (null != res && null != res.getUpgRet()) {
            ArrayList<UsKeyValue> keyvals = res.getUpgRet().getKeyVal();
            if (keyvals == null) {
                return false;
            }
            for (int i = 0; i < keyvals.size(); i++) {
                UsKeyValue kv = keyvals.get(i);
                if ("cutpeak".equals(kv.getKey())) {
                    ParsLogUtils.log("cutpeak:" + kv.getValue());
                    return true;
                }
            }
        }
        return false;
    }

    public static class TaskHelper {

        /**
         * Indexes the requested components by name so returned results can be matched against what
         * was asked for; a null UpgParam gives an empty map, and a repeated name keeps the last
         * component.
         */
        public static HashMap<String, UsComponent> cast2Components(UpgradeTask task) {
            HashMap<String, UsComponent> componentHashMap = new HashMap<>();
            UpgParam upgParam = task.getUpgParam();
            if (null != upgParam) {
                List<UsComponent> components = upgParam.getComponents();
                int componentSize = components.size();
                for (int i = 0; i < componentSize; i++) {
                    UsComponent component = components.get(i);
                    componentHashMap.put(component.getName(), component);
                }
            }
            return componentHashMap;
        }
    }

    /**
     * Quits silently on a null task or a missing stat instance. With a response it records the
     * request flag, the elapsed milliseconds and the error code before checking the upgrade
     * result, so those values are already set when a missing result or key list falls back to
     * addEmptyUpgradeStat. Example: start 1000, now 1250 gives upcost "250".
     */
    public static void onUpgradeFinished(UpgradeTask task) {
        if (null == task) {
            return;
        }
        PackageStat ds = PackageStat.getPackageStat();
        if (null == ds) {
            return;
        }
        if (null == task.getResponse()) {
            addEmptyUpgradeStat(ds);
            return;
        }
        ds.addStat("upreq", "1");
        ds.addStat("upcost", String.valueOf(System.currentTimeMillis() - task.getStartTime()));
        ds.addStat("upcode", task.getResponse().getErrCode());
        if (null == task.getResponse().getUpgRet()) {
            addEmptyUpgradeStat(ds);
            return;
        }
        if (null == task.getResponse().getUpgRet().getKeyVal()) {
            addEmptyUpgradeStat(ds);
            return;
        }
        List<ComponentRet> rets = task.getResponse().getCompnentRets();
        if (null != rets) {
            ds.addStat("count", String.valueOf(rets.size()));
        }
        ds.commit();
    }

    /**
     * The encryption flag is true only when the adapter supplies a net-encryption object. Results
     * arrive asynchronously through the listener, which keeps the receiver and the original local
     * package list.
     */
    public void upgrade(
            Map<String, String> props,
            List<PackageInfo> localBundleInfos,
            boolean includeStatistics,
            IPackageUpgradeInfoReceiver upgradeInfoReceiver) {
        UpgParam upgParam = UpgradeConvert.createBundleUpgParam(
                UpgradeConvert.bundleInfo2UpgradeInfo(localBundleInfos, includeStatistics),
                UpgradeManagerAdapter.getTargetProduct(),
                props, null);
        new UpgradeTask()
                .setUpgradeUrl(UpgradeManagerAdapter.getUpgradeUrl())
                .setUpgParam(upgParam)
                .setUpgradeEncryptFlag(UpgradeManagerAdapter.getAdapter().getNetEncry() != null)
                .setUpgradeListener(new BundleUpgradeInfosTaskListener(this, upgradeInfoReceiver, localBundleInfos))
                .upgrade();
    }

    /**
     * "rcin" is marked before the null-receiver check, so an ignored result is still timestamped;
     * "rcin2" is marked only after the receiver returns, bracketing its run time.
     */
    public final void notifyBundleUpgradeInfosReceived(IPackageUpgradeInfoReceiver receiver,
                                                  List<PackageUpgradeInfo> packageUpgradeInfos,
                                                  UpgradeResponse res) {
        PackageStat diagnoseStat = PackageStat.getPackageStat();
        diagnoseStat.markTimeStamp("rcin");
        if (null == receiver) {
            return;
        }
        boolean isCutPeak = isCutPeak(res);
        ParsLogUtils.log("UpgradeManager.notifyBundleUpgradeInfosReceived. isCutPeak=" + isCutPeak + ","
                + "upgradeInfos=" + packageUpgradeInfos + ",res=" + res);
        receiver.onUpgradeInfoReceived(packageUpgradeInfos, isCutPeak);
        diagnoseStat.markTimeStamp("rcin2");
    }

    public class BundleUpgradeInfosTaskListener implements IUpgradeTaskListener {

        public UpgradeManager manager;
        public IPackageUpgradeInfoReceiver receiver;
        public List<PackageInfo> bundleInfos;

        public BundleUpgradeInfosTaskListener(UpgradeManager manager, IPackageUpgradeInfoReceiver receiver, List<PackageInfo> bundleInfos) {
            this.manager = manager;
            this.receiver = receiver;
            this.bundleInfos = bundleInfos;
        }

        @Override
        public void onTaskFinish(UpgradeTask task) {
            ArrayList<PackageUpgradeInfo> upgradeInfos = null;
            if (null != task && null != task.getResponse() && null != task.getResponse().getCompnentRets()) {
                HashMap<String, UsComponent> components = TaskHelper.cast2Components(task);
                upgradeInfos = new ArrayList<>();
                List<ComponentRet> rets = task.getResponse().getCompnentRets();
                if (null != rets) {
                    for (int i = 0; i < rets.size(); i++) {
                        ComponentRet ret = rets.get(i);
                        String bn = ret.getName();
                        String bundleUrl = ret.getUrl();
                        PackageUpgradeInfo info = new PackageUpgradeInfo(bn, bundleUrl);
                        info.setVersionName(ret.getVerName());
                        info.setSecBundleUrl(ret.getSecUrl());
                        info.setMd5(ret.getMd5());
                        info.setSize(ret.getSize());
                        info.setRespType(ret.getRespType());
                        info.setBundleType(ParsUtils.parseBundleType(ret));
                        info.setExtraParams(ParsUtils.parseExtraParams(ret));
                        UsComponent component = components.get(bn);
                        // components the request did not ask for are pre-downloads
                        if (null == component) {
                            info.setPreDownload(true);
                        }
                        // Only the "is_empty" key is read: "1" sets it true, any other value
                        // false, and if the key repeats the last one wins.
                        for (UsKeyValue kv : ret.getKv()) {
                            if ("is_empty".equals(kv.getKey())) {
                                info.setIsEmpty("1".equals(kv.getValue()));
                            }
                        }
                        upgradeInfos.add(info);
                    }
                }
            }
            // "tkfn" is marked for every finished task, failed ones included, before the result is
            // queued.
            PackageStat.getPackageStat().markTimeStamp("tkfn");
            UpgradeManager.this.taskQueue.addTask(new UpgradeInfosCallback(this, upgradeInfos, task));
        }

    }
}
