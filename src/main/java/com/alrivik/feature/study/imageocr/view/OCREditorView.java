/*
 * Draws OCR elements in layers over an attached image and turns touches into text or image
 * selections, which it publishes to the shared OcrEditViewModel. bindData rebuilds the layers from
 * OCREditData, picks the touch handler (the default EditorTouchHandler, or a HandleController when
 * a visible instance element exists) and restores the selection according to the data state.
 * selectRange enables the text elements in an index range, anchors the two drip handles and either
 * publishes a window-space box or only updates the view model's element list. Drawing applies the
 * attach view's image matrix, while mapToContent and findCharIndex turn touch points into
 * normalized coordinates and find the nearest text element.
 */
package com.alrivik.feature.study.imageocr.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

import app.study.ocreditor.OcrAttachViewInfo;
import s41.OcrEditViewModel;
import s41.ScaledRect;

import com.alrivik.feature.study.edit.imageocr.TransformTask;
import com.alrivik.feature.study.imageocr.viewmodel.ElementData;
import com.alrivik.feature.study.imageocr.viewmodel.OCREditData;
import com.alrivik.feature.study.main.paint.widget.paint.ViewDrawListener;

import gesture4.TouchHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@SuppressLint("ViewConstructor")
public class OCREditorView extends View implements ViewInvalidator, ViewDrawListener, TouchHelper, TouchTarget {
    /**
     * Shared state: the selected elements, the start and end indices, the controller holding the
     * attach view, and the event streams this view subscribes to.
     */
    private final OcrEditViewModel viewModel;
    private OCREditData editData;
    private boolean enableTouch = true;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /**
     * The visible area in normalized content coordinates; onDraw recomputes it on every frame and
     * passes it to each container.
     */
    private final RectF viewRect = new RectF();
    /**
     * Taken from the bound data; positions in this list are the indices used by every selection
     * method, and it stays null until data is first bound.
     */
    private List<ElementData> elements;
    /**
     * Rebuilt by each bindData call as the data layer followed by the content layer, and drawn in
     * that order.
     */
    private final List<ElementContainer> layers = new ArrayList<>();
    /**
     * Created once, on the first bind with data; it holds both handles and is drawn after all
     * other layers, so the handles paint on top.
     */
    private ElementContainer overlayLayer;
    /**
     * The two handles can trade places: selectRange swaps these references when given a reversed
     * range.
     */
    DripElement startHandle;
    DripElement endHandle;
    private ElementContainer dataLayer;
    private final int priority;
    /**
     * Compared with each new data id; a change is what makes bindData publish the restored
     * selection.
     */
    private String lastDataId;
    /**
     * The active handler; onTouchEvent and getTouchX/getTouchY read it, so it must be set before
     * any touch, which the constructor ensures.
     */
    private BaseTouchHandler touchHandler;
    private EditorTouchHandler defaultTouchHandler;
    /**
     * Replaced only when the bound data has global tokens; otherwise the regions from an earlier
     * bind remain in use.
     */
    private List<ScaledRect> columnRegions;
    private HandleController imageTouchHandler;

    public OCREditorView(Context context, @NonNull OcrEditViewModel viewModel, int priority) {
        super(context);
        this.viewModel = viewModel;
        this.priority = priority;
        // On a save event, selects from the first TEXT element to the last; for types [IMAGE,
        // TEXT, TEXT, INSTANCE] this selects 1..2. With no TEXT elements the range stays
        // 0..size-1, and an empty list gives end -1, which selectRange ignores.
        viewModel.getSaveEvent().subscribe(unused -> {
            if (elements == null) {
                return;
            }
            int begin = 0, end = elements.size() - 1;
            for (int i = 0; i < elements.size(); i++) {
                if (elements.get(i).getType() == ElementData.Type.TEXT) {
                    begin = i;
                    break;
                }
            }
            for (int i = elements.size() - 1; i >= 0; i--) {
                if (elements.get(i).getType() == ElementData.Type.TEXT) {
                    end = i;
                    break;
                }
            }
            selectRange(begin, end, true);
        });
        viewModel.getSizeChange().subscribe(pair -> selectRange(pair.first, pair.second, true));
        // Installs the default handler so touches never meet a null handler.
        ensureTouchHandler();
    }

