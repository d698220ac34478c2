/*
 * Builds a fixed-height bottom panel for the home create tab: a white-to-transparent gradient
 * backdrop, a stretched edit-box image, a horizontal row of tools and a clickable banner row, all
 * laid out once in init at fixed pixel offsets. Tool and banner data are read from
 * AsBottomToolManager once, while the views are built. A tool tap travels from ToolAdapter's
 * per-item click listener through its callback into notifyToolClick, and a banner tap goes to
 * notifyBannerClick. Both end at the single OnItemClickListener, which is read at tap time, so it
 * may be set after construction; taps before that are dropped.
 */
package com.talvovex.home.tab.create.card

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.talvovex.cms.ASBottomBannerItemData
import com.talvovex.cms.ASBottomToolItemData
import com.bumptech.glide.Glide

import app.dimen2.PxConverter
import ai.cut.config.AsBottomToolManager
import com.alrivik.ui.resource.ResourceUtil

class ASHomeCreateBottomLayout(context: Context) : FrameLayout(context) {

    /**
     * Stays null until setOnItemClickListener is called; both notify helpers return without doing
     * anything while it is null.
     */
    private var itemClickListener: OnItemClickListener? = null

    init {
        val height = PxConverter.toPixels(206)
        val params = LayoutParams(-1, height)
        params.gravity = Gravity.BOTTOM
        layoutParams = params
        // The whole 206-tall panel fades from opaque at half height (103) to transparent at the
        // top, so content behind it shows through the upper edge.
        background = GradientBackground(
            ResourceUtil.getColor("Icon_White"), Color.TRANSPARENT
        )
        // With no click listener and not clickable, the panel itself does not consume touches that
        // land on its empty areas.
        isClickable = false
        elevation = 10f
        requestFocus()
        // Second gradient layer over the upper 156 units; the end colour 0 is the fully
        // transparent ARGB value, so it matches Color.TRANSPARENT.
        val runningAppboy = ImageView(context).apply {
            layoutParams = LayoutParams(-1, PxConverter.toPixels(156))
            val color = ResourceUtil.getColor("Icon_White")
            background =
                GradientBackground(color, 0)
        }
        // Children are added bottom to top, so each later addView draws over the earlier ones.
        addView(runningAppboy)
        val contentImg = ImageView(context).apply {
            layoutParams = LinearLayout.LayoutParams(-1, PxConverter.toPixels(116)).apply {
                topMargin = PxConverter.toPixels(66)
            }
            scaleType = ImageView.ScaleType.FIT_XY
            // Inside this apply block addView resolves to the outer FrameLayout, because ImageView
            // has no addView, so the night strip is added to the panel before contentImg.
            if (ResourceUtil.isNightMode()) {
                setImageDrawable(ResourceUtil.getDrawable("ai_pic_edit_box_night.9.png"))
                // Night mode: fill the strip below the edit box with the background colour
                addView(View(context).apply {
                    layoutParams = LinearLayout.LayoutParams(
                        -1, PxConverter.toPixels(26)
                    ).apply {
                        // Places the strip directly under the edit box: 66 + 116 = 182, and 182 +
                        // 26 = 208, which covers the panel's 206 height.
                        topMargin = PxConverter.toPixels(66) + PxConverter.toPixels(116)
                    }
                    setBackgroundColor(ResourceUtil.getColorWithAlpha("default_background_white", 1.0f))
                })
            } else {
                setImageDrawable(ResourceUtil.getDrawable("ai_pic_edit_box_morning.9.png"))
            }
        }
        addView(contentImg)
        RecyclerView(context).apply {
            layoutParams = LayoutParams(
                -1, PxConverter.toPixels(36)
            ).apply {
                topMargin = PxConverter.toPixels(48)
            }
            setPadding(
                PxConverter.toPixels(15),
                0,
                PxConverter.toPixels(15),
                0
            )
            // Orientation 0 is horizontal, and false keeps normal start-to-end order.
            layoutManager = LinearLayoutManager(context, 0, false)
            // The tool list is fetched once here; later changes in the manager are not requested
            // again by this layout.
            val toolItems = AsBottomToolManager.getInstance().getToolItems()
            val adapter = ToolAdapter(toolItems).apply {
                // Inside apply, this is the adapter, so the outer view is named explicitly for the
                // helper.
                setItemClickListener { itemData ->
                    notifyToolClick(this@ASHomeCreateBottomLayout, itemData)
                }
            }
            this.adapter = adapter
            addItemDecoration(ToolItemDecoration())
        }.also {
            addView(it)
        }
        // Added last so the banner row draws above the edit box image and the tool row.
        addView(FrameLayout(context).apply {
            layoutParams = LayoutParams(-1, PxConverter.toPixels(70)).apply {
                gravity = Gravity.TOP
                topMargin = PxConverter.toPixels(96)
            }
            val view = LinearLayout(context).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL
                layoutParams =
                    LayoutParams(-1, PxConverter.toPixels(56)).apply {
                        leftMargin = PxConverter.toPixels(15)
                        rightMargin = PxConverter.toPixels(15)
                        gravity = Gravity.TOP
                    }
                val bannerItems = AsBottomToolManager.getInstance().getBannerItems()
                // Without banner data a default prompt is shown
                val label = if (!bannerItems.isNullOrEmpty()) {
                    bannerItems.first().text
                } else {
                    "输入想象中的画面开始创作"
                }
                 ImageView(context).apply {
                    layoutParams = LinearLayout.LayoutParams(
                        PxConverter.toPixels(24), PxConverter.toPixels(24)
                    ).apply {
                        leftMargin = PxConverter.toPixels(18)
                    }
                    scaleType = ImageView.ScaleType.CENTER_INSIDE
                    // Only the first banner item supplies both icon and label; without items the
                    // default drawable is used as background.
                    val url =
                        if (!bannerItems.isNullOrEmpty()) bannerItems.first().icon
                        else null
                    if (!TextUtils.isEmpty(url)) {
                        Glide.with(context).load(url)
                            .listener(GlideViewBackgroundListener(this))
                            .error(ResourceUtil.getDrawable("as_banner_default.webp"))
                            .fitCenter().submit()
                    } else {
                        background = ResourceUtil.getDrawable("as_banner_default.webp")
                    }
                }.also { addView(it) }
                TextView(context).apply {
                    layoutParams = LinearLayout.LayoutParams(-2, -2).apply {
                        leftMargin = PxConverter.toPixels(12)
                    }
                    text = label
                    textSize = 14f
                    setTextColor(ResourceUtil.getColor("Text_Grey2"))
                }.also { addView(it) }
                // The whole row is the tap target; bannerItems is captured here as read during
                // init.
                setOnClickListener {
                    notifyBannerClick(this@ASHomeCreateBottomLayout, bannerItems, it)
                }
            }
            addView(view)
        })
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        itemClickListener = listener
    }

    companion object {
        private fun notifyBannerClick(
            bottomLayout: ASHomeCreateBottomLayout,
            data: List<ASBottomBannerItemData>?,
            view: View
        ) {
            val listener = bottomLayout.itemClickListener ?: return
            // The default prompt has no banner item to report
            val item = data?.firstOrNull() ?: return
            // Only the first banner item is ever reported, matching what the row shows.
            listener.onBannerItemClick(item)
        }

        private fun notifyToolClick(
            bottomLayout: ASHomeCreateBottomLayout, itemData: ASBottomToolItemData
        ) {
            val listener = bottomLayout.itemClickListener ?: return
            listener.onToolItemClick(itemData)
        }
    }

    // Vertical gradient from the start colour at half height to the end colour at the top
    private class GradientBackground(
        private val gradientStartColor: Int, private val gradientEndColor: Int
    ) : Drawable() {
        /**
         * Flag 1 is Paint.ANTI_ALIAS_FLAG.
         */
        private val paint = Paint(1)

        override fun draw(canvas: Canvas) {
            val bounds = bounds
            if (bounds.height() <= 0) return
            // With a height of 156, the shader runs from y = 78 with the start colour to y = 0
            // with the end colour; CLAMP fills rows 78 to 156 solid with the start colour.
            val lg = LinearGradient(
                0.0f,
                bounds.height() / 2.0f,
                0.0f,
                0.0f,
                gradientStartColor,
                gradientEndColor,
                Shader.TileMode.CLAMP
            )
            paint.shader = lg
            canvas.drawRect(bounds, paint)
        }

        override fun setAlpha(alpha: Int) {
            paint.alpha = alpha
        }

        override fun setColorFilter(colorFilter: ColorFilter?) {
            paint.colorFilter = colorFilter
        }

        /**
         * -3 is PixelFormat.TRANSLUCENT, since the gradient has transparent parts.
         */
        override fun getOpacity(): Int {
            return -3
        }
    }

    /**
     * Declared inner so onCreateViewHolder can use the outer view's context.
     */
    private inner class ToolAdapter(list: List<ASBottomToolItemData>) :
        RecyclerView.Adapter<ToolAdapter.ToolViewHolder>() {
        private val items = list
        private var itemClickCallback: ((ASBottomToolItemData) -> Unit)? = null

        override fun onCreateViewHolder(
            parent: ViewGroup, viewType: Int
        ): ToolViewHolder {
            // Each holder wraps one IconTextView that is as wide as its content and as tall as the
            // row.
            return ToolViewHolder(IconTextView(context).apply {
                layoutParams = RecyclerView.LayoutParams(-2, -1)
            })
        }

        override fun onBindViewHolder(
            holder: ToolViewHolder, position: Int
        ) {
            val itemData = items[position]
            val view = holder.itemView as IconTextView
            view.setTextAndIcon(itemData.title, itemData.icon)
            // Rebound on every bind so a recycled holder reports the item it now shows, not an
            // earlier one.
            holder.itemView.setOnClickListener { view ->
                dispatchItemClick(this, itemData, view)
            }
        }

        override fun getItemCount() = items.size

        fun setItemClickListener(
            listener: (ASBottomToolItemData) -> Unit
        ) {
            itemClickCallback = listener
        }

        private fun dispatchItemClick(
            adapter: ToolAdapter, itemData: ASBottomToolItemData, view: View
        ) {
            // A tap before setItemClickListener is ignored.
            val callback = adapter.itemClickCallback ?: return
            callback.invoke(itemData)
        }

        inner class ToolViewHolder(view: View) : RecyclerView.ViewHolder(view)
    }

    /**
     * Receives both tap kinds from this panel; only one listener is kept, and a new call to
     * setOnItemClickListener replaces the old one.
     */
    interface OnItemClickListener {
        fun onToolItemClick(itemData: ASBottomToolItemData)

        fun onBannerItemClick(itemData: ASBottomBannerItemData)
    }
}
