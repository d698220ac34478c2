/*
 * Writes the page's split rotation into the EXIF orientation of the locally cached file behind the
 * holder's remote URL, then passes the holder on. The node does not modify the holder. It reports
 * success whether it skips, writes or the write throws.
 */
package app.scan.detect;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.context2.Logger2;
import app.paper.edit.PaperPageDetail;
import app.scan.booksplit.ExifOrientationWriter;

import com.alrivik.feature.study.edit.result.data.Rotation2;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.brivanix.cache.CacheItem;

import java.io.File;

public class RoCompatNode extends IProcessNode {

    public RoCompatNode() {
        super("ro_compat");
    }

    @Override
    protected void processInner(@NonNull NodeContext context, Object param, @NonNull ResultCallback callback) {
        ResultHolder holder = (ResultHolder) param;
        Rotation2 rotation = ((PaperPageDetail) context.global).getInfo().getSplitConfig();
        // The write is skipped when there is no rotation, when the rotation is flipped, when it is
        // 0 degrees, or when no remote URL is ready; e.g. a 90-degree rotation with a ready URL
        // reaches the write with degree 90.
        if (rotation == null || rotation.isFlipped() || rotation.getDegrees() == 0 || !holder.getRemoteUrl().isReady()) {
            callback.onResult(true, context, holder);
            return;
        }
        int degree = rotation.getDegrees();
        String path = CacheItem.resolvePath(holder.getRemoteUrl().getValue());
        try {
            if (!TextUtils.isEmpty(path)) {
                ExifOrientationWriter.setExifOrientation(new File(path), degree);
            }
        } catch (Exception e) {
            Logger2.error("", e);
        }
        callback.onResult(true, context, holder);
    }

}
