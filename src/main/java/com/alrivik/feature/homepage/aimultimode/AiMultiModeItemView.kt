/*
 * A rounded tab for one AI model that shows an icon or a plain title, and a selected title when
 * expanded. setData loads an item's flags into hasSelect and inExpandStatus, and updateState
 * changes them later, either by snapping the views or by animating the width with a ValueAnimator.
 * Clicks go through toggleSelection, which reports the switch to the container via the holder cast
 * from aiModeItemViewClick. Each state change ends in onThemeChanged, which recolours the
 * background, the text and the icon tint, then reloads the icon. On the homepage, selection is
 * kept only while isSelectable() allows it.
 */
package com.alrivik.feature.homepage.aimultimode

import app.search.mode.AiModeItemClickListener
import app.search.mode.AiMultiModeContainerHolder
import app.search.mode.WidthAnimationListener
import app.ai.search.AiSearchToolUtils
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ShapeDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.context2.AppContextHolder
import com.bumptech.glide.Glide
import com.alrivik.feature.airship.ThemeChangeListener
import com.alrivik.feature.homepage.InviteCodeHelper
import com.alrivik.feature.personal.login.model.InviteDialogConfigModel
import com.alrivik.feature.searchpage.cms.AiSearchModelConfig.AiModelItem
import com.alrivik.feature.searchpage.model.MultiModeEntry
import com.alrivik.ui.resource.ResourceUtil
import app.invite.cache.InviteCache
import app.prefs2.PrefsUtil
import app.util5.StringUtils2

class AiMultiModeItemView : LinearLayout, ThemeChangeListener, View.OnClickListener {

    /**
     * These sizes are converted from dp once. They are used both for layout and for the target
     * widths in updateState, so changing one also changes the animated end width.
     */
    private val horizontalPadding = ResourceUtil.dpToPxI(5f)
    private val iconSize = ResourceUtil.dpToPxI(18f)
    private val textMargin = ResourceUtil.dpToPxI(2f)
    private val titleGap = ResourceUtil.dpToPxI(3f)
    /**
     * The child views are internal so AiItemAnimatorListener can switch their visibility during
     * width animations.
     */
    internal val iconView: ImageView
    internal val titleView: TextView
    internal val selectedTitleView: TextView
    var itemData: AiModelItem? = null
    /**
     * This can be false while itemData.isSelected is true, because homepage items keep their
     * selected look only when isSelectable() is true.
     */
    var hasSelect = false
        private set
    /**
     * This tells whether selectedTitleView is the label in use; updateState also copies it into
     * itemData.isExpand.
     */
    var inExpandStatus = false
    var aiModeItemViewClick: AiModeItemClickListener? = null
    /**
     * Only one width animation runs at a time: a new one cancels the previous one, and onClick
     * ignores taps while it runs.
     */
    private var widthAnimator: ValueAnimator? = null
    /**
     * This chooses the styling branch in onThemeChanged and decides whether isSelectable checks
     * the cache flag. Set it before setData, because setData reads it through isSelectable.
     */
    var entry: MultiModeEntry = MultiModeEntry.HOMEPAGE

