/*
 * Shows a centered card popup for one item, either an ASHomeIdeaTemplateData or a
 * RetouchGuidesResource.Info, with a cover image, an optional creator row, a title, a close button
 * and an action button. onCreate builds the whole view tree in code and uses the runtime type of
 * data to pick texts, images and the button label. It then reports an exposure event through
 * GrowthStats. Taps go to onSkipClick, onFollowClick or onCloseClick. The first two share
 * handleAction, which dismisses the dialog, reports the click with an action code and opens a
 * destination chosen by the same type check. The single asHomeOpenParams object goes to every
 * tracking call and is modified before a template detail is opened.
 */
package app.display2

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.dimen2.PxConverter
import app.stats.GrowthStats
import com.talvovex.home.ASHomeUtil
import com.talvovex.home.OpenParams
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeIdeaTemplateData
import com.bririlin.kmp_ai_studio.http.data.RetouchGuidesResource
import com.uc.widget.round.RoundedFrameLayout
import com.alrivik.feature.webwindow.injection.jssdk.handler.JSApiBizHandler
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.widget.roundedimageview.RoundedImageView
import org.json.JSONObject
import app.card.factory.ItemModel

/**
 * 想法模板弹窗类
 *
 * @param context 当前上下文
 * @param data 当前模板数据
 * @param templateId 模板 ID
 * @param asHomeOpenParams 埋点入参
 */
