/*
 * Lazily loaded singleton holding the AI task server config from CMS key
 * cms_agent_task_server_config. The first public call reads the stored config once and registers
 * for updates, after which onMultiDataChanged replaces the cached entry. Callers get either the
 * server id list or a list of named configs headed by an aggregate entry.
 */
package com.alrivik.feature.aiagenttask.cms;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import collection.CollectionUtils;

/**
 * AI 任务服务端 ID 管理
 */
public class AgentServerIdManager implements MultiDataConfigListener<ServerIdConfigData> {

    private final AtomicBoolean loaded = new AtomicBoolean(false);

    private ServerIdConfigData serverIdConfig;

    public static AgentServerIdManager getInstance() {
        return ServerIdHolder.INSTANCE;
    }

    private AgentServerIdManager() {
    }

    private synchronized void ensureLoaded() {
        // getAndSet flips the flag before loading, so the read and the listener registration
        // happen once even when CMS returns nothing; after that only the listener can supply a
        // config.
        if (!loaded.getAndSet(true)) {
            CMSData cmsData = CMSService.getInstance().getMultiDataConfig("cms_agent_task_server_config", ServerIdConfigData.class);
            if (cmsData != null && !CollectionUtils.isEmpty(cmsData.getBizDataList())) {
                // Only the first biz entry is used; any later entries are ignored.
                serverIdConfig = (ServerIdConfigData) cmsData.getBizDataList().get(0);
            }
            // 监听配置变化
            CMSService.getInstance().addMultiDataConfigListener("cms_agent_task_server_config", false, this);
        }
    }

    /**
     * 获取 AI 任务服务端 ID 列表
     */
    public List<String> getServerIds() {
        ensureLoaded();
        if (serverIdConfig == null || CollectionUtils.isEmpty(serverIdConfig.serverIds)) {
            // Fallback when there is no config or its id list is empty: a fixed-size
            // single-element list.
            return Arrays.asList(new String[]{"quark-ai-conductor"});
        }
        return serverIdConfig.serverIds;
    }

    public List<ServerIdConfigData.Config> getServerConfigs() {
        ensureLoaded();
        List<ServerIdConfigData.Config> list = new ArrayList<>();
        ServerIdConfigData.Config defaultConfig = new ServerIdConfigData.Config();
        // The aggregate entry always comes first and reuses getServerIds, so it also falls back to
        // the default id.
        defaultConfig.title = "\u5168\u90e8";
        defaultConfig.serverIds = getServerIds();
        list.add(defaultConfig);
        if (serverIdConfig != null && !CollectionUtils.isEmpty(serverIdConfig.configList)) {
            for (ServerIdConfigData.Config config : serverIdConfig.configList) {
                if (config != null) {
                    list.add(config);
                }
            }
        }
        return list;
    }

    @Override
    public void onMultiDataChanged(String key, CMSMultiData<ServerIdConfigData> data, boolean fromCache) {
        // Null or empty updates are ignored, keeping the previous config.
        if (data != null && !CollectionUtils.isEmpty(data.getBizDataList())) {
            serverIdConfig = data.getBizDataList().get(0);
        }
    }

    private static class ServerIdHolder {
        static AgentServerIdManager INSTANCE = new AgentServerIdManager();
    }
}
