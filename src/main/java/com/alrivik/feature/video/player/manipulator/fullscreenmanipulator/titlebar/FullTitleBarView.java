/*
 * Builds the full-screen player's top bar entirely in code. It stacks a dark gradient, a hidden
 * SVIP badge and a row that holds the back button with a marquee title, a cloud tips view and a
 * strip of right-side icon buttons. TitleBarController reshapes it through updateLayout,
 * updateCloudTips and setSVipPlusMask, and slides it in or out with showBar and hideBar. One click
 * listener serves all clickable children and tells them apart by view id. The title asks for focus
 * on attach and whenever this view becomes visible, because a marquee only scrolls while focused.
 */
package com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.titlebar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bririlin.browser.R;
import com.uc.framework.resources.GradientDrawable;
import com.alrivik.feature.video.cloudcms.bartips.FullCloudTipsView;
import com.alrivik.feature.video.cloudcms.bartips.TipsData;
import com.alrivik.feature.video.player.ViewId;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.TextView;
import com.alrivik.ui.widget.imageview.PressEffectImageView;

import app.video.VideoUtil;

import util.pool2.HideBarAnimatorListener;
import util.pool2.ShowBarAnimatorListener;

import app.sysinfo.DimenUtil;

@SuppressLint("ViewConstructor")
public class FullTitleBarView extends FrameLayout {

    private ImageView aiEntryBtn;
    private ImageView backBtn;
    private FullCloudTipsView cloudTipsView;
    private ImageView littleWinBtn;
    private ImageView moreBtn;
    /**
     * Created on the first hideBar call and reused for every later hide animation.
     */
    private HideBarAnimatorListener hideListener = null;
    /**
     * Kept so updateLayout can change these same params and reapply them when the layout mode
     * flips.
     */
    private LinearLayout.LayoutParams cloudTipsParams;
    /**
     * Created on the first showBar call and reused afterwards.
     */
    private ShowBarAnimatorListener showListener = null;
    private ImageView rotateBtn;
    private LinearLayout rightButtons;
    private ImageView svipMask;
    private TextView titleView;
    private LinearLayout rootContainer;
    /**
     * Mutated in place by updateLayout to switch between a weighted title in landscape and a
     * full-width title in portrait.
     */
    private LinearLayout.LayoutParams titleParams;
    private LinearLayout titleRow;

