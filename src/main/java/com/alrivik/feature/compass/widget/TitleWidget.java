/*
 * Shows a bold 16dp title whose color is fixed at construction from the page's scene and dark-mode
 * setting. The text is set along two paths that handle empty input differently. setAttributeSet
 * replaces the title and clears it when the text key is missing. onUpdate changes the title only
 * when a non-empty text arrives.
 */
package com.alrivik.feature.compass.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.uc.compass.page.singlepage.BarItemViewParams;
import com.uc.compass.page.singlepage.CompassWidgetView;

import org.json.JSONObject;

import app.compass.CompassPageDrawables;
import com.alrivik.ui.resource.ResourceUtil;

/**
 * Title组件
 */
public class TitleWidget extends CompassWidgetView {
    TextView titleView;

    public TitleWidget(@NonNull Context context, @NonNull BarItemViewParams barItemViewParams) {
        super(context, barItemViewParams);
        titleView = new TextView(getContext());
        titleView.setTextColor(getColorByScene());
        titleView.setTypeface(titleView.getTypeface(), Typeface.BOLD);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        // -2 is LayoutParams.WRAP_CONTENT, used here for both width and height.
        addView(titleView, -2, -2);
    }

    private int getColorByScene() {
        String scene = null;
        if (pageInfo.topBar != null) {
            scene = pageInfo.topBar.scene;
        }
        // The themed resource color applies only when there is no scene and dark mode is allowed.
        // Any named scene, or a page without dark mode, gets opaque dark gray 0xFF222222.
        if (TextUtils.isEmpty(scene) && CompassPageDrawables.isDarkModeAllowed(pageInfo)) {
            return ResourceUtil.getColor("default_maintext_gray");
        } else {
            return 0xFF222222;
        }
    }

    @Override
    protected void onUpdate(org.json.JSONObject argumentObject) {
        if (argumentObject == null) {
            return;
        }
        // optString returns an empty string for a missing key, so an update without text leaves
        // the current title unchanged.
        String text = argumentObject.optString("text");
        if (!TextUtils.isEmpty(text)) {
            titleView.setText(text);
        }
    }

    @Override
    public void setAttributeSet(@NonNull String jsonStr) {
        com.alibaba.fastjson.JSONObject obj = JSON.parseObject(jsonStr);
        if (obj != null) {
            String text = obj.getString("text");
            titleView.setText(text != null ? text : "");
        }
    }
}
