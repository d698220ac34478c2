/*
 * Expanded translation panel that grows out of the collapsed banner (NormalViewNewStyle). It holds
 * a row of source and target labels, two language lists with a swap icon between them, and an
 * optional auto-translate switch row. show and hide drive one ValueAnimator between progress 0 and
 * 1, and applyProgress places each animated child from that fraction. Each element starts at the
 * position of its counterpart in the banner and eases into its own layout slot. Those positions
 * come from measured sizes, so show waits for a non-zero width and defers to onLayout when needed.
 */
package com.alrivik.feature.pagetranslate.banner;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cms.PelreTo;

import com.bririlin.browser.R;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.pagetranslate.TranslateStats;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.BooleanSettingItemViewCheckBox;
import com.alrivik.ui.widget.LayoutLimitedFrameLayout;
import com.alrivik.ui.widget.RoundRectDrawable;

import java.util.HashMap;

import settings.SettingsManager;
import app.sysinfo.DimenUtil;

/**
 * Keeps references to the banner as well as to its own children, because every animation frame
 * reads the banner's button and icon geometry.
 */
public class ExpandedView extends LayoutLimitedFrameLayout {
    /**
     * Set when show runs before the view has been laid out; onLayout clears it and calls show
     * again.
     */
    private boolean pendingShow;
    private final int padding;
    private NormalViewNewStyle normalView;
    private ImageView swapIcon;
    private LinearLayout contentLayout;
    private FrameLayout langGroup;
    private RecyclerView srcList, tgtList;
    private FrameLayout srcContainer;
    private View srcBg;
    private FrameLayout tgtContainer;
    private View tgtBg;
    private TextView srcLabel;
    private TextView tgtLabel;
    /**
     * Last animated fraction: 0 is fully collapsed and 1 is fully expanded.
     */
    private float progress;
    private ValueAnimator animator;
    private TextView autoTranslateTitle;
    private RelativeLayout switchRow;
    private View panelBg;
    private TextView autoTranslateSubtitle;
    private BooleanSettingItemViewCheckBox autoTranslateSwitch;
    /**
     * Read once in the constructor; changing it later does not rebuild the layout.
     */
    private boolean autoTranslateEnabled;

    public ExpandedView(Context context, NormalViewNewStyle normalView) {
        super(context);
        this.normalView = normalView;
        padding = (int) ResourceUtil.convertDipToPixels(getContext(), 10.0F);
        setPadding(padding, padding, padding, padding);
        // Defaults to true. When false, the switch row stays empty and the containers and lists
        // get a bottom margin instead.
        autoTranslateEnabled = PelreTo.getBoolean("cms_auto_translate_switch", true);

        panelBg = new View(getContext());
        // Swallow clicks on the panel background
        panelBg.setOnClickListener(v -> {
        });
        addView(panelBg, -1, -1);

        contentLayout = new LinearLayout(getContext());
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        addView(contentLayout, -1, -1);

        // The label row is 60dp tall with 20dp side padding, and the labels split its width around
        // a 32dp gap. This matches the 20dp list margins and the 32dp icon column below.
        LinearLayout languageLayout = new LinearLayout(getContext());
        int defaultPadding = (int) ResourceUtil.convertDipToPixels(getContext(), 20.0F);
        languageLayout.setPadding(defaultPadding, 0, defaultPadding, 0);
        int languageSpace = (int) ResourceUtil.convertDipToPixels(getContext(), 60.0F);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, languageSpace);
        contentLayout.addView(languageLayout, params);
        srcLabel = new TextView(getContext());
        srcLabel.setText(ResourceUtil.getString(R.string.tran_src_language));
        styleLabel(srcLabel);
        languageLayout.addView(srcLabel);
        View space = new View(getContext());
        int margin = (int) ResourceUtil.convertDipToPixels(getContext(), 32.0F);
        languageLayout.addView(space, new LinearLayout.LayoutParams(margin, -1));
        tgtLabel = new TextView(getContext());
        tgtLabel.setText(ResourceUtil.getString(R.string.tran_tgt_language));
        styleLabel(tgtLabel);
        languageLayout.addView(tgtLabel);

