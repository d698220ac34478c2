package camera.tab

import android.graphics.Color
import android.graphics.drawable.Drawable
import app.sysinfo.DimenUtil
import com.alrivik.feature.study.home.tab.NorsaNixID
import com.alrivik.ui.resource.ResourceUtil

/**
 * One tab of a top tab row: title, tab id and selection, and how its label is drawn. A selected
 * tab uses textSize, iconWidth (text colour) and background; an unselected one uses cornerRadius
 * (text size), iconHeight (text colour) and icon (background), as the tab rows read them.
 */
class TabInfo2(
    val title: String,
    val tabId: NorsaNixID,
    var isSelected: Boolean,
) {
    var textSize: Float = 14f
    var iconWidth: Int = Color.WHITE
    var background: Drawable? = DimenUtil.dp(8f).let { corner ->
        ResourceUtil.createRoundedDrawable(corner, corner, corner, corner, ResourceUtil.getColorWithAlpha(Color.WHITE, 0.2f))
    }
    var cornerRadius: Float = 14f
    var iconHeight: Int = ResourceUtil.getColorWithAlpha(Color.WHITE, 0.7f)
    var icon: Drawable? = null
}
