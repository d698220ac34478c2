/*
 * Builds the parameter map for the "baizheng" image algorithm from a bitmap and a set of points,
 * and submits it through WalleServiceProxy with a WalleCorrectCallback. The task is registered
 * with WamaTaskRecordHelper first so that its id can travel with the callback. The points are
 * flattened into a Float vector, and the bitmap is converted to ARGB_8888 when needed. Optional
 * keys are added only when matrixOnly is set or widthRatio is nonzero.
 */
package app.walle;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Build;

import com.alrivik.feature.wama.WamaTaskRecordHelper;
import com.alrivik.feature.wama.WalleServiceProxy;
import com.alrivik.brivanix.utils.ProImageUtils;

import scan.wama.WalleHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import io.reactivex.ObservableEmitter;

public final class BaizhengTask implements Runnable {
    public final String bizKey;
    public final PointF[] points;
    public final boolean matrixOnly;
    public final Bitmap bitmap;
    public final float widthRatio;
    public final ObservableEmitter callback;
    public final Map extras;

    public BaizhengTask(String bizKey, PointF[] points, boolean matrixOnly, Bitmap bitmap, float widthRatio, ObservableEmitter callback, Map extras) {
        this.bizKey = bizKey;
        this.points = points;
        this.matrixOnly = matrixOnly;
        this.bitmap = bitmap;
        this.widthRatio = widthRatio;
        this.callback = callback;
        this.extras = extras;
    }

    @Override
    public final void run() {
        String taskId = WamaTaskRecordHelper.startTask("baizheng", this.bizKey);
        PointF[] pointArray = this.points;
        // Flatten the points into x, y pairs
        float[] points = new float[(pointArray.length * 2)];
        int length = pointArray.length;
        int i = 0;
        int index = 0;
        // Each point fills two slots, so the array is exactly twice the point count; for example
        // (1,2),(3,4) gives [1,2,3,4].
        while (i < length) {
            PointF point = pointArray[i];
            int yIndex = index + 1;
            points[index] = point.x;
            index = yIndex + 1;
            points[yIndex] = point.y;
            i++;
        }
        Map<String, Object> params = new HashMap();
        // In matrix-only mode the bitmap's own size is sent as well, e.g. width 1080 and height
        // 1920.
        if (this.matrixOnly) {
            params.put("matrix_only", Integer.valueOf(1));
            params.put("width", Integer.valueOf(this.bitmap.getWidth()));
            params.put("height", Integer.valueOf(this.bitmap.getHeight()));
        }
        // On API 26 and above, a bitmap that is not ARGB_8888 is converted. Below 26, or when the
        // bitmap is already ARGB_8888, newBmp stays null and the original bitmap is used.
        Bitmap newBmp = Build.VERSION.SDK_INT >= 26 && this.bitmap.getConfig() != Bitmap.Config.ARGB_8888 ? ProImageUtils.ensureArgb8888(this.bitmap) : null;
        params.put("input_image", WalleServiceProxy.getInstance().wrapBitmapAsImage(newBmp != null ? newBmp : this.bitmap, "baizheng"));
        params.put("input_format", Integer.valueOf(0));
        // The same choice as above is made here, so the image info matches the wrapped image.
        WalleHelper.putImageInfo(newBmp != null ? newBmp : this.bitmap, params);
        // The flat array is copied into a Vector of boxed Floats, which is the form placed under
        // input_points.
        Vector<Float> verts = new Vector();
        for (float value : points) {
            verts.add(Float.valueOf(value));
        }
        params.put("input_points", verts);
        params.put("input_task_type", Integer.valueOf(0));
        // A zero ratio means none, so the key is left out; ImageAlgoRunner.correctImage always
        // passes zero.
        if (this.widthRatio != 0.0f) {
            params.put("width_ratio", Float.valueOf(this.widthRatio));
        }
        // The callback receives the original bitmap, not the converted one.
        WalleServiceProxy.getInstance().runImageAlgo("baizheng", params, new WalleCorrectCallback(taskId, this.bitmap, this.callback, this.extras));
    }
}
