/*
 * Turns touch gestures on the splice layout into presenter edits. Each gesture starts with
 * onPressAt, which snapshots the splice transform, clears the per-gesture flags and may select at
 * the finger. onMove, onScaleRotate and shouldSwap then push moves, scaling and swaps to the
 * presenter and record what happened. onReleased reads those flags to mark the edit handled, write
 * the snapshot back, or reselect or clear the selection, then resets. Moves and scaling are
 * dropped during a long press.
 */
package com.veltatix.editor;

import android.graphics.PointF;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.tortarel.EditorReport;
import com.veltatix.editor.splice.SpliceFunctionFragment;
import com.veltatix.editor.view.SpliceOperationLayout;
import com.veltatix.engine.bean.PositionInfo;
import com.veltatix.engine.core.ContainerEffectEditor;
import com.veltatix.engine.core.EffectEditorManager;
import com.veltatix.engine.core.SpliceEditor;

class SpliceTouchListener extends SpliceOperationLayout.SpliceEventListener {

    final PictureEditorPage page;

    private boolean pickedSplice;
    private boolean hasPressed;
    private boolean hasDragged;
    /**
     * False from press until shouldSwap runs. If it is true at release with no successful swap,
     * the transform captured at press is written back.
     */
    private boolean canSplice;
    /**
     * True when the last swap succeeded. It blocks the dirty mark and the write-back at release,
     * and it makes taps return early.
     */
    private boolean hasSelected;
    /**
     * Set when a press selects at the finger, and cleared when a position is picked or the
     * selection is cleared. It decides how release treats a selection.
     */
    private boolean operating;
    private boolean longPressed;
    private float totalDx;
    private float totalDy;

    /**
     * Snapshot of the splice transform taken at press, seeded with scale 1 and rotation and
     * translation 0. Both arrays are nulled at release.
     */
    private String[] paramNames;
    private float[] paramValues;

    SpliceTouchListener(PictureEditorPage page) { this.page = page; }

    // a drag only counts once it has moved 15 px on either axis
    private boolean exceedsTouchSlop() {
        return Math.abs(totalDx) >= 15.0F
                || Math.abs(totalDy) >= 15.0F;
    }

    @Override public boolean onPressAt(float x, float y) {
        paramNames = new String[]{"Scale X", "Scale Y", "Rotation", "Trans X", "Trans Y"};
        paramValues = new float[]{1, 1, 0, 0, 0};
        page.presenter.getSpliceTransform(paramNames, paramValues);

        hasPressed = false;
        canSplice = false;
        hasDragged = false;
        hasSelected = false;
        totalDx = 0;
        totalDy = 0;
        longPressed = false;

        // A busy splice fragment, or an editor that has a caption, refuses the gesture by
        // returning false.
        Fragment shown = page.bottomContainer.getShowFragment();
        if (shown instanceof SpliceFunctionFragment) {
            if (((SpliceFunctionFragment) shown).isBusy()) return false;
            boolean captionActive;
            page.captionHelper.getClass();
            ContainerEffectEditor ce = EffectEditorManager.getInstance().getCurrentEditor();
            captionActive = ce != null && ce.getCaption() != null;
            if (captionActive) return false;
        }

        // If a selection already exists, the press is accepted as it is, without selecting anew.
        if (page.spliceLayout.hasSelection()) return true;

        SpliceEditor se = page.presenter.getParentEditor();
        if (se != null && page.spliceLayout.isPositionValid(se.getSpliceInfo())) {
            page.applySpliceInfo(se.getSpliceInfo());
        }
        page.spliceLayout.selectAt(x, y, false);
        // The border stays hidden until a drag passes the slop or a scale arrives.
        page.spliceLayout.setBorderVisibility(View.INVISIBLE);
        operating = true;

        PositionInfo selected = page.spliceLayout.getSelectedPositionInfo();
        if (selected != null) page.presenter.selectPosition(selected);
        return true;
    }

    @Override public void onScaleRotate(float scaleFactor, float rotate) {
        if (page.motionEventHelper.isLongPress()) {
            longPressed = true;
            return;
        }
        // This is set before the selection check, so a pinch with nothing selected still marks the
        // gesture dirty. Only the scale factor reaches the presenter; rotation is passed as 0.
        hasPressed = true;
        if (!page.spliceLayout.hasSelection()) return;
        page.spliceLayout.setBorderVisibility(View.VISIBLE);
        page.presenter.scaleAndRotate(scaleFactor, 0);
        EditorReport.setDirtyFlag(true);
    }

