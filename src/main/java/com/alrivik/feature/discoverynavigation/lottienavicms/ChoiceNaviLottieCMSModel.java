/*
 * Decides whether the "cms_navi_choice_lottie" config should drive a lottie animation, then either
 * loads it or clears its cached files. Pushed updates and loadConfig both go through applyConfig.
 * applyConfig weighs the first item's scene against a synchronous query asking whether the
 * shortcuts navigation URL exists. An accepted config becomes cmsData and is handed to the
 * NaviLottieLoader. A rejected one asks for the related navigation URL to be cleared and queues a
 * wipe of the "choice_navi_lottie" directory one second later. statClick and statDisplay report
 * only for the unique id of cmsData, and statDisplay can defer its report until applyConfig
 * accepts matching data.
 */
package com.alrivik.feature.discoverynavigation.lottienavicms;

import android.os.Bundle;
import android.text.TextUtils;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.uc.sdk.cms.ut.CMSStatHelper;
import com.alrivik.config.PathConfig;
import com.alrivik.feature.navigation.navilottie.NaviLottieLoader;
import com.ucweb.common.util.thread.ThreadManager;

import app.fileio2.FileUtils2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import message.EventDispatcher;
import message.MessageIds;

public class ChoiceNaviLottieCMSModel implements MultiDataConfigListener<ChoiceNaviLottieCMSData> {

    private static final String CMS_NAME = "cms_navi_choice_lottie";
    private final NaviLottieLoader lottieLoader;
    /**
     * Config last accepted by applyConfig or read lazily by a stat method; applyConfig nulls it
     * first, so it stays null after a rejection.
     */
    protected CMSMultiData<ChoiceNaviLottieCMSData> cmsData;
    /**
     * Set once loadConfig runs; from then on the stat methods stop looking the config up
     * themselves and rely on cmsData.
     */
    private boolean fetched;
    /**
     * Display id seen before any config was available; applyConfig reports it if the accepted
     * config's unique id matches.
     */
    private String pendingUniqueId;
    /**
     * Only ever set to true in this class, so a load failure triggers at most one reload per
     * instance.
     */
    private boolean loadFailed;
    /**
     * True once clearOldCache has wiped the directory; the loader's onFinish resets it so the next
     * cleanup wipes again.
     */
    private boolean initialized;

    private NaviLottieLoader.LoadListener loadListener = new NaviLottieLoader.LoadListener() {
        @Override
        public void onException(Throwable e) {
            if (!loadFailed) {
                //防止进入死循环
                loadFailed = true;
                // The retry re-reads the stored config and runs it through applyConfig again, 1000
                // ms later on ThreadManager queue 2.
                Runnable reload = () -> loadConfig();
                ThreadManager.postDelayed(2, reload, 1000L);
            }
        }

        @Override
        public void onFinish() {
            // Re-arms clearOldCache, so the next scheduled cleanup clears the directory again
            // instead of skipping it.
            initialized = false;
        }
    };

    /**
     * Kept in a field so applyConfig can cancel a still-pending cleanup with removeRunnable when a
     * newer config arrives within the delay.
     */
    private Runnable cleanupTask = () -> clearOldCache(ChoiceNaviLottieCMSModel.this);

    /**
     * Exceptions from the path lookup or the deletion are swallowed before initialized is set, so
     * a later cleanup tries again.
     */
    public static void clearOldCache(ChoiceNaviLottieCMSModel model) {
        try {
            if (!model.initialized) {
                String dirPath = PathConfig.getDirectoryPathOfMain("choice_navi_lottie");
                File dir = new File(dirPath);
                FileUtils2.clearDirectory(dir);
                model.initialized = true;
            }
        } catch (Throwable t) {
        }
    }

    public ChoiceNaviLottieCMSModel() {
        // Registers for pushed config changes, which arrive through onMultiDataChanged.
        CMSService.getInstance().addMultiDataConfigListener(CMS_NAME, false, this);
        lottieLoader = new NaviLottieLoader("ChNaviLottie", "http://www.home.example?qk_biz=navi&qk_module=jingxuan", "choice_navi_lottie");
        lottieLoader.setListener(loadListener);
    }

