/*
 * Builds a horizontal toolbar of home, multi-window, URL text, voice and menu items, sized by
 * LinearLayout weights between spacer views. It keeps their icons and URL styling in step with the
 * theme, traceless mode and voice auto-wake state. The theme, dark-mode and voice-auto callbacks
 * all end in onThemeChanged, which the constructor also calls last, once every item exists.
 * applyTransitionProgress moves the buttons down and shrinks and fades the URL text as progress
 * goes from 0 to 1. The back, stop, loading, toolbox and AI getters return null.
 */
package com.alrivik.feature.webwindow.addressbar;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import app.animation.BounceAnimator;
import app.sysinfo.DimenUtil;
import com.bririlin.browser.R;
import com.alrivik.feature.voice.VoiceAutoWakeUpHelper;
import com.alrivik.feature.webwindow.MultiWindowToolbarItemView;
import com.alrivik.feature.webwindow.ToolbarItemView;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.StrokeRoundDrawable;
import com.alrivik.ui.widget.TextView;
import incognito.IncognitoHelper;

public class VoiceToolbar extends LinearLayout implements AddressBarToolbar {
    private ToolbarItemView homeBtn = null;
    private ToolbarItemView multiWindowBtn = null;
    private TextView urlText = null;
    private FrameLayout urlContainer = null;
    private ToolbarItemView voiceBtn = null;
    private ToolbarItemView menuBtn = null;

