/*
 * Builds a settings window of per-scene location permission switches and writes each change to
 * ScenePermissionManager. Construction stores the callback, builds the scene items from
 * SettingItemProvider2 into a WipeCacheSettingView, lets their subtitles wrap, and makes that view
 * fill the content layer. A click maps the item's setting id to a LocationScene and grants or
 * revokes it from the item's boolean value. Theme changes also re-theme the built item views.
 */
package com.alrivik.feature.setting.view.window

import android.annotation.SuppressLint
import android.content.Context
import android.view.ViewGroup
import com.bririlin.browser.R
import com.alrivik.feature.setting.view.item.BooleanWithTwoTitleSettingItemView
import com.alrivik.feature.setting.view.item.SettingItemView
import com.alrivik.feature.setting.view.settingview.WipeCacheSettingView
import com.alrivik.ui.resource.ResourceUtil
import com.ucweb.common.util.permission.scene.LocationScene
import scene.permission.ScenePermissionManager
import app.setting.SettingId
import app.setting.SettingItemProvider
import app.setting.SettingItemProvider2
import app.setting.SettingItemViewBuilder
import app.stat4.PageIdentity
import app.stat4.SpmUtils

@SuppressLint("ViewConstructor")
class LocationPermissionSettingWindow(context: Context?, callback: DefaultSettingWindow.SettingWindowCallback?) :
    DefaultSettingWindow(context, callback), PageIdentity {
    private var wipeCacheView: WipeCacheSettingView? = null
    private var settingCallback: SettingItemProvider? = null
    private var adapter: SettingItemViewBuilder? = null

    init {
        // The window callback also serves as the item provider passed to the
        // SettingItemViewBuilder created below.
        settingCallback = callback
        initViews()
        wipeCacheView =
            WipeCacheSettingView(getContext()).apply { setSettingViewCallback(this@LocationPermissionSettingWindow) }
        wipeCacheView?.run {
            // The builder is created and attached only when none exists, so items are built once
            // and later passes only refresh their values.
            if (this@LocationPermissionSettingWindow.adapter == null) {
                this@LocationPermissionSettingWindow.adapter = SettingItemViewBuilder(getContext(), settingCallback).apply {
                    buildItems(SettingItemProvider2.getInstance().sceneItems)
                }
                setAdapter(this@LocationPermissionSettingWindow.adapter)
            }
            this@LocationPermissionSettingWindow.adapter?.refreshValues()
            // The cast requires every item view to be a BooleanWithTwoTitleSettingItemView, and
            // any other type throws. Clearing single-line mode lets long subtitles wrap.
            iSettingItemViews?.forEach { (it as BooleanWithTwoTitleSettingItemView).subTitleView.setSingleLine(false) }
        }
        // Both -1 values are MATCH_PARENT, so the list fills the content layer.
        contentLayer?.addView(wipeCacheView?.settingView, ViewGroup.LayoutParams(-1, -1))

        setWindowNickName("LocationPermissionSettingWindow")
    }

    override fun getPageName(): String = "page_a2s0k_location_permission_manage"
    override fun getSpm(): String = SpmUtils.withPrefix("location_permission_manage")

    override fun onSettingItemClick(item: SettingItemView?, id: Int, value: Any?) {
        try {
            // toBoolean yields true only for the text "true" in any case, and anything else
            // revokes. A null item throws here and the empty catch swallows it, leaving the
            // permission unchanged. Ids other than the two scenes are ignored.
            val enable = item!!.value.toBoolean()
            if (id == SettingId.WEATHER_DOODLE_LOCATION) {
                ScenePermissionManager.setLocationGranted(LocationScene.WEATHER_DOODLE, enable)
            } else if (id == SettingId.NEARBY_LOCATION) {
                ScenePermissionManager.setLocationGranted(LocationScene.NEAR_BY, enable)
            }
        } catch (_: Exception) {
        }
    }

    override fun getTitleText(): String {
        return ResourceUtil.getString(R.string.title_location_permission_manage)
    }

    override fun onThemeChanged() {
        super.onThemeChanged()
        applyThemeToViews()
        adapter?.applyTheme()
    }
}