        // Takes the height left between the label row and the switch row (weight 1). It stacks two
        // layers: the button backgrounds and, on top, the lists.
        langGroup = new FrameLayout(getContext());
        params = new LinearLayout.LayoutParams(-1, -2);
        params.weight = 1.0F;
        contentLayout.addView(langGroup, params);
        // Added even when auto-translate is disabled, so its 60dp height and 13dp bottom margin
        // are always reserved.
        switchRow = new RelativeLayout(getContext());
        int height = DimenUtil.dpToPx(60.0F);
        params = new LinearLayout.LayoutParams(-1, height);
        params.bottomMargin = DimenUtil.dpToPx(13.0F);
        contentLayout.addView(switchRow, params);
        int buttonMargine = (int) ResourceUtil.convertDipToPixels(getContext(), 20.0F);
        // First layer: the source and target containers, laid out like the lists. During the
        // animation they start at the banner's button positions.
        ViewGroup srcViewGroup = new LinearLayout(getContext());
        langGroup.addView(srcViewGroup, -1, -1);
        srcBg = new View(getContext());
        srcContainer = new FrameLayout(getContext());
        srcContainer.addView(srcBg, -1, -1);
        params = new LinearLayout.LayoutParams(-2, -1);
        params.weight = 1.0F;
        params.leftMargin = buttonMargine;
        if (!autoTranslateEnabled) params.bottomMargin = buttonMargine;
        srcViewGroup.addView(srcContainer, params);
        // Keeps the 32dp gap between the two containers.
        swapIcon = new ImageView(getContext());
        int swapIconWidth = (int) ResourceUtil.convertDipToPixels(getContext(), 32.0F);
        swapIcon.setScaleType(ImageView.ScaleType.CENTER);
        swapIcon.bringToFront();
        srcViewGroup.addView(swapIcon, new LinearLayout.LayoutParams(swapIconWidth, -1));
        tgtBg = new View(getContext());
        tgtContainer = new FrameLayout(getContext());
        tgtContainer.addView(tgtBg, -1, -1);
        params = new LinearLayout.LayoutParams(-2, -1);
        params.weight = 1.0F;
        params.rightMargin = buttonMargine;
        if (!autoTranslateEnabled) params.bottomMargin = buttonMargine;
        srcViewGroup.addView(tgtContainer, params);

        int recyclerMargin = (int) ResourceUtil.convertDipToPixels(getContext(), 20.0F);
        ViewGroup tglViewGroup = new LinearLayout(getContext());
        langGroup.addView(tglViewGroup, -1, -1);
        srcList = createRecyclerView();
        params = new LinearLayout.LayoutParams(-2, -1);
        params.weight = 1.0F;
        params.leftMargin = recyclerMargin;
        if (!autoTranslateEnabled) params.bottomMargin = recyclerMargin;
        tglViewGroup.addView(srcList, params);
        // Reassigns swapIcon. From here the field refers to this icon between the lists, which is
        // the one onThemeChanged tints and applyProgress moves.
        swapIcon = new ImageView(getContext());
        int swapIconWidth2 = (int) ResourceUtil.convertDipToPixels(getContext(), 32.0F);
        swapIcon.setScaleType(ImageView.ScaleType.CENTER);
        params = new LinearLayout.LayoutParams(swapIconWidth2, -1);
        // Unlike the lists, this icon always has a bottom margin, whatever autoTranslateEnabled
        // is.
        params.bottomMargin = recyclerMargin;
        tglViewGroup.addView(swapIcon, params);
        tgtList = createRecyclerView();
        params = new LinearLayout.LayoutParams(-2, -1);
        params.weight = 1.0F;
        params.rightMargin = recyclerMargin;
        if (!autoTranslateEnabled) params.bottomMargin = recyclerMargin;
        tglViewGroup.addView(tgtList, params);

