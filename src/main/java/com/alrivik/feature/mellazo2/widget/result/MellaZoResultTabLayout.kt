/*
 * Shows a horizontal strip of four thumbnail tabs that stays in step with a ViewPager2 of result
 * images. setImages stores the images and derives one height-over-width ratio that all tabs share.
 * It pads the slots to four with failed placeholders and binds each tab. Selection changes from
 * tab clicks, which also move the pager, and from pager page changes; both go through
 * updateSelection, which keeps currentPosition on the selected child. Regeneration events from
 * EventRegistry put one tab into a loading state when they begin and rebind that tab when they
 * succeed.
 */
package com.alrivik.feature.mellazo2.widget.result

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.InsetDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.viewpager2.widget.ViewPager2
import app.context2.AppContextHolder
import com.bumptech.glide.Glide
import com.bririlin.browser.R
import com.alrivik.feature.mellazo2.bean.Image
import com.alrivik.feature.mellazo2.tools.func.dpFloat
import com.alrivik.feature.mellazo2.tools.func.dpInt
import com.alrivik.feature.mellazo2.tools.func.withBigImageParams
import com.alrivik.feature.mellazo2.tools.func.withSmallImageParams
import com.alrivik.feature.mellazo2.widget.result.retry.MellaZoRetryImageView
import com.alrivik.feature.mellazo2.widget.result.retry.RetryItemWrapper
import com.alrivik.feature.mellazo2.widget.result.retry.RetrySuccessMessage
import com.alrivik.ui.resource.ResourceUtil
import analytics.EventListener2
import analytics.EventRegistry

class MellaZoResultTabLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), EventListener2 {

    interface OnTabSelectedListener {
        // 定义回调接口
    }

    private var viewPager: ViewPager2? = null

    /**
     * Index of the selected tab; updateSelection reads it as the child index to deselect, and
     * bindTab compares against it.
     */
    var currentPosition: Int = DEFAULT_INDEX

    // 由比例加载回调更新
    internal var aspectRatio: Float = 0.5625f // 给一个默认值
    /** Set once an image load has given [aspectRatio] (AspectRatioTarget), whether from the image or the 9:16 fallback. */
    internal var ratioCalculated: Boolean = false

    /**
     * images holds the raw list, which may be shorter than four or contain nulls, while items is
     * padded to MAX_COUNT and indexed in parallel with tabViews and tabImages.
     */
    private val images: MutableList<Image?> = ArrayList()
    private val items: MutableList<RetryItemWrapper> = ArrayList()
    private val tabViews = mutableListOf<View>()
    private val tabImages = mutableListOf<MellaZoRetryImageView>()

    init {
        // 设置为水平排列
        orientation = HORIZONTAL

        // The layout registers itself for both regeneration events, so onEvent receives them for
        // its whole lifetime.
        EventRegistry.addListeners(
            listOf(
                REGENERATE_SINGLE_BEGIN,
                REGENERATE_SINGLE_SUCCESS
            ), this
        )
        // All MAX_COUNT tabs are built once here, so later binding only swaps images, listeners
        // and the selected flag.
        for (i in 0 until MAX_COUNT) {
            val tabView =
                LayoutInflater.from(context).inflate(R.layout.ai_pic2_tab_layout, this, false)
            val padding = dpInt(1)
            val roundCorner = dpFloat(12f)
            val borderWidth = dpInt(2)
            val iconColor = ResourceUtil.getColor("Icon_Black")
            val background = ResourceUtil.getColor("Page_Bg_White")
            val radius: Int = dpInt(13)
            // 默认状态：透明背景
            val normalShape = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                setColor(Color.TRANSPARENT)
            }
            // 内层：白色圆角矩形背景
            val backgroundDrawable = GradientDrawable().apply {
                setShape(GradientDrawable.RECTANGLE)
                setColor(background) // 白色填充
                cornerRadius = radius.toFloat() // 圆角半径
            }
            // 外层：描边
            val borderDrawable = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                setStroke(borderWidth, iconColor) // 描边
                cornerRadius = roundCorner.toFloat() // 圆角半径
            }
            // The 1dp inset pulls the 2dp border inside the edge of the 13dp-radius white
            // background, and the border uses the slightly smaller 12dp radius.
            val insetBorderDrawable = InsetDrawable(borderDrawable, padding, padding, padding, padding)
            val layers = arrayOf<Drawable>(backgroundDrawable, insetBorderDrawable)
            val layerDrawable = LayerDrawable(layers)
            // StateListDrawable uses the first matching state, so the selected entry must come
            // before the empty catch-all state.
            val selectedDrawable = StateListDrawable().apply {
                addState(intArrayOf(android.R.attr.state_selected), layerDrawable)
                addState(intArrayOf(), normalShape)
            }
            // 设置背景
            tabView.background = selectedDrawable
            val tabImage: MellaZoRetryImageView = tabView.findViewById<MellaZoRetryImageView>(R.id.tab_img)

