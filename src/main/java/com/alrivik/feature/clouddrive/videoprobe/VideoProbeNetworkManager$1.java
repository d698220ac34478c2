/*
 * Runnable that reads the "web_video_network_detect_config" CMS entry as VideoProbeNetworkConfig
 * and hands its first item to the manager; a null result or an empty list returns early and leaves
 * the manager's config as it was.
 */
package com.alrivik.feature.clouddrive.videoprobe;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;

class VideoProbeNetworkManager$1 implements Runnable {
    final VideoProbeManager manager;

    VideoProbeNetworkManager$1(VideoProbeManager videoProbeManager) {
        this.manager = videoProbeManager;
    }

    @Override
    public void run() {
        CMSData multiDataConfig = CMSService.getInstance().getMultiDataConfig("web_video_network_detect_config", VideoProbeNetworkConfig.class);
        if (multiDataConfig == null || multiDataConfig.getBizDataList().isEmpty()) {
            return;
        }
        this.manager.setConfig((VideoProbeNetworkConfig) multiDataConfig.getBizDataList().get(0));
    }
}
