/*
 * Keeps a process-wide list of strings read from the CMS module
 * "cms_audio_apollo_support_format_blacklist", bound from each entry's JSON "list" field. The
 * first call to getApolloBlackList loads the list from the first config entry and registers a
 * listener that replaces the static list whenever the config changes. Later calls just return the
 * current list.
 */
package com.alrivik.feature.audio.model;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.BaseCMSBizData;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.listener.DataConfigListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import collectionutil.CollectionUtils;

@Keep
public class ApolloAudioFormatBlackList extends BaseCMSBizData {
    private static final String TAG = "ApolloAudioFormatBlackList";
    private static List<String> sList = new ArrayList<>();
    private static AtomicBoolean sBlackListInit = new AtomicBoolean(false);

    @JSONField(name = "list")
    public List<String> apolloAudioFormatBlackList;

    public static List<String> getApolloBlackList() {
        // getAndSet makes loading and registration happen once per process, even with concurrent
        // first calls; a concurrent caller can still get the empty starting list before loading
        // ends.
        if (!sBlackListInit.getAndSet(true)) {
            CMSData<ApolloAudioFormatBlackList> data = CMSService.getInstance().getDataConfig("cms_audio_apollo_support_format_blacklist", ApolloAudioFormatBlackList.class);
            if (data != null && !CollectionUtils.isEmpty(data.getBizDataList())) {
                sList = data.getBizDataList().get(0).apolloAudioFormatBlackList;
            }
            // Registered after the first read; each later change keeps only the first entry's
            // list, through setBlackList.
            CMSService.getInstance().addDataConfigListener("cms_audio_apollo_support_format_blacklist", false, new DataConfigListener<ApolloAudioFormatBlackList>() {
                @Override
                public void onDataChanged(String moduleName, CMSData<ApolloAudioFormatBlackList> dataConfig, boolean isDefaultData) {
                    if (dataConfig != null && !CollectionUtils.isEmpty(dataConfig.getBizDataList())) {
                        setBlackList(dataConfig.getBizDataList().get(0).apolloAudioFormatBlackList);
                    }
                }
            });
        }
        return sList;
    }

    /**
     * Replaces the whole list reference instead of editing the existing list.
     */
    static void setBlackList(List<String> list) {
        sList = list;
    }

    @Override
    public String toString() {
        return "ApolloBlackList{" +
                "apolloBlackList=" + apolloAudioFormatBlackList +
                '}';
    }
}
