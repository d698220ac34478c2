package listener

import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleInfo
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleSettingInfo
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleState

/**
 * What the cloud player's subtitle logic tells the subtitle panels: list, setting and state
 * changes, and requests to open the AI create or export view.
 */
interface SubtitleListener {
    fun updateSubtitleList(subtitleInfoList: List<SubtitleInfo>, selectedSubtitle: SubtitleInfo?)

    fun updateSubtitleSetting(settingInfo: SubtitleSettingInfo)

    fun updateNormalSubtitle(selectedSubtitle: SubtitleInfo)

    fun onSubtitleStateChanged(subtitleState: SubtitleState)

    fun onSelectPosition(selectedSubtitle: SubtitleInfo)

    fun exportSubtitle()

    fun createSubtitle()
}
