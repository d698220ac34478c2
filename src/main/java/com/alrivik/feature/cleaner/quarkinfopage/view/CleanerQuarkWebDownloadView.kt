/*
 * Builds a rounded grey card with a header row and a row of equal-width tiles, one tile per entry
 * in data.list, each with an icon, a label and a size. The status field decides what setData
 * builds: while it is SCAN the header shows a looping Lottie spinner and each tile says it is
 * still computing; otherwise the header shows the total size. Call setStatus before setData,
 * because setData reads the status only once, while it builds the views. A later setStatus can
 * only remove the spinner and show or hide the total size. Tapping a tile passes that tile's entry
 * to the registered listener.
 */
package com.alrivik.feature.cleaner.quarkinfopage.view

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import com.alrivik.base.system.ScreenMetrics
import com.alrivik.feature.cleaner.data.CleanerExpandedData
import com.alrivik.feature.cleaner.quarkinfopage.CleanQuarkInfoPageStatus
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx
import app.sysinfo.DimenUtil

class CleanerQuarkWebDownloadView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Defaults to SCAN, so a setData call with no earlier setStatus builds the spinner and hides
     * the total size.
     */
    private var status: CleanQuarkInfoPageStatus = CleanQuarkInfoPageStatus.SCAN
    /**
     * sizeText and loadingView keep the header views that setData creates, so that setStatus can
     * change them later; before setData runs both are null and setStatus has nothing to change.
     */
    private var sizeText: TextView? = null
    private var loadingView: LottieAnimationViewEx? = null
    private var subItemClickListener: OnSubItemClickListener? = null

    init {
        orientation = LinearLayout.VERTICAL
        val bgDrawable = GradientDrawable()
        bgDrawable.setColor(ResourceUtil.getColor("Page_Bg_Grey1"))
        bgDrawable.cornerRadius = ResourceUtil.dpToPxFloat(14f)
        background = bgDrawable
    }

    private fun isScan(): Boolean {
        return status == CleanQuarkInfoPageStatus.SCAN
    }

    /**
     * Leaving SCAN stops and hides the spinner and then drops the reference, so a later
     * setStatus(SCAN) does not bring it back. Only the header changes here: the tile size labels
     * keep the text chosen when setData ran.
     */
    fun setStatus(status: CleanQuarkInfoPageStatus) {
        this.status = status
        if (!isScan()) {
            loadingView?.cancelAnimation()
            loadingView?.isVisible = false
            loadingView = null
        }
        sizeText?.isVisible = isScan().not()
    }

    /**
     * Each call adds a new header row and a new tile row under whatever this view already holds.
     */
    fun setData(data: CleanerExpandedData) {
        val topLayout = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            addView(ImageView(context).apply {
                setImageDrawable(ResourceUtil.getDrawable("clean_quark_info_web.png"))
            }, LayoutParams(DimenUtil.dpToPx(20f), DimenUtil.dpToPx(20f)))
            addView(TextView(context).apply {
                text = "下载到本地的文件"
                textSize = 14f
                setTextColor(ResourceUtil.getColor("Text_Black"))
                setTypeface(null, Typeface.BOLD)
            }, LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f).apply {
                marginStart = DimenUtil.dpToPx(6f)
            })
            if (isScan()) {
                loadingView = LottieAnimationViewEx(context).also {
                    addView(it, LayoutParams(DimenUtil.dpToPx(24f), DimenUtil.dpToPx(24f)).apply {
                        marginEnd = DimenUtil.dpToPx(18f)
                    })
                    // The day or night asset is chosen once, when the view is built, so a later
                    // theme change does not swap it.
                    it.setAnimation(
                        if (ResourceUtil.isNightMode())
                            "lottie/clean_quark_info_loading/night/data.json"
                        else
                            "lottie/clean_quark_info_loading/day/data.json"
                    )
                    // A repeat count of -1 is Lottie's infinite value, so the spinner loops until
                    // setStatus cancels it.
                    it.repeatCount = -1
                    it.playAnimation()
                }
            }
            sizeText = TextView(context).apply {
                text = "共${ScreenMetrics.instance.formatSize(data.size)}"
                textSize = 14f
                setTextColor(ResourceUtil.getColor("Icon_Grey"))
                setTypeface(null, Typeface.BOLD)
                // This matches the rule in setStatus: the total size is visible only when the
                // status is not SCAN.
                isVisible = !isScan()
            }
            addView(sizeText, LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                marginEnd = DimenUtil.dpToPx(20f)
            })
        }
        // The header row is a fixed 24dp tall, the same height as the spinner.
        addView(topLayout, LayoutParams(LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(24f)).apply {
            setMargins(DimenUtil.dpToPx(20f), DimenUtil.dpToPx(18f), 0, 0)
        })
        val bottomLayout = LinearLayout(context)
        addView(bottomLayout, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
            setMargins(0, DimenUtil.dpToPx(11f), DimenUtil.dpToPx(20f), DimenUtil.dpToPx(15f))
        })
        // A null list adds no tiles, but the empty bottom row and its margins are still added
        // above.
        data.list?.forEachIndexed { index, item ->
            val subLayout = LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                gravity = Gravity.CENTER_HORIZONTAL
                setPadding(0, DimenUtil.dpToPx(20f), 0, DimenUtil.dpToPx(20f))
                background = GradientDrawable().apply {
                    setColor(ResourceUtil.getColor("OnPage_Bg_White"))
                    cornerRadius = ResourceUtil.dpToPxFloat(12f)
                }
                addView(ImageView(context).apply {
                    // Type codes 208 and 209 each get their own icon and label (the same two codes
                    // are used below); any other code gets the fallback icon.
                    setImageDrawable(ResourceUtil.getImageDrawable(when (item.type) {
                        208 -> "file_type_picture.png"
                        209 -> "file_type_video.png"
                        else -> "file_type_other.webp"
                    }))
                }, LayoutParams(DimenUtil.dpToPx(36f), DimenUtil.dpToPx(36f)))
                addView(TextView(context).apply {
                    text = when (item.type) {
                        208 -> "图片"
                        209 -> "视频"
                        else -> "文件"
                    }
                    textSize = 10f
                    setTypeface(null, Typeface.BOLD)
                    setTextColor(ResourceUtil.getColor("Text_Black"))
                }, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
                    topMargin = DimenUtil.dpToPx(4f)
                })
                addView(TextView(context).apply {
                    // The text is fixed when the tile is built, so while scanning the tile keeps
                    // its placeholder until setData runs again.
                    text = if (isScan())
                        "计算中"
                    else
                        ScreenMetrics.instance.formatSize(item.size)
                    textSize = 10f
                    setTextColor(ResourceUtil.getColor("Text_Grey3"))
                }, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
                    topMargin = DimenUtil.dpToPx(1f)
                })
                // The listener is read when the tile is clicked, not when it is built, so a
                // listener set after setData still gets the clicks.
                setOnClickListener {
                    subItemClickListener?.onSubItemClick(item)
                }
            }
            bottomLayout.addView(subLayout, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f).apply {
                // Equal weights give all tiles the same width. The first tile has a 20dp start
                // inset and later tiles have 12dp gaps, which balances the row's 20dp end margin.
                marginStart = if (index == 0) DimenUtil.dpToPx(20f) else DimenUtil.dpToPx(12f)
            })
        }
    }

    fun setOnSubItemClickListener(listener: OnSubItemClickListener) {
        this.subItemClickListener = listener
    }

    interface OnSubItemClickListener {
        fun onSubItemClick(data: CleanerExpandedData)
    }
}
