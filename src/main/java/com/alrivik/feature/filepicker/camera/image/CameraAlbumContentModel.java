/*
 * A config entry read from the CMS resource camera_album_content, adding a label, result URL,
 * lottie id and title image to its parent's fields. getAlbumConfig fetches the entry list through
 * CMSService and caches it behind a static weak reference, so the list can be reclaimed and is
 * fetched again when needed. It then returns the first entry matching a tab and, optionally, a
 * lottie id.
 */
package com.alrivik.feature.filepicker.camera.image;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSMultiData;
import com.alrivik.feature.study.main.model.CameraTipsDialogModel;

import java.lang.ref.WeakReference;
import java.util.List;

public class CameraAlbumContentModel extends CameraTipsDialogModel {

    private static final String RES_CODE = "camera_album_content";

    @JSONField(name = "label")
    public String label;

    @JSONField(name = "resultUrl")
    public String resultUrl;

    @JSONField(name = "lottieId")
    public String lottieId;

    @JSONField(name = "titleImage")
    public String titleImage;

    /**
     * Weak, so the cached config can be garbage-collected. getAlbumConfig fetches again whenever
     * the reference has been cleared.
     */
    private static WeakReference<CMSMultiData<CameraAlbumContentModel>> sMultiDataConfig;

    /**
     * Returns null when the config or its list is missing, or when nothing matches. tabName is
     * compared against each entry, so it must be non-null whenever the list has entries.
     */
    public static final CameraAlbumContentModel getAlbumConfig(String tabName, String lottieId) {
        if (sMultiDataConfig == null) {
            sMultiDataConfig = new WeakReference<>(CMSService.getInstance().getMultiDataConfig(RES_CODE, CameraAlbumContentModel.class));
        }
        CMSMultiData<CameraAlbumContentModel> multiData = sMultiDataConfig.get();
        // The referent was cleared since the last call, so the config is fetched again. If it is
        // still null, the method gives up and returns null.
        if (multiData == null) {
            sMultiDataConfig = new WeakReference<>(CMSService.getInstance().getMultiDataConfig(RES_CODE, CameraAlbumContentModel.class));
            multiData = sMultiDataConfig.get();
        }
        if (multiData == null) {
            return null;
        }
        List<CameraAlbumContentModel> dataList = multiData.getBizDataList();
        if (dataList == null) {
            return null;
        }
        for (CameraAlbumContentModel model : dataList) {
            if (tabName.equals(model.getTabId())) {
                // An empty or null lottieId matches any entry for the tab. With lottieId empty and
                // two entries for tab a, the first in list order is returned.
                if (TextUtils.isEmpty(lottieId) || TextUtils.equals(model.getLottieId(), lottieId)){
                    return model;
                }
            }
        }
        return null;
    }

    public String getLabel() {
        return label;
    }

    public String getLottieId() {
        return lottieId;
    }

    public String getResultUrl() {
        return resultUrl;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setLottieId(String lottieId) {
        this.lottieId = lottieId;
    }

    public void setResultUrl(String resultUrl) {
        this.resultUrl = resultUrl;
    }
}
