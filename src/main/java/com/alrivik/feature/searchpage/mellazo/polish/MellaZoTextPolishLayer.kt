package com.alrivik.feature.searchpage.mellazo.polish

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar

/**
 * Layer over the search input that polishes the typed prompt before generating. While a polish
 * request runs it shows a progress indicator; the result (or null when polishing failed) goes to
 * the caller's [OnPolishResult], and the layer hides again.
 */
class MellaZoTextPolishLayer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    interface OnPolishResult {
        fun onResult(result: String?)
    }

    private val apiClient = MellaZoPolishApiClient()
    private val progressView = ProgressBar(context)
    private var polishing = false

    init {
        addView(progressView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        visibility = View.GONE
    }

    fun startPolish(query: String?, featureId: String?, callback: OnPolishResult?) {
        // A new request replaces one still running.
        apiClient.cancelPolish()
        polishing = true
        visibility = View.VISIBLE
        apiClient.requestPolish(query, featureId, object : MellaZoPolishApiClient.OnResponse {
            override fun onSuccess(content: String?) {
                finish(content, callback)
            }

            override fun onFail() {
                finish(null, callback)
            }
        })
    }

    fun cancelPolish() {
        apiClient.cancelPolish()
        polishing = false
        visibility = View.GONE
    }

    // The client already calls back on the main thread.
    private fun finish(result: String?, callback: OnPolishResult?) {
        polishing = false
        visibility = View.GONE
        callback?.onResult(result)
    }
}
