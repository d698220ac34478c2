package com.alrivik.feature.navigation.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alrivik.ui.resource.ResourceUtil;

/** The cell that opens recently visited sites (types 4 and 5); it can show a small text bubble above its icon. */
public class RecentWidget extends NavigationWidget {
    private final TextView bubbleView;

    public RecentWidget(Context context, WidgetActionListener host, WidgetInfo info) {
        super(context, host, info);
        setClipChildren(false);
        bubbleView = new TextView(context);
        bubbleView.setTextSize(9f);
        bubbleView.setTextColor(0xFFFFFFFF);
        bubbleView.setSingleLine(true);
        int padH = ResourceUtil.dpToPx(5f);
        bubbleView.setPadding(padH, 0, padH, 0);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xFFFF4D4F);
        bg.setCornerRadius(ResourceUtil.dpToPx(8f));
        bubbleView.setBackground(bg);
        bubbleView.setVisibility(GONE);
        addView(bubbleView, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    public boolean isBubbleVisibility() {
        return bubbleView.getVisibility() == VISIBLE;
    }

    public void setBubbleVisibility(int visibility) {
        bubbleView.setVisibility(visibility);
    }

    public void setBubbleText(String text) {
        bubbleView.setText(text);
    }
}