    /**
     * Both constructors build the same three children: the icon and the plain title start GONE,
     * and the selected title starts visible.
     */
    constructor(context: Context?) : super(context) {
        val textSize = ResourceUtil.dpToPxF(12f)
        iconView = ImageView(getContext())
        iconView.visibility = GONE
        titleView = TextView(getContext())
        titleView.visibility = GONE
        titleView.isSingleLine = true
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        selectedTitleView = TextView(getContext())
        selectedTitleView.isSingleLine = true
        selectedTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        setupViews()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(
        context, attrs
    ) {
        val textSize = ResourceUtil.dpToPxF(12f)
        iconView = ImageView(getContext())
        iconView.visibility = GONE
        titleView = TextView(getContext())
        titleView.visibility = GONE
        titleView.isSingleLine = true
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        selectedTitleView = TextView(getContext())
        selectedTitleView.isSingleLine = true
        selectedTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        setupViews()
    }

    /**
     * This returns the ink width from the paint's glyph bounds, not the advance width, so it can
     * differ slightly from the width the TextView lays out. An empty string gives 0.
     */
    private fun measureTextWidth(view: TextView, text: String): Int {
        val bounds = Rect()
        view.paint.getTextBounds(text, 0, text.length, bounds)
        return bounds.width()
    }

    /**
     * When selecting, itemData.isSelected is set to true, while hasSelect follows isSelectable().
     * aiModeItemViewClick must be an AiMultiModeContainerHolder or the cast throws
     * ClassCastException. If it is null, no switch is reported.
     */
    private fun toggleSelection(modelItem: AiModelItem) {
        if (hasSelect) {
            this.hasSelect = false
            itemData?.isSelected = false
            aiModeItemViewClick?.let {
                AiMultiModeContainer.onModeItemSwitched(
                    (it as AiMultiModeContainerHolder).container,
                    modelItem,
                    false,
                    entry
                )
            }
        } else {
            this.hasSelect = isSelectable()
            itemData?.isSelected = true
            aiModeItemViewClick?.let {
                AiMultiModeContainer.onModeItemSwitched(
                    (it as AiMultiModeContainerHolder).container,
                    modelItem,
                    true,
                    entry
                )
            }
        }
        onThemeChanged()
    }

    /**
     * Children are added as icon, plain title, selected title, so they appear left to right in
     * that order; only the selected title gets side margins.
     */
    private fun setupViews() {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        setPadding(horizontalPadding, 0, horizontalPadding, 0)
        setOnClickListener(this@AiMultiModeItemView)
        addView(iconView, iconSize, iconSize)
        addView(titleView)
        val params = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )
        params.leftMargin = textMargin
        params.rightMargin = textMargin
        addView(selectedTitleView, params)
    }

    /**
     * If there is no URL to load, this returns early and leaves the current drawable, so a stale
     * icon can stay when itemData has none.
     */
    private fun updateIcon() {
        // Selected on a wallpaper homepage without its own icon: use the bundled one
        if (hasSelect && ResourceUtil.isWallpaperMode() && entry == MultiModeEntry.HOMEPAGE &&
            StringUtils2.isEmpty(itemData?.wallpaperSelectedIcon)
        ) {
            iconView.setImageDrawable(ResourceUtil.getDrawable("home_deep_think_select.png"))
            return
        }
        val iconUrl: String? =
            if (hasSelect && ResourceUtil.isWallpaperMode() && entry == MultiModeEntry.HOMEPAGE && StringUtils2.isNotEmpty(
                    itemData?.wallpaperSelectedIcon
                )
            ) {
                itemData?.wallpaperSelectedIcon
            } else {
                itemData?.icon
            }
        if (iconUrl.isNullOrEmpty()) {
            return
        }
        // drawableRes is shown as the placeholder until the URL loads into iconView.
        Glide.with(AppContextHolder.getAppContext()).load(iconUrl).placeholder(
            ResourceUtil.getDrawable(itemData?.drawableRes)
        ).into(iconView)
    }

    /**
     * Applies the item's state without animation. A homepage item whose isSelected is true still
     * draws as unselected when isSelectable() is false.
     */
    fun setData(item: AiModelItem) {
        itemData = item
        hasSelect = isSelectable() && item.isSelected
        inExpandStatus = item.isExpand
        if (inExpandStatus) {
            selectedTitleView.visibility = VISIBLE
        } else {
            selectedTitleView.visibility = GONE
        }
        val iconUrl: String? = itemData?.icon
        // An item with an icon shows iconView and does not touch titleView. A title-only item
        // shows titleView unless it is expanded, where selectedTitleView takes its place.
        if (!iconUrl.isNullOrEmpty()) {
            iconView.visibility = VISIBLE
            updateIcon()
        } else {
            if (!inExpandStatus) {
                titleView.visibility = VISIBLE
            }
            titleView.text = itemData?.title
        }
        selectedTitleView.text = item.selectedTitle
        onThemeChanged()
    }

    /**
     * Rebuilds visibility from inExpandStatus alone and resets the width to WRAP_CONTENT, which
     * clears any fixed width a cancelled or finished animation left behind.
     */
    fun refreshLayout() {
        val titleView = this.titleView
        val selectedTitleView = this.selectedTitleView
        if (inExpandStatus) {
            selectedTitleView.visibility = VISIBLE
            titleView.visibility = GONE
        } else {
            selectedTitleView.visibility = GONE
            val iconUrl: String? = itemData?.icon
            if (iconUrl.isNullOrEmpty()) {
                titleView.visibility = VISIBLE
            }
        }
        // layoutParams must be non-null, so this needs the view to be attached to a parent with
        // params already set.
        val lp = layoutParams
        lp.width = LayoutParams.WRAP_CONTENT
        layoutParams = lp
        onThemeChanged()
    }

