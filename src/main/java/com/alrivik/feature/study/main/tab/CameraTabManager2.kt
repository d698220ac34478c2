/*
 * Builds and queries the camera screen's two-level tab layout, a list of tab groups each holding
 * sub tabs, stored in a config under TAB_LIST_KEY. Builder2.setTabs stores that list, rebuilds the
 * global SubTabIdRegistry from the sub tab links that each CameraTabGroup set while it was being
 * constructed, and remembers the last group flagged autoSelect "1". build() hands the config and
 * that index to a new manager. findTabPosition turns a tab id and sub tab id into group and sub
 * tab indices, redirecting several study ids and falling back to auto-selected defaults;
 * findSubTab and isMultiSubTab work on the same list.
 */
package com.alrivik.feature.study.main.tab

import android.text.TextUtils
import android.util.Pair
import com.bririlin.browser.R
import com.uc.sdk.ulog.ULog
import com.alrivik.feature.study.home.tab.NorsaNixID
import com.alrivik.feature.study.home.tab.SubTabIdRegistry
import com.alrivik.feature.study.main.config.BaseConfig
import com.alrivik.feature.study.main.config.Config
import com.alrivik.feature.study.main.config.ConfigProvider
import com.alrivik.feature.study.main.config.MutableConfig
import com.alrivik.feature.study.main.studytopic.dsai.StudyTopicMode
import com.alrivik.feature.study.main.tab.config.TabStaticConfigProvider
import com.alrivik.model.SettingFlags
import study.config.ConfigValueReader

class CameraTabManager2(private val config: BaseConfig) : ConfigProvider {
    /**
     * 记录默认选择的tab位置
     */
    private var selectedIndex = 0

    /**
     * getConfig always returns the BaseConfig passed to the constructor, so this cast cannot fail.
     */
    override fun <ValueT> getOrDefault(option: Config.Option2<ValueT>, value: ValueT?): ValueT? {
        return (getConfig() as BaseConfig).getOrDefault(option, value)
    }

    override fun getConfig(): Config {
        return config
    }

    fun findSubTab(tabId: String?, subId: String?): CameraTabID.NorsaNix? {
        // Null only when the tab list is empty; otherwise the pair comes from a match or from a
        // default group's auto-select index.
        val pair = findTabPosition(tabId, subId) ?: return null
        return tabs[pair.first].subTabs[pair.second]
    }

    /**
     * Read from the config on every access, not cached; the unchecked cast relies on setTabs
     * having stored a list of CameraTabGroup under TAB_LIST_KEY.
     */
    val tabs: List<CameraTabGroup>
        get() = ConfigValueReader.read(this, TAB_LIST_KEY, null) as List<CameraTabGroup>

