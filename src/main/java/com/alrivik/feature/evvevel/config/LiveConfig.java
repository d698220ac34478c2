/*
 * Holds one business's live-room settings, filled from CMS JSON through the name mapping on each
 * field. It also turns the two background color strings into a top-to-bottom gradient drawable for
 * the room view.
 */
package com.alrivik.feature.evvevel.config;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.framework.resources.GradientDrawable;
import com.uc.sdk.cms.data.BaseCMSBizData;

public class LiveConfig extends BaseCMSBizData {

    @JSONField(name = "biz_id")
    public String liveBizId;

    @JSONField(name = "interact_api")
    public String interactApi;

    @JSONField(name = "stream_api")
    public String streamApi;

    @JSONField(name = "live_api")
    public String liveApi;

    @JSONField(name = "bg_img_url")
    public String liveBgUrl;

    @JSONField(name = "bg_color_t")
    public String liveBgColorTop;

    @JSONField(name = "bg_color_b")
    public String liveBgColorBottom;

    @JSONField(name = "live_room_layout")
    public int liveRoomLayout;

    public static final int LAYOUT_NATIVE = 0;
    public static final int LAYOUT_H5 = 1;

    /**
     * Starts from opaque black and replaces it only when both color strings parse. Any throw, such
     * as from a null or malformed value, keeps the black fallback, so one bad color also discards
     * the other.
     */
    public Drawable getBgColorDrawable() {
        Drawable drawable = new ColorDrawable(Color.BLACK);
        try {
            int top = Color.parseColor(liveBgColorTop);
            int bottom = Color.parseColor(liveBgColorBottom);
            drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{top, bottom});
        } catch (Throwable ignored) {}
        return drawable;
    }
}
