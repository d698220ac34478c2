/*
 * Creates a horizontal search toolbar with a back button, a URL container and a menu button, sized
 * by weighted spacers inside a FrameLayout that can later host a mirror view on top.
 * mirrorController, a ShrinkMirrorToolbar given an AiPickSupport listener, owns the mirror.
 * setOutMirror hides the real items and overlays the incoming mirror, getMirror returns the local
 * one, and onThemeChanged syncs it after refreshing icons. Each call to applyTransition sets one
 * animation frame, moving the buttons, scaling and centring the URL text, and fading its
 * background. Every clickable child shares one click listener, and getters for controls this
 * layout lacks return null.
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

public class SearchToolbarGoBack extends LinearLayout implements AddressBarToolbar, MirrorProvider {

    private ToolbarItemView backButton = null;        // 回退按钮
    private UrlContainer urlContainer = null;       // 搜索框
    private ToolbarItemView menuButton = null;
    /**
     * Assigned once in the constructor to a ShrinkMirrorToolbar; the AnimatedMirrorToolbar and
     * ShrinkMirrorToolbar casts below all rely on that object.
     */
    private MirrorBindable mirrorController;
    /**
     * Holds the item row first and, after setOutMirror, the mirror; a FrameLayout draws later
     * children on top, so the mirror covers the row.
     */
    private FrameLayout contentFrame;
    /**
     * Null unless the cms_ai_enable check in the constructor passes, hence the null check in
     * setClickListeners.
     */
    private View quarkAiButton;

    /**
     * Builds the row as edge spacer, back button, gap, URL container, gap, menu button, edge
     * spacer, sized only by weights that total 100.05. On a 400 px row that gives about 263 px for
     * the URL container, 47 px per button, 12 px per gap and 10 px per edge.
     */
    public SearchToolbarGoBack(Context context) {
        super(context);

        setOrientation(HORIZONTAL);

        contentFrame = new FrameLayout(getContext());
        addView(contentFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        LinearLayout linearLayout = new LinearLayout(getContext());
        contentFrame.addView(linearLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        View fillView = new View(getContext());
        // edgeParams is reused for the trailing spacer, so one change resizes both edges.
        LayoutParams edgeParams = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        edgeParams.weight = 2.4f;
        linearLayout.addView(fillView, edgeParams);

        backButton = new ToolbarItemView(getContext(), "home_toolbar_back_new.png");
        backButton.setContentDescription(getResources().getString(R.string.access_web_back));
        LayoutParams layoutParams = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        layoutParams.weight = 11.7f;
        linearLayout.addView(backButton, layoutParams);

        fillView = new View(getContext());
        // Reused for the gap after the URL container too.
        LayoutParams gapParams = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        gapParams.weight = 3.04f;
        linearLayout.addView(fillView, gapParams);

        int leftPadding = (int) ResourceUtil.getDimension(R.dimen.search_address_bar_url_padding_left);
        int topMargin = (int) ResourceUtil.getDimension(R.dimen.search_address_bar_margin_top);
        urlContainer = new UrlContainer(getContext(), leftPadding, topMargin, Gravity.CENTER_VERTICAL);
        urlContainer.setTextSizeWithUnit(TypedValue.COMPLEX_UNIT_PX, (int) ResourceUtil.getDimension(R.dimen.search_address_bar_text_size_new));
        // The AI icon is added inside urlContainer only when this lookup returns true;
        // ReleaseConfig.isTestRelease() is passed with the key.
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
        // The menu button takes the back button's LayoutParams object itself, so both share weight
        // 11.7 and any edit to it.
        linearLayout.addView(menuButton, backButton.getLayoutParams());

        fillView = new View(getContext());
        linearLayout.addView(fillView, edgeParams);

        // Starts visible; setOutMirror later makes the items INVISIBLE, which still reserves their
        // space.
        setItemVisibility(VISIBLE);

        // Must be assigned before onThemeChanged runs below, since that method calls syncMirror on
        // it.
        mirrorController = new ShrinkMirrorToolbar(getContext(), this);
        ((AnimatedMirrorToolbar) mirrorController).setExternalListener(new AiPickSupport(this));

        onThemeChanged();
    }

    // Static access to the item visibility for helpers outside this class.
    static void changeItemVisibility(SearchToolbarGoBack toolbar, int visibility) {
        toolbar.setItemVisibility(visibility);
    }

    /**
     * Changes only the back button, URL container and menu button.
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
     * The same listener goes to the URL text, its container, both buttons and the AI icon, so it
     * has to distinguish them by view; longClickListener is unused.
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
     * A null mirror only clears it on the controller and leaves the items as they are. Otherwise:
     * hide the items, detach the mirror from any previous parent (addView throws if it has one),
     * make it visible, add it over the row, flag the animation pending, and run setupMirror
     * immediately only when layout is already done.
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
     * The controller's applyToolbarDefaults always runs before the local mirror is returned.
     */
    @Override
    public ToolBarMirrorWrapper getMirror() {
        ((ShrinkMirrorToolbar) mirrorController).applyToolbarDefaults();
        return ((AnimatedMirrorToolbar) mirrorController).getLocalMirror();
    }

    /**
     * fraction 0 leaves the buttons at y 0, the text at scale 1 and the background opaque;
     * fraction 1 moves the buttons a full bar height down, sets the scale to reverseScale and the
     * alpha to 0. Example: height 120, reverseScale 0.8, fraction 0.5 give buttons at y 60, scale
     * 0.9 and alpha 127.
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
        // dy subtracts the difference between urlButtonTranslationDirection and defaultViewHeight
        // from the bar height, and the text is centred inside it. For example, 120 - (150 - 100) =
        // 70, and a 40 px text then sits at y 15 after integer division.
        int dy = barHeight - (urlButtonTranslationDirection - defaultViewHeight);
        urlContainer.setTextViewY((dy - urlContainer.getTextViewMeasureHeight()) / 2);

        Drawable drawable = urlContainer.getTextViewBackground();
        // Skipped when there is no background; the alpha value is truncated to an int.
        if (drawable != null) drawable.setAlpha((int) (255 * (1.0f - fraction)));
    }

    /**
     * Reads incognito state afresh each time, so onModeChanged and onVoiceAutoChanged only
     * delegate here; both icon names always point at one file. syncMirror comes after the buttons
     * refresh.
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
     * These three overrides just call LinearLayout's implementation.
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
     * The lazy flag is ignored and a full theme refresh runs.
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
     * Voice, multi-window, toolbox, home, loading and stop getters return null in this layout;
     * callers must check.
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
     * The argument is ignored; incognito state comes from IncognitoHelper inside onThemeChanged.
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
     * Always 1 for this toolbar.
     */
    @Override
    public int getStackCount() {
        return 1;
    }

    @Override
    public void setEditing(boolean isMaxWidth) {}

    /**
     * Null if the AI icon was not created in the constructor.
     */
    @Override
    public View getQuarkAiBtn() {
        return quarkAiButton;
    }
}
