/*
 * Builds the full-screen overlay shown while video is cast to another device, and rebuilds its
 * arrangement on demand. The constructor creates every child view once: a card background, an
 * "enhanced" switch row, a state text block, exit and change-device buttons, a tips line and a
 * feedback link. It then calls updateLayout. updateLayout detaches all of them and re-adds a
 * subset with position-specific FrameLayout params, choosing one of four arrangements from the
 * cast-page flag, the verticalLayout choice and the current screen orientation. Callers reach the
 * children through the getters to set text, listeners and state.
 */
package com.alrivik.feature.video.player.manipulator.projmainpulator;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.base.system.ScreenMetrics;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.BooleanSettingItemViewCheckBox;
import com.alrivik.ui.widget.RoundRectDrawable;

import app.sysinfo.DimenUtil;
import app.projection.ProjUtil;

public class ProjManipulatorView extends FrameLayout {
    private View backgroundView;
    private TextView changeBtn;
    private LinearLayout enhancedSwitchContainer;
    private BooleanSettingItemViewCheckBox enhancedSwitchCheckBox;
    private TextView enhancedSwitchText;
    private TextView enhancedTipsText;
    private TextView exitBtn;
    private TextView feedbackText;
    private TextView stateText;
    private TextView stateTips;
    private LinearLayout stateContainer;
    private LinearLayout buttonContainer;
    /**
     * Fixed at construction. False always selects the bottom-anchored layout. True lets
     * updateLayout pick a portrait or landscape arrangement from the orientation at the time of
     * each call.
     */
    private boolean verticalLayout;

    public ProjManipulatorView(@NonNull Context context) {
        this(context, false);
    }

    public ProjManipulatorView(@NonNull Context context, boolean vertical) {
        super(context);
        this.verticalLayout = vertical;
        // Clickable so touches on empty parts of the overlay are consumed here and do not fall
        // through to views underneath.
        setClickable(true);
        setBackgroundColor(-15658735);
        this.backgroundView = new View(context);
        // Created once and re-attached by every non-cover branch of updateLayout, so its drawable
        // and padding only need setting here.
        this.backgroundView.setBackground(ResourceUtil.getDrawable("video_projection_tv.9.png"));
        this.backgroundView.setPadding(0, 0, 0, 0);
        this.enhancedSwitchContainer = new LinearLayout(context);
        // 21 is Gravity.RIGHT | CENTER_VERTICAL: the label and checkbox hug the right edge of the
        // row.
        this.enhancedSwitchContainer.setGravity(21);
        this.enhancedSwitchText = new TextView(context);
        this.enhancedSwitchText.setText(ResourceUtil.getString(R.string.video_play_projection_enhanced));
        this.enhancedSwitchText.setGravity(16);
        this.enhancedSwitchText.setTextColor(-1);
        this.enhancedSwitchText.setTextSize(0, DimenUtil.dpToPx(14.0f));
        this.enhancedSwitchContainer.addView(this.enhancedSwitchText, new LinearLayout.LayoutParams(-2, -2));
        this.enhancedSwitchCheckBox = new BooleanSettingItemViewCheckBox(context);
        // The checkbox does not handle taps itself; the whole row is exposed through
        // getEnhancedSwitchContainer for callers to attach behaviour to.
        this.enhancedSwitchCheckBox.setClickable(false);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
        layoutParams.leftMargin = DimenUtil.dpToPx(10.0f);
        this.enhancedSwitchContainer.addView(this.enhancedSwitchCheckBox, layoutParams);
        this.stateContainer = new LinearLayout(context);
        this.stateContainer.setOrientation(1);
        this.stateContainer.setGravity(17);
        this.stateText = new TextView(context);
        this.stateText.setGravity(17);
        this.stateText.setTextColor(-1);
        this.stateText.setTextSize(0, DimenUtil.dpToPx(18.0f));
        this.stateContainer.addView(this.stateText, new LinearLayout.LayoutParams(-1, -1));
        this.stateTips = new TextView(context);
        this.stateTips.setGravity(17);
        this.stateTips.setTextColor(-2130706433);
        this.stateTips.setTextSize(0, DimenUtil.dpToPx(12.0f));
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(-1, -1);
        layoutParams2.topMargin = DimenUtil.dpToPx(10.0f);
        this.stateContainer.addView(this.stateTips, layoutParams2);
        this.buttonContainer = new LinearLayout(context);
        int buttonWidth = DimenUtil.dpToPx(120.0f);
        int buttonHeight = DimenUtil.dpToPx(48.0f);
        this.exitBtn = createActionButton(context, ResourceUtil.getString(R.string.video_projection_action_exit));
        // The exit button is attached to buttonContainer here, which is why updateLayout can later
        // read and edit its LinearLayout params.
        this.buttonContainer.addView(this.exitBtn, new LinearLayout.LayoutParams(buttonWidth, buttonHeight));
        this.changeBtn = createActionButton(context, ResourceUtil.getString(R.string.video_projection_action_change_dev));
        LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(buttonWidth, buttonHeight);
        layoutParams3.leftMargin = DimenUtil.dpToPx(20.0f);
        this.buttonContainer.addView(this.changeBtn, layoutParams3);
        this.enhancedTipsText = new TextView(context);
        this.enhancedTipsText.setGravity(17);
        this.enhancedTipsText.setText(ResourceUtil.getString(R.string.video_projection_enhanced_bottom_tips));
        this.enhancedTipsText.setTextColor(-2130706433);
        this.enhancedTipsText.setTextSize(0, DimenUtil.dpToPx(12.0f));
        this.feedbackText = new TextView(context);
        this.feedbackText.setGravity(17);
        this.feedbackText.setText(ResourceUtil.getString(R.string.video_projection_feedback));
        this.feedbackText.setTextColor(-1);
        this.feedbackText.setTextSize(0, DimenUtil.dpToPx(10.0f));
        int compoundSize = DimenUtil.dpToPx(12.0f);
        Drawable drawable = ResourceUtil.getDrawable("video_player_tips_question.png");
        // setCompoundDrawables uses the drawable's own bounds, so without this 12dp square the
        // question icon would not be shown.
        drawable.setBounds(0, 0, compoundSize, compoundSize);
        this.feedbackText.setCompoundDrawables(null, null, drawable, null);
        this.feedbackText.setCompoundDrawablePadding(DimenUtil.dpToPx(4.0f));
        // Must run last, after every child exists, because it attaches those children to this
        // view.
        updateLayout();
    }

