/*
 * Stacks the image view, the painted mosaic layer and a magnifier, and fits the image into the
 * view. All three share one DisplayState with a TouchController that receives every touch event,
 * so the layers stay aligned. loadResult supplies the image. Strokes then arrive through
 * addStroke, and undo and redo move single strokes between the foreground's pending list and
 * redoPaths, reporting counts to the ActionCountListener. refreshViews redraws the layers and
 * moves the magnifier away from the touch point.
 */
package com.bririlin.qieditorui.mosaic.paint;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.AttrRes;
import androidx.annotation.Nullable;

import app.mosaic2.LayerRef;
import app.mosaic2.MosaicTool;
import app.util.display.DisplayUtil2;

import com.bririlin.qieditorui.mosaic.EditListener;
import com.bririlin.qieditorui.mosaic.MosaicEditHandler;
import com.bririlin.qieditorui.mosaic.MosaicEditModule;

import gesture2.DisplayState;
import gesture2.TouchController;

import java.util.ArrayList;
import java.util.List;

import layer.action.ActionCountListener;

import layer.LayerSnapshot;

@SuppressLint("ViewConstructor")
public class PaintingsGroupView extends FrameLayout implements ViewGeometry, TouchController.TouchCallback, MagnifyingGlassView.MagnifyScaleListener {

    /**
     * Stroke width limits and default, in screen pixels.
     */
    public static final int maxStrokeWidth = DisplayUtil2.dpToPxRounded(40);
    public static final int minStrokeWidth = DisplayUtil2.dpToPxRounded(1);
    public static final int defaultStrokeWidth = DisplayUtil2.dpToPxRounded(10);

    private ForegroundPaintView foregroundView;
    private BackgroundView backgroundView;
    private TouchController gestureController;
    private GlassViewShadowLayout glassView;

    private ActionCountListener actionCountListener;
    private EditListener editListener;

    private Bitmap originBitmap;

    /**
     * Tag of the last loaded result, copied into each snapshot.
     */
    private Object currentTag;

    private boolean wasPainting;

    /**
     * Whether the magnifier sits at the start edge; refreshViews flips it when the finger reaches
     * its corner.
     */
    private boolean guideOnLeft = true;

    /**
     * Size of the fitted image in screen pixels; zero until fitBitmapToView runs.
     */
    private float centerWidth = 0f, centerHeight = 0f;

    private DisplayState displayState;

    private int strokeWidth = defaultStrokeWidth;

    /**
     * Undone strokes used as a stack, with the most recent undo as the last entry.
     */
    private final List<LayerRef> redoPaths = new ArrayList<>();

    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Stroke width in bitmap units; -1 means it has not been computed for the current width and
     * fit.
     */
    private int guideStrokeWidth = -1;

    public PaintingsGroupView(Context context) {
        super(context);
        initViews(context);
    }

