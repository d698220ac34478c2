/*
 * Shows a BaseMorePopupWindow in a dark rounded popup placed just under an anchor view and pushed
 * toward the right edge of the screen. setContent must come first: it wraps the content in a
 * FrameLayout and gives it a DismissHandler for this popup. showBelowAnchor then measures that
 * content and places the popup.
 */
package popup

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.PopupWindow
import app.sysinfo.DimenUtil
import com.alrivik.feature.mellazo2.photoviewer.h5.pop.BaseMorePopupWindow
import com.alrivik.feature.mellazo2.tools.func.createRoundedRectDrawable
import com.alrivik.ui.resource.ResourceUtil
import java.lang.ref.WeakReference

/**
 * 锚定弹窗，显示在锚点下方
 */
class AnchoredPopup(anchorView: View) : PopupWindow(anchorView.context) {

    /**
     * Held weakly so the popup does not keep the anchor alive; once it is collected,
     * showBelowAnchor shows nothing.
     */
    private val anchorRef: WeakReference<View> = WeakReference(anchorView)
    private var content: BaseMorePopupWindow? = null

    init {
        // 基础配置
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        // Focusable plus outside-touchable lets a tap outside close the popup.
        isFocusable = true
        isOutsideTouchable = true

        // 圆角背景
        val cornerPx = ResourceUtil.getDimenPx(12)
        val bgColor = Color.parseColor("#333333")
        val bg = createRoundedRectDrawable(cornerPx, bgColor)
        setBackgroundDrawable(bg)
    }

    fun setContent(contentView: BaseMorePopupWindow): AnchoredPopup {
        this.content = contentView

        // 关闭机制
        contentView.dismissImpl = DismissHandler(this)

        // 设置内容
        val contentContainer = FrameLayout(contentView.context).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )

            // 添加内容视图
            addView(contentView)
        }

        this.contentView = contentContainer
        return this
    }

    fun showBelowAnchor() {
        anchorRef.get()?.let { anchorView ->
            content?.let { content ->
                // 获取锚点位置
                val location = IntArray(2)
                anchorView.getLocationOnScreen(location)

                // 测量内容尺寸
                content.measure(
                    View.MeasureSpec.UNSPECIFIED,
                    View.MeasureSpec.UNSPECIFIED
                )

                // 计算显示位置（距屏幕右侧 20dp，锚点下方）
                val contentWidth = content.measuredWidth
                val screenWidth = anchorView.context.resources.displayMetrics.widthPixels
                val gap = ResourceUtil.gap
                // Puts the right edge 20dp from the screen edge: on a 1080px screen with 300px
                // content, and 60px for the dp value, x is 720.
                val x = screenWidth - contentWidth - DimenUtil.dpToPx(20f)
                val y = location[1] + anchorView.height + MARGIN_NONE

                // 显示弹窗
                showAtLocation(anchorView, Gravity.NO_GRAVITY, x, y)
            }
        }
    }

    companion object {
        const val MARGIN_NONE = 0
    }
}
