/*
 * Builds one cell of the PDF text-setting grid in code: a title with an optional VIP badge on the
 * left, a small secondary text on the right, and a check mark in the bottom-right corner. bind
 * fills in the texts and the badge, and setEnable switches between the selected look and the
 * normal look. The two are independent. The constructor sets no background or text colours, so
 * setEnable must be called at least once before the cell shows either state.
 */
package com.alrivik.feature.study.pdf.setting;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

import app.sysinfo.DimenUtil;

public class PDFSettingTextItemView extends FrameLayout {

    private TextView titleView;
    private ImageView vipIcon;
    private ImageView selectedIcon;
    private TextView rightText;

    public PDFSettingTextItemView(@NonNull Context context) {
        super(context);
        // The title and badge share one horizontal row, so the badge always sits right after the
        // title however long the title is.
        LinearLayout leftLayout = new LinearLayout(context);
        leftLayout.setOrientation(LinearLayout.HORIZONTAL);
        leftLayout.setGravity(Gravity.CENTER_VERTICAL);
        titleView = new TextView(context);
        titleView.setTextSize(14);
        leftLayout.addView(titleView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        vipIcon = new ImageView(context);
        vipIcon.setImageResource(R.drawable.icon_camera_svip);
        vipIcon.setVisibility(GONE);
        leftLayout.addView(vipIcon, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        // The left group is inset 12dp and vertically centred in the 46dp-high cell.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = DimenUtil.dp(12);
        layoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        addView(leftLayout, layoutParams);


        // This view shows the bottomText argument of bind, although it is pinned to the right
        // edge.
        rightText = new TextView(context);
        rightText.setTextSize(11);

        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.rightMargin = DimenUtil.dp(12);
        layoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        addView(rightText, layoutParams);

        // Added after the right text so it draws on top in the corner. It is hidden until
        // setEnable(true).
        selectedIcon = new ImageView(context);
        layoutParams = new LayoutParams(DimenUtil.dp(24), DimenUtil.dp(24));
        layoutParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        selectedIcon.setImageDrawable(ResourceUtil.getDrawable("pdf_setting_item_selected_icon.png"));
        addView(selectedIcon, layoutParams);
        selectedIcon.setVisibility(GONE);

        // The cell sets its own size: full width of its slot, 46dp high, with a 4dp margin on
        // every side.
        layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, DimenUtil.dp(46));
        layoutParams.leftMargin = layoutParams.rightMargin = layoutParams.topMargin = layoutParams.bottomMargin = DimenUtil.dp(4);
        setLayoutParams(layoutParams);
    }

    /**
     * isVip only toggles the badge. Selection is left to setEnable, so a rebind does not reset the
     * selected look.
     */
    public void bind(String title, String bottomText, boolean isVip) {
        titleView.setText(title);
        rightText.setText(bottomText);
        vipIcon.setVisibility(isVip ? VISIBLE : GONE);
    }

    /**
     * enable means selected: the check mark appears and the texts turn blue. Colours are ARGB, so
     * 0x66000000 is black at 0x66/0xFF, about 40% opacity, and 0xDC000000 is about 86%. Both
     * branches replace the background through ResourceUtil.createBackground with a 12dp corner
     * argument.
     */
    public void setEnable(boolean enable) {
        if (enable) {
            selectedIcon.setVisibility(VISIBLE);
            titleView.setTextColor(0xFF0D53FF);
            rightText.setTextColor(0x993B45EF);
            setBackground(ResourceUtil.createBackground(0xFF0D53FF, DimenUtil.dp(2), 0, DimenUtil.dp(12)));
        } else {
            selectedIcon.setVisibility(GONE);
            titleView.setTextColor(0xDC000000);
            rightText.setTextColor(0x66000000);
            setBackground(ResourceUtil.createBackground(0, 0, 0xFFF8F8F8, DimenUtil.dp(12)));
        }
    }
}
