/*
 * RxJava map step that pairs a loaded Bitmap with the crop quadrilateral stored on its
 * PaperImageInfo. On success it returns a Pair of Quad and BitmapHolder for the next stage. When
 * the Bitmap is null it reports failure through the node's ResultCallback itself.
 */
package app.testpaper.node;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.util.Pair;

import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.main.testpaper.model.PaperImageInfo;
import com.alrivik.brivanix.alinnkit.image.BrivaNixImageJsApi;

import app.capture.BitmapHolder;
import app.capture.Quad;

import io.reactivex.functions.Function;

/**
 * 3. 裁剪
 */
public final class BuildCropPair implements Function {
    public final PaperImageInfo paperImage;
    public final IProcessNode.ResultCallback callback;
    public final IProcessNode.NodeContext node;
    
    public BuildCropPair(PaperImageInfo paperImageInfo, IProcessNode.ResultCallback resultCallback, IProcessNode.NodeContext nodeContext) {
        this.paperImage = paperImageInfo;
        this.callback = resultCallback;
        this.node = nodeContext;
    }

    @Override
    public final Object apply(Object input) {
        Bitmap bitmap = (Bitmap) input;
        // cropRectF is converted to points and back to a float array, and that array builds the
        // Quad that becomes the Pair's first element.
        PointF[] points = BrivaNixImageJsApi.toPointFArray(this.paperImage.cropRectF);
        Pair pair = null;
        if (bitmap != null) {
            pair = new Pair(new Quad(BrivaNixImageJsApi.toFloatArray(points)), new BitmapHolder(bitmap));
        } else {
            this.callback.onResult(false, this.node, null);
        }
        return pair;
    }
}
