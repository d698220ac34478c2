/*
 * Returns the SubtitleInfo's fileName unchanged whenever this callback is invoked.
 */
package subtitle

import app.functions.BooleanCallback
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleInfo

/**
 * 取字幕的文件名。
 */
class DetectConfig : BooleanCallback<SubtitleInfo, String> {
    override fun invoke(subtitleInfo: SubtitleInfo): String {
        return subtitleInfo.fileName
    }
}
