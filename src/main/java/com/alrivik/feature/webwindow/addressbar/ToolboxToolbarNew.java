/*
 * Builds a horizontal web-page toolbar of back, multi-window, URL, toolbox and menu items, sized
 * by weights inside a FrameLayout, and drives their look during theme changes and an address-bar
 * transition. A GrowMirrorToolbar helper is created in the constructor and reached through casts;
 * it owns the mirror copies. getMirror hands out the helper's local mirror, while setOutMirror
 * stacks an outside mirror over the hidden buttons in the same FrameLayout.
 * applyTransitionProgress slides the buttons down and shrinks and fades the URL text as progress
 * goes from 0 to 1. The theme, dark-mode and voice-auto callbacks all end in onThemeChanged, which
 * refreshes icons and then resyncs the mirror.
 */
package com.alrivik.feature.webwindow.addressbar;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import app.animation.BounceAnimator;
import com.bririlin.browser.R;
import com.alrivik.feature.webwindow.MultiWindowToolbarItemView;
import com.alrivik.feature.webwindow.ToolbarItemView;
import com.alrivik.feature.webwindow.addressbar.animation.ToolBarMirrorWrapper;
import com.alrivik.feature.webwindow.addressbar.widget.UrlContainer;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.TextView;
import incognito.IncognitoHelper;
import app.addressbar.mirror.AnimatedMirrorToolbar;
import app.addressbar.mirror.GrowMirrorToolbar;
import app.addressbar.mirror.MirrorBindable;
import app.addressbar.mirror.MirrorProvider;
import viewutil.ViewHitUtils;

public class ToolboxToolbarNew extends SmartToolboxToolbar implements MirrorProvider {
    /**
     * Root child that holds the weighted button row and, once setOutMirror supplies one, the
     * outside mirror view stacked on top of it.
     */
    private FrameLayout contentLayout;

    private ToolbarItemView backBtn = null;
    private ToolbarItemView multiWindowBtn = null;
    private UrlContainer urlContainer = null;
    private ToolbarItemView toolboxBtn = null;
    private ToolbarItemView menuBtn = null;
    /**
     * Always the GrowMirrorToolbar built in the constructor; every cast to GrowMirrorToolbar or
     * AnimatedMirrorToolbar below depends on that, and assigning another MirrorBindable would make
     * those casts throw ClassCastException.
     */
    private MirrorBindable toolbarHelper;

