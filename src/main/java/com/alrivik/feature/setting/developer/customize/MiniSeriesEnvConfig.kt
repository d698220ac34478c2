/*
 * Keeps the mini-series environment code in memory and in PrefsUtil under mini_series_env, loading
 * it once when the object is first used. It also exposes the code as an editable developer-menu
 * entry. updateEnv changes memory and storage together.
 */
package com.alrivik.feature.setting.developer.customize

import app.context2.AppContextHolder
import app.prefs2.PrefsUtil
import com.alrivik.feature.setting.developer.def.DeveloperConst.EditLevel
import com.alrivik.feature.setting.developer.def.DeveloperConst.VisualLevel
import env.DevMenuGroup
import env.DevMenuItem
import devsetting.DevSettingValue

object MiniSeriesEnvConfig {

    // 当前的环境值，0: 线上环境, 1: 预发环境
    var env: Int = 0
        private set

    /**
     * Runs on first access of the object. The stored string must parse as an integer, otherwise
     * toInt throws NumberFormatException.
     */
    init {
        PrefsUtil.init(AppContextHolder.getAppContext())
        // 环境标识,0: 线上环境, 1: 预发环境 2: 日常环境
        val envStr = PrefsUtil.getString("mini_series_env", "0")
        env = envStr.toInt()
    }

    fun updateEnv(value: Int) {
        env = value
        PrefsUtil.putString("mini_series_env", value.toString())
    }

    class MiniSeriesEnvValue : DevSettingValue {
        override fun getValue(): Any {
            // Codes 1 and 2 get their own labels; 0 and every other code fall back to the 线上环境
            // label.
            if (env == 1) {
                return "预发环境"
            } else if (env == 2) {
                return "日常环境"
            }
            return "线上环境"
        }

        override fun setValue(value: Any?) {
            // Only the exact string "1" selects 1. Anything else, including "2", stores 0, so code
            // 2 can be loaded from prefs but not chosen here.
            val env = value as String
            if (env == "1") {
                updateEnv(1)
            } else {
                updateEnv(0)
            }
        }
    }

    fun buildSettingGroup(): DevMenuGroup {
        var group = DevMenuGroup("短剧", VisualLevel.VISUAL_LEVEL_ALL)
        var item = DevMenuItem(
            "环境配置(0-线上;"
                    + "1-预发)", VisualLevel.VISUAL_LEVEL_ALL, EditLevel.CAN_WRITE_ALL, MiniSeriesEnvValue(), true
        )
        group.addItem(item);
        return group
    }
}
