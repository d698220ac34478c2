package com.alrivik.feature.searchpage.mellazo

import com.alrivik.feature.searchpage.cms.MellaZoTemplateData

/**
 * 选中模板后，向已注册的 Presenter 派发回调。
 */
object MellaZoTemplateDispatcher {

    /**
     * Only one listener is held; registering a second presenter replaces the first.
     */
    private var listener: MellaZoPresenterHandle? = null

    fun setListener(listener: MellaZoPresenterHandle) {
        this.listener = listener
    }

    fun dispatchTemplate(template: MellaZoTemplateData) {
        // The cast throws ClassCastException if the registered handle is not an
        // MellaZoPresenterHolder; with no listener the template is dropped.
        listener?.let {
            QkEvoMellaZoPresenter.applyUserTemplate((it as MellaZoPresenterHolder).presenter, template)
        }
    }

    fun clearListener() {
        listener = null
    }
}
