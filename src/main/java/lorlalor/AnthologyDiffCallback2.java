/*
 * Tells DiffUtil that two anthology entries are the same item, with the same contents, exactly
 * when their fid strings match. Other fields are never compared, so an entry that keeps its fid is
 * not rebound.
 */
package lorlalor;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;

import com.alrivik.feature.video.anthology.VideoAnthologyInfo;

public class AnthologyDiffCallback2 extends DiffUtil.ItemCallback {
    @Override
    public boolean areContentsTheSame(@NonNull Object oldItem, @NonNull Object newItem) {
        VideoAnthologyInfo o = (VideoAnthologyInfo) oldItem;
        VideoAnthologyInfo n = (VideoAnthologyInfo) newItem;
        return TextUtils.equals(o.fid, n.fid);
    }

    @Override
    public boolean areItemsTheSame(@NonNull Object oldItem, @NonNull Object newItem) {
        VideoAnthologyInfo o = (VideoAnthologyInfo) oldItem;
        VideoAnthologyInfo n = (VideoAnthologyInfo) newItem;
        // TextUtils.equals treats two null fids as equal.
        return TextUtils.equals(o.fid, n.fid);
    }
}
