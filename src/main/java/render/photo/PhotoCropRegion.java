/*
 * Holds one crop area as fractions of the image size and converts it to a pixel Rect, optionally
 * flipped vertically. Each region also keeps a callback for its ExportPhoto result and a mutable
 * list of child regions.
 */
package render.photo;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.webkit.ValueCallback;

import com.bririlin.skcamera.render.photo.ExportPhoto;

import java.util.ArrayList;
import java.util.List;

/**
 * 裁切区域格式：
 * <p>
 * <ul>
 * <li>所有的坐标、大小数值表示时均使用占交换图片（准备裁切的图片）宽、高的比例。取值范围通常都是大于等于 0 且小于等于 1.</li>
 * <li>裁切区域的左上角为坐标原点，X 轴向右为正，Y 轴向下为正。</li>
 * </ul>
 * <p>
 */
public class PhotoCropRegion {
    /**
     * Scratch objects shared by all instances. toPixelRect resets the matrix and overwrites the
     * rectangle on every call before using them.
     */
    private static final Matrix tempMatrix = new Matrix();
    private static final RectF tempRect = new RectF();

    /**
     * 区域左边相对图片左边的位置比例，范围大于等于 0。
     */
    private float left = 0f;
    /**
     * 区域顶边相对图片顶边的位置比例，范围大于等于 0。
     */
    private float top = 0f;
    /**
     * 区域宽度相对图片宽度的比例，范围大于等于 0。
     */
    private float width = 1f;
    /**
     * 区域高度相对图片高度的比例，范围大于等于 0。
     */
    private float height = 1f;
    private final ValueCallback<ExportPhoto> callback;
    private final List<PhotoCropRegion> children = new ArrayList<>();

    /**
     * Values are stored without checks. Values outside the documented ranges make toPixelRect fall
     * back to the whole image.
     */
    public PhotoCropRegion(float left, float top, float width, float height, ValueCallback<ExportPhoto> callback) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
        this.callback = callback;
    }

    public ValueCallback<ExportPhoto> getCallback() {
        return callback;
    }

    public Rect toPixelRect(int picWidth, int picHeight, boolean flip) {
        // False when any edge falls outside 0 to 1, or when the region is the whole image (0, 0,
        // 1, 1); both cases return the full picture. Example: left 0.8 with width 0.5 reaches 1.3.
        final boolean hasTransform = left >= 0 && top >= 0 && width >= 0 && left + width <= 1
                && height >= 0 && top + height <= 1 && (left > 0 || top > 0 || width < 1 || height < 1);
        if (!hasTransform) {
            return new Rect(0, 0, picWidth, picHeight);
        }

        final RectF tempRect = PhotoCropRegion.tempRect;
        final Matrix tempMatrix = PhotoCropRegion.tempMatrix;

        // 公式说明：
        // 将 CropRegion 转换为 RectF 结果，需要做四步操作：
        // 1、将原点坐标移动到画面中心 (0.5, 0.5)
        // 2、翻转 Y 轴
        // 3、将原点坐标移动的画面左上角 (0, 0)
        // 4、将坐标放大到画面尺寸
        // 四步变换矩阵的乘积为
        // M = [
        //  [  图片宽度,   0,       0  ]
        //  [  0,      -图片高度,   图片高度  ]
        //  [  0,      0,         1  ]
        //  ]
        // 之后使用 M 对矩形区域 (CropRegion) 进行仿射变换，左上角为 X1、Y1，右下角为 X2、Y2。
        //
        // |  图片宽度,   0,       0  |   | X1 |    X1 * 图片宽度
        // |  0,      -图片高度,   图片高度  | * | Y1 | =  Y1 * -图片高度 + 图片高度
        // |  0,      0,         1  |   |  1 |              1
        //
        // |  图片宽度,   0,       0  |   | X2 |    X2 * 图片宽度
        // |  0,      -图片高度,   图片高度  | * | Y2 | =  Y2 * -图片高度 + 图片高度
        // |  0,      0,         1  |   |  1 |              1
        //
        // 之后使用通过以上左上、右下的仿射坐标变换获得 Rect 区域。
        //
        if (flip) {
            // These steps map y to 1 - y and leave x unchanged before scaling, and mapRect puts
            // the edges back in order. Example: left 0.5, top 0, width 0.5 and height 0.5 on a
            // 200x100 picture give (100, 50, 200, 100) here and (100, 0, 200, 50) without flip.
            tempMatrix.reset();
            tempMatrix.postTranslate(-0.5f, -0.5f);
            tempMatrix.postScale(1, -1);
            tempMatrix.postTranslate(0.5f, 0.5f);
            tempMatrix.postScale(picWidth, picHeight);
            tempRect.set(left, top, left + width, top + height);
            tempMatrix.mapRect(tempRect);
            // The int cast truncates each edge, so a coordinate of 49.9 becomes 49.
            return new Rect((int) tempRect.left, (int) tempRect.top, (int) tempRect.right, (int) tempRect.bottom);
        } else {
            tempMatrix.reset();
            tempMatrix.postScale(picWidth, picHeight);
            tempRect.set(left, top, left + width, top + height);
            tempMatrix.mapRect(tempRect);
            return new Rect((int) tempRect.left, (int) tempRect.top, (int) tempRect.right, (int) tempRect.bottom);
        }
    }

    /**
     * Returns the backing list itself rather than a copy, so callers change this region's children
     * directly. The lock is held only while the reference is returned.
     */
    public synchronized List<PhotoCropRegion> getChildren() {
        return children;
    }

}
