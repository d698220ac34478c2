package com.alrivik.feature.study.edit.result.domain.model;

/**
 * Pay-related extra of one page (PaperPageModel.getExtra): whether the page is a VIP page, whether
 * a paid style was selected for it, and that style. EditStatHelper reads it for the export stats
 * (pay_from); a new page is neither VIP nor selected and has no style.
 */
public class PaperImageExtra {
    private boolean vip;
    private boolean selected;
    private String style;

    public boolean isVip() {
        return vip;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }
}
