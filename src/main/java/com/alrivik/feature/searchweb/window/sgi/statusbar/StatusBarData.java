package com.alrivik.feature.searchweb.window.sgi.statusbar;

import androidx.annotation.Keep;

import com.uc.sdk.cms.data.BaseCMSBizData;

/**
 * One item of the "cms_sgi_search_status_bar_offset" config: the status bar offsets as decimal
 * strings (vm and px units), read by StatusBarOffsetConfig.
 */
@Keep
public class StatusBarData extends BaseCMSBizData {

    public String vmOffset;

    public String pxOffset;
}
