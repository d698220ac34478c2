/*
 * Container view that sets its own background color. At construction it applies a default only
 * when the page's top bar names no scene. setAttributeSet can later override that color from a
 * JSON color field: a string with a leading hash is parsed directly, and any other string is
 * looked up as a named resource color.
 */
package com.alrivik.feature.compass.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.uc.compass.page.singlepage.BarItemViewParams;
import com.uc.compass.page.singlepage.CompassWidgetView;

import app.compass.CompassPageDrawables;
import com.alrivik.ui.resource.ResourceUtil;

/**
 * 夸克页容器，设定页面的背景颜色
 */
public class QuarkBackgroundWidget extends CompassWidgetView {

    public QuarkBackgroundWidget(@NonNull Context context, @NonNull BarItemViewParams barItemViewParams) {
        super(context, barItemViewParams);
        String scene = null;
        if (pageInfo.topBar != null) {
            scene = pageInfo.topBar.scene;
        }
        // 未指定场景时使用默认背景色
        if (TextUtils.isEmpty(scene)) {
            // The themed resource color is used only when dark mode is allowed for this page;
            // otherwise the background is plain white. When a scene is set, no color is applied
            // here and the inherited background stays.
            int light_bk_color = CompassPageDrawables.isDarkModeAllowed(pageInfo) ? ResourceUtil.getColor("default_background_white") : Color.WHITE;
            setBackgroundColor(light_bk_color);
        }
    }

    @Override
    public void setAttributeSet(@NonNull String s) {
        com.alibaba.fastjson.JSONObject pObject = JSON.parseObject(s);
        if (pObject == null) {
            return;
        }
        String color = pObject.getString("color");   // 颜色值可直接传字符串 "#F0CC7A" 或者color name "default_blue"
        if (TextUtils.isEmpty(color)) {
            return;
        }
        if (color.startsWith("#")) {
            try {
                setBackgroundColor(Color.parseColor(color));
            } catch (IllegalArgumentException e) {
                // 颜色值非法时保持原背景色
            }
        } else if (ResourceUtil.getColor(color) != 0) {
            // A lookup result of 0 is treated as an unknown name, so a name that resolves to fully
            // transparent is ignored as well.
            setBackgroundColor(ResourceUtil.getColor(color));
        }
    }
}
