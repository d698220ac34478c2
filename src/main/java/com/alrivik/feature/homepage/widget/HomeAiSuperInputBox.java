/*
 * Super AI home input box built on a constraint-based search bar. Its left column holds a
 * placeholder word above a row of AI mode buttons. At the bottom right sit an optional extra view,
 * the trailing view and, when HomeSearchBarConfig enables it, an AI pick button placed just left
 * of the trailing view. A listener registered with AiModeManager keeps toolId in step with the
 * home page mode selection and copies selections from other entries onto the mode buttons.
 * setSearchWord and onThemeChanged work out again the placeholder text, its fade, and the pick
 * button's scale animation from the current skin and switch state.
 */
package com.alrivik.feature.homepage.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bririlin.browser.R;
import app.evrano.EvraNoFacade;
import app.search.mode.AiModeManager;
import aisearch.AiSearchModel;
import app.util5.StringUtils2;
import com.alrivik.feature.homepage.HomeCmsSwitches;
import com.alrivik.feature.homepage.HomePage;
import com.alrivik.feature.homepage.HomePageAiModeSelectedListener;
import com.alrivik.feature.homepage.HomeSearchBarConfig;
import com.alrivik.feature.homepage.HomeSearchLeftBtnCmsModel;
import com.alrivik.feature.homepage.aimultimode.AiMultiModeContainer;
import com.alrivik.feature.homepage.preset.EvraNoView;
import com.alrivik.feature.searchpage.cms.AiSearchModelConfig;
import com.alrivik.feature.searchpage.cms.AiSearchModelConfigManager;
import com.alrivik.feature.searchpage.model.MultiModeEntry;
import com.alrivik.ui.resource.ResourceUtil;

import display.compat.CompatibleScreenSwitch;

/**
 * 超级AI首页搜索框
 */
public class HomeAiSuperInputBox extends AbsHomeSearchBar {

    /**
     * These static sizes are shared by all instances and are rewritten by every call to
     * initDimens, so all boxes end up with the same values.
     */
    private static int containerPadding; //容器内边距

    private static int innerPaddingV; // 上下固定内边距

    private static int wordPaddingV; // 提问词上下内边距

    private static int wordHeight; // 深度思考提问词的高度

    private FrameLayout aiPickContainer; // ai上传按钮容器
    protected ImageView aiPickIcon; // ai上传按钮

    private AiMultiModeContainer multiModeContainer; // 左侧模式按钮

    /**
     * The running scale animation of the pick icon, kept so that the next show or hide can cancel
     * it first.
     */
    private ViewPropertyAnimator iconAnimator = null;

    public HomeAiSuperInputBox(Context context, HomeSearchLeftBtnCmsModel.LeftIconType leftIconType, String toolId) {
        super(context, leftIconType, toolId);
    }

    @Override
    protected void initDimens() {
        super.initDimens();
        innerPaddingV = ResourceUtil.dpToPxI(14);
        wordPaddingV = ResourceUtil.dpToPxI(16);
        wordHeight = ResourceUtil.dpToPxI(24);
        // These statics belong to AbsHomeSearchBar, so the new values are seen by every subclass
        // that reads them after this runs.
        AbsHomeSearchBar.smallPadding = ResourceUtil.dpToPxI(9);
        AbsHomeSearchBar.rightPadding = ResourceUtil.dpToPxI(16);
        containerPadding = ResourceUtil.dpToPxI(12);
    }

    @Override
    protected void initView() {
        setFocusable(true);

        setContentDescription(getResources().getString(R.string.access_search_bar));

        // initDeepThinkWord calls initLeftBtn again. That second call does nothing, because
        // initLeftBtn only builds the column while leftBtnLayout is null.
        initLeftBtn(); // 添加左侧模式按钮
        initDeepThinkWord(); // 初始化左侧模式按钮提示文字
    }

