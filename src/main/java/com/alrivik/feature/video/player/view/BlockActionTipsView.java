package com.alrivik.feature.video.player.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.ui.resource.ResourceUtil;

import app.sysinfo.DimenUtil;

/**
 * Blocking tips card in the middle of the player: one line of tips text over a row of up to two
 * buttons (the primary "action" button, e.g. refresh, and the secondary one, e.g. save to cloud).
 * The buffer-tips cards extend it: they either override {@link #initView} and build their own
 * children, or override {@link #initLayout} and add rows before/after the default ones.
 */
public class BlockActionTipsView extends LinearLayout {

    private static final int TIPS_TEXT_COLOR = 0xFFFFFFFF;
    private static final int BUTTON_COLOR = 0x33FFFFFF;
    private static final int BUTTON_VIP_COLOR = 0xFFFFE1A5;
    private static final int BUTTON_VIP_TEXT_COLOR = 0xFF4A2A00;
    private static final int BACKGROUND_COLOR = 0xCC000000;

    /** The tips text; {@link #titleView} and {@link #tipsTextView} are the same view. */
    protected TextView titleText;
    protected TextView titleView;
    protected TextView tipsTextView;

    /** The first (primary) button; {@link #actionButton} is the same view. */
    protected TipsButton tipsButton;
    protected TipsButton actionButton;

    /** The second button; {@link #saveButton} is the same view. */
    protected TipsButton secondaryButton;
    protected TipsButton saveButton;

    /** Small "VIP" mark in front of the tips text, hidden unless enabled. */
    protected VipTag vipTag;

    protected LinearLayout buttonLayout;

    private OnClickListener actionListener;

    public BlockActionTipsView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    protected void initView(@Nullable Context context) {
        initLayout(context);
    }

    protected void initLayout(@NonNull Context context) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        int padding = DimenUtil.dpToPxI(20);
        setPadding(padding, padding, padding, padding);

        LinearLayout tipsRow = new LinearLayout(context);
        tipsRow.setGravity(Gravity.CENTER);
        vipTag = new VipTag(context);
        vipTag.setVisibility(GONE);
        LayoutParams tagLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tagLp.rightMargin = DimenUtil.dpToPxI(6);
        tipsRow.addView(vipTag, tagLp);

