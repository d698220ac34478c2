/*
 * Adds page context to save-to request reports and triggers an HLS upload for results that cannot
 * be played, then defers to SaveToRequestDelegate. reportStats enriches the stat map before the
 * base report, and onTaskParsed runs the upload before the base handling.
 */
package com.alrivik.feature.clouddrive.saveto;

import app.video.PlayerStateManager;
import cloud.prisavia.CloudFileInfo;
import cloud.prisavia.CloudPathInfo;
import cloud.prisavia.CloudQualityInfo;
import cloud.prisavia.PlayInfo2;

import com.alrivik.feature.clouddrive.reporter.ZenleViaManager;

import java.util.List;
import java.util.Map;

import app.util5.StringUtils2;

class SaveToReportCallback extends SaveToRequest.SaveToRequestDelegate {
    final String pageUrl;
    final String priceInfo;
    final String topUrl;
    final int source_type;
    /**
     * Filled from the constructor's entry_path and passed to uploadHlsAtSaveTo.
     */
    final String entry_point;

    SaveToReportCallback(SaveToRequest request, String pageUrl, String topUrl, String priceInfo,
            int source_type, String entry_path) {
        super(request);
        this.pageUrl = pageUrl;
        this.topUrl = topUrl;
        this.priceInfo = priceInfo;
        this.source_type = source_type;
        this.entry_point = entry_path;
    }

    @Override
    protected void reportStats(Map<String, String> stat) {
        String url = pageUrl;
        // An empty page URL adds neither key. A page URL unequal to topUrl marks the report as an
        // iframe with is_iframe "1", and an equal one leaves that key absent.
        if (StringUtils2.isNotEmpty(url)) {
            stat.put("pageurl", url);
            if (!url.equals(topUrl)) {
                stat.put("is_iframe", "1");
            }
        }
        String contentType = PlayerStateManager.INSTANCE.getContentType(priceInfo);
        if (StringUtils2.isNotEmpty(contentType)) {
            stat.put("web_video_price_content_type", contentType);
        }
        super.reportStats(stat);
    }

    @Override
    protected void onTaskParsed(boolean succeeded, long elapsedMillis, List<CloudFileInfo> resultFiles, String taskId, PlayInfo2 playInfo, CloudPathInfo pathInfo, String firstFileId, String fileName, CloudQualityInfo quality, int video_duration, int video_height) {
        // The upload runs when playInfo is null or not playable, using the first file id and this
        // callback's price info, URLs, source type and entry point.
        if (playInfo == null || !playInfo.isPlayable()) {
            ZenleViaManager.getInstance().uploadHlsAtSaveTo(firstFileId, priceInfo, topUrl, pageUrl, taskId, source_type, fileName, entry_point);
        }
        super.onTaskParsed(succeeded, elapsedMillis, resultFiles, taskId, playInfo, pathInfo, firstFileId, fileName, quality, video_duration, video_height);
    }
}
