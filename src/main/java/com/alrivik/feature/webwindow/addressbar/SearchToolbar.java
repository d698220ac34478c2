/*
 * Builds a horizontal address-bar toolbar: a back button, a URL container and a menu button,
 * separated by weighted spacer views, all inside a FrameLayout so that a mirror view can later be
 * stacked over them. A ShrinkMirrorToolbar held in mirrorController carries the mirror state.
 * setOutMirror hides the real items and overlays an incoming mirror, getMirror hands out the local
 * mirror, and onThemeChanged re-syncs the mirror after refreshing icons. applyTransition sets one
 * animation frame: it moves the buttons down, scales and re-centres the URL text, and fades the
 * text background. One click listener is shared by every clickable child, and the getters for
 * controls this layout lacks return null.
 */
package com.alrivik.feature.webwindow.addressbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import cms.PelreTo;

import app.addressbar.mirror.AnimatedMirrorToolbar;
import app.addressbar.mirror.MirrorBindable;
import app.addressbar.mirror.MirrorProvider;
import app.addressbar.mirror.ShrinkMirrorToolbar;

import com.bririlin.browser.R;
import com.alrivik.config.ReleaseConfig;
import com.alrivik.feature.webwindow.ToolbarItemView;
import com.alrivik.feature.webwindow.addressbar.animation.ToolBarMirrorWrapper;
import com.alrivik.feature.webwindow.addressbar.widget.UrlContainer;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.TextView;

import viewutil.ViewHitUtils;
import incognito.IncognitoHelper;

public class SearchToolbar extends LinearLayout implements AddressBarToolbar, MirrorProvider {

    private ToolbarItemView backButton = null;        // 回退按钮
    private UrlContainer urlContainer = null;       // 搜索框
    private ToolbarItemView menuButton = null;
    /**
     * Assigned once in the constructor to a ShrinkMirrorToolbar; every cast below to
     * AnimatedMirrorToolbar or ShrinkMirrorToolbar relies on that object.
     */
    private MirrorBindable mirrorController;
    /**
     * Outer child holding the item row first and, after setOutMirror, the mirror; a FrameLayout
     * draws later children above earlier ones, so the mirror covers the row.
     */
    private FrameLayout contentFrame;
    /**
     * Stays null unless the cms_ai_enable check in the constructor passes, which is why
     * setClickListeners null-checks it.
     */
    private View quarkAiButton;