class IdeaTemplateDialog(
    context: Context,
    private val data: Any,
    templateId: String,
    private val asHomeOpenParams: OpenParams
) : Dialog(context) {
    private val widthPx by lazy { context.resources.displayMetrics.widthPixels }


    /**
     * Receives taps on the card container and passes code "0", the card-click code in
     * handleAction's comment.
     */
    private fun onSkipClick(view: View) {
        handleAction("0")
    }

    /**
     * The only tap path that opens nothing. It reports a close event instead of a click event.
     */
    private fun onCloseClick(view: View) {
        dismiss() // 点击关闭按钮关闭弹窗
        GrowthStats.trackInspirePopupClose(asHomeOpenParams, data)
    }

    /**
     * Receives taps on the bottom action button and passes code "1".
     */
    private fun onFollowClick(view: View) {
        handleAction("1")
    }

    /**
     * 处理用户操作，参数由调用者传入：
     * - "0" 点击卡片
     * - "1" 点击按钮
     */
    private fun handleAction(actionType: String) {
        // The dialog is dismissed before the destination opens, and the click is reported with the
        // same data the dialog was built from.
        dismiss()
        GrowthStats.trackInspireClickMake(asHomeOpenParams, data, actionType)

        // Picks the destination by the runtime type of data. For any other type the dialog only
        // dismisses and reports the click.
        when (data) {
            is ASHomeIdeaTemplateData -> {
                val itemModel = ItemModel("template_card", data)
                // Mutates the shared OpenParams, so this same object keeps "do_the_same" when it
                // reaches openTemplateDetail and in any later GrowthStats call that receives it.
                asHomeOpenParams.action = "do_the_same"
                val pageCodeId: String? = null
                ASHomeUtil.openTemplateDetail(itemModel, "pop_feed", asHomeOpenParams, null)
            }

            is RetouchGuidesResource.Info -> {
                // Builds the arguments for openPageForJs: the url from data.link and an empty
                // app_state object.
                val args = JSONObject()
                val opts = JSONObject()
                // An exception from put is discarded, and the page is still opened with whatever
                // keys were added before the failure.
                try {
                    args.put("url", data.link)
                    args.put("app_state", opts)
                } catch (ignore: Exception) {
                }
                JSApiBizHandler.openPageForJs(args)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The window is made transparent and dimmed, so only the card's own background and the 0.5
        // dim are visible around the content.
        window?.apply {
            // 1. 让整个弹空窗背景透明，只保留内部内容的背景/阴影
            setBackgroundDrawableResource(android.R.color.transparent)
            // 2. 居中
            setGravity(Gravity.CENTER)
            // 3. 宽度铺满，高度自适应
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // 4. 背景压暗
            setDimAmount(0.5f)
        }

        // The transparent root takes the full window width from setContentView and centers the
        // card container inside it.
        val rootView = FrameLayout(context).apply { setBackgroundColor(Color.TRANSPARENT) }

        // 创建外层卡片容器，设置描边和圆角
        val cardContainer = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            // Draws a white rounded background with a grey border. setStroke takes its width in
            // pixels, so the border is 1 pixel at every screen density.
            background = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                cornerRadius = ResourceUtil.dpToPxFloat(24).toFloat()
                setColor(ResourceUtil.getColor("Icon_White"))
                setStroke(1, Color.parseColor("#E0E0E0"))
            }
        }

        // 创建实际内容卡片（315x420dp）
        val cardView = RoundedFrameLayout(context).apply {
            layoutParams =
                LinearLayout.LayoutParams(PxConverter.toPixels(315), PxConverter.toPixels(420))
            // Uses the same radius of 24 as the container's cornerRadius, so the inner card's
            // outline matches the outer background.
            setRadius(PxConverter.toPixels(24).toFloat())
        }

        // 创建关闭按钮（32x32dp）- 放在卡片内部右上角
        val closeButtonContainer = RoundedFrameLayout(context).apply {
            layoutParams =
                FrameLayout.LayoutParams(PxConverter.toPixels(32), PxConverter.toPixels(32)).apply {
                    // Pins the button to the top-end corner of cardView, 16 in from the top and
                    // end edges.
                    gravity = Gravity.TOP or Gravity.END
                    setMargins(0, PxConverter.toPixels(16), PxConverter.toPixels(16), 0)
                }

            background = ResourceUtil.createRoundRectDrawable(
                PxConverter.toPixels(16),
                PxConverter.toPixels(16),
                PxConverter.toPixels(16),
                PxConverter.toPixels(16),
                ResourceUtil.getColor("Icon_Black")
            )

            setRadius(ResourceUtil.dpToPxFloat(16))

            // This listener consumes taps on the close button, so they do not also trigger the
            // card container's skip listener.
            setOnClickListener {
                onCloseClick(it)
            }
        }

        // 关闭图标
        val closeIcon = ImageView(context).apply {
            layoutParams =
                FrameLayout.LayoutParams(PxConverter.toPixels(24), PxConverter.toPixels(24)).apply {
                    gravity = Gravity.CENTER
                }
            background = ResourceUtil.getTintedDrawable("icon_close_24.png", "Icon_White")
            scaleType = ImageView.ScaleType.CENTER_INSIDE
        }

        // 将关闭图标添加到关闭按钮容器
        closeButtonContainer.addView(closeIcon)

        // Uses run with a trailing this so followButton holds the TextView. Its label, text color
        // and background are replaced right after construction.
        val followButton = TextView(context).run {
            text = "做同款"
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
            typeface = Typeface.DEFAULT_BOLD
            gravity = Gravity.CENTER
            setPadding(PxConverter.toPixels(10), 0, PxConverter.toPixels(10), 0)
            ellipsize = TextUtils.TruncateAt.END
            maxLines = 1
            // Spans the card width minus 20 on each side and is 44 tall with a 16 bottom margin,
            // so it occupies 16 to 60 above the bottom edge.
            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, PxConverter.toPixels(44)
            ).apply {
                gravity = Gravity.BOTTOM
                leftMargin = PxConverter.toPixels(20)
                rightMargin = PxConverter.toPixels(20)
                bottomMargin = PxConverter.toPixels(16)
            }
            setTextColor(ResourceUtil.getColor("Text_Black"))
            setOnClickListener { onFollowClick(it) }
            this
        }

        // Sets the label by data type. Template data with type "NOTE" gets "查看详情", any other
        // template type gets "做同款", and any non-template data gets "修同款".
        if (data is ASHomeIdeaTemplateData) {
            val textLabel = if (data.type == "NOTE") {
                "查看详情"
            } else {
                "做同款"
            }
            followButton.text = textLabel
        } else {
            followButton.text = "修同款"
        }
        followButton.setTextColor(ResourceUtil.getColor("Icon_White"))
        followButton.background = ResourceUtil.createRoundRectDrawable(
            PxConverter.toPixels(6),
            PxConverter.toPixels(6),
            PxConverter.toPixels(6),
            PxConverter.toPixels(6),
            ResourceUtil.getColor("Icon_Black")
        )
        // Draws a faint, unoffset shadow around the white label text on the black button.
        followButton.setShadowLayer(
            PxConverter.toPixels(1).toFloat(), 0f, 0f, ResourceUtil.getColor("constant_black10")
        )

        // 图片(底部容器)
        val imageCard = ImageView(context).run {
            // Fills all of cardView and is added first, so every later child draws over the image.
            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
            ).apply {
                gravity = Gravity.BOTTOM
            }
            setBackgroundColor(ResourceUtil.getColor("Icon_Black"))
            scaleType = ImageView.ScaleType.CENTER_CROP
            val coverUrl = when (data) {
                is ASHomeIdeaTemplateData -> data.image?.url
                is RetouchGuidesResource.Info -> data.cover
                else -> null
            }
            // With a null or empty URL only the black fill shows. Otherwise Glide loads the
            // resized URL into this view at immediate priority, tied to the application context
            // rather than the dialog.
            if (coverUrl.isNullOrEmpty()) {
                setBackgroundColor(ResourceUtil.getColor("Icon_Black"))
                this
            } else {
                Glide.with(this.context.applicationContext)
                    .load(ASHomeUtil.resizeCardImage(coverUrl)).priority(Priority.IMMEDIATE)
                    .into(this)
                this
            }
        }

        val authorContainer = LinearLayout(context).apply {
            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.BOTTOM or Gravity.LEFT
                // A bottom margin of 104 places the author row above the title at 76, and the
                // title sits 16 above the button's top at 60.
                bottomMargin = PxConverter.toPixels(104)
                leftMargin = PxConverter.toPixels(20)
                rightMargin =  PxConverter.toPixels(20)
            }
            orientation = LinearLayout.HORIZONTAL
        }

        // 头像
        val avatarImage = RoundedImageView(authorContainer.context).apply {
            // Only template data has a creator avatar. Guide info always takes the hidden branch
            // below.
            val avatarUrl = if (data is ASHomeIdeaTemplateData) {
                data.content?.creator?.avatar
            } else {
                null
            }
            layoutParams = LinearLayout.LayoutParams(
                PxConverter.toPixels(16),
                PxConverter.toPixels(16)
            ).apply {
                gravity = Gravity.CENTER_VERTICAL
                marginEnd = PxConverter.toPixels(6)
            }
            scaleType = ImageView.ScaleType.CENTER_INSIDE
            setCornerRadius(ResourceUtil.dpToPxFloat(8))
            setBackground(GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(ResourceUtil.getColorWithAlpha(Color.WHITE, 0.3f))
            })
            // With no avatar the view is GONE, so the nickname starts at the row's left edge
            // without the 6 end-margin gap.
            if (avatarUrl.isNullOrEmpty()) {
                setVisibility(View.GONE)
                this
            } else {
                Glide.with(context.applicationContext)
                    .load(ASHomeUtil.resizeCardImage(avatarUrl))
                    .priority(Priority.IMMEDIATE).into(this)
                this
            }
        }

        val nameText = TextView(authorContainer.context).apply {
            // The nickname exists only for template data. A null text leaves the label empty, but
            // the row keeps its position.
            text = if (data is ASHomeIdeaTemplateData) {
                data.content?.creator?.nick
            } else {
                null
            }
            ellipsize = TextUtils.TruncateAt.END
            maxLines = 1
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
            setTextColor(ResourceUtil.getColorWithAlpha(Color.WHITE, 0.7f))
            setShadowLayer(2f, 0f, 0f, Color.BLACK)
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.CENTER_VERTICAL
            }
        }

        val descriptionText = TextView(context).apply {
            // Both supported types supply a title. Other data leaves the text empty.
            val description = when (data) {
                is ASHomeIdeaTemplateData -> {
                    data.title
                }

                is RetouchGuidesResource.Info -> {
                    data.title
                }

                else -> null
            }
            text = description
            ellipsize = TextUtils.TruncateAt.END
            maxLines = 1
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
            typeface = Typeface.DEFAULT_BOLD
            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.BOTTOM or Gravity.LEFT
                bottomMargin = PxConverter.toPixels(76)
                leftMargin = PxConverter.toPixels(20)
                rightMargin = PxConverter.toPixels(20)
            }
            setTextColor(Color.WHITE)
            setShadowLayer(2f, 0f, 0f, Color.BLACK)
            setTypeface(typeface, Typeface.BOLD)
        }

        // In a FrameLayout the add order sets the drawing order: the image is at the back and the
        // follow button is on top.
        cardView.addView(imageCard)
        cardView.addView(closeButtonContainer)
        authorContainer.addView(avatarImage)
        authorContainer.addView(nameText)
        cardView.addView(authorContainer)
        cardView.addView(descriptionText)
        cardView.addView(followButton)
        cardContainer.addView(cardView)

        // 将卡片容器添加到根视图
        rootView.addView(cardContainer, FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            // Centers the card container inside the full-width root.
            gravity = Gravity.CENTER
        })

        // 曝光埋点
        GrowthStats.trackInspirePopupExpose(asHomeOpenParams, data)

        // Taps anywhere on the card that are not consumed by the close or follow button count as a
        // card click with code "0".
        cardContainer.setOnClickListener { onSkipClick(it) }

        // Full width with wrap-content height matches the window layout set above, so the root and
        // its centered card set the dialog's height.
        setContentView(
            rootView,
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        )
    }
}
