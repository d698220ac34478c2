/*
 * Turns the CMS entry for bundle information into three lookups per resource type: a named top-N
 * list, a top-N list with rates, and a map from name to days. It also reports bundle use as a stat
 * event. ensureLoaded parses the current CMS data once and registers a listener that reparses on
 * every change. Each getter calls ensureLoaded first, so callers need no setup step.
 * parseBundleInfo writes into three static maps shared by all callers and sets BundleItemFactory's
 * ready flag from what they hold.
 */
package app.bandwidth;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.uc.sanixa.bandwidth.model.BandwidthItem;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.listener.DataConfigListener;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.alidam.CMSBundleInfo;
import com.alrivik.feature.bandwidth.ResourceType;
import com.alrivik.feature.bandwidth.model.BundleUseItem;
import com.alrivik.feature.bandwidth.model.BundleUseRateItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import collectionutil.CollectionUtils;
import app.log4.Logger2;
import app.stat4.StatEvent;
import bandwidth.BundleItemFactory;

public class BandwidthBundleConfig {
    /**
     * Keyed by the mapped resource type. A parse replaces the list for each type it sees but never
     * removes other types, so entries from earlier data stay until they are overwritten.
     */
    private static Map<ResourceType, List<BandwidthItem>> bandwidthTopNByType = new HashMap<>();
    private static Map<ResourceType, List<BandwidthItem>> bundleUseRateByType = new HashMap<>();
    /**
     * Inner maps go from bundle name to a BundleUseItem holding that name and a day count.
     */
    private static Map<ResourceType, Map<String, BundleUseItem>> bundleActiveByType = new HashMap<>();
    /**
     * Set on the first ensureLoaded call and never reset, so loading and listener registration
     * happen once per process.
     */
    private static AtomicBoolean cmsLoaded = new AtomicBoolean(false);

    static void applyCmsData(CMSData cMSData) {
        parseBundleInfo(cMSData);
    }

    public static void ensureLoaded() {
        // getAndSet lets exactly one caller do the load; every later call returns here at once.
        if (cmsLoaded.getAndSet(true)) {
            return;
        }
        Logger2.logFormat("Bandwidth cms start");
        parseBundleInfo(CMSService.getInstance().getDataConfig("cms_bundle_info", CMSBundleInfo.class));
        // The listener reparses on each CMS change, so the maps follow the configuration without
        // another ensureLoaded call.
        CMSService.getInstance().addDataConfigListener("cms_bundle_info", false, new DataConfigListener<CMSBundleInfo>() {
            @Override
            public void onDataChanged(String key, CMSData<CMSBundleInfo> data, boolean cacheData) {
                BandwidthBundleConfig.applyCmsData(data);
            }
        });
    }

    /**
     * Each getter returns the stored object itself, or null when no parsed entry had that type. A
     * later CMS change puts in a new object rather than editing this one.
     */
    @Nullable
    public static Map<String, BundleUseItem> getBundleActive(ResourceType resourceType) {
        ensureLoaded();
        return bundleActiveByType.get(resourceType);
    }

    @Nullable
    public static List<BandwidthItem> getTopN(ResourceType resourceType) {
        ensureLoaded();
        return bandwidthTopNByType.get(resourceType);
    }

    @Nullable
    public static List<BandwidthItem> getUseRate(ResourceType resourceType) {
        ensureLoaded();
        return bundleUseRateByType.get(resourceType);
    }

    public static boolean isAliDamUcacheEnabled() {
        // The parameter defaults to "1", so the feature counts as enabled unless CMS sets some
        // other value.
        return "1".equals(CMSService.getInstance().getParamConfig("cms_alidam_ucache_en", "1"));
    }

