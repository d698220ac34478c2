/*
 * A horizontally scrolling row of fixed-width buttons, built once from a list of ImageMgrToolItem.
 * A tap on any button posts that item's Action through controller.getActions().setEvent.
 * setFuncEnable turns every button on or off at once by changing clickability and greying the
 * colours.
 */
package com.alrivik.feature.study.reorder.imagepage;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.sysinfo.DimenUtil;

import java.util.List;

public class ImagePageMgrToolBar extends HorizontalScrollView {

    private LinearLayout container;

    /**
     * Shared with the presenter and window; clicks reach them only through its actions.
     */
    private ImagePageMgrController controller;

    public ImagePageMgrToolBar(Context context, ImagePageMgrController controller, List<ImageMgrToolItem> items) {
        super(context);
        this.controller = controller;
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        // The container wraps its content so the scroll view can scroll once the buttons are wider
        // than the screen.
        addView(container, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setItemConfig(items);
        setHorizontalScrollBarEnabled(false);
    }

    private void setItemConfig(List<ImageMgrToolItem> list) {
        // Each button is 48dp wide with a 9dp gap after it, except the last, which gets 12dp;
        // three items get right margins of 9, 9 and 12.
        for (int i = 0; i < list.size(); i++) {
            Context context = getContext();
            ItemView itemView = new ItemView(context);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DimenUtil.dpToPx(48), LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER;
            if (i != list.size() - 1) {
                lp.rightMargin = DimenUtil.dpToPx(9);
            } else {
                lp.rightMargin = DimenUtil.dpToPx(12);
            }
            ImageMgrToolItem item = list.get(i);
            itemView.label.setText(item.label);
            itemView.icon.setImageResource(item.iconRes);
            // Copied into a local so the listener keeps the action as it was at build time, even
            // if item.action is reassigned later.
            ImageMgrToolItem.Action action = item.action;
            itemView.setOnClickListener(v -> {
                controller.getActions().setEvent(action);
            });
            container.addView(itemView, lp);
        }

    }
    /**
     * Only ItemView children are touched; any other child of the container is skipped.
     */
    public void setFuncEnable(boolean enable) {
        for (int i = 0, childCount = container.getChildCount(); i < childCount; i++) {
            View childView = container.getChildAt(i);
            if (childView instanceof ItemView) {
                ((ItemView)childView).setEnable(enable);
            }
        }
    }


    public static final class ItemView extends FrameLayout {

        private final ImageView icon;
        private final TextView label;

        public ItemView(Context context) {
            super(context);

            setHorizontalScrollBarEnabled(false);
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(Gravity.CENTER);

            icon = new ImageView(context);
            LayoutParams imgParam = new LayoutParams(DimenUtil.dpToPx(24),DimenUtil.dpToPx(24));
            imgParam.gravity = Gravity.CENTER;
            imgParam.topMargin = DimenUtil.dpToPx(12);
            layout.addView(icon,imgParam);

            label = new TextView(context);
            label.setTextSize(12);
            label.setGravity(Gravity.CENTER);
            label.setTextColor(Color.parseColor("#222222"));
            label.setTypeface(Typeface.DEFAULT_BOLD);
            label.setSingleLine();

            LayoutParams txtParam = new LayoutParams(LayoutParams.WRAP_CONTENT,DimenUtil.dpToPx(22));
            txtParam.gravity = Gravity.CENTER;
            txtParam.bottomMargin = DimenUtil.dpToPx(8);
            layout.addView(label,txtParam);
            LayoutParams params = new LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            addView(layout, params);

        }

        /**
         * Disabling clears clickability, so taps stop reaching the click listener, and turns the
         * text and icon tint light grey. Enabling restores them to dark grey, so the icon is
         * tinted in both states.
         */
        public void setEnable(boolean isEnable) {
            ImageView iconView = this.icon;
            TextView textView = this.label;
            if (isEnable) {
                setClickable(true);
                textView.setTextColor(0xFF222222);
                iconView.setColorFilter(0xFF222222);
            } else {
                setClickable(false);
                textView.setTextColor(0xFFCCCCCC);
                iconView.setColorFilter(0xFFCCCCCC);
            }

        }

    }

}
