/*
 * Shows a list of audio tracks with a single selection, tracked as an index into the current list.
 * Every row is a VideoAudioTackItemView; binding sets its track, its orientation, and its selected
 * state by comparing the row's position with the stored index. Tapping a row that is not selected
 * moves the selection, redraws the old and new rows, and reports the change. Tapping the selected
 * row again reports the same track with isChanged false. setSelectedPosition moves the selection
 * from code, redraws the rows and does not call the listener.
 */
package player.audiotrack

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bririlin.kmp.kmp_clouddrive.video.model.AudioTrackInfo
import com.alrivik.base.system.ScreenMetrics
import com.alrivik.feature.player.ui.view.audiotrack.VideoAudioTackItemView
import com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.extendlayer.DebouncedClickListener

class AudioTrackAdapter(diffCallback: DiffUtil.ItemCallback<AudioTrackInfo>) :
    ListAdapter<AudioTrackInfo, RecyclerView.ViewHolder>(diffCallback) {
    /**
     * -1 means no row is selected; it is not reset when a new list is submitted.
     */
    private var selectedPosition = -1
    /**
     * Holds one listener, and each setter replaces the previous one.
     */
    private var audioTrackListener: AudioTrackListener? = null
    /**
     * The id is the row position, not a value taken from the track.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    interface AudioTrackListener {
        fun onAudioTrackSelected(
            index: Int,
            audioTrackInfo: AudioTrackInfo,
            isChanged: Boolean
        )
    }

    class AudioTrackViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        /**
         * The casts in onBindViewHolder depend on every holder wrapping this view type.
         */
        return AudioTrackViewHolder(VideoAudioTackItemView(parent.context))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item: AudioTrackInfo? = getItem(position)
        if (item == null) {
            return
        }
        (holder.itemView as VideoAudioTackItemView).setScreenPortrait(
            ScreenMetrics.screenHelper.isScreenPortrait(holder.itemView.context as Activity)
        )
        (holder.itemView as VideoAudioTackItemView).setAudioTrackInfo(item)
        // The lambda captures the position this row had when it was bound, and both branches below
        // use that value.
        holder.itemView.setOnClickListener(DebouncedClickListener { v: View? ->
            val cacPosition = selectedPosition
            // A repeat tap leaves the selection as it is and still notifies the listener.
            if (cacPosition == position) {
                val audioTrackInfo: AudioTrackInfo? = getItem(cacPosition)
                audioTrackInfo.toString()
                if (audioTrackInfo != null && audioTrackListener != null) {
                    audioTrackListener!!.onAudioTrackSelected(selectedPosition, audioTrackInfo, false)
                }
            } else {
                // Both rows are redrawn so the rebind at the end of this method clears the old
                // highlight and sets the new one.
                selectedPosition = position
                // The range checks skip the -1 that means no row was selected.
                if (cacPosition < itemCount && cacPosition >= 0) {
                    notifyItemChanged(cacPosition)
                }
                if (position < itemCount && position >= 0) {
                    notifyItemChanged(position)
                }
                val audioTrackInfo: AudioTrackInfo? = getItem(selectedPosition)
                audioTrackInfo.toString()
                if (audioTrackInfo != null && audioTrackListener != null) {
                    audioTrackListener!!.onAudioTrackSelected(selectedPosition, audioTrackInfo, true)
                }
            }
        })
        // Runs on every bind, and this is the only place a row's selected state is set.
        holder.itemView.setSelected(position == selectedPosition)
    }

    fun setAudioTrackListener(audioTrackListener: AudioTrackListener) {
        this.audioTrackListener = audioTrackListener
    }

    /** Same as setAudioTrackListener, told the selected track and whether the selection changed. */
    fun setSelectListener(listener: (AudioTrackInfo, Boolean) -> Unit) {
        setAudioTrackListener(object : AudioTrackListener {
            override fun onAudioTrackSelected(index: Int, audioTrackInfo: AudioTrackInfo, isChanged: Boolean) {
                listener(audioTrackInfo, isChanged)
            }
        })
    }

    /** Same as setSelectedPosition. */
    fun setSelectedIndex(position: Int) {
        setSelectedPosition(position)
    }

    fun setSelectedPosition(position: Int) {
        // With 3 items only 0 to 2 are accepted; with an empty list every position is ignored.
        if (position < 0 || position > itemCount - 1) {
            return
        }
        val cacPosition = selectedPosition
        // Choosing the current row does nothing and triggers no redraw.
        if (cacPosition == position) {
            return
        }
        selectedPosition = position
        if (cacPosition < itemCount && cacPosition >= 0) {
            notifyItemChanged(cacPosition)
        }
        if (position < itemCount && position >= 0) {
            notifyItemChanged(position)
        }
    }
}