        if (autoTranslateEnabled) {
            autoTranslateTitle = new TextView(getContext());
            autoTranslateTitle.setId(View.generateViewId());
            autoTranslateTitle.setText(ResourceUtil.getString(R.string.text_web_auto_translate));
            autoTranslateTitle.setTextSize(0, DimenUtil.dpToPx(14.0F));
            ViewGroup.MarginLayoutParams relativeParams = new RelativeLayout.LayoutParams(-2, -2);
            relativeParams.setMargins(DimenUtil.dpToPx(20.0F), DimenUtil.dpToPx(18.0F), 0, 0);
            switchRow.addView(autoTranslateTitle, relativeParams);

            autoTranslateSubtitle = new TextView(getContext());
            autoTranslateSubtitle.setText(ResourceUtil.getString(R.string.text_web_auto_translate_after));
            autoTranslateSubtitle.setTextSize(0, DimenUtil.dpToPx(12.0F));
            RelativeLayout.LayoutParams relativeParams2 = new RelativeLayout.LayoutParams(-2, -2);
            relativeParams2.leftMargin = DimenUtil.dpToPx(20.0F);
            // Rule 3 is RelativeLayout.BELOW, which puts the subtitle under the title; that rule
            // is why the title needs a generated id.
            relativeParams2.addRule(3, autoTranslateTitle.getId());
            switchRow.addView(autoTranslateSubtitle, relativeParams2);

            autoTranslateSwitch = new BooleanSettingItemViewCheckBox(getContext());
            autoTranslateSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
                // Stores the choice and reports it through continueClick, with state 1 for on and
                // 0 for off.
                SettingsManager.getInstance().setBoolean("setting_auto_translate_switch", isChecked);
                HashMap<String, String> stateInfo = new HashMap<>();
                stateInfo.put("state", isChecked ? "1" : "0");
                StatAgent.trackEventWithMap(TranslateStats.continueClick, stateInfo);
            });
            autoTranslateSwitch.setOnClickListener(v -> autoTranslateSwitch.toggle());
            autoTranslateSwitch.setChecked(SettingsManager.getInstance().getBoolean("setting_auto_translate_switch", false));
            RelativeLayout.LayoutParams checkBoxParams = new RelativeLayout.LayoutParams(-2, -2);
            // Rule 11 is ALIGN_PARENT_RIGHT, which pins the switch to the row's right edge.
            checkBoxParams.addRule(11);
            checkBoxParams.topMargin = DimenUtil.dpToPx(25.0F);
            checkBoxParams.rightMargin = DimenUtil.dpToPx(20.0F);
            switchRow.addView(autoTranslateSwitch, checkBoxParams);
        }
        // Runs last because it touches swapIcon, panelBg, both labels and both backgrounds, all of
        // which must already exist.
        onThemeChanged();
    }

    /**
     * Bold, centred 12dp text; unit 0 means pixels, and weight 1 gives each label an equal share
     * of the row.
     */
    private void styleLabel(TextView label) {
        label.getPaint().setFakeBoldText(true);
        label.setGravity(Gravity.CENTER);
        int textSize = (int) ResourceUtil.convertDipToPixels(getContext(), 12.0F);
        label.setTextSize(0, textSize);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -1);
        params.weight = 1.0F;
        label.setLayoutParams(params);
    }

    /**
     * Vertical list; its adapter is set later through setSrcLanguageListAdapter or
     * setTgtLanguageListAdapter.
     */
    private RecyclerView createRecyclerView() {
        RecyclerView recyclerView = new RecyclerView(getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // vertical padding around the list
        int padding = (int) ResourceUtil.convertDipToPixels(getContext(), 10.0F);
        recyclerView.setPadding(0, padding , 0, padding);
        return recyclerView;
    }

    /**
     * Makes the panel visible and animates progress from 0 to 1. While the width is still 0 the
     * view has not been measured, so the call is only recorded in pendingShow and is repeated from
     * onLayout.
     */
    public void show() {
        if (getVisibility() != VISIBLE) {
            setVisibility(View.VISIBLE);
        }
        int width = getWidth();
        if (width <= 0) {
            pendingShow = true;
            return;
        }
        // Stops any running view property animation and restores full alpha before the expansion
        // starts.
        animate().cancel();
        setAlpha(1.0F);
        // The single shared animator is cancelled and reused rather than starting a second one.
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
        ensureAnimator();
        // Lists and labels start hidden; applyProgress fades them in only during the last fifth of
        // the run.
        srcList.setAlpha(0.0F);
        tgtList.setAlpha(0.0F);
        srcLabel.setAlpha(0.0F);
        tgtLabel.setAlpha(0.0F);
        // Runs 0 to 1 over 300 ms, and each frame goes through applyProgress.
        animator.setFloatValues(0.0F, 1.0F);
        animator.start();
    }

    /**
     * Reverse of show: progress goes from 1 to 0. Before layout nothing happens, and unlike show
     * the request is not remembered. Visibility is not changed here.
     */
    public void hide() {
        int width = getWidth();
        if (width <= 0) {
            return;
        }
        if (this.animator != null && this.animator.isRunning()) {
            this.animator.cancel();
        }
        ensureAnimator();
        this.animator.setFloatValues(1.0F, 0.0F);
        this.animator.start();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (pendingShow) {
            pendingShow = false;
            show();
        }
    }

    /**
     * Creates new drawables and colors from the current theme rather than re-tinting the existing
     * ones.
     */
    public void onThemeChanged() {
        swapIcon.setImageDrawable(ResourceUtil.getTintedDrawable("translate_convert.svg", "translate_btn_textcolor_trans"));
        int i = (int) ResourceUtil.convertDipToPixels(getContext(), 14.0F);
        int color = ResourceUtil.getColor("translate_container");
        RoundRectDrawable bg = new RoundRectDrawable(i, color);
        panelBg.setBackground(bg);
        int textColor = ResourceUtil.getColor("translate_btn_textcolor_trans");
        srcLabel.setTextColor(textColor);
        tgtLabel.setTextColor(textColor);
        setupListBg(srcBg);
        setupListBg(tgtBg);
        if (autoTranslateTitle != null) {
            autoTranslateTitle.setTextColor(ResourceUtil.getColor("translate_btn_textcolor_trans"));
        }
        if (autoTranslateSubtitle != null) {
            autoTranslateSubtitle.setTextColor(ResourceUtil.getColor("default_assisttext_gray"));
        }
    }

    public void setSrcLanguageListAdapter(LanguageListAdapter recyclerViewAdapter) {
        srcList.setAdapter(recyclerViewAdapter);
    }

    public void setTgtLanguageListAdapter(LanguageListAdapter recyclerViewAdapter) {
        tgtList.setAdapter(recyclerViewAdapter);
    }

    /**
     * Creates the shared animator on first use. The listeners added here stay for all later runs,
     * so show and hide only change the value range.
     */
    private void ensureAnimator() {
        if (animator == null) {
            ValueAnimator valueAnimator = new ValueAnimator();
            animator = valueAnimator;
            valueAnimator.setDuration(300L);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    ExpandedView.setProgress(ExpandedView.this, ((Float) animation.getAnimatedValue()).floatValue());
                    ExpandedView.applyProgress(ExpandedView.this, ExpandedView.getProgress(ExpandedView.this));
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Posted rather than run inline, so it executes after the animator has
                    // finished dispatching this end callback.
                    post(new ExpandedHideRunnable(ExpandedView.this));
                }
            });
        }
    }
    /**
     * Lays out one animation frame. fraction 0 matches the collapsed banner and 1 the full panel;
     * most offsets are multiplied by 1 - fraction, so they reach zero at the end.
     */
    static void applyProgress(ExpandedView view, float fraction) {
        // Text fades in only between fraction 0.8 and 1; at 0.9 the alpha is (0.9 - 0.8) / 0.2 =
        // 0.5.
        if (fraction > 0.8f) {
            view.setTextAlpha((fraction - 0.8f) / 0.2f);
        } else {
            view.setTextAlpha(0.0f);
        }
        // Travel of the background's top edge: panel height minus both paddings minus the banner
        // background. A 400px view with 10px padding and a 60px banner gives 320, so at fraction
        // 0.25 the top margin is round(320 * 0.75) = 240.
        int height = ((view.getHeight() - (view.padding * 2)) - view.normalView.getBgView().getHeight());
        float value = 1.0f - fraction;
        int round = Math.round(height * value);
        // Setting new layout params requests a layout on every frame; this step is skipped when
        // the params are null.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.panelBg.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.topMargin = round;
            view.panelBg.setLayoutParams(layoutParams);
        }
        view.translateButton(view.srcContainer, view.normalView.getSrcButton(), fraction);
        view.translateButton(view.tgtContainer, view.normalView.getTgtButton(), fraction);
        view.alignBackground(view.srcContainer, view.srcBg, view.normalView.getSrcButton(), fraction);
        view.alignBackground(view.tgtContainer, view.tgtBg, view.normalView.getTgtButton(), fraction);
        view.srcContainer.setAlpha(fraction);
        view.tgtContainer.setAlpha(fraction);
        view.srcBg.setAlpha(fraction);
        view.tgtBg.setAlpha(fraction);
        // The swap icon starts at the centre of the banner's translate icon. Banner coordinates
        // are moved into langGroup's frame by adding langGroup's height minus the banner height
        // less its 10dp paddings.
        View translateIconView = view.normalView.getTranslateIconView();
        int left = (translateIconView.getLeft() + translateIconView.getRight()) / 2;
        int width = view.langGroup.getWidth() / 2;
        int padding = (int) ResourceUtil.convertDipToPixels(view.getContext(), 10.0F);
        int top = ((view.langGroup.getHeight() - (view.normalView.getHeight() - (padding * 2))) + ((translateIconView.getTop() + translateIconView.getBottom()) / 2));
        int top2 = (view.swapIcon.getTop() + view.swapIcon.getBottom()) / 2;
        // The offsets shrink linearly, leaving the icon at its own layout position when fraction
        // reaches 1.
        view.swapIcon.setTranslationX(((float) (left - width)) * value);
        view.swapIcon.setTranslationY(((float) (top - top2)) * value);
        view.swapIcon.setAlpha(fraction);
    }

    /**
     * Static accessors used by the animator's update listener.
     */
    static float getProgress(ExpandedView view) {
        return view.progress;
    }

    static void setProgress(ExpandedView view, float progress) {
        view.progress = progress;
    }

    /**
     * Offsets view by the distance to button, scaled by 1 - alpha, where alpha is the progress
     * fraction. At 0 the view sits over the banner's button, and at 1 it is back in place.
     */
    private void translateButton(View view, View view2, float alpha) {
        int height = (int) ResourceUtil.convertDipToPixels(getContext(), 10.0F);
        float left  = view2.getLeft() - view.getLeft();
        // The vertical gap compares bottom edges, with the button's bottom shifted into
        // langGroup's frame the same way as in applyProgress.
        float top = (langGroup.getHeight() - (normalView.getHeight() - (height * 2)) + view2.getBottom()) - (view.getBottom());
        view.setTranslationX(left * (1.0f - alpha));
        view.setTranslationY(top * (1.0f - alpha));
    }

    /**
     * Shrinks the background toward the button's size. At progress 0 the margins are the container
     * size minus the button size: a 300x200 container and a 120x40 button give a right margin of
     * 180 and a top margin of 160. At progress 1 both margins are 0 and the background fills the
     * container.
     */
    private void alignBackground(FrameLayout frameLayout, View view, View button, float progress) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
        if (layoutParams != null) {
            float maxTopMargin = (frameLayout.getHeight() - button.getHeight()) + 0;
            float remaining = 1.0f - progress;
            layoutParams.topMargin = Math.round(maxTopMargin * remaining);
            float maxRightMargin = (frameLayout.getWidth() - button.getWidth()) + 0;
            layoutParams.rightMargin = Math.round(maxRightMargin * remaining);
            view.setLayoutParams(layoutParams);
        }
    }

    /**
     * One alpha shared by both lists and both labels.
     */
    private void setTextAlpha(float alpha) {
        srcList.setAlpha(alpha);
        tgtList.setAlpha(alpha);
        srcLabel.setAlpha(alpha);
        tgtLabel.setAlpha(alpha);
    }

    /**
     * Rounded background with 16dp corners in translate_btn_bg; a new drawable is built on each
     * call.
     */
    private void setupListBg(View view) {
        int i = (int) ResourceUtil.convertDipToPixels(getContext(), 16.0F);
        Drawable bg = ResourceUtil.getRoundRectDrawable(i, i, i, i, ResourceUtil.getColor("translate_btn_bg"));
        view.setBackground(bg);
    }
}
