/*
 * Builds a tool strip pinned to the right of the page; while collapsed it shows only the first
 * menu item, and the toggle button slides the rest out. The constructor assembles the view tree
 * inside the base container. toggleMenu flips expandState and sets fixedWidth to the new width, so
 * the base class hit-tests and clamps against it; animateMenu then resizes and fades the parts.
 * Taps reach onTap through the base gesture handling and dispatch a message by item id, while
 * WebToolStats records displays, more-button clicks and tool clicks.
 */
package com.alrivik.feature.floatview.web;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.alrivik.feature.floatview.BaseFloatPageView;
import com.alrivik.feature.floatview.web.bean.PanelMenuItem;
import com.alrivik.ui.prodialog.ThemeChangeListener;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

import app.glide.GlideApp;
import app.context2.AppContextHolder;
import app.screenshot.PathHolder;
import app.util5.StringUtils2;
import imagepick.ExtractPicRequest;
import viewutil.ViewHitUtils;
import message.EventDispatcher;
import message.MessageIds;

public class WebToolFloatPanel extends BaseFloatPageView {

    /**
     * These sizes scale with screen width through dpToPx and are computed once, when the class
     * loads.
     */
    private static final int ICON_SIZE = dpToPx(24);
    private static final int ITEM_WIDTH = dpToPx(64);
    private static final int ROW_HEIGHT = dpToPx(58);
    private static final int COLLAPSED_WIDTH = dpToPx(138);

    private FrameLayout panelBackground;
    private int expandState = STATE_COLLAPSED;
    private static final int STATE_COLLAPSED = 0;
    private static final int STATE_EXPANDED = 1;
    private FrameLayout itemsLayout;
    private final List<PanelMenuItem> menuItems = new ArrayList<>();
    private final List<ItemView> itemViews = new ArrayList<>();
    private LinearLayout menuContainer;
    private int expandedWidth;
    private FrameLayout toggleButton;
    /**
     * True while the expand or collapse animation set runs; collapseIfExpanded does nothing in
     * that time.
     */
    private boolean animating = false;
    private ImageView settingIcon;
    private ImageView expandIcon;
    private final String pageUrl;

    public WebToolFloatPanel(@NonNull Context context, List<PanelMenuItem> menuItems, String url) {
        super(context);
        this.pageUrl = url;
        // The items go into the panel's own list, so later adds or removals on the caller's list
        // do not reach the panel.
        this.menuItems.addAll(menuItems);

        // The collapsed width already fits one item, so each extra item adds ITEM_WIDTH: on a 750
        // px wide screen, three items give 2 * 128 + 276 = 532.
        expandedWidth = (this.menuItems.size() - 1) * ITEM_WIDTH + COLLAPSED_WIDTH;
        // Makes every drag release snap right; the panel has no left-edge handling.
        this.setAlreadyStickRight(true);
        panelHeight = dpToPx(115);
        // Until the first toggle, the base class hit-tests and clamps against the collapsed width.
        fixedWidth = COLLAPSED_WIDTH;
        panelBackground = new FrameLayout(getContext());
        panelBackground.setBackground(ResourceUtil.getNinePatchDrawable("web_tool_float_panel_bg.9.png"));
        LayoutParams params = new LayoutParams(COLLAPSED_WIDTH, panelHeight);
        params.gravity = Gravity.RIGHT;

        // This cast relies on the createContainer override below, which builds a FrameLayout.
        FrameLayout frameLayout = (FrameLayout) container;
        frameLayout.addView(panelBackground, params);

        menuContainer = new LinearLayout(context);
        menuContainer.setOrientation(LinearLayout.HORIZONTAL);

        itemsLayout = new FrameLayout(getContext());
        LinearLayout.LayoutParams containerParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ROW_HEIGHT);
        containerParam.setMargins(dpToPx(10), 0, 0, 0);
        menuContainer.addView(itemsLayout, containerParam);

        toggleButton = new FrameLayout(context);
        FrameLayout.LayoutParams iconLayoutParams = new FrameLayout.LayoutParams(ICON_SIZE, ICON_SIZE);
        iconLayoutParams.topMargin = dpToPx(17);
        iconLayoutParams.leftMargin = dpToPx(2);
        settingIcon = new ImageView(context);
        settingIcon.setImageDrawable(ResourceUtil.getDrawable("open_sub_setting.svg"));
        // The setting icon starts hidden and the expand icon visible; animateMenu cross-fades the
        // two.
        settingIcon.setAlpha(0f);
        toggleButton.addView(settingIcon, iconLayoutParams);

