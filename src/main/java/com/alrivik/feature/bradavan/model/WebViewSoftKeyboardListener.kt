/*
 * Soft-keyboard listener handed to the web view factory; adds nothing to its base.
 */
package com.alrivik.feature.bradavan.model

import com.uc.webview.export.extension.ISoftKeyboardListener

class WebViewSoftKeyboardListener internal constructor() : ISoftKeyboardListener() {}
