/*
 * Runs the graffiti editing mode: it creates the touch panel and menu bar up front, then on entry
 * takes a drawing session from the QIView and feeds touches, size changes and colour changes into
 * it. ActionHandler ends the mode on cancel or complete by releasing the session and informing the
 * layer listener. setMenuTopBar has to run before onEnter, which casts and uses the top bar, and
 * onEnter before any stroke or action, since only it creates brushSession.
 */
package com.bririlin.qieditorui.graffiti;

import android.content.Context;
import android.graphics.Matrix;
import android.text.TextUtils;

import app.editor3.LayerCallback;
import app.editor3.LayerCallbackEx;
import app.editor3.LayerDelegate;
import app.editor3.LayerInfo;
import app.editor3.LayerListenerHost.LayerListener;
import app.editor3.LayerSelection;
import app.graffiti.GraffitiDrawer;
import app.imagecache.TransformState;

import com.bririlin.lorlatro.layers.LGLayer;
import com.bririlin.lorlatro.platform.android.canvas.QIView;
import com.bririlin.qieditorui.QIEditUIMode;
import com.bririlin.qieditorui.business.asset.AssetLoader;
import com.bririlin.qieditorui.business.asset.QIMenuTopBar;
import com.bririlin.qieditorui.menu.IOnMenuSizeChangeListener;

import menu.MenuView;

import java.util.HashMap;
import java.util.Map;

/**
 * Links the drawing layer, menu bar and GraffitiDrawer for graffiti mode.
 */
public class GraffitiController implements LayerDelegate {

    final QIView qiView;
    final QIGraffitiMenuBar menuBar;
    private final AssetLoader statsSource;
    private LayerSelection topBar;
    private final BrushConfig2 config;
    private final GraffitiDrawingView drawingView;
    /**
     * Created in onEnter and released on cancel or complete; the size and colour handlers skip
     * their work while it is null.
     */
    GraffitiDrawer brushSession;
    /**
     * Optional; both exit paths skip the notification when it is null.
     */
    LayerListener callback;

    public GraffitiController(Context context, QIView qiView, AssetLoader statsSource,
                              BrushConfig2 config) {
        this.statsSource = statsSource;
        this.qiView = qiView;
        this.config = config;
        drawingView = new GraffitiDrawingView(context);
        drawingView.setListener(new DrawHandler(this, statsSource));
        menuBar = new QIGraffitiMenuBar(context);
        menuBar.setOnActionListener(new ActionHandler(this));
    }

    /**
     * Left empty, like setLayerCallback and setPopLayer: this mode does not react to display
     * matrix changes, layer callbacks or pop layers.
     */
    @Override
    public void onDisplayMatrixChanged(Matrix matrix) {

    }

    @Override
    public void setLayerCallback(LayerCallback cb) {

    }

    @Override
    public void onEnter(LGLayer layer) {
        brushSession = qiView.createImageTool(null);
        IOnMenuSizeChangeListener sizeChangeListener = new IOnMenuSizeChangeListener() {
            @Override
            public void onSizeChanged(float sizeF, UpdateType type) {
                // Turns the slider fraction into pixels: if MAX_WIDTH were 90 px, a fraction of
                // 0.5 gives a 45 px stroke, truncated to int when applied.
                float sizePixel = sizeF * BrushConfig2.MAX_WIDTH;
                if (GraffitiController.this.brushSession != null) {
                    GraffitiController.this.brushSession.setStrokeWidth((int) sizePixel);
                    // The top-bar preview is shown only while the user drags, and only when the
                    // session reports a positive scale.
                    if (type == UpdateType.DRAG && GraffitiController.this.brushSession.getScale() > 0) {
                        ((QIMenuTopBar) GraffitiController.this.topBar)
                            .showPreviewSize(GraffitiController.this.brushSession.getScale(),
                                0);
                    }
                }
            }

            @Override
            public void onSizeChangeEnd() {
                ((QIMenuTopBar) GraffitiController.this.topBar).hidePreview(true);
            }

            @Override
            public void onSizeChangeStart() {

            }
        };
        // The listener is registered before the sizes are set, so a resulting progress change,
        // delivered with type SET, already applies the initial stroke width to the new session.
        menuBar.setOnMenuSizeChangeListener(sizeChangeListener);
        // The initial width becomes both the base size and the thumb position: with MIN_WIDTH 12
        // px and MAX_WIDTH 90 px the fraction is about 0.133, progress becomes 13 and the label
        // reads x 1.0.
        menuBar.setInitSize(config.getWidth() / BrushConfig2.MAX_WIDTH);
        menuBar.setSize(config.getWidth() / BrushConfig2.MAX_WIDTH);
        ((QIMenuTopBar) topBar)
            .showPreviewSize(brushSession.getScale(), 1000);
        // A null colour makes selectColor return at once, so the swatch bar keeps its preset
        // selection and no colour event is raised.
        menuBar.setCurrentColor(null, "init");
        menuBar.setColorChangeListener((s, i, colorItem2) -> onColorAction(
            GraffitiController.this,
            s, i, colorItem2));
    }

