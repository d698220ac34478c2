/*
 * Refreshes toolbox menu items against the window passed to onReceiveValue, setting each item's
 * enabled state, title or icon by its icon type. Types 40, 48, 54 and 55 depend on the window kind
 * and URL, type 64 on a config flag or a dispatcher query, and type 71 picks its icon from the
 * fit-screen toast count; items of other types are left untouched.
 */
package app.toolbox

import android.webkit.ValueCallback
import app.cms.PelreTo
import message.EventDispatcher
import message.MessageIds
import app.fitscreen.FitScreenToast
import com.bririlin.browser.R
import com.alrivik.feature.mainmenu.MenuItem2
import com.alrivik.feature.searchweb.window.BaseSearchWebWindow
import com.alrivik.feature.webwindow.WebWindow
import com.alrivik.feature.webwindow.evmeza.EvmeZaConfig
import com.alrivik.feature.webwindow.evmeza.EvmeZaUrlChecker
import com.alrivik.ui.base.environment.windowmanager.AbsWindow
import com.alrivik.ui.resource.ResourceUtil

class MenuItemStateUpdater(val mItems: List<MenuItem2?>?) : ValueCallback<Any?> {
    override fun onReceiveValue(value: Any?) {
        val window: AbsWindow? = value as AbsWindow?
        for (item in mItems!!) {
            if (item!!.getIconType() == 40 || item.getIconType() == 48 || item.getIconType() == 54 || item.getIconType() == 55) {
                // Types 54 and 55 on a web or search-web window are enabled only when EvmeZaConfig
                // is enabled and EvmeZaUrlChecker.shouldSave accepts the URL.
                if ((item.getIconType() == 54 || item.getIconType() == 55)
                    && (window is WebWindow || window is BaseSearchWebWindow)
                ) {
                    val url: String? = window!!.getUrl()
                    item.setCheckable(
                        EvmeZaConfig.isEnabled()
                                && EvmeZaUrlChecker.shouldSave(url)
                    )
                } else if (window is WebWindow) {
                    val webWindow: WebWindow? = window
                    if (item.getIconType() == 48) {
                        item.setCheckable(!webWindow!!.isInHomePage())
                    } else if (item.getIconType() == 40) {
                        item.setCheckable(true)
                        if (webWindow!!.getPresenter().isSiteSafe()) {
                            item.setTitle(ResourceUtil.getString(R.string.common_report_site_safe))
                        } else {
                            item.setTitle(ResourceUtil.getString(R.string.common_report_site_dangerous))
                        }
                    }
                } else {
                    // Any other case, including a null window or a search-web window for types 40
                    // and 48, disables the item; type 40 is then re-enabled with the
                    // dangerous-site title.
                    item.setCheckable(false)
                    if (item.getIconType() == 40) {
                        item.setCheckable(true)
                        item.setTitle(ResourceUtil.getString(R.string.common_report_site_dangerous))
                    }
                }
            }
            if (item.getIconType() == 64) {
                val ruleEnabled: Boolean =
                    PelreTo.getBoolean("cms_qk_rm_availableintoolbox_enable", false)
                if (ruleEnabled) {
                    item.setCheckable(true)
                } else {
                    // Without the config flag, availability comes from a synchronous dispatcher
                    // message whose callback sets the checkable state.
                    EventDispatcher.getInstance().sendMessageSync(
                        MessageIds.MSG_QUERY_TOOLBOX_ITEM_AVAILABLE, 0, 0,
                        ValueCallback<Boolean> { booleanValue: Boolean ->
                            item.setCheckable(
                                booleanValue
                            )
                        }
                    )
                }
            }
            if (item.getIconType() == 71) {
                if (window is WebWindow) {
                    // Only web windows change the icon; a count of exactly 2 for the URL selects
                    // the on image, any other count the off image.
                    if (FitScreenToast.getInstance()
                            .getToastCount(window.getUrl()) == 2
                    ) {
                        item.setIconName("toolbox_fit_screen_on.png")
                    } else {
                        item.setIconName("toolbox_fit_screen_off.png")
                    }
                }
            }
        }
    }
}
