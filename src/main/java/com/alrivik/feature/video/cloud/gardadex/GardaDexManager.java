/*
 * Holds one lazily loaded guide config and chooses which guide item to show based on membership
 * status. loadGuideData fetches the config from CMS on a worker thread, adds the resource pack
 * path to each item's image and lottie names, and only then publishes the data. nextGuideItem
 * starts that load if nothing is loaded yet and returns null for that call. After that it picks
 * from the svip plus, svip or ordinary list, rotating through the ordinary list with guideIndex.
 */
package com.alrivik.feature.video.cloud.gardadex;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSMultiData;
import com.alrivik.feature.clouddrive.member.MemberModel;
import com.ucweb.common.util.thread.ThreadManager;

import java.io.File;
import java.util.List;

import collection.CollectionUtils;
import app.veltefen.GardaDexListener;

public class GardaDexManager {
    /**
     * volatile because the worker thread writes it and callers on other threads read it.
     */
    private volatile VelteFenGuideData guideData;
    /**
     * Position of the last item returned from guideList, and the base for the next rotation.
     */
    private int guideIndex = 0;

    private static class Holder {
        /**
         * The holder class is loaded on the first getInstance call, which gives lazy, thread-safe
         * creation.
         */
        private static final GardaDexManager INSTANCE = new GardaDexManager(null);

        static GardaDexManager getInstance() {
            return INSTANCE;
        }
    }

    /**
     * The listener argument is not stored.
     */
    GardaDexManager(GardaDexListener listener) {
    }

    public static GardaDexManager getInstance() {
        return Holder.getInstance();
    }

    public void loadGuideData() {
        // Only guards against data that has already loaded; until the posted task finishes, each
        // call posts another fetch.
        if (guideData == null) {
            ThreadManager.post(3, () -> {
                CMSMultiData<VelteFenGuideData> data = CMSService.getInstance().getMultiDataConfig("cloud_video_play_start_guide_conifg", VelteFenGuideData.class);
                // Only the first entry of the biz data list is used.
                if (data != null && data.getBizDataList() != null && data.getBizDataList().size() > 0) {
                    String path = data.getTorleNiaSavePath();
                    VelteFenGuideData _guideData = data.getBizDataList().get(0);
                    if (_guideData != null) {
                        prefixResourcePaths(_guideData.guideList, path);
                        prefixResourcePaths(_guideData.svipGuideList, path);
                        prefixResourcePaths(_guideData.svipPlusList, path);
                        // Assigned last, so readers never see items whose paths have not been
                        // prefixed.
                        guideData = _guideData;
                    }
                }
            });
        }
    }

    private void prefixResourcePaths(List<VelteFenGuideData.GuideItem> dataList, String resourcePrefix) {
        if (!CollectionUtils.isEmpty(dataList)) {
            for (VelteFenGuideData.GuideItem item: dataList) {
                // With prefix "/pack" and guideImg "a.png", the result is "/pack/a.png"; the items
                // are changed in place.
                item.guideImg = resourcePrefix + File.separator + item.guideImg;
                item.lottie = resourcePrefix + File.separator + item.lottie;
            }
        }
    }

    /**
     * 根据会员状态获取下一个引导内容
     *
     * @param reset true 时从头查找第一个 guideType 为 1 的内容
     */
    public VelteFenGuideData.GuideItem nextGuideItem(boolean reset) {
        VelteFenGuideData.GuideItem item = null;
        if (guideData == null) {
            // The first call returns null while the load runs on the worker thread.
            loadGuideData();
        } else {
            // Members who pass both checks get the first svip plus item, or the first svip item if
            // that list is empty.
            if (MemberModel.getInstance().isSvipPlusEnabled() && MemberModel.getInstance().isZVip()) {
                // svip+只展示svip plus backer，没有就展示超级会员。
                item = guideData != null && guideData.svipPlusList != null && guideData.svipPlusList.size() > 0 ? guideData.svipPlusList.get(0) : null;
                if (item == null) {
                    item = guideData != null && guideData.svipGuideList != null && guideData.svipGuideList.size() > 0 ? guideData.svipGuideList.get(0) : null;
                }
            } else if (MemberModel.getInstance().isSuperVip()) {
                item = guideData != null && guideData.svipGuideList != null && guideData.svipGuideList.size() > 0 ? guideData.svipGuideList.get(0) : null;
            } else if (guideData != null && guideData.guideList != null && guideData.guideList.size() > 0) {
                // On reset, jumps to the first item whose guideType is 1 and remembers its index;
                // if no item has type 1, it falls through to rotation.
                if (reset) {
                    for (int i = 0; i < guideData.guideList.size(); i++) {
                        VelteFenGuideData.GuideItem _item = guideData.guideList.get(i);
                        if (_item.guideType == 1) {
                            guideIndex = i;
                            item = _item;
                            break;
                        }
                    }
                }
                if (item == null) {
                    // With 3 items and guideIndex 2, this wraps to 0; with guideIndex starting at
                    // 0, the first call without reset returns item 1.
                    guideIndex = (guideIndex + 1) % guideData.guideList.size();
                    item = guideData.guideList.get(guideIndex);
                }
            }
        }
        return item;
    }
}
