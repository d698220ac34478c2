/*
 * Builds the same toolbar row as the back-button variant, but with a home control in the first
 * slot and every view created directly in the constructor. Visibility, scroll offset, listeners,
 * tab count, theme and outer-mirror handling work the same way. The home button is moved and wired
 * up without null checks. The mirror helper's external listener is a BackupStatistics built with
 * this toolbar.
 */
package com.alrivik.feature.webwindow.addressbar;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.bririlin.browser.R;
import com.alrivik.feature.webwindow.MultiWindowToolbarItemView;
import com.alrivik.feature.webwindow.ToolbarItemView;
import com.alrivik.feature.webwindow.addressbar.animation.ToolBarMirrorWrapper;
import com.alrivik.feature.webwindow.addressbar.widget.UrlContainer;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.TextView;
import app.addressbar.mirror.AnimatedMirrorToolbar;
import app.addressbar.mirror.GrowMirrorToolbar;
import app.addressbar.mirror.MirrorBindable;
import app.addressbar.mirror.MirrorProvider;
import app.animation.BounceAnimator;
import app.sysinfo.DimenUtil;
import viewutil.ViewHitUtils;
import incognito.IncognitoHelper;

public class ToolboxToolbarHome extends SmartToolboxToolbar implements MirrorProvider {

    /**
     * Fields are private and set only in the constructor, so getters return null only before
     * construction ends.
     */
    private ToolbarItemView homeBtn = null;
    private ToolbarItemView multiWindowBtn = null;
    private UrlContainer urlContainer = null;
    private ToolbarItemView toolboxBtn = null;
    private ToolbarItemView menuBtn = null;
    private FrameLayout container;