        expandIcon = new ImageView(context);
        expandIcon.setImageDrawable(ResourceUtil.getDrawable("icon_expand.png"));
        FrameLayout.LayoutParams expandIconLayoutParams = new FrameLayout.LayoutParams(ICON_SIZE, ICON_SIZE);
        expandIconLayoutParams.topMargin = dpToPx(17);
        expandIconLayoutParams.leftMargin = dpToPx(2);
        toggleButton.addView(expandIcon, expandIconLayoutParams);
        menuContainer.addView(toggleButton, new LinearLayout.LayoutParams(dpToPx(36), ROW_HEIGHT));
        FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ROW_HEIGHT);
        params1.gravity = Gravity.RIGHT;
        params1.topMargin = dpToPx(23);
        params1.leftMargin = dpToPx(6);
        ((FrameLayout) container).addView(menuContainer, params1);

        // Collapsed look: the nine-patch on panelBackground and no background on the menu row.
        setContainerBg(false);
        for (int i = 0; i < this.menuItems.size(); i++) {
            PanelMenuItem menuItem = this.menuItems.get(i);
            ItemView itemView = new ItemView(getContext(), menuItem.getDrawableId(),
                    ResourceUtil.getString(menuItem.getLabelId()), menuItem.getId(), menuItem.getLabel(), menuItem.getDrawablePath());
            FrameLayout.LayoutParams textParams = new FrameLayout.LayoutParams(ITEM_WIDTH,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            textParams.topMargin = dpToPx(8);
            // All items share one FrameLayout, so they start stacked at the same spot; expansion
            // spreads them out by translationX.
            itemsLayout.addView(itemView, textParams);
            // Only the first item shows while collapsed.
            itemView.setAlpha(i == 0 ? 1f : 0.0f);
            itemViews.add(itemView);
        }
        // The container starts at the collapsed size; animateMenu changes its width frame by
        // frame.
        addView(container, COLLAPSED_WIDTH, panelHeight);
        toggleButton.setOnClickListener(v -> {
            // Stats use the state before the toggle: expanding reports the more-button click and
            // every item, while collapsing reports only the first item.
            if (expandState == STATE_COLLAPSED) {
                WebToolStats.statMoreClick(pageUrl);
                WebToolStats.statToolListDisplay(pageUrl, this.menuItems, true);
            } else {
                WebToolStats.statToolListDisplay(pageUrl, this.menuItems, false);
            }
            toggleMenu();
        });
        WebToolStats.statToolListDisplay(pageUrl, this.menuItems, false);
    }

    private void setContainerBg(boolean hasBg) {
        // true gives the menu row a rounded grey fill and removes the nine-patch, and false
        // restores the nine-patch; onPanelExpand passes true when a drag starts, and stickToRight
        // passes false on release.
        if (hasBg) {
            panelBackground.setBackground(null);
            int radius = dpToPx(8);
            menuContainer.setBackground(ResourceUtil.getRoundRectDrawable(
                    radius, radius, radius, radius,
                    ResourceUtil.getColor("onpage_bg_grey")));
        } else {
            menuContainer.setBackground(null);
            panelBackground.setBackground(ResourceUtil.getNinePatchDrawable("web_tool_float_panel_bg.9.png"));
        }
    }


    private void animateMenu(boolean shouldcollapsed) {
        animating = true;
        List<Animator> animators = new ArrayList<>();
        // Item 0 never animates, since it shows in both states.
        for (int i = 0; i < itemViews.size(); i++) {
            final ItemView itemView = itemViews.get(i);
            if (i > 0) {
                ValueAnimator animator;
                if (shouldcollapsed) {
                    // Collapsing only fades the item out; it keeps its translationX, and the next
                    // expansion restarts the slide from 0.
                    animator = ObjectAnimator.ofFloat(itemView, "alpha", 1f, 0f);
                } else {
                    // Expanding fades item i in while sliding it to ITEM_WIDTH * i, so item 2 ends
                    // two item widths to the right of item 0.
                    animator = ObjectAnimator.ofFloat(itemView, "alpha", 0f, 1f);
                    ValueAnimator collapsedValue = ObjectAnimator.ofFloat(itemView, "translationX", 0, ITEM_WIDTH * i);
                    animators.add(collapsedValue);
                }
                animators.add(animator);
            }
        }
        ValueAnimator expandIconAnimation = ObjectAnimator.ofFloat(expandIcon, "alpha", shouldcollapsed ? 0f : 1f,
                shouldcollapsed ? 1f : 0f);
        ValueAnimator collapsedIconAnimation = ObjectAnimator.ofFloat(settingIcon, "alpha", shouldcollapsed ? 1f : 0f,
                shouldcollapsed ? 0f : 1f);
        animators.add(expandIconAnimation);
        animators.add(collapsedIconAnimation);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animators);
        animatorSet.setDuration(300);
        // Only the end of this set clears animating, even though the width animators below run
        // alongside it for the same 300 ms.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animating = false;
            }
        });

        // Animates the container and background width between COLLAPSED_WIDTH and expandedWidth,
        // from the current state to the other one.
        ValueAnimator panelAnim = ValueAnimator.ofInt(shouldcollapsed ? expandedWidth : COLLAPSED_WIDTH,
                !shouldcollapsed ? expandedWidth : COLLAPSED_WIDTH);
        panelAnim.setDuration(300);
        panelAnim.addUpdateListener(animation -> {
            int animatedWidth = (int) animation.getAnimatedValue();
            panelBackground.getLayoutParams().width = animatedWidth;
            container.getLayoutParams().width = animatedWidth;
            // Keeps the right edge flush with the parent's right while the width changes, so the
            // panel grows leftward.
            container.setTranslationX(getMeasuredWidth() - animatedWidth);
            requestLayout();
        });

        // The items strip widens from ITEM_WIDTH to size * ITEM_WIDTH on expansion: 128 to 384 px
        // for three items on a 750 px wide screen. Only its layout params are set here; the
        // panelAnim listener requests layout each frame.
        ValueAnimator menuparentAnim = ValueAnimator.ofInt(
                shouldcollapsed ? menuItems.size() * ITEM_WIDTH : ITEM_WIDTH,
                !shouldcollapsed ? menuItems.size() * ITEM_WIDTH : ITEM_WIDTH);
        menuparentAnim.setDuration(300);
        menuparentAnim.addUpdateListener(animation -> {
            int animatedWidth = (int) animation.getAnimatedValue();
            itemsLayout.getLayoutParams().width = animatedWidth;
        });
        menuparentAnim.start();
        panelAnim.start();
        animatorSet.start();
    }


    private void toggleMenu() {
        if (expandState == STATE_COLLAPSED) {
            expandState = STATE_EXPANDED;
            // fixedWidth changes before the animation starts, so touches during it already use the
            // target width.
            fixedWidth = expandedWidth;
            animateMenu(false);
        } else {
            expandState = STATE_COLLAPSED;
            fixedWidth = COLLAPSED_WIDTH;
            animateMenu(true);
        }
    }

    @Override
    public void createContainer(Context context) {
        // Runs from the base constructor before this class's fields are set, so it uses only
        // getContext().
        container = new FrameLayout(getContext());
    }

    @Override
    public void onTap(MotionEvent event) {
        // Raw screen coordinates are passed to ViewHitUtils for both the strip and each item.
        float xPosition = event.getRawX();
        float yPosition = event.getRawY();
        // Touches outside the items strip, such as on the toggle button, are ignored here; the
        // toggle has its own click listener.
        boolean hit = ViewHitUtils.isTouchInView(itemsLayout, xPosition, yPosition);
        if (hit) {
            // Items are checked in list order, so where their bounds overlap, the earlier item
            // wins.
            for (ItemView itemView : itemViews) {
                if (ViewHitUtils.isTouchInView(itemView, xPosition, yPosition)) {
                    // The click stat records the expanded state as it was before the collapse
                    // below.
                    WebToolStats.statToolClick(pageUrl, itemView, expandState == 1);
                    if (expandState == 1) {
                        toggleMenu();
                    }
                    // Only a matching item with one of these ids dispatches a message. Any other
                    // id dispatches nothing, and the tap ends at the first matching item.
                    switch (itemView.getItemId()) {
                        case 56:
                            // Only this id is sent synchronously; the others are queued with
                            // sendMessage.
                            EventDispatcher.getInstance().sendMessageSync(MessageIds.MSG_EXTRACT_PIC, 0, 0, new ExtractPicRequest());
                            return;
                        case 54:
                            EventDispatcher.getInstance().sendMessage(MessageIds.MSG_SHARE_POSTER, 0, 0, null);
                            return;
                        case 55: // 长图
                            EventDispatcher.getInstance().sendMessage(MessageIds.MSG_LONG_PHOTO, 0, 0, "webtool_longphoto");
                            return;
                        case 68:
                            PathHolder pathHolder = new PathHolder("web_tool");
                            EventDispatcher.getInstance().sendMessage(MessageIds.MSG_SPLIT_TEXT, 0, 0, pathHolder);
                            return;
                        default:
                            return;
                    }
                }
            }
        }
    }

    /**
     * Called by the base class when a drag starts, switching to the rounded row background for the
     * drag.
     */
    @Override
    public void onPanelExpand() {
        setContainerBg(true);
    }

    /**
     * The base class calls this only while alreadyStickRight is false, and the constructor sets it
     * to true.
     */
    @Override
    protected void stickToLeft() {
        //not support
    }

    @Override
    protected void stickToRight() {
        setContainerBg(false);
    }

    /**
     * Called from show(); it reloads the drawables and item colours for the current theme.
     */
    @Override
    public void onThemeChanged3() {
        panelBackground.setBackground(ResourceUtil.getNinePatchDrawable("web_tool_float_panel_bg.9.png"));
        for (ItemView view : itemViews) {
            view.onThemeChanged();
        }
        settingIcon.setImageDrawable(ResourceUtil.getDrawable("open_sub_setting.svg"));
        expandIcon.setImageDrawable(ResourceUtil.getDrawable("icon_expand.png"));
    }

    /** Brings a panel kept on a new page back to its collapsed state. */
    public void refresh() {
        collapseIfExpanded();
    }

    public void collapseIfExpanded() {
        // A request made during an animation is dropped, not queued, and a collapsed panel is left
        // as it is.
        if (expandState != STATE_COLLAPSED && !animating) {
            toggleMenu();
        }
    }

    @SuppressLint("ViewConstructor")
    static class ItemView extends LinearLayout implements ThemeChangeListener {

        private final int itemId;
        private final String iconPath;
        private final String iconUrl;
        private ImageView icon;
        private TextView label;

        /**
         * A non-blank labelStr takes precedence over the resource string in label, and a non-blank
         * iconUrl is loaded with Glide in place of the local iconPath drawable.
         */
        public ItemView(Context context, String iconPath, String label, int itemId, String labelStr, String iconUrl) {
            super(context);
            this.iconPath = iconPath;
            this.itemId = itemId;
            this.iconUrl = iconUrl;
            setOrientation(VERTICAL);
            setGravity(Gravity.CENTER_HORIZONTAL);
            icon = new ImageView(getContext());
            addView(icon, ICON_SIZE, ICON_SIZE);
            this.label = new TextView(getContext());
            // The text size is set in pixels from the screen-width-scaled dpToPx, not in sp.
            this.label.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(10));
            this.label.setSingleLine(true);
            if (StringUtils2.isNotBlank(labelStr)) {
                this.label.setText(labelStr);
            } else {
                this.label.setText(label);
            }
            LinearLayout.LayoutParams textParam = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            textParam.topMargin = dpToPx(4);
            addView(this.label, textParam);
            // Runs once here to load the first icon and colour; each later theme change calls it
            // again.
            onThemeChanged();
        }

        /**
         * WebToolStats uses this as the tool name for click events.
         */
        public String getText() {
            return label.getText().toString();
        }

        public int getItemId() {
            return itemId;
        }

        @Override
        public void onThemeChanged() {
            this.label.setTextColor(ResourceUtil.getColor("text_black"));
            if (StringUtils2.isNotBlank(iconUrl)) {
                GlideApp.with(AppContextHolder.getContext())
                        .load(iconUrl)
                        .into(new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                Drawable drawable = resource;
                                if (drawable != null && ResourceUtil.isNightMode()) {
                                    // LightingColorFilter multiplies by the first colour and adds
                                    // the second; multiplying by black zeroes the source, so in
                                    // night mode the icon becomes a solid default_iconcolor shape.
                                    drawable.setColorFilter(new LightingColorFilter(Color.BLACK, ResourceUtil.getColor("default_iconcolor")));
                                }
                                icon.setImageDrawable(drawable);
                            }
                        });
            } else {
                icon.setImageDrawable(ResourceUtil.getDrawable(iconPath));
            }
        }
    }
}
