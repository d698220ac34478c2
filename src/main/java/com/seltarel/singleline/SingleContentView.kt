/*
 * Shows one entry as a one-line title, a rich text body capped at three lines, and a horizontal
 * strip of images. bindContent fills all three from the given strings, gathering image URLs from a
 * given list and from img tags in the HTML. Taps on images go to imageClickListener. Taps on text
 * outside links, or on empty space in the image strip, go to nonLinkClickListener. Companion
 * helpers reach the private views through the instance passed to them.
 */
package com.seltarel.singleline

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import chat.linkmovement.ClickableLinkMovementMethod
import chat.linkmovement.ImageClickListener
import app.ui.SpacingItemDecoration
import app.dimen2.PxConverter
import app.planet.photo.buildRichText
import com.seltarel.data.note.RootNote
import com.bririlin.browser.R
import gallery.PhotoGalleryAdapter

class SingleContentView(context: Context) : LinearLayout(context) {
    private val titleView: AppCompatTextView
    val contentView: AppCompatTextView
    private val imageRecyclerView: RecyclerView
    private var imageAdapter: PhotoGalleryAdapter? = null
    private var imageClickListener: ImageClickListener? = null
    private var nonLinkClickListener: (() -> Unit)? = null

    /**
     * Order matters: title, content and images are set first, and a deleted note then overrides
     * all three at the end. contentWidth goes only to the image adapter, and position 1 skips the
     * img extraction.
     */
    fun bindContent(selectedAnswer: List<String>?, title: String?, text: String?, contentWidth: Int, position: Int, note: RootNote?) {
        if (null == title || title.isBlank()) {
            titleView.visibility = GONE
        } else {
            titleView.visibility = VISIBLE
        }
        titleView.text = title

        val richText: CharSequence = if (text == null) {
            ""
        } else {
            buildRichText(text, imageRecyclerView, contentView) { currentPos: Int, imageUrl: String ->
                onImageClicked(this, currentPos, imageUrl)
            } ?: ""
        }
        // Empty covers both null text and a null result from buildRichText.
        if (richText.length > 0) {
            contentView.visibility = VISIBLE
            contentView.text = richText
            contentView.requestLayout()
            // After being made visible, the content view takes on this container's own visibility.
            contentView.visibility = visibility
        } else {
            contentView.visibility = GONE
        }
        // URLs from selectedAnswer come first, followed by the img src values found in text.
        val contentImage: MutableList<String> = selectedAnswer?.toMutableList() ?: mutableListOf<String>()
        val imgs = if (position == 1) {
            listOf<String>()
        } else {
            text?.let {
                // Captures the double-quoted src of each img tag, e.g. <img class="a" src="p.png">
                // yields p.png; single-quoted or unquoted src values are not matched.
                val pattern = "<img\\s+[^>]*src=\"([^\"]*)\"[^>]*>".toRegex()
                val matches = pattern.findAll(text)
                matches.mapTo(mutableListOf<String>()) { it.groupValues[1] }
            } ?: listOf<String>()
        }
        contentImage.addAll(imgs)
        if (contentImage.isEmpty()) {
            // Even while hidden, the strip keeps a click listener that reports a non-link click.
            imageRecyclerView.setOnClickListener { v -> onEmptyClick(this, v) }
            imageRecyclerView.visibility = GONE
        } else {
            imageRecyclerView.setOnClickListener(null)
            // For example, six URLs pass the first four as the first argument and all six as the
            // second.
            val maxImg = contentImage.take(4)
            imageAdapter?.setData(maxImg, contentImage, contentWidth)
            // A new listener is set on each bind, and it reads imageClickListener at tap time, so
            // a later setOnImageClickListener still takes effect.
            imageAdapter?.setListener(object : ImageClickListener {
                override fun onImageClick(index: Int, imageUrl: String) {
                    this@SingleContentView.imageClickListener?.onImageClick(index, imageUrl)
                }
            })

            imageRecyclerView.visibility = VISIBLE
        }
        imageRecyclerView.setOnTouchListener { v, event -> handleTouch(this, v, event) }
        if (note?.isDelete == true) {
            titleView.visibility = GONE
            contentView.visibility = VISIBLE
            imageRecyclerView.visibility = GONE
            contentView.text = "抱歉，原帖已被删除"
        }
    }

