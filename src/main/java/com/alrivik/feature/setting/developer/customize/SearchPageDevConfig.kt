/*
 * Holds the search-page developer settings and builds their menu group. Each setting is read from
 * PrefsUtil once, when the object is first used, and is then served from a property whose setter
 * or set function writes changes back. The nested item classes connect the menu to these
 * properties: getValue turns a stored number into a label, and setValue turns the entered string
 * back into a number.
 */
package com.alrivik.feature.setting.developer.customize

import app.context2.AppContextHolder
import com.alrivik.feature.setting.developer.def.DeveloperConst
import com.alrivik.feature.searchpage.inputhistory.InputHistoryManager
import devsetting.ActionCallback
import devsetting.BooleanSetting
import devsetting.DevSettingValue
import env.DevMenuAction
import env.DevMenuGroup
import env.DevMenuItem
import app.prefs2.PrefsUtil

object SearchPageDevConfig {

    /**
     * Initializers and init blocks run in textual order, so this block runs before the property
     * initializers below read PrefsUtil. Moving it below them would change that order.
     */
    init {
        PrefsUtil.init(AppContextHolder.getAppContext())
    }

    private const val KEY_FILE_UPLOAD_ENV = "search_page_file_upload_env"

    private const val KEY_INVITE_ENV = "search_page_invite_env"

    private const val KEY_FILE_UPLOAD_ENABLE = "search_page_file_upload_enable"

    private const val KEY_AI_MODEL_STYLE = "search_page_ai_model_style"

    private const val KEY_LIGHT_STYLE_TOOL = "search_page_light_style_tool"

    /**
     * 文件上传环境：0-线上环境；1-publish环境；2-pre环境
     */
    var fileUploadEnv: Int = PrefsUtil.getString(KEY_FILE_UPLOAD_ENV, "0").toInt()
        set(value) {
            field = value
            // The value is kept as a string in preferences, which is why the initializer parses it
            // back with toInt.
            PrefsUtil.putString(KEY_FILE_UPLOAD_ENV, value.toString())
        }
    var inviteEnv: Int = PrefsUtil.getString(KEY_INVITE_ENV, "0").toInt()
        set(value) {
            field = value
            PrefsUtil.putString(KEY_INVITE_ENV, value.toString())
        }

    var isFileUploadEnabled: Boolean = PrefsUtil.getBoolean(KEY_FILE_UPLOAD_ENABLE, false)
        set(value) {
            field = value
            PrefsUtil.putBoolean(KEY_FILE_UPLOAD_ENABLE, value)
        }

    /**
     * This value is stored as an int, unlike the two env values. The private setter forces changes
     * through setAiModelStyle, which also persists them.
     */
    var aiModelStyle: Int = PrefsUtil.getInt(KEY_AI_MODEL_STYLE, 0)
        private set

    var lightStyleTool: Int = PrefsUtil.getInt(KEY_LIGHT_STYLE_TOOL, 0)
        private set


    fun setAiModelStyle(modelStyle: String) {
        // modelStyle must be a decimal integer string. For example, "2" stores 2, while "x" makes
        // toInt throw before the field or the preference changes.
        aiModelStyle = modelStyle.toInt()
        PrefsUtil.putInt(KEY_AI_MODEL_STYLE, modelStyle.toInt())
    }

    fun setLightStyleTool(lightStyleTool: String) {
        this.lightStyleTool = lightStyleTool.toInt()
        PrefsUtil.putInt(KEY_LIGHT_STYLE_TOOL, lightStyleTool.toInt())
    }