    public VoiceToolbar(Context context) {
        super(context);
        setOrientation(HORIZONTAL);

        View view = new View(getContext());
        LinearLayout.LayoutParams lp0 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        // Weights total 100 (2 × 2.2 + 4 × 15.5 + 2 × 4.8 + 24), so each button takes 15.5% of the
        // width and the URL area 24%.
        lp0.weight = 2.2f;
        addView(view, lp0);

        homeBtn = new ToolbarItemView(getContext(), "home_toolbar_home.png");
        homeBtn.setContentDescription(getResources().getString(R.string.access_back_to_home));
        // Shared by the home, multi-window, voice and menu buttons; editing it resizes all four.
        ViewGroup.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        ((LinearLayout.LayoutParams) lp).weight = 15.5f;
        addView(homeBtn, lp);

        FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        multiWindowBtn = new MultiWindowToolbarItemView(getContext(), "home_toolbar_multiwindow", "home_toolbar_multiwindow");
        multiWindowBtn.setContentDescription(getResources().getString(R.string.access_multi_window));
        addView(multiWindowBtn, lp);

        view = new View(getContext());
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        lp2.weight = 4.8f;
        addView(view, lp2);

        urlContainer = new FrameLayout(getContext());
        // The URL text sits inside a FrameLayout so that its top and bottom margins inset the
        // drawn box from the toolbar's full height.
        urlText = new TextView(getContext());
        urlText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) ResourceUtil.getDimension(R.dimen.address_bar_text_size));
        urlText.setSingleLine();
        urlText.setEllipsize(TextUtils.TruncateAt.END);
        urlText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        urlText.setClickable(true);
        urlText.setGravity(Gravity.CENTER);
        // The same dimension pads both sides horizontally; the value read on the next line is used
        // as equal top and bottom margins, not as a text size.
        int dd09 = (int) ResourceUtil.getDimension(R.dimen.five_btn_address_bar_url_padding_left);
        int dd28 = (int) ResourceUtil.getDimension(R.dimen.search_address_bar_text_size);
        urlText.setPadding(dd09, 0, dd09, 0);

        FrameLayout.LayoutParams lp3 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        lp3.topMargin = dd28;
        lp3.bottomMargin = dd28;
        urlContainer.addView(urlText, lp3);

        LinearLayout.LayoutParams lp4 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        lp4.weight = 24f;
        addView(urlContainer, lp4);

        view = new View(getContext());
        addView(view, lp2);

        voiceBtn = new ToolbarItemView(getContext(), "home_toolbar_voice.png");
        voiceBtn.setContentDescription(getResources().getString(R.string.access_voice_search));
        // A fixed id lets lookups by R.id.webpage_toolbar_voice_button find this button.
        voiceBtn.setId(R.id.webpage_toolbar_voice_button);
        addView(voiceBtn, lp);

        menuBtn = new ToolbarItemView(getContext(), "home_toolbar_menu.png", "home_toolbar_menu.png");
        menuBtn.setContentDescription(getResources().getString(R.string.access_main_menu));
        addView(menuBtn, lp);

        view = new View(getContext());
        addView(view, lp0);
        onThemeChanged();
    }

    @Override
    public void setUrlTextVisibility(int visibility) {
        urlText.setVisibility(visibility);
    }

    @Override
    public void onDarkModeChanged(boolean isDarkMode) {
        onThemeChanged();
    }

    @Override
    public void animateMultiWindowJump() {
        if (multiWindowBtn != null) {
            final int jumpDist = (int) ResourceUtil.getDimension(R.dimen.multi_window_icon_jump_dist);
            // The target is the current translation minus the jump dimension, so the bounce goes
            // upward from wherever the button sits now.
            int startTop = Math.round(multiWindowBtn.getTranslationY());
            new BounceAnimator(startTop, startTop - jumpDist, new BounceAnimator.ValueListener() {
                @Override
                public void onValue(int value) {
                    if (multiWindowBtn != null) {
                        multiWindowBtn.setTranslationY(value);
                    }
                }
            }).start();
        }
    }

    /**
     * No-ops: this toolbar keeps no voice state, loading indicator or hint text to update.
     */
    @Override
    public void onVoiceStateReset() {
    }

    @Override
    public void onLoadingStateChanged(boolean isLoading) {

    }

    @Override
    public void setSearchHints(String searchHint, String voiceHint) {
    }

    @Override
    public void setClickListeners(OnClickListener addressBar, OnLongClickListener multiWindowBtn) {
        // Every item shares the one click listener; the long-click parameter has the field's name,
        // so this is needed to reach the field.
        this.multiWindowBtn.setOnClickListener(addressBar);
        this.urlText.setOnClickListener(addressBar);
        this.urlContainer.setOnClickListener(addressBar);
        this.menuBtn.setOnClickListener(addressBar);
        this.voiceBtn.setOnClickListener(addressBar);
        this.homeBtn.setOnClickListener(addressBar);
        this.multiWindowBtn.setOnLongClickListener(multiWindowBtn);
    }

    @Override
    public void setStackCount(int count) {
        multiWindowBtn.setItemText(String.valueOf(count), "home_toolbar_item_text_color", "home_toolbar_item_text_color", (int) ResourceUtil.getDimension(R.dimen.home_toolbar_item_text_size));
    }

    @Override
    public void applyTransitionProgress(float transitionProgress, float menuScale, int menuHeight, int urlHeight) {

        // Buttons move to y = measured height × progress, for example 100 px × 0.25 = 25.
        int transitionToolbarHeight = (int)((0 + getMeasuredHeight()) * transitionProgress);
        menuBtn.setY(transitionToolbarHeight);
        multiWindowBtn.setY(transitionToolbarHeight);
        voiceBtn.setY(transitionToolbarHeight);
        homeBtn.setY(transitionToolbarHeight);
        // Scale is 1 at progress 0 and menuScale at progress 1; with menuScale 0.6 and progress
        // 0.5 it is 0.6 + 0.5 × 0.4 = 0.8.
        float scale = menuScale + ((1 - transitionProgress) * (1 - menuScale));
        urlText.setScaleX(scale);
        urlText.setScaleY(scale);
        // Uses the measured heights, so the result depends on a measure pass having run; for
        // example (100 - (90 - 50) - 40) / 2 = 10.
        int paddingTop = (getMeasuredHeight() - (urlHeight - menuHeight) - urlText.getMeasuredHeight()) / 2;
        urlText.setY(paddingTop);
        // The background is the rounded drawable set in onThemeChanged; its alpha drops from 255
        // toward 0 as progress rises, and a null background is skipped.
        Drawable background = urlText.getBackground();
        if (background != null) {
            background.setAlpha((int) (255 * (1 - transitionProgress)));
        }
    }

    @Override
    public View getContentView() {
        return this;
    }

    @Override
    public View getBackBtn() {
        return null;
    }

    @Override
    public View getMenuBtn() {
        return menuBtn;
    }

    @Override
    public View getHomeBtn() {
        return homeBtn;
    }

    @Override
    public View getStopBtn() {
        return null;
    }

    @Override
    public View getLoadingBtn() {
        return null;
    }

    @Override
    public View getMultiWindowBtn() {
        return multiWindowBtn;
    }

    @Override
    public View getQuarkAiBtn() {
        return null;
    }

    @Override
    public int getStackCount() {
        try {
            // Integer.valueOf is auto-unboxed here; null, empty or non-numeric text falls back to
            // 1.
            return Integer.valueOf(multiWindowBtn.getText());
        } catch (final Exception e) {
            return 1;
        }
    }

    @Override
    public View getUrlContainer() {
        return urlContainer;
    }

    @Override
    public TextView getUrlText() {
        return urlText;
    }

    @Override
    public View getVoiceBtn() {
        return voiceBtn;
    }

    @Override
    public View getToolboxBtn() {
        return null;
    }

    @Override
    public void onThemeChanged() {
        urlText.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        // A new rounded box with 8 dp corners and a 2 dp stroke is built on every theme change, so
        // its fill and stroke colours follow the current resources.
        StrokeRoundDrawable searchDrawable = new StrokeRoundDrawable(DimenUtil.dpToPx(8f),
                ResourceUtil.getColor("default_background_white"),DimenUtil.dpToPx(2f),ResourceUtil.getColor("default_maintext_gray"));
        urlText.setBackgroundDrawable(searchDrawable);
        multiWindowBtn.onThemeChanged();
        // Traceless mode and auto-wake each select an alternative SVG icon, with the same file
        // used for the light and dark names.
        if(IncognitoHelper.getInstance().isTracelessMode()){
            menuBtn.setIconName("home_toolbar_menu_traceless.svg");
            menuBtn.setDarkIconName("home_toolbar_menu_traceless.svg");
        }else {
            menuBtn.setIconName("home_toolbar_menu.svg");
            menuBtn.setDarkIconName("home_toolbar_menu.svg");
        }
        if(VoiceAutoWakeUpHelper.getInstance().isAutoWakeEnabled()){
            voiceBtn.setIconName("home_toolbar_voice_auto.svg");
            voiceBtn.setDarkIconName("home_toolbar_voice_auto.svg");
        }else{
            voiceBtn.setIconName("home_toolbar_voice.svg");
            voiceBtn.setDarkIconName("home_toolbar_voice.svg");
        }

        // These refreshes follow the name changes so they load the icons chosen above; the
        // multi-window item is refreshed earlier because it gets no name change.
        menuBtn.onThemeChanged();
        voiceBtn.onThemeChanged();
        homeBtn.onThemeChanged();
    }

    @Override
    public void onVoiceAutoChanged(boolean isVoiceAuto) {
        onThemeChanged();
    }
}