    /**
     * Unions the point bounds of the elements currently selected in the view model; returns null
     * when there are none, and an element whose bounds throw is skipped.
     */
    private RectF getSelectedBoxInPx() {
        List<ElementData> selectedElements = viewModel.getElements().getValue();
        RectF selectedBox = null;
        if (selectedElements != null && !selectedElements.isEmpty()) {
            for (int i = 0; i < selectedElements.size(); i++) {
                ElementData element = selectedElements.get(i);
                try {
                    RectF box = element.getPointBounds();
                    if (selectedBox == null) {
                        selectedBox = new RectF(box);
                    } else {
                        selectedBox.left = Math.min(selectedBox.left, box.left);
                        selectedBox.top = Math.min(selectedBox.top, box.top);
                        selectedBox.right = Math.max(selectedBox.right, box.right);
                        selectedBox.bottom = Math.max(selectedBox.bottom, box.bottom);
                    }
                } catch (Exception ignore) {

                }
            }
        }
        return selectedBox;
    }

    /**
     * Shifts the rectangle in place by this view's position in the window, turning view
     * coordinates into window coordinates.
     */
    private void toWindowRect(RectF rect) {
        int[] location = new int[2];
        getLocationInWindow(location);
        rect.left += location[0];
        rect.top += location[1];
        rect.right += location[0];
        rect.bottom += location[1];
    }

    /**
     * Walks text elements from last to first within the saved selection rectangle and returns the
     * lowest index of the contiguous run found inside it. The walk stops early on an element lying
     * above and left of the point. Example with text at 0..4 and 2..4 inside: the bottom-right
     * corner returns 4 at once, while the top-left corner walks 4, 3, 2, meets 1 outside and
     * returns 2. Returns -1 when no text element lies inside.
     */
    private int findTextIndex(float[] point, RectF region) {
        boolean findInRect = false;
        int index = -1;
        for (int i = elements.size() - 1; i >= 0; i--) {
            final ElementData element = elements.get(i);
            if (element.getType() == ElementData.Type.TEXT) {
                final RectF rect = element.getPointBounds();
                if (!region.contains(rect)) {
                    if (findInRect) {
                        return index;
                    }
                } else {
                    findInRect = true;
                    index = i;
                    if (rect.right <= point[0] && rect.bottom <= point[1]) {
                        return index;
                    }
                }
            }
        }
        if (findInRect) {
            return index;
        }
        return -1;
    }

    /**
     * Publishes only a valid range: start set, start <= end and end within the list; the published
     * list is a subList view over the elements list.
     */
    private void notifySelection(int start, int end, RectF rect) {
        // 触发选择
        if (start != -1 && start <= end && end < elements.size()) {
            List<ElementData> data = elements.subList(start, end + 1);
            viewModel.getElements().setValue(data);
            viewModel.getState().getValue().showElements(data, rect);
        }
    }

    /**
     * Switches back to the default editor handler, creating it on first use; the image handler
     * object is kept for reuse.
     */
    private void ensureTouchHandler() {
        if (touchHandler == null || touchHandler != defaultTouchHandler) {
            if (defaultTouchHandler == null) {
                defaultTouchHandler = new EditorTouchHandler(viewModel, getContext(), this);
            }
            touchHandler = defaultTouchHandler;
        }
    }

    @Override
    public boolean acceptsTouch(MotionEvent event) {
        return true;
    }

    /**
     * Disables every element, resets both handle indices and the view model's indices to -1 (only
     * once both handles exist), clears the selected list and state, and restores the default touch
     * handler.
     */
    public void clearSelection() {
        if (elements != null) {
            for (int i = 0; i < elements.size(); i++) {
                ElementData element = elements.get(i);
                element.setEnabled(false);
            }
        }
        if (startHandle != null && endHandle != null) {
            startHandle.setActiveIndex(-1);
            endHandle.setActiveIndex(-1);
            viewModel.getSelectedIndex().setValue(-1);
            viewModel.getPreviousIndex().setValue(-1);
        }
        invalidate();
        viewModel.getElements().setValue(null);
        if (viewModel.getState().getValue() != null) {
            viewModel.getState().getValue().clearSelection();
        }
        if (dataLayer != null) {
            dataLayer.reset();
        }
        invalidate();
        ensureTouchHandler();
    }

