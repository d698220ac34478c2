/*
 * Draws a 60dp white top bar for the AI solver result page, with a back button on the left, a
 * centered avatar and title, and a print button on the right. Incoming top-bar events update the
 * title text and the avatar image after construction. Back calls presenter.exitWindow(), and print
 * hands this bar to TopBarPrintClickListener.
 */
package com.alrivik.feature.study.result.study.singlequestion.topbar

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bririlin.browser.R
import com.alrivik.feature.study.result.study.framework.topbar.AbsStudyTopBar
import com.alrivik.feature.study.result.study.framework.window.AbsStudyResultPresenter
import com.alrivik.ui.resource.ResourceUtil
import app.sysinfo.DimenUtil
import app.jssdk.ResultCallback
import viewutil.ViewUtils
import studytopbar.TopBarPrintClickListener
import org.json.JSONObject

class AIPersonalStudyTopBar(
    context: Context,
    presenter: AbsStudyResultPresenter<*>
) :
    AbsStudyTopBar(context, presenter) {
    /**
     * Set once in init and kept so onTopBarEvent can change them later; non-null after
     * construction.
     */
    private var titleView: TextView? = null
    private var avatarView: ImageView? = null

    init {
        // 24dp is used as the square size for the back, avatar and print icons.
        val barHeight: Int = DimenUtil.dpToPx(24f)
        val view = RelativeLayout(context)
        view.setBackgroundColor(Color.WHITE)
        val back = ImageView(context)
        back.setImageResource(R.drawable.ic_deepseek_fullscreen_back)
        back.setOnClickListener { presenter.exitWindow() }
        var p = RelativeLayout.LayoutParams(barHeight, barHeight)
        p.addRule(RelativeLayout.CENTER_VERTICAL)
        p.leftMargin = DimenUtil.dpToPx(20f)
        view.addView(back, p)

        val avatar = ImageView(context)
        avatar.setImageResource(R.drawable.ic_avatar_ai_persona)
        // The avatar stays hidden until the first update event that carries data.
        avatar.visibility = GONE
        avatarView = avatar
        val title = TextView(context)
        title.textSize = 16f
        title.setTextColor(Color.parseColor("#192338"))
        title.text = ResourceUtil.getString(R.string.AI_deep_lecture)
        titleView = title
        val linearLayout = LinearLayout(context)
        linearLayout.orientation = LinearLayout.HORIZONTAL
        linearLayout.gravity = Gravity.CENTER_VERTICAL
        var lp = LinearLayout.LayoutParams(barHeight, barHeight)
        linearLayout.addView(
            avatar,
            lp
        )
        lp = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        lp.leftMargin = DimenUtil.dpToPx(6f)
        linearLayout.addView(title, lp)
        p = RelativeLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        p.addRule(RelativeLayout.CENTER_IN_PARENT)
        view.addView(linearLayout, p)

        val print = ImageView(context)
        print.setImageResource(R.drawable.ic_deepseek_fullscreen_print)
        print.setOnClickListener(TopBarPrintClickListener(this))
        p = RelativeLayout.LayoutParams(barHeight, barHeight)
        p.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        p.addRule(RelativeLayout.CENTER_VERTICAL)
        p.rightMargin = DimenUtil.dpToPx(20f)
        view.addView(print, p)
        addView(view, FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            ViewUtils.dpToPx(60)))
    }

    override fun onTopBarEvent(
        eventName: String,
        eventData: JSONObject?,
        callback: ResultCallback?
    ) {
        // Both event names are handled the same way; any other name is ignored.
        if (TextUtils.equals(eventName, "study.updateAISolverTopBar")
            || TextUtils.equals(eventName, "correct.updateAISolverTopBar")
        ) {
            // A null payload leaves the title and the avatar unchanged.
            if (eventData != null) {
                // Falls back to the default lecture title when page_title is absent. For example,
                // page_title "Math" with loading true becomes "Math...".
                var pageTitle = eventData.optString("page_title", ResourceUtil.getString(R.string.AI_deep_lecture))
                val loading = eventData.optBoolean("loading")
                // optString returns an empty string for a missing key, so the empty check below
                // also covers an absent avatar_url.
                val avatar = eventData.optString("avatar_url")
                if (loading) {
                    pageTitle = "$pageTitle..."
                }
                titleView?.text = pageTitle
                if (avatar.isNullOrEmpty()) {
                    avatarView?.setImageResource(R.drawable.ic_avatar_ai_persona)
                } else {
                    avatarView?.apply {
                        // If the URL fails to load, Glide shows the default avatar drawable
                        // instead.
                        Glide.with(context).load(avatar).error(R.drawable.ic_avatar_ai_persona).into(this)
                    }
                }
                // The avatar becomes visible after every handled event, whether it shows a remote
                // image or the default one.
                avatarView?.visibility = VISIBLE
            }
        }
    }
}
