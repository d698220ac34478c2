/*
 * Accepts a CMS item as a bubble candidate only when neither its click limit nor its show limit is
 * exceeded and its bubble text is non-empty; items of any other type fail the cast.
 */
package com.alrivik.brivanix.operation;

import android.text.TextUtils;

import com.alrivik.services.cms.CmsUtils;
import com.alrivik.services.cms.data.AbsCMSData;

public final class BubbleValidityFilter implements CmsUtils.TransformListener {

    @Override
    public final boolean test(AbsCMSData absCMSData) {
        CmsCameraEntranceData cmsCameraEntranceData = (CmsCameraEntranceData) absCMSData;
        return (cmsCameraEntranceData.overClickTimes() || cmsCameraEntranceData.overShowTimes() || TextUtils.isEmpty(cmsCameraEntranceData.getBubble())) ? false : true;
    }
}
