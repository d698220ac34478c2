package app.scan.booksplit;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.alrivik.brivanix.utils.ProImageUtils;
import com.alrivik.feature.study.edit.task.process.IProcessNode;

import app.capture.BitmapHolder;
import app.capture.ScanSource;

/**
 * Decodes the shot for the book-split detector: the file is decoded with its longer side at most
 * 1024 px (the size the detectors get, as FileToBitmapCompressNode gives it). A file that cannot be
 * decoded ends the node as a failure.
 */
public class DetDecodeNode<Global> extends IProcessNode<ScanSource, BitmapHolder, Global> {
    private static final long MAX_SIZE = 1024L;

    public DetDecodeNode() {
        super("det_decode");
    }

    @Override
    protected void processInner(@NonNull NodeContext<Global> context, ScanSource source, @NonNull ResultCallback<BitmapHolder, Global> callback) {
        Bitmap bitmap = source == null ? null : ProImageUtils.decodeScaled(source.getPath(), MAX_SIZE);
        if (bitmap != null) {
            callback.onResult(true, context, new BitmapHolder(bitmap));
        } else {
            callback.onResult(false, context, null);
        }
    }
}
