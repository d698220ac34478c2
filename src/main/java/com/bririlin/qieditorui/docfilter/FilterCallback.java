/*
 * Captures a DocFilterLayer, toggle state, request handler, recorder and filter item when it is
 * created. When the EditorSession result arrives, it forwards all five together with the
 * OriginConfig to the static DocFilterLayer.decodeRemoteResult, so that method receives the full
 * context of the request that produced the result.
 */
package com.bririlin.qieditorui.docfilter;

import com.bririlin.qieditorui.EditorSession;
import com.bririlin.qieditorui.OriginConfig;
import com.bririlin.qieditorui.ToggleState;

import imageedit.FilterRecorder;

public final class FilterCallback implements EditorSession {
    public final DocFilterLayer controller;
    public final ToggleState data;
    public final QIDocFilterRecyclerView.FilterRequestHandler listener;
    public final FilterRecorder recorder;
    public final FilterItem item;

    public FilterCallback(DocFilterLayer controller, ToggleState data,
                           QIDocFilterRecyclerView.FilterRequestHandler listener,
                           FilterRecorder recorder, FilterItem item) {
        this.controller = controller;
        this.data = data;
        this.listener = listener;
        this.recorder = recorder;
        this.item = item;
    }

    public final void onResult(OriginConfig result) {
        DocFilterLayer.decodeRemoteResult(controller, data, listener, recorder, item, result);
    }
}