    /**
     * The edit mode is set on the state before the selection is cleared, so the state sees the
     * mode while it clears.
     */
    public void deleteElement(TransformTask.TransformState state) {
        viewModel.getState().getValue().setEditMode(state);
        clearSelection();
        ensureTouchHandler();
    }

    /**
     * Inverts the scale and translation of the image matrix and then divides by the listener's
     * offset to get normalized coordinates. Example: x 300, translate 100, scale 2, offset 500
     * gives (300 - 100) / 2 / 500 = 0.2. Returns {0, 0} when the matrix or offset is missing, an
     * offset is not positive, or a lookup throws.
     */
    float[] mapToContent(float[] point) {
        final OcrEditViewModel viewModel = this.viewModel;
        float[] normalizedPoint = new float[2];
        try {
            Matrix matrix = viewModel.getController().getValue().getAttachView().getImageMatrix();
            if (matrix != null) {
                float[] values = new float[9];
                matrix.getValues(values);
                if (viewModel.getListener().getValue() != null) {
                    final OcrAttachViewInfo.ViewOffset offset = viewModel.getListener().getValue();
                    if (offset.offsetX > 0 && offset.offsetY > 0) {
                        normalizedPoint[0] = (point[0] - values[Matrix.MTRANS_X]) / values[Matrix.MSCALE_X] / offset.offsetX;
                        normalizedPoint[1] = (point[1] - values[Matrix.MTRANS_Y]) / values[Matrix.MSCALE_Y] / offset.offsetY;
                    }
                }
            }
        } catch (Exception ignore) {
        }
        return normalizedPoint;
    }

    /**
     * Same inversion without normalizing, truncated to int: x 300, translate 100, scale 2 gives
     * 100; returns {0, 0} on failure.
     */
    int[] mapToAttachView(float[] point) {
        int[] pixelPoint = new int[2];
        try {
            Matrix matrix = viewModel.getController().getValue().getAttachView().getImageMatrix();
            if (matrix != null) {
                float[] values = new float[9];
                matrix.getValues(values);
                pixelPoint[0] = (int) ((point[0] - values[Matrix.MTRANS_X]) / values[Matrix.MSCALE_X]);
                pixelPoint[1] = (int) ((point[1] - values[Matrix.MTRANS_Y]) / values[Matrix.MSCALE_Y]);
            }
        } catch (Exception ignore) {
        }
        return pixelPoint;
    }

    @Override
    public View getView() {
        return this;
    }

    public List<ElementContainer> getLayers() {
        return layers;
    }

    @Override
    public int getPriority() {
        return priority;
    }

    /**
     * Start is the first enabled position, and end is the largest target index among later enabled
     * elements, not their position; returns (-1, -1) when none is enabled. Elements must already
     * be bound.
     */
    Pair<Integer, Integer> getSelectedIndex() {
        int start = -1;
        int end = -1;
        for (int i = 0; i < elements.size(); i++) {
            ElementData element = elements.get(i);
            if (element != null && element.isEnabled()) {
                if (start == -1) {
                    start = i;
                    end = start;
                } else {
                    end = Math.max(end, element.getTargetIndex());
                }
            }
        }
        return new Pair<>(start, end);
    }

    /**
     * Returns the type of the first enabled element, or null when none is enabled.
     */
    ElementData.Type getSelectedType() {
        for (int i = 0; i < elements.size(); i++) {
            ElementData element = elements.get(i);
            if (element != null && element.isEnabled()) {
                return element.getType();
            }
        }
        return null;
    }

    @Override
    public float getTouchX() {
        // Reports the last point recorded by whichever handler is active.
        return touchHandler.lastX;
    }

    @Override
    public float getTouchY() {
        return touchHandler.lastY;
    }

