package editor;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;

import com.bririlin.lorlatro.layers.LGLayer;
import com.bririlin.lorlatro.layers.MainLayer;
import com.bririlin.lorlatro.layers.PreComposeLayer;

import java.util.HashMap;
import java.util.Map;

import common.util.MatrixPool;
import imageedit.FilterRecorder;
import layer.ViewHost;
import lorlatro.layer.LayerBinding;
import lorlatro.layer.MatrixTransformListener;
import lorlatro.layer.RefCountedBitmap;
import model.CanvasModel;

/**
 * Holds an image edit: the root composition of layers, the bitmaps its layers show (by key), the
 * surface it renders to, and the matrices that place the content on that surface. The base matrix
 * fits the content into the surface (less the width margin on both sides); the display matrix is
 * the user's zoom and pan on top of it. A second editor built with another editor's state shares
 * its bitmaps and leaves them alone on release.
 */
public class Editor {

    /**
     * The bitmaps of an edit, by key; shared by the editors that render the same edit.
     */
    public static class State {
        final Map<String, RefCountedBitmap> bitmaps = new HashMap<>();
    }

    /**
     * The size of the content being edited, in content pixels.
     */
    public class Viewport {
        private int contentWidth;
        private int contentHeight;

        public void setContentSize(int width, int height) {
            contentWidth = width;
            contentHeight = height;
            updateCanvasSize();
        }

        public int getContentWidth() {
            return contentWidth;
        }

        public int getContentHeight() {
            return contentHeight;
        }
    }

    private final EditorContext context;
    private final Viewport viewport = new Viewport();
    private final Matrix baseMatrix = new Matrix();
    private Matrix displayMatrix = new Matrix();
    private State state;
    private boolean ownsState;
    private PreComposeLayer composition;
    private CanvasModel surface;
    private ViewHost viewHost;
    private LGLayer selected;
    private float widthMargin;
    private boolean dirty = true;

    public Editor(EditorContext context, State state) {
        this.context = context;
        this.ownsState = state == null;
        this.state = state == null ? new State() : state;
    }

    public EditorContext getContext() {
        return context;
    }

    public State getState() {
        return state;
    }

    public State getResources() {
        return getState();
    }

    public void setResources(State resources) {
        if (resources == null || resources == state) {
            return;
        }
        if (ownsState) {
            releaseBitmaps();
        }
        state = resources;
        ownsState = false;
        dirty = true;
    }

    // ---- layers ----

    public PreComposeLayer getComposition() {
        return composition;
    }

    public PreComposeLayer getRootComposition() {
        return getComposition();
    }

    public PreComposeLayer getRootLayer() {
        return getComposition();
    }

    public void setComposition(PreComposeLayer composition) {
        this.composition = composition;
        if (composition != null && viewport.contentWidth == 0 && viewport.contentHeight == 0) {
            viewport.contentWidth = composition.getWidth();
            viewport.contentHeight = composition.getHeight();
        }
        selected = null;
        updateCanvasSize();
    }

    public void setRootComposition(PreComposeLayer composition) {
        setComposition(composition);
    }

    public MainLayer getMainLayer() {
        return findMainLayer(composition);
    }