    /**
     * Produces one of the two bottom buttons: centred bold white text of 14dp, converted to pixels
     * because unit 0 is pixel, over a filled rounded rectangle with a 12dp radius. Width and
     * height come from the LayoutParams the caller adds it with.
     */
    private TextView createActionButton(Context context, String text) {
        TextView btn = new TextView(context);
        btn.setGravity(17);
        btn.setTypeface(Typeface.defaultFromStyle(1));
        btn.setTextColor(-1);
        int standardSize = ResourceUtil.standardSize;
        btn.setTextSize(0, DimenUtil.dpToPx(14.0f));
        btn.setText(text);
        btn.setBackground(new RoundRectDrawable(DimenUtil.dpToPx(12.0f), -870178270));
        return btn;
    }

    /**
     * Replaces the normal controls with a static cover image and tip. A vertical container splits
     * the height by weights 13:75:12, which sum to 100. On a 1000px-tall view that gives roughly
     * 130px of top space, 750px for the image and tip, and 120px below. Each spacer and the
     * content have height 0 so the weights alone decide their size.
     */
    private void setupCastCoverLayout(Context context) {
        // Overrides the colour set in the constructor. The other branches of updateLayout do not
        // set it back, so it remains after a later rebuild.
        setBackgroundColor(ResourceUtil.getColor("cast_fake_cover_background"));
        LinearLayout container = new LinearLayout(context);
        container.setOrientation(1);
        LinearLayout.LayoutParams topSpacerLp = new LinearLayout.LayoutParams(-1, 0);
        topSpacerLp.weight = 13.0f;
        container.addView(new FrameLayout(context), topSpacerLp);
        LinearLayout contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(1);
        ImageView coverImage = new ImageView(context);
        coverImage.setImageDrawable(ResourceUtil.getDrawable("cast_fake_cover_img.png"));
        LinearLayout.LayoutParams imageLp = new LinearLayout.LayoutParams(-1, DimenUtil.dpToPx(104.0f));
        imageLp.gravity = 1;
        contentLayout.addView(coverImage, imageLp);
        TextView tipText = new TextView(context);
        tipText.setTextColor(ResourceUtil.getColor("cast_fake_cover_text_color"));
        tipText.setText(ResourceUtil.getString(R.string.cast_fake_video_cover_tip));
        tipText.setTextSize(0, DimenUtil.dpToPx(12.0f));
        tipText.setPadding(0, DimenUtil.dpToPx(14.0f), 0, 0);
        tipText.setGravity(1);
        LinearLayout.LayoutParams tipLp = new LinearLayout.LayoutParams(-1, -2);
        tipLp.gravity = 1;
        contentLayout.addView(tipText, tipLp);
        LinearLayout.LayoutParams contentLp = new LinearLayout.LayoutParams(-1, 0);
        contentLp.weight = 75.0f;
        container.addView(contentLayout, contentLp);
        LinearLayout.LayoutParams bottomSpacerLp = new LinearLayout.LayoutParams(-1, 0);
        bottomSpacerLp.weight = 12.0f;
        container.addView(new FrameLayout(context), bottomSpacerLp);
        FrameLayout.LayoutParams rootLp = new FrameLayout.LayoutParams(-1, -1);
        rootLp.gravity = 17;
        addView(container, rootLp);
    }