    /**
     * Finds where a handle dropped at a normalized point should snap: for the start handle the
     * first text element to the right of the point, for the end handle the last one to its left.
     * Returns -1 when there are no elements or nothing is hit.
     */
    int findCharIndex(float[] point, boolean start) {
        if (elements == null) {
            return -1;
        }
        RectF region = null;
        // A column that contains the point is used first.
        if (this.columnRegions != null) {
            // 尝试命中区块
            for (int i = 0; i < columnRegions.size(); i++) {
                ScaledRect scaledRect = this.columnRegions.get(i);
                if (scaledRect.getScaledRect().contains(point[0], point[1])) {
                    region = scaledRect.getScaledRect();
                    break;
                }
            }
            // Next, among columns whose horizontal span covers the point, the one whose bottom
            // edge is vertically closest to it, within a distance below 1.0.
            if (region == null) {
                List<ScaledRect> crossingRegions = new ArrayList<>();
                for (int i = 0; i < this.columnRegions.size(); i++) {
                    RectF scaledRect = this.columnRegions.get(i).getScaledRect();
                    if (scaledRect.left < point[0] && scaledRect.right > point[0]) {
                        crossingRegions.add(this.columnRegions.get(i));
                    }
                }
                float best = 1.0f;
                for (int i = 0; i < crossingRegions.size(); i++) {
                    RectF scaledRect = crossingRegions.get(i).getScaledRect();
                    float diff = Math.abs(scaledRect.bottom - point[1]);
                    if (diff < best) {
                        region = scaledRect;
                        best = diff;
                    }
                }
            }
            // Last, the column with a left or right edge horizontally closest to the point.
            if (region == null) {
                float best = 1.0f;
                for (int i = 0; i < this.columnRegions.size(); i++) {
                    RectF scaledRect = this.columnRegions.get(i).getScaledRect();
                    float diffR = Math.abs(scaledRect.right - point[0]);
                    float diff = Math.min(diffR, Math.abs(scaledRect.left - point[0]));
                    if (diff < best) {
                        region = scaledRect;
                        best = diff;
                    }
                }
            }
        }
        if (region == null) {
            // Without a column, the whole normalized content area is searched.
            region = new RectF(0, 0, 1, 1);
        }
        // A strip 0.03 tall ending at the point's height, reaching right to the column edge for
        // the start handle and left for the end handle. Example: point (0.4, 0.5) in column (0.1,
        // 0, 0.9, 1) with start set gives (0.4, 0.47, 0.9, 0.5).
        final RectF searchRegion = !start ? new RectF(region.left, point[1] - 0.03f, point[0], point[1]) : new RectF(point[0], point[1] - 0.03f, region.right, point[1]);
        final List<ElementData> textElements = new ArrayList<>();
        for (int i = 0; i < this.elements.size(); i++) {
            ElementData element = elements.get(i);
            if (element.getType() != ElementData.Type.TEXT) {
                continue;
            }
            // Only text elements whose normalized bounds overlap the strip are candidates.
            if (RectF.intersects(element.getNormalizedBounds(), searchRegion)) {
                textElements.add(element);
            }
        }
        if (textElements.isEmpty()) {
            // 没命中
            return -1;
        }
        if (start) {
            // Bottoms within 0.01 count as the same line and sort by left edge; lines at or below
            // the strip bottom come first, left to right, then the higher lines whose bottom is
            // nearest the strip. Example: bottoms 0.50 and 0.495 share a line, so the smaller left
            // wins.
            Collections.sort(textElements, new Comparator<ElementData>() {
                @Override
                public int compare(ElementData o1, ElementData o2) {
                    RectF bounds1 = o1.getNormalizedBounds();
                    RectF bounds2 = o2.getNormalizedBounds();
                    if (Math.abs(bounds1.bottom - bounds2.bottom) <= 0.01f) {
                        return Float.compare(bounds1.left, bounds2.left);
                    }
                    float diff1 = bounds1.bottom - searchRegion.bottom;
                    float diff2 = bounds2.bottom - searchRegion.bottom;
                    if (diff1 >= 0) {
                        if (diff2 >= 0) {
                            return Float.compare(bounds1.left, bounds2.left);
                        }
                        return -1;
                    } else {
                        if (diff2 >= 0) {
                            return 1;
                        }
                        return diff1 > diff2 ? -1 : diff1 < diff2 ? 1 : Float.compare(bounds1.left, bounds2.left);
                    }
                }
            });
        } else {
            // Mirrors the start ordering, but within a line the element with the largest right
            // edge comes first, which suits the end of a selection.
            Collections.sort(textElements, new Comparator<ElementData>() {
                @Override
                public int compare(ElementData o1, ElementData o2) {
                    RectF bounds1 = o1.getNormalizedBounds();
                    RectF bounds2 = o2.getNormalizedBounds();
                    if (Math.abs(bounds1.bottom - bounds2.bottom) <= 0.01f) {
                        return Float.compare(bounds2.right, bounds1.right);
                    }
                    float diff1 = bounds1.bottom - searchRegion.bottom;
                    float diff2 = bounds2.bottom - searchRegion.bottom;
                    if (diff1 >= 0) {
                        if (diff2 >= 0) {
                            return Float.compare(bounds2.right, bounds1.right);
                        }
                        return -1;
                    } else {
                        if (diff2 >= 0) {
                            return 1;
                        }
                        return diff1 > diff2 ? -1 : diff1 < diff2 ? 1 : Float.compare(bounds2.right, bounds1.right);
                    }
                }
            });
        }
        // Maps the best candidate back to its position in the full element list.
        return elements.indexOf(textElements.get(0));
    }


