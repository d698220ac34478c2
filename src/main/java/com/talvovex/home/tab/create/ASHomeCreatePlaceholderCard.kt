/*
 * Draws a grey loading skeleton: a rounded title bar above a horizontal row of four rounded tiles,
 * each with a white gradient strip that slides across it. The shine runs only while the card is
 * attached. onAttachedToWindow starts the title animator and asks the adapter to start the tiles
 * that are already bound, and onDetachedFromWindow cancels both. Each tile also starts its own
 * shine whenever it is bound, so tiles laid out after attach still animate. The card reports
 * itself as not playable and full span, and binding adds nothing beyond the base class.
 */
package com.talvovex.home.tab.create

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.card.factory.CardType
import app.card.factory.ItemModel
import app.dimen2.PxConverter
import com.talvovex.xchannel.XChannelConfig
import com.talvovex.xchannel.XChannelPlayable
import com.talvovex.xchannel.card.XChannelAbsCard
import com.alrivik.ui.resource.ResourceUtil
import action.ActionHandler

class ASHomeCreatePlaceholderCard(
    context: Context,
    observer: ActionHandler,
    config: XChannelConfig
) : XChannelAbsCard(context, observer, config), XChannelPlayable {

    
    companion object {
        /**
         * Width of every shine strip, in the title bar and in each tile. Its negative is the start
         * offset, which places a strip fully left of its parent.
         */
        private val shineWidth = PxConverter.toPixels(73)
    }


    /**
     * All views and the adapter are assigned in init, before any lifecycle callback can read them.
     */
    private lateinit var contentLayout: LinearLayout
    private lateinit var titleShineContainer: FrameLayout
    private lateinit var recyclerView: RecyclerView

    private lateinit var adapter: PlaceholderAdapter

    init {
        // The height of 206 holds the whole stack: 19 margin + 22 title + 19 margin + 146 list =
        // 206, all converted by PxConverter.
        contentLayout = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, PxConverter.toPixels(206)).apply {
                leftMargin = PxConverter.toPixels(20) // 设置左边距
            }
        }
        addView(contentLayout)

        // The title bar is 165 by 22 with two stacked children. Index 0 is the grey rounded
        // background and index 1 is the shine strip. Later code reaches both only by getChildAt
        // index, so this add order must stay.
        titleShineContainer = FrameLayout(context).apply {
            layoutParams = LinearLayout.LayoutParams(PxConverter.toPixels(165), PxConverter.toPixels(22)).apply {
                topMargin = PxConverter.toPixels(19)
            }
        }
        titleShineContainer.addView(View(context).apply {
            layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        })
        titleShineContainer.addView(View(context).apply {
           // Starts one strip width to the left, so nothing shows before the animator moves it.
           translationX = -shineWidth.toFloat()
           layoutParams = FrameLayout.LayoutParams(shineWidth, FrameLayout.LayoutParams.MATCH_PARENT)
        })
        contentLayout.addView(titleShineContainer)

        recyclerView = RecyclerView(context).apply {
            layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, PxConverter.toPixels(146)).apply {
                topMargin = PxConverter.toPixels(19)
            }
            // Horizontal scrolling with no overscroll effect, matching the fixed row of four
            // tiles.
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            overScrollMode = OVER_SCROLL_NEVER
        }
        contentLayout.addView(recyclerView)
        // The adapter keeps the RecyclerView so it can look up bound holders when the card starts
        // or stops the shine.
        adapter = PlaceholderAdapter(context, recyclerView)
        recyclerView.adapter = adapter

        // The same theme grey is used for the title background and, through the adapter, for the
        // tiles.
        val gradientBg1 = ResourceUtil.getColor("OnPage_Bg_Grey", 1f)
        titleShineContainer.getChildAt(0).background = ResourceUtil.getRoundRectDrawable(
            PxConverter.toPixels(4),
            PxConverter.toPixels(4),
            PxConverter.toPixels(4),
            PxConverter.toPixels(4),
            gradientBg1
        )
        // The colors run transparent, 25% white, 50% white, 25% white, transparent. This puts the
        // brightest band in the middle of the strip and fades to nothing at both edges.
        val gradient = GradientDrawable(
            GradientDrawable.Orientation.LEFT_RIGHT,
            intArrayOf(
                Color.TRANSPARENT, ResourceUtil.getAlphaColor(Color.WHITE, 0.25f), ResourceUtil.getAlphaColor(Color.WHITE, 0.5f),
                ResourceUtil.getAlphaColor(Color.WHITE, 0.25f), Color.TRANSPARENT)
        ).apply {
            shape = GradientDrawable.RECTANGLE
            gradientType = GradientDrawable.LINEAR_GRADIENT
        }
        titleShineContainer.getChildAt(1).background = gradient

        // Replaces the adapter's default 0xFFCCCCCC. The call rebinds every tile with this color.
        adapter.setBackgroundColor(gradientBg1)
    }

    /**
     * Built on first use and then reused. Detach only cancels it, so the next attach restarts the
     * same instance.
     */
    private var titleShineAnimator: ValueAnimator? = null
    private fun getTitleShineAnimator(): ValueAnimator {
        if (titleShineAnimator == null) {
            // Each second, translationX runs from -shineWidth to +shineWidth, then restarts. The
            // strip's left edge goes from one strip width left of the bar to one strip width into
            // it.
            titleShineAnimator = ValueAnimator.ofInt(-shineWidth, shineWidth).apply {
                repeatMode = ValueAnimator.RESTART
                repeatCount = ValueAnimator.INFINITE
                duration = 1000
                // Reads child 1 on every frame, which relies on the add order in init.
                addUpdateListener {
                    val shineView = titleShineContainer.getChildAt(1)
                    shineView.translationX = (it.animatedValue as Int).toFloat()
                }
            }
        }
        return titleShineAnimator!!
    }

    /**
     * Reports the card as not playable. play below returns false and stop does nothing.
     */
    override fun isPlayable(): Boolean {
        return false
    }

    override fun getCardType(): Int {
        return CardType.CREATE_PLACEHOLDER
    }

    override fun bindData(position: Int, cardData: ItemModel) {
        super.bindData(position, cardData)
    }

    /**
     * The card takes the whole row in the list's span layout.
     */
    override fun isFullSpan(): Boolean = true

    /**
     * The title shine starts first, then the shine of the tiles that currently have bound holders.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        getTitleShineAnimator().start()
        adapter.startShine()
    }

    /**
     * Cancels both animations so they stop updating the card's views once it leaves the window.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        getTitleShineAnimator().cancel()
        adapter.stopShine()
    }

    override fun play(): Boolean {
        return false
    }

    override fun stop() {
    }


    /**
     * Serves exactly four fixed tiles with no data. It keeps the RecyclerView to find their
     * holders by position.
     */
    private class PlaceholderAdapter(
        private val context: Context,
        private val recyclerView: RecyclerView
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        inner class PlaceholderViewHolder(
            itemView: View,
            val backgroundView: View,
            val shineView: View
        ) : RecyclerView.ViewHolder(itemView) {
            /**
             * Created lazily by startShine and kept after cancel, so each holder owns at most one
             * animator.
             */
            private var shineAnimator: ValueAnimator? = null

            fun startShine() {
                if (shineAnimator == null) {
                    // The end value reads the tile's layout width once, when the animator is first
                    // built, so it is known before layout; later size changes do not update it.
                    shineAnimator = ValueAnimator.ofInt(-shineWidth, itemView.layoutParams.width).apply {
                        repeatMode = ValueAnimator.RESTART
                        repeatCount = ValueAnimator.INFINITE
                        duration = 1000
                        addUpdateListener {
                            val offset = it.animatedValue as Int
                            shineView.translationX = offset.toFloat()
                        }
                    }
                }
                shineAnimator?.start()
            }

            fun stopShine() {
                // Cancels without releasing the animator; the next startShine starts the same one
                // again.
                shineAnimator?.cancel()
            }
        }

        // 缓存 Background 颜色
        private var backgroundColor = 0xFFCCCCCC.toInt()
        /**
         * Only positions 0 to 3 that already have a bound holder are started. Null lookups fail
         * the safe cast and are skipped, and those tiles start later from onBindViewHolder.
         */
        fun startShine() {
            for (i in 0 until 4) {
                (recyclerView.findViewHolderForAdapterPosition(i) as? PlaceholderViewHolder)?.startShine()
            }
        }
        fun stopShine() {
            for (i in 0 until 4) {
                (recyclerView.findViewHolderForAdapterPosition(i) as? PlaceholderViewHolder)?.stopShine()
            }
        }

        /**
         * Stores the color and rebinds all tiles, because the color is only applied in
         * onBindViewHolder.
         */
        fun setBackgroundColor(color: Int) {
            backgroundColor = color
            notifyDataSetChanged()
        }
        /**
         * Always four tiles, which matches the 0 until 4 loops above.
         */
        override fun getItemCount() = 4

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val viewHolder = holder as PlaceholderViewHolder
            // Each bind makes fresh drawables: a rectangle with a corner radius of 8 in the stored
            // color, and a shine gradient matching the title bar's.
            viewHolder.backgroundView.background = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                cornerRadius = PxConverter.toPixels(8).toFloat()
                setColor(backgroundColor)
            }

            viewHolder.shineView.background = GradientDrawable(
                GradientDrawable.Orientation.LEFT_RIGHT,
                intArrayOf(
                    Color.TRANSPARENT, ResourceUtil.getAlphaColor(Color.WHITE, 0.25f), ResourceUtil.getAlphaColor(Color.WHITE, 0.5f),
                    ResourceUtil.getAlphaColor(Color.WHITE, 0.25f), Color.TRANSPARENT
                )
            ).apply {
                shape = GradientDrawable.RECTANGLE
                gradientType = GradientDrawable.LINEAR_GRADIENT
            }

            // Starting on every bind lets a tile shine as soon as it appears, reusing the holder's
            // animator if it already has one.
            viewHolder.startShine()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = FrameLayout(context).apply {
                // Each tile is 110 by 146 with an end margin of 8. This width is also the end
                // value of the tile's shine animator.
                layoutParams = FrameLayout.LayoutParams(PxConverter.toPixels(110), PxConverter.toPixels(146)).apply {
                    marginEnd = PxConverter.toPixels(8)
                }
            }

            // Background child, filled in onBindViewHolder.
            val background = View(context).apply {
                layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
            }
            view.addView(background)

            // Shine child, one strip wide, placed fully left of the tile until its animator moves
            // it.
            val shine = View(context).apply {
                layoutParams = FrameLayout.LayoutParams(shineWidth, FrameLayout.LayoutParams.MATCH_PARENT)
                translationX = -shineWidth.toFloat()
            }
            view.addView(shine)

            return PlaceholderViewHolder(view, background, shine)
        }
    }
}
