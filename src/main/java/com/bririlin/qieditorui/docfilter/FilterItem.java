/*
 * Holds one filter entry: id, title, icon, VIP flag and VIP badge bitmap. The filter list's item
 * views read these values to render a cell. The tag is the only field that can change after
 * construction.
 */
package com.bririlin.qieditorui.docfilter;

import android.graphics.Bitmap;

public class FilterItem {
    private final int id;
    private final Bitmap icon;
    private final String title;
    private final boolean vip;
    private final Bitmap vipIcon;
    private Object tag;

    /**
     * The parameter order is id, title, icon, vip, vipIcon, which differs from the field order.
     */
    public FilterItem(int id, String title, Bitmap icon, boolean vip, Bitmap vipIcon) {
        this.id = id;
        this.title = title;
        this.icon = icon;
        this.vip = vip;
        this.vipIcon = vipIcon;
    }

    public int getId() {
        return id;
    }

    public Bitmap getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public Object getTag() {
        return tag;
    }

    public Bitmap getVipIcon() {
        return vipIcon;
    }

    public boolean isVip() {
        return vip;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }
}