    /**
     * Rebinds the view to new data, or clears it when the data is null, then redraws and sends the
     * exit event in both cases.
     */
    public void bindData(OCREditData editData) {
        layers.clear();
        this.editData = null;
        final OcrEditViewModel viewModel = this.viewModel;
        if (editData != null) {
            this.editData = editData;
            // Computed before lastDataId is updated; it becomes the send flag, so rebinding the
            // same id restores the selection without publishing it again.
            boolean idChanged = !TextUtils.equals(lastDataId, editData.getId());
            lastDataId = editData.getId();
            if (dataLayer == null) {
                // The data layer is created once and reused, and reset whenever a selection
                // changes.
                dataLayer = new ElementContainer(100);
            }
            layers.add(dataLayer);
            final ElementContainer contentLayer = new ElementContainer(10);
            if (this.editData.getGlobalTokens() != null) {
                columnRegions = this.editData.getGlobalTokens().getColumnDataList();
            }
            this.elements = this.editData.getElements();
            ElementData.Type selectedType = null;
            int minSelected = -1;
            int maxSelected = -1;
            // Resets to the default handler before the loop, which may switch to the image
            // handler.
            ensureTouchHandler();
            for (int i = 0; i < this.elements.size(); i++) {
                ElementData data = this.elements.get(i);
                if (data == null) {
                    continue;
                }
                if (data.getType() == ElementData.Type.INSTANCE) {
                    final BaseElement element = new ImageElement(data);
                    contentLayer.addElement(element);
                    if (element.isVisible()) {
                        // A visible instance element makes the image handler active; if several
                        // are visible, the last one bound wins.
                        if (touchHandler == null || touchHandler != imageTouchHandler) {
                            if (imageTouchHandler == null) {
                                imageTouchHandler = new HandleController(viewModel, getContext(), this);
                            }
                            touchHandler = imageTouchHandler;
                        }
                        imageTouchHandler.setElement(element);
                    }
                } else {
                    contentLayer.addElement(new PolygonElement(data));
                }
                if (data.isEnabled()) {
                    // The first enabled position starts the range, later enabled elements extend
                    // it by target index, and selectedType ends up as the type of the last enabled
                    // element.
                    if (minSelected == -1) {
                        minSelected = i;
                        maxSelected = minSelected;
                    } else {
                        // 取ID的最大值
                        maxSelected = Math.max(maxSelected, data.getTargetIndex());
                    }
                    selectedType = data.getType();
                }
            }
            layers.add(contentLayer);
            if (overlayLayer == null) {
                // The handles are created only here and get this view as their invalidator so they
                // can request redraws.
                overlayLayer = new ElementContainer(Integer.MAX_VALUE);
                startHandle = new DripElement(true, viewModel);
                endHandle = new DripElement(false, viewModel);
                overlayLayer.addElement(startHandle);
                overlayLayer.addElement(endHandle);
                startHandle.setInvalidator(this);
                endHandle.setInvalidator(this);
            }
            startHandle.setViewScaleX(editData.getViewScaleX());
            startHandle.setViewScaleY(editData.getViewScaleY());
            endHandle.setViewScaleX(editData.getViewScaleX());
            endHandle.setViewScaleY(editData.getViewScaleY());
            // Handles are shown only for PART and FULL data.
            startHandle.setVisible(editData.getDataState() == OCREditData.DataState.PART || editData.getDataState() == OCREditData.DataState.FULL);
            endHandle.setVisible(editData.getDataState() == OCREditData.DataState.PART || editData.getDataState() == OCREditData.DataState.FULL);
            // FRAME and PART restore the selection from the elements' enabled flags, through the
            // image or text path depending on the selected type.
            if (editData.getDataState() == OCREditData.DataState.FRAME || editData.getDataState() == OCREditData.DataState.PART) {
                if (selectedType == ElementData.Type.IMAGE) {
                    // 选中的内容是图片
                    selectImageRange(minSelected, maxSelected, idChanged);
                } else {
                    selectRange(minSelected, maxSelected, idChanged);
                }
            } else if (editData.getDataState() == OCREditData.DataState.FULL) {
                // FULL data rebuilds the range from the stored selection rectangle by searching
                // from its two corners, and does not publish it.
                RectF selectionRect = viewModel.getSelectionRect().getValue();
                if (selectionRect != null) {
                    int start = findTextIndex(new float[] {selectionRect.left, selectionRect.top}, selectionRect);
                    int end = findTextIndex(new float[] {selectionRect.right, selectionRect.bottom}, selectionRect);
                    selectRange(start, end, false);
                }
            }
            if (editData.getDataState() == OCREditData.DataState.FRAME) {
                // Runs after the range has been restored, so the box is the union of the elements
                // just placed in the view model.
                RectF selectedBox = getSelectedBoxInPx();
                viewModel.getSelectionRect().setValue(selectedBox);
            }
        } else {
            lastDataId = null;
            // With no data, the selection is cleared and the handles are hidden when they exist.
            clearSelection();
            if (overlayLayer != null) {
                startHandle.setVisible(false);
                endHandle.setVisible(false);
            }
        }
        invalidate();
        viewModel.getExitEvent().send(null);
    }

