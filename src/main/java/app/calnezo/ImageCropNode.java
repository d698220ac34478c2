/*
 * Shows an interactive crop window for a detected quad and bitmap, then returns a Pair of the
 * confirmed Quad and a BitmapHolder. processInner fills a CropRequest from the builder fields and
 * the input, and posts it through EventDispatcher as SHOW_CROP_WINDOW. The node finishes only when
 * the window calls back. On a positive result the callback stores the crop outcome in the node
 * context cache and optionally rotates the bitmap; on a negative result it cancels the node
 * instead of reporting.
 */
package app.calnezo;

import android.graphics.Bitmap;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.edit.crop.CropRequest;
import com.alrivik.feature.study.edit.task.process.IProcessNode.NodeContext;
import com.alrivik.feature.study.edit.task.process.IProcessNode.ResultCallback;

import org.jetbrains.annotations.NotNull;

import app.capture.BitmapHolder;
import app.capture.Quad;
import app.image2.ImageUtils2;
import app.scan.crop.CropParams;
import message.EventDispatcher;
import message.MessageIds;

/**
 * 图像裁切节点，返回Pair<Quad, BitmapHolder>
 */
public class ImageCropNode<Global> extends IProcessNode {

    private boolean keepRatio = false;
    /**
     * 修正网格显示
     */
    private boolean showGrid = true;
    private int rotation = 0;
    /**
     * 是否可以旋转
     */
    private boolean enableRotate = true;
    /**
     * Set after the first positive crop result and never cleared, so any later positive callback
     * on this instance is ignored once one result has been delivered, including callbacks from a
     * second processInner run.
     */
    private boolean rotateDone = false;
    /**
     * Passed unchanged as the request's crop rect; it stays null when setCropPoints is not called.
     */
    private float[] cropPoints;
    private CropParams cropConfig;

    public ImageCropNode() {
        super("ImageCrop");
    }

    public ImageCropNode<Global> setEnableRotate(boolean value) {
        this.enableRotate = value;
        return this;
    }

    public ImageCropNode<Global> setCropConfig(CropParams config) {
        this.cropConfig = config;
        return this;
    }

    public ImageCropNode<Global> setCropPoints(float[] cropPoints) {
        this.cropPoints = cropPoints;
        return this;
    }

    public ImageCropNode<Global> setKeepRatio(boolean keepRatio) {
        this.keepRatio = keepRatio;
        return this;
    }

    public ImageCropNode<Global> setRotation(int rotation) {
        this.rotation = rotation;
        return this;
    }

    public ImageCropNode<Global> setShowGrid(boolean showGrid) {
        this.showGrid = showGrid;
        return this;
    }

    @Override
    protected void processInner(@NonNull @NotNull NodeContext nodeData, Object input, @NonNull @NotNull ResultCallback resultCallback) {
        // Input must be a Pair whose first value is the quad and whose second is the image. The
        // quad's corners are read once here and reused for the comparison inside the callback.
        @SuppressWarnings("unchecked") final Pair<Quad, BitmapHolder> data = (Pair<Quad, BitmapHolder>) input;
        final float[] corners = data.first.getCorners();
        final Bitmap inputBitmap = data.second.getBitmap();
        CropRequest cropRequest = new CropRequest();
        cropRequest.setBitmap(inputBitmap);
        cropRequest.setQuad(corners);
        // Several request settings take fields with different names: rotation goes to setMode,
        // keepRatio to setShowSnapLine and enableRotate to setCloseOnFinish.
        cropRequest.setMode(rotation);
        cropRequest.setShowSnapLine(keepRatio);
        cropRequest.setCropRect(cropPoints);
        cropRequest.setCloseOnFinish(enableRotate);
        cropRequest.setShowGrid(showGrid);//校正图片时显示网格
        cropRequest.setMaxCount(1);
        cropRequest.setResultCallback((result, mode, rotation, quad, backCropContext) -> {
            if (result) {
                if (rotateDone) {
                    return;
                }
                rotateDone = true;
                // These entries pass the window's quad, back-crop context, rotation and returned
                // point array to later nodes under fixed keys, so renaming a key breaks readers
                // that use the old one.
                nodeData.cache.put("correctRect", quad);
                nodeData.cache.put("backCropContext", backCropContext);
                nodeData.cache.put("imageRotate", rotation);//存储旋转角度
                nodeData.cache.put("changedRect", mode);
                final Bitmap bitmap = data.second.getBitmap();
                Quad q = new Quad(quad);
                // The new Quad is marked automatic only when the input quad was automatic, the
                // rotation is 0 and the returned array equals the detected corners element by
                // element. For example, corners {0,0,100,0,100,100,0,100} returned unchanged set
                // the flag, while one moved value, a different length or a null array leaves it
                // unset.
                if (data.first.isAutomatic() && rotation == 0) {//有边缘检测出来的角点，视为原图的边界点
                    boolean sameRect = true;
                    if (corners != null && mode != null && corners.length == mode.length) {
                        for (int i = 0; i < corners.length; i++) {
                            if (corners[i] != mode[i]) {
                                sameRect = false;
                                break;
                            }
                        }
                    } else {
                        sameRect = false;
                    }
                    if (sameRect) {
                        q.setAutomatic(true);
                    }
                }
                // With a nonzero rotation the bitmap is rotated at once, and the rotated copy is
                // both cached as rotateBitmap and sent on. Otherwise the bitmap read from the
                // input goes on unchanged.
                if (rotation != 0) {
                    Bitmap bm2 = ImageUtils2.rotateBitmap(bitmap, rotation);//算法校正结果之后立即旋转
                    nodeData.cache.put("rotateBitmap", bm2);
                    resultCallback.onResult(true, nodeData, new Pair<>(q, new BitmapHolder(bm2)));
                } else {
                    resultCallback.onResult(true, nodeData, new Pair<>(q, new BitmapHolder(bitmap)));
                }
            } else {
                // A negative result cancels the node and reports nothing through resultCallback.
                cancel();
            }
        });

        // Without a crop config the window gets no title, subtitle, hint or file name. With one,
        // the task key fills the subtitle, the category the title, the page type the hint and the
        // scene the file name.
        if (cropConfig != null) {
            cropRequest.setSubtitle(cropConfig.getTaskKey());
            cropRequest.setTitle(cropConfig.getCategory());
            cropRequest.setHint(cropConfig.getPageType());
            cropRequest.setFileName(cropConfig.getScene());
        }

        EventDispatcher.getInstance()
                .dispatch(MessageIds.SHOW_CROP_WINDOW, 0, 0, cropRequest);
    }
}
