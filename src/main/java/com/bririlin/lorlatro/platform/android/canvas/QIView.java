/*
 * Hosts the editor preview: a child drawing view renders an Editor's composition, and this
 * FrameLayout routes touches, tools, undo/redo and selection boxes to it. The constructor
 * registers every action handler with one ActionDispatcher, and undo/redo pull actions from an
 * ActionRecorder while a busy flag keeps them from overlapping. TouchHandler sends each event to a
 * pinch detector, which zooms the display matrix between the scale limits, and to a tap detector,
 * which selects layers. Plain drags pan the display matrix, and clampTranslation stops the
 * composition from leaving the screen. Layer moves are recorded as undoable matrix changes between
 * canSelect and canMove.
 */
package com.bririlin.lorlatro.platform.android.canvas;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import layer.action.Action2;
import layer.action.ActionCountListener;
import layer.action.ActionDispatcher;
import layer.action.ActionRecorder;
import action.MatrixChangeAction;
import action.ModelActionHandler;
import action.ViewActionHandler;

import com.bririlin.lorlatro.layers.GraffitiLayer;
import com.bririlin.lorlatro.layers.ImageLayer2;
import com.bririlin.lorlatro.layers.LGLayer;
import com.bririlin.lorlatro.layers.MainLayer;
import com.bririlin.lorlatro.layers.PreComposeLayer;
import com.bririlin.lorlatro.layers.TextLayer;
import com.bririlin.qieditorui.MainLayout;
import com.bririlin.qieditorui.SelectMatrixHolder;
import com.bririlin.qieditorui.business.asset.AssetEditorView;
import com.bririlin.qieditorui.business.asset.AssetViewListener;

import app.crop2.CropLayerHandler;
import app.crop2.CropLayerView;

import imageedit.FilterRecorder;

import lorlatro.layer.LayerBinding;
import lorlatro.layer.LayerGestureHandler;
import lorlatro.layer.LayerHitTester;
import lorlatro.layer.LayerRenderer;
import lorlatro.layer.LayerSelectionHandler;
import lorlatro.layer.MatrixTransformListener;
import lorlatro.layer.RefCountedBitmap;
import lorlatro.layer.Releasable;
import layer.SelectCallback;

import state.EditState;
import editor.Editor;
import editor.EditorContext;

import app.docfilter.FilterActionHandler;
import app.docfilter.FilterPreviewController;

import app.graffiti.GraffitiActionHandler;
import app.graffiti.GraffitiDrawer;

import app.imagecache.TransformState;

import java.util.HashMap;

import app.mosaic2.MosaicActionHandler;
import app.mosaic2.MosaicTool;

import app.text2.TextActionHandler;
import app.text2.TextEditController;

import common.util.LogFacade;
import common.util.MatrixPool;
import common.util.RectPool;

/**
 * Main view that shows the preview of the image editing content.
 */
