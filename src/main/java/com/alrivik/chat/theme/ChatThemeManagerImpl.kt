/*
 * Picks one ThemeResources set at construction and keeps it for the manager's lifetime. It hands
 * out a lazily built chat background and passes theme-type changes on to weakly held listeners.
 * The theme choice and the background both read the agent's color config from the window context.
 * bindLifecycle recolors the navigation bar when a lifecycle starts and restores it when the
 * lifecycle stops.
 */
package com.alrivik.chat.theme

import android.content.Context
import androidx.core.graphics.ColorUtils
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import app.context2.AppContextHolder
import com.alrivik.chat.ChatWindowContext
import com.alrivik.ui.resource.ResourceUtil
import app.sysinfo.ScreenUtil
import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList

class ChatThemeManagerImpl(
    private val context: Context,
    private val windowContext: ChatWindowContext,
) : ThemeManager {

    /**
     * Weak references let a registered listener be collected. The copy-on-write list lets loops
     * run over a snapshot while entries are added or removed.
     */
    private val listeners = CopyOnWriteArrayList<WeakReference<ThemeTypeListener>>()

    /**
     * Checked in order: the default-theme flag wins first. A custom theme, meaning an image and a
     * color are both set, then gives the immersive theme. Otherwise day mode decides between day
     * and night.
     */
    private val theme: ThemeResources = if (windowContext.agentConfig.colorConfig.isDefaultTheme) {
        DefaultDayTheme()
    } else if (hasCustomTheme()) {
        ImmersiveTheme()
    } else if (ResourceUtil.isDayMode()) {
        DayTheme()
    } else {
        NightTheme()
    }

    override fun getThemeResources(): ThemeResources =
        theme
    override fun getCustomColor(): Int? =
        windowContext.agentConfig.colorConfig.customColor

    /**
     * Built on the first getBackground call, so the background image download starts only then.
     */
    private val backgroundHolder: ThemeBackground by lazy {
        ChatBackgroundImpl(context, windowContext)
    }
    override fun getBackground(): ThemeBackground = backgroundHolder
    override fun getThemeType(): ThemeType =
        themeResources.type

    /**
     * Forwards the given type to live listeners only while the current theme is DAY or NIGHT; the
     * chosen theme itself is not replaced.
     */
    override fun setThemeType(themeType: ThemeType) {
        if (theme.type.dayOrNight) {
            for (listener in listeners) {
                listener.get()?.onThemeTypeChanged(themeType)
            }
        }
    }

    override fun addThemeListener(themeListener: ThemeTypeListener) {
        val removed = buildList {
            for (listener in listeners) {
                if (listener.get() == themeListener) {
                    add(listener)
                }
            }
        }
        listeners.removeAll(removed.toSet())
    }

    override fun registerThemeChange(
        notifyNow: Boolean,
        themeTypeListener: WeakReference<ThemeTypeListener>
    ) {
        // A matching entry counts only if its referent is still alive; otherwise the new reference
        // is appended, so a live listener is not added twice.
        val old = listeners.find { listener ->
            listener.get() == themeTypeListener.get()
        }
        if (old?.get() == null) {
            listeners.add(themeTypeListener)
        }
        if (notifyNow) {
            themeTypeListener.get()?.onThemeTypeChanged(theme.type)
        }
    }

    override fun bindLifecycle(lifecycle: Lifecycle) {
        lifecycle.addObserver(object : DefaultLifecycleObserver {

            private var savedColor: Int? = null

            // Darkens the navigation bar to the custom color while started, remembering the previous color.
            override fun onStart(owner: LifecycleOwner) {
                customColor?.let { color ->
                    if (hasCustomTheme() && customColor != null) {
                        val hsl = FloatArray(3)
                        ColorUtils.colorToHSL(color, hsl)
                        // Keeps hue and saturation but forces lightness to 0.15, e.g. HSL (210,
                        // 0.8, 0.7) becomes (210, 0.8, 0.15).
                        hsl[2] = 0.15f
                        val darkenColor = ColorUtils.HSLToColor(hsl)
                        val activity = AppContextHolder.getCurrentActivity()
                        activity?.window?.navigationBarColor?.let {
                            // Skips saving when the bar already shows the darkened color, so a
                            // second onStart without an onStop does not overwrite the original
                            // color.
                            if (it != darkenColor) {
                                savedColor = it
                            }
                        }
                        activity?.let { ScreenUtil.setNavigationBarColor(it, darkenColor) }
                    }
                }
            }

            override fun onStop(owner: LifecycleOwner) {
                savedColor?.let { color ->
                    val activity = AppContextHolder.getCurrentActivity()
                    activity?.let { ScreenUtil.setNavigationBarColor(it, color) }
                }
                // Cleared so that a later stop without a new start leaves the bar alone.
                savedColor = null
            }
        })
    }

    /**
     * Requires both an image and a custom color.
     */
    private fun hasCustomTheme(): Boolean {
        return windowContext.agentConfig.colorConfig.imageInfo != null && customColor != null
    }
}
