/*
 * Builds a draggable result panel that holds two web result pages in a ViewPager: the identify
 * page at index 0 and the word page at index 1, chosen by two tabs or by the view model's source
 * text. selectTab writes the selected index into the view model's page index, and
 * getCurrentWebView reads that value, so drag start, JS dispatcher id, readiness and touch target
 * checks all go to the selected page. Vertical moves arrive through setTranslationY, which updates
 * the back-enabled flag; together with keyboard callbacks and the word height value, it resizes
 * the word web view through calcAvailableHeight. setRecommendData can show a recommendation strip
 * above the card, and applyRecommendLayout shifts the margins and pop layer thresholds to make
 * room for it. interceptTouch and checkTouchTarget decide from a touch's y inside the card whether
 * the web content or the drag logic receives a gesture.
 */
package com.alrivik.feature.study.main.universal.result.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bririlin.browser.R;
import com.uc.base.jssdk.JsSdkManager;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.setting.developer.customize.CameraDevSettings;
import com.alrivik.feature.study.main.camera.base.ColorUtil;
import com.alrivik.feature.study.main.universal.result.DragTouchHandler;
import com.alrivik.feature.study.main.universal.result.ResultParamsBuilder;
import com.alrivik.feature.study.main.universal.result.UniversalResultPresenter;
import com.alrivik.feature.study.main.universal.result.UniversalResultViewModel;
import com.alrivik.feature.study.main.universal.result.UniversalResultWindow;
import com.alrivik.feature.study.main.universal.result.UniversalTypeMapper;
import com.alrivik.feature.study.main.universal.result.widget.webview.WebViewHolder;
import com.alrivik.feature.study.main.universal.result.widget.webview.WebViewResultLayout;
import com.alrivik.feature.study.main.util.KeyboardObserver;
import com.alrivik.feature.study.result.CameraResultBuilder;
import com.alrivik.feature.webwindow.freecopy.function.WebMenu;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;
import com.alrivik.model.SettingFlags;
import com.alrivik.melrilio.PopViewContent;
import com.alrivik.melrilio.MelriLioLayer;
import com.alrivik.melrilio.MelriLioTouchHandler;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;

import cms.PelreTo;
import app.sysinfo.DimenUtil;
import ui.drawable.ShapeDrawables;
import app.keyboard2.SoftKeyboardHelper;
import app.context2.Logger2;
import app.stat4.SpmUtils;
import app.stat4.StatEvent;
import renneto.RenneToKeys;
import webmenu.WebMenuView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.stream.IntStream;

import org.json.JSONObject;

/**
 * The only constructor needs extra arguments, so this view cannot be inflated from XML, and the
 * lint check for that is silenced.
 */
@SuppressLint("ViewConstructor")
public class WebViewResultViewPager extends FrameLayout implements PopViewContent, DragTouchHandler {

    private final UniversalResultViewModel viewModel;
    private final CameraResultBuilder.QrResultBuilder builder;
    /**
     * Position 0 is the identify page and position 1 is the word page. The constructor fills this
     * list before the adapter is set, because getCount reads its size.
     */
    private final List<WebViewResultLayout> webViewLayouts = new ArrayList<>();
    private View rootView;
    private View containerView;
    private TextView universalTab;
    private TextView wordTab;
    private View universalLine;
    private View wordLine;
    private View dragHandle;
    private ViewPager viewPager;
    private View recommendLayout;
    private TextView recommendTips;
    private LinearLayout recommendContent;
    private FrameLayout singleIconContainer;
    private ImageView singleIcon;
    private MelriLioLayer melriLioLayer;
    /**
     * The translation used the last time the word height was recomputed. setTranslationY moves it
     * only past a 1px change, and its keyboard guard uses it to tell when the panel is moving
     * down.
     */
    private float lastTranslationY;
    /**
     * ignoreTouch and consumeTouch fix interceptTouch's answer for the rest of a gesture. Both are
     * cleared on each DOWN, UP and CANCEL.
     */
    private boolean ignoreTouch;
    private boolean consumeTouch;
    /**
     * Raw screen y of the latest ACTION_DOWN. The keyboard callback hands it to SoftKeyboardHelper
     * as its height.
     */
    public float rawTouchY;
    private final SoftKeyboardHelper keyboardHelper;
    private boolean suppressRefresh = false;
    /**
     * Set when a touch-down on the word page lands outside the web view band. While it is set and
     * the keyboard is hidden, updateWordWebViewHeight leaves the web view at MATCH_PARENT.
     */
    private boolean touchOriginated;
    /**
     * Types currently shown in the strip, or null once a hide animation finishes. It is used to
     * skip repeated data and to fill the close statistics.
     */
    private List<String> recommendTexts;
    /**
     * The most recently started strip animator. End listeners compare against it, so an animator
     * that was cancelled cannot reset the strip.
     */
    private ObjectAnimator recommendAnimator;
    /** True while the user drags between the pages (ViewPagerPageListener sets it). */
    private boolean pageDragging;

