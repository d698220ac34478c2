/*
 * Immutable record of one filter change on a layer: the filter index and FilterRecorder before the
 * change and after it, plus the layer id and TransformState passed to LayerAction.
 * FilterActionHandler reads the to side when applying and the from side when reverting.
 */
package app.docfilter;

import app.imagecache.TransformState;

import actions.LayerAction;

import imageedit.FilterRecorder;

public class ApplyDocFilterAction extends LayerAction {
    private final int fromIndex;
    private final int toIndex;
    private final FilterRecorder fromDoc;
    private final FilterRecorder toDoc;

    public ApplyDocFilterAction(String forLayerId, TransformState filterManager, int fromIndex, FilterRecorder fromDoc, int toIndex, FilterRecorder toDoc) {
        super(forLayerId, filterManager);
        this.fromIndex = fromIndex;
        this.toIndex = toIndex;
        this.fromDoc = fromDoc;
        this.toDoc = toDoc;
    }

    @Override
    public String describe() {
        // For example, a change from index 0 to 5 reads ApplyDocFilterAction:0->5.
        return "ApplyDocFilterAction:" + fromIndex + "->" + toIndex;
    }

    public int getFromIndex() {
        return fromIndex;
    }

    public FilterRecorder getFromDoc() {
        return fromDoc;
    }

    public int getToIndex() {
        return toIndex;
    }

    public FilterRecorder getToDoc() {
        return toDoc;
    }

}