    private static void parseBundleInfo(CMSData<CMSBundleInfo> cMSData) {
        try {
            if (cMSData != null) {
                if (!CollectionUtils.isEmpty(cMSData.getBizDataList())) {
                    List<CMSBundleInfo> dataList = cMSData.getBizDataList();
                    if (dataList != null && dataList.size() > 0) {
                        for (CMSBundleInfo cmsBundleInfo : dataList) {
                            // Comma-separated names: "a,b" gives two items named a and b, each
                            // tagged with the entry's raw type. split drops trailing empty pieces,
                            // but an inner one, as in "a,,b", becomes an item with an empty name.
                            if (!TextUtils.isEmpty(cmsBundleInfo.bundleTopN)) {
                                String topN = cmsBundleInfo.bundleTopN;
                                List<BandwidthItem> bandwidthTopN = new ArrayList<>();
                                String[] items = topN.split(",");
                                for (String topNItem : items) {
                                    BandwidthItem bandwidthItem = new BandwidthItem();
                                    bandwidthItem.setName(topNItem);
                                    bandwidthItem.setBizType(cmsBundleInfo.type);
                                    bandwidthTopN.add(bandwidthItem);
                                }
                                bandwidthTopNByType.put(ResourceType.map(cmsBundleInfo.type), bandwidthTopN);
                                bandwidthTopN.toString();
                            }

                            if (!TextUtils.isEmpty(cmsBundleInfo.bundleUseRateTopN)) {
                                // A JSON array of name and rate objects. A null parse result
                                // becomes an empty list, so the type is still stored, with no
                                // items.
                                List<BundleUseRateItem> bundleUseRateList = JSON.parseArray(cmsBundleInfo.bundleUseRateTopN, BundleUseRateItem.class);
                                if (bundleUseRateList == null) {
                                    bundleUseRateList = new ArrayList<>();
                                }
                                List<BandwidthItem> bundleUseRateBandwidthTopN = new ArrayList<>();
                                for (BundleUseRateItem bundleUseRateItem : bundleUseRateList) {
                                    BandwidthItem bandwidthItem = new BandwidthItem();
                                    bandwidthItem.setName(bundleUseRateItem.getName());
                                    bandwidthItem.setRate(bundleUseRateItem.getRate());
                                    bandwidthItem.setBizType(cmsBundleInfo.type);
                                    bundleUseRateBandwidthTopN.add(bandwidthItem);
                                }
                                bundleUseRateByType.put(ResourceType.map(cmsBundleInfo.type), bundleUseRateBandwidthTopN);
                                bundleUseRateList.toString();
                            }

                            // Pipe-separated entries of the form name::days, so "x::7|y::3" maps x
                            // to 7 and y to 3. An entry that does not split into exactly two parts
                            // is skipped. A day count that is not a number throws and ends the
                            // whole parse in the catch below.
                            if (!TextUtils.isEmpty(cmsBundleInfo.bundleActive)) {
                                String bundleActive = cmsBundleInfo.bundleActive;
                                Map<String, BundleUseItem> bundleMap = new HashMap<>();
                                String[] items = bundleActive.split("\\|");
                                if (items != null) {
                                    for (int i = 0; i < items.length; i++) {
                                        String[] use = items[i].split("::");
                                        if (use != null && use.length == 2) {
                                            BundleUseItem bundleUseItem = new BundleUseItem();
                                            bundleUseItem.setName(use[0]);
                                            bundleUseItem.setDays(Integer.valueOf(use[1]));
                                            // A repeated name keeps the day count of its last
                                            // entry.
                                            bundleMap.put(use[0], bundleUseItem);
                                        }
                                    }
                                }
                                bundleActiveByType.put(ResourceType.map(cmsBundleInfo.type), bundleMap);
                                bundleMap.toString();
                            }
                        }
                        // The check reads the shared maps, so data kept from an earlier parse
                        // still counts as ready even when this parse added nothing.
                        if (bandwidthTopNByType.size() <= 0 && bundleUseRateByType.size() <= 0 && bundleActiveByType.size() <= 0) {
                            BundleItemFactory.setReady(false);
                            Logger2.logFormat("cmd_bundle_info items failed.");
                            return;
                        }
                        BundleItemFactory.setReady(true);
                        Logger2.logFormat("cmd_bundle_info ready");
                        return;
                    }
                    BundleItemFactory.setReady(false);
                    Logger2.logFormat("cmd_bundle_info items were null.");
                    return;
                }
            }
            BundleItemFactory.setReady(false);
            Logger2.logFormat("cmd_bundle_info not config.");
        } catch (Exception e) {
            BundleItemFactory.setReady(false);
            Logger2.logFormat("cmd_bundle_info return error.");
        }
    }

    /**
     * Sends one stat event with the bundle name, the numeric value of the type, and the cache flag
     * as "1" or "0".
     */
    public static void reportBundleUsed(String name, ResourceType type) {
        HashMap<String, String> args = new HashMap<>();
        args.put("name", name);
        args.put("type", String.valueOf(type.getValue()));
        args.put("alidam_en", isAliDamUcacheEnabled() ? "1" : "0");
        StatAgent.statEvent(19999, StatEvent.create("page_bundle", "bundle_used", "spm_bundle"), args);
    }
}
