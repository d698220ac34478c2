/*
 * Layer handler for the crop view that passes its view and editor to BaseLayerHandler and has
 * nothing of its own to release.
 */
package app.crop2;

import app.imagecache.TransformState;

import com.bririlin.lorlatro.platform.android.canvas.QIView;

import editor.Editor;

import layer.action.ActionRecorder;

import lorlatro.layer.BaseLayerHandler;

public class CropLayerView extends BaseLayerHandler {
    public CropLayerView(QIView qiView, Editor editor, TransformState transformState, ActionRecorder actionRecorder) {
        super(qiView, editor);
    }

    @Override
    public void release() {

    }
}