    /**
     * If the CMS switch is on (default true), the CMS value is used, falling back to the settings
     * flag and then to the built-in URL. If the switch is off, a fixed JSON API URL is returned
     * instead.
     */
    public static String getIdentifyHtmlUrl() {
        if (PelreTo.getBoolean("cms_universal_enable_direct_connect", true)) {
            return PelreTo.getString("cms_universal_goods_html_url", SettingFlags.getString("camera_universal_goods_url",
                    "https://vt.lens.example/blm/lens-460/result?uc_biz_str=OPT%3aNIGHT_MODE_MASK%400&webCompass=true"));
        } else {
            return "https://search.example/api/rest?format=json";
        }
    }

    public static String getWordHtmlUrl() {
        String defaultValue = SettingFlags.getString("camera_universal_word_url", "https://vt.lens.example/blm/lens-460/word?uc_biz_str=OPT%3aNIGHT_MODE_MASK%400&webCompass=true");
        // The CMS value wins. Without it, the publish environment uses its own built-in URL and
        // every other environment uses the settings flag's value.
        String wordResultUrl = PelreTo.getString("cms_universal_word_html_url", CameraDevSettings.isPubEnv() ? "https://pub-vt.lens.example/blm/lens-460/word?uc_biz_str=OPT%3aNIGHT_MODE_MASK%400&webCompass=true" : defaultValue);
        return wordResultUrl;
    }

