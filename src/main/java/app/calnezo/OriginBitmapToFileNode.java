/*
 * Encodes the incoming bitmap as JPEG at quality factor 1.0 and writes it to a new temporary file.
 * It then passes the file on as a ScanSource pointing at the file's absolute path. Any throwable
 * during encoding or writing is sent to ExceptionReporter, and the node reports failure with no
 * output.
 */
package app.calnezo;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.brivanix.utils.LegacyImageUtils;
import com.uc.util.base.assistant.ExceptionReporter;

import org.jetbrains.annotations.NotNull;

import java.io.File;

import app.capture.BitmapHolder;
import app.capture.ScanSource;
import app.image3.ImageCompressor2;
import fileutil.FileUtils;

/**
 * 原Bitmap写入文件节点
 *
 * @param <Global>
 */
public class OriginBitmapToFileNode<Global> extends IProcessNode {

    public OriginBitmapToFileNode() {
        super("OriginBitmapToFile");
    }

    @Override
    protected void processInner(@NonNull @NotNull NodeContext nodeData, Object input, @NonNull @NotNull ResultCallback resultCallback) {
        final BitmapHolder holder = (BitmapHolder) input;
        try {
            final byte[] resultData = ImageCompressor2.compressJpeg(holder.getBitmap(), 1.0f, false);
            // The temporary file name is derived from the current time in milliseconds.
            String path = LegacyImageUtils.createTempFilePath(String.valueOf(System.currentTimeMillis()));
            File file = FileUtils.createFile(path);
            FileUtils.writeBytes(file, resultData, false);
            resultCallback.onResult(true, nodeData, new ScanSource(file.getAbsolutePath()));
        } catch (Throwable e) {
            ExceptionReporter.report(e);
            resultCallback.onResult(false, nodeData, null);
        }
    }

}
