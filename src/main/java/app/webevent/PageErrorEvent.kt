/*
 * Records a load failure for a web window as a page event named "PageError", passing 0 and 4 to
 * PageEvent and keeping the url, error code and message. Equality and hashing combine all four
 * fields.
 */
package app.webevent

import com.alrivik.feature.webwindow.WebWindow
import java.lang.ref.WeakReference

class PageErrorEvent(private val webWindowRef: WeakReference<WebWindow>, override val url: String, private val errorCode:Int, private val message:String) : PageEvent("PageError", 0, 4) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PageErrorEvent) return false
        // Compared by identity, since WeakReference does not override equals; two reference
        // objects to the same window make the events unequal.
        if (webWindowRef != other.webWindowRef) return false
        if (url != other.url) return false
        if (errorCode != other.errorCode) return false
        if (message != other.message) return false
        return true
    }

    fun getErrorCode(): Int {
        return errorCode
    }

    fun getMessage(): String {
        return message
    }

    override fun hashCode(): Int {
        var result = webWindowRef.hashCode()
        result = 31 * result + url.hashCode()
        result = 31 * result + errorCode
        result = 31 * result + message.hashCode()
        return result
    }

    override fun toString(): String {
        return "PageErrorEvent(webWindow=$webWindowRef, url=$url, errorCode=$errorCode, msg=$message)"
    }
}