    public WebViewResultViewPager(@NonNull Activity context, UniversalResultViewModel viewModel, UniversalResultWindow popWindow, UniversalResultPresenter universalResultPresenter, CameraResultBuilder.QrResultBuilder builder) {
        super(context);
        this.viewModel = viewModel;
        this.builder = builder;
        // Inflated with no parent and attached at the end of construction by addView, after all
        // children are looked up and wired.
        rootView = inflate(context, R.layout.layout_universal_pop_result, null);

        containerView = rootView.findViewById(R.id.container);
        universalTab = rootView.findViewById(R.id.tv_tab_universal);
        wordTab = rootView.findViewById(R.id.tv_tab_word);
        universalLine = rootView.findViewById(R.id.line_univsersal);
        wordLine = rootView.findViewById(R.id.line_word);
        dragHandle = rootView.findViewById(R.id.ll_top_drag);
        universalLine.setBackground(ShapeDrawables.createRoundedShape(Color.parseColor("#0D53FF"), 2));
        wordLine.setBackground(ShapeDrawables.createRoundedShape(Color.parseColor("#0D53FF"), 2));

        // 创建 WebViewResultLayout
        Context webViewContext = getContext();
        String identifyHtmlUrl = getIdentifyHtmlUrl();
        // Both pages receive getTopOffset as a callback, so they read the panel's live top offset
        // rather than a copy.
        WebViewResultLayout identifyLayout = new WebViewResultLayout(webViewContext, identifyHtmlUrl, popWindow.getLayerContainer(), false,
                -1, DimenUtil.dpToPx(68.0f), this::getTopOffset);
        identifyLayout.setOnRetryLoadListener(new ValueCallback<Void>() {
            @Override
            public void onReceiveValue(Void unused) {
                // A retry on the identify page posts null into the view model's cache item.
                viewModel.getCacheItem().postValue(null);
            }
        });
        webViewLayouts.add(identifyLayout);
        WebViewResultLayout wordLabel = new WebViewResultLayout(getContext(), getWordHtmlUrl(), popWindow.getLayerContainer(), true,
                -1, 0, this::getTopOffset);

        // Text copied on the word page is written into the view model's error text value.
        wordLabel.setCopyValueCallBack(value -> viewModel.getErrorText().setValue(value));
        webViewLayouts.add(wordLabel);
        viewPager = rootView.findViewById(R.id.webview_paper);
        viewPager.setAdapter(new ResultPagerAdapter());
        viewPager.setOnPageChangeListener(new ViewPagerPageListener(this));
        // Setting item 0 while the pager is already on 0 fires no page-selected event.
        // selectTab(0) is called directly so the page index is set and getCurrentWebView does not
        // return null.
        viewPager.setCurrentItem(0);
        selectTab(0);
        // Tab clicks only move the pager; the tab styling is left to handlePageSelected.
        universalTab.setOnClickListener(v -> viewPager.setCurrentItem(0));
        wordTab.setOnClickListener(v -> viewPager.setCurrentItem(1));
        viewModel.getSourceText().addObserver(sourceText -> {
            // Source text "1" jumps to the word page; any other value leaves the page unchanged.
            if ("1".equals(sourceText)) {
                viewPager.setCurrentItem(1);
            }
        });

        // 24dp rounded top corners on a white card.
        containerView.setBackground(createCardBackground(DimenUtil.dpToPx(24.0f)));

        // recommend
        recommendLayout = rootView.findViewById(R.id.ll_recommend);
        View closeButton = rootView.findViewById(R.id.iv_delete);
        recommendTips = rootView.findViewById(R.id.tv_recommend_tips);
        recommendContent = rootView.findViewById(R.id.ll_recommend_content);
        singleIconContainer = rootView.findViewById(R.id.lt_single_icon);
        singleIcon = rootView.findViewById(R.id.iv_single_icon);
        // The strip starts hidden and transparent, and the margins are reset to their no-strip
        // values until setRecommendData shows it.
        recommendLayout.setVisibility(GONE);
        recommendLayout.setBackgroundColor(Color.TRANSPARENT);
        applyRecommendLayout(false);
        closeButton.setOnClickListener(v -> {
            // Starts the hide animation; its end listener clears recommendTexts once it finishes.
            animateRecommendView(false);
            // Takes a copy of the reference now, so the background task reports the list that was
            // shown even after the hide resets the field.
            List<String> recommendTexts = WebViewResultViewPager.this.recommendTexts;
            ThreadManager.execute(() -> {
                if (recommendTexts != null && recommendTexts.size() > 0) {
                    String recommend1 = UniversalTypeMapper.getTypeCode(recommendTexts.get(0));
                    // With a single recommendation, the second tool code is computed from an empty
                    // string.
                    String recommend2 = UniversalTypeMapper.getTypeCode(recommendTexts.size() == 1 ? "" : recommendTexts.get(1));
                    String recommend_num = String.valueOf(recommendTexts.size());

                    // Copies the shared statistics parameters and adds the count and the first two
                    // tool codes.
                    HashMap<String, String> hashMap3 = new HashMap<>(ResultParamsBuilder.buildStatParams(builder, viewModel));
                    hashMap3.put("sug_num", recommend_num);
                    hashMap3.put("sug_tool1", recommend1);
                    hashMap3.put("sug_tool2", recommend2);
                    StatAgent.onEvent(StatEvent.create("page_visual_result", "sug_tool_off_click",
                            SpmUtils.build("visual", "common_result", "sug_tool_off", "click"), "visual"), hashMap3);
                }
            });
        });
        // Any new answer item slides the strip away.
        viewModel.getAnswerItem().addObserver(pictureAnswerItem -> animateRecommendView(false));

        addView(rootView);

        // The observer is bound to the presenter's lifecycle and recomputes the word height
        // whenever the reported page height changes.
        viewModel.getWordWebViewHeight().observe(universalResultPresenter.getLifecycleOwner(), mIOCRWebViewHeight -> {
            updateWordWebViewHeight();
        });

        SoftKeyboardHelper.KeyboardCallback keyboardCallback = new SoftKeyboardHelper.KeyboardCallback() {
            @Override
            public float getHeight() {
                // Reports the raw y of the last touch-down as the height value the helper asks
                // for.
                return rawTouchY;
            }

            @Override
            public void onKeyboardShown() {
                universalResultPresenter.getResultHelper();
                // The JS event is only sent while KeyboardObserver has not measured the layout.
                if (!KeyboardObserver.getInstance().isLayoutMeasured()) {
                    JSONObject param = new JSONObject();
                    JsSdkManager.getInstance().dispatchEvent("UC_EVT_KeyboardDidShow", param);
                }

                updateWordWebViewHeight();
            }

            @Override
            public void onKeyboardHidden() {
                universalResultPresenter.getResultHelper();
                if (!KeyboardObserver.getInstance().isLayoutMeasured()) {
                    JSONObject param = new JSONObject();
                    JsSdkManager.getInstance().dispatchEvent("UC_EVT_KeyboardDidHide", param);
                }
                // Hides the word page's free-copy menu when the keyboard closes.
                WebMenuView webMenuView = getWordOCRWebView().getFreeCopyMenu();
                if (webMenuView != null) {
                    ((WebMenu) webMenuView).setVisibility(INVISIBLE);
                }
                // Cleared here so the following recompute is not skipped by the touch-originated
                // rule.
                touchOriginated = false;
                updateWordWebViewHeight();
            }

            @Override
            public void setTranslationY(float translationY) {
                // Calls the FrameLayout version directly, which skips this class's keyboard guard
                // and back-enabled update.
                WebViewResultViewPager.super.setTranslationY(translationY);
            }
        };
        keyboardHelper = new SoftKeyboardHelper(context, this, keyboardCallback);
    }