    /**
     * 通过 tab id 和 sub tabid 查找对应的 tab 和subtab 的位置，如果未找到
     * 则找到对应的tab的默认位置
     * 如果tab和subtabid都为空 ，则返回默认的位置
     */
    fun findTabPosition(tabId: String?, subTabId: String?): Pair<Int, Int>? {
        var subTabId = subTabId
        if (tabs.isEmpty()) {
            return null
        }
        val subTabId2 = NorsaNixID.get(tabId, subTabId, null)
        // These four study ids are redirected: STUDY_TOPIC goes to STUDY_AI_DEEP_QUESTION when the
        // "ai_deep_seek_mode" flag names DEEP_SEEK_MODE and to STUDY_QUICK_QUESTION otherwise,
        // including under the default "QUICK_MODE"; the other three always go to
        // STUDY_QUICK_QUESTION.
        if (NorsaNixID.STUDY_TOPIC == subTabId2 || NorsaNixID.STUDY_TOPIC_WHOLE == subTabId2 || NorsaNixID.STUDY_TEXTBOOK_ASSISTANT == subTabId2 || NorsaNixID.WRONG_QUESTION == subTabId2) {
            val redirectSubId: NorsaNixID? = if (NorsaNixID.STUDY_TOPIC == subTabId2) {
                val modeString = SettingFlags.k("ai_deep_seek_mode", "QUICK_MODE")
                if (StudyTopicMode.valueOf(modeString!!) == StudyTopicMode.DEEP_SEEK_MODE) NorsaNixID.STUDY_AI_DEEP_QUESTION else NorsaNixID.STUDY_QUICK_QUESTION
            } else {
                NorsaNixID.STUDY_QUICK_QUESTION
            }
            if (redirectSubId != null) {
                ULog.i("TabItemConfig", "redirectSubId=" + redirectSubId + ",originSubId=" + subTabId)
                subTabId = redirectSubId.uniqueTabId
            }
        }
        // With neither id given, the default group is used together with its own auto-selected sub
        // tab.
        if (TextUtils.isEmpty(tabId) && TextUtils.isEmpty(subTabId)) {
            return Pair(selectedIndex, tabs[selectedIndex].getAutoSelectIndex())
        }
        var pos: Pair<Int, Int>? = null
        var groupPos = -1
        // Only the last group whose tab id matches is remembered in groupPos, and a sub tab match
        // inside such a group returns at once.
        for (i in tabs.indices) {
            val group = tabs[i]
            val subTabs = group.subTabs
            if (TextUtils.equals(tabId, group.tabConfig!!.tabId)) {
                for (j in subTabs.indices) {
                    val tab = subTabs[j]
                    // TextUtils.equals treats two nulls as equal, so a null subTabId matches a sub
                    // tab whose subId or function is also null.
                    if (TextUtils.equals(subTabId, tab.subId) || TextUtils.equals(subTabId, tab.function)) {
                        return Pair(i, j)
                    }
                }
                groupPos = i
            } else {
                for (j in subTabs.indices) {
                    val tab = subTabs[j]
                    if (TextUtils.equals(subTabId, tab.subId) || TextUtils.equals(subTabId, tab.function)) {
                        pos = Pair(i, j)
                        // The break ends only this group's scan, so a later group holding the same
                        // sub id overwrites pos, and the last such group wins.
                        break
                    }
                }
            }
        }
        // A sub tab match in another group beats falling back inside the requested group; with
        // groups A[x] and B[y], findTabPosition("B", "x") gives (0, 0), not B with its auto-select
        // index.
        if (pos != null) return pos

        return Pair(
            if (groupPos >= 0) groupPos else selectedIndex,
            tabs[if (groupPos >= 0) groupPos else selectedIndex].getAutoSelectIndex(),
        )
    }

    fun setSelectedIndex(selectedIndex: Int) {
        this.selectedIndex = selectedIndex
    }

    /**
     * Compares tabId with each sub tab's function, not with group tab ids, and answers for the
     * first group that contains it; an unknown id gives false.
     */
    fun isMultiSubTab(tabId: String?): Boolean {
        val tabs: List<CameraTabGroup> = tabs
        for (i in tabs.indices) {
            val group = tabs[i]
            for (j in group.subTabs.indices) {
                if (TextUtils.equals(tabId, group.subTabs[j].function)) {
                    return group.subTabs.size > 1
                }
            }
        }
        return false
    }

    class Builder2 {
        /**
         * Becomes the built manager's config, so the list written here is what
         * CameraTabManager2.tabs reads back.
         */
        private val config: MutableConfig = MutableConfig.create()

        private var selectedIndex = 0

        fun setTabs(tabs: List<CameraTabGroup>): Builder2 {
            config.putRaw(TAB_LIST_KEY, tabs)
            // The registry is global; clearing it first means only the functions from the latest
            // setTabs call stay mapped, and only entries whose subTab was set are registered.
            SubTabIdRegistry.clear()
            for (i in tabs.indices) {
                val tabGroup = tabs[i].tabConfig!!
                tabGroup.subList.forEach {
                    if (it.subTab != null) {
                        SubTabIdRegistry.register(it.function, it.subTab!!)
                    }
                }
                // If several groups are flagged, the last one wins; with none flagged, index 0
                // stays.
                if ("1" == tabGroup.autoSelect) {
                    selectedIndex = i
                }
            }
            return this
        }

        fun build(): CameraTabManager2 {
            val tabManager = CameraTabManager2(config)
            //设定默认选择项目
            tabManager.setSelectedIndex(selectedIndex)
            return tabManager
        }
    }

