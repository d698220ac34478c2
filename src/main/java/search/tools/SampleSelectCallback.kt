/*
 * Passes a chosen sample image to the callback only when createPickerItem finds its file; the
 * sample itself, not the built picker item, is delivered.
 */
package search.tools

import android.webkit.ValueCallback
import com.alrivik.feature.searchpage.mellazo.imagepicker.ImagePickerItem
import com.alrivik.feature.searchpage.cms.ImageSearchSampleConfig

class SampleSelectCallback(private val callback: ValueCallback<Any>) : (ImageSearchSampleConfig.SampleItem) -> Unit {
    override fun invoke(sample: ImageSearchSampleConfig.SampleItem) {
        val pickerItem: ImagePickerItem? = MellaZoSwitch.createPickerItem(sample)
        if (pickerItem != null) {
            callback.onReceiveValue(sample)
        }
    }
}