    /**
     * Sets the word web view height to the space left in the panel. It runs only on the word page,
     * only when the reported height is above zero, and not while a touch-originated gesture is in
     * progress with the keyboard hidden.
     */
    private void updateWordWebViewHeight() {
        Integer mIOCRWebViewHeight = viewModel.getWordWebViewHeight().getValue();
        boolean keyboardNotShow = true;
        if (!SoftKeyboardHelper.isKeyboardShown() && touchOriginated) {
            keyboardNotShow = false;
        }
        if (keyboardNotShow && mIOCRWebViewHeight != null && mIOCRWebViewHeight > 0 && viewPager.getCurrentItem() == 1) {
            float translationY = getTranslationY();
            float maxHeight = calcAvailableHeight(translationY);
            getWordOCRWebView().setWebViewHeight((int) maxHeight);
        }
    }

    /**
     * Show slides from 84dp down to 0 and hide slides from 0 to 84dp, each over 300 ms.
     */
    private void animateRecommendView(boolean show) {
        // 计算起始和结束的 TranslationY 值
        float startTranslationY = show ? DimenUtil.dpToPx(84.0f) : 0;
        float endTranslationY = show ? 0 : DimenUtil.dpToPx(84.0f);
        if (recommendAnimator != null) {
            // The field is cleared before cancel, because cancel calls onAnimationEnd right away.
            // The old listener then sees a mismatch and does not reset the strip.
            ObjectAnimator running = recommendAnimator;
            recommendAnimator = null;
            running.cancel();
        }

        // 使用 ObjectAnimator 动画化 TranslationY 属性
        ObjectAnimator animator = ObjectAnimator.ofFloat(recommendLayout, View.TRANSLATION_Y, startTranslationY, endTranslationY);
        animator.setDuration(300); // 设置动画时长

        // 隐藏时在动画结束后重置推荐栏
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Only a hide that is still the current animator resets the strip; a show never
                // resets anything.
                if (!show && animation == recommendAnimator) {
                    recommendTexts = null;
                    recommendLayout.setVisibility(GONE);
                    recommendLayout.setBackgroundColor(Color.TRANSPARENT);
                    applyRecommendLayout(false);
                }
            }
        });

        recommendAnimator = animator;
        animator.start();
    }

    /**
     * RoundRectShape takes x/y radius pairs for the top-left, top-right, bottom-right and
     * bottom-left corners. Only the first four values are set, so the top is rounded and the
     * bottom is square.
     */
    public static Drawable createCardBackground(float cornerRadius) {
        RoundRectShape roundRectShape = new RoundRectShape(
                new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0, 0, 0, 0},
                null,
                null
        );

        ShapeDrawable shapeDrawable = new ShapeDrawable(roundRectShape);
        shapeDrawable.getPaint().setColor(Color.WHITE);
        shapeDrawable.getPaint().setAntiAlias(true);

        return shapeDrawable;
    }

    /**
     * Starts from the visible panel height (height minus translation) and subtracts the keyboard,
     * the strip, the back banner and the drag handle. Example at density 3: 2000 - 600 = 1400,
     * keyboard hidden, strip 180, banner 204, handle 60, giving 956px.
     */
    private float calcAvailableHeight(float translationY) {
        float maxHeight = getHeight() - translationY;
        maxHeight = maxHeight - (SoftKeyboardHelper.isKeyboardShown() ? keyboardHelper.getMaxKeyboardHeight() : 0);
        // The back banner is counted only when back is enabled and the keyboard is hidden.
        boolean showBackBanner = viewModel.getBackEnabled().getValue() == Boolean.TRUE && !SoftKeyboardHelper.isKeyboardShown();
        maxHeight = maxHeight - (recommendLayout.getVisibility() == VISIBLE ? DimenUtil.dpToPx(60.0f) : 0);
        maxHeight = maxHeight - (showBackBanner ? DimenUtil.dpToPx(68.0f) : 0);
        maxHeight = maxHeight - dragHandle.getHeight();
        return maxHeight;
    }

    /**
     * Serves the two fixed layouts from webViewLayouts instead of creating pages.
     */
    private class ResultPagerAdapter extends PagerAdapter {

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Only positions 0 and 1 exist in the list; any higher position is ignored.
            if (position >= 2) {
                return; // 销毁只处理两个页面
            }
            WebViewResultLayout layout = webViewLayouts.get(position);
            container.removeView(layout);
        }

        @Override
        public int getCount() {
            return webViewLayouts.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            WebViewResultLayout layout = webViewLayouts.get(position);
            // 防止残留
            container.removeView(layout);
            container.addView(layout);
            return layout;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }

    // Accessors for ViewPagerPageListener and OcrLeftStatTask.

    static ViewPager getViewPager(WebViewResultViewPager pager) {
        return pager.viewPager;
    }

    static CameraResultBuilder.QrResultBuilder getResultInfo(WebViewResultViewPager pager) {
        return pager.builder;
    }

    static UniversalResultViewModel getViewModel(WebViewResultViewPager pager) {
        return pager.viewModel;
    }

    static boolean isDragging(WebViewResultViewPager pager) {
        return pager.pageDragging;
    }

    static void setDragging(WebViewResultViewPager pager, boolean dragging) {
        pager.pageDragging = dragging;
    }

    /** A swipe or a tab click that changed the page updates the tab bar as a direct tab switch does. */
    static void handlePageSelected(WebViewResultViewPager pager, int position) {
        pager.selectTab(position);
    }

    /**
     * Writes the page index first, so getCurrentWebView follows the tab. Any index other than 0 or
     * 1 updates only the page index.
     */
    private void selectTab(int index) {
        viewModel.getPageIndex().setValue(index);
        // Unselected tabs are 60% black and the selected tab is 86% black.
        int normalColor = ColorUtil.withAlpha(0.6f, Color.BLACK);
        int selectColor = ColorUtil.withAlpha(0.86f, Color.BLACK);
        if (index == 0) {
            universalTab.setTextColor(selectColor);
            wordTab.setTextColor(normalColor);
            universalLine.setVisibility(VISIBLE);
            wordLine.setVisibility(GONE);
        } else if (index == 1) {
            universalTab.setTextColor(normalColor);
            wordTab.setTextColor(selectColor);
            universalLine.setVisibility(GONE);
            wordLine.setVisibility(VISIBLE);
        }
        // Switching to the word page resizes it to the space currently left.
        if (index == 1) {
            updateWordWebViewHeight();
        }
    }

    @Override
    public void setTranslationY(float translationY) {
        // While the keyboard is up, a move downward is refused once less than 80dp would be left
        // for the word page. The lastTranslationY != 0 check lets the very first move through.
        if (SoftKeyboardHelper.isKeyboardShown() && lastTranslationY != 0 && translationY > lastTranslationY && DimenUtil.dpToPx(80.0f) > calcAvailableHeight(translationY)) {
            return;
        }
        super.setTranslationY(translationY);
        // The height of panel still visible. The back flag turns on above 220dp when the strip is
        // shown and above 160dp when it is not.
        float mTopOffset = getHeight() - translationY;
        float yHeight = DimenUtil.dpToPx(recommendLayout.getVisibility() == VISIBLE ? 220.0f : 160.0f);
        // True when the stored flag differs from the new one, a null stored value included.
        boolean backEnabledOld = viewModel.getBackEnabled().getValue() != Boolean.valueOf(mTopOffset > yHeight);
        viewModel.getBackEnabled().setValue(mTopOffset > yHeight);
        boolean backButtonChanged = backEnabledOld;
        // Recomputes when the flag flips or the panel moved more than 1px since the last
        // recompute. Example: last 500, then 500.6 is skipped, then 501.2 recomputes.
        if (backButtonChanged || Math.abs(lastTranslationY - translationY) > 1.0f) {
            lastTranslationY = translationY;
            updateWordWebViewHeight();
        }
    }

    @Override
    public void onDragStarted() {
        getCurrentWebView().onDragStarted();
    }

    @Override
    public boolean isDisableDrag() {
        return false;
    }

    /**
     * Only the word page, once its height is known, can claim a gesture. The answer given at the
     * first decisive event is kept until the next DOWN, UP or CANCEL.
     */
    @Override
    public boolean interceptTouch(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            ignoreTouch = false;
            consumeTouch = false;
        }
        // The end of a touch-originated gesture clears the flag and restores the computed word
        // height.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            if (touchOriginated) {
                touchOriginated = false;
                updateWordWebViewHeight();
            }
        }
        if (viewPager.getCurrentItem() == 1) {
            Integer webViewHeight = viewModel.getWordWebViewHeight().getValue();
            if (webViewHeight == null || webViewHeight == 0) {
                return false;
            }
            if (ignoreTouch) {
                return false;
            } else if (consumeTouch) {
                return true;
            }
            FrameLayout.LayoutParams params = (LayoutParams) getLayoutParams();
            if (params != null) {
                // Touch y relative to the card. Example: event y 650, translation 400, topMargin
                // 100 gives 150, and the strip (if shown) subtracts 60dp more.
                float y = event.getY() - getTranslationY() - params.topMargin;
                y = y - ((recommendLayout.getVisibility() == VISIBLE) ? DimenUtil.dpToPx(60.0f) : 0);
                // Falls back to 300dp when the word page has no web view.
                float height = DimenUtil.dpToPx(300.0f);
                View webView = getWordOCRWebView().getWebView();
                if (webView != null) {
                    height = webView.getHeight();
                }
                // The band runs from below the drag handle to the web view's bottom. Example:
                // handle 60, web view 900, so y 150 is inside and the rest of the gesture reports
                // true.
                if (y > dragHandle.getHeight() && y < height + dragHandle.getHeight()) {
                    consumeTouch = true;
                    return true;
                }
                // A DOWN outside the band sets ignoreTouch. The first such DOWN also expands the
                // word web view to MATCH_PARENT when the keyboard is hidden and the height is
                // known.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    ignoreTouch = true;
                    if (!touchOriginated) {
                        touchOriginated = true;
                        if (!SoftKeyboardHelper.isKeyboardShown()) {
                            Integer mIOCRWebViewHeight = viewModel.getWordWebViewHeight().getValue();
                            if (mIOCRWebViewHeight != null && mIOCRWebViewHeight > 0 && viewPager.getCurrentItem() == 1) {
                                getWordOCRWebView().setWebViewHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    public void switchToWordTab() {
        viewPager.setCurrentItem(1);
        // selectTab is also called directly, so the tabs and page index update even if the pager
        // was already on the word page.
        selectTab(1);
    }

    @Override
    public void destroy() {
        // Destroys both page layouts; the list itself is left unchanged.
        for (WebViewResultLayout layout : webViewLayouts) {
            layout.destroy();
        }
    }

    public WebViewResultLayout getIdentifyWebView() {
        // An error is logged when the list holds fewer than two layouts, and index 0 is read
        // either way.
        if (webViewLayouts.size() < 2) {
            Logger2.e("mWebViewResultList size error");
        }
        return webViewLayouts.get(0);
    }

    public WebViewResultLayout getWordOCRWebView() {
        if (webViewLayouts.size() < 2) {
            Logger2.e("mWebViewResultList size error");
        }
        return webViewLayouts.get(1);
    }

    @Override
    public WebViewWrapper getWebViewWrapper() {
        // This panel has no wrapper of its own, so it returns null.
        return null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Recorded before children see the event, so the keyboard callback reads the y of the
        // current press.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            rawTouchY = ev.getRawY();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public float getTranslationY() {
        return super.getTranslationY();
    }

    @Override
    public int checkTouchTarget(MotionEvent event) {
        // On the word page the result is always 0. On the identify page, presses above the drag
        // handle's bottom edge also give 0, and the rest are left to the page.
        if (viewPager.getCurrentItem() == 1) {
            return 0;
        }
        FrameLayout.LayoutParams layoutParams = (LayoutParams) getLayoutParams();
        if (layoutParams != null) {
            float y = event.getY() - getTranslationY() - layoutParams.topMargin;
            // The strip sits above the card, so its 60dp is removed before comparing with the
            // handle height.
            int recommendYOffset = recommendLayout.getVisibility() == VISIBLE ? DimenUtil.dpToPx(60.0f) : 0;
            if (y - recommendYOffset < dragHandle.getHeight()) {
                return 0;
            }
        }
        return getCurrentWebView().checkTouchTarget(event);
    }

    public void setMelriLioLayer(MelriLioLayer melriLioLayer) {
        // Kept for applyRecommendLayout and passed to both pages.
        this.melriLioLayer = melriLioLayer;
        for (WebViewResultLayout layout : webViewLayouts) {
            layout.setMelriLioLayer(melriLioLayer);
        }
    }

    public WebViewResultLayout getCurrentWebView() {
        Integer index = viewModel.getPageIndex().getValue();
        // Null until selectTab first writes the page index; the constructor does this.
        if (index == null) {
            return null;
        }
        return webViewLayouts.get(index);
    }

    /** Same as {@link #getCurrentWebView}: the page of the selected tab. */
    public WebViewResultLayout getCurrentPage() {
        return getCurrentWebView();
    }

    /**
     * Loads a result page url into the word page, the one page whose url the window publishes
     * (the goods page is preloaded by the window itself); the callback hears whether it loaded.
     */
    public void loadUrl(String url, WebViewHolder.PageLoadCallback loadCallback) {
        getWordOCRWebView().loadUrl(url, loadCallback);
    }

    /** Brings the result panel back into view. */
    public void notifyVisible() {
        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
        }
    }

    @Override
    public void getHitRect(Rect hitRect) {
        super.getHitRect(hitRect);
    }

    @Override
    public int getJSDispatcherID() {
        return getCurrentWebView().getJSDispatcherID();
    }

    @Override
    public boolean isWebViewReady() {
        return getCurrentWebView().isWebViewReady();
    }

    @NonNull
    @Override
    public View getContentView() {
        return this;
    }

    /**
     * With the strip shown, the card moves down 60dp inside the panel and the panel's top margin
     * becomes 40dp instead of 100dp.
     */
    private void applyRecommendLayout(boolean recommendVisible) {
        FrameLayout.LayoutParams containerLayoutParams = (LayoutParams) containerView.getLayoutParams();
        if (containerLayoutParams != null) {
            containerLayoutParams.topMargin = recommendVisible ? DimenUtil.dpToPx(60.0f) : 0;
            containerView.setLayoutParams(containerLayoutParams);
        }
        FrameLayout.LayoutParams layoutParam = (LayoutParams) getLayoutParams();
        if (layoutParam != null) {
            layoutParam.topMargin = DimenUtil.dpToPx(recommendVisible ? 40.0f : 100.0f);
            setLayoutParams(layoutParam);
        }
        // The pop layer is assigned only later through setMelriLioLayer, so the call made from
        // the constructor changes only the margins.
        if (melriLioLayer != null && melriLioLayer.getTouchHandler() != null) {
            MelriLioTouchHandler touchHandler = melriLioLayer.getTouchHandler();
            // The touch handler's bottom margin is 210dp with the strip and 150dp without.
            touchHandler.setBottomMargin(DimenUtil.dpToPx(recommendVisible ? 210.0f : 150.0f));
            long middleThreshold = MelriLioLayer.packInts(2, recommendVisible ? 60 : 0);
            // The second packed value is half the screen height in dp plus 65 (strip) or 35.
            // Example: 2400px at density 3 is 400dp, giving 465 with the strip.
            long visibleThreshold = MelriLioLayer.packInts(1, ResourceUtil.pxToDp(DimenUtil.getScreenHeight() / 2) + (recommendVisible ? 65 : 35));
            long invisibleThreshold = MelriLioLayer.packInts(1, 0);
            melriLioLayer.setThresholdOffsets(middleThreshold, visibleThreshold, invisibleThreshold);
        }
    }

    /**
     * Null or empty lists are ignored, and so is a list equal item by item to the one shown.
     */
    public void setRecommendData(List<String> recommendTexts) {
        if (recommendTexts == null || recommendTexts.isEmpty()) {
            return;
        }
        if (this.recommendTexts != null) {
            boolean sameData = this.recommendTexts.size() == recommendTexts.size()
                    && IntStream.range(0, this.recommendTexts.size())
                    .allMatch(i -> TextUtils.equals(this.recommendTexts.get(i), recommendTexts.get(i)))
                    ;
            if (sameData) {
                return;
            }
        }
        if (builder.getConfig(RenneToKeys.DISABLE_SCAN_DOCUMENT, false) == Boolean.TRUE) {
            // Removes the entry from the caller's own list. If it was the only entry, nothing is
            // shown.
            recommendTexts.remove("scan_document");
            if (recommendTexts.isEmpty()) {
                return;
            }
        }
        this.recommendTexts = recommendTexts;
        // A single type gets a large icon and its own tip. Two or more share one generic tip, and
        // each item gets a small icon.
        boolean single = recommendTexts.size() == 1;
        if (single) {
            Integer iconResource = UniversalTypeMapper.getIconResource(recommendTexts.get(0));
            if (iconResource == null) {
                // A single type without an icon leaves the strip as it was.
                return;
            }
            singleIcon.setImageResource(iconResource);
            singleIconContainer.setVisibility(VISIBLE);
            singleIconContainer.setBackground(ShapeDrawables.createRoundedShape(Color.WHITE, 16.0f));
            recommendTips.setText(switch (recommendTexts.get(0)) {
                case "screen_recorder" ->
                        ResourceUtil.getString(R.string.UniversalRecommendHelper_6b246fd2);
                case "mit_ocr_trans" ->
                        ResourceUtil.getString(R.string.UniversalRecommendHelper_1e0c8b2b);
                case "scan_document" ->
                        ResourceUtil.getString(R.string.UniversalRecommendHelper_78652799);
                case "kousuan" ->
                        ResourceUtil.getString(R.string.UniversalRecommendHelper_452d6a68);
                case "face" ->
                        ResourceUtil.getString(R.string.UniversalRecommendHelper_f7540eed);
                case "paper" ->
                        ResourceUtil.getString(R.string.UniversalRecommendHelper_0a61f797);
                case "table" ->
                        ResourceUtil.getString(R.string.UniversalRecommendHelper_e59d2be8);
                case "license" ->
                        ResourceUtil.getString(R.string.UniversalRecommendHelper_454c0295);
                case "question_search" ->
                        ResourceUtil.getString(R.string.UniversalRecommendHelper_a3b2ed48);
                // Unknown types get an empty tip.
                default -> "";
            });
        } else {
            singleIconContainer.setVisibility(GONE);
            recommendTips.setText(ResourceUtil.getString(R.string.WebViewResultViewPager_ba0cdd78));
        }
        recommendLayout.setVisibility(VISIBLE);
        applyRecommendLayout(true);
        recommendLayout.setBackground(ShapeDrawables.createGradientShape(
                GradientDrawable.Orientation.TOP_BOTTOM,
                new float[]{16, 16, 0, 0},
                ColorUtil.withAlpha(0.9f, Color.parseColor("#222222")),
                ColorUtil.withAlpha(0.9f, Color.parseColor("#666666"))));
        // Items are rebuilt each time. Only types with an icon are added, and at most two of them.
        recommendContent.removeAllViews();
        for (String type : recommendTexts) {
            if (recommendContent.getChildCount() == 2) {
                break;
            }
            Integer iconResource = UniversalTypeMapper.getIconResource(type);
            if (iconResource == null) {
                continue;
            }
            LinearLayout itemLayout = new LinearLayout(getContext());
            itemLayout.setOrientation(LinearLayout.HORIZONTAL);
            itemLayout.setGravity(Gravity.CENTER);

            if (!single) {
                ImageView iconView = new ImageView(getContext());
                iconView.setImageResource(iconResource);
                LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(
                        DimenUtil.dpToPx(24.0f),
                        DimenUtil.dpToPx(24.0f));
                itemLayout.addView(iconView, iconParams);
            }

            TextView textView = new TextView(getContext());
            // A single item uses the longer per-type label and several items use the short tool
            // names; unknown types get empty text.
            String text = single ? switch (type) {
                case "screen_recorder" ->
                        ResourceUtil.getString(R.string.UniversalRecommendHelper_bb102a66);
                case "mit_ocr_trans" ->
                        ResourceUtil.getString(R.string.UniversalRecommendHelper_2955d641);
                case "scan_document" ->
                        ResourceUtil.getString(R.string.UniversalRecommendHelper_afa14af0);
                case "kousuan" ->
                        ResourceUtil.getString(R.string.UniversalRecommendHelper_68b19fb5);
                case "face" ->
                        ResourceUtil.getString(R.string.UniversalRecommendHelper_4485a9bb);
                case "paper" ->
                        ResourceUtil.getString(R.string.UniversalRecommendHelper_ff51d813);
                case "table" ->
                        ResourceUtil.getString(R.string.UniversalRecommendHelper_e6d78558);
                case "license" ->
                        ResourceUtil.getString(R.string.UniversalRecommendHelper_007f7107);
                case "question_search" ->
                        ResourceUtil.getString(R.string.UniversalRecommendHelper_c7a0d8fd);
                default -> "";
            } : switch (type) {
                case "screen_recorder" ->
                        ResourceUtil.getString(R.string.sk_screen_recorder);
                case "mit_ocr_trans" ->
                        ResourceUtil.getString(R.string.sk_translate);
                case "scan_document" ->
                        ResourceUtil.getString(R.string.sk_paper_scan_title);
                case "kousuan" ->
                        ResourceUtil.getString(R.string.sk_kousuan);
                case "face" ->
                        ResourceUtil.getString(R.string.sk_cert_photo);
                case "paper" ->
                        ResourceUtil.getString(R.string.sk_paper);
                case "table" ->
                        ResourceUtil.getString(R.string.sk_table);
                case "license" ->
                        ResourceUtil.getString(R.string.sk_license_card);
                case "question_search" ->
                        ResourceUtil.getString(R.string.sk_question_search);
                default -> "";
            };
            textView.setText(text);
            textView.setTextColor(Color.parseColor("#DB000000"));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(14.0f));
            LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            containerParams.leftMargin = DimenUtil.dpToPx(4.0f);
            itemLayout.addView(textView, containerParams);

            itemLayout.setPadding(
                    DimenUtil.dpToPx(10.0f),
                    0,
                    DimenUtil.dpToPx(10.0f),
                    0);
            itemLayout.setBackground(ShapeDrawables.createRoundedShape(Color.WHITE, 6));
            // A click posts the type into the view model's focus word.
            itemLayout.setOnClickListener(v -> viewModel.getFocusWord().postValue(type));

            // Items are 28dp tall when single and 32dp tall otherwise, with 8dp on each side.
            int itemHeight = DimenUtil.dpToPx(single ? 28.0f : 32.0f);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, itemHeight);
            params.leftMargin = DimenUtil.dpToPx(8.0f);
            params.rightMargin = DimenUtil.dpToPx(8.0f);
            recommendContent.addView(itemLayout, params);
        }
        // Slides the strip in from 84dp below its rest position.
        animateRecommendView(true);
    }

    /**
     * The panel top margin plus the translation, plus 80dp while the strip is shown, truncated to
     * whole pixels.
     */
    public float getTopOffset() {
        LayoutParams layoutParams = (LayoutParams) getLayoutParams();
        float recommendYOffset = recommendLayout.getVisibility() == VISIBLE ? DimenUtil.dpToPx(80.0f) : 0;
        // Example: topMargin 120, translation 300.7, strip shown at density 3 adds 240, so
        // (int)660.7 gives 660. Without layout params only the translation is truncated before the
        // offset is added.
        return layoutParams == null ? (int) getTranslationY() + recommendYOffset : (int) (layoutParams.topMargin + getTranslationY() + recommendYOffset);
    }
}
