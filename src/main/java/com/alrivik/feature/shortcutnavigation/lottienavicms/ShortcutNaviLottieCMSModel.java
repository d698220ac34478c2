/*
 * Drives the shortcut navigation lottie icon from the cms_navi_shortcut_lottie config.
 * reloadConfig and the CMS listener both feed applyConfigData. A non-empty config is kept in
 * cmsData and its first item is passed to a NaviLottieLoader. A null config broadcasts a URL-clear
 * message and schedules deletion of the cached lottie directory. Display and click stats are sent
 * only when the reported id equals the config's unique identifier.
 */
package com.alrivik.feature.shortcutnavigation.lottienavicms;

import android.os.Bundle;
import android.text.TextUtils;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.uc.sdk.cms.ut.CMSStatHelper;
import com.alrivik.config.PathConfig;
import com.alrivik.feature.navigation.navilottie.AllNaviLottieCmsModel;
import com.alrivik.feature.navigation.navilottie.NaviLottieCMSData;
import com.alrivik.feature.navigation.navilottie.NaviLottieLoader;
import com.ucweb.common.util.thread.ThreadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import fileutil.FileUtils;
import message.EventDispatcher;
import message.MessageIds;

public class ShortcutNaviLottieCMSModel implements MultiDataConfigListener<NaviLottieCMSData> {

    /**
     * Static accessors that the anonymous load listener below uses to read and write the flags.
     */
    static boolean isLoadFailed(ShortcutNaviLottieCMSModel model) {
        return model.loadFailed;
    }

    static void setLoadFailed(ShortcutNaviLottieCMSModel model, boolean loadFailed) {
        model.loadFailed = loadFailed;
    }

    static void setCacheCleared(ShortcutNaviLottieCMSModel model, boolean cacheCleared) {
        model.cacheCleared = cacheCleared;
    }

    public ShortcutNaviLottieCMSModel(){
        // Without the feature flag no listener is registered; reloadConfig also returns early
        // while the flag is off.
        if(AllNaviLottieCmsModel.isFeatureEnabled()) {
            CMSService.getInstance().addMultiDataConfigListener("cms_navi_shortcut_lottie", false, this);
        }
        // loadCallback is already set when this runs, because field initializers run before the
        // rest of the constructor body.
        this.lottieLoader = new NaviLottieLoader("ScNaviLottie",
                "http://www.browser.example?qk_biz=navi&qk_module=shortcuts",
                "shortcut_navi_lottie");
        this.lottieLoader.setListener(loadCallback);
    }

    private boolean loadFailed = false;
    private boolean cacheCleared;
    protected CMSMultiData<NaviLottieCMSData> cmsData;
    private boolean requested;
    private String pendingId;
    private final NaviLottieLoader lottieLoader;
    private NaviLottieLoader.LoadListener loadCallback = new NaviLottieLoader.LoadListener() {
        @Override
        public void onException(Throwable throwable) {
            // Only the first exception schedules a retry after 1000 ms: the flag is set before
            // posting and this class never clears it.
            if(!ShortcutNaviLottieCMSModel.isLoadFailed(ShortcutNaviLottieCMSModel.this)) {
                ShortcutNaviLottieCMSModel.setLoadFailed(ShortcutNaviLottieCMSModel.this, true);
                ThreadManager.postDelayed(2, new Runnable() {
                    @Override
                    public void run() {
                        ShortcutNaviLottieCMSModel.this.reloadConfig();
                    }
                }, 1000);
            }
        }

        @Override
        public void onFinish() {
            // After a successful load, a later null config may delete the cache directory again.
            ShortcutNaviLottieCMSModel.setCacheCleared(ShortcutNaviLottieCMSModel.this, false);
        }
    };


    public void reloadConfig(){
        if(!AllNaviLottieCmsModel.isFeatureEnabled()){
            return;
        }
        // From now on the click and display handlers skip their own synchronous fetch.
        this.requested = true;
        CMSMultiData<NaviLottieCMSData> multiData =
                CMSService.getInstance().getMultiDataConfig("cms_navi_shortcut_lottie", NaviLottieCMSData.class);
        applyConfigData(multiData);
    }

