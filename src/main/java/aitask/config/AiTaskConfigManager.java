/*
 * Lazily loads the first entry of a multi-data CMS config under a fixed key and serves two title
 * strings and a disturb interval from it, each with a fixed default. Every getter calls loadConfig
 * first. The AtomicBoolean, checked inside a synchronized method, makes the fetch and the listener
 * registration happen at most once per process. Later pushes arrive through onMultiDataChanged,
 * which replaces the cached entry.
 */
package aitask.config;

import collectionutil.CollectionUtils;
import app.util5.StringUtils2;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.alrivik.feature.aiagenttask.cms.AiTaskConfigData;

import java.util.concurrent.atomic.AtomicBoolean;

public class AiTaskConfigManager implements MultiDataConfigListener<AiTaskConfigData> {

    /**
     * The holder class is initialised only when getInstance first reads it, so the singleton is
     * created lazily.
     */
    private static class InstanceHolder {
        static AiTaskConfigManager instance = new AiTaskConfigManager();
    }

    public static AiTaskConfigManager getInstance() {
        return InstanceHolder.instance;
    }

    private AiTaskConfigManager() {}

    private final AtomicBoolean loaded = new AtomicBoolean(false);
    private AiTaskConfigData config;

    private synchronized void loadConfig() {
        // The flag is set before the fetch, so an empty or failed fetch is not retried: config
        // stays null and the getters return their defaults.
        if (!loaded.getAndSet(true)) {
            CMSData<AiTaskConfigData> cmsData = CMSService.getInstance().getMultiDataConfig("cms_homepage_ai_agent_task_config",
                    AiTaskConfigData.class);
            if (cmsData != null && !CollectionUtils.isEmpty(cmsData.getBizDataList())) {
                config = cmsData.getBizDataList().get(0);
            }
            // The listener is registered even when the first fetch found nothing, so a later push
            // can still fill config.
            CMSService.getInstance().addMultiDataConfigListener("cms_homepage_ai_agent_task_config", false, this);
        }
    }

    public String getCompleteTitle() {
        loadConfig();
        return config != null && !StringUtils2.isBlank(config.completeTitle) ? config.completeTitle : "我的任务";
    }

    public String getGoingTitle() {
        loadConfig();
        return config != null && !StringUtils2.isBlank(config.goingTitle) ? config.goingTitle : "个任务进行中";
    }

    /**
     * 获取首页打扰间隔，单位毫秒
     */
    public long getDisturbInterval() {
        // The default is 24 h = 86,400,000 ms, used when there is no config or the field is blank.
        long interval = 24 * 3600 * 1000;
        loadConfig();
        if (config != null && !StringUtils2.isBlank(config.homeDisturbInterval)) {
            double hours = 24;
            try {
                // Text that does not parse keeps hours at 24; "0.5" gives 0.5 × 3600 × 1000 =
                // 1,800,000 ms.
                hours = Double.parseDouble(config.homeDisturbInterval);
            } catch (Throwable ignored) {
            }
            interval = (long) (hours * 3600 * 1000d);
        }
        return interval;
    }

    @Override
    public void onMultiDataChanged(String s, CMSMultiData<AiTaskConfigData> cmsMultiData,
                                   boolean b) {
        // A null or empty push is ignored, so the previous entry stays in use.
        if (cmsMultiData == null || CollectionUtils.isEmpty(cmsMultiData.getBizDataList())) {
            return;
        }
        config = cmsMultiData.getBizDataList().get(0);
    }
}
