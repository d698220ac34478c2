/*
 * Holds one video probe network setting entry from the CMS, with fastjson filling each public
 * field from the snake_case key in its JSONField annotation. Keep stops build-time shrinking from
 * removing fields that are only reached by reflection.
 */
package com.alrivik.feature.clouddrive.videoprobe;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

import java.util.List;

@Keep
public class VideoProbeNetworkConfig extends BaseCMSBizData {

    @JSONField(name = "max_retry")
    public int maxRetry;
    @JSONField(name = "retry_interval")
    public int retryInterval;
    @JSONField(name = "max_uri_count")
    public int maxUriCount;
    @JSONField(name = "ts_index_percentile")
    public List<String> tsIndexPercentile;
    /**
     * The enable_ flags are held as text, not boolean, so the JSON value is kept as given.
     */
    @JSONField(name = "enable_offline_full_report")
    public String enableOfflineFullReport;
    @JSONField(name = "play_detect_param")
    public String playDetectParam;
    @JSONField(name = "enable_collect_all_header_field")
    public String enableCollectAllHeaderField;
    @JSONField(name = "min_interval")
    public int minInterval;
    @JSONField(name = "body_prefix_size")
    public int bodyPrefixSize;
    @JSONField(name = "http_timeout")
    public int httpTimeout;

}
