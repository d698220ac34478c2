/*
 * Accepts a bubble entry while its show count is below its quota, so 1 of 3 passes and 3 of 3
 * fails. showBubble uses it for loaded data.
 */
package com.alrivik.ui.bubble.model;

import com.alrivik.services.cms.CmsUtils;
import com.alrivik.services.cms.data.AbsCMSData;

public final class ShowTimesLimitFilter implements CmsUtils.DataFilter {
    @Override
    public final boolean accept(AbsCMSData data) {
        CmsBubbleData checkData = (CmsBubbleData) data;
        return checkData.getHasShowTimes() < checkData.getShowTimes();
    }
}
