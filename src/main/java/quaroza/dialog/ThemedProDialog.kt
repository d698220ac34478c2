/*
 * Builds the base dialog for the cloud share screens, drawing its panel, buttons and title in
 * colors taken from the given themeType. On API levels above Q the constructor makes the window
 * draw under a transparent navigation bar. An insets listener then pads the root view so content
 * stays clear of the keyboard or bar. Subclasses build their layout in their own init blocks,
 * which run after this one. They compose it from addTitle2, addNewRow and the two button
 * factories.
 */
package quaroza.dialog

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import app.sysinfo.DimenUtil
import com.alrivik.feature.clouddrive.newshare.QuaroZaTheme.SColor
import com.alrivik.feature.clouddrive.newshare.QuaroZaTheme.ThemeType
import com.alrivik.ui.prodialog.BaseProDialog
import com.alrivik.ui.prodialog.DialogButton
import com.alrivik.ui.resource.ResourceUtil

/**
 * Base dialog styled with the cloud share theme.
 */
open class ThemedProDialog(
    context: Context,
    val themeType: ThemeType
) : BaseProDialog(context) {

    init {
        setDialogBgColor(SColor.DefaultPanelWhite.toColor(themeType))
        // Edge-to-edge setup runs only when SDK_INT is above Q; on Q and below the window keeps
        // its default navigation bar and gets no insets listener.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            window?.let {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    it.isNavigationBarContrastEnforced = false
                }
                // Android applies navigationBarColor only when the window draws its own system bar
                // backgrounds, so this flag must be set for the transparent color below to show.
                it.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                // With this flag the layout can extend under the navigation bar, which is why the
                // listener below has to pad the root view back out of that area.
                it.decorView.systemUiVisibility =
                    it.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                it.navigationBarColor = Color.TRANSPARENT
                // Keep the content above the keyboard, or above the navigation bar when no keyboard is shown.
                ViewCompat.setOnApplyWindowInsetsListener(it.decorView) { _, insets: WindowInsetsCompat ->
                    val navigationBarInsetsBottom = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
                    // The root gets one bottom padding value, not the sum. For example, with a
                    // 48px navigation bar and an 800px keyboard the padding is 800, and with the
                    // keyboard hidden it drops back to 48.
                    val imeInsetsBottom = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
                    if (imeInsetsBottom > 0) {
                        mRoot.setPadding(0, 0, 0, imeInsetsBottom)
                    } else {
                        mRoot.setPadding(0, 0, 0, navigationBarInsetsBottom)
                    }
                    // The insets are returned as received rather than consumed.
                    return@setOnApplyWindowInsetsListener insets
                }
            }
        }
    }

    /**
     * Creates a themed cancel-style button whose click already dismisses this dialog, so callers
     * only need to add it to a row. Its second background color is derived from the base color
     * through adjustColor with factor 0.8.
     */
    fun createNegativeButton(text: String): DialogButton {
        return DialogButton(context).apply {
            setText(text)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(16.0f).toFloat())
            setTextColor(SColor.ButtonTextNo.toColor(themeType))
            val color = SColor.ButtonNo.toColor(themeType)
            setBackgroundColors(color, ResourceUtil.adjustColor(color, 0.8f))
            setPadding(0, 0, 0, 0)
            setOnClickListener{ dismiss() }
        }
    }

    /**
     * Creates a confirm-style button like createNegativeButton but with no click listener, so the
     * caller must attach one (VisitorLimitDialog does) or the button does nothing.
     */
    fun createPositiveButton(text: String): DialogButton {
        return DialogButton(context).apply {
            setText(text)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(16.0f).toFloat())
            setTextColor(SColor.ButtonTextYes.toColor(themeType))
            val color = SColor.ButtonYes.toColor(themeType)
            setBackgroundColors(color, ResourceUtil.adjustColor(color, 0.8f))
            setPadding(0, 0, 0, 0)
        }
    }

    /**
     * In landscape the dialog gets a fixed width of 375dp converted to pixels; otherwise the base
     * class decides.
     */
    override fun getDialogWidth(): Int {
        return if (QuaroZaManager.instance.isLandscape) DimenUtil.dpToPx(375f) else super.getDialogWidth()
    }

    /**
     * Adds a new start-aligned row holding a bold 18dip title in the theme's main text color. The
     * title has titleLeftPadding on the left, 30dp on the top and right, and no bottom padding.
     */
    fun addTitle2(title: String) {
        val dialog = addNewRow(Gravity.START)
        dialog.addView(TextView(mContext).apply {
            text = title
            setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.convertDipToPixels(18f).toFloat())
            setTextColor(SColor.DefaultMainTextGray.toColor(themeType))
            paint.isFakeBoldText = true
            setPadding(titleLeftPadding, DimenUtil.dpToPx(30f), DimenUtil.dpToPx(30f), 0)
       }, defaultTitleLayoutParam)
    }

}
