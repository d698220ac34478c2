/*
 * Builds a slide-in panel, anchored at the bottom right of its parent, holding a screenshot
 * thumbnail and a column of action rows. The rows come from the screenshot config, filtered by
 * title, URL and the EvmeZa checks, or from a built-in list when the config has no entries. show
 * slides the panel in from the right and reports the row titles; hide slides it out once, guarded
 * against repeats, and then runs the registered ScreenshotOperation. Tapping the thumbnail or the
 * share row loads the image at path through Glide into ShareImageTarget, which hands it to
 * callback and hides the page. Other rows dispatch a deeplink or open a web window, and a
 * rightward horizontal swipe over the panel also calls hide.
 */
package com.alrivik.feature.share.screenshot

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.RelativeLayout
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.bumptech.glide.Glide
import com.bririlin.browser.R
import com.alrivik.feature.share.screenshot.cms.ScreenshotConfigData
import com.alrivik.feature.share.screenshot.cms.ScreenshotConfigManager
import com.alrivik.feature.webwindow.WebWindowParams
import com.alrivik.feature.webwindow.evmeza.EvmeZaConfig
import com.alrivik.feature.webwindow.evmeza.EvmeZaUrlChecker
import com.alrivik.ui.base.environment.windowmanager.AbsWindow
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.widget.roundedimageview.RoundedImageView

import app.adrequest.DeeplinkRegistrar
import app.model4.StringPair
import app.screenshot.ScreenshotOperation
import app.screenshot.ScreenshotShareImpl
import app.screenshot.ScreenshotWindowListener
import app.share2.ShareStatistics
import app.sysinfo.DimenUtil
import app.util5.StringUtils2

import collection.CollectionUtils
import parser.AgentTaskParser
import message.EventDispatcher
import message.MessageIds

import kotlin.math.abs