            // 添加到布局
            addView(tabView)

            tabViews.add(tabView)
            tabImages.add(tabImage)
        }
        // 设置背景为白色
        setBackgroundColor(ResourceUtil.getColor("Page_Bg_White"))
    }

    @SuppressLint("MissingInflatedId")
    private fun bindTab(image: RetryItemWrapper?, index: Int) {
        val tabView = tabViews[index]
        val tabImage = tabImages[index]
        // The thumbnail prefers the small CDN variant, then url, then bigPicCache; it is null when
        // all three are missing.
        val url = image?.image?.cdnUrl?.let {
            // 优先使用小图路径
            it.withSmallImageParams()
        } ?: image?.image?.url ?: image?.image?.bigPicCache

        // The long-press list prefers the big CDN variant, then bigPicCache, then url. A null
        // image gives a null entry, so list positions still match tab positions.
        val urls = images.map {
            // 优先使用大图路径
            it?.cdnUrl?.let { url ->
                url.withBigImageParams()
            } ?: it?.bigPicCache ?: it?.url
        }

        tabView.setOnLongClickListener(
            ImageLongClickListener(
                imageUrl = url,
                imageUrlList = urls
            )
        )
        // A tab shows its failed state when its wrapper is flagged failed, as padding placeholders
        // are, or when no usable URL was found.
        tabImage.showImage(url, items[index].isFailed || url.isNullOrBlank(), aspectRatio)
        // 处理 Tab 的选择状态和点击事件
        tabView.setOnClickListener { v -> onTabClick(index, this, v) }
        // This sets the flag directly without touching currentPosition, so a rebind keeps
        // whichever tab is currently selected.
        tabView.setSelected(index == currentPosition)
    }


    /**
     * 更新选中的tab
     */
    private fun updateSelection(position: Int) {
        // 取消上一个选中的 Tab 的选中状态
        if (position == currentPosition) {
            return
        }
        // The tabs are the only children, added in order, so a child index equals a tab index; the
        // ?. skips positions with no child.
        getChildAt(currentPosition)?.isSelected = false

        // 选中新的 Tab
        getChildAt(position)?.isSelected = true
        currentPosition = position
    }

    // 设置图片
    fun setImages(newImages: List<Image?>) {
        // Clearing first makes repeated calls replace the data instead of appending to it.
        clearItems()
        images.addAll(newImages)
        // 优先查找有效尺寸的图片
        val bestImage = images.firstOrNull { img ->
            val url = img?.cdnUrl?.withBigImageParams()
                ?: img?.url
                ?: img?.bigPicCache
            // Only an image with a URL and a positive width and height qualifies. For example,
            // width 1080 and height 1920 gives 1920 / 1080 ≈ 1.78.
            !url.isNullOrEmpty() && (img?.width ?: 0) > 0 && (img?.height ?: 0) > 0
        }

        if (bestImage == null) {
            // Fallback: 从第一个有URL的图片加载
            val fallbackImage = images.firstOrNull { img ->
                listOf(img?.url, img?.cdnUrl, img?.bigPicCache).any { !it.isNullOrEmpty() }
            }
            // The raw cdnUrl is tried first here, without big-image params. The Glide load
            // finishes later, so the tabs bound below use the ratio that is already set, which may
            // come from an earlier call.
            val fallbackUrl = fallbackImage?.let { img ->
                img.cdnUrl ?: img.bigPicCache ?: img.url
            }
            if (!fallbackUrl.isNullOrEmpty()) {
                try {
                    Glide.with(AppContextHolder.getInstance())
                        .load(fallbackUrl)
                        .into(RatioLoadTarget(this))
                } catch (e: Exception) {
                    Log.e("MellaZoAdapter", "Error loading image for ratio calculation", e)
                    // If starting the load throws, the ratio falls back to the default value.
                    aspectRatio = 0.5625f
                }
            } else {
                aspectRatio = 0.5625f
            }
        }else {
            // 计算宽高比
            aspectRatio = bestImage.run {
                // The null defaults never divide by zero, because bestImage was chosen with width
                // and height both positive.
                val numerator: Int = height ?: 1
                val denominator: Int = width ?: 1
                (numerator.toFloat()) / denominator
            }
        }
        // Real images are never flagged failed here; a missing URL is still caught in bindTab.
        items.addAll(images.map { RetryItemWrapper(it, false) })
        // For example, two images lead to two added wrappers with a null image and failed set to
        // true, so all four tabs get bound.
        if (items.size < MAX_COUNT) {
            var need = MAX_COUNT - items.size
            while (need > 0) {
                items.add(RetryItemWrapper(null, true))
                need--
            }
        }
        items.forEachIndexed { index, it ->
            bindTab(it, index)
        }
        // If currentPosition was 2, bindTab kept tab 2 selected, and this call moves the selection
        // to tab 0; if it was already 0, the call returns at once.
        updateSelection(DEFAULT_INDEX)
    }

    /**
     * Only the data lists are cleared; the tab views keep their old images and listeners until
     * they are bound again.
     */
    fun clearItems(){
        images.clear()
        items.clear()
    }

    override fun onEvent(type: String, data: Any?) {
        when (type) {
            REGENERATE_SINGLE_SUCCESS -> {
                if (data is RetrySuccessMessage) {
                    // The wrapper is replaced in place so that a later rebind of this index sees
                    // the regenerated result.
                    items[data.index] = data.wrapper
                    bindTab(data.wrapper, data.index)
                }
            }
            REGENERATE_SINGLE_BEGIN -> {
                // The payload is the tab index that is being regenerated.
                if (data is Int) {
                    val tabImage = tabImages[data]
                    tabImage?.showLoadingImage()
                }
            }
        }
    }


    // 设置 Tab 选择监听器
    fun setOnTabSelectedListener(listener: OnTabSelectedListener) {
        // 这里可以添加自定义的监听逻辑
    }

    // 绑定 ViewPager
    fun setupWithViewPager(viewPager: ViewPager2) {
        this.viewPager = viewPager
        // Each call registers another callback, and page changes from swiping update the tab
        // selection.
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                updateSelection(position)
            }
        })
    }


    companion object {

        const val DEFAULT_INDEX = 0

        private const val MAX_COUNT = 4

        private const val REGENERATE_SINGLE_BEGIN = "ai_pic_regenerate_single_begin"

        private const val REGENERATE_SINGLE_SUCCESS = "ai_pic_regenerate_single_success"

        /**
         * Clicking the selected tab does nothing. If setupWithViewPager was never called,
         * viewPager is null, and a click only moves the tab highlight.
         */
        fun onTabClick(
            index: Int,
            tabLayout: MellaZoResultTabLayout,
            v: View?
        ) {
            // 避免重复点击
            if (index != tabLayout.currentPosition) {
                // 切换 ViewPager 的页面
                tabLayout.viewPager?.setCurrentItem(index)
                // 更新 Tab 的选中状态
                tabLayout.updateSelection(index)
            }
        }
    }
}
