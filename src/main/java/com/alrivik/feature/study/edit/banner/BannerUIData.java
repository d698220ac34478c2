/*
 * Holds the display data for one classification banner, copied from a ClassifyConfig when it is
 * constructed. Subclasses decide how long the banner stays and whether it stays for good, and only
 * the action text can change afterwards.
 */
package com.alrivik.feature.study.edit.banner;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.classify.PaperClassifyConfigProvider;

public abstract class BannerUIData {

    public enum TYPE {
        UNKNOWN,
        QUERY_FORM,
        QUERY_LICENSE,
        QUERY_QRCODE,
        QUERY_STUDY,
        QUERY_NATURE,
        HD_REPLACE,
        MEDICAL,
        DOUBLE_PAGE,
    }

    private final TYPE type;
    private final String iconUrl;
    private final String detailTitle;
    private final String title;
    private String actionText;
    private final PaperClassifyConfigProvider.ClassifyConfig config;

    public BannerUIData(PaperClassifyConfigProvider.ClassifyConfig config) {
        this.type = config.getType();
        this.iconUrl = config.getIconPath();
        this.detailTitle = config.getTitle();
        // The config's subtitle becomes title and its title becomes detailTitle; BannerView shows
        // title in both the compact and expanded forms and detailTitle only in the expanded one.
        this.title = config.getSubtitle();
        this.actionText = config.getTipText();
        this.config = config;
    }

    public PaperClassifyConfigProvider.ClassifyConfig getConfig() {
        return config;
    }

    public String getDetailTitle() {
        return detailTitle;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getActionText() {
        return actionText;
    }

    public String getTitle() {
        return title;
    }

    /**
     * 获取持续显示时长（毫秒）
     */
    public abstract long getDurationMs();

    /**
     * 是否永久显示
     */
    public abstract boolean isPersistent();

    @NonNull
    public TYPE getType() {
        return type;
    }

    /**
     * Changing this does not update a banner already on screen, since DetailView.bind reads it
     * only when new data arrives.
     */
    public void setActionText(String actionText) {
        this.actionText = actionText;
    }
}
