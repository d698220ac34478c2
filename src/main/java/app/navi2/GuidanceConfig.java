/*
 * Builds and caches the beginner-guidance group from the "cms_home_navigation_guidance" CMS entry.
 * The first getGuidanceData call posts the initial read to a ThreadManager task and registers for
 * updates, so that call may still return null; later calls return whatever updateData last stored.
 * Both the initial read and onMultiDataChanged rebuild the group through updateData, which copies
 * CMS metadata and resolves icon files under the download directory. Only onMultiDataChanged then
 * passes the new group to the callback set through setCallback.
 */
package app.navi2;

import android.webkit.ValueCallback;

import app.navi.NaviGuidanceGroup;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.alrivik.feature.navigation.cms.data.CmsNaviGuidanceWidget;
import com.ucweb.common.util.thread.ThreadManager;

import app.util5.StringUtils2;

import java.io.File;
import java.util.List;

/**
 * 新手引导配置
 */
public class GuidanceConfig implements MultiDataConfigListener<CmsNaviGuidanceWidget> {

    public static GuidanceConfig getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        static GuidanceConfig instance = new GuidanceConfig(null);
    }

    /**
     * Guarded by this; makes the posted read and the listener registration happen once.
     */
    private boolean loaded = false;
    private NaviGuidanceGroup guidanceData;
    /**
     * Holds one callback; a later setCallback replaces the earlier one. It is invoked only after
     * CMS updates, not after the initial read.
     */
    private ValueCallback<NaviGuidanceGroup> callback;

    GuidanceConfig(GuidanceToken token) {
    }

    /**
     * @return 缓存新手引导数据
     */
    public NaviGuidanceGroup getGuidanceData() {
        synchronized (this) {
            if (!loaded) {
                // The initial read runs as a posted task, so its result reaches guidanceData later
                // and without notifying the callback.
                ThreadManager.post(0, () -> {
                            CMSMultiData<CmsNaviGuidanceWidget> oldUserCmsData = CMSService.getInstance().getMultiDataConfig("cms_home_navigation_guidance", CmsNaviGuidanceWidget.class);
                            if (oldUserCmsData != null && oldUserCmsData.getBizDataList() != null && !oldUserCmsData.getBizDataList().isEmpty()) {
                                updateData(oldUserCmsData);
                            }
                        }
                );
                CMSService.getInstance().addMultiDataConfigListener("cms_home_navigation_guidance", true, this);
                loaded = true;
            }
        }
        return guidanceData;
    }

    /**
     * 设置一个用于数据更新后回调的callback接口
     * @param callback 数据更新后回调的callback接口
     */
    public void setCallback(ValueCallback<NaviGuidanceGroup> callback) {
        this.callback = callback;
    }


    /**
     * An exception while building leaves updateNaviGuidanceData null, so guidanceData is set to
     * null rather than kept.
     */
    private void updateData(CMSMultiData<CmsNaviGuidanceWidget> oldUserCmsData) {
        NaviGuidanceGroup updateNaviGuidanceData = null;
        do {
            try {
                List<CmsNaviGuidanceWidget> dataList = oldUserCmsData != null ? oldUserCmsData.getBizDataList() : null;
                if (dataList == null || dataList.isEmpty()) {
                    break;
                }
                NaviGuidanceGroup naviGuidanceData = new NaviGuidanceGroup();
                // Metadata is mapped as written: data id to title, test id to key, test data id to
                // icon URL, event to icon name, the "priority" support value to type and the app
                // key to name.
                String torleNiaSavePath = oldUserCmsData.getTorleNiaSavePath();
                naviGuidanceData.setTitle(oldUserCmsData.getDataId());
                naviGuidanceData.setKey(oldUserCmsData.getTestId());
                naviGuidanceData.setIconUrl(oldUserCmsData.getTestDataId());
                naviGuidanceData.setIconName(oldUserCmsData.getCmsEvt());
                naviGuidanceData.setType(oldUserCmsData.getSupportValue("priority"));
                naviGuidanceData.setName(oldUserCmsData.getAppKey());
                boolean inAsset = oldUserCmsData.isInAssets();
                for (CmsNaviGuidanceWidget widget : dataList) {
                    // Widgets that are null or have no guidanceWidgets list are left out of the
                    // group, including their tips icon.
                    if (widget != null && widget.guidanceWidgets != null) {
                        for (CmsNaviGuidanceWidget.GuidanceWidget guidanceWidget : widget.guidanceWidgets) {
                            if (guidanceWidget == null) {
                                // A null entry is skipped; later items are still scanned.
                                continue;
                            }
                            // Static icons are resolved only for non-asset data with selectType 0;
                            // e.g. staticIconUrl "a.png" becomes the absolute path of a.png under
                            // the save path if that file exists, otherwise iconSavePath is left as
                            // it was.
                            if (!inAsset && widget.selectType == 0 && !StringUtils2.isBlank(guidanceWidget.staticIconUrl)) {
                                File file = new File(torleNiaSavePath, guidanceWidget.staticIconUrl);
                                if (file.exists()) {
                                    guidanceWidget.iconSavePath = file.getAbsolutePath();
                                }
                            }
                        }
                        // The tips icon is resolved whatever inAsset and selectType are.
                        if (!StringUtils2.isBlank(widget.tipsIcon)) {
                            File file = new File(torleNiaSavePath, widget.tipsIcon);
                            if (file.exists()) {
                                widget.tipSavePath = file.getAbsolutePath();
                            }
                        }
                        naviGuidanceData.addWidget(widget);
                    }
                }
                updateNaviGuidanceData = naviGuidanceData;
            } catch (Exception e) {

            }
        } while (false);
        guidanceData = updateNaviGuidanceData;
    }

    @Override
    public void onMultiDataChanged(String cmsName, CMSMultiData<CmsNaviGuidanceWidget> configData, boolean isNew) {

        do {
            // Null or empty updates are ignored, keeping the previous group and skipping the
            // callback.
            if (configData == null || configData.getBizDataList() == null || configData.getBizDataList().isEmpty()) {
                break;
            }
            updateData(configData);
            // Read once into a local so a concurrent setCallback(null) between the check and the
            // call cannot cause a null dereference.
            ValueCallback<NaviGuidanceGroup> callback = this.callback;
            if (callback != null) {
                callback.onReceiveValue(guidanceData);
            }
        } while (false);
    }
}
