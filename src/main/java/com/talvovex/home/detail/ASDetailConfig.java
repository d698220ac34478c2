/*
 * Settings handed to the detail window: the text, media URLs and template for one entry, flags for
 * autoplay and the loading state, and whether the data is a template or a created share.
 */
package com.talvovex.home.detail;

import com.talvovex.xchannel.XChannelConfig;
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeIdeaTemplateData;

public class ASDetailConfig extends XChannelConfig {

    public String prompt;
    public String shareId;
    public String title;
    public String subtitle;
    public String source;
    public String imageUrl;
    public String videoUrl;
    public ASHomeIdeaTemplateData templateData;
    public boolean autoPlay2 = false;
    public DetailDataType dataType = DetailDataType.TEMPLATE;

    public boolean showLoading = true;

    public enum DetailDataType {
        TEMPLATE,
        CREATE_SHARE
    }
}
