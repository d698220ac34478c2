/*
 * Title bar component: it inflates its layout into the content view, passes taps on the back icon
 * to a caller-supplied action and shows a settable title.
 */
package com.bririlin.scank.player.components

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bririlin.browser.R

class TitleComponent(context: Context) : AbstractComponent(context) {
    private var backAction: (() -> Boolean)? = null
    private var titleView: TextView? = null

    init {
        // With attachToRoot true, inflate returns getContentView() itself, so the lookups below
        // search the whole content view.
        val view = LayoutInflater.from(context)
            .inflate(R.layout.layout_player_title_component, getContentView(), true)
        view.findViewById<ImageView>(R.id.iv_back)
            ?.setOnClickListener(this::onBackClicked)
        titleView = view.findViewById(R.id.tv_title)
    }

    /**
     * Does nothing until setBackAction is called; the action's Boolean result is ignored.
     */
    private fun onBackClicked(view: View) {
        backAction?.invoke()
    }

    fun setBackAction(action: () -> Boolean) {
        backAction = action
    }

    /**
     * A null title is passed straight to the TextView.
     */
    fun setTitle(s: String?) {
        titleView?.text = s
    }
}
