/*
 * RxJava mapping step that saves a captured Bitmap, such as the one WebSnapshotTask emits, to
 * savePath through ImageSaver.saveJpeg and emits the resulting File in a new Optional.
 */
package image.export;

import android.graphics.Bitmap;

import com.alrivik.base.rxutils.RxCustomException;
import com.alrivik.brivanix.utils.ImageSaver;

import util.optional.Optional;
import io.reactivex.functions.Function;

import java.io.File;

public final class SnapshotSaver implements Function {

    public final String savePath;

    public SnapshotSaver(String path) {
        savePath = path;
    }

    @Override
    public final Object apply(Object obj) throws RxCustomException {
        Optional optional = (Optional) obj;
        // Distinct codes tell the stages apart: -1 means no bitmap arrived, and -2 means saving
        // gave no file or a file that does not exist.
        if (!optional.isPresent()) {
            throw new RxCustomException(-1, "snapshot dom error");
        }
        // 将截图的内存Bitmap导出保存为一个JPEG文件，并返回文件
        File file = ImageSaver.saveJpeg((Bitmap) optional.get(), savePath, 0.8F);
        if (file == null || !file.exists()) {
            throw new RxCustomException(-2, "save dom error");
        }
        return Optional.of(file);
    }
}