    @Override
    public void addLeftExtraView(FrameLayout leftExtraView) {
        // The 14 dp vertical padding gives the extra view the same height as the trailing view and
        // the pick container, which use the same padding.
        leftExtraView.setPadding(smallPadding, innerPaddingV, rightPadding, innerPaddingV);
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        // Stored before the trailing view is added, because addTrailingView anchors to this view's
        // id when it is present.
        leftExtraLayout = leftExtraView;
        addView(leftExtraLayout, layoutParams);
    }

    @Override
    public void addEvraNoView(EvraNoView evraNoView) {
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                wordHeight + wordPaddingV * 2);
        layoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        addView(evraNoView, layoutParams);
    }

    @Override
    public void addTrailingView(FrameLayout trailingView) {
        trailingView.setPadding(smallPadding, innerPaddingV, smallPadding, innerPaddingV);
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The bottom row chains from right to left: extra view (or parent edge), then trailing
        // view, then pick container.
        if (leftExtraLayout != null) {
            layoutParams.rightToLeft = leftExtraLayout.getId();
        } else {
            layoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
        }
        layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        trailingLayout = trailingView;
        addView(trailingLayout, layoutParams);
        // The pick button is anchored to trailingLayout's id, so it can only be created once the
        // trailing view exists.
        addAiPickIconIfNeed();
    }

    @Override
    protected void updateStyle() {
        if (ResourceUtil.isCustomSkin()) {
            Drawable background = ResourceUtil.isDarkContentSkin()
                    ? (CompatibleScreenSwitch.isCompatibleScreenEnabled()
                    ? createGradientBackground("home_page_ai_searchbar_stroke_dark_color", "home_page_ai_searchbar_solid_dark_color", 1)
                    : ResourceUtil.getDrawable("searchpage_ai_input_bg_dark.xml"))
                    : (CompatibleScreenSwitch.isCompatibleScreenEnabled()
                    ? createGradientBackground("home_page_ai_searchbar_stroke_color", "home_page_ai_searchbar_solid_color", 1)
                    : ResourceUtil.getDrawable("searchpage_ai_input_bg.xml"));
            setBackground(background);
        } else {
            setBackground(CompatibleScreenSwitch.isCompatibleScreenEnabled()
                    ? createGradientBackground("home_page_ai_searchbar_stroke_color", "home_page_ai_searchbar_solid_color", 1)
                    : ResourceUtil.getDrawable("searchpage_ai_input_bg.xml"));
        }
    }

    /**
     * initLeftBtn forces leftIconType to NONE, so this box has no base-class left icon to style.
     */
    @Override
    protected void updateLeftIconStyle() {
        // do nothing
    }

    @Override
    protected void initDeepThinkWord() {
        // With the switch off nothing is created: deepThinkWordView stays null, and
        // updateDeepThinkWordVisibility then does nothing.
        if (!HomeCmsSwitches.isSearchDtWordEnabled()) { // 是否展示首页搜索框深度思考提问词
            return;
        }
        // 左侧模式按钮
        initLeftBtn();
        // The first call creates the word hidden; later calls only refresh its text for the
        // current toolId.
        if (deepThinkWordView == null) {
            deepThinkWordView = new TextView(getContext());
            FrameLayout.LayoutParams deepThinkParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    wordHeight + wordPaddingV * 2);
            deepThinkParams.leftMargin = AbsHomeSearchBar.rightPadding;
            deepThinkParams.gravity = Gravity.TOP;
            deepThinkWordView.setGravity(Gravity.CENTER_VERTICAL);
            deepThinkWordView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            // The text is the configured placeholder of the model item for toolId, or of the
            // default item. The built-in phrase is used when no item is found or its placeholder
            // is empty.
            AiSearchModelConfig.AiModelItem item = AiSearchModelConfigManager.getInstance().findByToolIdOrDefault(toolId);
            String text = "把问题和任务告诉我";
            if (item != null && !TextUtils.isEmpty(item.homeSearchBarPlaceholder)) {
                text = item.homeSearchBarPlaceholder;
            }
            deepThinkWordView.setText(text);
            leftBtnLayout.addView(deepThinkWordView, deepThinkParams);
            // The word starts GONE; updateDeepThinkWordVisibility decides when it appears.
            deepThinkWordView.setVisibility(GONE);
            // Tapping the word is reported as a left-icon word click, if a listener is set.
            deepThinkWordView.setOnClickListener(v -> {
                if (leftIconClickListener != null) {
                    leftIconClickListener.onLeftIconWordClick();
                }
            });
        } else {
            AiSearchModelConfig.AiModelItem item = AiSearchModelConfigManager.getInstance().findByToolIdOrDefault(toolId);
            String text = "把问题和任务告诉我";
            if (item != null && !TextUtils.isEmpty(item.homeSearchBarPlaceholder)) {
                text = item.homeSearchBarPlaceholder;
            }
            deepThinkWordView.setText(text);
        }
    }

    @Override
    protected void initLeftBtn() {
        if (leftBtnLayout == null) {
            leftBtnLayout = new FrameLayout(getContext());
            leftBtnLayout.setId(View.generateViewId());
            ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
            layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            addView(leftBtnLayout, layoutParams);
            // Overwrites the type passed to the constructor, so this box never shows the base
            // class's left icon.
            leftIconType = HomeSearchLeftBtnCmsModel.LeftIconType.NONE;
            multiModeContainer = new AiMultiModeContainer(getContext());
            // Padding is uneven: 12 dp on the left and bottom, 6 dp on the top and right.
            multiModeContainer.setPadding(containerPadding, containerPadding / 2, containerPadding / 2, containerPadding);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.BOTTOM;
            // the mode buttons take the row under the placeholder word (wordHeight + wordPaddingV * 2 high)
            params.topMargin = wordHeight + wordPaddingV * 2;
            leftBtnLayout.addView(multiModeContainer, params);
            // 设置提问框场景为首页
            multiModeContainer.setEntry(MultiModeEntry.HOMEPAGE);
            // Registered once per box, since this block runs only while leftBtnLayout is null; the
            // entry argument separates home page selections from those made elsewhere.
            AiModeManager.INSTANCE.addModeListener((newMode, isSelected, entry) -> {
                if (entry == MultiModeEntry.HOMEPAGE) {
                    // 设置toolId 为选中项的toolId
                    if (isSelected && StringUtils2.isNotBlank(newMode.toolId)) {
                        // A deselection or a blank toolId clears toolId to an empty string.
                        toolId = newMode.toolId;
                    } else {
                        toolId = "";
                    }
                    // Modes that open directly are handed to the home page at once.
                    // aiModeSelectedListener must be a HomePageAiModeSelectedListener here,
                    // because its homePage is read through a cast.
                    if (isSelected && newMode.isOpenTalvaBex()) {
                        // 直接打开，不设置选中状态
                        if (aiModeSelectedListener != null) {
                            HomePage.handleAiModeSelected(((HomePageAiModeSelectedListener) aiModeSelectedListener).homePage, toolId);
                        }
                    }
                } else {
                    // 设置其他按钮选中状态
                    multiModeContainer.updateSelectedItem(newMode, isSelected);
                }
            });
        }
    }

    @Override
    public View getAiPickSpeaker() {
        // Returns the icon only while its container is visible; null means there is no pick entry
        // to anchor to.
        if (aiPickContainer != null && aiPickContainer.getVisibility() == VISIBLE) {
            return aiPickIcon;
        }
        return null;
    }

    @Override
    public void setSearchWord(String searchWord, boolean isSelected) {
        // The search word is stored as toolId. The placeholder text, the word's visibility and the
        // pick button are then refreshed, and isSelected also decides whether the pick button
        // animates.
        toolId = searchWord;
        initDeepThinkWord();
        updateDeepSeekIcon(isSelected);
        updateAiPickVisibility(HomeSearchBarConfig.isAiPickEnabled() ? View.VISIBLE : View.GONE, isSelected);
    }

    @Override
    public boolean isAiPickBtnShowing() {
        return aiPickContainer != null && aiPickContainer.getVisibility() == VISIBLE;
    }

    @Override
    public void updateDeepSeekIcon(boolean isDeepSeekOpened) {
        updateDeepThinkWordVisibility(isDeepSeekOpened);
    }

    @Override
    public void updateDeepThinkWordVisibility(boolean isDeepSeekOpened) {
        if (deepThinkWordView != null) {
            if (ResourceUtil.isCustomSkin()) {
                // Under a custom skin the word uses fixed colours chosen by whether the skin
                // content is dark; otherwise it uses the Text_Grey3 theme colour.
                deepThinkWordView.setTextColor(ResourceUtil.isDarkContentSkin() ? 0x66000000 : 0x66FFFFFF);
            } else {
                deepThinkWordView.setTextColor(ResourceUtil.getColor("Text_Grey3"));
            }
            if (isDeepSeekOpened) {
                // The target is GONE when EvraNo is showing and toolId is a deep-think tool, or
                // when a custom skin is active (the && binds first). For example, a custom skin
                // hides the word for any toolId.
                int targetVisibility = (EvraNoFacade.getInstance().isShowing() && AiSearchModel.isDeepThinkToolId(toolId))
                        || ResourceUtil.isCustomSkin() ? GONE : VISIBLE;
                if (deepThinkWordView.getVisibility() != targetVisibility) {
                    // The word is made visible before the fade, so a fade-in from GONE can be
                    // seen; alphaFrom and alphaTo then fade it in or out.
                    deepThinkWordView.setVisibility(View.VISIBLE);
                    float alphaFrom = targetVisibility == View.GONE ? 1.0F : 0.0F;
                    float alphaTo = targetVisibility == View.GONE ? 0.0F : 1.0F;
                    if (deepThinkWordAnimator != null) {
                        deepThinkWordAnimator.cancel();
                    }
                    deepThinkWordView.setAlpha(alphaFrom);
                    deepThinkWordAnimator = deepThinkWordView.animate()
                            .setDuration(150)
                            .alpha(alphaTo)
                            .withEndAction(() -> {
                                        // After a fade that ends normally, alpha goes back to 1
                                        // before the final visibility is set, so the next show
                                        // starts fully opaque.
                                        deepThinkWordView.setAlpha(1.0F);
                                        deepThinkWordView.setVisibility(targetVisibility);
                                    }
                            );
                    deepThinkWordAnimator.start();
                } else if (deepThinkWordAnimator != null) {
                    // Already at the target: a running fade is ended so that its end action cannot
                    // overwrite it, and the word is left at full alpha.
                    deepThinkWordAnimator.cancel();
                    deepThinkWordView.setAlpha(1.0F);
                }
            } else {
                // Without animation any running fade is cancelled and visibility is set directly:
                // hidden while EvraNo shows, for any toolId, or under a custom skin.
                if (deepThinkWordAnimator != null) {
                    deepThinkWordAnimator.cancel();
                    deepThinkWordView.setAlpha(1.0F);
                }
                deepThinkWordView.setVisibility(EvraNoFacade.getInstance().isShowing() || ResourceUtil.isCustomSkin() ? GONE : VISIBLE);
            }

        }
    }

    private void addAiPickIconIfNeed() {
        // 动态添加AI上传图标
        if (HomeSearchBarConfig.isAiPickEnabled()) {
            // The button is created once. It is skipped while trailingLayout is null, and later
            // calls from addTrailingView or updateAiPickVisibility try again.
            if (aiPickContainer == null || aiPickIcon == null) {
                if (trailingLayout == null) {
                    return;
                }
                aiPickIcon = new ImageView(getContext());
                aiPickIcon.setFocusable(false);
                aiPickContainer = new FrameLayout(getContext());
                aiPickContainer.setId(View.generateViewId());
                aiPickContainer.setOnClickListener(v -> {
                    if (leftIconClickListener != null) {
                        // The tap is reported as an AI_PICK left-icon click, with the container as
                        // the view.
                        leftIconClickListener.onLeftIconClick(aiPickContainer, true, false, HomeSearchLeftBtnCmsModel.LeftIconType.AI_PICK);
                    }
                });
                FrameLayout.LayoutParams aipickParams = new FrameLayout.LayoutParams(iconSize, iconSize);
                aipickParams.gravity = Gravity.CENTER;
                aiPickContainer.addView(aiPickIcon, aipickParams);
                aiPickContainer.setPadding(smallPadding, innerPaddingV, smallPadding, innerPaddingV);
                ConstraintLayout.LayoutParams aipickContainerParams = new ConstraintLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                // Sits left of the trailing view, aligned to the bottom edge.
                aipickContainerParams.rightToLeft = trailingLayout.getId();
                aipickContainerParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
                addView(aiPickContainer, aipickContainerParams);
            }
        }
    }

    protected void updateAiPickVisibility(int visibility, boolean requestAnim) {
        if (visibility == View.VISIBLE) {
            addAiPickIconIfNeed();
            if (aiPickIcon != null && aiPickContainer != null) {
                // The drawable and tint are set again on every show, so skin changes take effect.
                aiPickIcon.setImageDrawable(ResourceUtil.getDrawable("home_search_ai_picker.png"));
                if (ResourceUtil.isCustomSkin()) {
                    aiPickIcon.setColorFilter(ResourceUtil.isDarkContentSkin()
                            ? ResourceUtil.getColor("default_iconcolor")
                            : ResourceUtil.getColor("default_icon_reverse_color", 1));
                } else {
                    aiPickIcon.setColorFilter(ResourceUtil.getColor("default_iconcolor"));
                }
                // Cancelling stops a running hide before its end action can set the container to
                // GONE, and the scale is reset to full size.
                if (iconAnimator != null) {
                    iconAnimator.cancel();
                    aiPickIcon.setScaleX(1.0F);
                    aiPickIcon.setScaleY(1.0F);
                }
                // The icon scales from 0 to 1 only when the container was hidden and animation is
                // requested; an already visible button is left as it is.
                if (aiPickContainer.getVisibility() != View.VISIBLE) {
                    aiPickContainer.setVisibility(visibility);
                    if (requestAnim) {
                        aiPickIcon.setScaleX(0.0F);
                        aiPickIcon.setScaleY(0.0F);
                        iconAnimator = aiPickIcon.animate()
                                .setDuration(150)
                                .scaleX(1.0F)
                                .scaleY(1.0F);
                        iconAnimator.start();
                    }
                }
            }
        } else {
            // An already GONE container is left alone. aiPickIcon is non-null here because it is
            // always created together with aiPickContainer.
            if (aiPickContainer != null && aiPickContainer.getVisibility() != View.GONE) {
                if (requestAnim) {
                    if (iconAnimator != null) {
                        iconAnimator.cancel();
                    }
                    iconAnimator = aiPickIcon.animate()
                            .setDuration(150)
                            .scaleX(0.0F)
                            .scaleY(0.0F)
                            .withEndAction(() -> {
                                // The scale is restored before hiding, so a later show without
                                // animation displays the icon at full size.
                                aiPickIcon.setScaleX(1.0F);
                                aiPickIcon.setScaleY(1.0F);
                                aiPickContainer.setVisibility(View.GONE);
                            });
                    iconAnimator.start();
                } else {
                    aiPickContainer.setVisibility(visibility);
                }
            }
        }
    }

    @Override
    public void onThemeChanged() {
        // Theme changes refresh the word and the pick button without animation, then the mode
        // buttons and the background. This needs initLeftBtn to have created multiModeContainer.
        updateDeepThinkWordVisibility(false);
        updateAiPickVisibility(HomeSearchBarConfig.isAiPickEnabled() ? View.VISIBLE : View.GONE, false);
        multiModeContainer.onThemeChanged();
        updateStyle();
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Each time the box becomes visible, the mode buttons' selection is synced again.
        if (visibility == View.VISIBLE) {
            // 重新选中首页模式
            if (multiModeContainer != null) {
                multiModeContainer.refreshSelectionState();
            }
        }
    }
}
