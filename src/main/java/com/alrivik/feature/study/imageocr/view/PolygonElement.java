/*
 * Fills the data's point list as a closed polygon while the data is enabled; a disabled element
 * draws nothing.
 */
package com.alrivik.feature.study.imageocr.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.imageocr.viewmodel.ElementData;

public class PolygonElement extends BaseElement {

    public PolygonElement(@NonNull ElementData data) {
        super(data);
    }

    @Override
    public void draw(@NonNull Canvas canvas, @NonNull Paint paint, @NonNull RectF cameraRect) {
        try {
            // The shared path is cleared on each draw so that earlier outlines do not accumulate
            // in it.
            path.reset();
            if (isVisible()) {
                // The colour is ARGB with alpha 0x33, about 20% opaque, so content underneath
                // shows through.
                paint.setColor(0x330D53FF);
                paint.setStyle(Paint.Style.FILL);
                final PointF[] points = data.getPoints();
                for (int i = 0; i < points.length; i++) {
                    if (i==0){
                        //若为第一个点则保存该点的x y位置
                        path.moveTo( points[i].x, points[i].y);
                    }else {
                        //若不是第一个点则画线
                        path.lineTo( points[i].x, points[i].y);
                    }
                }
                //最后封闭图形
                path.close();
                // An empty point array gives an empty path, so nothing is drawn. Any exception,
                // such as one from a null array, skips the drawing.
                canvas.drawPath(path, paint);
            }
        }catch (Exception e){

        }

    }
}
