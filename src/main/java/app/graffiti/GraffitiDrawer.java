/*
 * Turns touch input into graffiti strokes on one GraffitiLayer, mapping screen points into layer
 * space through the inverse of the editor's layer matrix. setLayer picks or creates the target
 * layer and opens an action assembly. Each startPath, movePath, finishPath sequence builds one
 * stroke and records it: as a layer-creating action for the first stroke on a new layer, and as an
 * add-stroke action after that. save commits the assembly and hands it to the dispatcher, while
 * release discards it if save never ran. startPath must come before movePath, since movePath uses
 * the current path without a null check.
 */
package app.graffiti;

import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.webkit.ValueCallback;

import com.bririlin.lorlatro.layers.GraffitiLayer;
import com.bririlin.lorlatro.layers.LGLayer;
import com.bririlin.lorlatro.layers.PreComposeLayer;
import com.bririlin.lorlatro.platform.android.canvas.QIView;

import common.util.LogFacade;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import layer.action.Action2;
import layer.action.ActionDispatcher;
import layer.action.ActionRecorder;
import layer.action.CompositeAction;

import editor.Editor;

import lorlatro.layer.Releasable;

public class GraffitiDrawer implements Releasable {

    /**
     * Stroke width as requested in view units; getScale returns this value, not the layer-space
     * width.
     */
    private float cachedScale;
    /**
     * Stroke width in layer space, with -1 marking it as stale; it starts at 0, so updateScale
     * does nothing until setStrokeWidth has set it to -1.
     */
    private float scale;
    private GraffitiLayer layer;
    private final QIView view;
    /**
     * Only ever set to true, so each drawer saves at most once, and a later release keeps the
     * committed assembly.
     */
    private boolean saving;

    private GraffitiPathData currentPath;
    private int color = Color.BLACK;

    private List<GraffitiPathData> paths = new ArrayList<>();
    private final ActionRecorder recorder;
    private final ActionDispatcher dispatcher;
    /**
     * True while the target layer was created by this drawer and its first stroke has not yet been
     * recorded; finishPath then records a CreateGraffitiLayerAction and clears the flag.
     */
    private boolean drawing;
    private String layerIdForPath;
    /**
     * Holds the new layer's index within the root layer; startPath sets it and finishPath passes
     * it to CreateGraffitiLayerAction as the z-index.
     */
    private int strokeWidth;
    private final Editor editor;
    /**
     * Reused buffers, so each touch event maps its points without allocating.
     */
    private final Matrix inverseMatrix = new Matrix();
    private final float[] pathPoint = new float[2];
    private final float[] movePoints = new float[4];



    public GraffitiDrawer(QIView view, Editor painter, ActionRecorder recorder, ActionDispatcher dispatcher) {
        this.paths = new ArrayList<>();
            saving = false;
            this.view = view;
            this.editor = painter;
            this.recorder = recorder;
            this.dispatcher = dispatcher;
    }

    //根据画笔的默认长度计算适合当前的图层的真实长度
    private void updateScale() {
        // A layer without a parent has no layer matrix to map through, so scale stays -1 until
        // startPath attaches the layer to the root and calls this again.
        if (scale != -1) return;
        if (layer.getParent() == null)
            return;

        Matrix matrix = editor.getLayerMatrix(layer);
        matrix = new Matrix(matrix);
        matrix.invert(matrix);
        // Maps a square of side cachedScale from view space into layer space and takes its width:
        // if the layer matrix scales by 2, a width of 10 maps to 5.
        float[] points = new float[]{0, 0, cachedScale, 0,
                cachedScale, cachedScale, 0, cachedScale};
        matrix.mapPoints(points);
        scale = Math.abs(points[4] - points[0]);
    }

    @Override
    public void release() {
        if (!saving) {
            // Drops the actions recorded since setLayer when the drawing ends without a save.
            recorder.discardAssembly();
        }
        layer = null;
    }

    /**
     * 保存绘制结果
     */
    public void save(final ValueCallback<Boolean> callback) {
        //防止重复调用
        if (saving) {
            return;
        }
        saving = true;

        final CompositeAction assembly = recorder.commitAssembly();
        // The callback gets the dispatcher's result after the view redraws; with nothing recorded
        // it receives true at once.
        if (assembly != null) {
            dispatcher.undoAction(assembly, null, result -> {
                view.invalidate();
                callback.onReceiveValue(result);
            });

        } else {
            callback.onReceiveValue(true);
        }
    }