    private static MainLayer findMainLayer(PreComposeLayer parent) {
        if (parent == null) {
            return null;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            LGLayer child = parent.getChild(i);
            if (child instanceof MainLayer) {
                return (MainLayer) child;
            }
            if (child instanceof PreComposeLayer) {
                MainLayer found = findMainLayer((PreComposeLayer) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public LGLayer findLayer(String id) {
        if (id == null || composition == null) {
            return null;
        }
        if (id.equals(composition.getUniqueId())) {
            return composition;
        }
        return findLayer(composition, id);
    }

    public LGLayer getLayerById(String id) {
        return findLayer(id);
    }

    private static LGLayer findLayer(PreComposeLayer parent, String id) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            LGLayer child = parent.getChild(i);
            if (id.equals(child.getUniqueId())) {
                return child;
            }
            if (child instanceof PreComposeLayer) {
                LGLayer found = findLayer((PreComposeLayer) child, id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public boolean containsLayer(LGLayer layer) {
        for (LGLayer l = layer; l != null; l = l.getParent()) {
            if (l == composition) {
                return composition != null;
            }
        }
        return false;
    }

    public boolean removeLayer(LGLayer layer) {
        if (layer == null || !containsLayer(layer) || layer.getParent() == null) {
            return false;
        }
        boolean removed = layer.getParent().removeChild(layer);
        if (removed) {
            if (selected == layer) {
                selected = null;
            }
            dirty = true;
        }
        return removed;
    }

    /**
     * Makes the binding the main layer's source; with resize, the content takes the binding's
     * size (its index is the width and its count the height).
     */
    public void setLayerBinding(LayerBinding binding, boolean resize) {
        if (binding != null) {
            binding.setViewHost(viewHost);
        }
        MainLayer main = getMainLayer();
        if (main != null) {
            main.setSourceContext(binding);
        }
        if (resize && binding != null) {
            viewport.setContentSize(binding.getIndex(), binding.getCount());
        }
        dirty = true;
    }

    /**
     * Hit-tests the layers from the top down at a surface point; the top-most layer whose bounds
     * contain it becomes the selection.
     */
    public boolean selectAt(MatrixTransformListener.FloatPoint point) {
        if (point == null || composition == null) {
            return false;
        }
        LGLayer hit = hitTest(composition, point.x, point.y);
        selected = hit;
        return hit != null;
    }

    private LGLayer hitTest(PreComposeLayer parent, float x, float y) {
        for (int i = parent.getChildCount() - 1; i >= 0; i--) {
            LGLayer child = parent.getChild(i);
            if (child instanceof PreComposeLayer) {
                LGLayer inner = hitTest((PreComposeLayer) child, x, y);
                if (inner != null) {
                    return inner;
                }
            }
            RectF bounds = child.getBounds();
            if (bounds == null || bounds.isEmpty()) {
                continue;
            }
            RectF mapped = new RectF(bounds);
            getLayerMatrix(child).mapRect(mapped);
            if (mapped.contains(x, y)) {
                return child;
            }
        }
        return null;
    }

    // ---- bitmaps ----

    public void putBitmap(String key, RefCountedBitmap bitmap) {
        if (key == null) {
            return;
        }
        if (bitmap != null) {
            bitmap.retain();
        }
        RefCountedBitmap old = bitmap == null ? state.bitmaps.remove(key) : state.bitmaps.put(key, bitmap);
        if (old != null) {
            old.release();
        }
        dirty = true;
    }

    public void putBitmap(String key, Bitmap bitmap) {
        putBitmap(key, bitmap == null ? null : new RefCountedBitmap(bitmap));
    }

    public RefCountedBitmap findBitmap(FilterRecorder source) {
        return source == null ? null : state.bitmaps.get(source.getKey());
    }

    public RefCountedBitmap getBitmap(FilterRecorder source) {
        return findBitmap(source);
    }

    /**
     * The bitmap already held for the source, retained once more for the caller, or null.
     */
    public RefCountedBitmap attachRecorder(FilterRecorder source) {
        RefCountedBitmap bitmap = findBitmap(source);
        if (bitmap != null) {
            bitmap.retain();
        }
        return bitmap;
    }

    public void load(String path, RefCountedBitmap bitmap) {
        putBitmap(path, bitmap);
        if (bitmap != null && bitmap.getBitmap() != null) {
            viewport.setContentSize(bitmap.getBitmap().getWidth(), bitmap.getBitmap().getHeight());
        }
    }

    // ---- matrices ----

    public Matrix getBaseMatrix() {
        return baseMatrix;
    }

    public void setBaseMatrix(Matrix matrix) {
        baseMatrix.set(matrix);
        dirty = true;
    }

    public Matrix getDisplayMatrix() {
        return displayMatrix;
    }

    public void setDisplayMatrix(Matrix matrix) {
        displayMatrix = matrix == null ? new Matrix() : matrix;
        dirty = true;
    }

    /**
     * Maps the layer's own coordinates to the surface: its transform, its parents' transforms,
     * then the base and display matrices. The caller owns the returned matrix.
     */
    public Matrix getLayerMatrix(LGLayer layer) {
        return fillLayerMatrix(layer, new Matrix());
    }

    /**
     * As getLayerMatrix, with a matrix from MatrixPool that the caller recycles.
     */
    public Matrix obtainLayerMatrix(LGLayer layer) {
        return fillLayerMatrix(layer, MatrixPool.obtain());
    }

    private Matrix fillLayerMatrix(LGLayer layer, Matrix out) {
        out.reset();
        for (LGLayer l = layer; l != null; l = l.getParent()) {
            if (l.getTransform() != null) {
                out.postConcat(l.getTransform());
            }
        }
        out.postConcat(baseMatrix);
        out.postConcat(displayMatrix);
        return out;
    }

    // ---- surface ----

    public Viewport getViewport() {
        return viewport;
    }

    public void setSurface(CanvasModel surface) {
        this.surface = surface;
        updateCanvasSize();
    }

    public void setCanvasModel(CanvasModel canvasModel) {
        setSurface(canvasModel);
    }

    public void setViewProvider(ViewHost viewHost) {
        this.viewHost = viewHost;
    }

    public ViewHost getViewProvider() {
        return viewHost;
    }

    public void setWidthMargin(float margin) {
        widthMargin = margin;
        updateCanvasSize();
    }

    public float getMaxX() {
        return surface == null ? 0 : surface.getWidth();
    }

    public float getMaxY() {
        return surface == null ? 0 : surface.getHeight();
    }

    /**
     * Fits the content into the surface, centred, keeping the width margin free on both sides.
     */
    public void updateCanvasSize() {
        int cw = viewport.contentWidth;
        int ch = viewport.contentHeight;
        float sw = getMaxX() - 2 * widthMargin;
        float sh = getMaxY();
        if (cw <= 0 || ch <= 0 || sw <= 0 || sh <= 0) {
            dirty = true;
            return;
        }
        float scale = Math.min(sw / cw, sh / ch);
        baseMatrix.setScale(scale, scale);
        baseMatrix.postTranslate((getMaxX() - cw * scale) / 2f, (sh - ch * scale) / 2f);
        dirty = true;
    }

    public void prepare() {
        updateCanvasSize();
    }

    public boolean isDirty() {
        return dirty;
    }

    /**
     * Brings the surface up to date with the composition. The layers draw themselves through the
     * surface's engine when it shows them; here only the pending state is settled.
     */
    public void render() {
        if (surface == null || composition == null) {
            return;
        }
        dirty = false;
    }

    public void release() {
        if (ownsState) {
            releaseBitmaps();
        }
        composition = null;
        selected = null;
        surface = null;
        viewHost = null;
    }

    private void releaseBitmaps() {
        for (RefCountedBitmap bitmap : state.bitmaps.values()) {
            bitmap.release();
        }
        state.bitmaps.clear();
    }
}
