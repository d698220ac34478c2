/*
 * Builds a horizontal bar of rounded, translucent icon buttons: delete on the left, then a
 * weighted spacer that pushes the next views to the right edge, then a clear-all button that
 * starts hidden. Every button comes from createIconButton, which makes an icon with an optional
 * label. deleteButton and cropButton are public fields for callers to use.
 */
package com.alrivik.feature.selsara.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.sysinfo.DimenUtil;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

public class AssetPreviewTopBar extends LinearLayout {

    public View deleteButton;
    private View clearAllButton;
    public View cropButton;

    public AssetPreviewTopBar(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        {
            deleteButton = createIconButton(context, "edit_window_delete_page_icon.png", null);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
            addView(deleteButton, layoutParams);
        }
        {
            View view = new View(context);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
            // Weight 1 makes this empty view take all leftover width, which pushes the next button
            // to the right edge.
            layoutParams.weight = 1.f;
            addView(view, layoutParams);
        }
        {
            clearAllButton = createIconButton(context, "edit_window_clear_all_effect_icon.png", ResourceUtil.getString(R.string.sk_asset_clear_all));
            clearAllButton.setVisibility(View.GONE);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
            layoutParams.rightMargin = DimenUtil.dpToPx(8.0F);
            addView(clearAllButton, layoutParams);
        }
        {
            cropButton = createIconButton(context, "screen_preview_crop_white.png", ResourceUtil.getString(R.string.sk_asset_crop));
            clearAllButton.setVisibility(View.GONE);
        }
    }

    private View createIconButton(Context context, String pendantDrawableName, String text) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(HORIZONTAL);

        ImageView icon = new ImageView(context);
        icon.setImageDrawable(ResourceUtil.getDrawable(pendantDrawableName, 480));
        LinearLayout.LayoutParams iconParam = new LinearLayout.LayoutParams(DimenUtil.dpToPx(16.0F), DimenUtil.dpToPx(16.0F));
        iconParam.gravity = Gravity.CENTER_VERTICAL;
        layout.addView(icon, iconParam);

        if (!TextUtils.isEmpty(text)) {
            TextView textView = new TextView(context);
            LinearLayout.LayoutParams textParam = new LinearLayout.LayoutParams(-2, -2);
            textParam.leftMargin = DimenUtil.dpToPx(2.0F);
            textParam.rightMargin = DimenUtil.dpToPx(4.0F);
            textParam.gravity = Gravity.CENTER_VERTICAL;
            textView.setText(text);
            textView.setSingleLine();
            textView.setTextSize(12);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setTextColor(Color.WHITE);
            layout.addView(textView, textParam);
        }

        // 4dp padding on every side keeps the icon and label clear of the rounded 6dp corners set
        // below.
        layout.setPadding(DimenUtil.dpToPx(4.0F), DimenUtil.dpToPx(4.0F), DimenUtil.dpToPx(4.0F), DimenUtil.dpToPx(4.0F));
        int r = DimenUtil.dpToPx(6.0F);
        // Fills the button with a semi-transparent dark grey, rounded equally at all four corners.
        layout.setBackgroundDrawable(ResourceUtil.getRoundBackground(r, r, r, r, Color.parseColor("#90333333")));
        return layout;
    }
}
