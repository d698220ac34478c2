/*
 * Builds the home page search bar's left button area: an icon, a small arrow beside it, an
 * optional text word and a lazily added Lottie overlay, all inside one FrameLayout pinned to the
 * bar's left edge. The constructor stores the search mode id, computes the shared pixel sizes,
 * builds the views and then applies the requested left icon type. Later calls to setSearchWord,
 * updateDeepSeekIcon and onThemeChanged re-derive the icon image, tint, arrow and word visibility
 * from the mode id, the wallpaper and night state and the AI model list. Subclasses supply the
 * speaker view and their own restyling, which onThemeChanged calls last, and can attach extra
 * views on the right side and after the left button.
 */
package com.alrivik.feature.homepage.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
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

import appenv.AppEnvironment;

import com.bumptech.glide.Glide;
import com.bririlin.browser.R;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.homepage.HomeCmsSwitches;
import com.alrivik.feature.homepage.HomeSearchBarConfig;
import com.alrivik.feature.homepage.HomeSearchLeftBtnCmsModel;
import com.alrivik.feature.homepage.HomepageConfig;
import com.alrivik.feature.homepage.preset.EvraNoView;
import com.alrivik.feature.searchpage.cms.AiSearchModelConfigManager;
import com.alrivik.feature.searchpage.cms.AiSearchModelConfig;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx;
import com.ucweb.common.util.thread.ThreadManager;

import java.io.File;
import java.io.IOException;
import java.util.List;

import dialog2.CropRect;

import app.file2.FileUtils3;

import org.json.JSONException;
import org.json.JSONObject;

import searchmode.SearchModeUtil;

public abstract class AbsHomeSearchBar extends ConstraintLayout {

    /**
     * These pixel sizes are static, so every instance shares them; each constructor rewrites all
     * of them in initDimens before any view is built, so the values in place are those from the
     * most recent construction.
     */
    protected static int arrowSize;
    protected static int arrowOffsetX;
    protected static int arrowBottomMargin;
    protected static int rightPadding;
    protected static int smallPadding;
    protected static int cornerRadius;
    protected static int iconSize;
    protected static int iconLeftMargin;
    protected static int textStartGap;
    protected static int textSize;
    protected static int barHeight;

    /**
     * Container for the left icon, arrow, word and Lottie overlay; initLeftBtn re-creates it only
     * when it or one of its two image views is missing.
     */
    protected FrameLayout leftBtnLayout;
    protected ImageView leftIconView;

    private ImageView deepSeekArrowView;

    protected TextView deepThinkWordView;

    /**
     * Stored by setLeftBtnStyle and read by the click listeners, onThemeChanged and
     * isAiPickBtnShowing; initLeftBtn resets it to NONE when it rebuilds the button, and a null
     * passed to setLeftBtnStyle is stored as is.
     */
    protected HomeSearchLeftBtnCmsModel.LeftIconType leftIconType = HomeSearchLeftBtnCmsModel.LeftIconType.NONE;

    protected FrameLayout leftExtraLayout;
    protected FrameLayout trailingLayout;
    protected OnLeftIconClickListener leftIconClickListener;

    protected OnAiModeSelectedListener aiModeSelectedListener;

    /**
     * Filled partly by createGradientBackground (fill color and stroke width) and partly by
     * getViewProperty (bounds and corner radius).
     */
    protected CropRect viewProperty = new CropRect();
    /**
     * Current search mode id: SearchModeUtil.isNormalMode decides from it whether the word is
     * shown, and updateLeftIconStyle matches it against each AI model item's toolId.
     */
    protected String toolId;

    private LottieAnimationViewEx aiPickLottieView;
    private LottieAnimatorListener aiPickAnimatorListener;
    /**
     * Set to true when a Lottie load starts. It is cleared when the animation ends unreversed or
     * is cancelled, on a tap in DEEP_THINK mode, when the JSON fails to load, and before
     * onThemeChanged restarts the animation. While it is true, taps on the left button layout are
     * ignored.
     */
    private boolean lottiePlaying = false;
    /**
     * The last requested Lottie arguments are kept even while a play is running, so onThemeChanged
     * can replay with them.
     */
    private String lottieJsonPath;
    private String lottieImagePath;
    private int lottieRepeatTime;
    private boolean lottieCanPlay;
    private ViewPropertyAnimator deepSeekIconAnimator = null;
    protected ViewPropertyAnimator deepThinkWordAnimator = null;