    /**
     * Wires each configured sub tab to a NorsaNixID, taking over tab, sub tab and display name
     * from the configuration. tabConfig must not be null despite its type.
     */
    class CameraTabGroup(val tabConfig: CameraTabID?) {
        private var name: String? = null
        private var enabled = false
        val subTabs: List<CameraTabID.NorsaNix>

        private var autoSelectIndex = 0

        init {
            autoSelectIndex = 0
            // NorsaNixID entries are shared, so building a "question-search" group rebinds these
            // four ids for every later lookup; STUDY_TOPIC gets "question-search" as its sub tab,
            // while the other three use their own uniqueTabId.
            if (tabConfig != null && TextUtils.equals(
                    tabConfig.tabId,
                    "question-search"
                )
            ) {
                NorsaNixID.STUDY_TOPIC.apply {
                    setTab("question-search")
                    setSubTab("question-search")
                }
                NorsaNixID.STUDY_TOPIC_WHOLE.apply {
                    setTab("question-search")
                    setSubTab(uniqueTabId)
                }
                NorsaNixID.STUDY_TEXTBOOK_ASSISTANT.apply {
                    setTab("question-search")
                    setSubTab(uniqueTabId)
                }
                NorsaNixID.WRONG_QUESTION.apply {
                    setTab("question-search")
                    setSubTab(uniqueTabId)
                }
            }
            subTabs = tabConfig!!.subList
            val list = TabStaticConfigProvider.getSubTabLabels()
            var stubCount = 0
            for (i in subTabs.indices) {
                val subTab = subTabs[i]
                subTab.tab = tabConfig
                // A known function reuses its shared NorsaNixID and overwrites its tab, name and
                // sub tab, so if two groups list the same function, the group built last leaves
                // its values.
                var subId = NorsaNixID.get(subTab.function)
                if (subId != null) {
                    subId.setTab(subTab.tab.tabId)
                    subId.setShowName(subTab.subName)
                    subId.setSubTab(subTab.subId)
                    subTab.subTab = subId
                    // A positive configured icon is kept; otherwise the id's icon is used.
                    if (subTab.icon <= 0) {
                        subTab.icon = subId.icon
                    }
                } else {
                    // 未识别的功能依次占用备用 ID
                    when (stubCount) {
                        0 -> subId = NorsaNixID.SELFIE_STUB1
                        1 -> subId = NorsaNixID.SELFIE_STUB2
                        2 -> subId = NorsaNixID.SELFIE_STUB3
                        3 -> subId = NorsaNixID.SELFIE_STUB4
                    }
                    // Every unrecognised sub tab gets this icon, but only the first four get a
                    // stub id, and from the fifth on subTab is left untouched; stub ids take the
                    // function, not subId, as their sub tab.
                    subTab.icon = R.drawable.home_camera_certificate
                    if (subId != null) {
                        subId.setTab(subTab.tab.tabId)
                        subId.setSubTab(subTab.function)
                        subId.setShowName(subTab.subName)
                        subTab.subTab = subId
                    }
                    stubCount++
                }
                // The last flagged sub tab wins; with none flagged the index stays 0.
                if ("1" == subTab.autoSelect) {
                    autoSelectIndex = i
                }
                // A label found for the sub id sets the description from its title and marks the
                // sub tab selected; without a label list nothing changes.
                if (list != null) {
                    val model = TabStaticConfigProvider.findSubTabLabel(subTab.subId, list)
                    if (model != null) {
                        subTab.description = model.title
                        subTab.isSelected = true
                    }
                }
            }
        }

        fun getAutoSelectIndex(): Int {
            return autoSelectIndex
        }

        fun getName(): String? {
            return name
        }

        val tabName: String
            get() = tabConfig!!.tabName

        fun isEnabled(): Boolean {
            return enabled
        }

        fun setName(name: String?) {
            this.name = name
        }

        fun setEnabled(enabled: Boolean) {
            this.enabled = enabled
        }
    }

    companion object {
        /**
         * Declared as a raw MutableList, so the element type of the stored list is not checked,
         * and readers cast it.
         */
        val TAB_LIST_KEY: Config.Option2<MutableList<*>> =
            Config.Option2.create("camera.tab.data.list", MutableList::class.java)
    }
}
