/*
 * Builds a title bar block with a round 28dp avatar on the left and the agent's name beside it,
 * both vertically centered. The avatar sits in its own 28dp container with an overlay view of the
 * same size that can carry a white ring. The name text is set once at construction. Text color,
 * the avatar image and the ring are all applied in onThemeTypeChanged, so nothing is loaded into
 * the avatar until the theme manager first calls back.
 */
package com.alrivik.chat.titlebar.logo

import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import com.alrivik.chat.ChatWindowContext
import com.alrivik.chat.config.download.DownloadImageTarget
import com.alrivik.chat.config.download.load
import com.alrivik.chat.theme.ThemeType
import com.alrivik.chat.theme.ThemeTypeListener
import com.alrivik.chat.titlebar.TitleBarLayout
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.widget.roundedimageview.RoundedImageView
import imagetools.DimenUtil.INSTANCE as DimenUtil
import java.lang.ref.WeakReference

class LogoWithTitle1View(
    context: Context,
    private val bizContext: ChatWindowContext
) : FrameLayout(context), TitleBarLayout, ThemeTypeListener {

    private val avatarView = RoundedImageView(context)
    private val dividerView = View(context)
    private val titleView = AppCompatTextView(context)

    /**
     * At 28dp, this size is shared by the avatar, its overlay, their container and the title's
     * left offset, so changing it moves all four together.
     */
    private val iconSize = DimenUtil.dpToPxInt(28f)

    init {
        val avatarContainer = FrameLayout(context)
        val avatarParams = LayoutParams(iconSize, iconSize)
        // Using half the size gives a full circle, for example a 14dp radius for the 28dp square.
        avatarView.setCornerRadius(iconSize / 2f)
        avatarView.scaleType = ImageView.ScaleType.CENTER_CROP
        avatarContainer.addView(avatarView, avatarParams)
        // The overlay is added after the avatar so it draws on top and its stroke drawable frames
        // the image.
        avatarContainer.addView(dividerView, LayoutParams(iconSize, iconSize))

        val containerParams = LayoutParams(iconSize, iconSize).apply {
            gravity = Gravity.CENTER_VERTICAL
        }
        addView(avatarContainer, containerParams)

        val titleParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.CENTER_VERTICAL
            // FrameLayout stacks its children, so the title is pushed right by the avatar width
            // plus an 8dp gap, starting 36dp from the left edge.
            leftMargin = DimenUtil.dpToPxInt(8f) + iconSize
        }

        with(titleView) {
            text = bizContext.agentConfig.agentInfo.agentName
            setTextSize(DimenUtil.scaleSize(14f))
            maxLines = 1
            // Names wider than 180dp stay on one line and end in an ellipsis.
            maxWidth = DimenUtil.dpToPxInt(180f)
            ellipsize = TextUtils.TruncateAt.END
        }
        addView(titleView, titleParams)
        // Registration is weak, so the theme manager does not keep this view alive.
        bizContext.themeManager.registerListener(true, WeakReference(this))
    }

    override fun onThemeTypeChanged(theme: ThemeType) {
        val textColor = bizContext.themeManager.currentTheme.getColor("ai_chat_Text_Black")
        titleView.setTextColor(textColor)

        // The logo is reloaded on every theme change, sized to the 28dp square.
        val loader = bizContext.bitmapLoader
        loader.load(
            context,
            bizContext.agentConfig.titleConfig.logo,
            target = DownloadImageTarget(avatarView, iconSize, iconSize)
        )

        // Round outline over the avatar, only outside the day/night flagged theme
        if (theme.dayOrNight) {
            // With no overlay background, the avatar shows unframed.
            dividerView.setBackgroundDrawable(null)
        } else {
            // The last argument is half the icon size, the same radius as the avatar's corners, so
            // the ring lines up with the circle.
            dividerView.setBackgroundDrawable(
                ResourceUtil.createRoundStrokeDrawable(
                    0xffffffff.toInt(),
                    1,
                    DimenUtil.dpToPxInt(1f),
                    0,
                    (iconSize / 2f).toInt()
                )
            )
        }
    }

    override fun getView(): View {
        return this
    }

    /**
     * WRAP_CONTENT lets the block take the avatar's width plus the title's offset and width.
     */
    override fun getLayoutParam(): LinearLayout.LayoutParams {
        return LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            gravity = Gravity.CENTER_VERTICAL
        }
    }
}
