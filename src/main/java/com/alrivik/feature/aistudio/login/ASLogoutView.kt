/*
 * Shows the logout layout inflated into this LinearLayout, with no behavior of its own.
 */
package com.alrivik.feature.aistudio.login

import android.content.Context
import android.view.LayoutInflater
import android.widget.LinearLayout

import com.bririlin.browser.R

class ASLogoutView(context: Context) : LinearLayout(context) {
    init {
        LayoutInflater.from(context).inflate(R.layout.ai_studio_logout_view, this)
    }
}