    @Override
    public void onMultiDataChanged(String s, CMSMultiData<NaviLottieCMSData> cmsMultiData, boolean fetchFail) {
        applyConfigData(cmsMultiData);
    }

    private Runnable clearCacheRunnable = () -> clearCache(this);

    private void applyConfigData(CMSMultiData<NaviLottieCMSData> config) {
        // Cancels a queued cache deletion so a newer config is not followed by a stale delete.
        ThreadManager.removeRunnable(clearCacheRunnable);
        // Reset first, so a null or empty config leaves no data for the stats to match.
        this.cmsData = null;
        if(config == null) {
            ArrayList<String> urlList;
            urlList = new ArrayList<>();
            urlList.add("http://www.browser.example?qk_biz=navi&qk_module=shortcuts");
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("clear_url_list", urlList);
            EventDispatcher.getInstance().sendMessage(MessageIds.MSG_CLEAR_NAVI_LOTTIE_URLS, 0, 0, bundle);
            // Deletion waits 1000 ms; any config applied before then cancels it.
            ThreadManager.postDelayed(1, clearCacheRunnable,1000);

        } else {
            List<NaviLottieCMSData> dataList = config.getBizDataList();
            // A non-null config with an empty list changes nothing else: no clear message and no
            // load.
            if (dataList != null && !dataList.isEmpty()) {
                this.cmsData = config;
                if(this.pendingId != null){
                    if(this.pendingId.equals(config.getUniqueIdentifier())) {
                        CMSStatHelper.statDisplay("cms_navi_shortcut_lottie", config, null);
                    }
                    // The pending id is dropped whether or not it matched, so at most one late
                    // display is reported.
                    this.pendingId = null;
                }
                // Only the first item of the list is loaded.
                NaviLottieCMSData data = dataList.get(0);
                this.lottieLoader.startLoad(config, data);
            }
        }

    }

    public static void clearCache(ShortcutNaviLottieCMSModel model){
        try {
            // cacheCleared stops repeated deletes. It is set only after delete returns, so a throw
            // leaves it false and a later call tries again; all Throwables are swallowed.
            if (!model.cacheCleared) {
                final String directoryUrl = PathConfig.getDirectoryPathOfMain("shortcut_navi_lottie");
                FileUtils.delete(new File(directoryUrl));
                model.cacheCleared = true;
            }
        } catch (Throwable ignored) {
        }
    }

    public void onNaviClick(String lottieId,String url) {
        if(TextUtils.isEmpty(lottieId)){
            return;
        }
        // Once reloadConfig has run, a null cmsData, for example after a null config, is not
        // fetched again here.
        if(this.cmsData == null && !requested){
            //如果cmsData为空，说明还没加载到，尝试同步获取一次进行统计点击
            this.cmsData = CMSService.getInstance().getMultiDataConfig("cms_navi_shortcut_lottie"
                    ,  NaviLottieCMSData.class);
        }
        if(this.cmsData != null && lottieId.equals(this.cmsData.getUniqueIdentifier())) {
            CMSStatHelper.statClick("cms_navi_shortcut_lottie", this.cmsData, null);
        }
    }


    public void onNaviDisplay(String lottieKey){
        if(TextUtils.isEmpty(lottieKey)){
            return;
        }
        if(this.cmsData == null && !requested){
            //如果cmsData为空，说明还没加载到，尝试同步获取一次进行统计曝光
            this.cmsData = CMSService.getInstance().getMultiDataConfig("cms_navi_shortcut_lottie"
                    ,  NaviLottieCMSData.class);
            //如果还获取不到，先缓存id待配置加载成功后尝试上报曝光
            if(this.cmsData == null){
                this.pendingId = lottieKey;
            }
        }
        // Reports only on an exact match with the config's unique identifier; any other key is
        // ignored.
        if(this.cmsData != null && lottieKey != null && lottieKey.equals(this.cmsData.getUniqueIdentifier())) {
            CMSStatHelper.statDisplay("cms_navi_shortcut_lottie", this.cmsData, null);
        }
    }
}