    /**
     * The order matters: views are built, then shown, then the mirror helper is made, then
     * onThemeChanged runs. That last call needs every button and mirrorHelper in place.
     */
    public ToolboxToolbarHome(Context context) {
        super(context);
        setOrientation(LinearLayout.HORIZONTAL);
        container = new FrameLayout(getContext());
        addView(container, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        ViewGroup content = new LinearLayout(getContext());
        container.addView(content, new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        View dummyView = new View(getContext());
        // This shared spacer params object is used for both the leading and the trailing spacer.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
        params.weight = 1f;
        content.addView(dummyView, params);

        homeBtn = new ToolbarItemView(getContext(), "home_toolbar_home.png");
        homeBtn.setContentDescription(getResources().getString(R.string.access_back_to_home));
        LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
        // As in the back variant, the weights sum to 100: 1 + 4×11.7 + 51.2 + 1. The four buttons
        // share this params object.
        itemParams.weight = 11.7f;
        content.addView(homeBtn, itemParams);

        multiWindowBtn = new MultiWindowToolbarItemView(getContext(), "home_toolbar_multiwindow", "home_toolbar_multiwindow");
        multiWindowBtn.setContentDescription(getResources().getString(R.string.access_multi_window));
        content.addView(multiWindowBtn, itemParams);

        FrameLayout urlContainerWrapper = new FrameLayout(getContext());
        int padding = (int) ResourceUtil.getDimension(R.dimen.webpage_address_bar_url_padding_left);
        int paddingTop = (int) ResourceUtil.getDimension(R.dimen.webpage_address_bar_margin_top);
        urlContainer = new UrlContainer(getContext(), padding, paddingTop, Gravity.CENTER_VERTICAL);
        urlContainer.setTextSizeWithUnit(TypedValue.COMPLEX_UNIT_PX, (int) ResourceUtil.getDimension(R.dimen.webpage_address_bar_text_size_new));
        urlContainer.setTextViewGravity(Gravity.CENTER);
        LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params4.rightMargin = params4.leftMargin = DimenUtil.dpToPx(10.0f);
        urlContainerWrapper.addView(urlContainer, params4);

        LinearLayout.LayoutParams urlParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
        urlParams.weight = 51.2f;
        content.addView(urlContainerWrapper, urlParams);

        toolboxBtn = new ToolbarItemView(getContext(), "home_toolbar_toolbox.png");
        toolboxBtn.setContentDescription(getResources().getString(R.string.access_toolbox));
        content.addView(toolboxBtn, itemParams);

        menuBtn = new ToolbarItemView(getContext(), "home_toolbar_menu.png", "home_toolbar_menu.png");
        menuBtn.setContentDescription(getResources().getString(R.string.access_main_menu));
        content.addView(menuBtn, itemParams);

        content.addView(new View(getContext()), params);

        setItemVisibility(View.VISIBLE);

        // The helper is handed this toolbar only after all child views exist.
        mirrorHelper = new GrowMirrorToolbar(getContext(), this);
        ((AnimatedMirrorToolbar) mirrorHelper).setExternalListener(new BackupStatistics(this));

        onThemeChanged();
    }

    /**
     * No null checks are needed here because all five getters return fields assigned in the
     * constructor before this call.
     */
    private void setItemVisibility(int visibility) {
        getHomeBtn().setVisibility(visibility);
        getMultiWindowBtn().setVisibility(visibility);
        getUrlContainer().setVisibility(visibility);
        getMenuBtn().setVisibility(visibility);
        getToolboxBtn().setVisibility(visibility);
    }

    @Override
    public void onThemeRefresh(boolean isNightMode) {
        onThemeChanged();
    }

    @Override
    public void onStatusChanged(boolean isDarkMode) {
    }

    @Override
    public void onVoiceAutoChanged(boolean voiceModuleSwitchOn) {
        onThemeChanged();
    }

    @Override
    public void setStackCount(int count) {
        multiWindowBtn.setItemText(String.valueOf(count), "home_toolbar_item_text_color",
                "home_toolbar_item_text_color", (int) ResourceUtil.getDimension(R.dimen.home_toolbar_item_text_size));
    }

    /**
     * For a height of 120 and an offset of 0.5, the icons move to y 60. With initialScale 0.7, the
     * scale is 0.5 and finalScale is 0.3*0.5+0.7 = 0.85. The background value passed is 127.
     */
    @Override
    public void applyScrollOffset(float verticalOffset, float initialScale, int lineStartX, int lineEndX) {
        int yOffset = (int) ((getMeasuredHeight() + 0) * verticalOffset);
        menuBtn.setY(yOffset);
        multiWindowBtn.setY(yOffset);
        toolboxBtn.setY(yOffset);
        homeBtn.setY(yOffset);

        float scale = 1f - verticalOffset;
        float finalScale = (1f - initialScale) * scale + initialScale;
        urlContainer.setTextViewScaleX(finalScale);
        urlContainer.setTextViewScaleY(finalScale);
        int lineWidth = lineEndX - lineStartX;
        int transformedHeight = urlContainer.getTextViewMeasureHeight();
        int yOffset2 = (getMeasuredHeight() - lineWidth - transformedHeight) / 2;
        urlContainer.setTextViewY(yOffset2);
        urlContainer.setTextViewBackgroundDrawable((int) (scale * 255.0f));
    }

    /**
     * One shared click listener serves all controls, including home, and only the multi-window
     * button gets the long-click listener.
     */
    @Override
    public void setItemListeners(View.OnClickListener clickListener, View.OnLongClickListener longClickListener) {
        multiWindowBtn.setOnClickListener(clickListener);
        urlContainer.setTextViewOnClickListener(clickListener);
        urlContainer.setOnClickListener(clickListener);
        menuBtn.setOnClickListener(clickListener);
        toolboxBtn.setOnClickListener(clickListener);
        homeBtn.setOnClickListener(clickListener);
        multiWindowBtn.setOnLongClickListener(longClickListener);
    }

    @Override
    public void setUrlTextVisibility(int isNeedUrl) {
        urlContainer.setTextViewVisibility(isNeedUrl);
    }

    @Override
    public View getStopBtn() {
        return null;
    }

    @Override
    public View getToolboxBtn() {
        return toolboxBtn;
    }

    @Override
    public View getVoiceBtn() {
        return null;
    }

    @Override
    public View getHomeBtn() {
        return homeBtn;
    }

    /**
     * This layout has no back control, so callers must handle null.
     */
    @Override
    public View getBackBtn() {
        return null;
    }

    @Override
    public View getMultiWindowBtn() {
        return multiWindowBtn;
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
    public View getMenuBtn() {
        return menuBtn;
    }

    @Override
    public View getQuarkAiBtn() {
        return null;
    }

    @Override
    public View getLoadingBtn() {
        return null;
    }

    /**
     * This jumps from the current translation up by the dimension value, for example from 0 to
     * -12. Each frame writes through the field only when it is non-null.
     */
    @Override
    public void animateIconJump() {
        ToolbarItemView multiWindowBtn = this.multiWindowBtn;
        if (multiWindowBtn == null) return;
        int translationYOffset = (int) ResourceUtil.getDimension(R.dimen.multi_window_icon_jump_dist);
        int originalYOffset = Math.round(multiWindowBtn.getTranslationY());
        BounceAnimator bounceAnimator = new BounceAnimator(originalYOffset, originalYOffset - translationYOffset, new BounceAnimator.ValueListener() {
            @Override
            public void onValue(final int value) {
                if (ToolboxToolbarHome.this.multiWindowBtn != null) {
                    ToolboxToolbarHome.this.multiWindowBtn.setTranslationY(value);
                }
            }
        });
        bounceAnimator.start();
    }

    /**
     * Text that fails to parse, for example "" or null, yields 1.
     */
    @Override
    public int getStackCount() {
        int count;
        try {
            count = Integer.parseInt(multiWindowBtn.getText());
        } catch (Exception ex) {
            count = 1;
        }
        return count;
    }

    /**
     * Icon names are set before the buttons refresh, so the traceless menu icon takes effect in
     * the same call. The mirror is synced last.
     */
    @Override
    public void onThemeChanged() {
        urlContainer.refresh();
        multiWindowBtn.onThemeChanged();
        if (IncognitoHelper.getInstance().isTracelessMode()) {
            menuBtn.setIconName("home_toolbar_menu_traceless.png");
            menuBtn.setDarkIconName("home_toolbar_menu_traceless.png");
        } else {
            menuBtn.setIconName("home_toolbar_menu.png");
            menuBtn.setDarkIconName("home_toolbar_menu.png");
        }
        toolboxBtn.setIconName("home_toolbar_toolbox.png");
        toolboxBtn.setDarkIconName("home_toolbar_toolbox.png");
        menuBtn.onThemeChanged();
        toolboxBtn.onThemeChanged();
        homeBtn.onThemeChanged();
        ((AnimatedMirrorToolbar) mirrorHelper).syncMirror();
    }

    @Override
    public ToolBarMirrorWrapper getMirror() {
        ((GrowMirrorToolbar) mirrorHelper).applyToolbarDefaults();
        return ((AnimatedMirrorToolbar) mirrorHelper).getLocalMirror();
    }

    @Override
    public View getContentView() {
        return this;
    }

    /**
     * Declared without an initializer, so the value assigned in the constructor is not
     * overwritten.
     */
    private MirrorBindable mirrorHelper;

    /**
     * A null mirror returns early, leaving the items visible. Otherwise the items are hidden but
     * keep their space, and the mirror is detached from any old parent to avoid
     * IllegalStateException. It is then added last, so it is drawn above the row.
     */
    @Override
    public void setOutMirror(ToolBarMirrorWrapper mirror) {
        ((AnimatedMirrorToolbar) mirrorHelper).setOutMirror(mirror);
        if (((AnimatedMirrorToolbar) mirrorHelper).getOutMirror() == null)
            return;
        // 有外部镜像时隐藏自身按钮，改由镜像显示
        setItemVisibility(View.INVISIBLE);
        ViewHitUtils.removeFromParent(((AnimatedMirrorToolbar) mirrorHelper).getOutMirror());
        ((AnimatedMirrorToolbar) mirrorHelper).getOutMirror().setVisibility(View.VISIBLE);
        FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        container.addView(((AnimatedMirrorToolbar) mirrorHelper).getOutMirror(), layoutParams1);
        ((AnimatedMirrorToolbar) mirrorHelper).setAnimationPending(true);
        // Before layout, only the pending flag is set and setupMirror is not called.
        if (((AnimatedMirrorToolbar) mirrorHelper).isLayoutDone()) {
            ((AnimatedMirrorToolbar) mirrorHelper).setupMirror();
        }
    }

}