    /**
     * Re-places the overlay's children for the current mode and orientation; call it again after a
     * rotation or a flag change. The cast-cover check comes first and overrides verticalLayout.
     * Otherwise a non-vertical view gets the bottom-anchored layout, and a vertical view picks
     * portrait or landscape placement.
     */
    public void updateLayout() {
        // A view can have only one parent, and every branch re-adds the same child instances.
        // Without clearing first, addView would throw IllegalStateException on the second call.
        removeAllViews();
        if (ProjUtil.isNewCastPageEnabled()) {
            setupCastCoverLayout(getContext());
        } else if (!this.verticalLayout) {
            // The card's height is the device width, not a dp value, so it scales with the
            // screen's short or long side depending on how ScreenMetrics reports width.
            int height = ScreenMetrics.INSTANCE.getDeviceWidth();
            FrameLayout.LayoutParams bgLp = new FrameLayout.LayoutParams(-1, height);
            bgLp.gravity = 81;
            int standardSize = ResourceUtil.standardSize;
            bgLp.leftMargin = DimenUtil.dpToPx(24.0f);
            bgLp.rightMargin = DimenUtil.dpToPx(24.0f);
            bgLp.bottomMargin = DimenUtil.dpToPx(48.0f);
            addView(this.backgroundView, bgLp);
            // These edits are never reverted. After this branch runs once, the change button stays
            // GONE and the exit button stays 96x36dp in any later arrangement.
            this.changeBtn.setVisibility(8);
            int btnHeight = DimenUtil.dpToPx(36.0f);
            this.exitBtn.getLayoutParams().width = DimenUtil.dpToPx(96.0f);
            this.exitBtn.getLayoutParams().height = btnHeight;
            FrameLayout.LayoutParams btnContainerLp = new FrameLayout.LayoutParams(-2, -2);
            btnContainerLp.gravity = 81;
            // Stacks upward from the bottom: with the card 48dp above the bottom, the buttons sit
            // at 48+30 = 78dp.
            btnContainerLp.bottomMargin = bgLp.bottomMargin + DimenUtil.dpToPx(30.0f);
            addView(this.buttonContainer, btnContainerLp);
            FrameLayout.LayoutParams stateLp = new FrameLayout.LayoutParams(-2, -2);
            stateLp.gravity = 81;
            // Continuing the example: 78dp + 36dp button height + 20dp gap puts the state text
            // 134dp above the bottom, just over the buttons.
            stateLp.bottomMargin = btnContainerLp.bottomMargin + btnHeight + DimenUtil.dpToPx(20.0f);
            addView(this.stateContainer, stateLp);
        } else if (ScreenMetrics.INSTANCE.isScreenPortrait((Activity) getContext())) {
            int screenHeight = ScreenMetrics.INSTANCE.getDeviceHeight();
            // Example with a 2400px-high screen: the card is 800px tall and starts 600px from the
            // top (a quarter of the height), so it spans 600 to 1400px.
            int bgHeight = screenHeight / 3;
            FrameLayout.LayoutParams bgLp2 = new FrameLayout.LayoutParams(-1, bgHeight);
            bgLp2.gravity = 49;
            int standardSize2 = ResourceUtil.standardSize;
            bgLp2.leftMargin = DimenUtil.dpToPx(30.0f);
            bgLp2.rightMargin = DimenUtil.dpToPx(30.0f);
            bgLp2.topMargin = screenHeight / 4;
            addView(this.backgroundView, bgLp2);
            FrameLayout.LayoutParams switchLp = new FrameLayout.LayoutParams(-2, -2);
            switchLp.gravity = 53;
            // The switch row is placed relative to the card's top so it stays inside the card's
            // upper-right area whatever the screen height.
            switchLp.topMargin = bgLp2.topMargin + DimenUtil.dpToPx(20.0f);
            switchLp.rightMargin = DimenUtil.dpToPx(56.0f);
            addView(this.enhancedSwitchContainer, switchLp);
            FrameLayout.LayoutParams stateLp2 = new FrameLayout.LayoutParams(-2, -2);
            stateLp2.gravity = 49;
            // With the example numbers, 600 + 400 puts the state block's top at the card's
            // vertical midpoint, then lifts it 26dp so the two text lines sit roughly centred.
            stateLp2.topMargin = bgLp2.topMargin + (bgHeight / 2) - DimenUtil.dpToPx(26.0f);
            addView(this.stateContainer, stateLp2);
            FrameLayout.LayoutParams feedbackLp = new FrameLayout.LayoutParams(-2, -2);
            feedbackLp.gravity = 53;
            // With the example numbers, 600 + 800 is the card's bottom edge, so the feedback link
            // sits 40dp above it, on the right.
            feedbackLp.topMargin = bgLp2.topMargin + bgHeight - DimenUtil.dpToPx(40.0f);
            feedbackLp.rightMargin = DimenUtil.dpToPx(54.0f);
            addView(this.feedbackText, feedbackLp);
            FrameLayout.LayoutParams btnLp = new FrameLayout.LayoutParams(-2, -2);
            btnLp.gravity = 81;
            // Buttons and tips are anchored to the screen bottom at 180dp and 140dp, independent
            // of the card's computed position.
            btnLp.bottomMargin = DimenUtil.dpToPx(180.0f);
            addView(this.buttonContainer, btnLp);
            FrameLayout.LayoutParams tipsLp = new FrameLayout.LayoutParams(-2, -2);
            tipsLp.gravity = 81;
            tipsLp.bottomMargin = DimenUtil.dpToPx(140.0f);
            addView(this.enhancedTipsText, tipsLp);
        } else {
            int standardSize3 = ResourceUtil.standardSize;
            // Landscape uses fixed dp offsets throughout, measured from the top of this view.
            int height2 = DimenUtil.dpToPx(300.0f);
            FrameLayout.LayoutParams bgLp3 = new FrameLayout.LayoutParams(-1, height2);
            bgLp3.gravity = 49;
            bgLp3.leftMargin = DimenUtil.dpToPx(106.0f);
            bgLp3.rightMargin = DimenUtil.dpToPx(106.0f);
            // A negative top margin shifts the 300dp card 36dp above the view's top edge, so only
            // about 264dp of it shows.
            bgLp3.topMargin = -DimenUtil.dpToPx(36.0f);
            addView(this.backgroundView, bgLp3);
            FrameLayout.LayoutParams switchLp2 = new FrameLayout.LayoutParams(-2, -2);
            int topMargin = DimenUtil.dpToPx(20.0f);
            switchLp2.gravity = 53;
            switchLp2.topMargin = topMargin;
            switchLp2.rightMargin = DimenUtil.dpToPx(148.0f);
            addView(this.enhancedSwitchContainer, switchLp2);
            FrameLayout.LayoutParams stateLp3 = new FrameLayout.LayoutParams(-2, -2);
            stateLp3.gravity = 49;
            stateLp3.topMargin = DimenUtil.dpToPx(68.0f);
            addView(this.stateContainer, stateLp3);
            FrameLayout.LayoutParams btnLp2 = new FrameLayout.LayoutParams(-2, -2);
            btnLp2.gravity = 49;
            btnLp2.topMargin = DimenUtil.dpToPx(140.0f);
            addView(this.buttonContainer, btnLp2);
            FrameLayout.LayoutParams tipsLp2 = new FrameLayout.LayoutParams(-2, -2);
            tipsLp2.gravity = 49;
            tipsLp2.topMargin = DimenUtil.dpToPx(208.0f);
            addView(this.enhancedTipsText, tipsLp2);
            FrameLayout.LayoutParams feedbackLp2 = new FrameLayout.LayoutParams(-2, -2);
            feedbackLp2.gravity = 53;
            feedbackLp2.topMargin = DimenUtil.dpToPx(220.0f);
            feedbackLp2.rightMargin = DimenUtil.dpToPx(130.0f);
            addView(this.feedbackText, feedbackLp2);
        }
    }

    /**
     * The getters return the same instances that updateLayout re-parents, so listeners and text
     * set through them survive later rebuilds.
     */
    public TextView getChangeBtn() {
        return this.changeBtn;
    }

    public BooleanSettingItemViewCheckBox getEnhancedSwitchCheckBox() {
        return this.enhancedSwitchCheckBox;
    }

    public LinearLayout getEnhancedSwitchContainer() {
        return this.enhancedSwitchContainer;
    }

    public TextView getEnhancedTipsText() {
        return this.enhancedTipsText;
    }

    public TextView getExitBtn() {
        return this.exitBtn;
    }

    public TextView getFeedbackText() {
        return this.feedbackText;
    }

    public TextView getStateText() {
        return this.stateText;
    }

    public TextView getStateTips() {
        return this.stateTips;
    }
}
