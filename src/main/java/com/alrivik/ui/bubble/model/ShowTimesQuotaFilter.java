/*
 * Applies the same test as ShowTimesLimitFilter, hasShowTimes below showTimes. It is used by
 * queryFirstBubble for its posted pick.
 */
package com.alrivik.ui.bubble.model;

import com.alrivik.services.cms.CmsUtils;
import com.alrivik.services.cms.data.AbsCMSData;

public final class ShowTimesQuotaFilter implements CmsUtils.DataFilter {
    @Override
    public final boolean accept(AbsCMSData data) {
        CmsBubbleData checkData = (CmsBubbleData) data;
        return checkData.getHasShowTimes() < checkData.getShowTimes();
    }
}
