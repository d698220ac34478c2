/*
 * Startup task that moves cache-bundle setup to a background thread. There it initializes the
 * cache, installs a BundleListProvider tied to this task, requests the offline web bundle list,
 * broadcasts UCACHE_INIT_FINISHED and makes sure the bandwidth bundle config is loaded. The
 * provider calls back through runGetUCacheTopNListFromCMS into getUCacheTopNListFromCMS, which
 * builds a capped list of bundle names from the bandwidth top-N data.
 */
package com.alrivik.startup.task;

import android.util.Log;

import com.bririlin.launcher.task.StartUpTask;
import com.uc.nitro.weboffline.NitroWebOffline;
import com.uc.sanixa.bandwidth.model.BandwidthItem;
import com.uc.sdk.cms.CMSService;
import com.uc.ucache.bundlemanager.UCacheBundleManager;
import com.alrivik.feature.bandwidth.ResourceType;
import com.alrivik.feature.ucache.UCacheInitializer;
import com.ucweb.common.util.thread.ThreadManager;

import app.bandwidth.BandwidthBundleConfig;
import app.bandwidth.BundleTopNConfig;
import app.prefs2.PrefsUtil;

import collection.CollectionUtils;

import message.EventDispatcher;
import message.MessageIds;

import java.util.ArrayList;
import java.util.List;

public class InitUCacheTask extends StartUpTask {

    public InitUCacheTask(int priority) {
        super(priority, "UCache");
    }

    @Override
    public Void execute() {
        Log.e("dev", this.getClass().getName());
        // execute returns at once. The steps inside run in order on the worker, so the provider is
        // set before the bundle list is requested, and the finish message goes out before the
        // bandwidth config loads.
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                UCacheInitializer.getInstance().initialize();
                UCacheBundleManager.getInstance().setConfigProvider(new BundleListProvider(InitUCacheTask.this));
                NitroWebOffline.getInstance().requestBundleList();
                EventDispatcher.getInstance().sendMessage(MessageIds.UCACHE_INIT_FINISHED);
                checkBandwidthInfoInit();
            }
        });
        return null;
    }

    private void checkBandwidthInfoInit() {
        BandwidthBundleConfig.ensureLoaded();
    }

    /** The bundle list provider's way in to the CMS top-N list. */
    static List<String> runGetUCacheTopNListFromCMS(InitUCacheTask task) {
        // Static, so the provider can reach the private method through the task instance it was
        // built with.
        return task.getUCacheTopNListFromCMS();
    }

    private List<String> getUCacheTopNListFromCMS() {
        // null means the feature is off, which differs from an empty list when it is on but no
        // items qualify.
        if (!BandwidthBundleConfig.isAliDamUcacheEnabled()) {
            return null;
        }
        List<BandwidthItem> cmsBundleTopNItems;
        // The preference picks the source: the UCACHE top-N from BandwidthBundleConfig when it is
        // true, otherwise BundleTopNConfig. It defaults to false.
        if (PrefsUtil.getBoolean("cms_bandwidth_cms_bundle_info_new_enable", false)) {
            cmsBundleTopNItems =
                BandwidthBundleConfig.getTopN(ResourceType.UCACHE);
        } else {
            cmsBundleTopNItems = BundleTopNConfig.getTopNItems();
        }
        List<String> list = new ArrayList<>();
        // The cap defaults to 8 and stays 8 when the CMS value is not a number, such as "abc".
        // With a cap of 0 or below, the first matching item is still added, because index becomes
        // 1 before the break check.
        int topmax = 8;
        String topnCount = CMSService.getInstance().getParamConfig("cms_bundle_top_n_max", String.valueOf(8));
        try {
            topmax = Integer.parseInt(topnCount);
        } catch (Exception e) {
        }

        if (!CollectionUtils.isEmpty(cmsBundleTopNItems)) {
            int index = 0;
            // Locks on the list itself while iterating, which only guards against writers that
            // synchronize on the same list.
            synchronized (cmsBundleTopNItems) {
                for (BandwidthItem item : cmsBundleTopNItems) {
                    // Only items whose biz type equals the UCACHE value, ignoring case, are
                    // counted; with a cap of 8 and 10 matching items, the first 8 in list order
                    // are kept.
                    if (ResourceType.UCACHE.getValue().equalsIgnoreCase(item.getBizType())) {
                        list.add(item.getName());
                        index++;
                        if (index >= topmax) {
                            break;
                        }
                    }
                }
            }
        }

        return list;
    }
}
