/*
 * Builds the top toolbar from an inflated layout with a back button, a page counter and a share
 * button. The share button is shown only when the context's funcs include Func.SHARE. In init it
 * starts a coroutine on the view model's scope that collects pageIndexFlow and shows each valid
 * pair as a one-based counter. Tapping back emits null on entryAnimFlow.
 */
package com.alrivik.feature.bradavan.view.function

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.bririlin.browser.R
import com.alrivik.feature.bradavan.Func
import com.alrivik.feature.bradavan.BradaVanContext
import com.alrivik.feature.bradavan.BradaVanVModel
import com.alrivik.ui.resource.ResourceUtil
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

/**
 * 顶部工具条
 */
class TopToolbar(context: Context,
                 val bradaVanContext: BradaVanContext,
                 val bradaVanVModel: BradaVanVModel) : FrameLayout(context), View.OnClickListener {

    private lateinit var backBtn: ImageView
    lateinit var text: TextView
    private lateinit var shareBtn: ImageView

    init {
        LayoutInflater.from(context).inflate(R.layout.bradavan_top_toolbar, this, true).also {
            backBtn = findViewById(R.id.back_btn)
            text = findViewById(R.id.text)
            shareBtn = findViewById(R.id.share_btn)

            // Hidden by default; it is shown below only if funcs is non-null and contains SHARE.
            shareBtn.visibility = View.GONE

            backBtn.setOnClickListener(this)

            text.setTextColor(Color.WHITE)
            backBtn.setImageDrawable(ResourceUtil.getDrawable("bradavan_back.png"))
            shareBtn.setImageDrawable(ResourceUtil.getDrawable("bradavan_share.png"))

            if (bradaVanContext.funcs?.contains(Func.SHARE) == true) {
                shareBtn.visibility = View.VISIBLE
            }

            bradaVanVModel.scope.launch {
                bradaVanVModel.pageIndexFlow.collect { info ->
                    if (info != null && info.first >= 0 && info.second >= 0 && info.first < info.second) {
                        text.visibility = View.VISIBLE
                        // The pair is (zero-based index, total), so (2, 5) shows "3 / 5"; a null,
                        // negative or out-of-range pair hides the text instead.
                        val pages = StringBuilder().append(info.first + 1).append(" / ").append(info.second).toString()
                        text.text = pages
                    } else {
                        text.visibility = View.GONE
                    }
                }
            }
        }
    }

    override fun onClick(v: View?) {
        if (v == backBtn) {
            // emit is a suspending call, so it runs in a coroutine launched on the model's scope.
            bradaVanVModel.scope.launch {
                bradaVanVModel.entryAnimFlow.emit(null)
            }
        }
    }

}
