/*
 * Title bar view that inflates the recent title layout, shows its text in black and draws a
 * black-tinted more arrow. Colors and the icon are set once at construction, and only the text can
 * change afterwards, through setTitle; the arrow has no click handling here.
 */
package com.alrivik.feature.recent.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

public class ToolItemView extends FrameLayout {

    private View rootView;
    private TextView titleView;
    private ImageView moreIconView;

    public ToolItemView(@NonNull Context context) {
        this(context, null);
    }

    public ToolItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ToolItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflated without a parent and added as the only child, so its size follows this frame's
        // layout params.
        rootView = View.inflate(getContext(), R.layout.layout_recent_title_view, null);
        titleView = rootView.findViewById(R.id.tv_title);
        moreIconView = rootView.findViewById(R.id.iv_more);
        addView(rootView);
        titleView.setTextColor(ResourceUtil.getColor("text_black"));
        moreIconView.setImageDrawable(ResourceUtil.getTintedDrawable("recent_title_more.png", "text_black"));
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

}