    private void applyConfig(CMSMultiData<ChoiceNaviLottieCMSData> multiData) {
        // Cancels a cleanup queued by an earlier rejection, so accepting a config within the
        // one-second delay is not followed by a stale wipe.
        ThreadManager.removeRunnable(cleanupTask);
        cmsData = null;

        boolean applyMultiData = false;
        if (multiData != null) {
            List<ChoiceNaviLottieCMSData> bizDataList = multiData.getBizDataList();
            if (bizDataList != null && !bizDataList.isEmpty()) {
                int scene = bizDataList.get(0).scene;
                //检查有没有快捷入口
                Bundle hasShortcutsBundle = new Bundle();
                hasShortcutsBundle.putString("url", "http://www.home.example?qk_biz=navi&qk_module=shortcuts");
                // The answer is read back from the bundle's "result" key after this call; if no
                // handler set it, getBoolean's default of false means no shortcuts.
                EventDispatcher.getInstance().sendMessageSync(MessageIds.MSG_QUERY_NAVI_URL, 0, 0, hasShortcutsBundle);
                boolean hasShortcutsInCache = hasShortcutsBundle.getBoolean("result", false);
                // Scene 1 applies only without shortcuts, scene 0 only with them, and any other
                // value always; e.g. scene 0 with result false leaves applyMultiData false and
                // takes the cleanup branch.
                if (scene == ChoiceNaviLottieCMSData.SCENE_HAS_SHORTCUT) {
                    applyMultiData = !hasShortcutsInCache;
                } else if (scene != ChoiceNaviLottieCMSData.SCENE_NO_SHORTCUT) {
                    applyMultiData = true;
                } else {
                    applyMultiData = hasShortcutsInCache;
                }
            }
        }
        if (applyMultiData) {
            List<ChoiceNaviLottieCMSData> bizDataList = multiData.getBizDataList();
            if (bizDataList != null && !bizDataList.isEmpty()) {
                cmsData = multiData;
                String id = pendingUniqueId;
                if (id != null) {
                    if (id.equals(multiData.getUniqueIdentifier())) {
                        //打点展示
                        CMSStatHelper.statDisplay(CMS_NAME, multiData, null);
                    }
                    // Cleared even on a mismatch, so a deferred display is reported at most once,
                    // and only against the first config accepted after it was stored.
                    pendingUniqueId = null;
                }
                //选取第一个数据
                ChoiceNaviLottieCMSData bizData = bizDataList.get(0);
                // Loads the same first item whose scene decided acceptance; any further items are
                // ignored.
                lottieLoader.startLoad(multiData, bizData);
            }
        } else {
            //清理缓存
            ArrayList<String> clearUrlList = new ArrayList<>();
            clearUrlList.add("http://www.home.example?qk_biz=navi&qk_module=jingxuan");
            Bundle clearUrlListBundle = new Bundle();
            clearUrlListBundle.putStringArrayList("clear_url_list", clearUrlList);
            // Sent asynchronously with one URL in the list; the directory wipe is then queued on
            // ThreadManager queue 1 after 1000 ms.
            EventDispatcher.getInstance().sendMessage(MessageIds.MSG_CLEAR_NAVI_URLS, 0, 0, clearUrlListBundle);
            ThreadManager.postDelayed(1, cleanupTask, 1000L);
        }
    }

    /**
     * Sets fetched before the lookup, so the stat methods no longer do their own reads even if
     * this lookup returns null.
     */
    public void loadConfig() {
        fetched = true;
        CMSMultiData<ChoiceNaviLottieCMSData> multiData = CMSService.getInstance().getMultiDataConfig(CMS_NAME, ChoiceNaviLottieCMSData.class);
        applyConfig(multiData);
    }

    public void statClick(String uniqueId, String url) {
        if (TextUtils.isEmpty(uniqueId)) {
            return;
        }
        // Lazy lookup only before loadConfig has run; the result is stored without going through
        // applyConfig, so no load or cleanup starts here.
        if (cmsData == null && !fetched) {
            cmsData = CMSService.getInstance().getMultiDataConfig(CMS_NAME, ChoiceNaviLottieCMSData.class);
        }
        // Reports a click only when the id matches the unique identifier of the current cmsData.
        if (cmsData != null && uniqueId.equals(cmsData.getUniqueIdentifier())) {
            CMSStatHelper.statClick(CMS_NAME, this.cmsData, null);
        }
    }

    /**
     * 缓存pendingUniqueId，在下发的时候比一比就能统计了
     */
    public void statDisplay(String uniqueId) {
        if (TextUtils.isEmpty(uniqueId)) {
            return;
        }
        if (cmsData == null && !fetched) {
            cmsData = CMSService.getInstance().getMultiDataConfig(CMS_NAME, ChoiceNaviLottieCMSData.class);
            // Deferral happens only before loadConfig has run and only when this lookup also comes
            // back empty.
            if (cmsData == null) {
                pendingUniqueId = uniqueId;
            }
        }
        if (cmsData != null && uniqueId != null && uniqueId.equals(cmsData.getUniqueIdentifier())) {
            CMSStatHelper.statDisplay(CMS_NAME, this.cmsData, null);
        }
    }

    /**
     * Pushed data follows the same acceptance rules as loadConfig; cmsName and isLocalData do not
     * change the outcome.
     */
    @Override
    public void onMultiDataChanged(String cmsName, CMSMultiData<ChoiceNaviLottieCMSData> multiData, boolean isLocalData) {
        applyConfig(multiData);
    }

}