    /**
     * Order matters: toolId must be set before initView tests the mode, and initDimens must run
     * before initView because the layout params use those sizes. Subclass overrides of these
     * methods run before the subclass's own field initializers.
     */
    public AbsHomeSearchBar(@NonNull Context context, HomeSearchLeftBtnCmsModel.LeftIconType leftBtnType, String word) {
        super(context);
        this.toolId = word;
        initDimens();
        initView();
        // initLeftBtn leaves the button GONE with type NONE, so this call is what shows the
        // requested type.
        setLeftBtnStyle(leftBtnType);
    }

    /**
     * Pins the view to the parent's right edge with 7 dp left and 20 dp right padding, and
     * remembers it so addTrailingView can chain to its left. Call this before addTrailingView,
     * otherwise the trailing view is pinned to the parent edge.
     */
    public void addLeftExtraView(FrameLayout leftExtraView) {
        leftExtraView.setPadding(smallPadding, 0, rightPadding, 0);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        layoutParams.rightToRight = LayoutParams.PARENT_ID;
        layoutParams.topToTop = LayoutParams.PARENT_ID;
        layoutParams.bottomToBottom = LayoutParams.PARENT_ID;
        leftExtraLayout = leftExtraView;
        addView(leftExtraLayout, layoutParams);
    }

    /**
     * Placed directly after the left button when that layout exists, otherwise at the parent's
     * left edge.
     */
    public void addEvraNoView(EvraNoView evraNoView) {
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        if (leftBtnLayout != null) {
            layoutParams.leftToRight = leftBtnLayout.getId();
        } else {
            layoutParams.leftToLeft = LayoutParams.PARENT_ID;
        }
        layoutParams.topToTop = LayoutParams.PARENT_ID;
        layoutParams.bottomToBottom = LayoutParams.PARENT_ID;
        addView(evraNoView, layoutParams);
    }

    /**
     * Chains to the left of leftExtraLayout when that view was added, otherwise to the parent's
     * right edge, with 7 dp of padding on both sides.
     */
    public void addTrailingView(FrameLayout trailingView) {
        trailingView.setPadding(smallPadding, 0, smallPadding, 0);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        if (leftExtraLayout != null) {
            layoutParams.rightToLeft = leftExtraLayout.getId();
        } else {
            layoutParams.rightToRight = LayoutParams.PARENT_ID;
        }
        layoutParams.topToTop = LayoutParams.PARENT_ID;
        layoutParams.bottomToBottom = LayoutParams.PARENT_ID;
        addView(trailingView, layoutParams);
    }

    /**
     * Updates the mode id, makes sure the word view exists (when the switch allows it), then
     * refreshes the icon, arrow and word, animated or not.
     */
    public void setSearchWord(String word, boolean animate) {
        toolId = word;
        initDeepThinkWord();
        updateDeepSeekIcon(animate);
    }

