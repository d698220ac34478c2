/*
 * A full-size layer panel that wraps a PaintingsGroupView and forwards brush style, stroke width,
 * undo/redo, display geometry and snapshot requests to it. The panel returns itself as its draw
 * view and answers false to canIntercept.
 */
package com.bririlin.qieditorui.mosaic;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import app.mosaic2.MosaicTool;

import com.bririlin.qieditorui.mosaic.paint.PaintSnapshot;
import com.bririlin.qieditorui.mosaic.paint.PaintingsGroupView;

import app.editor3.LayerInfo;

import layer.action.ActionCountListener;

public class MosaicDrawPanel extends FrameLayout implements LayerInfo {

    private final PaintingsGroupView paintingsGroup;

    public MosaicDrawPanel(@NonNull Context context) {
        super(context);
        paintingsGroup = new PaintingsGroupView(context);
        // Added at MATCH_PARENT in both directions so the paintings view covers the whole panel.
        addView(paintingsGroup, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public boolean canIntercept() {
        return false;
    }

    @Override
    public void onShow() {

    }

    @Override
    public void onDismiss() {

    }

    /**
     * Returns true whatever the paintings view did, so callers cannot tell from it whether a step
     * was actually redone; undo below behaves the same.
     */
    public boolean redo() {
        paintingsGroup.redo();
        return true;
    }

    public boolean undo() {
        paintingsGroup.undo();
        return true;
    }

    /**
     * Loads the base mosaic built by the module's brush tool session into the paintings view.
     */
    public void setPaintStyle(MosaicTool.MosaicBase mosaic) {
        paintingsGroup.loadResult(mosaic);
    }

    public void setPaintSize(int curSize) {
        paintingsGroup.setStrokeWidth(curSize);
    }

    /**
     * Raw stroke width; the module divides it by (max − min) to place the slider.
     */
    public int getCurPaintSize() {
        return paintingsGroup.getStrokeWidth();
    }

    @Override
    public View getDrawView() {
        return this;
    }

    public int getMaxPaintSize() {
        return paintingsGroup.getMaxStrokeWidth();
    }

    public int getMinPaintSize() {
        return paintingsGroup.getMinStrokeWidth();
    }

    public Matrix getOriginDisplayMatrix() {
        return paintingsGroup.getDisplayMatrix();
    }

    public RectF getOriginImageRect() {
        return paintingsGroup.getOriginImageRectF();
    }

    /**
     * Checked against 0 by the module before it shows a size preview in the top bar.
     */
    public float getPaintShowingSize() {
        return paintingsGroup.getPaintShowingStrokeWidth();
    }

    public int getRedoSize() {
        return paintingsGroup.getRedoSize();
    }

    public int getUndoSize() {
        return paintingsGroup.getUndoSize();
    }

    public void setActionCountChangeListener(ActionCountListener actionCountListener) {
        paintingsGroup.setActionCountChangeListener(actionCountListener);
    }

    /**
     * Returns whatever createSnapshot gives; the module treats null as nothing drawn and finishes
     * successfully without saving.
     */
    public PaintSnapshot getCurrentPaint() {
        return paintingsGroup.createSnapshot();
    }

    public void setEditListener(EditListener listener) {
        paintingsGroup.setEditListener(listener);
    }
}