    /**
     * Selects the text elements from start to end and anchors the handles to them; send chooses
     * between publishing a window-space box and only updating the element list.
     */
    void selectRange(int start, int end, boolean send) {
        // Any index outside the list, including -1, leaves the selection unchanged.
        if (elements == null || start < 0 || start >= elements.size() || end < 0 || end >= elements.size()) {
            return;
        }
        // 强行交换
        if (start > end) {
            // A reversed range swaps the handle objects and their sides, then retries in order:
            // (7, 3) becomes selectRange(3, 7) with the handles exchanged.
            DripElement tmp = startHandle;
            startHandle = endHandle;
            endHandle = tmp;
            this.startHandle.setOnLeft(true);
            this.endHandle.setOnLeft(false);
            selectRange(end, start, send);
            return;
        }
        RectF box = null;
        for (int i = 0; i < elements.size(); i++) {
            ElementData element = elements.get(i);
            // Enables only text elements inside the range that have point bounds and unions those
            // bounds into the box; every other element is disabled.
            if (element.getType() == ElementData.Type.TEXT && i >= start && i <= end) {
                RectF boxPoint = element.getPointBounds();
                if (boxPoint != null) {
                    try {
                        if (box == null) {
                            box = new RectF(boxPoint);
                        } else {
                            box.left = Math.min(box.left, boxPoint.left);
                            box.top = Math.min(box.top, boxPoint.top);
                            box.right = Math.max(box.right, boxPoint.right);
                            box.bottom = Math.max(box.bottom, boxPoint.bottom);
                        }
                    } catch (Exception ignore) {

                    }
                    element.setEnabled(true);
                } else {
                    element.setEnabled(false);
                }
            } else {
                element.setEnabled(false);
            }
        }
        if (startHandle != null && endHandle != null) {
            // Handles keep the endpoint indices and anchor to the normalized bounds of those two
            // elements; the view model's selected index receives start and its previous index
            // receives end.
            startHandle.setActiveIndex(start);
            endHandle.setActiveIndex(end);
            startHandle.setAnchorRect(elements.get(start).getNormalizedBounds());
            endHandle.setAnchorRect(elements.get(end).getNormalizedBounds());
            viewModel.getSelectedIndex().setValue(start);
            viewModel.getPreviousIndex().setValue(end);
        }
        if (dataLayer != null) {
            dataLayer.reset();
        }
        invalidate();
        invalidate();
        // The box goes from image coordinates to view coordinates through the matrix, then to
        // window coordinates; if a step throws, the box is passed on as it stands.
        if (send) {
            // 记录当前文字选择区域坐标
            try {
                final Matrix matrix = viewModel.getController().getValue().getAttachView().getImageMatrix();
                if (matrix != null) {
                    // 转换坐标系到画面坐标
                    matrix.mapRect(box);
                }
                // 再转换坐标系到Window坐标
                toWindowRect(box);
            } catch (Exception ignore) {

            }
            notifySelection(start, end, box);
        } else {
            // Without sending, the view model still gets the range, including any non-text
            // elements inside it.
            final List<ElementData> data = elements.subList(start, end + 1);
            viewModel.getElements().setValue(data);
        }
    }

