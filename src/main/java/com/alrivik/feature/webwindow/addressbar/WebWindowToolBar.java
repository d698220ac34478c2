/*
 * Replaces the inherited row with a weighted row of a back-or-home button, multi-window, a centred
 * URL box, toolbox and menu, where mode 12 makes the first button a home button. The URL box gets
 * a rounded shadow background whose colours depend on isDeepThinkActive. That background is
 * rebuilt on every theme change, background-type change and transition step. A global-layout
 * listener created in buildViews recomputes the URL text's side padding; it is added when the view
 * is attached and removed when it is detached. getHomeBtn and getBackBtn split the first button by
 * mode, so exactly one of them returns it.
 */
package com.alrivik.feature.webwindow.addressbar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.bririlin.browser.R;
import com.alrivik.feature.webwindow.MultiWindowToolbarItemView;
import com.alrivik.feature.webwindow.ToolbarItemView;
import com.alrivik.feature.webwindow.addressbar.widget.UrlContainer;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectShadowDrawable;
import com.alrivik.ui.widget.TextView;

public class WebWindowToolBar extends ToolboxToolbarGoBack {

    /**
     * Created in buildViews; if buildViews has not run by attach time, it is null and
     * onAttachedToWindow registers nothing.
     */
    ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    public WebWindowToolBar(Context context, int mode) {
        super(context, mode);
    }

    /**
     * Returns a fresh drawable on each call, so callers can set its alpha without touching one
     * installed earlier; the geometry is fixed, and only the colours vary.
     */
    private Drawable getBackGroundDrawable() {

        int defaultColor = ResourceUtil.getColor("default_background_white2");
        int defaultShadowColor = RoundRectShadowDrawable.DEFAULT_SHADOW_COLOR;
        float corners = 12f;
        float shadowRadius = 5f;
        float shadowOffsetX = 0f;
        float shadowOffsetY = 2f;
        int padding = 6;
        int paddingTopBottom = 9;
        float strokeWidth = 1f;
        RoundRectShadowDrawable.Builder2 blueBgBuilder = new RoundRectShadowDrawable.Builder2();
        blueBgBuilder.setFillColor(defaultColor);
        blueBgBuilder.setRadius(corners);
        blueBgBuilder.setShadowRadius(shadowRadius);
        blueBgBuilder.setShadowOffset(shadowOffsetX, shadowOffsetY);
        blueBgBuilder.setPadding(padding, paddingTopBottom, padding, paddingTopBottom);
        blueBgBuilder.setStrokeWidth(strokeWidth);
        blueBgBuilder.setShadowEnabled(true);
        // When active, the drawable uses a three-colour gradient at 165 degrees with its own
        // shadow colour; otherwise it uses the icon_black colour passed twice with a different
        // shadow colour.
        if (isDeepThinkActive()) {
            int startColor = Color.parseColor("#4D80FF");
            int middleColor = Color.parseColor("#29BECC");
            int endColor = Color.parseColor("#3E8AFF");

            blueBgBuilder.setShadowColor(Color.parseColor("#332E4AD6"));
            blueBgBuilder.setAngle(165f);
            blueBgBuilder.setColors(startColor, middleColor, endColor);
        } else {
            int strokeColor = ResourceUtil.getColor("icon_black");
            blueBgBuilder.setShadowColor(Color.parseColor("#24465ABD"));
            blueBgBuilder.setColors(strokeColor, strokeColor);
        }
        return blueBgBuilder.build();
    }

    @Override
    public void applyTransitionProgress(float maxOffset, float minScale, int minWidth, int endWidth) {
        // Here maxOffset serves as transition progress: the home button moves to y = height ×
        // progress, for example 120 px × 0.5 = 60.
        int transitionToolbarHeight = (int) ((0 + getMeasuredHeight()) * maxOffset);

        // 首页按钮
        View homeBtn = getHomeBtn();
        if (homeBtn != null) {
            homeBtn.setY(transitionToolbarHeight);
        }

        // 搜索框
        if (urlContainer != null) {
            // Builds a new background for each step so the alpha applies only to it: 255 at
            // progress 0 and 0 at progress 1.
            Drawable drawable = getBackGroundDrawable();

            drawable.setAlpha((int) (255 * (1 - maxOffset)));
            urlContainer.setBackGroundDrawable(drawable);
        }

        super.applyTransitionProgress(maxOffset, minScale, minWidth, endWidth);
    }

    @Override
    public View getHomeBtn() {
        // In mode 12, the web-page mode in buildViews, backBtn carries the home icon; in other
        // modes there is no home button.
        return mode == 12 ? backBtn : null;
    }

