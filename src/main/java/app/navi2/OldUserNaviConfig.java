/*
 * Builds the old-user navigation widget group from the "cms_home_navigation_olduser" CMS entry and
 * tracks whether its data id has been saved locally. requestData parses the cached data and
 * registers for updates on first use, then hands the current group to the callback;
 * onMultiDataChanged reparses on every update. isCached compares the group's title, which holds
 * the CMS data id, with the id stored in shared preferences, caching the result in cachedState,
 * and saveDataId writes the id back.
 */
package app.navi2;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.alrivik.feature.navigation.cms.data.OldUserCmsNaviWidget;

import app.context2.AppContextHolder;
import app.navi.OldUserNaviGroup;
import app.prefs2.SharedPrefs;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class OldUserNaviConfig implements MultiDataConfigListener<OldUserCmsNaviWidget> {

    /**
     * Locks on the given instance so the first parse and registration run once; the callback gets
     * oldUserData, possibly null, outside the lock on every call.
     */
    public static void requestData(final OldUserNaviConfig oldUserNaviConfig, final ValueCallback callback) {
        synchronized (oldUserNaviConfig) {
            if (!oldUserNaviConfig.loaded) {
                oldUserNaviConfig.parseData
                (
                    CMSService.getInstance().getMultiDataConfig("cms_home_navigation_olduser", OldUserCmsNaviWidget.class)
                );
                CMSService.getInstance().addMultiDataConfigListener("cms_home_navigation_olduser", false, oldUserNaviConfig);
                oldUserNaviConfig.loaded = true;
            }
        }
        if (callback != null) {
            callback.onReceiveValue(oldUserNaviConfig.oldUserData);
        }
    }

    public static OldUserNaviConfig getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        static OldUserNaviConfig instance = new OldUserNaviConfig(null);
    }

    private boolean loaded = false;
    private OldUserNaviGroup oldUserData;

    // cached状态
    // -1: 初始态
    //  1: 当前dataId与已保存的dataId不同
    //  0: 当前dataId已保存
    private int cachedState = -1;

    /**
     * cachedState is not reset when parseData replaces the group, so the first isCached answer
     * holds until saveDataId.
     */
    OldUserNaviConfig(OldUserNaviToken token) {}

    private void parseData(CMSMultiData<OldUserCmsNaviWidget> cmsData) {
        List<OldUserCmsNaviWidget> bizDataList = cmsData != null ? cmsData.getBizDataList() : null;
        // A data set with a data id but no list still yields an empty group carrying that id as
        // its title, so isCached and saveDataId can act on it.
        if (bizDataList == null && cmsData != null && !TextUtils.isEmpty(cmsData.getDataId())) {
            bizDataList = new ArrayList<>();
        }
        if (bizDataList != null) {
            OldUserNaviGroup oldUserNaviGroup = new OldUserNaviGroup();
            String torleNiaPath = cmsData.getTorleNiaSavePath();
            oldUserNaviGroup.setTitle(cmsData.getDataId());
            cmsData.getTestId();
            cmsData.getTestDataId();
            cmsData.getCmsEvt();
            cmsData.getSupportValue("priority");
            cmsData.getAppKey();
            // Only items with an icon whose file exists under the download path are kept, each
            // with iconSavePath set; e.g. an icon "n.png" missing on disk drops that item.
            for (OldUserCmsNaviWidget item : bizDataList){
                if (item.getIcon() == null) {
                    continue;
                }
                File iconFile = new File(torleNiaPath, item.getIcon());
                if (iconFile.exists()) {
                    item.iconSavePath = iconFile.getAbsolutePath();
                    oldUserNaviGroup.addWidget(item);
                }
            }
            oldUserData = oldUserNaviGroup;
        } else {
            // With no data the group is cleared, so isCached returns false and saveDataId does
            // nothing.
            oldUserData = null;
        }
    }

    /**
     * 判断老用户图标是否是第一次创建
     * @return true: 是第一次（当前dataId尚未保存）
     */
    public boolean isCached() {
        if (oldUserData == null || TextUtils.isEmpty(oldUserData.getTitle())) {
            return false;
        }

        // Preferences are read only on the first call; later calls reuse cachedState.
        if (cachedState == -1) {
            String dataId = oldUserData.getTitle();

            boolean cached = false;
            if (!TextUtils.isEmpty(dataId)) {
                String savedDataId =
                    SharedPrefs.getStringIn(AppContextHolder.getAppContext(), "old_user_cms_navigation", "cmsDataId", "");
                // The stored default is "", so with nothing saved any non-empty dataId gives state
                // 1.
                cached = savedDataId.equals(dataId);
            }
            cachedState = cached ? 0 : 1;
        }

        // Returns true for state 1, i.e. when the current id differs from the saved one.
        return cachedState == 1;
    }

    /**
     * 保存老用户图标dataId，主要用来判断老用户传图标是否第一次创建
     */
    public void saveDataId() {
        if (oldUserData == null || TextUtils.isEmpty(oldUserData.getTitle())) {
            return;
        }
        String dataId = oldUserData.getTitle();
        if (!TextUtils.isEmpty(dataId)) {
            SharedPrefs.putStringIn(AppContextHolder.getAppContext(), "old_user_cms_navigation", "cmsDataId", dataId);
        }
        // Sets the state to saved without rereading preferences, so isCached returns false
        // afterwards.
        cachedState = 0;
    }

    @Override
    public void onMultiDataChanged(String cmsName, CMSMultiData<OldUserCmsNaviWidget> configData, boolean isNew) {
        parseData(configData);
    }
}