    /**
     * Adds seven entries in a fixed order: five editable settings and two actions. Each call
     * creates new item instances, and they all read and write the same properties of this object.
     */
    fun buildDevItems(): DevMenuGroup {
        val group = DevMenuGroup("搜索中间页", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL)
        group.addItem(
            DevMenuItem(
                "环境配置(0-线上;1-publish;2-pre)",
                DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL,
                DeveloperConst.EditLevel.CAN_WRITE_ALL,
                FileUploadEnvItem(),
                false
            )
        )

        group.addItem(
            DevMenuItem(
                "邀请码环境配置(0-线上;1-日常;2-pre)",
                DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL,
                DeveloperConst.EditLevel.CAN_WRITE_ALL,
                InviteEnvItem(),
                false
            )
        )

        group.addItem(
            DevMenuItem(
                "开启文件上传",
                DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL,
                DeveloperConst.EditLevel.CAN_WRITE_ALL,
                FileUploadEnabledItem(),
                false
            )
        )
        group.addItem(DevMenuAction("添加输入历史测试数据", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, CollectionUtils()))

        group.addItem(
            DevMenuItem(
                "AI模态样式(0-CMS;1-列表;2-点选;3-Tab)",
                DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL,
                DeveloperConst.EditLevel.CAN_WRITE_ALL,
                AiModelStyleItem(),
                false
            )
        )

        group.addItem(
            DevMenuItem(
                "点选样式模态(0-CMS;1-深度搜索)",
                DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL,
                DeveloperConst.EditLevel.CAN_WRITE_ALL,
                LightStyleToolItem(),
                false
            )
        )

        group.addItem(DevMenuAction("清楚图搜本地缓存图片", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, ClearCacheRestartAction()))
        return group
    }

    class FileUploadEnvItem : DevSettingValue {
        override fun getValue(): Any = when (fileUploadEnv) {
            1 -> "publish环境"
            2 -> "pre环境"
            else -> "线上环境"
        }

        override fun setValue(value: Any?) {
            // The cast needs a non-null String. "1" and "2" map directly, and any other text, such
            // as "0" or "5", falls back to 0, so this setter only ever stores 0 to 2.
            fileUploadEnv = when (value as String) {
                "1" -> 1
                "2" -> 2
                else -> 0
            }
        }
    }

    class InviteEnvItem : DevSettingValue {
        override fun getValue(): Any = when (inviteEnv) {
            1 -> "日常环境"
            2 -> "pre环境"
            else -> "线上环境"
        }

        override fun setValue(value: Any?) {
            // Uses the same mapping as fileUploadEnv: "2" gives 2, while "3" or an empty string
            // gives 0.
            inviteEnv = when (value as String) {
                "1" -> 1
                "2" -> 2
                else -> 0
            }
        }
    }

    /**
     * "添加输入历史测试数据": adds numbered test queries to the search input history (through the same
     * manager the search page records real queries with), so the history panel can be checked.
     */
    class CollectionUtils : ActionCallback {
        override fun execute() {
            // GUESS: ten entries; no url, modality or request params, as for a typed query.
            for (i in 1..10) {
                // The loop index makes the texts run from 测试输入历史1 through 测试输入历史10.
                InputHistoryManager.getInstance().addHistoryAndRefresh2("测试输入历史$i", null, null, null)
            }
        }
    }

    class FileUploadEnabledItem : BooleanSetting {
        override fun getValue(): Any = isFileUploadEnabled


        override fun setValue(value: Any?) {
            // Assigning the property runs its setter, so the new flag is persisted too. The value
            // must be a non-null Boolean for the cast to succeed.
            isFileUploadEnabled = value as Boolean
        }
    }

    class AiModelStyleItem : DevSettingValue {
        override fun getValue(): Any = when (aiModelStyle) {
            1 -> "列表样式"
            2 -> "点选样式"
            3 -> "Tab样式"
            else -> "CMS配置"
        }


        override fun setValue(value: Any?) {
            // Unlike the env items, this stores any integer string as given: "7" stores 7, which
            // getValue then shows as CMS配置.
            setAiModelStyle(value as String)
        }
    }

    class LightStyleToolItem : DevSettingValue {
        /**
         * Only 1 gets its own label; 0 and any other stored value show as CMS配置.
         */
        override fun getValue(): Any = if (lightStyleTool == 1) "深度搜索" else "CMS配置"


        override fun setValue(value: Any?) {
            setLightStyleTool(value as String)
        }
    }
}
