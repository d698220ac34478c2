/*
 * Config record that fastjson fills with title and subtitle text for the sniff dialog, one pair
 * for video results and one for other results.
 */
package com.alrivik.feature.clouddrive.sniffer.cms;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

@Keep
public class SniffDialogComplianceCmsData extends BaseCMSBizData {
    @JSONField(name="video_title")
    public String videoTitle;
    @JSONField(name="video_sub_title")
    public String videoSubTitle;
    @JSONField(name="other_title")
    public String otherTitle;
    @JSONField(name="other_sub_title")
    public String otherSubTitle;
}
