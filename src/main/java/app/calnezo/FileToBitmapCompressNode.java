/*
 * Decodes the image file named by a ScanSource into a Bitmap, scaled against the 1024 limit, and
 * passes it on as a BitmapHolder. When decoding yields null, the node reports failure with no
 * output.
 */
package app.calnezo;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.brivanix.utils.ProImageUtils;

import org.jetbrains.annotations.NotNull;

import app.capture.BitmapHolder;
import app.capture.ScanSource;
import fileutil.PathUtils;

/**
 * 文件转压缩Bitmap节点
 *
 * @param <Global>
 */
public class FileToBitmapCompressNode<Global> extends IProcessNode {

    /**
     * 图片最大不能超过 1024x1024
     */
    private int maxSize = 1024;

    public FileToBitmapCompressNode() {
        super("FileToBitmapCompress");
    }

    @Override
    protected void processInner(@NonNull @NotNull NodeContext nodeData, Object input, @NonNull @NotNull ResultCallback resultCallback) {
        final ScanSource data = (ScanSource) input;
        final Bitmap bitmap = ProImageUtils.decodeScaled(data.getPath(), maxSize);
        // The normalized source path is written to the stats whether or not the decode succeeded,
        // so failed files still leave their path for reporting.
        nodeData.statInfo.originalPath = PathUtils.normalizePath(data.getPath());
        if (bitmap != null) {
            resultCallback.onResult(true, nodeData, new BitmapHolder(bitmap));
        } else {
            resultCallback.onResult(false, nodeData, null);
        }
    }
}
