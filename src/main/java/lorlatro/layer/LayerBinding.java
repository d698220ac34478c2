/*
 * Pairs a FilterRecorder layer with its index and count, all fixed at construction, plus one
 * mutable ViewHost slot that stays null until setViewHost runs.
 */
package lorlatro.layer;

import imageedit.FilterRecorder;

import common.util.IdHelper;

import layer.ViewHost;

public class LayerBinding {
    private final int index;
    private final FilterRecorder layer;
    private final int count;

    public LayerBinding(FilterRecorder layer, int index, int count) {
        IdHelper.randomId();
        this.index = index;
        this.count = count;
        this.layer = layer;
    }

    public int getCount() {
        return count;
    }

    public FilterRecorder getLayer() {
        return layer;
    }

    public int getIndex() {
        return index;
    }

    /** The view the editor shows this source in; set when the editor takes the binding. */
    private ViewHost viewHost;

    public ViewHost getViewHost() {
        return viewHost;
    }

    /**
     * May be called again to replace the host; nothing in this class clears it.
     */
    public void setViewHost(ViewHost viewHost) {
        this.viewHost = viewHost;
    }
}