    @Override
    protected void buildViews() {
        container = new FrameLayout(getContext());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        addView(container,lp);

        LinearLayout btnContainer = new LinearLayout(getContext());
        LinearLayout.LayoutParams lp5 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        container.addView(btnContainer, lp5);

        View mPaddingView = new View(getContext());
        LinearLayout.LayoutParams paddingViewLp = new LinearLayout.LayoutParams(0,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // Weights total 1 + 4 × 9 + 50 + 1 = 88, so each button gets about 10% of the row and the
        // URL box about 57%.
        paddingViewLp.weight =1;
        btnContainer.addView(mPaddingView,paddingViewLp);
        LinearLayout.LayoutParams btLp = new LinearLayout.LayoutParams(0,
                ViewGroup.LayoutParams.MATCH_PARENT);
        btLp.weight = 9f;
        // One view acts as home or back depending on mode; the getters decide which role reports
        // it.
        boolean isWebPage = (mode == 12);
        if (isWebPage) {
            backBtn = new ToolbarItemView(getContext(), "home_toolbar_home.png");
            backBtn.setContentDescription(getResources().getString(R.string.access_back_to_home));
        } else {
            backBtn = new ToolbarItemView(getContext(), "home_toolbar_back_new.png");
            backBtn.setContentDescription(getResources().getString(R.string.access_web_back));
        }
        btnContainer.addView(backBtn, btLp);
        multiWindowBtn = new MultiWindowToolbarItemView(getContext(), "home_toolbar_multiwindow", "home_toolbar_multiwindow");
        multiWindowBtn.setContentDescription(getResources().getString(R.string.access_multi_window));
        btnContainer.addView(multiWindowBtn, btLp);
        int paddingLeft = (int) ResourceUtil.getDimension(R.dimen.dd09);
        // The URL box is wrapped in its own FrameLayout, and that wrapper takes the weighted slot
        // in the row.
        FrameLayout mUrlContainer = new FrameLayout(getContext());

        // Created before the layout listener below, which captures its text view and paddingLeft.
        urlContainer = new UrlContainer(getContext(), paddingLeft, 0, Gravity.CENTER);
        urlContainer.setTextSizeWithUnit(TypedValue.COMPLEX_UNIT_PX, (int) ResourceUtil.getDimension(R.dimen.dd14));
        urlContainer.setTextViewGravity(Gravity.CENTER);
        urlContainer.setTextColor(ResourceUtil.getColor("Text_Grey2"));
        urlContainer.setBackGroundDrawable(getBackGroundDrawable());
        urlContainer.setLayerType(View.LAYER_TYPE_SOFTWARE,null);

        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mUrlContainer.addView(urlContainer, lp2);

        LinearLayout.LayoutParams lpUrlContainer = new LinearLayout.LayoutParams(0,
                ViewGroup.LayoutParams.MATCH_PARENT);
        lpUrlContainer.weight = 50f;
        btnContainer.addView(mUrlContainer,lpUrlContainer);
        TextView textView = urlContainer.getTextView();
        // keeps the url text centered while leaving at least the side padding
        layoutListener = () -> {
            if (textView == null) {
                return;
            }
            Paint paint = textView.getPaint();
            if (paint == null) {
                return;
            }
            CharSequence txt = textView.getText();
            // Empty text returns early, leaving the previous padding in place.
            if (TextUtils.isEmpty(txt)) {
                return;
            }
            float textWidth = paint.measureText(txt.toString());
            int containerWidth = textView.getWidth();
            int min = (int) ResourceUtil.getDimension(R.dimen.dd28);
            // For example, with width 600, text width 200 and min 40 the padding is (600 - 240) /
            // 2 = 180, kept unless paddingLeft + 20 is larger; long text makes the raw value small
            // or negative, and then the floor wins.
            int padding = (int) ((containerWidth - (min + textWidth)) / 2);
            padding = Math.max(paddingLeft + min / 2, padding);
            textView.setPadding(padding, 0, padding, 0);
        };
        // Registered on the window's observer in onAttachedToWindow and removed again in
        // onDetachedFromWindow.

        toolboxBtn = new ToolbarItemView(getContext(), "home_toolbar_toolbox.png");
        toolboxBtn.setContentDescription(getResources().getString(R.string.access_toolbox));
        btnContainer.addView(toolboxBtn, btLp);
        menuBtn = new ToolbarItemView(getContext(), "home_toolbar_menu.png", "home_toolbar_menu.png");
        menuBtn.setContentDescription(getResources().getString(R.string.access_main_menu));
        btnContainer.addView(menuBtn, btLp);
        View mLastPaddingView = new View(getContext());
        btnContainer.addView(mLastPaddingView,paddingViewLp);

    }

    @Override
    protected void onAttachedToWindow() {
        // Registers on the current view tree observer each time the view is attached.
        super.onAttachedToWindow();
        if (layoutListener != null) {
            getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (urlContainer == null) {
            return;
        }
        View urlView = urlContainer.getTextView();
        if (urlView == null) {
            return;
        }
        ViewTreeObserver observer = getViewTreeObserver();
        if (observer == null) {
            return;
        }
        if (layoutListener == null) {
            return;
        }
        // Removes the listener added in onAttachedToWindow so that layout passes after detaching
        // no longer call it.
        observer.removeOnGlobalLayoutListener(layoutListener);
    }

    @Override
    public void onThemeChanged() {
        if (urlContainer != null) {
            // Rebuilds the URL background and text colour before the superclass theme refresh.
            urlContainer.setBackGroundDrawable(getBackGroundDrawable());
            urlContainer.setTextColor(ResourceUtil.getColor("Text_Grey2"));
        }
        super.onThemeChanged();
    }

    @Override
    public View getQuarkAiBtn() {
        // 屏蔽夸克 ai 入口
        return null;
    }

    @Override
    public void setToolBarBackgroundType(int type) {
        // Calls onThemeChanged after the type change so the URL background and text colour are
        // rebuilt.
        super.setToolBarBackgroundType(type);
        onThemeChanged();
    }

    @Override
    public View getBackBtn() {
        // The counterpart of getHomeBtn: in mode 12 the shared button is the home button, so no
        // back button is reported.
        return mode == 12 ? null : backBtn;
    }
}
