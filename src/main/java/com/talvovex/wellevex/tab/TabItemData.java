/*
 * Value for one panel tab with no setters: the label shown by WelleVexTabItemView, a display type
 * and an extra string.
 */
package com.talvovex.wellevex.tab;

import com.alrivik.feature.searchpage.aipicvideo.MellaZoVideoDisplayType;

public class TabItemData {
    /**
     * 标题
     */
    private String label;

    /**
     * 类型
     * 参考 {@link MellaZoVideoDisplayType}
     */
    private MellaZoVideoDisplayType displayType;

    private String extra;

    /**
     * The params argument is stored as extra and returned by getExtra.
     */
    public TabItemData(String label, MellaZoVideoDisplayType displayType, String params) {
        this.label = label;
        this.displayType = displayType;
        this.extra = params;
    }

    public MellaZoVideoDisplayType getDisplayType() {
        return displayType;
    }


    public String getExtra() {
        return extra;
    }

    public String getLabel() {
        return label;
    }
}
