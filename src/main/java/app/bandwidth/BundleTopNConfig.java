/*
 * Holds a single top-N list of bundle names and types read from a CMS entry. getTopNItems loads it
 * on the first call and registers TopNConfigListener, which sends every later change back through
 * parseTopN. Each parse sets BundleItemFactory's enabled flag: on when a non-empty list was
 * stored, off on every other outcome.
 */
package app.bandwidth;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.uc.encrypt.EncryptHelper;
import com.uc.sanixa.bandwidth.model.BandwidthItem;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.alrivik.feature.alidam.AliDamBundleItemOld;
import com.alrivik.feature.alidam.CMSBundleTopN;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

import collectionutil.CollectionUtils;
import app.log4.Logger2;
import bandwidth.BundleItemFactory;

public class BundleTopNConfig {
    private static List<AliDamBundleItemOld> oldItems;
    /**
     * Null until the first successful parse. After that the same synchronized list object is
     * cleared and refilled, so a reference handed out earlier sees the new contents.
     */
    private static List<BandwidthItem> topNItems;
    /**
     * Guards the one-time load and listener registration. Because this runs under the class lock,
     * a concurrent first caller waits until the first parse is done.
     */
    private static AtomicBoolean loaded = new AtomicBoolean(false);

    static void applyCmsData(CMSData cMSData) {
        parseTopN(cMSData);
    }

    @Nullable
    public static List<BandwidthItem> getTopNItems() {
        synchronized (BundleTopNConfig.class) {
            if (!loaded.getAndSet(true)) {
                parseTopN(CMSService.getInstance().getDataConfig("cms_bundle_top_n", CMSBundleTopN.class));
                CMSService.getInstance().addDataConfigListener("cms_bundle_top_n", false, new TopNConfigListener());
            }
        }
        return topNItems;
    }

    private static void parseTopN(CMSData<CMSBundleTopN> cMSData) {
        try {
            if (cMSData != null) {
                if (!CollectionUtils.isEmpty(cMSData.getBizDataList())) {
                    // Only the first business entry is read; any others are ignored.
                    CMSBundleTopN cmsBundleTopN = cMSData.getBizDataList().get(0);
                    if (cmsBundleTopN != null) {
                        String bundleTopN = cmsBundleTopN.cms_bundle_top_n;
                        if (!TextUtils.isEmpty(bundleTopN)) {
                            // Values starting with "A" are delivered encrypted
                            if (bundleTopN.startsWith("A")) {
                                bundleTopN = EncryptHelper.decrypt(bundleTopN);
                            }
                            // The value is a JSON object whose inner string field holds a further
                            // JSON array of items. Parse errors land in the catch below.
                            String topN = JSON.parseObject(bundleTopN).getString("quark_bundle_top_n");
                            if (!TextUtils.isEmpty(topN)) {
                                oldItems = JSON.parseArray(topN, AliDamBundleItemOld.class);
                                if (oldItems != null && oldItems.size() > 0) {
                                    List<BandwidthItem> newItems = new ArrayList<>(oldItems.size());
                                    for (AliDamBundleItemOld item : oldItems) {
                                        BandwidthItem topItem = new BandwidthItem();
                                        topItem.setName(item.getName());
                                        topItem.setBizType(item.getType());
                                        newItems.add(topItem);
                                    }
                                    // Created once, with the first non-empty result. A failed
                                    // parse later switches the factory off but leaves the previous
                                    // items here.
                                    if (topNItems == null) {
                                        topNItems = Collections.synchronizedList(new ArrayList(oldItems.size()));
                                    }
                                    // Clearing and refilling happen under the list's own lock, so
                                    // a reader that synchronizes on the list never sees it half
                                    // filled.
                                    synchronized (topNItems) {
                                        topNItems.clear();
                                        topNItems.addAll(newItems);
                                    }
                                    BundleItemFactory.setEnabled(true);
                                    Logger2.logFormat("quark_bundle_top_n ready.");
                                } else {
                                    BundleItemFactory.setEnabled(false);
                                }
                            } else {
                                BundleItemFactory.setEnabled(false);
                            }
                            Objects.toString(topNItems);
                            return;
                        }
                        BundleItemFactory.setEnabled(false);
                        return;
                    }
                    BundleItemFactory.setEnabled(false);
                    return;
                }
            }
            BundleItemFactory.setEnabled(false);
        } catch (Exception e) {
            BundleItemFactory.setEnabled(false);
            Logger2.logFormat("quark_bundle_top_n return error.");
        }
    }
}
