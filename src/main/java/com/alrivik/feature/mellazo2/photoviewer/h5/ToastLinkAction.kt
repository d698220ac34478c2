package com.alrivik.feature.mellazo2.photoviewer.h5

import android.view.View
import app.adrequest.DeeplinkRegistrar

/**
 * A clickable toast's button action: opens the given link through the deeplink registrar.
 */
class ToastLinkAction(private val url: String) : View.OnClickListener {
    override fun onClick(v: View?) {
        (DeeplinkRegistrar.getInstance() as DeeplinkRegistrar).handleUrl(url)
    }
}
