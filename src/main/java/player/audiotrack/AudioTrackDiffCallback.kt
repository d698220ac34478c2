/*
 * Matches audio tracks by their toString text for both identity and content. Two tracks with the
 * same text count as the same, unchanged row, so no rebind happens.
 */
package player.audiotrack

import android.text.TextUtils
import androidx.recyclerview.widget.DiffUtil
import com.bririlin.kmp.kmp_clouddrive.video.model.AudioTrackInfo

class AudioTrackDiffCallback : DiffUtil.ItemCallback<AudioTrackInfo>() {
    override fun areItemsTheSame(oldItem: AudioTrackInfo, newItem: AudioTrackInfo): Boolean {
        return TextUtils.equals(oldItem.toString(), newItem.toString())
    }

    override fun areContentsTheSame(oldItem: AudioTrackInfo, newItem: AudioTrackInfo): Boolean {
        return TextUtils.equals(oldItem.toString(), newItem.toString())
    }
}