    public FullTitleBarView(Context context) {
        super(context);
        setId(ViewId.FULL_TOP_TITLE_BAR.getId());
        FrameLayout titleBarMask = new FrameLayout(context);
        // Shades the top of the bar from 0x99 black (153/255, about 60% opacity) down to fully
        // transparent.
        titleBarMask.setBackgroundDrawable(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0x99000000, 0x00000000}));
        // -1 is MATCH_PARENT: the gradient spans the full width and is 120 dp tall, pinned to the
        // top.
        addView(titleBarMask, new LayoutParams(-1, DimenUtil.dpToPx(120.0f), Gravity.TOP));

        svipMask = new ImageView(context);
        // A 112×103 dp badge in the top-left corner. It stays GONE until setSVipPlusMask(true) is
        // called.
        addView(svipMask, new FrameLayout.LayoutParams(DimenUtil.dpToPx(112), DimenUtil.dpToPx(103), Gravity.LEFT | Gravity.TOP));
        svipMask.setVisibility(View.GONE);

        rootContainer = new LinearLayout(context);
        // Full width (-1) and WRAP_CONTENT height (-2), so the row is only as tall as its tallest
        // child.
        addView(rootContainer, new LayoutParams(-1, -2));
        int barBackWidth = DimenUtil.dpToPx(30.f);
        int backTextWidth = (int) ResourceUtil.getDimension(R.dimen.player_back_img_size);
        int backTextMarginRight = DimenUtil.dpToPx(10.f);
        Drawable backDrawable = ResourceUtil.getDrawable("white_back.svg");
        rootContainer.setOrientation(LinearLayout.HORIZONTAL);
        rootContainer.setGravity(Gravity.TOP);
        // Shifts every control in the row 18 dp down from the bar's top edge.
        rootContainer.setPadding(0, DimenUtil.dpToPx(18), 0, 0);

        int titleHeight = DimenUtil.dpToPx(48);
        int rightMargin = DimenUtil.dpToPx(12);
        // Width 0 with weight 1 gives the title row whatever horizontal space remains after the
        // cloud tips and the right buttons are measured.
        titleParams = new LinearLayout.LayoutParams(0, titleHeight);
        titleParams.gravity = Gravity.TOP;
        titleParams.weight = 1;
        titleParams.setMargins(0, 0, rightMargin, 0);
        titleRow = new LinearLayout(getContext());
        titleRow.setOrientation(LinearLayout.HORIZONTAL);
        titleRow.setGravity(Gravity.CENTER_VERTICAL);
        rootContainer.addView(titleRow, titleParams);
        backBtn = new PressEffectImageView(context);
        backBtn.setImageDrawable(backDrawable);
        // Vertical padding that centres the back image in the 48 dp row. For example, if
        // player_back_img_size resolves to 24 dp, each side gets (48 - 24) / 2 = 12 dp.
        int imp = (titleHeight - backTextWidth) / 2;
        // Width = 30 dp left padding + image size + 10 dp right padding, so the image area inside
        // the padding is exactly the image size.
        FrameLayout.LayoutParams backParam = new FrameLayout.LayoutParams(barBackWidth + backTextWidth + backTextMarginRight, titleHeight);
        backParam.gravity = Gravity.CENTER_VERTICAL;
        backBtn.setPadding(barBackWidth, imp, backTextMarginRight, imp);
        backBtn.setId(ViewId.FULL_TOP_BACK.getId());
        titleRow.addView(backBtn, backParam);

        FrameLayout.LayoutParams titleTextParams = new FrameLayout.LayoutParams(
                -1, -2);
        titleView = new TextView(context);
        titleView.setId(ViewId.FULL_TOP_BAR_TITLE.getId());
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(16));
        titleView.setTextColor(Color.WHITE);
        titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        titleView.setSingleLine();
        // Overlong titles scroll up to 6 times. The marquee runs only while the view holds focus,
        // which is why the view is made focusable and refocused from several places.
        titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        titleView.setMarqueeRepeatLimit(6);
        titleView.setFocusable(true);
        titleView.setFocusableInTouchMode(true);
        titleRow.addView(titleView, titleTextParams);
        cloudTipsView = new FullCloudTipsView(context);
        cloudTipsView.applyStyle(DimenUtil.dpToPx(15), DimenUtil.dpToPx(11), DimenUtil.dpToPx(10), Color.WHITE);
        cloudTipsView.setId(ViewId.PLAYER_FULL_SCREEN_BOTTOM_BAR_CLOUD_RIGHT_TIPS_VIEW.getId());
        int cloudTipsHeight = DimenUtil.dpToPx(30);
        cloudTipsParams = new LinearLayout.LayoutParams(-2, cloudTipsHeight);
        cloudTipsParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        cloudTipsParams.rightMargin = DimenUtil.dpToPx(12);
        rootContainer.addView(cloudTipsView, cloudTipsParams);
        // Starts hidden. The flag arguments are ignored when the first argument is false.
        updateCloudTips(false, false, false, false);
        LinearLayout rightButtons = new LinearLayout(getContext());
        this.rightButtons = rightButtons;
        rightButtons.setOrientation(LinearLayout.HORIZONTAL);
        rightButtons.setGravity(Gravity.CENTER_VERTICAL);
        // LayoutParams here resolves to FrameLayout.LayoutParams. Its height matches the 48 dp
        // title row, so the icons line up with the back button.
        rootContainer.addView(rightButtons, new LayoutParams(-2, titleHeight));
        // The asset is chosen once, at construction. A later change to the intelligent cinema
        // setting does not swap it.
        aiEntryBtn = createIconButton(ViewId.FULL_AI_ENTRY_BTN.getId(), VideoUtil.isIntelligentCinemaEnabled() ? "intelligent_cinema_fullscreen_ai_entry_selector.xml" : "video_fullscreen_ai_entry_selector.xml");
        aiEntryBtn.setContentDescription(ResourceUtil.getString(R.string.access_video_ai_entry));
        rightButtons.addView(aiEntryBtn);
        littleWinBtn = createIconButton(ViewId.FULL_LITTER_WIN_BTN.getId(), "video_litter_win.svg");
        littleWinBtn.setContentDescription(ResourceUtil.getString(R.string.access_video_small_window));
        rightButtons.addView(littleWinBtn);
        rotateBtn = createIconButton(ViewId.FULL_ROTATE_SCREEN_BTN.getId(), "video_rotate.svg");
        rotateBtn.setContentDescription(ResourceUtil.getString(R.string.access_video_rotate_screen));
        rightButtons.addView(rotateBtn);
        int moreBtnPadding = DimenUtil.dpToPx(12);

        // Width = 12 + 20 + 30 = 62 dp. This is 12 dp left padding, a 20 dp image area and 30 dp
        // right padding, mirroring the back button's 30 dp outer inset.
        int moreBtnWidth = moreBtnPadding + DimenUtil.dpToPx(20) + barBackWidth;
        // Height 44 dp minus 12 dp top and 12 dp bottom padding leaves the same 20 dp image area.
        LayoutParams moreParam = new LayoutParams(moreBtnWidth, DimenUtil.dpToPx(44));
        moreBtn = new PressEffectImageView(getContext());
        moreBtn.setId(ViewId.FULL_MORE_BTN.getId());
        moreBtn.setImageDrawable(ResourceUtil.getDrawable("video_more2.png"));
        moreBtn.setLayoutParams(moreParam);
        moreBtn.setPadding(moreBtnPadding, moreBtnPadding, barBackWidth, moreBtnPadding);
        rightButtons.addView(moreBtn);
    }

    /**
     * Makes a 48 dp square press-effect icon with 12 dp padding on every side, leaving a 24 dp
     * image area. It starts GONE, so the controller decides when it appears; the caller adds it to
     * rightButtons.
     */
    private ImageView createIconButton(int viewId, String drawableName) {
        Drawable imageDrawable = ResourceUtil.getDrawable(drawableName);
        int paddingSize = DimenUtil.dpToPx(12);
        int buttonSize = DimenUtil.dpToPx(48);
        ImageView icon = new PressEffectImageView(getContext());
        icon.setImageDrawable(imageDrawable);
        icon.setPadding(paddingSize, paddingSize, paddingSize, paddingSize);
        icon.setId(viewId);
        icon.setLayoutParams(new LinearLayout.LayoutParams(buttonSize, buttonSize));
        icon.setVisibility(GONE);
        return icon;
    }

    void hideBar() {
        // Cancels any running show animation first, so two animations never compete for
        // translationY.
        animate().cancel();
        if (hideListener == null) {
            hideListener = new HideBarAnimatorListener(this);
        }
        // Slides the bar up by its own measured height over 180 ms. Before the first measure that
        // height is 0, so the translation is 0.
        animate().translationY((float) -getMeasuredHeight()).setDuration(180).setListener(hideListener).start();
    }

    void showBar() {
        animate().cancel();
        if (showListener == null) {
            showListener = new ShowBarAnimatorListener(this);
        }
        // Returns the bar to its laid-out position over 180 ms, undoing hideBar's offset.
        animate().translationY(0f).setDuration(180).setListener(showListener).start();
    }

    /**
     * With isShow false, only hide() runs and the three flags are not read.
     */
    public void updateCloudTips(boolean isShow, boolean isVip, boolean showTrialTips, boolean shouldShowSaveToReward) {
        if (isShow) {
            cloudTipsView.updateTips(isVip, showTrialTips, shouldShowSaveToReward);
        } else {
            cloudTipsView.hide();
        }
    }

    public void requestTitleFocus() {
        titleView.requestFocus();
    }

    public void setTipsData(TipsData data) {
        cloudTipsView.setTipsData(data);
    }

    /**
     * TitleBarController passes its portrait flag as orientation and its projection-active flag as
     * isLandingPlayer. In portrait (true) the row stacks vertically: the title takes full width
     * with a 96 dp right margin, the cloud tips sit top-right with a 20 dp margin, and the right
     * buttons hide. In landscape the title shares the row with weight 1 and 12 dp margins.
     * isLandingPlayer true hides the title, the cloud tips and the right buttons in either mode.
     */
    public void updateLayout(boolean orientation, boolean isLandingPlayer) {
        rootContainer.setOrientation(orientation ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        titleParams.width = orientation ? -1 : 0;
        titleParams.weight = orientation ? 0 : 1;
        titleParams.rightMargin = DimenUtil.dpToPx(orientation ? 96 : 12);
        // Reassigning the mutated params makes the row request a new layout with them.
        titleRow.setLayoutParams(titleParams);
        titleView.setVisibility(isLandingPlayer ? View.GONE : View.VISIBLE);
        cloudTipsParams.gravity = orientation ? Gravity.RIGHT | Gravity.TOP :
                Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        cloudTipsParams.rightMargin = DimenUtil.dpToPx(orientation ? 20 : 12);
        cloudTipsView.setLayoutParams(cloudTipsParams);
        cloudTipsView.setVisibility(isLandingPlayer ? View.GONE : View.VISIBLE);
        // The right buttons show only in landscape with isLandingPlayer false.
        rightButtons.setVisibility(orientation || isLandingPlayer ? View.GONE : View.VISIBLE);
    }

    public ImageView getAIEntryBtn() {
        return aiEntryBtn;
    }

    public FullCloudTipsView getCloudTipsView() {
        return cloudTipsView;
    }

    public ImageView getLittleWinBtn() {
        return littleWinBtn;
    }

    public View getRootContainer() {
        return rootContainer;
    }

    public ImageView getRotateBtn() {
        return rotateBtn;
    }

    public TextView getTitleView() {
        return titleView;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        requestTitleFocus();
    }

    /**
     * This callback also fires when an ancestor's visibility changes. The check limits refocusing
     * to this view itself becoming VISIBLE.
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (changedView == this && visibility == VISIBLE) {
            requestTitleFocus();
        }
    }

    /**
     * Must be called before clicks do anything. All six views share one listener, which
     * TitleBarController resolves by view id; the title gets no listener.
     */
    public void setClickListener(OnClickListener listener) {
        backBtn.setOnClickListener(listener);
        cloudTipsView.setOnClickListener(listener);
        aiEntryBtn.setOnClickListener(listener);
        littleWinBtn.setOnClickListener(listener);
        rotateBtn.setOnClickListener(listener);
        moreBtn.setOnClickListener(listener);
    }

    /**
     * The drawable is loaded only when shown. Hiding sets the image to null as well as setting the
     * view to GONE.
     */
    public void setSVipPlusMask(boolean show) {
        Drawable drawable = null;
        if (show) {
            drawable = ResourceUtil.getDrawable("cloud_video_player_ssvip_mask.png");
        }
        svipMask.setImageDrawable(drawable);
        svipMask.setVisibility(show ? VISIBLE : GONE);
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }
}