    /**
     * itemData.isSelected takes the requested value even when isSelectable() keeps hasSelect
     * false. The views change only if newStatus differs from inExpandStatus; otherwise only the
     * colours are refreshed.
     */
    fun updateState(hasSelect: Boolean, newStatus: Boolean, animated: Boolean) {
        this.hasSelect = isSelectable() && hasSelect
        itemData?.isSelected = hasSelect
        if (this.inExpandStatus != newStatus) {
            this.inExpandStatus = newStatus
            itemData?.isExpand = newStatus
            val titleView = this.titleView
            val selectedTitleView = this.selectedTitleView
            if (!animated) {
                if (newStatus) {
                    selectedTitleView.visibility = VISIBLE
                    titleView.visibility = GONE
                } else {
                    selectedTitleView.visibility = GONE
                    val iconUrl: String? = itemData?.icon
                    if (iconUrl.isNullOrEmpty()) {
                        titleView.visibility = VISIBLE
                    }
                }
                val lp = layoutParams
                lp.width = LayoutParams.WRAP_CONTENT
                layoutParams = lp
            } else {
                // The animation starts from the last measured width, which is the size currently
                // on screen.
                val startWidth = this.measuredWidth
                val endWidth: Int
                val isIconMode = iconView.visibility == VISIBLE
                // This is the collapsed content width: iconSize when the icon shows, otherwise the
                // title text width plus titleGap.
                val titleWidthWithGap = if (isIconMode) iconSize else (measureTextWidth(
                    titleView,
                    itemData?.title ?: ""
                ) + titleGap)
                if (newStatus) {
                    // Worked in dp for an icon item with a 28 start width and a 40-wide selected
                    // title: 2*2 + 28 + 3 + 40 = 75. For a text item with the same selected title:
                    // 2 + (5*2 + 40 + 3) = 55.
                    endWidth = if (isIconMode) {
                        textMargin * 2 + startWidth + titleGap + measureTextWidth(
                            selectedTitleView,
                            itemData?.selectedTitle ?: ""
                        )
                    } else {
                        textMargin + (horizontalPadding * 2 + measureTextWidth(
                            selectedTitleView,
                            itemData?.selectedTitle ?: ""
                        ) + titleGap)
                    }
                } else {
                    // Collapsed width is the content plus both paddings: an icon item gives 18 +
                    // 10 = 28 dp, and a 30 dp title gives 30 + 3 + 10 = 43 dp.
                    endWidth = titleWidthWithGap + horizontalPadding * 2
                }
                widthAnimator?.cancel()
                // AiItemAnimatorListener swaps title visibility at the start and restores
                // WRAP_CONTENT at the end, so the final size comes from layout rather than from
                // endWidth.
                widthAnimator = ValueAnimator.ofInt(startWidth, endWidth).apply {
                    duration = 300
                    addUpdateListener(WidthAnimationListener(this@AiMultiModeItemView))
                    val expand = newStatus
                    addListener(AiItemAnimatorListener(expand, this@AiMultiModeItemView))
                    start()
                }
            }
        }
        onThemeChanged()
        // This tests the parameter, not this.hasSelect, so the flag is written whenever selection
        // is requested, even if isSelectable() kept the item unselected.
        if (hasSelect) {
            val toolId = itemData?.toolId
            if (!TextUtils.isEmpty(toolId)) {
                val accountKey: String? = InviteCache.getAccountKey()
                if (!TextUtils.isEmpty(accountKey) && !TextUtils.isEmpty(toolId)) {
                    // Remember that this invite-gated tool was activated for the current account
                    if (InviteDialogConfigModel.getInstance().findItemByToolId(toolId) != null) {
                        // The key joins toolId and accountKey with no separator, under the
                        // preference file pref_name_invite_cache.
                        val prefsKey = "key_had_activated_${toolId}$accountKey"
                        PrefsUtil.putBooleanIn(
                            AppContextHolder.getAppContext(),
                            "pref_name_invite_cache",
                            prefsKey,
                            true
                        )
                    }
                }
            }
        }
    }

