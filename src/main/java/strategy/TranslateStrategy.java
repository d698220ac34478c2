package strategy;

import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.RectF;

import com.alrivik.feature.study.main.translation.TranslateResult;

import java.util.ArrayList;
import java.util.List;

import app.camera.jsbridge.ImageActionParams;
import paper.task.ShapeData;

/**
 * "biz_translate" requests: one box per translated region of the "trans_result" extra, its corners
 * as fractions of the image size, with the region as the box value (TranslateWordResultController
 * reads the regions back from the shapes). Regions without a bounding rect get no box.
 */
public class TranslateStrategy extends DefaultStrategy {

    @Override
    protected List<ShapeData> buildShapes(ImageActionParams params, String imagePath) {
        List<ShapeData> shapes = new ArrayList<>();
        Object extra = params.getExtra("trans_result");
        if (!(extra instanceof TranslateResult) || imagePath == null) {
            return shapes;
        }
        TranslateResult result = (TranslateResult) extra;
        if (result.data == null || result.data.resRegions == null) {
            return shapes;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        float width = options.outWidth;
        float height = options.outHeight;
        if (width <= 0 || height <= 0) {
            return shapes;
        }
        for (TranslateResult.ResRegion region : result.data.resRegions) {
            RectF rect = region.boundingRect;
            if (rect == null) {
                continue;
            }
            PointF[] corners = new PointF[]{
                    new PointF(rect.left / width, rect.top / height),
                    new PointF(rect.right / width, rect.top / height),
                    new PointF(rect.right / width, rect.bottom / height),
                    new PointF(rect.left / width, rect.bottom / height)};
            shapes.add(new ShapeData(corners, region));
        }
        return shapes;
    }
}
