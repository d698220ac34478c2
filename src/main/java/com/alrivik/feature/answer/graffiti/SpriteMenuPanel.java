/*
 * Slides a vertical panel of setting rows up into place to edit a SpriteMenuConfig, and slides it
 * back down. A three-value state field orders this. setConfig starts a show only from idle. A
 * config that arrives while the panel is shown is parked in pendingConfig and shown once the hide
 * animation or dismiss returns the panel to idle. Calls made mid-animation are dropped. Row taps
 * come back through onSettingItemClick, which checks the tapped item and writes its id into the
 * current config, firing that config's listener.
 */
package com.alrivik.feature.answer.graffiti;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import app.anim.easing.EaseInOutCubicInterpolator;
import app.sysinfo.DimenUtil;
import com.alrivik.ui.resource.ResourceUtil;

public class SpriteMenuPanel extends LinearLayout implements SettingItemListener {

    private Context context;

    private SpriteMenuGroup colorMenu;
    private SpriteMenuGroup textSizeMenu;
    private SpriteMenuGroup lineWidthMenu;
    private SpriteMenuGroup opacityMenu;

    /**
     * Each menu row is 50dp tall, while dividers are 1 raw pixel, not dp.
     */
    private int itemHeight;
    private int dividerHeight = 1;

    /**
     * The lifecycle runs IDLE, then ANIMATING, then SHOWN, then ANIMATING, then IDLE again.
     * ANIMATING covers both directions, so isTransitioning cannot tell a show from a hide.
     */
    private static final int STATE_ANIMATING = 0;
    private static final int STATE_IDLE = -1;
    private static final int STATE_SHOWN = 1;

    private int state = STATE_IDLE;

    /**
     * config is the one on screen and receives row taps; pendingConfig waits for the next idle
     * moment and is cleared when its show animation ends.
     */
    private SpriteMenuConfig config = null;
    private SpriteMenuConfig pendingConfig = null;

    public SpriteMenuPanel(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(ResourceUtil.getColor("share_toolbar_menu_bgcolor"));

        itemHeight = DimenUtil.dp(50.0F);

        this.context = context;

        post(new Runnable() {
            @Override
            public void run() {
                ensureColorMenu();
                ensureTextSizeMenu();
                ensureLineWidthMenu();
                ensureOpacityMenu();
            }
        });
    }

    /**
     * Each ensure method builds its group only once and passes this panel as the item listener, so
     * taps reach onSettingItemClick.
     */
    private void ensureColorMenu() {
        if (colorMenu == null) {
            colorMenu = new SpriteMenuGroup(context);
            // 此处的代码会在showConfig函数中被重复执行，所以这些代码置不置于post中都无所谓
            colorMenu.setSettingItems(SettingItemHelper.createCircleItems(context, SpriteMenuPanel.this));
        }
    }

    private void ensureTextSizeMenu() {
        if (textSizeMenu == null) {
            textSizeMenu = new SpriteMenuGroup(context);
            textSizeMenu.setSettingItems(SettingItemHelper.createFontItems(context, SpriteMenuPanel.this));
        }
    }

    private void ensureLineWidthMenu() {
        if (lineWidthMenu == null) {
            lineWidthMenu = new SpriteMenuGroup(context);
            lineWidthMenu.setSettingItems(SettingItemHelper.createPaintItems(context, SpriteMenuPanel.this));
        }
    }

    private void ensureOpacityMenu() {
        if (opacityMenu == null) {
            opacityMenu = new SpriteMenuGroup(context);
            opacityMenu.setSettingItems(SettingItemHelper.createMaskItems(context, SpriteMenuPanel.this));
        }
    }

    private void showConfig(SpriteMenuConfig config) {
        // Shows start only from IDLE; in any other state the call is dropped and not remembered.
        if (this.state != STATE_IDLE) {
            return;
        }

        // The state switches to ANIMATING before the animation starts, so setConfig calls are
        // ignored until it ends.
        this.state = STATE_ANIMATING;
        this.config = config;

        // Rows are rebuilt on every show, so only the settings the config marked as set appear.
        removeAllViews();

        // last stays true until a row is added and decides whether a divider goes before the next
        // row; rows keep the fixed order color, text size, line width, opacity.
        boolean last = true;
        if (this.config.hasColor()) {
            last = false;
            if (colorMenu == null) {
                colorMenu = new SpriteMenuGroup(context);
                colorMenu.setSettingItems(SettingItemHelper.createCircleItems(context, SpriteMenuPanel.this));
            }
            // checkItem highlights the stored id, which getColor returns with the set-bit removed.
            colorMenu.checkItem(this.config.getColor());
            addView(colorMenu, LayoutParams.MATCH_PARENT, itemHeight);
        }
        if (this.config.hasTextSize()) {
            if (!last) {
                addView(getLine());
            }
            last = false;
            if (textSizeMenu == null) {
                textSizeMenu = new SpriteMenuGroup(context);
                textSizeMenu.setSettingItems(SettingItemHelper.createFontItems(context, SpriteMenuPanel.this));
            }
            textSizeMenu.checkItem(this.config.getTextSize());
            addView(textSizeMenu, LayoutParams.MATCH_PARENT, itemHeight);

        }
        if (this.config.hasLineWidth()) {
            if (!last) {
                addView(getLine());
            }
            last = false;
            if (lineWidthMenu == null) {
                lineWidthMenu = new SpriteMenuGroup(context);
                lineWidthMenu.setSettingItems(SettingItemHelper.createPaintItems(context, SpriteMenuPanel.this));
            }
            lineWidthMenu.checkItem(this.config.getLineWidth());
            addView(lineWidthMenu, LayoutParams.MATCH_PARENT, itemHeight);
        }
        if (this.config.hasOpacity()) {
            if (!last) {
                addView(getLine());
            }
            last = false;
            if (opacityMenu == null) {
                opacityMenu = new SpriteMenuGroup(context);
                opacityMenu.setSettingItems(SettingItemHelper.createMaskItems(context, SpriteMenuPanel.this));
            }
            opacityMenu.checkItem(this.config.getOpacity());
            addView(opacityMenu, LayoutParams.MATCH_PARENT, itemHeight);
        }

        // The start offset comes from computeContentHeight, which needs no layout pass, so the
        // slide-in can begin right after the rows are added.
        final int panelHeight = computeContentHeight(config);
        // Slides from panelHeight pixels below its final place to 0 over 300ms with ease-in-out
        // cubic easing.
        TranslateAnimation animation = new TranslateAnimation(0.0F, 0.0F, panelHeight, 0.0F);
        animation.setDuration(300);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Visibility is restored when the animation starts, undoing the INVISIBLE left by
                // hide or dismiss.
                SpriteMenuPanel.this.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Clearing pendingConfig here marks the queued config as shown, so the next hide
                // or dismiss won't replay it.
                state = STATE_SHOWN;
                pendingConfig = null;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        animation.setInterpolator(
                new EaseInOutCubicInterpolator()
        );

        startAnimation(animation);
    }