    /**
     * Deselecting is never gated. Selecting waits for the invite check: when
     * checkNeedShowInviteDialog returns true, the toggle happens only if its callback reports
     * "succeed". Nothing happens while itemData is null.
     */
    override fun onClick(v: View?) {
        if (widthAnimator?.isRunning == true) {
            return
        }
        itemData?.let { item ->
            if (!hasSelect && InviteCodeHelper.checkNeedShowInviteDialog(
                    item
                ) { booleanResult ->
                    if (TextUtils.equals(booleanResult, "succeed")) {
                        toggleSelection(item)
                    }
                }) {
                return
            }
            toggleSelection(item)
        }
    }

    /**
     * There are two styles. Wallpaper mode on the homepage uses a fixed translucent background and
     * a half-alpha text colour and icon when unselected. Otherwise the background is light blue or
     * grey, with blue or grey text and tint. The method ends with updateIcon because the icon
     * choice also depends on hasSelect and wallpaper mode.
     */
    override fun onThemeChanged() {
        val isAiFirst = ResourceUtil.isWallpaperMode()
        val selectedTitle = this.selectedTitleView
        val title = this.titleView
        val icon = this.iconView
        val isHomepage = entry == MultiModeEntry.HOMEPAGE
        if (isAiFirst && isHomepage) {
            val bgColor = Color.parseColor(if (ResourceUtil.isDarkTheme()) "#33FFFFFF" else "#33000000")
            val corner = ResourceUtil.dpToPxI(8f)
            background = ResourceUtil.createRoundRectDrawable(corner, corner, corner, corner, bgColor)
            if (hasSelect) {
                val color = if (ResourceUtil.isDarkTheme()) {
                    ResourceUtil.getColorWithAlpha("default_iconcolor", 1f)
                } else {
                    ResourceUtil.getColorWithAlpha("default_icon_reverse_color", 1f)
                }
                title.setTextColor(color)
                selectedTitle.setTextColor(color)
            } else {
                val color = if (ResourceUtil.isDarkTheme()) {
                    ResourceUtil.getColorWithAlpha("default_iconcolor", 0.5f)
                } else {
                    ResourceUtil.getColorWithAlpha("default_icon_reverse_color", 0.5f)
                }
                title.setTextColor(color)
                selectedTitle.setTextColor(color)
            }
            icon.setColorFilter(
                if (ResourceUtil.isDarkTheme()) ResourceUtil.getColorWithAlpha("default_iconcolor", 1f) else ResourceUtil.getColorWithAlpha(
                    "default_icon_reverse_color",
                    1f
                )
            )
            // In this branch the unselected state is shown by alpha alone, since the tint is the
            // same for both states.
            icon.alpha = if (hasSelect) 1f else 0.5f
        } else {
            val bg: ShapeDrawable
            if (hasSelect) {
                val corner = ResourceUtil.dpToPxI(8f)
                bg = ResourceUtil.createRoundRectDrawable(corner, corner, corner, corner, ResourceUtil.getColor("Button_LightBlue"))
            } else {
                val corner = ResourceUtil.dpToPxI(8f)
                bg = ResourceUtil.createRoundRectDrawable(corner, corner, corner, corner, ResourceUtil.getColor("Button_Grey"))
            }
            background = bg
            val textClr = if (hasSelect) ResourceUtil.getColorWithAlpha("home_deep_think_blue", 1f) else ResourceUtil.getColorWithAlpha("Text_Grey1", 1f)
            title.setTextColor(textClr)
            selectedTitle.setTextColor(textClr)
            if (hasSelect) {
                icon.setColorFilter(ResourceUtil.getColorWithAlpha("home_deep_think_blue", 1f))
            } else {
                icon.setColorFilter(ResourceUtil.getColorWithAlpha("Text_Grey1", 1f))
            }
            // Resetting alpha stops an icon dimmed in wallpaper mode from staying at 0.5 after the
            // mode or entry changes.
            icon.alpha = 1.0f
        }
        updateIcon()
    }

    /**
     * Non-homepage entries are always selectable. Homepage entries are selectable only while
     * AiSearchToolUtils.isCacheEnabled() returns true.
     */
    private fun isSelectable(): Boolean {
        if (entry != MultiModeEntry.HOMEPAGE) {
            return true
        }
        return AiSearchToolUtils.isCacheEnabled()
    }
}
