package search.tools

import android.view.View
import com.alrivik.feature.searchpage.cms.FileSelectConfigManager
import com.alrivik.feature.searchpage.mellazo.imagepicker.ImagePickerItem
import java.util.Locale

/**
 * Click on an image of the local-album grid (its tag is the ImagePickerItem): the image is selected
 * or deselected only when its extension is one of the image config's formats (any when the list is
 * empty) and its size is within the config's max_size, read in KB.
 */
class ConditionResult : View.OnClickListener {
    override fun onClick(v: View) {
        val item = v.tag as? ImagePickerItem ?: return
        if (isSelectable(item)) {
            v.isSelected = !v.isSelected
        }
    }

    private fun isSelectable(item: ImagePickerItem): Boolean {
        val config = FileSelectConfigManager.getInstance().getImageConfig()
        val extension = item.extension?.lowercase(Locale.ROOT) ?: ""
        if (config.formatList.isNotEmpty() && config.formatList.none { it.equals(extension, ignoreCase = true) }) {
            return false
        }
        return config.maxFileSize <= 0 || item.size <= config.maxFileSize * 1024
    }
}