    /**
     * Lays the row out left to right as edge spacer, back button, gap, URL container, gap, menu
     * button, edge spacer. Widths come only from weights; these sum to 100.05. On a 400 px row the
     * URL container gets about 263 px, each button about 47 px, each gap about 12 px and each edge
     * about 10 px.
     */
    public SearchToolbar(Context context) {
        super(context);

        setOrientation(HORIZONTAL);

        contentFrame = new FrameLayout(getContext());
        addView(contentFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        LinearLayout linearLayout = new LinearLayout(getContext());
        contentFrame.addView(linearLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        View fillView = new View(getContext());
        // The same edgeParams object is reused for the trailing spacer, so changing it resizes
        // both edges.
        LayoutParams edgeParams = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        edgeParams.weight = 2.4f;
        linearLayout.addView(fillView, edgeParams);

        backButton = new ToolbarItemView(getContext(), "home_toolbar_back_new.png");
        backButton.setContentDescription(getResources().getString(R.string.access_web_back));
        LayoutParams layoutParams = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        layoutParams.weight = 11.7f;
        linearLayout.addView(backButton, layoutParams);

        fillView = new View(getContext());
        // gapParams is reused for the spacer after the URL container as well.
        LayoutParams gapParams = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        gapParams.weight = 3.04f;
        linearLayout.addView(fillView, gapParams);

        int leftPadding = (int) ResourceUtil.getDimension(R.dimen.search_address_bar_url_padding_left);
        int topMargin = (int) ResourceUtil.getDimension(R.dimen.search_address_bar_margin_top);
        urlContainer = new UrlContainer(getContext(), leftPadding, topMargin, Gravity.CENTER_VERTICAL);
        urlContainer.setTextSizeWithUnit(TypedValue.COMPLEX_UNIT_PX, (int) ResourceUtil.getDimension(R.dimen.search_address_bar_text_size_new));
        // The AI icon is added into urlContainer only when this lookup returns true; the lookup
        // also receives ReleaseConfig.isTestRelease() along with the key.
        if (PelreTo.getBoolean("cms_ai_enable", ReleaseConfig.isTestRelease())) {
            quarkAiButton = urlContainer.addIcon("home_quark_file_ai.png", null);
        }
        layoutParams = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        layoutParams.weight = 65.77f;
        linearLayout.addView(urlContainer, layoutParams);

        fillView = new View(getContext());
        linearLayout.addView(fillView, gapParams);

        menuButton = new ToolbarItemView(getContext(), "home_toolbar_menu.png", "home_toolbar_menu.png");
        menuButton.setContentDescription(getResources().getString(R.string.access_main_menu));
        // Shares the back button's LayoutParams object, so both buttons get weight 11.7, and an
        // edit to one applies to the other.
        linearLayout.addView(menuButton, backButton.getLayoutParams());

        fillView = new View(getContext());
        linearLayout.addView(fillView, edgeParams);

        // Items start visible; setOutMirror switches them to INVISIBLE, which keeps their space in
        // the row.
        setItemVisibility(VISIBLE);

        // Must exist before onThemeChanged runs on the next lines, because that method calls
        // syncMirror on it.
        mirrorController = new ShrinkMirrorToolbar(getContext(), this);
        ((AnimatedMirrorToolbar) mirrorController).setExternalListener(new CommentObserver(this));

        onThemeChanged();
    }

    // Static access to the item visibility for helpers outside this class.
    static void changeItemVisibility(SearchToolbar toolbar, int visibility) {
        toolbar.setItemVisibility(visibility);
    }

    /**
     * Covers only the back button, URL container and menu button.
     */
    private void setItemVisibility(int visibility) {
        getBackBtn().setVisibility(visibility);
        getUrlContainer().setVisibility(visibility);
        getMenuBtn().setVisibility(visibility);
    }

    @Override
    public View getUrlContainer() {
        return urlContainer;
    }

    @Override
    public TextView getUrlText() {
        return urlContainer.getTextView();
    }

    /**
     * One listener serves the URL text, its container, both buttons and the AI icon, so it must
     * tell them apart by view; the long-click listener is never used.
     */
    @Override
    public void setClickListeners(OnClickListener clickListener, OnLongClickListener longClickListener) {
        urlContainer.setTextViewOnClickListener(clickListener);
        urlContainer.setOnClickListener(clickListener);
        menuButton.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);
        if (quarkAiButton != null)  quarkAiButton.setOnClickListener(clickListener);
    }

    @Override
    public void setUrlTextVisibility(int viewVisible) {
        urlContainer.setTextViewVisibility(viewVisible);
    }

    /**
     * Passing null only clears the controller's mirror; the items are not made visible again here.
     * For a non-null mirror the order matters: hide the items, detach the mirror from any old
     * parent (addView throws if a view already has one), show it, stack it over the row, mark the
     * animation pending, and call setupMirror at once only if layout is already done.
     */
    @Override
    public void setOutMirror(ToolBarMirrorWrapper outMirror) {
        ((AnimatedMirrorToolbar) mirrorController).setOutMirror(outMirror);
        if (((AnimatedMirrorToolbar) mirrorController).getOutMirror() != null) {
            setItemVisibility(INVISIBLE);
            ViewHitUtils.removeFromParent(((AnimatedMirrorToolbar) mirrorController).getOutMirror());
            ((AnimatedMirrorToolbar) mirrorController).getOutMirror().setVisibility(VISIBLE);
            contentFrame.addView(((AnimatedMirrorToolbar) mirrorController).getOutMirror(), new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

            ((AnimatedMirrorToolbar) mirrorController).setAnimationPending(true);
            if (((AnimatedMirrorToolbar) mirrorController).isLayoutDone())
                ((AnimatedMirrorToolbar) mirrorController).setupMirror();
        }
    }

    /**
     * applyToolbarDefaults is always called on the controller before the local mirror is handed
     * back.
     */
    @Override
    public ToolBarMirrorWrapper getMirror() {
        ((ShrinkMirrorToolbar) mirrorController).applyToolbarDefaults();
        return ((AnimatedMirrorToolbar) mirrorController).getLocalMirror();
    }

    /**
     * At fraction 0 the buttons sit at y 0, the text scale is 1 and the background is opaque; at 1
     * the buttons are a full bar height down, the scale equals reverseScale and the alpha is 0.
     * With a height of 120, a reverseScale of 0.8 and a fraction of 0.5, the buttons go to y 60,
     * the scale is 0.9 and the alpha is 127.
     */
    @Override
    public void applyTransition(float fraction, float reverseScale, int defaultViewHeight, int urlButtonTranslationDirection) {
        int height = getMeasuredHeight();
        int translationY = (int) (fraction * height);

        menuButton.setY(translationY);

        backButton.setY(translationY);

        float urlTextScale = reverseScale + (1.0f - reverseScale) * (1.0f - fraction);

        urlContainer.setTextViewScaleX(urlTextScale);
        urlContainer.setTextViewScaleY(urlTextScale);

        int barHeight = getMeasuredHeight();
        // dy is the bar height less the gap between urlButtonTranslationDirection and
        // defaultViewHeight, and the text is centred in it. A bar of 120 with values of 150 and
        // 100 gives a dy of 70, so 40 px of text lands at y 15 by integer division.
        int dy = barHeight - (urlButtonTranslationDirection - defaultViewHeight);
        urlContainer.setTextViewY((dy - urlContainer.getTextViewMeasureHeight()) / 2);

        Drawable drawable = urlContainer.getTextViewBackground();
        // The background may be absent, hence the null check; the alpha is truncated to an int.
        if (drawable != null) drawable.setAlpha((int) (255 * (1.0f - fraction)));
    }

    /**
     * Re-reads incognito state on every call, which lets onModeChanged and onVoiceAutoChanged just
     * delegate here; the normal and dark icon names are always set to the same file. syncMirror
     * runs after both buttons are refreshed.
     */
    @Override
    public void onThemeChanged() {
        urlContainer.refresh();
        if (IncognitoHelper.getInstance().isIncognito()) {
            menuButton.setIconName("home_toolbar_menu_traceless.png");
            menuButton.setDarkIconName("home_toolbar_menu_traceless.png");
        } else {
            menuButton.setIconName("home_toolbar_menu.png");
            menuButton.setDarkIconName("home_toolbar_menu.png");
        }
        menuButton.onThemeChanged();
        backButton.onThemeChanged();

        ((AnimatedMirrorToolbar) mirrorController).syncMirror();
    }

    @Override
    public void onTextChanged(String oldText, String newText) { }

    @Override
    public View getContentView() {
        return this;
    }

    /**
     * These three overrides only call LinearLayout's implementation and add no behaviour.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * lazy is ignored; the full theme refresh runs.
     */
    @Override
    public void onVoiceAutoChanged(boolean lazy) {
        onThemeChanged();
    }

    @Override
    public void onStateReset() {}

    @Override
    public View getBackBtn() {
        return backButton;
    }

    @Override
    public View getMenuBtn() {
        return menuButton;
    }

    /**
     * The voice, multi-window, toolbox, home, loading and stop getters all return null here, so
     * callers must check before use.
     */
    @Override
    public View getVoiceBtn() {
        return null;
    }

    @Override
    public View getMultiWindowBtn() {
        return null;
    }

    @Override
    public View getToolboxBtn() {
        return null;
    }

    @Override
    public void onRelease() {}

    @Override
    public void onTopInsetChanged(int top) {}

    @Override
    public View getHomeBtn() {
        return null;
    }

    @Override
    public View getLoadingBtn() {
        return null;
    }

    /**
     * isIncognitoTheme is ignored; onThemeChanged asks IncognitoHelper instead.
     */
    @Override
    public void onModeChanged(boolean isIncognitoTheme) {
        onThemeChanged();
    }

    @Override
    public View getStopBtn() {
        return null;
    }

    /**
     * Fixed at 1 for this toolbar.
     */
    @Override
    public int getStackCount() {
        return 1;
    }

    @Override
    public void setEditing(boolean isMaxWidth) {}

    /**
     * Null when the cms_ai_enable check failed at construction.
     */
    @Override
    public View getQuarkAiBtn() {
        return quarkAiButton;
    }
}
