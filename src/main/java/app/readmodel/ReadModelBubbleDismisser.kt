package app.readmodel

import android.webkit.ValueCallback
import com.alrivik.feature.webwindow.WebWindow
import com.alrivik.feature.webwindow.readmodel.bubble.ReadModelBubble
import com.alrivik.ui.base.environment.windowmanager.AbsWindow
import reader.display.ReaderWebViewHelper

/**
 * Removes the read-mode floating bubble from the web page layer of the window it is handed.
 */
class ReadModelBubbleDismisser(val readModelBubble: ReadModelBubble) : ValueCallback<AbsWindow> {
    override fun onReceiveValue(window: AbsWindow?) {
        // The cast to WebWindow relies on isReadModelWindow accepting only read-mode web windows;
        // a null window must fail that check before the cast is reached.
        if (ReaderWebViewHelper.isReadModelWindow(window)) {
            (window as WebWindow).webPageLayer.removeView(readModelBubble)
        }
    }
}