@SuppressLint("ViewConstructor")
class SysSharePage(
    context: Context,
    var drawable: Drawable,
    val imagePath: String,
    val absWindow: AbsWindow
) :
    RelativeLayout(context), View.OnClickListener {

    /**
     * Pointer position at ACTION_DOWN, compared with the ACTION_UP position to detect a swipe.
     */
    private var touchDownX = 0f
    private var touchDownY = 0f

    /**
     * Run only after the hide animation finishes, not when show cancels it.
     */
    private var listener: ScreenshotOperation? = null

    /**
     * True while a hide animation is running, so repeated hide calls start no second animation.
     */
    private var closing = false
    /**
     * Kept so show can report the titles of the rows that were built.
     */
    private var functionItems: List<StringPair> = emptyList()
    @JvmField
    var callback: ScreenshotWindowListener? = ScreenshotShareImpl()
    @JvmField
    var path: String? = null

    // 内容容器
    private val contentView: View?

    private val contentContainer: ViewGroup?

    // 功能列表容器
    private var functionContainer: ViewGroup?


    init {
        path = imagePath
        // Inflated with no root, so the XML root's layout params are dropped; the params built
        // below decide size and position.
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.share_sys_page, null)
        contentView?.background = ResourceUtil.getDrawable("screenshot_dialog_bg.9.png")
        contentContainer = contentView.findViewById(R.id.content_container)
        functionContainer = contentView.findViewById(R.id.function_container)
        // Wraps the content and pins it to the parent's bottom-right corner, 80 dp above the
        // bottom edge.
        val layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        layoutParams.addRule(ALIGN_PARENT_RIGHT)
        layoutParams.addRule(ALIGN_PARENT_BOTTOM)
        layoutParams.bottomMargin = DimenUtil.dpToPx(80f)
        val ivScreenshot = contentView.findViewById<RoundedImageView>(R.id.iv_screenshot)
        ivScreenshot.setImageDrawable(drawable)
        val cornerRadius = DimenUtil.dpToPx(4f).toFloat()
        ivScreenshot.setCornerRadius(cornerRadius, cornerRadius, cornerRadius, cornerRadius)
        ivScreenshot.setBorderColor(ResourceUtil.getColor(("line_grey4")))
        ivScreenshot.setBorderWidth(DimenUtil.dpToPx(2f).toFloat())
        ivScreenshot.setOnClickListener(this)
        addView(contentView, layoutParams)

        val items = ArrayList<StringPair>()
        val config = ScreenshotConfigManager.getInstance().getConfig()
        // Config rows are used only when the config exists and its list is non-empty; if every row
        // is then filtered out, the panel shows no rows and the defaults are not used.
        if (config != null && !CollectionUtils.isEmpty(config.list)) {
            for (item in config.list) {
                // Rows lacking a title or URL are skipped.
                if (!TextUtils.isEmpty(item.title) && !TextUtils.isEmpty(item.url)) {
                    // Export rows are kept only when EvmeZa is enabled and the current window URL
                    // is supported; all other rows pass unchanged.
                    if (isEvmeZaEntrance(item)) {
                        val url = absWindow.url
                        if (EvmeZaConfig.isEnabled() && EvmeZaUrlChecker.isSupported(url)) {
                            items.add(StringPair(item.title, item.url))
                        }
                    } else {
                        items.add(StringPair(item.title, item.url))
                    }
                }
            }
        } else {
            items.addAll(getDefaultItems())
        }
        setFunctionItems(items)
    }

    private fun isEvmeZaEntrance(item: ScreenshotConfigData.MenuBean): Boolean {
        // True only for a parseable deeplink whose placementId is web_export and whose templateId
        // is long_img or pdf.
        val deeplinkRequest = DeeplinkRegistrar.getInstance().parseRequest(item.url)
        return deeplinkRequest != null && "web_export" == deeplinkRequest.placementId && ("long_img" == deeplinkRequest.templateId || "pdf" == deeplinkRequest.templateId)
    }

    private fun getDefaultItems(): ArrayList<StringPair> {
        val defaultItems = ArrayList<StringPair>()
        val url = absWindow.url
        // Same EvmeZa gate as for config rows: the two export rows lead the list only when it
        // passes.
        if (EvmeZaConfig.isEnabled() && EvmeZaUrlChecker.isSupported(url)) {
            defaultItems.add(
                StringPair(
                    ResourceUtil.getString(R.string.scrrenshot_dialog_web_save_as_long_pic),
                    "http://www.app-portal.example?qk_biz=web_export&qk_module=long_img"
                )
            )
            defaultItems.add(
                StringPair(
                    ResourceUtil.getString(R.string.scrrenshot_dialog_web_save_as_pdf),
                    "http://www.app-portal.example?qk_biz=web_export&qk_module=pdf"
                )
            )
        }

        defaultItems.add(
            StringPair(
                ResourceUtil.getString(R.string.scrrenshot_dialog_pick_text_in_pic),
                "https://www.app-portal.example/?qk_biz=brivanix&qk_module=open&open_type=native&qk_params=%7B%22url%22%3A%22https%3A%2F%2Fwebapp.example%2Fapps%2FStT0XPwq7%2Froutes%2FME2AIVUqb%3Fuc_param_str%3Ddsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmtsvbd%26qc_mode%3Dnative%26page%3Dword_result%26pay_entry%3Dcamera_word_screenshot%26source%3Dword%26entry%3Dscreenshot%22%2C%22reuse%22%3A1%2C%22replace%22%3A1%2C%22image_path%22%3A%22xxxx%22%7D"
            )
        )

        // The func: prefix makes onFunctionItemClick handle this row locally by opening the share
        // flow instead of dispatching a URL.
        defaultItems.add(
            StringPair(
                ResourceUtil.getString(R.string.text_fast_share),
                "func:share_panel"
            )
        )
        return defaultItems
    }

    private fun setFunctionItems(items: List<StringPair>) {
        functionItems = items
        for (item in items) {
            val title = item.first
            val url = item.second
            // Rows with an empty title or action get no view, but they stay in functionItems and
            // still appear in the display report.
            if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(url)) {
                val functionItem: View = LayoutInflater.from(getContext()).inflate(R.layout.layout_screenshot_function_item, null)
                val nameView = functionItem.findViewById<TextView>(R.id.tv_name)
                nameView?.setText(title)
                nameView?.setTextColor(ResourceUtil.getColor("default_maintext_gray"))
                val layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(36f))
                functionItem.layoutParams = layoutParams
                functionItem.setOnClickListener { onFunctionItemClick(item, it) }
                functionContainer?.addView(functionItem)
            }
        }
    }

    private fun onFunctionItemClick(item: StringPair, view: View) {
        val name = item.first
        val action = item.second
        // url 是一些功能，先以 func: 开头
        if (action.startsWith("func:")) {
            if ("func:share_panel" == action) {
                Glide.with(context)
                    .asBitmap()
                    .load(path)
                    .into(ShareImageTarget(this, true))
            }
        } else {
            // Without a callback nothing is dispatched, but the page is still hidden below.
            if (callback != null) {
                // Requires path to be non-null here; the !! throws otherwise.
                val imagePath = path!!
                val entranceRequest = DeeplinkRegistrar.getInstance().parseRequest(action)
                // A parseable deeplink is dispatched only if the registrar can handle it; anything
                // else is opened as a web window below.
                if (entranceRequest != null) {
                    if (DeeplinkRegistrar.getInstance().canHandle(entranceRequest)) {
                        if (StringUtils2.isNotBlank(entranceRequest.extraJson)) {
                            try {
                                val params = AgentTaskParser.parse(entranceRequest.extraJson)
                                // Only an existing image_path key is overwritten with the current
                                // path; a parse or serialization failure leaves the original
                                // extraJson and the request is still dispatched.
                                if (params.containsKey("image_path")) {
                                    params.put("image_path", imagePath)
                                    entranceRequest.extraJson = JSON.toJSONString(params)
                                }
                            } catch (e: Exception) {
                                // do nothing
                            }
                        }
                        DeeplinkRegistrar.getInstance().dispatch(entranceRequest)
                    }
                } else {
                    val target = WebWindowParams()
                    target.channel = action
                    EventDispatcher.getInstance().post(MessageIds.OPEN_WEB_WINDOW, 0, 0, target)
                }
            }
            visibility = GONE
        }
        // Reported for every row tap, using the row title.
        ShareStatistics.reportScreenshotClick(absWindow, name, "window")
    }

    fun show() {
        val distance = ResourceUtil.getDimen(96f)
        // Starts the panel off to the right by the distance plus twice the content's right
        // padding; for example, a distance of 288 px with 12 px padding starts it at 312 px.
        translationX = distance + (if (contentView!= null) contentView.paddingRight else 0) * 2f
        // Listener is cleared before cancel, so a running hide animation ends without its end
        // callback and the ScreenshotOperation is not run.
        animate().setListener(null).cancel()
        closing = false
        visibility = VISIBLE
        animate()
            .translationX(0f)
            .setInterpolator(DecelerateInterpolator())
            .setDuration(300)
            .start()
        // Joins titles with underscores and no trailing separator: rows A, B, C give A_B_C, and no
        // rows give an empty string.
        var funcNames = ""
        for (i in functionItems.indices) {
            val item = functionItems[i]
            if (i == functionItems.size - 1) {
                funcNames += item.first
            } else {
                funcNames += item.first + "_"
            }
        }
        ShareStatistics.reportScreenshotDisplay(absWindow, funcNames)
    }

    fun hide() {
        if (closing) return
        closing = true
        val distance = ResourceUtil.getDimen(96f).toFloat()
        // Slides to the same off-screen offset that show starts from.
        animate().translationX(
            distance + (if (contentView != null) contentView.paddingRight else 0) * 2
        ).setInterpolator(DecelerateInterpolator())
            .setDuration(300).setListener(
            object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // Calls the adapter's cancel hook before clearing closing and running the
                    // operation.
                    onAnimationCancel(animation)
                    closing = false
                    listener?.execute()
                }
            }
        )
            .start()
    }

    fun setPath(path: String?) {
        this.path = path
    }

    override fun onClick(v: View?) {
        // Only the thumbnail is registered with this listener; it opens the image without the
        // share panel and reports a fixed label.
        if (v?.id == R.id.iv_screenshot) {
            Glide.with(context)
                .asBitmap()
                .load(path)
                .into(ShareImageTarget(this, false))
            ShareStatistics.reportScreenshotClick(absWindow, "缩略图", "window")
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        if (ev != null) {
            when (ev.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    touchDownX = ev.x
                    touchDownY = ev.y
                }
                // Hides only when horizontal travel beats vertical and the finger moved right by
                // more than the touch slop; for example, down at (100, 50) and up at (160, 60)
                // gives dx 60 and dy 10, which hides with a slop of 24, while any leftward swipe
                // never does.
                MotionEvent.ACTION_UP -> {
                    if (visibility == VISIBLE) {
                        val x = ev.x - touchDownX
                        val y = ev.y - touchDownY
                        if (abs(x) > abs(y) && x > ViewConfiguration.get(context).scaledTouchSlop) {
                            hide()
                            // Returning true consumes the UP, so the child under the finger does
                            // not register a click.
                            return true
                        }
                    }
                }
            }
        }
        return super.onInterceptTouchEvent(ev)
    }

    /**
     * The operation runs after each completed hide animation until it is replaced.
     */
    fun setSysSharePageListener(listener: ScreenshotOperation) {
        this.listener = listener
    }

}