        titleText = new TextView(context);
        titleText.setTextColor(TIPS_TEXT_COLOR);
        titleText.setGravity(Gravity.CENTER);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPxI(14));
        tipsRow.addView(titleText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        titleView = titleText;
        tipsTextView = titleText;

        LayoutParams tipsLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tipsLp.gravity = Gravity.CENTER_HORIZONTAL;
        tipsLp.bottomMargin = DimenUtil.dpToPxI(14);
        addView(tipsRow, tipsLp);

        buttonLayout = new LinearLayout(context);
        buttonLayout.setGravity(Gravity.CENTER);
        int buttonHeight = DimenUtil.dpToPxI(36);
        tipsButton = new TipsButton(context);
        tipsButton.setVisibility(GONE);
        LayoutParams primaryLp = new LayoutParams(LayoutParams.WRAP_CONTENT, buttonHeight);
        primaryLp.rightMargin = DimenUtil.dpToPxI(12);
        buttonLayout.addView(tipsButton, primaryLp);
        actionButton = tipsButton;

        secondaryButton = new TipsButton(context);
        secondaryButton.setVisibility(GONE);
        buttonLayout.addView(secondaryButton, new LayoutParams(LayoutParams.WRAP_CONTENT, buttonHeight));
        saveButton = secondaryButton;

        LayoutParams buttonsLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        buttonsLp.gravity = Gravity.CENTER_HORIZONTAL;
        addView(buttonLayout, buttonsLp);
    }

    public void setTipsText(@Nullable String text) {
        if (titleText != null) {
            titleText.setText(text);
        }
    }

    /** Text size of the tips line and the space below it, both in pixels. */
    public void setTipsLayout(int textSize, int bottomMargin) {
        if (titleText == null) {
            return;
        }
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        View row = (View) titleText.getParent();
        if (row != null && row.getLayoutParams() instanceof MarginLayoutParams) {
            ((MarginLayoutParams) row.getLayoutParams()).bottomMargin = bottomMargin;
            row.requestLayout();
        }
    }

    public void setTipsSize(int textSize, int bottomMargin) {
        setTipsLayout(textSize, bottomMargin);
    }

    /**
     * Button metrics in pixels: the side padding inside each button, the button height and the gap
     * between the two buttons.
     */
    public void setButtonLayout(int sidePadding, int height, int gap) {
        TipsButton[] buttons = {tipsButton, secondaryButton};
        for (TipsButton button : buttons) {
            if (button == null) {
                continue;
            }
            button.setPadding(sidePadding, 0, sidePadding, 0);
            if (button.getLayoutParams() != null) {
                button.getLayoutParams().height = height;
            }
        }
        if (tipsButton != null && tipsButton.getLayoutParams() instanceof MarginLayoutParams) {
            ((MarginLayoutParams) tipsButton.getLayoutParams()).rightMargin = gap;
        }
        requestLayout();
    }

    public void setButtonPadding(int sidePadding, int height, int gap) {
        setButtonLayout(sidePadding, height, gap);
    }

    /** Shows the primary button with a text, an icon resource name (may be null or empty) and a view id. */
    public void addPrimaryButton(String text, @Nullable String iconName, int id) {
        showButton(tipsButton, text, iconOf(iconName), id);
    }

    public void addButton(String text, @Nullable String iconName, int id) {
        addPrimaryButton(text, iconName, id);
    }

    public void setPrimaryAction(String text, @Nullable String iconName, int id) {
        addPrimaryButton(text, iconName, id);
    }

    public void updateActionButton(String text, @Nullable String iconName, int id) {
        addPrimaryButton(text, iconName, id);
    }

    public void setActionButton(String text, @Nullable Drawable icon, int id) {
        showButton(tipsButton, text, icon, id);
    }

    /** Shows the secondary button with a text, an icon resource name (may be null or empty) and a view id. */
    public void addSecondaryButton(String text, @Nullable String iconName, int id) {
        showButton(secondaryButton, text, iconOf(iconName), id);
    }

    public void addCloudButton(String text, @Nullable String iconName, int id) {
        addSecondaryButton(text, iconName, id);
    }

    public void setSecondaryAction(String text, @Nullable String iconName, int id) {
        addSecondaryButton(text, iconName, id);
    }

    public void setSmartActionButton(String text, @Nullable Drawable icon, int id) {
        showButton(secondaryButton, text, icon, id);
    }

    /** Hides the primary button. */
    public void hideRefreshButton() {
        if (tipsButton != null) {
            tipsButton.setVisibility(GONE);
        }
    }

    public void hideButton() {
        hideRefreshButton();
    }

    public void hideFloatAction() {
        hideRefreshButton();
    }

    /** Both buttons report their clicks (with their view ids) to this listener. */
    public void setActionListener(@Nullable OnClickListener listener) {
        actionListener = listener;
        if (tipsButton != null) {
            tipsButton.setOnClickListener(listener);
        }
        if (secondaryButton != null) {
            secondaryButton.setOnClickListener(listener);
        }
    }

    /** Turns the dark rounded card background on or off. */
    public void setBackgroundEnable(boolean enable) {
        if (enable) {
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(BACKGROUND_COLOR);
            bg.setCornerRadius(DimenUtil.dpToPxI(12));
            setBackground(bg);
        } else {
            setBackground(null);
        }
    }

    private void showButton(TipsButton button, String text, @Nullable Drawable icon, int id) {
        if (button == null) {
            return;
        }
        button.setButtonText(text);
        button.setButtonIcon(icon);
        button.setId(id);
        button.setOnClickListener(actionListener);
        button.setVisibility(VISIBLE);
    }

    @Nullable
    private static Drawable iconOf(@Nullable String iconName) {
        return TextUtils.isEmpty(iconName) ? null : ResourceUtil.getDrawable(iconName);
    }

    /**
     * Rounded button: an optional icon and one line of text, with an optional corner label drawn over
     * its top-right corner. The vip style paints it gold.
     */
    public static class TipsButton extends FrameLayout {

        private final LinearLayout contentLayout;
        private final ImageView iconView;
        private final TextView textView;
        private final ImageView labelView;
        private final GradientDrawable background;

        public TipsButton(Context context) {
            super(context);
            int padding = DimenUtil.dpToPxI(16);
            setPadding(padding, 0, padding, 0);
            background = new GradientDrawable();
            background.setColor(BUTTON_COLOR);
            background.setCornerRadius(DimenUtil.dpToPxI(18));
            setBackground(background);

            contentLayout = new LinearLayout(context);
            contentLayout.setGravity(Gravity.CENTER_VERTICAL);
            iconView = new ImageView(context);
            iconView.setClickable(false);
            iconView.setVisibility(GONE);
            int iconSize = DimenUtil.dpToPxI(16);
            LinearLayout.LayoutParams iconLp = new LinearLayout.LayoutParams(iconSize, iconSize);
            iconLp.rightMargin = DimenUtil.dpToPxI(4);
            contentLayout.addView(iconView, iconLp);
            textView = new TextView(context);
            textView.setSingleLine();
            textView.setTextColor(Color.WHITE);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPxI(14));
            textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            contentLayout.addView(textView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            addView(contentLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.CENTER_VERTICAL));

            labelView = new ImageView(context);
            labelView.setVisibility(GONE);
            addView(labelView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        }

        public void setButtonText(@Nullable CharSequence text) {
            textView.setText(text);
        }

        public void setButtonTextSize(int px) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
        }

        public TextView getButtonTextView() {
            return textView;
        }

        /** A null icon hides it, so the text starts at the padding. */
        public void setButtonIcon(@Nullable Drawable icon) {
            iconView.setImageDrawable(icon);
            iconView.setVisibility(icon != null ? VISIBLE : GONE);
        }

        public void setIconSize(int px) {
            ViewGroup.LayoutParams lp = iconView.getLayoutParams();
            lp.width = px;
            lp.height = px;
            iconView.setLayoutParams(lp);
        }

        /** A null label hides the corner label. */
        public void setButtonLabel(@Nullable Drawable label) {
            labelView.setImageDrawable(label);
            labelView.setVisibility(label != null ? VISIBLE : GONE);
        }

        public void setButtonGravity(int gravity) {
            LayoutParams lp = (LayoutParams) contentLayout.getLayoutParams();
            lp.gravity = gravity;
            contentLayout.setLayoutParams(lp);
        }

        /**
         * Gold (vip) or plain style. With {@code strong} the vip style also uses dark text on the gold
         * fill; otherwise only the text turns gold.
         */
        public void setVipStyle(boolean vip, boolean strong) {
            if (vip && strong) {
                background.setColor(BUTTON_VIP_COLOR);
                textView.setTextColor(BUTTON_VIP_TEXT_COLOR);
            } else {
                background.setColor(BUTTON_COLOR);
                textView.setTextColor(vip ? BUTTON_VIP_COLOR : Color.WHITE);
            }
            setBackground(background);
        }

        public void setButtonState(boolean vip, boolean strong) {
            setVipStyle(vip, strong);
        }

        public void setHighlighted(boolean vip, boolean strong) {
            setVipStyle(vip, strong);
        }
    }

    /** The small gold "VIP" mark; shown only while enabled. */
    public static class VipTag extends TextView {

        public VipTag(@NonNull Context context) {
            super(context);
            setText("VIP");
            setTextColor(BUTTON_VIP_TEXT_COLOR);
            setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPxI(10));
            setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            int padding = DimenUtil.dpToPxI(4);
            setPadding(padding, 0, padding, 0);
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(BUTTON_VIP_COLOR);
            bg.setCornerRadius(DimenUtil.dpToPxI(4));
            setBackground(bg);
        }

        /** {@code animate} fades the tag in instead of showing it at once. */
        public void setVipEnabled(boolean enabled, boolean animate) {
            if (!enabled) {
                animate().cancel();
                setVisibility(GONE);
                return;
            }
            setVisibility(VISIBLE);
            if (animate) {
                setAlpha(0f);
                animate().alpha(1f).setDuration(200).start();
            } else {
                setAlpha(1f);
            }
        }
    }
}
