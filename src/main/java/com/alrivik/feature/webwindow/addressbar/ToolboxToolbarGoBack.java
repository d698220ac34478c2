/*
 * Builds a browser toolbar row holding back, multi-window, URL, toolbox and menu controls, and
 * lets an outside mirror view cover those controls during a transition. Construction runs
 * buildViews, shows every item and creates a GrowMirrorToolbar helper. That helper's listener
 * makes the items visible again when its animation ends or is cancelled. The theme is applied
 * last. setOutMirror hides the items and stacks the mirror above them in the shared container.
 * applyScrollOffset slides the icons down and shrinks the URL text as the bar scrolls. The tab
 * count is kept only as the multi-window button's text.
 */
package com.alrivik.feature.webwindow.addressbar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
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

public class ToolboxToolbarGoBack extends SmartToolboxToolbar implements MirrorProvider {

    /**
     * Set only by the two-argument constructor, before the views are built; it stays 0 with the
     * one-argument constructor.
     */
    protected int mode;

    /**
     * All view fields stay null until buildViews runs, so no getter or listener setter may be
     * called before construction finishes.
     */
    protected ToolbarItemView backBtn = null;
    protected ToolbarItemView multiWindowBtn = null;
    protected UrlContainer urlContainer = null;
    protected ToolbarItemView toolboxBtn = null;
    protected ToolbarItemView menuBtn = null;
    /**
     * Holds the button row first and, once setOutMirror runs, the mirror after it, so the mirror
     * is drawn on top.
     */
    protected FrameLayout container;

    /**
     * initToolbar must run before onThemeChanged, which dereferences every button, urlContainer
     * and mirrorHelper.
     */
    public ToolboxToolbarGoBack(Context context) {
        super(context);
        initToolbar();
        onThemeChanged();
    }

    public ToolboxToolbarGoBack(Context context, int mode) {
        super(context);
        this.mode = mode;
        initToolbar();
        onThemeChanged();
    }

    /**
     * Each use casts this to AnimatedMirrorToolbar or GrowMirrorToolbar, so any object assigned
     * here must be both, or a ClassCastException follows.
     */
    private MirrorBindable mirrorHelper;

    /**
     * Views are built before setItemVisibility reads them through the getters, and the mirror
     * helper is created only after that because it is handed this fully built toolbar.
     */
    private void initToolbar() {
        setOrientation(LinearLayout.HORIZONTAL);
        buildViews();
        setItemVisibility(View.VISIBLE);

        // The listener installed next undoes the INVISIBLE state that setOutMirror sets, on both
        // end and cancel, so the items reappear however the animation stops.
        mirrorHelper = new GrowMirrorToolbar(getContext(), this);
        // 镜像动画结束或取消后恢复各按钮可见
        ((AnimatedMirrorToolbar) mirrorHelper).setExternalListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(Animator animator) {
                super.onAnimationRepeat(animator);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                super.onAnimationCancel(animator);
                setItemVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationStart(Animator animator) {
                super.onAnimationStart(animator);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                setItemVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationPause(Animator animator) {
                super.onAnimationPause(animator);
            }

            @Override
            public void onAnimationResume(Animator animator) {
                super.onAnimationResume(animator);
            }
        });
    }

