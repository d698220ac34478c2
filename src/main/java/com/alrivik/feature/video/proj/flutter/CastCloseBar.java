/*
 * Builds the bar that shows while the cast float ball is dragged: a full-width coloured strip with
 * a centred vertical stack, an icon above a one-line tip text. All views, texts and colours are
 * set once in the constructor, and no method in this class sets them again. QuavoVexPage owns the
 * bar, gives it its size and position, and fades it in and out.
 */
package com.alrivik.feature.video.proj.flutter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

import app.sysinfo.DimenUtil;

/**
 * @Description: 拖动浮球时展示的关闭栏
 */
public class CastCloseBar extends FrameLayout {
    /**
     * Initialised with getContext() in the field declaration, which works because field
     * initializers run after the super(context) call has stored the context.
     */
    private LinearLayout container = new LinearLayout(getContext());
    private TextView textView;
    private ImageView iconView;
    public CastCloseBar(@NonNull Context context) {
        super(context);
        // 创建垂直容器，图标在上，文字在下
        container.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams params = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
        );
        params.gravity = Gravity.CENTER;
        addView(container, params);
        // 图标
        iconView = new ImageView(getContext());
        int iconSize = 24;
        iconSize = DimenUtil.dpToPx(iconSize);
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(
                iconSize,
                iconSize
        );
        iconParams.bottomMargin = DimenUtil.dpToPx(8);
        iconParams.gravity = Gravity.CENTER_HORIZONTAL;
        container.addView(iconView, iconParams);

        // 文案
        textView = new TextView(getContext());
        // The size is given in pixels converted from 10 dp, so it does not follow the system font
        // scale as an sp size would.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(10));
        textView.setText(ResourceUtil.getString(R.string.cast_float_close_tip));
        container.addView(
                textView,
                new LinearLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT
                )
        );
        // 背景颜色
        setBackgroundColor(ResourceUtil.getColor("cast_float_red"));
        // 图标
        iconView.setImageDrawable(ResourceUtil.getDrawable("cast_close.png"));
        iconView.setColorFilter(ResourceUtil.getColor("default_icon_reverse_color"));
        // 文案颜色
        textView.setTextColor(ResourceUtil.getColor("default_maintext_white"));
    }
}