public class QIView extends FrameLayout
        implements LayerGestureHandler {

    /**
     * The scale limits are compared against the X scale entry of the display matrix, so zoom stays
     * between 0.4x and 10x.
     */
    private static final float MAX_SCALE_FACTOR = 10;
    private static final float MIN_SCALE_FACTOR = 0.4f;
    private static final String TAG_GESTURE = "Gesture";
    /**
     * Keyed by the callback, so removeSelectBox can detach the exact listener instance that
     * addSelectBox registered on the layer.
     */
    private final HashMap<SelectCallback, LayerRenderer> selectBoxListeners = new HashMap<>();
    private final Editor editor;
    private final EditorContext editorConfig;
    private final ActionDispatcher actionExecutor;
    private final ActionRecorder history;
    private final SurfaceView surfaceView;
    private final TouchHandler touchHandler;
    private Releasable currentTool;
    private DisplayMatrixListener displayMatrixListener;
    private LayerHitTester layerSelectedListener;
    private LayerSelectionHandler selectBoxController;
    private TransformState mainSource;
    /**
     * Set while an undo or redo is running in the dispatcher, and cleared in its completion
     * callback, so a second request is dropped instead of queued.
     */
    private boolean busy;
    /**
     * Holds the layer transform captured in canSelect, which canMove compares against to decide
     * whether a move happened.
     */
    private MatrixSnapshot snapshot;

    public QIView(@NonNull Context context, EditorContext editorContext) {
        super(context);
        editorConfig = editorContext;
        editor = new Editor(editorConfig, null);
        history = new ActionRecorder();
        actionExecutor = new ActionDispatcher(editor);
        actionExecutor.register(new TextActionHandler(editor));
        actionExecutor.register(new ModelActionHandler(editor));
        actionExecutor.register(new GraffitiActionHandler(editor));
        actionExecutor.register(new FilterActionHandler(editorContext, editor));
        actionExecutor.register(new CropLayerHandler(editorContext, editor));
        actionExecutor.register(new MosaicActionHandler(editorContext, editor));
        actionExecutor.register(new ViewActionHandler(editor));
        // The drawing view must exist before editor.setSurface, because the editor draws into the
        // canvas model that view owns.
        surfaceView = new SurfaceView(context);

        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        editor.setSurface(surfaceView.getSurface());
        touchHandler = new TouchHandler(getContext(), new ViewGestureTarget());
        setOnTouchListener(touchHandler);
        editor.setViewProvider(new QIViewProvider(this));
    }

    /**
     * Builds the four corners of the layer bounds as an 8-float quad, maps them to screen through
     * the given transform combined with the layer's own transform, and passes them to the hit
     * tester. The tester also receives the untouched view transform and a matrix holding only the
     * layer transform.
     */
    public static void dispatchLayerBounds(QIView qIView, LGLayer layer, Matrix transform) {
        if (layer == null || layer.getBounds() == null
                || layer.getBounds().isEmpty()) {
            return;
        }
        RectF bound = new RectF(layer.getBounds());
        // Corners go clockwise from the top-left: bounds (0, 0, 100, 50) give [0,0, 100,0, 100,50,
        // 0,50].
        float[] vertices = new float[8];

        vertices[0] = bound.left;
        vertices[1] = bound.top;
        vertices[2] = bound.right;
        vertices[3] = bound.top;
        vertices[4] = bound.right;
        vertices[5] = bound.bottom;
        vertices[6] = bound.left;
        vertices[7] = bound.bottom;

        Matrix pureMatrix = new Matrix(transform);
        Matrix layerTransform = new Matrix();

        if (layer.getTransform() != null) {
            // preConcat applies the layer transform to points first and the view transform second:
            // with a layer translation of 10 and a view scale of 2, x = 0 becomes 10 and then 20.
            layerTransform.preConcat(layer.getTransform());
            pureMatrix.preConcat(layer.getTransform());
        }

        pureMatrix.mapRect(bound);

        pureMatrix.mapPoints(vertices);

        LayerHitTester hit = qIView.layerSelectedListener;

        if (hit != null) {
            hit.hitTest(qIView, layer, vertices, transform, layerTransform);
        }

    }

    /**
     * Maps the layer's center through the editor's layer matrix into view coordinates and selects
     * at that point, just as a tap at the layer's center would.
     */
    public void centerOnLayer(LGLayer layer) {
        if (layer == null || layer.getBounds() == null
                || layer.getBounds().isEmpty()) {
            return;
        }

        Matrix currentMatrix = editor.getLayerMatrix(layer);

        RectF bound = layer.getBounds();
        float[] ptr = new float[2];
        ptr[0] = bound.centerX();
        ptr[1] = bound.centerY();

        currentMatrix.mapPoints(ptr);

        MatrixTransformListener.FloatPoint centerPt = new MatrixTransformListener.FloatPoint(ptr[0], ptr[1]);

        editor.selectAt(centerPt);
    }

    /**
     * Compares by reference and returns true only when a different source object is stored; the
     * tool factories below read it.
     */
    public boolean setMainSource(TransformState source) {
        if (this.mainSource == source) {
            return false;
        }
        this.mainSource = source;
        return true;
    }

    /**
     * Each factory stores its new tool as currentTool, so that releaseTool can later release that
     * tool.
     */
    public CropLayerView createMainTool() {
        CropLayerView tool = new CropLayerView(this, editor, mainSource, history);
        currentTool = tool;
        return tool;
    }

    public FilterPreviewController createTransformTool() {
        FilterPreviewController tool = new FilterPreviewController(this, editor, mainSource, history);
        tool.onLayerChanged(null);
        currentTool = tool;
        return tool;
    }

    public GraffitiDrawer createImageTool(@Nullable GraffitiLayer layer) {
        GraffitiDrawer tool = new GraffitiDrawer(this, editor, history, actionExecutor);
        tool.setLayer(layer);
        currentTool = tool;
        return tool;
    }

    public MosaicTool createBrushTool() {
        MosaicTool tool = new MosaicTool(this, editor, editorConfig, history);
        currentTool = tool;
        return tool;
    }

    public TextEditController createTextTool(@Nullable TextLayer layer) {
        TextEditController tool = new TextEditController(this, editor, actionExecutor, history);
        tool.replaceLayer(layer);
        currentTool = tool;
        return tool;
    }

    /**
     * Pops the last action from history and asks the dispatcher to reverse it; the callback clears
     * busy and redraws once the dispatcher finishes.
     */
    public void undo() {
        if (busy) {
            return;
        }
        Action2 action = history.undoAction();

        if (action != null) {
            busy = true;
            actionExecutor.undoAction(action, null, isHandleSuccess -> {
                busy = false;
                invalidate();
            });
        }
    }

    /**
     * Captures a copy of the layer transform, or identity when it has none, before a move starts,
     * so that canMove has a baseline.
     */
    @Override
    public boolean canSelect(LGLayer layer) {
        this.snapshot = new MatrixSnapshot(layer.getTransform());
        return true;
    }

    /**
     * Records a MatrixChangeAction from the snapshot to the current transform only when they
     * differ. Because the snapshot is never null, a layer whose transform is now null always
     * counts as changed.
     */
    @Override
    public boolean canMove(LGLayer layer) {
        Matrix match = snapshot.matrix;
        Matrix now = layer.getTransform();

        if ((now == null && match != null) || (now != null && !now.equals(match))) {
            MatrixChangeAction matrixChangeAction = new MatrixChangeAction(layer.getUniqueId(), match, now);
            history.recordAction(matrixChangeAction);
        }

        return true;
    }

    /**
     * diff is a change expressed in parent space. The post-concatenations move points through
     * current, then into parent space, apply diff, then map back with the inverse parent. With a
     * parent scale of 2 and a diff of translate(10, 0), the layer effectively moves 5 units in its
     * own space.
     */
    @Override
    public boolean handleTransform(@NonNull LGLayer layer, Object currentEvent, Matrix diff, @NonNull Matrix parent, @NonNull Matrix current) {

        if (diff == null) {
            return true;
        }

        // A pooled matrix is inverted in place and given back to the pool after use; newMatrix is
        // allocated fresh because the layer keeps it.
        Matrix reverseParent = MatrixPool.obtain();
        reverseParent.set(parent);
        reverseParent.invert(reverseParent);

        Matrix newMatrix = new Matrix(current);
        newMatrix.postConcat(parent);
        newMatrix.postConcat(diff);
        newMatrix.postConcat(reverseParent);

        layer.setTransform(newMatrix, currentEvent);

        MatrixPool.recycle(reverseParent);

        return true;
    }

    public Matrix getDisplayMatrix() {
        return editor.getDisplayMatrix();
    }

    /**
     * Sets one flag per kind of child found in the composition, then uses the main source to set
     * rotated when its rotation is nonzero and ORs its modification bits into the flags.
     */
    public EditState getEditState() {
        PreComposeLayer composition = editor.getComposition();

        EditState state = new EditState();
        for (int i = 0; i < composition.getChildCount(); i++) {
            LGLayer child = composition.getChild(i);

            if (child instanceof ImageLayer2) {
                state.setHasImageLayer(true);
            } else if (child instanceof TextLayer) {
                state.setHasTextLayer(true);
            } else if (child instanceof GraffitiLayer) {
                state.setHasGraffitiLayer(true);
            }
        }
        if (mainSource != null) {
            state.setRotated(mainSource.getRotation() != 0);
            state.setFlags(state.getFlags() | mainSource.isModified());
        }

        return state;
    }

    public MainLayer getMainLayer() {
        return this.editor.getMainLayer();
    }

    public TransformState getMainSource() {
        return mainSource;
    }

    public int getRedoCount() {
        return this.history.undoCount();
    }

    public LGLayer getSelectingLayer() {
        return this.selectBoxController.getSelectLayer();
    }

    public LayerBinding getShowingMainImage() {
        MainLayer mainLayer = this.editor.getMainLayer();
        return mainLayer == null ? null : mainLayer.getDrawParams();
    }

    public int getUndoCount() {
        return this.history.redoCount();
    }

    public void load(String path, RefCountedBitmap bitmap) {
        this.editor.load(path, bitmap);
    }

    /**
     * Redraws go to the child drawing view, whose onDraw renders the editor, and not to this
     * container.
     */
    @Override
    public void invalidate() {
        surfaceView.invalidate();
    }

    /**
     * Registers a bounds listener that turns the layer bounds into a clockwise quad, maps it
     * through the editor's layer matrix, and hands it to the selection layout under the key
     * "select_box". Empty or null bounds are sent as null, and selectBox must be a
     * SelectMatrixHolder or the cast fails.
     */
    public void addSelectBox(@NonNull LGLayer layer, SelectCallback selectBox) {
        LayerRenderer listener = new LayerRenderer() {
            private void updateSelectBox(Object event, RectF bound) {
                float[] bounds = null;
                if (bound != null && !bound.isEmpty()) {
                    bounds = new float[8];
                    bounds[0] = bound.left;
                    bounds[1] = bound.top;
                    bounds[2] = bound.right;
                    bounds[3] = bound.top;
                    bounds[4] = bound.right;
                    bounds[5] = bound.bottom;
                    bounds[6] = bound.left;
                    bounds[7] = bound.bottom;
                }

                Matrix matrix = editor.getLayerMatrix(layer);
                if (bounds != null) {
                    matrix.mapPoints(bounds);
                }

                SelectMatrixHolder holder = (SelectMatrixHolder) selectBox;
                holder.layout.applySelection("select_box", holder.matrix, layer, event, bounds);
            }

            @Override
            public void drawLayerBounds(LGLayer layer, RectF bounds) {
                updateSelectBox(null, bounds);
            }

            @Override
            public void drawLayerWithMatrix(Object event, LGLayer layer, Matrix matrix) {
                updateSelectBox(event, layer.getBounds());
            }
        };

        layer.addBoundsListener(listener);
        selectBoxListeners.put(selectBox, listener);
    }

    /**
     * Maps the composition bounds through its own transform and then the candidate display matrix.
     * When the result lies wholly past one screen edge, it shifts the matrix so that the far edge
     * meets that screen edge. For example, right = -30 gives xDiff = 30, and left = 1200 with maxX
     * = 1080 gives xDiff = -120. A partly visible image is left as it is.
     */
    public void clampTranslation(Matrix matrix) {
        PreComposeLayer pc = editor.getComposition();

        RectF rect = RectPool.obtainRectF();
        rect.set(pc.getBounds());
        Matrix imageMatrix = MatrixPool.obtain();
        if (pc.getTransform() != null)
            imageMatrix.postConcat(pc.getTransform());
        imageMatrix.postConcat(matrix);
        // The rectangle and matrix come from pools and are returned at the end, so no allocation
        // happens per touch move.
        imageMatrix.mapRect(rect);

        float xDiff = 0;
        float yDiff = 0;

        // 拖到屏幕左边外面
        if (rect.right < 0) {
            xDiff = -rect.right;
        }
        // 拖屏幕右边外面
        else if (rect.left > editor.getMaxX()) {
            xDiff = editor.getMaxX() - rect.left;
        }
        // 拖到屏幕上面外面
        if (rect.bottom < 0) {
            yDiff = -rect.bottom;
        }
        // 拖到屏幕下面外面
        else if (rect.top > editor.getMaxY()) {
            yDiff = editor.getMaxY() - rect.top;
        }

        if (xDiff != 0 || yDiff != 0) {
            matrix.postTranslate(xDiff, yDiff);
        }

        RectPool.recycleRectF(rect);
        MatrixPool.recycle(imageMatrix);
    }

    public boolean selectAt(MatrixTransformListener.FloatPoint e1) {
        return editor.selectAt(e1);
    }

    /**
     * Requires the selection controller to be a MainLayout, because it is cast before the
     * selection is cleared.
     */
    public void refreshSelection() {
        MainLayout mainLayout = (MainLayout) selectBoxController;
        mainLayout.clearSelectLayer();
    }

    /**
     * Releases only the tool that is still current, so a stale tool reference passed in later is
     * ignored.
     */
    public void releaseTool(Releasable tool) {
        if (currentTool == tool && tool != null) {
            tool.release();
            currentTool = null;
        }
    }

    /**
     * Renders offscreen: a second Editor shares this editor's state, base matrix and composition,
     * draws into a new ARGB_8888 bitmap sized to the composition, and is released before the
     * bitmap is returned.
     */
    public Bitmap renderBitmap() {
        Editor editCanvas = new Editor(editorConfig, editor.getState());
        PreComposeLayer pC = editor.getComposition();
        editCanvas.setBaseMatrix(editor.getBaseMatrix());
        Bitmap bitmap = Bitmap.createBitmap(pC.getWidth(), pC.getHeight(), Bitmap.Config.ARGB_8888);
        editCanvas.setSurface(new BitmapCanvasModel(bitmap));
        editCanvas.setComposition(pC);
        editCanvas.render();
        editCanvas.release();
        return bitmap;
    }

    public RefCountedBitmap addInputHandler(FilterRecorder recorder) {
        return this.editor.attachRecorder(recorder);
    }

    public void setActionCountChangeListener(ActionCountListener listener) {
        history.setListener(listener);
    }

    public void setComposition(PreComposeLayer onDraw) {
        editor.setComposition(onDraw);
        invalidate();
    }

    /**
     * The identity check skips the editor update and listener when the same instance is passed
     * back, but the view is still redrawn. The gesture code always passes a new Matrix, so the
     * listener fires on every pan or zoom step.
     */
    public void setDisplayMatrix(Matrix matrix) {
        if (matrix == null) {
            return;
        }
        boolean changed = matrix != getDisplayMatrix();
        if (changed) {
            editor.setDisplayMatrix(matrix);

            DisplayMatrixListener listener = this.displayMatrixListener;

            if (listener != null) {
                listener.onDisplayMatrixChanged(matrix);
            }

        }

        invalidate();
    }

    public void setDisplayWidthMargin(float margin) {
        this.editor.setWidthMargin(margin);
    }

    public void setLayerSelectedListener(LayerHitTester listener) {
        layerSelectedListener = listener;
    }

    public void setOnDisplayMatrixChangeListener(DisplayMatrixListener listener) {
        displayMatrixListener = listener;
    }

    public void setSelectBoxController(LayerSelectionHandler layerSelectionHandler) {
        selectBoxController = layerSelectionHandler;
    }

    public void setTouchListener(CanvasSurface listener) {
        touchHandler.setListener(listener);
    }

    public Matrix getLayerMatrix(LGLayer layer) {
        return editor.getLayerMatrix(layer);
    }

    public void redo() {
        if (busy) {
            return;
        }
        Action2 action = history.redoAction();
        if (action != null) {
            busy = true;
            actionExecutor.doAction(action, null, (ok) -> {
                busy = false;
                invalidate();
            });
        }
    }

    public void destroy() {
        editor.release();
        editorConfig.release();
    }

    public boolean containsLayer(LGLayer layer) {
        return editor.containsLayer(layer);
    }

    /**
     * Removes the mapping first, so the renderer detached from the layer is the one added for this
     * callback.
     */
    public void removeSelectBox(LGLayer layer, SelectCallback selectBox) {
        if (selectBox == null) {
            return;
        }

        LayerRenderer renderer = selectBoxListeners.remove(selectBox);
        layer.removeBoundsListener(renderer);
    }

    /**
     * Redraws only when the editor reports pending changes, which avoids a repaint on every call.
     */
    public void refreshIfDirty() {
        if (editor.isDirty()) {
            invalidate();
        }
    }

    /**
     * Always holds its own copy, or identity for a null input, so later changes to the layer's
     * matrix do not affect the baseline.
     */
    private static class MatrixSnapshot {
        Matrix matrix;

        public MatrixSnapshot(Matrix matrix) {
            this.matrix = matrix == null ? new Matrix() : new Matrix(matrix);
        }
    }

    public interface DisplayMatrixListener {
        void onDisplayMatrixChanged(Matrix matrix);
    }

    interface GestureTarget {
    }

    // Gives the static gesture helpers access to this view.
    private class ViewGestureTarget implements GestureTarget {
        QIView getView() {
            return QIView.this;
        }
    }

    private static class PivotView extends View {

        private final Paint paint = new Paint();

        public PivotView(Context context) {
            super(context);
            paint.setColor(Color.RED);
            paint.setStyle(Paint.Style.FILL);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            canvas.drawCircle(0, 0, 10, paint);
        }
    }

    private class SurfaceView extends View {
        private final ViewCanvasModel renderer;

        public SurfaceView(Context context) {
            super(context);
            renderer = new ViewCanvasModel();
            // On every layout change, the canvas model is resized to the measured size and the
            // editor recomputes its canvas size, so rendering follows the view's dimensions.
            addOnLayoutChangeListener((View.OnLayoutChangeListener) (v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
                int aw = getMeasuredWidth();
                int ah = getMeasuredHeight();
                renderer.setSize(aw, ah);
                editor.updateCanvasSize();
            });
        }

        public ViewCanvasModel getSurface() {
            return renderer;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // The canvas model draws onto the view canvas first, and then the editor renders.
            renderer.drawOnCanvas(canvas);
            editor.render();
        }
    }

    /**
     * Pinch-zoom state: startMatrix is a working copy of the display matrix that each onScale step
     * changes in place. startSpan is replaced after every step, so each scale factor is relative
     * to the previous event and not to the gesture start.
     */
    private static class ScaleListener
            extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        private final GestureTarget target;
        private final float[] tempData = new float[9];
        private boolean enabled = true;
        private Matrix startMatrix;
        private boolean scaling;
        private float startFocusX;
        private float startFocusY;
        private float startSpan;
        private float currentSpan;
        private float translateX;
        private float translateY;
        private float lastFocusX;
        private float lastFocusY;
        private float focusX;
        private float focusY;

        public ScaleListener(GestureTarget target) {

            this.target = target;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            if (!scaling || !enabled) {
                return true;
            }

            currentSpan = detector.getCurrentSpan();
            focusX = detector.getFocusX();
            focusY = detector.getFocusY();
            // Span growing from 200 to 220 px gives scale 1.1 for this step.
            float scale = currentSpan / startSpan;
            // translateX/Y hold the focus movement since begin, so this pivot equals the previous
            // event's focus point.
            float pivotX = startFocusX + translateX;
            float pivotY = startFocusY + translateY;
            Matrix matrix = startMatrix;
            matrix.getValues(tempData);

            // Within 0.001 of a limit, scaling further in that direction is skipped, though
            // panning below still applies.
            if ((scale < 1 && Math.abs(tempData[0] - MIN_SCALE_FACTOR) < 0.001f)
                    || (scale > 1 && Math.abs(tempData[0] - MAX_SCALE_FACTOR) < 0.001f)) {
                // already at the scale limit in this direction
            } else {
                float appliedScale = scale;
                // The step is trimmed so the matrix lands exactly on the limit: at a current scale
                // of 0.5 with scale 0.5, the result 0.25 is below 0.4, so appliedScale = 0.4 / 0.5
                // = 0.8.
                if (scale < 1 && (tempData[0] * scale) < MIN_SCALE_FACTOR) {
                    appliedScale = MIN_SCALE_FACTOR / tempData[0];
                } else if (scale > 1 && (tempData[0] * scale) > MAX_SCALE_FACTOR) {
                    appliedScale = MAX_SCALE_FACTOR / tempData[0];
                }

                matrix.postScale(appliedScale, appliedScale, pivotX, pivotY);
            }

            translateX += detector.getFocusX() - lastFocusX;
            translateY += detector.getFocusY() - lastFocusY;

            // The matrix pans by how far the focus moved, which keeps the content under the
            // fingers, and is then clamped before a copy is published, so later changes to
            // startMatrix cannot reach the editor's matrix.
            startMatrix.postTranslate(detector.getFocusX() - lastFocusX, detector.getFocusY() - lastFocusY);

            QIView res = ((ViewGestureTarget) target).getView();
            res.clampTranslation(startMatrix);

            Matrix m = new Matrix(startMatrix);
            res.setDisplayMatrix(m);

            LogFacade.logDebug(TAG_GESTURE, "process scale " + scale + " on (" + pivotX + "," + pivotY + ")");

            lastFocusX = focusX;
            lastFocusY = focusY;
            startSpan = currentSpan;
            return true;
        }

        @Override
        public boolean onScaleBegin(@NonNull ScaleGestureDetector detector) {
            // Seeds startMatrix from a copy of the current display matrix and resets focus
            // tracking and accumulated translation, so each pinch starts from the live view.
            scaling = true;
            startFocusX = detector.getFocusX();
            startFocusY = detector.getFocusY();
            QIView qiView = ((ViewGestureTarget) target).getView();
            Matrix rawMatrix = qiView.getDisplayMatrix();

            Matrix copyMatrix = new Matrix(rawMatrix);
            startMatrix = new Matrix(copyMatrix);
            LogFacade.logDebug(TAG_GESTURE, "start scale on (" + startFocusX + "," + startFocusY + ") startMatrix=" + startMatrix);

            float startX = detector.getCurrentSpan();
            lastFocusX = startFocusX;
            lastFocusY = startFocusY;
            startSpan = startX;
            translateX = 0;
            translateY = 0;

            return true;
        }

        @Override
        public void onScaleEnd(@NonNull ScaleGestureDetector detector) {
            if (scaling) {
                scaling = false;
            }
        }
    }

    /**
     * Turns raw touches into one-finger pans. lastX and lastY set to negative infinity mean there
     * is no drag origin yet, so the first move after a cancel or up only records a position.
     */
    private static class TouchHandler implements OnTouchListener {
        private final GestureDetector gestureDetector;
        private final ScaleGestureDetector scaleDetector;
        private final GestureTarget target;
        private CanvasSurface listener;
        private float lastX = Float.NEGATIVE_INFINITY;
        private float lastY = Float.NEGATIVE_INFINITY;
        private int pointerId;

        public TouchHandler(Context context, GestureTarget target) {
            this.target = target;
            scaleDetector = new ScaleGestureDetector(context, new ScaleListener(target));
            gestureDetector = new GestureDetector(context, new OnGestureListener());
        }

        public void setListener(CanvasSurface listener) {
            this.listener = listener;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Both detectors see every event before the pan logic, so pinches and taps are
            // detected even though this method handles each event itself.
            scaleDetector.onTouchEvent(event);
            gestureDetector.onTouchEvent(event);
            int action = event.getAction();
            event.getRawX();
            event.getRawY();

            // ANDing the raw action with its masked form equals getActionMasked(), which removes
            // the pointer index bits from pointer events.
            switch (action & event.getActionMasked()) {
                case MotionEvent.ACTION_MOVE: {
                    // 如果使用多指触发move
                    int pointerIndex = event.findPointerIndex(pointerId);
                    // A tracked pointer that is missing from this event gives index -1, and the
                    // move is ignored.
                    if (pointerIndex == -1) {
                        return true;
                    }

                    float newX = event.getX(pointerIndex);
                    float newY = event.getY(pointerIndex);

                    // Pans only while no pinch is in progress and a previous position exists, so
                    // zooming and dragging do not both move the matrix in one event.
                    if ((!scaleDetector.isInProgress())
                            && lastY != Float.NEGATIVE_INFINITY
                            && lastX != Float.NEGATIVE_INFINITY) {
                        float dx = (newX - lastX);
                        float dy = (newY - lastY);
                        LogFacade.logDebug(TAG_GESTURE, "adjustTranslation " + dx + "," + dy);
                        QIView qiView = ((ViewGestureTarget) target).getView();
                        Matrix rawMatrix = qiView.getDisplayMatrix();

                        Matrix copyMatrix = new Matrix(rawMatrix);
                        copyMatrix.postTranslate(dx, dy);
                        qiView.clampTranslation(copyMatrix);
                        qiView.setDisplayMatrix(copyMatrix);
                    }

                    lastX = newX;
                    lastY = newY;

                    return true;
                }

                case MotionEvent.ACTION_DOWN: {
                    lastX = event.getX();
                    lastY = event.getY();
                    pointerId = event.getPointerId(0);
                    return true;
                }

                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP: {
                    lastX = Float.NEGATIVE_INFINITY;
                    lastY = Float.NEGATIVE_INFINITY;
                    pointerId = MotionEvent.INVALID_POINTER_ID;
                    return true;
                }

                // 处理多点的情况
                case MotionEvent.ACTION_POINTER_UP: {
                    // The index of the pointer that lifted is taken from the action's pointer
                    // index bits.
                    final int pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                    final int pointerId = event.getPointerId(pointerIndex);
                    if (pointerId == this.pointerId) {
                        //This was our active pointer going up. Choose a new
                        //action pointer and adjust accordingly.
                        final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                        lastX = event.getX(newPointerIndex);
                        lastY = event.getY(newPointerIndex);
                        this.pointerId = event.getPointerId(newPointerIndex);
                    }

                    return true;
                }
            }
            return true;
        }

        private class OnGestureListener extends GestureDetector.SimpleOnGestureListener {
            @Override
            public boolean onSingleTapUp(@NonNull MotionEvent e) {
                MatrixTransformListener.FloatPoint coords = new MatrixTransformListener.FloatPoint(e.getX(), e.getY());

                boolean result = ((ViewGestureTarget) target).getView().editor.selectAt(coords);

                if (!result && listener != null) {
                    result = ((MainLayout) listener).handleTapAt(e.getX(), e.getY());
                }

                return result;
            }
        }
    }

}