    @Override
    public void onExit() {

    }

    @Override
    public void setMenuTopBar(LayerSelection selection) {
        topBar = selection;
    }

    @Override
    public void setLayerListener(LayerListener cb) {
        callback = cb;
    }

    @Override
    public MenuView getMenuView() {
        return menuBar;
    }

    @Override
    public LayerInfo getDrawPanel() {
        return drawingView;
    }

    @Override
    public void setPopLayer(LayerCallbackEx layerCallbackEx) {

    }

    @Override
    public QIEditUIMode getMode() {
        return QIEditUIMode.GRAFFITI;
    }

    /**
     * Receives the menu's cancel and complete actions; both release the session and then notify
     * the layer listener, but cancel does so only after the session's save calls back.
     */
    static class ActionHandler implements MenuView.MenuActionListener {

        final GraffitiController controller;

        ActionHandler(GraffitiController controller) {
            this.controller = controller;
        }

        @Override
        public void onCancel() {
            controller.brushSession.save(new CancelCallback(this));
        }

        @Override
        public void onComplete() {
            // Stats parameters start from the main source's extras when that source exists; the
            // event is recorded before the session is released.
            TransformState mgr = controller.qiView.getMainSource();
            HashMap<String, String> params = new HashMap<>();
            if (mgr != null) {
                params.putAll(mgr.getExtras());
            }
            controller.statsSource.getEditor()
                .trackEvent("image_edit_brush_ok",
                    "visual.scan_king.image_edit.brush_ok",
                    "quark_scan_king", params);
            controller.qiView.releaseTool(controller.brushSession);
            if (controller.callback != null) {
                controller.callback.onComplete();
            }
        }
    }

    static class DrawHandler implements GraffitiDrawingView.DrawListener {

        final AssetLoader statsSource;
        final GraffitiController controller;

        DrawHandler(GraffitiController controller, AssetLoader statsSource) {
            this.controller = controller;
            this.statsSource = statsSource;
        }

        @Override
        public void onStartDraw(float x, float y) {
            controller.brushSession.startPath(x, y);
        }

        @Override
        public void onDrawMove(float fromX, float fromY, float toX, float toY) {
            controller.brushSession.movePath(fromX, fromY, toX, toY);
        }

        @Override
        public void onUpPoint(float x, float y) {
            TransformState mgr = controller.qiView.getMainSource();
            int currColorIndex = controller.menuBar.getCurrentColorIndex();
            HashMap<String, String> params = new HashMap<>();
            if (mgr != null) {
                params.putAll(mgr.getExtras());
            }
            // The selected swatch index, or -1 when none is selected, is recorded as text before
            // the path is finished.
            params.put("colour", "" + currColorIndex);
            statsSource.getEditor()
                .trackEvent("image_edit_brush_annotations",
                    "visual.scan_king.image_edit.brush_annotations",
                    "quark_scan_king", params);
            controller.brushSession.finishPath(x, y);
        }
    }

    static void onColorAction(GraffitiController controller, String type, int currColorIdx,
                              ColorItem2 colorItem2) {
        // Only tap-driven changes are tracked; changes with other tags, such as "init", only
        // update the session colour.
        if (TextUtils.equals("click", type)) {
            TransformState mgr = controller.qiView.getMainSource();
            HashMap<String, String> params = new HashMap<>();
            if (mgr != null) {
                params.putAll(mgr.getExtras());
            }
            params.put("colour", "" + currColorIdx);
            controller.statsSource.getEditor()
                .trackEvent("image_edit_brush_colour",
                    "visual.scan_king.image_edit.brush_colour",
                    "quark_scan_king", params);
        }
        // Null before onEnter, in which case the colour change is ignored.
        GraffitiDrawer session = controller.brushSession;
        if (session != null) {
            session.setColor(colorItem2.getColor());
        }
    }
}
