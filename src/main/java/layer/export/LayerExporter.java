package layer.export;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

import com.bririlin.lorlatro.layers.LGLayer;
import com.bririlin.lorlatro.layers.MainLayer;
import com.bririlin.lorlatro.layers.PreComposeLayer;

import java.util.Collection;
import java.util.HashMap;

import drawop.DrawTarget;
import editor.Editor;
import editor.EditorContext;
import lorlatro.layer.LayerBinding;
import lorlatro.layer.RefCountedBitmap;
import rendering.RenderContext;

/**
 * Draws the editor's layers into bitmaps at the content size. With no layer ids the whole
 * composition is drawn into one bitmap, keyed by the main image's id; otherwise each named layer
 * is drawn on its own, keyed by its id. The caller releases the returned bitmaps.
 */
public final class LayerExporter {

    private LayerExporter() {
    }

    public static HashMap<String, RefCountedBitmap> exportImages(Editor editor, Collection<String> layerIds, EditorContext config) {
        HashMap<String, RefCountedBitmap> images = new HashMap<>();
        if (editor == null) {
            return images;
        }
        PreComposeLayer composition = editor.getRootComposition();
        if (composition == null) {
            return images;
        }
        int width = editor.getViewport().getContentWidth();
        int height = editor.getViewport().getContentHeight();
        if (width <= 0 || height <= 0) {
            RectF bounds = composition.getBounds();
            width = bounds != null ? Math.round(bounds.width()) : 0;
            height = bounds != null ? Math.round(bounds.height()) : 0;
        }
        if (width <= 0 || height <= 0) {
            return images;
        }
        if (layerIds == null) {
            RefCountedBitmap bitmap = drawLayer(composition, width, height);
            if (bitmap != null) {
                images.put(mainImageId(editor, composition), bitmap);
            }
            return images;
        }
        for (String id : layerIds) {
            LGLayer layer = editor.findLayer(id);
            if (layer == null) {
                continue;
            }
            RefCountedBitmap bitmap = drawLayer(layer, width, height);
            if (bitmap != null) {
                images.put(id, bitmap);
            }
        }
        return images;
    }

    private static String mainImageId(Editor editor, PreComposeLayer composition) {
        MainLayer main = editor.getMainLayer();
        if (main != null) {
            LayerBinding binding = main.getDrawParams();
            if (binding != null && binding.getLayer() != null) {
                return binding.getLayer().getId();
            }
        }
        return composition.getUniqueId();
    }

    private static RefCountedBitmap drawLayer(LGLayer layer, int width, int height) {
        Bitmap bitmap;
        try {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            return null;
        }
        layer.draw(new RenderContext(), new DrawTarget(new Canvas(bitmap)));
        return new RefCountedBitmap(bitmap);
    }
}
