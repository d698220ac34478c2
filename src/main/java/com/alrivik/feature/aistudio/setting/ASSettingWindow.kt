/*
 * Shows the AI studio settings page: a list of setting rows, each pairing an icon and label with
 * its own action object, plus a logout button shown only while an account is logged in. The window
 * is its own window callbacks, so both the back key and the close icon pop it from the window
 * manager. While attached it listens for account state changes and re-reads login state to show or
 * hide logout. Colours come from theme resources and are reapplied in onThemeChanged.
 */
package com.alrivik.feature.aistudio.setting

import android.content.Context
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bririlin.browser.R
import com.alrivik.feature.account.AccountManager
import com.alrivik.feature.aistudio.login.LogoutConfirmListener
import com.alrivik.ui.base.environment.windowmanager.AbsWindow
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks
import com.alrivik.ui.base.environment.windowmanager.WindowManager2 as WindowManager
import com.alrivik.ui.prodialog.ProDialog
import com.alrivik.ui.resource.ResourceUtil as ResourceManager
import analytics.EventRegistry
import analytics.EventListener2
import messaging.EventIds
import app.aistudio.settings.OpenAboutAction as AboutSettingHandler
import app.aistudio.settings.ToggleLoginStateAction as AccountSettingHandler
import app.aistudio.settings.OpenCpsPageAction as CpsSettingHandler
import app.aistudio.settings.ShowEventAction as DevModeSettingHandler
import app.aistudio.settings.OpenHandlerResetAction as ScanSettingHandler
import app.aistudio.settings.LogoutAction as ServiceSettingHandler
import app.aistudio.settings.SettingItem
import app.aistudio.settings.SettingItemAdapter
import app.sysinfo.DimenUtil

class ASSettingWindow(context: Context, private val wm: WindowManager) :
    AbsWindow(context), WindowCallbacks, EventListener2 {

    /**
     * These four are bound in init from the inflated layout, and every later use, including
     * onThemeChanged, needs all four assigned first.
     */
    private lateinit var asSettingQuit: ImageView
    private lateinit var asSettingTitle: TextView
    private lateinit var asSettingRecyclerView: RecyclerView
    private lateinit var asSettingLogout: TextView

    init {
        // Swipe-to-close is off, so only the close icon and the back key dismiss this window.
        setEnableSwipeGesture(false)
        setWindowCallBacks(this)
        val contentView = LayoutInflater.from(context).inflate(R.layout.ai_studio_setting_view, null, false)
        layerContainer.addView(contentView)
        asSettingQuit = contentView.findViewById(R.id.as_setting_quit)
        asSettingQuit.setOnClickListener { onQuitClick(it) }
        asSettingTitle = contentView.findViewById(R.id.as_setting_title)
        asSettingRecyclerView = contentView.findViewById(R.id.as_setting_recycler_view)
        // The list is kept mutable so more rows can be appended after the base three.
        val items = mutableListOf(
            SettingItem(R.drawable.ai_studio_setting_account, "账号与安全", AccountSettingHandler()),
            SettingItem(R.drawable.ai_studio_user_service, "客服中心", ServiceSettingHandler()),
            SettingItem(R.drawable.ai_studio_setting_about, "关于我们", AboutSettingHandler())
        )
        // Extra entries only for the rc0 build type
        if ("release".equals("rc0", ignoreCase = true)) {
            items.add(SettingItem(R.drawable.ai_studio_setting_about, "扫一扫", ScanSettingHandler()))
            items.add(SettingItem(R.drawable.ai_studio_setting_about, "开发模式", DevModeSettingHandler()))
            items.add(SettingItem(R.drawable.ai_studio_setting_about, "ucd:cps", CpsSettingHandler()))
        }
        asSettingRecyclerView.layoutManager = LinearLayoutManager(context)
        asSettingRecyclerView.adapter = SettingItemAdapter(items)
        asSettingLogout = contentView.findViewById(R.id.as_setting_logout)
        asSettingLogout.setOnClickListener { onLogoutClick(it) }
        // Initial visibility comes from the current login state; later changes arrive through
        // onEvent while the window is attached.
        asSettingLogout.visibility = if (AccountManager.getInstance().isLogin()) View.VISIBLE else View.GONE
        // Called last because it styles all four lateinit views; calling it before they are
        // assigned would throw.
        onThemeChanged()
    }

    private fun onQuitClick(view: View) {
        // Uses the same pop argument as the back-key path, so both exits behave alike.
        wm.popWindow(true)
    }

    override fun popBackgroundWindow(window: AbsWindow?) {
    }

    private fun onLogoutClick(view: View) {
        // The actual logout is left to LogoutConfirmListener with the window manager; the button
        // here is only hidden once an account state event reaches onEvent.
        val dialog = ProDialog(context, true, false)
        dialog.setDialogTitle("确定退出当前账号？")
        dialog.setDialogContent("退出后不会删除任何历史数据")
        dialog.setDialogType(5)
        dialog.setDialogButtonTexts("取消", "确定")
        dialog.setOnClickListener(LogoutConfirmListener(wm))
        dialog.show()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registered on attach and removed on detach under the same key, so account events are
        // only received while the window is attached.
        EventRegistry.addListener(EventIds.ACCOUNT_STATE_CHANGED.toString(), this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        EventRegistry.removeListener(EventIds.ACCOUNT_STATE_CHANGED.toString(), this)
    }

    override fun onGetViewBehind(view: View?): View? {
        return null
    }

    override fun onThemeChanged() {
        mStatusBarParam.setDarkStyle(ResourceManager.isNightMode())
        mStatusBarParam.setBackgroundColor(ResourceManager.getColor("OnPage_Bg_Grey3"))
        changeStatusBarTheme(mStatusBarParam)
        layerContainer.setBackgroundColor(ResourceManager.getColor("OnPage_Bg_Grey3"))
        asSettingQuit.setColorFilter(ResourceManager.getColor("Icon_Black"))
        asSettingTitle.setTextColor(ResourceManager.getColor("Text_Black"))
        // A 12dp corner radius is converted to pixels for the list and logout backgrounds, both
        // filled with the white page colour over the grey window background.
        val count12 = DimenUtil.dpToPx(12f)
        asSettingRecyclerView.background = ResourceManager.getRoundRectShapeDrawable(count12, count12, count12, count12, ResourceManager.getColor("OnPage_Bg_White1"))
        val count112 = DimenUtil.dpToPx(12f)
        asSettingLogout.background = ResourceManager.getRoundRectShapeDrawable(count112, count112, count112, count112, ResourceManager.getColor("OnPage_Bg_White1"))
        asSettingLogout.setTextColor(ResourceManager.getColor("Warning_Red"))
    }

    override fun onWindowExitEvent(force: Boolean) {
    }

    /**
     * Back is consumed only on key up with an active window; key down and every other key return
     * false so they are not consumed here.
     */
    override fun onWindowKeyEvent(activeWindow: AbsWindow?, keyCode: Int, event: KeyEvent): Boolean {
        if (activeWindow != null && keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.action == KeyEvent.ACTION_UP) {
                wm.popWindow(true)
                return true
            }
        }
        return false
    }

    override fun onWindowStateChange(target: AbsWindow?, stateFlag: Byte) {
    }

    override fun onEvent(key: String, data: Any?) {
        // Re-checks login state instead of reading the event data, so any account state change
        // just syncs logout visibility.
        if (key == EventIds.ACCOUNT_STATE_CHANGED.toString()) {
            asSettingLogout.visibility = if (AccountManager.getInstance().isLogin()) View.VISIBLE else View.GONE
        }
    }
}
