package search.tools

import android.webkit.ValueCallback
import com.alrivik.feature.searchpage.mellazo.imagepicker.ImagePickerItem
import com.alrivik.feature.searchpage.mellazo.imagepicker.ResultFilterCallback

/** Hands the images picked in the local album on to the caller's callback and takes them. */
class WelleVex2LayoutCallback(private val callback: ValueCallback<Any>) : ResultFilterCallback {
    override fun onResult(list: List<ImagePickerItem>?): Boolean {
        if (list.isNullOrEmpty()) {
            return false
        }
        callback.onReceiveValue(list)
        return true
    }
}
