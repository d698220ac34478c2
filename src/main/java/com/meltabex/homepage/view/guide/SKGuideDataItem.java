/*
 * JSON-mapped entry for one guide card. The annotated fields hold its texts and resource names;
 * lottiePath and sourceType have no JSON name and tell HomeGuideItemView where to load the
 * animation.
 */
package com.meltabex.homepage.view.guide;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.meltabex.homepage.model.navi.SourceType;

@Keep
public class SKGuideDataItem {

    @JSONField(name = "title")
    public String title;

    @JSONField(name = "content")
    public String content;

    @JSONField(name = "btnTxt")
    public String btnTxt;

    @JSONField(name = "subTab")
    public String subTab;

    @JSONField(name = "imageUrl")
    public String imageUrl;

    @JSONField(name = "lottie")
    public String lottie;
    public String lottiePath;
    /**
     * PATH means lottiePath is read as a file path unless this is set to ASSET.
     */
    public SourceType sourceType = SourceType.PATH;
}