    /**
     * getHomeBtn always returns null here and backBtn is null-checked; the other four getters must
     * return views or this throws NullPointerException.
     */
    private void setItemVisibility(int visibility) {
        View backBtn = getBackBtn();
        if (backBtn != null) {
            backBtn.setVisibility(visibility);
        }
        getMultiWindowBtn().setVisibility(visibility);
        getUrlContainer().setVisibility(visibility);
        getMenuBtn().setVisibility(visibility);
        getToolboxBtn().setVisibility(visibility);
        View homeBtn = getHomeBtn();
        if (homeBtn != null) {
            homeBtn.setVisibility(visibility);
        }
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

    /**
     * getStackCount parses this text back, so the button text is the only place the count lives.
     */
    @Override
    public void setStackCount(int count) {
        multiWindowBtn.setItemText(String.valueOf(count), "home_toolbar_item_text_color",
            "home_toolbar_item_text_color", (int) ResourceUtil.getDimension(R.dimen.home_toolbar_item_text_size));
    }

    /**
     * verticalOffset 0 leaves the icons in place and 1 moves them down by the full measured
     * height. For a height of 150 and an offset of 0.4, the icons move to y 60. The text scale is
     * then 0.6, and with initialScale 0.8 finalScale is 0.2*0.6+0.8 = 0.92. The scale shrinks from
     * 1 at offset 0 to initialScale at offset 1.
     */
    @Override
    public void applyScrollOffset(float verticalOffset, float initialScale, int lineStartX, int lineEndX) {
        int yOffset = (int) ((getMeasuredHeight() + 0) * verticalOffset);
        menuBtn.setY(yOffset);
        multiWindowBtn.setY(yOffset);
        toolboxBtn.setY(yOffset);
        // The home button is not moved, since this toolbar has none.
        if (backBtn != null) {
            backBtn.setY(yOffset);
        }

        float scale = 1f - verticalOffset;
        float finalScale = (1f - initialScale) * scale + initialScale;
        urlContainer.setTextViewScaleX(finalScale);
        urlContainer.setTextViewScaleY(finalScale);
        int lineWidth = lineEndX - lineStartX;
        int transformedHeight = urlContainer.getTextViewMeasureHeight();
        // This centres the text in the height left after the line width. For a height of 150, a
        // line width of 20 and a text height of 50, that gives 40.
        int yOffset2 = (getMeasuredHeight() - lineWidth - transformedHeight) / 2;
        urlContainer.setTextViewY(yOffset2);
        // At an offset of 0.4 this passes 153. Offsets from 0 to 1 give values from 255 down to 0.
        urlContainer.setTextViewBackgroundDrawable((int) (scale * 255.0f));
    }

    /**
     * Weights total 100: two spacers of 1, four buttons of 11.7 and the URL slot of 51.2. So each
     * button gets 11.7% of the width and the URL gets 51.2%.
     */
    protected void buildViews() {
        container = new FrameLayout(getContext());
        addView(container, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        ViewGroup content = new LinearLayout(getContext());
        container.addView(content, new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        View dummyView = new View(getContext());
        // The same object is reused for the trailing spacer, so both spacers always match.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
        params.weight = 1f;
        content.addView(dummyView, params);

        backBtn = new ToolbarItemView(getContext(), "home_toolbar_back_new.png");
        backBtn.setContentDescription(getResources().getString(R.string.access_web_back));
        // The four buttons share this one params object, so changing it after they are added
        // changes all of them.
        LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
        itemParams.weight = 11.7f;
        content.addView(backBtn, itemParams);

        multiWindowBtn = new MultiWindowToolbarItemView(getContext(), "home_toolbar_multiwindow", "home_toolbar_multiwindow");
        multiWindowBtn.setContentDescription(getResources().getString(R.string.access_multi_window));
        content.addView(multiWindowBtn, itemParams);

        // The wrapper lets the URL container keep 10dp margins on each side inside its weighted
        // slot.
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

    }

    /**
     * A single click listener serves every control, so it must tell them apart by the view it
     * receives. Only the multi-window button gets the long-click listener. The URL text and its
     * container are both wired up, so a tap on either reaches the same listener.
     */
    @Override
    public void setItemListeners(View.OnClickListener clickListener, View.OnLongClickListener longClickListener) {
        multiWindowBtn.setOnClickListener(clickListener);
        urlContainer.setTextViewOnClickListener(clickListener);
        urlContainer.setOnClickListener(clickListener);
        menuBtn.setOnClickListener(clickListener);
        toolboxBtn.setOnClickListener(clickListener);
        if (backBtn != null) {
            backBtn.setOnClickListener(clickListener);
        }
        multiWindowBtn.setOnLongClickListener(longClickListener);
    }

    @Override
    public void setUrlTextVisibility(int isNeedUrl) {
        urlContainer.setTextViewVisibility(isNeedUrl);
    }

    /**
     * This layout has no stop, voice, home, AI or loading control, so those getters return null
     * and callers must check for it.
     */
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
        return null;
    }

    @Override
    public View getBackBtn() {
        return backBtn;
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
     * This bounces from the current translation up by the jump distance: at translation 0 with a
     * distance of 12 it runs from 0 to -12. Each frame re-reads the field and skips it when it is
     * null.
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
                View innerView = ToolboxToolbarGoBack.this.multiWindowBtn;
                if (innerView != null) {
                    innerView.setTranslationY(value);
                }
            }
        });
        bounceAnimator.start();
    }

    /**
     * Any parse failure falls back to 1, including empty or non-numeric text and a null button.
     * For example, "3" gives 3 and "" gives 1.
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
     * Icon names are assigned before each button's onThemeChanged, so the refresh uses the current
     * traceless state. syncMirror runs last, after every button is updated.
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
        if (backBtn != null) {
            backBtn.onThemeChanged();
        }
        ((AnimatedMirrorToolbar) mirrorHelper).syncMirror();
    }

    /**
     * applyToolbarDefaults runs before the local mirror is read, every time this is called.
     */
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
     * A null mirror is still passed to the helper, but the items are left untouched. Otherwise the
     * items become INVISIBLE rather than GONE, so the row keeps its widths and positions under the
     * full-size mirror.
     */
    @Override
    public void setOutMirror(ToolBarMirrorWrapper mirror) {
        ((AnimatedMirrorToolbar) mirrorHelper).setOutMirror(mirror);
        if (((AnimatedMirrorToolbar) mirrorHelper).getOutMirror() == null)
            return;
        // 有外部镜像时隐藏自身按钮，改由镜像显示
        setItemVisibility(View.INVISIBLE);
        // A view that still has a parent makes addView throw IllegalStateException, so the mirror
        // is detached first.
        ViewHitUtils.removeFromParent(((AnimatedMirrorToolbar) mirrorHelper).getOutMirror());
        ((AnimatedMirrorToolbar) mirrorHelper).getOutMirror().setVisibility(View.VISIBLE);
        FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        container.addView(((AnimatedMirrorToolbar) mirrorHelper).getOutMirror(), layoutParams1);
        ((AnimatedMirrorToolbar) mirrorHelper).setAnimationPending(true);
        // When layout is not done yet, only the pending flag is set and setupMirror is not called
        // here.
        if (((AnimatedMirrorToolbar) mirrorHelper).isLayoutDone()) {
            ((AnimatedMirrorToolbar) mirrorHelper).setupMirror();
        }
    }

}