    /**
     * Tints the word for the current background, then shows it only outside normal mode and
     * outside wallpaper mode.
     */
    public void updateDeepThinkWordVisibility(boolean animate) {
        if (deepThinkWordView == null) {
            return;
        }
        if (ResourceUtil.isWallpaperMode()) {
            // Black or white with reduced alpha, chosen to contrast with a light or a dark
            // wallpaper.
            deepThinkWordView.setTextColor(
                    ResourceUtil.isLightWallpaper() ? 0x66000000 : 0x66FFFFFF);
        } else {
            deepThinkWordView.setTextColor(ResourceUtil.getColor("Text_Grey3"));
        }

        if (animate) {
            // 需要关闭时，目标状态：GONE
            int targetVisibility = (SearchModeUtil.isNormalMode(toolId) || ResourceUtil.isWallpaperMode())
                    ? View.GONE
                    : View.VISIBLE;
            // Already in the target state, so no fade is started; a running fade is ended and the
            // word is left at full alpha.
            if (deepThinkWordView.getVisibility() == targetVisibility) {
                if (deepThinkWordAnimator != null) {
                    deepThinkWordAnimator.cancel();
                }
                deepThinkWordView.setAlpha(1f);
                return;
            }
            // The word must be visible while it fades in either direction; for a fade-out, only
            // the end action applies GONE.
            deepThinkWordView.setVisibility(View.VISIBLE);
            if (deepThinkWordAnimator != null) {
                deepThinkWordAnimator.cancel();
            }

            // Example: switching from deep-think to normal while the word is visible gives target
            // GONE, so alpha runs from 1 to 0 over 150 ms, then the end action restores alpha 1
            // and sets GONE, leaving the word ready to fade in later.
            float startAlpha = (targetVisibility == View.GONE) ? 1f : 0f;
            float endAlpha = (targetVisibility == View.GONE) ? 0f : 1f;
            deepThinkWordView.setAlpha(startAlpha);

            deepThinkWordAnimator = deepThinkWordView.animate()
                    .setDuration(150)
                    .alpha(endAlpha)
                    .withEndAction(() -> {
                        // Alpha is put back to 1 so that a later non-animated show is not
                        // invisible.
                        deepThinkWordView.setAlpha(1f);
                        deepThinkWordView.setVisibility(targetVisibility);
                    });
            deepThinkWordAnimator.start();
        } else {
            // A cancelled ViewPropertyAnimator does not run its end action, so the alpha of a
            // half-finished fade is reset here by hand.
            if (deepThinkWordAnimator != null) {
                deepThinkWordAnimator.cancel();
                deepThinkWordView.setAlpha(1f);
            }
            deepThinkWordView.setVisibility((SearchModeUtil.isNormalMode(toolId) || ResourceUtil.isWallpaperMode()) ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Applies the default tint first. If an AI model item's toolId equals the current mode id, it
     * switches to that item's image and tint. In wallpaper mode the tint is cleared so the image
     * keeps its own colors.
     */
    protected void updateLeftIconStyle() {
        if (leftIconView == null) {
            return;
        }
        if (ResourceUtil.isWallpaperMode()) {
            leftIconView.setColorFilter(ResourceUtil.getColorWithAlpha(ResourceUtil.isLightWallpaper() ? "default_iconcolor" : "default_icon_reverse_color", 1.0f));
        } else {
            leftIconView.setColorFilter(ResourceUtil.getColorWithAlpha("default_iconcolor", 1.0f));
        }

        List<AiSearchModelConfig.AiModelItem> itemList = AiSearchModelConfigManager.getInstance().getModelList();
        String iconUrl = null;
        // Only the first matching item is used; with no match, or with a null or empty list,
        // iconUrl stays null.
        if (itemList != null && itemList.size() > 0) {
            for (AiSearchModelConfig.AiModelItem aiModelItem : itemList) {
                if (TextUtils.equals(toolId, aiModelItem.toolId)) {
                    if (ResourceUtil.isWallpaperMode()) {
                        leftIconView.setColorFilter(0);
                        // A light wallpaper takes the item's WallpaperDark image and a dark
                        // wallpaper takes the WallpaperLight image.
                        iconUrl = ResourceUtil.isLightWallpaper() ? aiModelItem.itemLargeImageWallpaperDark : aiModelItem.itemLargeImageWallpaperLight;
                    } else {
                        iconUrl = aiModelItem.itemLargeImage;
                        leftIconView.setColorFilter(ResourceUtil.getColorWithAlpha("Quark_Blue", 1.0f));
                    }
                    break;
                }
            }
        }
        // a value without a path separator names a bundled resource
        if (iconUrl != null && !iconUrl.contains(File.separator)) {
            leftIconView.setImageDrawable(ResourceUtil.getDrawable(iconUrl));
        } else {
            // Values that contain a separator, and a null value, are loaded through Glide.
            Glide.with(AppEnvironment.getContext()).load(iconUrl).into(leftIconView);
        }
    }

    /**
     * Animated: shrinks the icon to zero over 150 ms, swaps its image, tint and arrow while it is
     * invisible, then grows it back over 150 ms; the word fade starts together with the shrink.
     * Non-animated: applies the same updates at once.
     */
    public void updateDeepSeekIcon(boolean animate) {
        if (leftIconView == null) {
            return;
        }

        if (animate) {
            // Cancelling skips the pending end action, so a quick second call restarts from the
            // icon's current scale and only the last call's swap takes effect.
            if (deepSeekIconAnimator != null) {
                deepSeekIconAnimator.cancel();
            }

            deepSeekIconAnimator = leftIconView.animate()
                    .setDuration(150)
                    .scaleX(0f)
                    .scaleY(0f)
                    .withEndAction(() -> {
                        updateLeftIconStyle();
                        if (deepSeekArrowView != null) {
                            // The arrow uses the night drawable only on a dark wallpaper and the
                            // regular drawable otherwise.
                            if (ResourceUtil.isWallpaperMode()) {
                                if (ResourceUtil.isLightWallpaper()) {
                                    deepSeekArrowView.setImageDrawable(ResourceUtil.getDrawable("home_deepseek_arrow.png"));
                                } else {
                                    deepSeekArrowView.setImageDrawable(ResourceUtil.getDrawable("home_deepseek_arrow_night.png"));
                                }
                            } else {
                                deepSeekArrowView.setImageDrawable(ResourceUtil.getDrawable("home_deepseek_arrow.png"));
                            }
                            deepSeekArrowView.setVisibility(View.VISIBLE);
                        }

                        // Reassigned so that a cancel during the grow phase stops this second
                        // animation; the field is cleared when the grow ends.
                        deepSeekIconAnimator = leftIconView.animate()
                                .setDuration(150)
                                .scaleX(1f)
                                .scaleY(1f)
                                .withEndAction(() -> deepSeekIconAnimator = null);
                        deepSeekIconAnimator.start();
                    });
            deepSeekIconAnimator.start();

            updateDeepThinkWordVisibility(true);
        } else {
            updateLeftIconStyle();
            updateDeepThinkWordVisibility(false);

            if (deepSeekArrowView != null) {
                if (ResourceUtil.isWallpaperMode()) {
                    if (ResourceUtil.isLightWallpaper()) {
                        deepSeekArrowView.setImageDrawable(ResourceUtil.getDrawable("home_deepseek_arrow.png"));
                    } else {
                        deepSeekArrowView.setImageDrawable(ResourceUtil.getDrawable("home_deepseek_arrow_night.png"));
                    }
                } else {
                    deepSeekArrowView.setImageDrawable(ResourceUtil.getDrawable("home_deepseek_arrow.png"));
                }
                deepSeekArrowView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Does nothing before initLeftBtn has built the layout. Hides the arrow first, then shows the
     * button unless the type is null, NONE, or OTHER without a CMS icon path; the arrow reappears
     * only for DEEP_THINK.
     */
    public void setLeftBtnStyle(final HomeSearchLeftBtnCmsModel.LeftIconType leftBtnType) {
        if (leftBtnLayout == null) {
            return;
        }
        leftIconType = leftBtnType;
        if (deepSeekArrowView != null) {
            deepSeekArrowView.setVisibility(View.GONE);
        }
        if (leftBtnType == null || leftBtnType == HomeSearchLeftBtnCmsModel.LeftIconType.NONE) {
            leftBtnLayout.setVisibility(View.GONE);
        } else {
            if ((leftIconType == HomeSearchLeftBtnCmsModel.LeftIconType.OTHER) && TextUtils.isEmpty(HomeSearchLeftBtnCmsModel.getInstance().getIconPath())) {
                leftBtnLayout.setVisibility(View.GONE);
            } else {
                leftBtnLayout.setVisibility(View.VISIBLE);
                if (leftIconType == HomeSearchLeftBtnCmsModel.LeftIconType.DEEP_THINK && deepSeekArrowView != null) {
                    deepSeekArrowView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Returns a rounded rectangle with the shared corner radius, the given fill color and the
     * stroke width converted from dp; the fill color and the stroke width in pixels are also
     * recorded into viewProperty.
     */
    protected GradientDrawable createGradientBackground(String startColor, String strokeColor, int strokeWidth) {
        int s = ResourceUtil.getColorWithAlpha(startColor, 1f);
        int e = ResourceUtil.dpToPxI(strokeWidth);
        int stroke = ResourceUtil.getColorWithAlpha(strokeColor, 1f);
        viewProperty.setIndex(s);
        viewProperty.setOffsetY(e);
        return ResourceUtil.createRoundRectDrawable(s, e, stroke, cornerRadius);
    }

    /**
     * The word view is created here only when the current mode is not normal; setSearchWord
     * creates it later if the mode changes.
     */
    protected void initView() {
        setFocusable(true);
        setContentDescription(getResources().getString(R.string.access_search_bar));

        initLeftBtn();
        if (!SearchModeUtil.isNormalMode(toolId)) {
            initDeepThinkWord();
        }
    }

    /**
     * Converts dp to pixels for the shared static sizes; the bar height comes from HomepageConfig.
     */
    protected void initDimens() {
        rightPadding = ResourceUtil.dpToPxI(20);
        smallPadding = ResourceUtil.dpToPxI(7);
        cornerRadius = ResourceUtil.dpToPxI(16);
        iconSize = ResourceUtil.dpToPxI(24);
        iconLeftMargin = ResourceUtil.dpToPxI(20);
        barHeight = HomepageConfig.getSearchBarHeight();
        arrowSize = ResourceUtil.dpToPxI(12);
        arrowBottomMargin = ResourceUtil.dpToPxI(14);
        arrowOffsetX = ResourceUtil.dpToPxI(3);

        textStartGap = ResourceUtil.dpToPxI(8);
        textSize = ResourceUtil.dpToPxI(16);
    }

    /**
     * Builds the button only when the layout or either image view is missing, so calling it again,
     * as initDeepThinkWord does, does nothing. An existing layout is first detached from its
     * parent so it is not left beside the new one.
     */
    protected void initLeftBtn() {
        if (leftBtnLayout == null || leftIconView == null || deepSeekArrowView == null) {
            if (leftBtnLayout != null && leftBtnLayout.getParent() instanceof ViewGroup) {
                ((ViewGroup) leftBtnLayout.getParent()).removeView(leftBtnLayout);
            }
            leftBtnLayout = new FrameLayout(getContext());
            leftBtnLayout.setId(View.generateViewId());
            // Only left and top constraints are set; the MATCH_PARENT height makes the layout as
            // tall as the bar.
            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            layoutParams.leftToLeft = LayoutParams.PARENT_ID;
            layoutParams.topToTop = LayoutParams.PARENT_ID;

            addView(leftBtnLayout, layoutParams);
            leftIconView = new ImageView(getContext());
            FrameLayout.LayoutParams leftIconParams = new FrameLayout.LayoutParams(iconSize, iconSize);
            leftIconParams.gravity = Gravity.CENTER_VERTICAL;
            leftIconParams.leftMargin = iconLeftMargin;
            leftBtnLayout.addView(leftIconView, leftIconParams);

            deepSeekArrowView = new ImageView(getContext());
            FrameLayout.LayoutParams deepSeekArrowParams = new FrameLayout.LayoutParams(arrowSize, arrowSize);
            // top = barHeight − 14 dp − 12 dp, which puts the arrow's bottom 14 dp above the
            // bottom of the bar-high layout.
            deepSeekArrowParams.topMargin = barHeight - arrowBottomMargin - arrowSize;
            // In dp, 20 + 24 − 3 = 41, so the arrow starts 3 dp before the icon's right edge and
            // overlaps it.
            deepSeekArrowParams.leftMargin = iconLeftMargin + iconSize - arrowOffsetX;
            leftBtnLayout.addView(deepSeekArrowView, deepSeekArrowParams);
            deepSeekArrowView.setVisibility(GONE);

            // Taps on the layout are dropped while a Lottie play is in progress; taps on the icon
            // itself are not gated.
            leftBtnLayout.setOnClickListener(v -> {
                if (isLottiePlaying()) {
                    return;
                }
                if (leftIconClickListener != null) {
                    leftIconClickListener.onLeftIconClick(leftBtnLayout, true, false, leftIconType);
                }
            });

            leftIconView.setOnClickListener(v -> {
                if (leftIconClickListener != null) {
                    leftIconClickListener.onLeftIconClick(leftBtnLayout, true, false, leftIconType);
                }
            });

            // The button starts hidden with type NONE; the constructor's setLeftBtnStyle call is
            // what shows it.
            leftBtnLayout.setVisibility(GONE);
            leftIconType = HomeSearchLeftBtnCmsModel.LeftIconType.NONE;
        }
    }

    /**
     * Does nothing when the CMS switch is off. Otherwise it makes sure the left button exists and
     * adds the word once, hidden; updateDeepThinkWordVisibility decides when the word shows.
     */
    protected void initDeepThinkWord() {
        if (!HomeCmsSwitches.isSearchDtWordEnabled()) {
            return;
        }
        initLeftBtn();
        if (deepThinkWordView == null) {
            deepThinkWordView = new TextView(getContext());
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, barHeight);
            // In dp, 20 + 24 + 8 = 52, so the text starts 8 dp past the icon's right edge.
            layoutParams.leftMargin = iconLeftMargin + iconSize + textStartGap;
            deepThinkWordView.setGravity(Gravity.CENTER_VERTICAL);
            // textSize is already in pixels, which is why COMPLEX_UNIT_PX is used.
            deepThinkWordView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            deepThinkWordView.setText(ResourceUtil.getString(R.string.home_page_search_deep_think_word));
            leftBtnLayout.addView(deepThinkWordView, layoutParams);
            deepThinkWordView.setVisibility(View.GONE);

            deepThinkWordView.setOnClickListener(v -> {
                if (leftIconClickListener != null) {
                    leftIconClickListener.onLeftIconWordClick();
                }
            });
        }
    }

    /**
     * Plays a CMS Lottie over the left button, replacing the icon while it runs. Nothing happens
     * unless the button is visible; while a play is running, the new arguments are only stored.
     */
    public void playAiPickLottie(String jsonPath, String imagePath, int repeatCount, boolean canPlay) {
        ULog.i("AbsHomeSearchBar", "playCMSLottie, mIsLottiePlaying:" + lottiePlaying + ",jsonPath:"
                + jsonPath + ",imgPath:" + imagePath + ",repeatTime:" + repeatCount + ",canPlay:" + (leftBtnLayout != null && leftBtnLayout.getVisibility() == View.VISIBLE));
        if (leftBtnLayout == null || leftBtnLayout.getVisibility() != View.VISIBLE) {
            return;
        }

        lottieJsonPath = jsonPath;
        lottieImagePath = imagePath;
        lottieRepeatTime = repeatCount;
        lottieCanPlay = canPlay;
        if (lottiePlaying) {
            return;
        }
        // Created once at 212 × 60 dp, start-aligned in the left button, and kept hidden until the
        // listener's onAnimationStart.
        if (aiPickLottieView == null) {
            aiPickLottieView = new LottieAnimationViewEx(getContext());
            aiPickAnimatorListener = new LottieAnimatorListener();
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) ResourceUtil.dpToPx(getContext(), 212), (int) ResourceUtil.dpToPx(getContext(), 60));
            layoutParams.gravity = Gravity.START;
            leftBtnLayout.addView(aiPickLottieView, layoutParams);
            aiPickLottieView.setVisibility(GONE);
            aiPickLottieView.addAnimatorListener(aiPickAnimatorListener);
        }
        if (aiPickLottieView != null) {
            // In DEEP_THINK mode a tap stops the overlay at once and restores the icon; the
            // listener is then told that the tap came from the animation.
            aiPickLottieView.setOnClickListener((v) -> {
                if (leftIconType == HomeSearchLeftBtnCmsModel.LeftIconType.DEEP_THINK) {
                    if (leftIconView != null) {
                        leftIconView.setVisibility(VISIBLE);
                    }
                    lottiePlaying = false;
                    if (aiPickLottieView != null) {
                        aiPickLottieView.setVisibility(GONE);
                    }
                }
                if (leftIconClickListener != null) {
                    leftIconClickListener.onLeftIconClick(leftBtnLayout, true, true, leftIconType);
                }
            });
            // When canPlay is true the listener skips its end-of-play reset, so the overlay stays
            // shown and lottiePlaying stays true after the last frame.
            aiPickAnimatorListener.setReversed(canPlay);

            // If either path is null, lottiePlaying is left unchanged and nothing loads.
            if (lottieImagePath == null || lottieJsonPath == null) {
                return;
            }
            // Set before the asynchronous load. If reading or parsing fails, the flag is cleared
            // again on the UI thread.
            lottiePlaying = true;
            String tdataJsonPath;
            String tdataPicPath;
            // Night assets are used in night mode or on a dark wallpaper; the subfolder names are
            // appended to the given paths.
            if (ResourceUtil.isNightMode() || (ResourceUtil.isWallpaperMode() && !ResourceUtil.isLightWallpaper())) {
                tdataPicPath = lottieImagePath + "/data/night/images";
                tdataJsonPath = lottieJsonPath + "/data/night/data.json";
            } else {
                tdataPicPath = lottieImagePath + "/data/day/images";
                tdataJsonPath = lottieJsonPath + "/data/day/data.json";
            }
            String dataJsonPath = tdataJsonPath;
            String dataPicPath = tdataPicPath;

            // The JSON file is read and parsed off the UI thread; all view work is posted back to
            // the UI thread.
            ThreadManager.execute(() -> {
                Throwable throwable = null;
                JSONObject resultJo = null;
                try {
                    String json = FileUtils3.readText(new File(dataJsonPath));
                    resultJo = new JSONObject(json);
                } catch (JSONException | IOException e) {
                    throwable = e;
                }
                if (throwable != null) {
                    ULog.i("AbsHomeSearchBar", "playCMSLottie, exception: " + throwable);
                    ThreadManager.runOnUiThread(() -> lottiePlaying = false);
                }
                if (resultJo != null) {
                    JSONObject finalResultJo = resultJo;
                    ThreadManager.runOnUiThread(() -> {
                        // A repeat time of zero or less loops forever. Otherwise the animator's
                        // repeat count is one less; for example, 3 gives a repeat count of 2,
                        // which is three plays in total.
                        aiPickLottieView.setRepeatCount(lottieRepeatTime <= 0 ? ValueAnimator.INFINITE : (lottieRepeatTime - 1));
                        aiPickLottieView.setImageAssetsFolder(dataPicPath);
                        aiPickLottieView.setAnimationFromJson(finalResultJo.toString(), dataJsonPath);
                        aiPickLottieView.playAnimation();
                    });
                }
            });
        }
    }

    public FrameLayout getLeftBtnLayout() {
        return leftBtnLayout;
    }

    public HomeSearchLeftBtnCmsModel.LeftIconType getLeftBtnStyle() {
        return leftIconType;
    }

    /**
     * Refreshes the bounds from the bar's current position and size and puts the corner radius in
     * offsetX; the other values are whatever the last createGradientBackground call left.
     */
    public CropRect getViewProperty() {
        viewProperty.getBounds().set(getX(), getY(), getX() + getWidth(), getY() + getHeight());
        viewProperty.setOffsetX(cornerRadius);
        return viewProperty;
    }

    public abstract View getAiPickSpeaker();

    /**
     * True whenever the stored type is AI_PICK, whether or not the button is visible.
     */
    public boolean isAiPickBtnShowing() {
        return leftIconType == HomeSearchLeftBtnCmsModel.LeftIconType.AI_PICK;
    }

    public boolean isDeepThink() {
        return !SearchModeUtil.isNormalMode(toolId);
    }

    /**
     * Checks only the mode and the CMS switch, not the view's visibility, so it can be true while
     * wallpaper mode keeps the word hidden.
     */
    public boolean isDeepThinkWordShowing() {
        return !SearchModeUtil.isNormalMode(toolId) && HomeCmsSwitches.isSearchDtWordEnabled();
    }

    public boolean isLottiePlaying() {
        return lottiePlaying;
    }

    /**
     * Keeps the icon and the overlay from showing together: the overlay appears when the animation
     * starts and, unless reversed, the icon returns when it ends; a cancel always restores the
     * icon.
     */
    private class LottieAnimatorListener implements Animator.AnimatorListener {

        private boolean reversed;

        public void setReversed(boolean reversed) {
            this.reversed = reversed;
        }

        @Override
        public void onAnimationStart(@NonNull Animator animation) {
            aiPickLottieView.setVisibility(VISIBLE);
            if (leftIconView != null) {
                leftIconView.setVisibility(GONE);
            }
        }

        @Override
        public void onAnimationEnd(@NonNull Animator animation) {
            if (!reversed) {
                lottiePlaying = false;
                if (leftIconView != null) {
                    leftIconView.setVisibility(VISIBLE);
                }
                if (aiPickLottieView != null) {
                    aiPickLottieView.setVisibility(GONE);
                }
            }
        }

        @Override
        public void onAnimationCancel(@NonNull Animator animation) {
            lottiePlaying = false;
            if (leftIconView != null) {
                leftIconView.setVisibility(VISIBLE);
            }
            if (aiPickLottieView.getVisibility() == VISIBLE) {
                aiPickLottieView.setVisibility(GONE);
            }
        }

        @Override
        public void onAnimationRepeat(@NonNull Animator animation) {
            // 不处理
        }
    }

    /**
     * Restarts a running Lottie so it picks up the asset folder for the new theme, then re-applies
     * button visibility, arrow, icon and tint, and lets the subclass restyle last.
     */
    public void onThemeChanged() {
        if (aiPickLottieView != null && aiPickLottieView.getVisibility() == VISIBLE
                && aiPickLottieView.isAnimating()
                && !TextUtils.isEmpty(lottieJsonPath) && !TextUtils.isEmpty(lottieImagePath)) {
            // Cleared first because playAiPickLottie returns early while the flag is set.
            lottiePlaying = false;
            playAiPickLottie(lottieJsonPath, lottieImagePath, lottieRepeatTime, lottieCanPlay);
        }
        if (leftBtnLayout != null) {
            // Visibility here follows HomeSearchBarConfig's type, not the stored leftIconType.
            leftBtnLayout.setVisibility(HomeSearchBarConfig.getLeftIconType() == HomeSearchLeftBtnCmsModel.LeftIconType.NONE ? GONE : VISIBLE);
        }
        if (deepSeekArrowView != null) {
            // Hidden first; updateDeepSeekIcon shows it again for DEEP_THINK.
            deepSeekArrowView.setVisibility(GONE);
        }
        if (leftIconType == HomeSearchLeftBtnCmsModel.LeftIconType.DEEP_THINK) {
            updateDeepSeekIcon(false);
        } else {
            if (leftIconType == HomeSearchLeftBtnCmsModel.LeftIconType.OTHER) {
                if (TextUtils.isEmpty(HomeSearchLeftBtnCmsModel.getInstance().getIconPath())) {
                    if (leftBtnLayout != null) {
                        leftBtnLayout.setVisibility(View.GONE);
                    }
                } else {
                    String url = HomeSearchLeftBtnCmsModel.getInstance().getIconPath();
                    Glide.with(AppEnvironment.getContext()).load(url).into(leftIconView);
                }
            }
            if (leftIconView != null) {
                if (ResourceUtil.isWallpaperMode()) {
                    leftIconView.setColorFilter(ResourceUtil.getColorWithAlpha(ResourceUtil.isLightWallpaper() ? "default_iconcolor" : "default_icon_reverse_color", 1.0f));
                } else {
                    leftIconView.setColorFilter(ResourceUtil.getColorWithAlpha("default_iconcolor", 1.0f));
                }
            }
        }
        // The subclass restyles only after all base-class updates are done.
        updateStyle();
    }

    public void setLeftIconClick(OnLeftIconClickListener leftIconClickListener) {
        this.leftIconClickListener = leftIconClickListener;
    }

    public void setOnAiModeSelectedListener(OnAiModeSelectedListener aiModeListener) {
        this.aiModeSelectedListener = aiModeListener;
    }

    protected abstract void updateStyle();

    /**
     * onLeftIconClick receives the left button layout as its view. Within this class changeStyle
     * is always true, and isLottiePlayingClick is true only for taps on the Lottie overlay.
     */
    public interface OnLeftIconClickListener {
        void onLeftIconClick(View view, boolean changeStyle, boolean isLottiePlayingClick, HomeSearchLeftBtnCmsModel.LeftIconType leftIconType);

        void onLeftIconWordClick();
    }

    /**
     * Declares no methods; the bar only stores the instance passed to setOnAiModeSelectedListener.
     */
    public interface OnAiModeSelectedListener {
    }
}