    public PaintingsGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public PaintingsGroupView(Context context, AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);

    }

    /**
     * Fits the whole image, centred, inside the view minus its side margins. Example: getViewWidth
     * 960, height 1920, width 1080 and image 4000×3000 give wRatio 4.17 over hRatio 1.56. The
     * scale is then 0.24, the fitted size 960×720 and the offsets 60 and 600. Without an image or
     * a laid-out view it does nothing.
     */
    private void fitBitmapToView() {
        if (originBitmap == null || getWidth() == 0) return;
        int originWidth = originBitmap.getWidth();
        int originHeight = originBitmap.getHeight();
        float wRatio = originWidth * 1.0f / getViewWidth();// 以宽度为基准
        float hRatio = originHeight * 1.0f / getViewHeight();//以高度为基准

        float radio;
        if (wRatio > hRatio) {
            //以宽度为基准拟合
            radio = 1 / wRatio;
            centerWidth = getViewWidth();
            // The int cast floors the fitted edge before it is used for centring.
            centerHeight = (int) (radio * originHeight);
        } else {
            //以高度为基准拟合
            radio = 1 / hRatio;
            centerWidth = (int) (radio * originWidth);
            centerHeight = getViewHeight();
        }
        // Offsets use the full width, not getViewWidth, so the margins come out equal on both
        // sides.
        float translateX = (getWidth() - centerWidth) / 2f;
        float translateY = (getHeight() - centerHeight) / 2f;
        displayState.baseScale = radio;
        displayState.translateX = translateX;
        displayState.translateY = translateY;
        displayState.initialized = true;
        // The guide width depends on baseScale, so it is reset and recomputed for the new fit.
        guideStrokeWidth = -1;
        updateGuideStrokeWidth();
    }

    private void updateGuideStrokeWidth() {
        // This is computed once per stroke width and fitted layout, after the layout is set up;
        // -1 means it has not been computed yet. Dividing by baseScale turns a screen width into
        // bitmap units, so at baseScale 0.5 a width of 10 becomes 20.
        if (guideStrokeWidth == -1 && displayState.initialized) {
            //引导线
            //会根据图片的缩放程度进行调整让它的显示大小不变
            guideStrokeWidth = (int) (strokeWidth / displayState.baseScale);
            foregroundView.setGuideCircleStrokeWidth(guideStrokeWidth);
        }
    }


    /**
     * Records a finished stroke with its width in bitmap units, so the stroke keeps its thickness
     * under later zoom. A new stroke empties the redo stack; then the edit listener and the
     * undo/redo counts are updated.
     */
    public void addStroke(LayerSnapshot layer) {
        updateGuideStrokeWidth();
        LayerRef p = new LayerRef(layer, this.guideStrokeWidth);
        foregroundView.addPath(p);
        redoPaths.clear();
        if (editListener != null) {
            // Requires the edit listener to be a MosaicEditHandler.
            MosaicEditHandler handler = (MosaicEditHandler) editListener;
            MosaicEditModule.reportAnnotations(handler.menuHandler, handler.assetSource);
        }
        if (actionCountListener != null) {
            actionCountListener.onActionCountChanged(redoPaths.size(), foregroundView.getPathSize());
        }
    }

    public PaintSnapshot createSnapshot() {
        PaintSnapshot snapshot = foregroundView.createSnapshot();
        if (snapshot != null) {
            snapshot.tag = currentTag;
        }
        return snapshot;
    }

    public void initViews(Context context) {
        // Lets this layout's own onDraw run, since ViewGroups skip drawing by default.
        setWillNotDraw(false); /* param：boolean, 是否要启用OnDraw */
        this.foregroundView = new ForegroundPaintView(context);
        this.backgroundView = new BackgroundView(context);
        this.glassView = new GlassViewShadowLayout(context);
        // The order of addView calls is the drawing order: image first, strokes over it, magnifier
        // on top.
        addView(backgroundView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(foregroundView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        LayoutParams layoutParams = new LayoutParams(
            DisplayUtil2.dpToPxRounded(144),
            DisplayUtil2.dpToPxRounded(144)
        );
        layoutParams.topMargin = DisplayUtil2.dpToPxRounded(20);
        addView(glassView, layoutParams);
        glassView.setVisibility(GONE);
        gestureController = new TouchController(getContext(), this);
        gestureController.setTouchCallback(this);
        // One DisplayState goes to both layers and the touch controller, so any change to it moves
        // all of them together.
        this.displayState = new DisplayState();
        backgroundView.setDisplayState(displayState);
        foregroundView.setDisplayState(displayState);
        gestureController.setDisplayState(displayState);
        // The magnifier replays the background and then the foreground, the same stacking as on
        // screen.
        List<CanvasDrawable> viewDrawListenerList = new ArrayList<>();
        viewDrawListenerList.add(backgroundView);
        viewDrawListenerList.add(foregroundView);
        glassView.setViewDrawListenerList(viewDrawListenerList);
        glassView.setPointSource(gestureController);
        glassView.setOnMagnifyScaleValueListener(this);
        foregroundView.setPointer(gestureController);
    }

    /**
     * Keeps the magnified stroke no wider than 24dp. The scale is normally 1.3, but if 24dp is 72
     * pixels and the stroke is 120, then 120 × 1.3 exceeds 72 and the scale drops to 0.6.
     */
    public float getGuideScale() {
        int maxVisibleWidth = DisplayUtil2.dpToPxRounded(24);
        if (strokeWidth * 1.3f > maxVisibleWidth) {
            return maxVisibleWidth * 1.0f / strokeWidth;
        }
        return 1.3f;
    }

    /**
     * Turning painting on also shows the magnifier and guide circle. wasPainting is only cleared
     * here and is set again in refreshViews.
     */
    public void setPainting(boolean h) {
        if (!h){
            this.wasPainting = h;
        }
        foregroundView.setIsPainting(h);
        glassView.setVisibility(h ? VISIBLE : GONE);
    }

    /**
     * Redraws the layers, including the background only when asked. When given an event, it also
     * picks the magnifier side from the touch position.
     */
    public void refreshViews(boolean redrawBackground, boolean forceGuideRight, @Nullable MotionEvent e) {
        foregroundView.invalidate();
        glassView.invalidate();
        if (redrawBackground) {
            backgroundView.invalidate();
        }
        if (e != null) {
            float x = e.getX();
            float y = e.getY();
            if (forceGuideRight) {
                // In forced mode the magnifier goes on the left unless the touch is inside the
                // top-left 144dp square.
                guideOnLeft =
                    x > DisplayUtil2.dpToPxRounded(144)
                        || y > DisplayUtil2.dpToPxRounded(144);
            } else {
                // Otherwise the side changes only when the finger enters the magnifier's current
                // top corner, which moves it to the opposite corner; touches elsewhere leave it in
                // place.
                if (guideOnLeft
                    && x <= DisplayUtil2.dpToPxRounded(144)
                    && y <= DisplayUtil2.dpToPxRounded(144)) {
                    guideOnLeft = false;
                }

                if (!guideOnLeft
                    && x >= getWidth() - DisplayUtil2.dpToPxRounded(144)
                    && y <= DisplayUtil2.dpToPxRounded(144)) {
                    guideOnLeft = true;
                }
            }
        }
        // The gravity change takes effect through setLayoutParams, which requests a new layout.
        LayoutParams layoutParams = (LayoutParams) glassView.getLayoutParams();
        if (guideOnLeft) {
            layoutParams.gravity = Gravity.START;
        } else {
            layoutParams.gravity = Gravity.END;
        }
        glassView.setLayoutParams(layoutParams);
        if (wasPainting == false) {
            this.wasPainting = true;
        }
    }

    @Override
    public float getCenterHeight() {
        return centerHeight;
    }

    @Override
    public float getCenterWidth() {
        return centerWidth;
    }

    public Matrix getDisplayMatrix() {
        return backgroundView.getDisplayMatrix();
    }

    public int getMaxStrokeWidth() {
        return maxStrokeWidth;
    }

    public int getMinStrokeWidth() {
        return minStrokeWidth;
    }

    public RectF getOriginImageRectF() {
        if (originBitmap == null) {
            return null;
        }
        return new RectF(0, 0, originBitmap.getWidth(), originBitmap.getHeight());
    }

    /**
     * Stroke width as shown at the current zoom, or -1 before the first fit.
     */
    public float getPaintShowingStrokeWidth() {
        return displayState.initialized ? strokeWidth * displayState.getScale() : -1F;
    }


    public int getRedoSize() {
        return redoPaths.size();
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    //撤销
    public int getUndoSize() {
        return foregroundView.getPathSize();
    }

    @Override
    public float getViewHeight() {
        return getHeight();
    }

    @Override
    public float getViewWidth() {
        // Keeps a 20dp margin on each side for fitting; the height has no margin.
        return getWidth() - DisplayUtil2.dpToPxRounded(20) * 2;
    }

    /**
     * Moves the most recently undone stroke back onto the pending list; does nothing when the
     * stack is empty.
     */
    public void redo() {
        if (redoPaths.isEmpty()) return;
        int lastIndex = redoPaths.size() - 1;
        LayerRef p = this.redoPaths.remove(lastIndex);
        List<LayerRef> paths = new ArrayList<>();
        paths.add(p);
        foregroundView.addPaths(paths);
        foregroundView.invalidate();
        if (actionCountListener != null) {
            actionCountListener.onActionCountChanged(redoPaths.size(), foregroundView.getPathSize());
        }
    }

    /**
     * Removes only that layer's pending strokes and leaves redo entries and counts unchanged; no
     * redraw is requested.
     */
    public void removeStrokesOf(LayerSnapshot layer) {
        foregroundView.removePathsOf(layer);
    }

    /**
     * Undo reaches only pending strokes; committed base strokes stay.
     */
    public void undo() {
        List<LayerRef> p = foregroundView.popLastPath();
        if (p.isEmpty()) {
            return;
        }
        redoPaths.addAll(p);
        foregroundView.invalidate();
        if (actionCountListener != null) {
            actionCountListener.onActionCountChanged(redoPaths.size(), foregroundView.getPathSize());
        }
    }

    //每次setBitmap坐标系都会变
    public void loadResult(MosaicTool.MosaicBase b) {
        // The coordinate system is kept when the new image has the same size as a still-usable
        // previous one, so strokes, redo entries and the block bitmap stay valid. Every other
        // case, including a first load or a null image, rebuilds the foreground.
        Bitmap newBitmap = b.image != null ? b.image.getBitmap() : null;
        boolean bitmapChanged = true;
        if (originBitmap != null && !originBitmap.isRecycled() && newBitmap != null
            && originBitmap.getWidth() == newBitmap.getWidth()
            && originBitmap.getHeight() == newBitmap.getHeight()) {
            bitmapChanged = false;
        }
        originBitmap = newBitmap;
        currentTag = b.tag;
        if (bitmapChanged) {
            foregroundView.recycleBitmap();
            // Paths and redo history are cleared because their coordinates belong to the old
            // image. setSourceBitmap then builds the new block bitmap and committed base.
            if (!foregroundView.getPathList().isEmpty()) {
                foregroundView.clearPaths();
                if (!redoPaths.isEmpty()) {
                    redoPaths.clear();
                }
            }
            foregroundView.setSourceBitmap(newBitmap,b.sourceImage != null ? b.sourceImage.getBitmap() : null,b.scale,b.layers);
        }
        // Before layout, the fit is left to onSizeChanged.
        if (getWidth() != 0) {
            fitBitmapToView();
        }
        // The background recycles its previous bitmap before taking the new one.
        backgroundView.recycleBitmap();
        backgroundView.setBitmap(newBitmap);
        backgroundView.invalidate();

    }

    /**
     * Resetting guideStrokeWidth to -1 forces updateGuideStrokeWidth to recompute it from the new
     * width.
     */
    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
        this.guideStrokeWidth = -1;
        this.invalidate();
        updateGuideStrokeWidth();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops any callbacks still queued on the main-thread handler, so none run after detach.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitBitmapToView();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch event goes to the TouchController, which was built with this view as its
        // callback.
        return gestureController.handleTouchEvent(event);
    }

    public void setActionCountChangeListener(ActionCountListener actionCountListener) {
        this.actionCountListener = actionCountListener;
    }

    public void setEditListener(EditListener editListener) {
        this.editListener = editListener;
    }

}
