/*
 * Shows one large image sized to the canvas, plus a horizontal row of thumbnail cards that picks
 * which URL that image displays. The init block builds both views, so setImageUrlList can only run
 * after construction: it assumes the row exists. A non-empty URL list creates a fresh ImageAdapter
 * and loads the first URL into the large view. Tapping a thumbnail records it as selected, redraws
 * the old and new cells so only one is outlined, and reloads the large view. Canvas state and
 * request results pass straight through to AIParentCanvas.
 */
package com.brarelor.canvas.view.draw

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.sysinfo.DimenUtil
import com.brarelor.canvas.AIStudioEditType
import com.brarelor.canvas.action.listener.AICanvasToolItemActionListener
import com.brarelor.canvas.request.CanvasRequestType
import com.brarelor.canvas.view.AICanvasFitImageView
import com.brarelor.canvas.view.draw.state.AICanvasState
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.google.android.material.card.MaterialCardView
import com.bririlin.kmp_ai_studio.image_editor.history.v2.net.ImageProcessTask
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.AlgorithmResult
import com.alrivik.ui.resource.ResourceUtil

class AIResultCanvas(
    context: Context,
    listener: AICanvasToolItemActionListener?,
    canvasWidth: Int,
    canvasHeight: Int
) : AIParentCanvas(context, listener, canvasWidth, canvasHeight) {

    /**
     * Created in initView and loaded only through loadImage, which asserts it is non-null.
     */
    private var mAICanvasFitImageView: AICanvasFitImageView? = null

    private var mRecyclerView: RecyclerView? = null

    private var mImageAdapter: ImageAdapter? = null

    init {
        initView()
    }

    private fun initView() {
        mAICanvasFitImageView = AICanvasFitImageView(context)
        // Fills the full canvas size given to the constructor, pinned to the top and centred
        // horizontally.
        val params = FrameLayout.LayoutParams(mCanvasWidth, mCanvasHeight)
        params.gravity = Gravity.CENTER_HORIZONTAL or Gravity.TOP
        mAICanvasFitImageView!!.layoutParams = params
        mContainer?.addView(mAICanvasFitImageView)

        // create toolbar
        mRecyclerView = RecyclerView(context)
        // set layout manager
        val layoutManager = LinearLayoutManager(context)
        // Horizontal orientation makes the thumbnails a single scrolling row.
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        mRecyclerView!!.layoutManager = layoutManager
        // set item decoration
        val space: Int = DimenUtil.dpToPx(8f)
        // Each interior item gets 8dp on both sides, so neighbouring thumbnails end up 16dp apart;
        // the decoration zeroes the outer edges.
        mRecyclerView!!.addItemDecoration(SpacesItemDecoration(space))
        // add to container
        mRecyclerView!!.layoutParams = toolLayoutParams
        mContainer?.addView(mRecyclerView)
    }


    /**
     * Glide loads asynchronously; a new into() on the same view replaces any request still pending
     * for it.
     */
    private fun loadImage(imageUrl: String) {
        val requestBuilder: RequestBuilder<Drawable> = Glide.with(context).load(imageUrl)
        requestBuilder.into(mAICanvasFitImageView!!)
    }

    override fun applyCanvasState(state: AICanvasState?) {
        super.applyCanvasState(state)
    }

    /**
     * Passes results through unchanged; this canvas reacts to them no differently from
     * AIParentCanvas.
     */
    override fun onResult(
        commitId: String,
        serverConsumption: Long,
        task: ImageProcessTask?,
        result: AlgorithmResult?,
        type: AIStudioEditType,
        requestType: CanvasRequestType
    ): Boolean {
        return super.onResult(
            commitId,
            serverConsumption,
            task,
            result,
            type,
            requestType
        )
    }

    /**
     * An empty list returns early and keeps the current adapter and image. Each call builds a new
     * adapter whose selection starts at -1. For example, ["a","b"] shows "a" in the large view,
     * but no card is outlined until one is tapped.
     */
    fun setImageUrlList(imageUrls: List<String>) {
        if (imageUrls.isEmpty()) return
        mImageAdapter = ImageAdapter(imageUrls)
        mRecyclerView!!.adapter = mImageAdapter
        mImageAdapter!!.notifyDataSetChanged()
        loadImage(imageUrls[0])
    }

    /**
     * Receives the adapter position of the tapped thumbnail, after the large image has already
     * been reloaded.
     */
    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }

    inner class ImageAdapter(val mImageUrls: List<String>) :
        RecyclerView.Adapter<ImageAdapter.ViewHolder>() {
        /**
         * -1 means nothing is selected; it equals RecyclerView.NO_POSITION, which the click
         * handler checks for.
         */
        private var mSelectedPosition = -1
        private var mItemClickListener: OnItemClickListener? = null

        fun setmItemClickListener(listener: OnItemClickListener?) {
            mItemClickListener = listener
        }

        override fun getItemCount(): Int {
            return mImageUrls.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            // The 50dp cell wraps a 48dp card centred inside it, leaving a 1dp margin around the
            // card.
            val itemView = CustomCardView(context)
            val params = ViewGroup.LayoutParams(
                DimenUtil.dpToPx(50f),
                DimenUtil.dpToPx(50f)
            )
            itemView.layoutParams = params
            return ViewHolder(itemView)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val imageUrl = mImageUrls[position]
            // The image is bound on every bind, so a recycled cell always shows the URL for its
            // current position.
            Glide.with(holder.mItemView.context).load(imageUrl).into(holder.mItemView.mImage)

            // 设置卡片的背景颜色，切换选中效果
            if (position == mSelectedPosition) {
                // The selected card gets a transparent fill with a 2dp border. The else branch
                // restores the card's default fill and clears the stroke.
                holder.mItemView.mCardView.setCardBackgroundColor(Color.TRANSPARENT)
                holder.mItemView.mCardView.strokeWidth =
                    DimenUtil.dpToPx(2f)
                holder.mItemView.mCardView.strokeColor = ResourceUtil.getColor("Black_Constant")
            } else {
                // Restores the colour the card had when it was created, captured in
                // mDefaultCardColor.
                holder.mItemView.mCardView.setCardBackgroundColor(holder.mItemView.mDefaultCardColor)
                holder.mItemView.mCardView.strokeWidth = 0
                holder.mItemView.mCardView.strokeColor = Color.TRANSPARENT
            }

            // 设置点击事件
            holder.itemView.setOnClickListener {
                // During removals or data changes the holder can have no position; such taps are
                // ignored.
                if (holder.adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                val previousSelectedPosition = mSelectedPosition
                // Reads the position at tap time, because the position captured at bind time can
                // go stale as items move.
                mSelectedPosition = holder.adapterPosition

                // 刷新之前选中的和现在选中的卡片的背景颜色
                if (previousSelectedPosition != RecyclerView.NO_POSITION) {
                    notifyItemChanged(previousSelectedPosition)
                }
                notifyItemChanged(mSelectedPosition)

                loadImage(mImageUrls[mSelectedPosition])
                mItemClickListener?.onItemClick(mSelectedPosition)

            }
        }


        /**
         * Keeps the typed CustomCardView so that bind can reach its card and image directly.
         */
        inner class ViewHolder(var mItemView: CustomCardView) :
            RecyclerView.ViewHolder(mItemView) {
        }
    }

    inner class CustomCardView(context: Context) : FrameLayout(context) {
        lateinit var mCardView: MaterialCardView

        lateinit var mImage: ImageView

        /**
         * Read from the new card before any selection styling, so deselecting can return to it
         * exactly.
         */
        val mDefaultCardColor: ColorStateList

        init {
            // 创建 MaterialCardView 并设置其大小为 48*48
            mCardView = MaterialCardView(context)
            mDefaultCardColor = mCardView.cardBackgroundColor
            val cardParams = LayoutParams(
                DimenUtil.dpToPx(48f),
                DimenUtil.dpToPx(48f)
            )
            cardParams.gravity = Gravity.CENTER
            mCardView.layoutParams = cardParams
            addView(mCardView)
            mCardView.setRadius(
                DimenUtil.dpToPx(11f).toFloat()
            )
            // 创建 ImageView 并将其添加到 MaterialCardView 中
            mImage = ImageView(context)
            mImage.layoutParams =
                ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            // CENTER draws the thumbnail at its own size without scaling, centred in the card.
            mImage.scaleType = ImageView.ScaleType.CENTER
            mCardView.addView(mImage)
        }
    }

    inner class SpacesItemDecoration(private val space: Int) :
        RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            outRect.right = space
            outRect.left = space
            outRect.top = 0
            outRect.bottom = 0
            // No outer spacing before the first item or after the last one
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.left = 0
            }
            if (parent.getChildAdapterPosition(view) == parent.adapter!!.itemCount - 1) {
                outRect.right = 0
            }
        }

    }
}
