/*
 * Full-size overlay with a translucent black backdrop and a 180dp bottom sheet: a row of three
 * items (share, refresh, about), a 1dp divider and a 60dp cancel button, 173dp in all. The sheet
 * starts below the screen; show slides it up and hide slides it down over 500 ms with a quintic
 * ease. Every click reaches onClick, which casts the listener to MiniGameWindow, so
 * setOnMoreMenuClickListener must be given one before any click.
 */
package com.uc.minigame.game;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import service.ServiceLocator;
import service.ThemeColors;
import app.util9.DrawableUtil;

public class MoreMenuPanelView extends android.widget.FrameLayout implements View.OnClickListener {

    /**
     * The sheet's height, which is also its hidden offset and slide distance.
     */
    private int panelHeight = DrawableUtil.dpToPxInt(180);
    private FrameLayout panelContainer;
    private LinearLayout panel;
    private TextView cancelButton;
    private LinearLayout itemRow;
    private InfoItemView shareItem;
    private InfoItemView refreshItem;
    private InfoItemView aboutItem;

    private InfoItemView createItem(String label, int iconRes) {
        LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(
                                               -2, -2);
        // Weight 1 on each item splits the row width equally across the three.
        itemParams.weight = 1;
        // 17 is Gravity.CENTER.
        itemParams.gravity = 17;

        InfoItemView item = new InfoItemView(getContext(), label, iconRes);
        item.setOnClickListener(this);
        itemRow.addView(item, itemParams);

        return item;
    }

    public MoreMenuPanelView(Context context) {
        super(context);
        int closeButtonHeight = DrawableUtil.dpToPxInt(60);

        int radius = DrawableUtil.dpToPxInt(14);
        setBackgroundColor(Color.parseColor("#4C000000"));
        // The backdrop also listens, so a tap outside the sheet reaches the final else branch of
        // onClick.
        setOnClickListener(this);

        panelContainer = new FrameLayout(getContext());
        // -1 is MATCH_PARENT; the sheet is the full width and panelHeight tall.
        LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, panelHeight);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        // 面板初始位于屏幕下方之外，通过动画移入
        layoutParams.bottomMargin = -panelHeight;
        addView(panelContainer, layoutParams);

        panel = new LinearLayout(getContext());
        panel.setOrientation(LinearLayout.VERTICAL);

        // The same color for every state, so the panel shows no press highlight, only rounded
        // corners.
        int colorNormal = ServiceLocator.get(ThemeColors.class).getBackgroundColor();
        StateListDrawable background = DrawableUtil.createStateDrawable(colorNormal,
                                       colorNormal, colorNormal, radius);
        panel.setBackgroundDrawable(background);

        FrameLayout.LayoutParams panelParams = new FrameLayout.LayoutParams(-1, panelHeight);
        panelParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        panelContainer.addView(panel, panelParams);

        // The item row takes 112dp of the 180dp sheet.
        int itemHeight = DrawableUtil.dpToPxInt(112);

        itemRow = new LinearLayout(getContext());
        FrameLayout.LayoutParams itemRowParams = new FrameLayout.LayoutParams(-1, itemHeight);
        panel.addView(itemRow, itemRowParams);

        // The order sets the left-to-right order of the items in the row.
        shareItem = createItem( "分享", R.drawable.icon_game_share);
        refreshItem = createItem( "刷新游戏", R.drawable.icon_game_refresh);
        aboutItem = createItem( "关于", R.drawable.icon_game_about);

        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(-1, DrawableUtil.dpToPxInt(1));
        lineParams.gravity = Gravity.CENTER_HORIZONTAL;
        lineParams.leftMargin = lineParams.rightMargin = DrawableUtil.dpToPxInt(18);
        View view = new View(getContext());
        view.setBackgroundColor(ServiceLocator.get(ThemeColors.class).getDividerColor());
        panel.addView(view, lineParams);

        LinearLayout.LayoutParams closeButtonParams = new LinearLayout.LayoutParams(
                -1, closeButtonHeight);
        closeButtonParams.gravity = Gravity.CENTER_HORIZONTAL;
        cancelButton = new TextView(getContext());
        cancelButton.setGravity(Gravity.CENTER);
        // Unit 0 is pixels, so the size is the dp value already converted.
        cancelButton.setTextSize(0, DrawableUtil.dpToPxInt(18));
        cancelButton.setMaxLines(1);
        cancelButton.setSingleLine();
        cancelButton.setText("取消");
        cancelButton.setTextColor(ServiceLocator.get(ThemeColors.class).getTextColor());
        cancelButton.setOnClickListener(this);
        panel.addView(cancelButton, closeButtonParams);
    }

    /**
     * Animates translationY to +panelHeight and sets GONE (8) after the same 500 ms, so the view
     * hides once the slide is done.
     */
    public void hide() {
        panelContainer.animate()
        .translationY(panelHeight).setInterpolator(
            new EaseInOutQuintInterpolator()).setDuration(500L).start();
        panelContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                MoreMenuPanelView.this.setVisibility(8);
            }
        }, 500L);
    }

    public void show() {
        // 0 is VISIBLE; it is set before the slide so the animation can be seen.
        setVisibility(0);
        // translationY -panelHeight cancels the negative bottom margin, so the sheet ends flush
        // with the bottom.
        panelContainer.animate().translationY(-panelHeight)
        .setInterpolator(new EaseInOutQuintInterpolator())
        .setDuration(500L).start();
    }

    @Override
    public void onClick(View v) {
        // Share shows the more-menu view, refresh shows loading, about hides the more menu, and
        // cancel or a backdrop tap shows the error view.
        if (v == shareItem) {
            ((MiniGameWindow) moreMenuListener).showMoreMenuView();
        } else if (v == refreshItem) {
            ((MiniGameWindow) moreMenuListener).showLoading();
        } else if (v == cancelButton) {
            ((MiniGameWindow) moreMenuListener).showErrorView();
        } else if (v == aboutItem) {
            ((MiniGameWindow) moreMenuListener).hideMoreMenuView();
        }else
            ((MiniGameWindow) moreMenuListener).showErrorView();
    }

    private class InfoItemView extends LinearLayout {
        View iconView;

        TextView labelView;

        InfoItemView(Context c, String title, int iconRes) {
            super(c);

            setOrientation(LinearLayout.VERTICAL);
            setGravity(Gravity.CENTER_HORIZONTAL);

            int iconSize = DrawableUtil.dpToPxInt(44);
            this.iconView = new View(getContext());
            this.iconView.setBackgroundDrawable(getResources().getDrawable(iconRes));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(iconSize, iconSize);
            addView(this.iconView, params);
            this.labelView = new TextView(getContext());
            this.labelView.setTextSize(0, DrawableUtil.dpToPxInt(10));
            this.labelView.setTextColor(ServiceLocator.get(ThemeColors.class).getTextColor());
            this.labelView.setMaxLines(1);
            this.labelView.setGravity(Gravity.CENTER);
            this.labelView.setSingleLine();
            this.labelView.setText(title);
            LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(-2, -2);
            labelParams.topMargin = DrawableUtil.dpToPxInt(2);
            addView(this.labelView, labelParams);
        }
    }

    /**
     * Declared with no methods, so onClick relies on the cast to MiniGameWindow.
     */
    private OnMoreMenuClickListener moreMenuListener;
    public void setOnMoreMenuClickListener(OnMoreMenuClickListener listener) {
        moreMenuListener = listener;
    }
    public interface OnMoreMenuClickListener{

    }
}
