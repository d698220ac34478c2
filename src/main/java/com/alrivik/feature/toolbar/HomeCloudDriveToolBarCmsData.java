/*
 * CMS payload for the home-toolbar cloud-drive tip. It holds the JSON-mapped config fields plus
 * two fields filled in locally, and a nested record that is stored to remember whether the tip was
 * already shown for one config id.
 */
package com.alrivik.feature.toolbar;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

public class HomeCloudDriveToolBarCmsData extends BaseCMSBizData {

    @JSONField(
            name = "show_tips"
    )
    public boolean shouldShowTips;

    @JSONField(
            name = "activity_id"
    )
    public String activityId;
    @JSONField(
            name = "link"
    )
    public String link;

    /**
     * Not mapped from JSON; extractBizData copies it from the stored Addition when the Addition's
     * id matches mCmsUniqueId.
     */
    public boolean hasShowTips;

    public String mCmsUniqueId;

    /**
     * Record persisted in the additional store, pairing the shown flag with the config id it
     * belongs to.
     */
    public static class Addition {
        @JSONField(
                name = "has_show_tips"
        )
        public boolean hasShowTips;

        @JSONField(
                name = "id"
        )
        public String mCmsUniqueId;
    }
}
