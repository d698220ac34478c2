/*
 * Builds a horizontal title-bar row of a remote logo image, a grade label and a drop-down arrow.
 * Tapping the label or the arrow sends "openGradeChoosePage" to the web page through the chat's
 * web bridge, with the current grade when one is set. The page answers with an
 * "onGradeChooseResult" message, and setStateListener uses it to update the label and save the
 * grade. The grade field is the state these paths share: init reads it from settings, and web
 * results replace it. The view joins the web bridge when it is built and leaves it when the chat
 * lifecycle reaches ON_DESTROY.
 */
package com.alrivik.chat.titlebar.logo

import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import app.supplier.ChatSettingsRepository
import com.bririlin.browser.R
import com.alrivik.chat.ChatWindowContext
import com.alrivik.chat.config.download.BitmapLoader
import com.alrivik.chat.config.download.DownloadImageTarget
import com.alrivik.chat.theme.ThemeType
import com.alrivik.chat.theme.ThemeTypeListener
import com.alrivik.chat.titlebar.TitleBarLayout
import com.alrivik.chat.web.ContentStateBinder
import com.alrivik.chat.web.FromWebMessage
import com.alrivik.chat.web.ToWebMessage
import com.alrivik.chat.web.optStringOrNull
import imagetools.DimenUtil.INSTANCE as DimenUtil
import java.lang.ref.WeakReference
import org.json.JSONObject

class StudyChatLogoView(
    context: Context,
    private val chatContext: ChatWindowContext,
) : LinearLayout(context), TitleBarLayout, ThemeTypeListener, ContentStateBinder, LifecycleObserver {

    private val gradeText = TextView(context)
    /**
     * Settings for chatContext.biz, which hold the chosen grade under the key "study_chat_grade".
     */
    private var strings = ChatSettingsRepository(chatContext.biz)
    /**
     * Null or empty both mean no grade is chosen, since every check uses TextUtils.isEmpty.
     */
    private var grade: String? = null

    private val rootView: View = this

    init {
        // The view observes the lifecycle before it joins the bridge, so onDestroy can later
        // remove the listener added on the next line.
        chatContext.lifecycle.addObserver(this)
        chatContext.eventBus.webBridge.addListener(this)
        orientation = HORIZONTAL
        val icon = chatContext.agentConfig.titleConfig.logo
        addView(AppCompatImageView(context).apply {
            adjustViewBounds = true
            // The logo loads asynchronously with a target height of 24dp to match its layout
            // height, and adjustViewBounds keeps the aspect ratio for the width.
            BitmapLoader.ChatDownloadLauncher.load(
                chatContext.bitmapLoader, context, icon, null,
                DownloadImageTarget(this, height = DimenUtil.dpToPxInt(24f)), 4, null
            )
            chatContext.themeManager.registerThemeChange(true, WeakReference(this@StudyChatLogoView))
        }, LayoutParams(
            LayoutParams.WRAP_CONTENT, DimenUtil.dpToPxInt(24f)
        ))
        gradeText.apply {
            setOnClickListener(this@StudyChatLogoView::openGradeChoose)
            textSize = DimenUtil.scaleSize(12f)
            // The default "" means that with nothing saved, the next line shows the fixed
            // placeholder label instead of a grade.
            grade = strings.getGlobalString("study_chat_grade", "")
            text = if (TextUtils.isEmpty(grade)) "选择年级" else grade
            // On API 28+ this uses weight 600, non-italic, and older versions fall back to
            // DEFAULT_BOLD. Any exception is swallowed and the default typeface stays.
            runCatching {
                typeface = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    Typeface.create(
                        Typeface.DEFAULT, 600, false
                    )
                } else Typeface.DEFAULT_BOLD
            }
            gravity = Gravity.BOTTOM
            // The colour is read once, at construction.
            setTextColor(
                chatContext.themeManager.themeResources.getColor(
                    "ai_chat_Text_Black"
                )
            )
        }
        addView(gradeText, LayoutParams(
            LayoutParams.WRAP_CONTENT, DimenUtil.dpToPxInt(24f)
        ).apply { gravity = Gravity.BOTTOM })
        addView(ImageView(context).apply {
            setOnClickListener(this@StudyChatLogoView::onDropDownClick)
            setImageResource(R.drawable.ic_chat_subtitle_drop_down)
        }, LayoutParams(
            DimenUtil.dpToPxInt(14f), DimenUtil.dpToPxInt(14f)
        ).apply {
            // The 14dp arrow sits at the bottom so it lines up with the label's baseline side.
            gravity = Gravity.BOTTOM
        })
    }

    override fun onThemeTypeChanged(theme: ThemeType) {
    }

    /**
     * Only "onGradeChooseResult" is handled. If data is missing or has no "grade", nothing
     * changes. Otherwise the field, the label and the setting all update, so the next tap sends
     * the new grade and the next instance shows it.
     */
    override fun setStateListener(message: FromWebMessage) {
        when (message.event) {
            "onGradeChooseResult" -> {
                message.data?.optStringOrNull("grade")?.let {
                    grade = it
                    gradeText.text = grade
                    strings.putGlobalString("study_chat_grade", it)
                }
            }
        }
    }

    override fun getLayoutParam(): ViewGroup.LayoutParams {
        // The title bar places the row at wrap-content width and 24dp height, centred vertically.
        return LayoutParams(
            LayoutParams.WRAP_CONTENT, DimenUtil.dpToPxInt(24f)
        ).apply { gravity = Gravity.CENTER_VERTICAL }
    }

    override fun getView(): View {
        return rootView
    }

    private fun openGradeChoose(v: View) {
        val data = JSONObject()
        // With no grade, an empty JSON object is sent, so the page gets no "grade" key.
        if (!TextUtils.isEmpty(grade)) {
            data.put("grade", grade)
        }
        sendEventToJs("openGradeChoosePage", data)
    }

    /**
     * This builds the same payload and event as openGradeChoose, so the arrow and the label open
     * the same page.
     */
    private fun onDropDownClick(v: View) {
        val data = JSONObject()
        if (!TextUtils.isEmpty(grade)) {
            data.put("grade", grade)
        }
        sendEventToJs("openGradeChoosePage", data)
    }

    private fun sendEventToJs(event: String, data: JSONObject = JSONObject()) {
        chatContext.eventBus.webBridge.sendMessage(
            ToWebMessage(event, data)
        )
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // After this, later "onGradeChooseResult" messages no longer reach this view.
        chatContext.eventBus.webBridge.removeListener(this)
    }

}