    public void finishPath(float x, float y) {
        if (currentPath == null || layer == null) {
            currentPath = null;
            return;
        }
        LogFacade.logDebug("Graffiti", "finish path");

        // A non-new layer with no parent cannot host the stroke, so the path is not recorded.
        if (!drawing && layer.getParent() == null) {
            LogFacade.logError("Graffiti","abandon drawing path");
            currentPath = null;
            return;
        }
        Action2 action;
        // The first stroke on a layer created here records the layer's insertion along with this
        // stroke; later strokes on that layer record plain add-stroke actions.
        if (drawing) {
            CreateGraffitiLayerAction createAction = new CreateGraffitiLayerAction(layer, layerIdForPath, strokeWidth,currentPath);
            action = createAction;
            drawing = false;
        } else {
            action = new AddGraffitiPathAction(layer.getUniqueId(), currentPath);
        }
        recorder.recordAction(action);
        currentPath = null;
    }

    public float getScale() {
        return cachedScale;
    }

    public void movePath(float pathX, float pathY, float x, float y) {
        // The previous and the current touch point are mapped into layer space together.
        float[] points = movePoints;
        points[0] = pathX;
        points[1] = pathY;
        points[2] = x;
        points[3] = y;

        Matrix matrix = editor.getLayerMatrix(layer);
        Matrix invertMatrix = this.inverseMatrix;
        invertMatrix.reset();
        invertMatrix.set(matrix);
        invertMatrix.invert(invertMatrix);
        invertMatrix.mapPoints(points);

        // Uses the previous point as the control point and the midpoint as the end, which smooths
        // the line: a previous point of (0,0) and a current point of (10,20) give a curve ending
        // at (5,10).
        currentPath.getPath().quadTo(points[0], points[1], (points[2] + points[0]) / 2, (points[3] + points[1]) / 2);
        layer.setStrokes(paths);
        LogFacade.logDebug("Graffiti", String.format(Locale.CHINA,
                "move last(%f,%f) to cur(%f,%f)  -> last(%f,%f) to cur(%f,%f) ",
                pathX, pathY, x, y, points[0], points[1], points[2], points[3]));
        view.invalidate();
    }

    public void setLayer(LGLayer layer) {
        if (this.layer != null && this.layer == layer) { //已经设好了，跳过
            return;
        }
        // A null layer means drawing on a fresh GraffitiLayer, which startPath attaches to the
        // root later.
        if (layer == null) {
            this.layer = new GraffitiLayer();
            drawing = true;
        } else {
            drawing = false;
            this.layer = (GraffitiLayer) layer;
        }
        // Each accepted layer change opens a new assembly, which collects the recorded actions
        // until save or release.
        recorder.startAssembly();
    }

    public void setStrokeWidth(int width) {
        cachedScale = width;
        // Marks the layer-space width as stale so that updateScale recomputes it from the new
        // width.
        scale = -1;
        updateScale();
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void startPath(float pathX, float pathY) {
        // Ignored while a stroke is in progress, so a second start before finishPath does not
        // begin another path.
        if (this.currentPath == null) { //开始新的涂鸦
            if (layer.getParent() == null) { //需要新建图层
                drawing = true;
                PreComposeLayer rootLayer = editor.getRootLayer();
                // Appending to the root first gives the layer a matrix, which updateScale and the
                // mapping below need; the root's id and the layer's index are saved for the
                // CreateGraffitiLayerAction.
                rootLayer.addChild(layer, -1);
                layer.setStrokes(null);
                strokeWidth = rootLayer.indexOfChild(layer);
                layerIdForPath = rootLayer.getUniqueId();
                updateScale();
            }

            Matrix matrix = editor.getLayerMatrix(layer);
            matrix = new Matrix(matrix);
            matrix.invert(matrix);

            GraffitiPathData path = new GraffitiPathData();
            path.getPaint().setColor(color);
            // The width uses the layer-space scale, so the stroke keeps the requested on-screen
            // width under the layer's scaling.
            path.getPaint().setStrokeWidth(scale);
            path.getPaint().setStyle(Paint.Style.STROKE);
            path.getPaint().setCap(Paint.Cap.ROUND);
            currentPath = path;
            float[] points = pathPoint;
            points[0]= pathX;
            points[1] = pathY;

            // The new path joins the layer's own stroke list, so it shows while it is being drawn,
            // before any action is recorded.
            paths = layer.getStrokes();
            if (paths == null) {
                paths = new ArrayList<>();
            }
            paths.add(currentPath);


            matrix = editor.getLayerMatrix(layer);
            Matrix invertMatrix = this.inverseMatrix;
            invertMatrix.reset();
            invertMatrix.set(matrix);
            invertMatrix.invert(invertMatrix);
            invertMatrix.mapPoints(points);

            currentPath.getPath().moveTo(points[0], points[1]);
            layer.setStrokes(paths);
            view.invalidate();
            LogFacade.logDebug("Graffiti", "start path " + pathX + "," + pathY + " -> " + points[0] + "," + points[1]);
        }
    }
}
