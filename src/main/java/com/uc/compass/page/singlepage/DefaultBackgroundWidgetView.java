/*
 * Bar background widget registered by default under WIDGET_ID; it paints itself with the "color"
 * attribute that createWidget fills from the top bar's background color.
 */
package com.uc.compass.page.singlepage;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.uc.compass.base.trace.TraceEvent;

public class DefaultBackgroundWidgetView extends CompassWidgetView {

    public static final String WIDGET_ID = "default_background";

    public DefaultBackgroundWidgetView(@NonNull Context context, @NonNull BarItemViewParams barItemViewParams) {
        super(context, barItemViewParams);
    }

    @Override
    public void setAttributeSet(@NonNull String attributeSet) {
        try (TraceEvent ignored = TraceEvent.scoped("DefaultBackgroundWidgetView.setAttributeSet")) {
            JSONObject attrs = JSON.parseObject(attributeSet);

            String color = attrs.getString("color");
            // Only "#"-prefixed values are parsed, so "#FF0000" paints red; an empty, missing or
            // unprefixed color leaves the background unchanged.
            if (!TextUtils.isEmpty(color) && color.startsWith("#")) {
                try {
                    setBackgroundColor(Color.parseColor(color));
                } catch (IllegalArgumentException e) {
                    // Malformed value: keep the current background.
                }
            }
        }
    }
}