    /**
     * Unlike selectRange, this keeps the current enabled flags and handles, and builds the box
     * only from IMAGE elements that are already enabled; start and end only choose what is
     * published.
     */
    void selectImageRange(int start, int end, boolean send) {
        RectF box = null;
        for (int i = 0; i < elements.size(); i++) {
            ElementData element = elements.get(i);
            if (!element.isEnabled() || element.getType() != ElementData.Type.IMAGE) {
                continue;
            }
            RectF boxPoint = element.getPointBounds();
            if (boxPoint != null) {
                try {
                    if (box == null) {
                        box = new RectF(boxPoint);
                    } else {
                        box.left = Math.min(box.left, boxPoint.left);
                        box.top = Math.min(box.top, boxPoint.top);
                        box.right = Math.max(box.right, boxPoint.right);
                        box.bottom = Math.max(box.bottom, boxPoint.bottom);
                    }
                } catch (Exception ignore) {

                }
            }
        }
        if (dataLayer != null) {
            dataLayer.reset();
        }
        invalidate();
        invalidate();
        if (send) {
            // 记录当前文字选择区域坐标
            try {
                final Matrix matrix = viewModel.getController().getValue().getAttachView().getImageMatrix();
                if (matrix != null) {
                    matrix.mapRect(box);
                }
                // 再转换坐标系到Window坐标
                toWindowRect(box);
            } catch (Exception ignore) {

            }
            notifySelection(start, end, box);
        } else {
            final List<ElementData> data = elements.subList(start, end + 1);
            viewModel.getElements().setValue(data);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The saved layer is restored at the end, so the image matrix applied here does not affect
        // later drawing on this canvas.
        final int layer = canvas.save();
        final Paint paint = this.paint;
        try {
            Matrix matrix = viewModel.getController().getValue().getAttachView().getImageMatrix();
            if (matrix != null) {
                canvas.concat(matrix);
            }
        } catch (Exception ignore) {
        }
        // The view's corners, mapped to normalized content coordinates, give the visible area
        // handed to every container.
        float[] topLeft = mapToContent(new float[]{0, 0});
        float[] bottomRight = mapToContent(new float[]{getMeasuredWidth(), getMeasuredHeight()});
        viewRect.set(topLeft[0], topLeft[1], bottomRight[0], bottomRight[1]);
        for (int i = 0; i < layers.size(); i++) {
            ElementContainer container = layers.get(i);
            if (container != null) {
                container.draw(canvas, paint, viewRect);
            }
        }
        // The overlay is drawn last, after the data and content layers.
        if (overlayLayer != null) {
            overlayLayer.draw(canvas, paint, viewRect);
        }
        canvas.restoreToCount(layer);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With touch disabled, events get the plain View handling.
        if (!enableTouch) {
            return super.onTouchEvent(event);
        }
        // The active handler sees the event first; the View's own handling runs only when the
        // handler does not consume it.
        return touchHandler.onTouchEvent(event) || super.onTouchEvent(event);
    }

    public void setEnableTouch(boolean enableTouch) {
        this.enableTouch = enableTouch;
    }
}
