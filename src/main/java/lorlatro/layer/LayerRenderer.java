package lorlatro.layer;

import android.graphics.Matrix;
import android.graphics.RectF;

import com.bririlin.lorlatro.layers.LGLayer;

/**
 * 图层渲染接口
 */
public interface LayerRenderer {
    
    /**
     * 在指定变换矩阵下绘制图层
     */
    void drawLayerWithMatrix(Object canvas, LGLayer layer, Matrix matrix);

    /**
     * 绘制图层边界框
     */
    void drawLayerBounds(LGLayer layer, RectF bounds);
}