    fun setOnImageClickListener(listener: ImageClickListener?) {
        this.imageClickListener = listener
    }

    fun setOnNonLinkClickListener(listener: (() -> Unit)?) {
        this.nonLinkClickListener = listener
    }

    fun setParentWidth(parentWidth: Int) {
        imageAdapter?.refresh(parentWidth)
    }

    companion object {
        /**
         * Returns null when no non-link listener is set.
         */
        private fun notifyNonLinkClick(view: SingleContentView): Unit? {
            return view.nonLinkClickListener?.invoke()
        }

        private fun onEmptyClick(view: SingleContentView, v: View?) {
            notifyNonLinkClick(view)
        }

        private fun handleTouch(view: SingleContentView, v: View?, event: MotionEvent?): Boolean {
            // Only the finger lift is judged; every other action returns false, so the
            // RecyclerView keeps handling scrolls and presses.
            if (event?.action == MotionEvent.ACTION_UP) {
                val x = event.x.toInt()
                val y = event.y.toInt()

                // 当前布局管理器
                val layoutManager = view.imageRecyclerView.layoutManager

                if (layoutManager is GridLayoutManager) {
                    val grid = layoutManager as GridLayoutManager
                }

                // 遍历所有可见的 ViewHolder
                for (i in 0 until view.imageRecyclerView.childCount) {
                    val child = view.imageRecyclerView.getChildAt(i) ?: continue
                    // 判断点击的坐标是否在 ViewHolder 的范围内
                    if (child.left <= x && child.right >= x && child.top <= y && child.bottom >= y) {
                        // 如果点击的是 ViewHolder，返回 false，让事件继续传递
                        return false
                    }
                }

                // 如果点击的不是 ViewHolder，返回 true 消耗事件
                notifyNonLinkClick(view)
                // A lift in empty space between or after items is consumed and reported as a
                // non-link click.
                return true
            }
            return false
        }

        private fun onImageClicked(view: SingleContentView, currentPos: Int, imageUrl: String) {
            view.imageClickListener?.onImageClick(currentPos, imageUrl)
        }

        fun updateAdapterWidth(view: SingleContentView) {
            // Uses the inner width after padding; the width is 0 before the first layout, so this
            // runs from the layout listener set in init.
            val width = view.imageRecyclerView.width - view.imageRecyclerView.paddingLeft - view.imageRecyclerView.paddingRight
            view.imageAdapter?.refresh(width)
        }
    }

    init {
        // With attachToRoot true, the inflated children become direct children of this
        // LinearLayout, so the findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.plant_single_line_content_view, this, true)

        titleView = findViewById(R.id.single_line_content_title)
        contentView = findViewById(R.id.single_line_content_text)
        imageRecyclerView = findViewById(R.id.single_line_content_rv)

        imageRecyclerView.setLayoutManager(LinearLayoutManager(context, RecyclerView.HORIZONTAL, false))
        imageAdapter = PhotoGalleryAdapter()
        imageRecyclerView.setAdapter(imageAdapter)
        // 计算 4dp 像素值
        val spacingPx = PxConverter.dpToPx(4)

        // 添加间距
        imageRecyclerView.addItemDecoration(SpacingItemDecoration(spacingPx))
        // 布局完成后按列表可用宽度刷新图片尺寸
        imageRecyclerView.viewTreeObserver.addOnGlobalLayoutListener(
                RunOnceLayoutListener({ updateAdapterWidth(this) }, imageRecyclerView))

        // The lambda calls notifyNonLinkClick, which reads the current listener on each call.
        contentView.movementMethod = ClickableLinkMovementMethod { notifyNonLinkClick(this) }

        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        titleView.setTextColor(Color.parseColor("#231A40"))
        titleView.maxLines = 1
        titleView.setEllipsize(TextUtils.TruncateAt.END)

        // Changes the inflated layout params in place, which takes effect at the next layout pass.
        contentView.layoutParams.width = LayoutParams.MATCH_PARENT
        contentView.maxLines = 3
        contentView.setEllipsize(TextUtils.TruncateAt.END)
        contentView.viewTreeObserver.addOnGlobalLayoutListener(SingleContentLayoutListener(this))
    }
}