    /**
     * A new divider is built each time because an Android view can have only one parent, so one
     * shared instance couldn't sit between several rows.
     */
    private View getLine() {
        View line = new View(context);
        line.setBackgroundColor(ResourceUtil.getColor("share_toolbar_menu_divider_color"));
        LinearLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, dividerHeight);
        layoutParams.leftMargin = DimenUtil.dp(16.0F);
        layoutParams.rightMargin = DimenUtil.dp(16.0F);
        line.setLayoutParams(layoutParams);
        return line;
    }

    /**
     * Mirrors the row and divider layout of showConfig: itemHeight for each set field plus
     * dividerHeight between rows. With color and line width set it gives 50dp + 1 + 50dp, which is
     * 301 px at density 3. With nothing set it returns 0, so the animation moves no distance.
     */
    private int computeContentHeight(SpriteMenuConfig config) {
        int panelHeight = 0;

        boolean last = true;
        if (config.hasColor()) {
            last = false;
            panelHeight += itemHeight;
        }
        if (config.hasTextSize()) {
            if (!last) {
                panelHeight += dividerHeight;
            }
            last = false;
            panelHeight += itemHeight;
        }
        if (config.hasLineWidth()) {
            if (!last) {
                panelHeight += dividerHeight;
            }
            last = false;
            panelHeight += itemHeight;
        }
        if (config.hasOpacity()) {
            if (!last) {
                panelHeight += dividerHeight;
            }
            last = false;
            panelHeight += itemHeight;
        }
        return panelHeight;
    }

    @Override
    public void onSettingItemClick(SettingItem item) {
        // Ids are routed by whichever helper recognises them first, tested in the order color,
        // font, paint, mask; an id that matches none is ignored. This needs config to be non-null
        // and the matching group to exist, which holds once showConfig has run.
        final int id = item.getId();
        if (SettingItemHelper.hasColor(id)) {
            colorMenu.checkItem(id);
            // Setting the value on the config fires its listener with the raw id, and that is how
            // the tool states get updated.
            this.config.setColor(id);
        } else if (SettingItemHelper.hasFontLabel(id)) {
            textSizeMenu.checkItem(id);
            this.config.setTextSize(id);
        } else if (SettingItemHelper.hasPaintIcon(id)) {
            lineWidthMenu.checkItem(id);
            this.config.setLineWidth(id);
        } else if (SettingItemHelper.hasMaskIcon(id)) {
            opacityMenu.checkItem(id);
            this.config.setOpacity(id);
        }
    }

    public void setConfig(SpriteMenuConfig config) {
        // While the panel is shown, any call hides it: a different non-null config is queued and
        // appears after the hide finishes, while null or the same config just closes the panel.
        // While it is animating, the call is ignored.
        if (this.state == STATE_SHOWN) {
            hide();

            if (config != null && this.config != config) {
                this.pendingConfig = config;
            }
        } else if (this.state == STATE_IDLE && config != null) {
            showConfig(config);
        }
    }

    public boolean isTransitioning() {
        return this.state == STATE_ANIMATING;
    }

    @Override
    public boolean isShown() {
        return this.state == STATE_SHOWN;
    }

    /**
     * Closes without animation: it goes INVISIBLE at once, returns to IDLE and shows any queued
     * config.
     */
    public void dismiss() {
        this.setVisibility(INVISIBLE);
        this.state = STATE_IDLE;

        if (this.pendingConfig != null) {
            showConfig(this.pendingConfig);
        }
    }

    public void hide() {
        // Only a shown panel can hide; in any other state the call does nothing.
        if (this.state == STATE_SHOWN) {
            this.state = STATE_ANIMATING;
            // Uses the same content height as the show and slides from 0 down to panelHeight over
            // 300ms.
            final int panelHeight = computeContentHeight(config);
            TranslateAnimation animation = new TranslateAnimation(0.0F, 0.0F, 0.0F, panelHeight);
            animation.setDuration(300);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The panel becomes INVISIBLE and IDLE before any queued config is shown,
                    // because showConfig only runs from IDLE.
                    setVisibility(View.INVISIBLE);
                    state = STATE_IDLE;
                    if (SpriteMenuPanel.this.pendingConfig != null) {
                        showConfig(SpriteMenuPanel.this.pendingConfig);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            animation.setInterpolator(
                    new EaseInOutCubicInterpolator()
            );

            startAnimation(animation);
        }
    }
}
