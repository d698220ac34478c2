/*
 * Shows a choice between two home toolbar layouts, a regular mode and a quantum mode, each with a
 * preview image, and saves the choice. The init block inflates the layout, connects both option
 * containers to onClick, builds two shared rounded backgrounds and draws the stored mode.
 * quantumModeEnabled is the only state: taps set it, save it under
 * setting_home_toolbar_quantum_mode, post QUANTUM_MODE_CHANGED and redraw, while the Glide
 * callbacks and onThemeChanged read it to decide what to show. Theme changes recolor the shared
 * drawables in place, so both option containers follow.
 */
package com.alrivik.feature.setting.view.window

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.stat4.ExtraPageInfo
import app.stat4.SpmUtils
import app.stat4.StatParamsBuilder
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.bririlin.browser.R
import message.EventDispatcher
import message.MessageIds
import settings.SettingsManager
import com.alrivik.business.stat.StatAgent
import settingstat.HomeToolbarEvent
import com.alrivik.feature.setting.view.item.SettingItemView
import com.alrivik.ui.resource.ResourceUtil

@SuppressLint("ViewConstructor")
class HomeToolbarSettingWindow(context: Context, windowCallback: DefaultSettingWindow.SettingWindowCallback) :
    DefaultSettingWindow(context, windowCallback),ExtraPageInfo, View.OnClickListener {

    private var regularModeLayout: ConstraintLayout? = null
    private var quantumModeLayout: ConstraintLayout? = null
    private var modePreviewImage: ImageView? = null
    private var normalModeTitle: TextView? = null
    private var normalModeDesc: TextView? = null
    private var quantumModeTitle: TextView? = null
    private var quantumModeDesc: TextView? = null
    /**
     * Two shared drawables: selectedBackground (white with a gray stroke) marks the chosen option
     * and normalBackground (gray fill) marks the other. showNormalMode and showQuantumMode swap
     * which container gets which.
     */
    private var normalBackground: GradientDrawable? = null
    private var selectedBackground: GradientDrawable? = null
    private var quantumModeCheck: ImageView? = null
    private var normalModeCheck: ImageView? = null
    /**
     * True when quantum mode is the current choice; it is set from SettingsManager in init and
     * then by onClick.
     */
    private var quantumModeEnabled = false
    private var context: Context

    private val regularModeImageUrl = "https://images.example/home-normal-pic-2.png"
    private val quantumModeImageUrl = "https://images.example/home-simple-pic-2.png"

    /**
     * Stat extras for this page, tagged with the setting event category.
     */
    override fun getExtras(): Map<String, String> {
        val params = StatParamsBuilder()
        params.withEventCategory("setting")
        return params.getParams()
    }

    init {
        this.context = context
        val view =
            LayoutInflater.from(getContext()).inflate(R.layout.home_toolbar_setting, null)
        contentLayer.addView(view)
        regularModeLayout = view.findViewById<ConstraintLayout>(R.id.regular_mode_lLayout)
        regularModeLayout?.setOnClickListener(this)
        quantumModeLayout = view.findViewById<ConstraintLayout>(R.id.quantum_mode_lLayout)
        quantumModeLayout?.setOnClickListener(this)
        modePreviewImage = view.findViewById(R.id.show_mode_imageView)
        normalModeTitle = view.findViewById(R.id.normal_mode_textView)
        normalModeDesc = view.findViewById(R.id.normal_desc_textView)
        quantumModeTitle = view.findViewById(R.id.quantum_mode_textView)
        quantumModeDesc = view.findViewById(R.id.quantum_desc_textView)
        quantumModeCheck = view.findViewById(R.id.quantum_mode_imageView)
        normalModeCheck = view.findViewById(R.id.normal_mode_imageView)
        normalBackground = GradientDrawable()
        normalBackground?.setColor(ResourceUtil.getColor("default_button_gray"))
        normalBackground?.cornerRadius = ResourceUtil.getDimension(R.dimen.home_toolbar_setting_radius)
        selectedBackground = GradientDrawable()
        selectedBackground?.setColor(ResourceUtil.getColor("default_background_white"))
        selectedBackground?.setStroke(
            ResourceUtil.getDimension(R.dimen.home_toolbar_setting_stroke_width).toInt(),
            ResourceUtil.getColor("default_maintext_gray")
        )
        selectedBackground?.cornerRadius = ResourceUtil.getDimension(R.dimen.home_toolbar_setting_radius)
        // The stored mode decides the first draw; onThemeChanged then recolors the drawables just
        // created and sets the text colors.
        quantumModeEnabled = SettingsManager.getInstance()
            .getBoolean("setting_home_toolbar_quantum_mode", false)
        if (quantumModeEnabled) {
            showQuantumMode()
        } else {
            showNormalMode()
        }
        onThemeChanged()
    }

    /**
     * Marks the regular option as chosen and starts loading its preview. The Glide result is used
     * only if regular mode is still the choice when it arrives, so a slow load for the mode just
     * left cannot replace the current preview. Returning true from onResourceReady tells Glide the
     * resource was handled, so the preload target receives nothing. Returning false on failure
     * lets Glide's usual failure handling continue, and the previous preview stays in place.
     */
    private fun showNormalMode() {
        Glide.with(context).load(regularModeImageUrl).listener(object : RequestListener<Drawable> {
            override fun onLoadFailed(
                e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean
            ): Boolean {
                return false
            }

            override fun onResourceReady(
                resource: Drawable, model: Any, target: Target<Drawable>?,
                dataSource: DataSource, isFirstResource: Boolean
            ): Boolean {
                if (!quantumModeEnabled) {
                    modePreviewImage?.setImageDrawable(resource)
                }
                return true
            }
        }).preload()
        regularModeLayout?.background = selectedBackground
        quantumModeLayout?.background = normalBackground
        normalModeCheck?.setImageDrawable(ResourceUtil.getDrawable("home_toolbar_mode_selected.png"))
        normalModeCheck?.visibility = VISIBLE
        quantumModeCheck?.visibility = GONE
    }

    /**
     * Same as showNormalMode but for quantum mode: the same flag check when the image arrives,
     * with the opposite background and check mark.
     */
    private fun showQuantumMode() {
        Glide.with(context).load(quantumModeImageUrl).listener(object : RequestListener<Drawable> {
            override fun onLoadFailed(
                e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean
            ): Boolean {
                return false
            }

            override fun onResourceReady(
                resource: Drawable, model: Any, target: Target<Drawable>?,
                dataSource: DataSource, isFirstResource: Boolean
            ): Boolean {
                if (quantumModeEnabled) {
                    modePreviewImage?.setImageDrawable(resource)
                }
                return true
            }
        }).preload()
        quantumModeLayout?.background = selectedBackground
        regularModeLayout?.background = normalBackground
        quantumModeCheck?.setImageDrawable(ResourceUtil.getDrawable("home_toolbar_mode_selected.png"))
        quantumModeCheck?.visibility = VISIBLE
        normalModeCheck?.visibility = GONE
    }

    override fun getPageName(): String {
        return "Page_set_quantum"
    }

    override fun getSpm(): String {
        return SpmUtils.of("set_quantum")
    }

    override fun getTitleText(): String {
        return ResourceUtil.getString(R.string.home_toolbar_title)
    }

    /**
     * Both branches update the flag before calling showNormalMode or showQuantumMode, because the
     * preview callbacks depend on it; they then post the change, save it and log hometype as
     * normal or quantum. Tapping the option that is already chosen repeats all of these steps.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.regular_mode_lLayout -> {
                quantumModeEnabled = false
                EventDispatcher.getInstance().post(MessageIds.QUANTUM_MODE_CHANGED, 0, 0, false)
                SettingsManager.getInstance().setBoolean("setting_home_toolbar_quantum_mode", false)
                showNormalMode()
                val normalMap = HashMap<String, String>()
                normalMap["hometype"] = "normal"
                StatAgent.trackEventWithMap(HomeToolbarEvent.HOME_TYPE, normalMap)
            }
            R.id.quantum_mode_lLayout -> {
                quantumModeEnabled = true
                EventDispatcher.getInstance().post(MessageIds.QUANTUM_MODE_CHANGED, 0, 0, true)
                SettingsManager.getInstance().setBoolean("setting_home_toolbar_quantum_mode", true)
                showQuantumMode()
                val quantumMap = HashMap<String, String>()
                quantumMap["hometype"] = "quantum"
                StatAgent.trackEventWithMap(HomeToolbarEvent.HOME_TYPE, quantumMap)
            }
        }
    }

    /**
     * Recolors the shared drawables so both option containers update without reassigning their
     * backgrounds, and reloads the check mark for the chosen option. The hidden check mark keeps
     * its older drawable until it is next shown.
     */
    override fun onThemeChanged() {
        super.onThemeChanged()
        updateTextColors()
        normalBackground?.setColor(ResourceUtil.getColor("default_button_gray"))
        selectedBackground?.setColor(ResourceUtil.getColor("default_background_white"))
        selectedBackground?.setStroke(
            ResourceUtil.getDimension(R.dimen.home_toolbar_setting_stroke_width).toInt(),
            ResourceUtil.getColor("default_maintext_gray")
        )
        if (quantumModeEnabled) {
            quantumModeCheck?.setImageDrawable(ResourceUtil.getDrawable("home_toolbar_mode_selected.png"))
        } else {
            normalModeCheck?.setImageDrawable(ResourceUtil.getDrawable("home_toolbar_mode_selected.png"))
        }
    }

    /**
     * Sets the window background and the title and description text colors from the current theme.
     */
    override fun updateTextColors() {
        setBackgroundColor(ResourceUtil.getColor("default_background_white"))
        normalModeTitle?.setTextColor(ResourceUtil.getColor("default_maintext_gray"))
        quantumModeTitle?.setTextColor(ResourceUtil.getColor("default_maintext_gray"))
        normalModeDesc?.setTextColor(ResourceUtil.getColor("default_commentstext_gray"))
        quantumModeDesc?.setTextColor(ResourceUtil.getColor("default_commentstext_gray"))
    }

    /**
     * This window has no setting rows, so item clicks are ignored.
     */
    override fun onSettingItemClick(settingItemView: SettingItemView?, id: Int, curValue: Any?) {
    }
}