    @Override public void onPositionSelected(PositionInfo info) {
        operating = false;
        page.presenter.selectPosition(info);
        PictureEditorPage.refreshSplice(page);
        page.captionHelper.reset();

        Fragment shown = page.bottomContainer.getShowFragment();
        if (shown instanceof SpliceFunctionFragment) {
            SpliceFunctionFragment f = (SpliceFunctionFragment) shown;
            if (f.isSpliceMode() && !f.isBusy()) f.commit();
        }
        EditorReport.reportEditorImage(null, null);
    }

    @Override public void onReleased(boolean didDrag) {
        // Example: no pinch, drag totals dx 10 and dy -20. Since |-20| >= 15 the drag passes the
        // slop, so unless a swap succeeded the edit is marked handled.
        boolean dirty = (hasPressed || (hasDragged && exceedsTouchSlop())) && !hasSelected;
        boolean changed = false;
        if (dirty) { page.presenter.markHandled(); changed = true; }
        if (canSplice && !hasSelected) {
            page.presenter.setSpliceTransform(paramNames, paramValues);
            page.presenter.resetPlayback();
            changed = true;
        }
        // When not operating, a tapped splice is cleared. When operating with no change and no
        // tapped splice, the current selection is picked again unless this was a long press.
        // Otherwise the selection is cleared.
        if (page.spliceLayout.hasSelection()) {
            if (!operating) {
                if (pickedSplice) page.spliceLayout.clearSelection(true);
            } else if (!changed && !pickedSplice) {
                if (!page.motionEventHelper.isLongPress()) {
                    PositionInfo sel = page.spliceLayout.getSelectedPositionInfo();
                    if (sel != null) {
                        page.spliceLayout.setSelected(sel);
                        onPositionSelected(sel);
                    }
                }
            } else {
                page.spliceLayout.clearSelection(true);
            }
        }
        paramNames = null;
        paramValues = null;
        page.presenter.endEdit();
        pickedSplice = false;
        hasPressed = false;
        hasDragged = false;
        hasSelected = false;
        canSplice = true;
    }

    @Override public boolean onTapAt(float x, float y) {
        StringBuilder message = new StringBuilder("didLongPress=");
        message.append(page.motionEventHelper.isLongPress());
        // Taps that end a drag past the slop, a pinch, a successful swap or a long press are
        // consumed without hit-testing.
        if (hasDragged && exceedsTouchSlop() || hasPressed || hasSelected || longPressed || page.motionEventHelper.isLongPress()) return true;
        PointF pt = page.motionEventHelper.getUpPoint();
        // Converts the up point into operation box space: (300, 500) with inner left 20 and inner
        // top 100 gives (280, 400).
        float localX = pt.x - page.operationBox.getInnerLeft();
        float localY = pt.y - page.operationBox.getInnerTopTrans();
        pickedSplice = PictureEditorPage.isPointInSplice(page, new PointF(localX, localY));
        if (!pickedSplice && operating) {
            page.spliceLayout.setBorderVisibility(View.VISIBLE);
            return true;
        }
        return pickedSplice;
    }

    @Override public boolean shouldSwap(PositionInfo a, PositionInfo b) {
        canSplice = true;
        hasSelected = page.presenter.swapPosition(a, b);
        if (hasSelected) page.presenter.markHandled();
        return hasSelected;
    }

    @Override public void onClear() {
        operating = false;
        page.presenter.selectPosition(null);
        PictureEditorPage.onSpliceCleared(page);
        EditorReport.reportEditorImage(null, "selected");
    }

    @Override public void onMove(float dx, float dy, float pivot) {
        if (page.motionEventHelper.isLongPress()) { longPressed = true; return; }
        // Distance accumulates even without a selection, and every delta is forwarded even below
        // the slop. The slop only decides when the border appears.
        totalDx += dx;
        totalDy += dy;
        hasDragged = true;
        if (!page.spliceLayout.hasSelection()) return;
        if (exceedsTouchSlop()) page.spliceLayout.setBorderVisibility(View.VISIBLE);
        page.presenter.moveSpliceTransform(dx, dy, page.spliceLayout.getSpliceInfo(), page.renderView.getPictureSize());
    }

    @Override public void onPreviewHidden() { page.presenter.cancelEdit(); }
}
