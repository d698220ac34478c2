/*
 * Shows the AI studio settings "about" page as a window on the WindowManager2 stack. The init
 * block inflates the layout, binds the views, sets up click handlers for closing the page and for
 * the case-number, service-terms and privacy rows, and builds the version text. It then calls
 * onThemeChanged to colour everything. The window registers itself as its own WindowCallbacks, so
 * the back key reaches onWindowKeyEvent and closes it the same way as the quit icon.
 */
package com.alrivik.feature.aistudio.setting

import android.content.Context
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.context2.AppContextHolder
import com.bririlin.browser.R
import com.alrivik.config.LanguageUtil
import com.alrivik.ui.base.environment.windowmanager.AbsWindow
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks
import com.alrivik.ui.base.environment.windowmanager.WindowManager2
import com.alrivik.ui.resource.ResourceUtil
import app.aistudio.settings.BeianLinkClickListener
import app.aistudio.settings.PrivacyPolicyClickListener
import app.aistudio.settings.ServiceTermsClickListener
import java.io.BufferedReader
import java.io.InputStreamReader

class ASSettingAboutWindow(context: Context, private val windowManager: WindowManager2):
    AbsWindow(context),
    WindowCallbacks {
    /**
     * These lateinit views are assigned in init and read again by onThemeChanged, so they must all
     * be assigned before that method first runs.
     */
    private lateinit var aboutQuitIcon: ImageView
    private lateinit var aboutVersionText: TextView
    private lateinit var aboutBackendText: TextView
    private lateinit var aboutAgreementIcon: ImageView
    private lateinit var aboutAgreementText: TextView
    private lateinit var aboutPrivacyIcon: ImageView
    private lateinit var aboutPrivacyText: TextView
    companion object {
        const val DEFAULT_STATE = 0
    }

    init {
        // With swipe disabled, the page is closed through the quit icon or the back key handled in
        // onWindowKeyEvent.
        setEnableSwipeGesture(false)
        setWindowCallBacks(this)
        // The layout is inflated with no parent and attachToRoot false, then added to
        // layerContainer by hand on the next line.
        val container = LayoutInflater.from(getContext()).inflate(R.layout.ai_studio_setting_about_view, null, false)
        layerContainer.addView(container)
        layerContainer.setBackgroundColor(ResourceUtil.getColor("OnPage_Bg_Grey3"))
        val aboutLogoText = container.findViewById<ImageView>(R.id.iv_about_logo_text)
        aboutQuitIcon = container.findViewById(R.id.iv_about_quit)
        // This is the same popWindow(true) call used by the back-key path.
        aboutQuitIcon.setOnClickListener(View.OnClickListener { windowManager.popWindow(true) })
        aboutVersionText = container.findViewById(R.id.tv_about_version)
        // The prefix is added only for Russian; other languages get an empty prefix.
        var versionPrefix = ""
        if (LanguageUtil.isRussian()) {
            versionPrefix = ResourceUtil.getString(R.string.about_version_prefix)
        }
        val buildSeq = " (${getBuildSeq()})"
        aboutVersionText.text = versionPrefix + "10.0.0.141" + buildSeq
        aboutBackendText = container.findViewById(R.id.tv_about_backend)
        aboutBackendText.setText(ResourceUtil.getString(R.string.about_setting_case_number))
        aboutBackendText.setOnClickListener(BeianLinkClickListener())
        val aboutAgreementLayout = container.findViewById<LinearLayout>(R.id.ll_about_agreement)
        aboutAgreementLayout.setOnClickListener(ServiceTermsClickListener())
        aboutAgreementIcon = container.findViewById(R.id.iv_about_agreement)
        aboutAgreementText = container.findViewById(R.id.tv_about_agreement)
        val aboutPrivacyLayout = container.findViewById<LinearLayout>(R.id.ll_about_privacy)
        aboutPrivacyLayout.setOnClickListener(PrivacyPolicyClickListener())
        aboutPrivacyIcon = container.findViewById(R.id.iv_about_privacy)
        aboutPrivacyText = container.findViewById(R.id.tv_about_privacy)
        // This runs last because it reads every lateinit view; calling it earlier would throw
        // UninitializedPropertyAccessException.
        onThemeChanged()
    }

    /**
     * Reads the first line of a bundled asset. If the asset can't be opened or read, the exception
     * is swallowed. If readLine gives null (empty file) or "", TextUtils.isEmpty catches both, so
     * the constant default is used and the !! only sees a non-empty value.
     */
    private fun getBuildSeq(): String {
        var buildSeq: String? = ""
        val context: Context = AppContextHolder.getApplicationContext()
        try {
            val buildSeqInputStream = context.assets.open("quark_version")
            val bufferedReader = BufferedReader(InputStreamReader(buildSeqInputStream))
            buildSeq = bufferedReader.readLine()
            bufferedReader.close()
        } catch (ignored: Exception) {
        }
        val defaultBuildSeq = "251107112314"
        return if (TextUtils.isEmpty(buildSeq)) defaultBuildSeq else buildSeq!!
    }

    override fun onGetViewBehind(view: View?): View? {
        return null
    }

    override fun onThemeChanged() {
        // The status bar view is hidden, but the status bar params still get the night mode and
        // page background before changeStatusBarTheme is applied.
        mStatusBarView.visibility = View.GONE
        mStatusBarParam.setNightMode(ResourceUtil.isNightMode())
        mStatusBarParam.setBackgroundColor(ResourceUtil.getColor("OnPage_Bg_Grey3"))
        changeStatusBarTheme(mStatusBarParam)

        // Colours are looked up by theme key on each call, so calling this again after a theme
        // switch recolours the page.
        aboutQuitIcon.setColorFilter(ResourceUtil.getColor("Icon_Black"))
        aboutVersionText.setTextColor(ResourceUtil.getColor("Text_Grey2"))
        aboutBackendText.setTextColor(ResourceUtil.getColor("Text_Grey2"))
        aboutAgreementIcon.setColorFilter(ResourceUtil.getColor("Icon_Grey"))
        aboutAgreementText.setTextColor(ResourceUtil.getColor("Text_Black"))
        aboutPrivacyIcon.setColorFilter(ResourceUtil.getColor("Icon_Grey"))
        aboutPrivacyText.setTextColor(ResourceUtil.getColor("Text_Black"))
    }

    override fun onWindowStateChange(target: AbsWindow?, stateFlag: Byte) {}

    override fun onWindowExitEvent(withAnimation: Boolean) {}

    override fun popBackgroundWindow(window: AbsWindow?) {}

    /**
     * Only a back key on ACTION_UP with a non-null target pops the window and returns true. The
     * matching ACTION_DOWN and all other keys return false and are left unhandled here.
     */
    override fun onWindowKeyEvent(target: AbsWindow?, keyCode: Int, event: KeyEvent): Boolean {
        return if (target != null && keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            windowManager.popWindow(true)
            true
        } else {
            false
        }
    }
}