    public ToolboxToolbarNew(Context context) {
        super(context);
        setOrientation(HORIZONTAL);

        contentLayout = new FrameLayout(getContext());
        this.addView(contentLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        LinearLayout container = new LinearLayout(getContext());
        contentLayout.addView(container, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        View firstSpacing = new View(getContext());
        LinearLayout.LayoutParams firstSpacingLp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        // Row weights total 100.05 (2 × 2.4 + 4 × 11.7 + 2 × 4.1 + 40.25), so each button takes
        // about 11.7% of the width and the URL container about 40%.
        firstSpacingLp.weight = 2.4f;
        container.addView(firstSpacing, firstSpacingLp);

        backBtn = new ToolbarItemView(getContext(), "home_toolbar_back_new.png");
        backBtn.setContentDescription(getResources().getString(R.string.access_web_back));
        // This one LayoutParams object is shared by all four buttons, so changing its weight later
        // resizes every button together.
        ViewGroup.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        ((LinearLayout.LayoutParams) lp).weight = 11.7f;
        container.addView(backBtn, lp);

        multiWindowBtn = new MultiWindowToolbarItemView(getContext(), "home_toolbar_multiwindow", "home_toolbar_multiwindow");
        multiWindowBtn.setContentDescription(getResources().getString(R.string.access_multi_window));
        container.addView(multiWindowBtn, lp);

        View view = new View(getContext());
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        lp1.weight = 4.1f;
        container.addView(view, lp1);

        int paddingLeft = (int) ResourceUtil.getDimension(R.dimen.webpage_address_bar_url_padding_left);
        int urlMarginText = (int) ResourceUtil.getDimension(R.dimen.webpage_address_bar_margin_top);
        urlContainer = new UrlContainer(getContext(), paddingLeft, urlMarginText, Gravity.CENTER_VERTICAL);
        urlContainer.setTextSizeWithUnit(TypedValue.COMPLEX_UNIT_PX, (int) ResourceUtil.getDimension(R.dimen.webpage_address_bar_text_size_new));
        urlContainer.setTextViewGravity(Gravity.CENTER);

        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        lp2.weight = 40.25f;
        container.addView(urlContainer, lp2);

        View view2 = new View(getContext());
        container.addView(view2, lp1);

        toolboxBtn = new ToolbarItemView(getContext(), "home_toolbar_toolbox.png");
        toolboxBtn.setContentDescription(getResources().getString(R.string.access_toolbox));
        container.addView(toolboxBtn, lp);

        menuBtn = new ToolbarItemView(getContext(), "home_toolbar_menu.png", "home_toolbar_menu.png");
        menuBtn.setContentDescription(getResources().getString(R.string.access_main_menu));
        container.addView(menuBtn, lp);

        View lastSpace = new View(getContext());
        // Reuses the leading spacer's params so the two edge gaps stay equal.
        container.addView(lastSpace, firstSpacingLp);

        // Items start visible; only setOutMirror with a non-null mirror hides them.
        setItemVisibility(View.VISIBLE);
        // onThemeChanged must run after this assignment because it ends by calling syncMirror on
        // the helper; calling it earlier would throw a NullPointerException.
        toolbarHelper = new GrowMirrorToolbar(getContext(), this);
        ((AnimatedMirrorToolbar) toolbarHelper).setExternalListener(new ToolPanelCallback(this));
        onThemeChanged();
    }

    /**
     * Static package-private accessors that expose the private multi-window field and the
     * item-visibility setter to other classes in this package.
     */
    static ToolbarItemView getMultiWindowItem(ToolboxToolbarNew toolbar) {
        return toolbar.multiWindowBtn;
    }

    static void applyItemVisibility(ToolboxToolbarNew toolbar, int visibility) {
        toolbar.setItemVisibility(visibility);
    }

    /**
     * Reads the items through their getters; all five are created before the constructor first
     * calls this, so none is null.
     */
    private void setItemVisibility(int visibility) {
        this.getBackBtn().setVisibility(visibility);
        this.getMultiWindowBtn().setVisibility(visibility);
        this.getUrlContainer().setVisibility(visibility);
        this.getMenuBtn().setVisibility(visibility);
        this.getToolboxBtn().setVisibility(visibility);
    }

    @Override
    public void onDarkModeChanged(boolean isDarkMode) {
        onThemeChanged();
    }

    @Override
    public void setUrlTextVisibility(int visibility) {
        urlContainer.setTextViewVisibility(visibility);
    }

    @Override
    public void animateMultiWindowJump() {
        if (multiWindowBtn != null) {
            final int jumpDist = (int) ResourceUtil.getDimension(R.dimen.multi_window_icon_jump_dist);
            // The jump starts from the current translation, so a jump requested mid-bounce aims
            // further up; for example, from 0 with a 20 px dimension the target is -20, which is
            // upward.
            int startTop = Math.round(multiWindowBtn.getTranslationY());
            new BounceAnimator(startTop, startTop - jumpDist, new BounceAnimator.ValueListener() {
                @Override
                public void onValue(int value) {
                    // Rechecks the field on every value the animator delivers before moving the
                    // button.
                    if (multiWindowBtn != null) {
                        multiWindowBtn.setTranslationY(value);
                    }
                }
            }).start();
        }
    }

    @Override
    public void onLoadingStateChanged(boolean isLoading) {

    }

    @Override
    public void setClickListeners(OnClickListener addressBar, OnLongClickListener multiWindowBtn) {
        // One click listener serves every item. The long-click parameter has the same name as the
        // field, which is why the field is reached through this.
        this.multiWindowBtn.setOnClickListener(addressBar);
        this.urlContainer.setTextViewOnClickListener(addressBar);
        this.urlContainer.setOnClickListener(addressBar);
        this.menuBtn.setOnClickListener(addressBar);
        this.toolboxBtn.setOnClickListener(addressBar);
        this.backBtn.setOnClickListener(addressBar);
        this.multiWindowBtn.setOnLongClickListener(multiWindowBtn);
    }

    @Override
    public void setStackCount(int count) {
        // The count is stored as text on the multi-window item, and getStackCount later parses it
        // back.
        multiWindowBtn.setItemText(String.valueOf(count), "home_toolbar_item_text_color", "home_toolbar_item_text_color", (int) ResourceUtil.getDimension(R.dimen.home_toolbar_item_text_size));
    }

    @Override
    public void applyTransitionProgress(float transitionProgress, float menuScale, int menuHeight, int urlHeight) {

        // Buttons move to y = measured height × progress; at 120 px and progress 0.5 they sit at y
        // = 60, and at progress 1 they are a full toolbar height down.
        int transitionToolbarHeight = (int)((0 + getMeasuredHeight()) * transitionProgress);
        menuBtn.setY(transitionToolbarHeight);
        multiWindowBtn.setY(transitionToolbarHeight);
        toolboxBtn.setY(transitionToolbarHeight);
        backBtn.setY(transitionToolbarHeight);

        // Scale runs from 1 at progress 0 to menuScale at progress 1; with menuScale 0.8 and
        // progress 0.5 it is 0.8 + 0.5 × 0.2 = 0.9.
        float scale = menuScale + ((1 - transitionProgress) * (1 - menuScale));
        urlContainer.setTextViewScaleX(scale);
        urlContainer.setTextViewScaleY(scale);
        // Centres the text vertically after removing the gap urlHeight - menuHeight; with height
        // 120, urlHeight 100, menuHeight 60 and text height 40, the top is (120 - 40 - 40) / 2 =
        // 20.
        int paddingTop = (getMeasuredHeight() - (urlHeight - menuHeight) - urlContainer.getTextViewMeasureHeight()) / 2;
        urlContainer.setTextViewY(paddingTop);

        // Background alpha falls from 255 at progress 0 to 0 at progress 1, for example 127 at
        // progress 0.5 after the int cast.
        int alpha = (int) (255 * (1 - transitionProgress));
        urlContainer.setTextViewBackgroundDrawable(alpha);
    }

    @Override
    public View getContentView() {
        return this;
    }

    @Override
    public View getBackBtn() {
        return backBtn;
    }

    @Override
    public View getMenuBtn() {
        return menuBtn;
    }

    /**
     * Home, stop, loading, AI and voice items do not exist in this layout, so these getters return
     * null and callers must handle that.
     */
    @Override
    public View getHomeBtn() {
        return null;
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
        // Parses the text set by setStackCount; any exception, such as from null or non-numeric
        // text, yields 1.
        try {
            return Integer.parseInt(multiWindowBtn.getText());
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
        return urlContainer.getTextView();
    }

    @Override
    public View getVoiceBtn() {
        return null;
    }

    @Override
    public View getToolboxBtn() {
        return toolboxBtn;
    }

    /**
     * Each call reapplies the helper's toolbar defaults before returning its local mirror.
     */
    @Override
    public ToolBarMirrorWrapper getMirror() {
        ((GrowMirrorToolbar) toolbarHelper).applyToolbarDefaults();
        return ((AnimatedMirrorToolbar) toolbarHelper).getLocalMirror();
    }

    @Override
    public void onThemeChanged() {
        urlContainer.refresh();
        multiWindowBtn.onThemeChanged();
        // Traceless mode selects a separate menu icon, and each branch gives the light and dark
        // names the same file.
        if(IncognitoHelper.getInstance().isTracelessMode()){
            menuBtn.setIconName("home_toolbar_menu_traceless.png");
            menuBtn.setDarkIconName("home_toolbar_menu_traceless.png");
        }else {
            menuBtn.setIconName("home_toolbar_menu.png");
            menuBtn.setDarkIconName("home_toolbar_menu.png");
        }
        toolboxBtn.setIconName("home_toolbar_toolbox.png");
        toolboxBtn.setDarkIconName("home_toolbar_toolbox.png");
        // The item refreshes run after the icon names are set, so they see the names chosen above.
        menuBtn.onThemeChanged();
        toolboxBtn.onThemeChanged();
        backBtn.onThemeChanged();
        ((AnimatedMirrorToolbar) toolbarHelper).syncMirror();
    }

    @Override
    public void onVoiceAutoChanged(boolean isVoiceAuto) {
        onThemeChanged();
    }

    @Override
    public void setOutMirror(ToolBarMirrorWrapper mirror) {
        ((AnimatedMirrorToolbar) toolbarHelper).setOutMirror(mirror);
        // With a null mirror nothing else happens, and the items keep their current visibility.
        if (((AnimatedMirrorToolbar) toolbarHelper).getOutMirror() != null) {
            setItemVisibility(View.INVISIBLE);
            // Android's addView throws IllegalStateException for a child that already has a
            // parent, which is why this call comes before the addView below.
            ViewHitUtils.detachFromParent(((AnimatedMirrorToolbar) toolbarHelper).getOutMirror());
            ((AnimatedMirrorToolbar) toolbarHelper).getOutMirror().setVisibility(VISIBLE);

            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
            // The mirror is added to contentLayout after the button row, so it draws over the
            // now-invisible items.
            contentLayout.addView(((AnimatedMirrorToolbar) toolbarHelper).getOutMirror(), lp);
            ((AnimatedMirrorToolbar) toolbarHelper).setAnimationPending(true);

            // Setup runs here only if layout has already completed; otherwise this method only
            // records the pending flag.
            if (((AnimatedMirrorToolbar) toolbarHelper).isLayoutDone()) {
                ((AnimatedMirrorToolbar) toolbarHelper).setupMirror();
            }
        }
    }
}
