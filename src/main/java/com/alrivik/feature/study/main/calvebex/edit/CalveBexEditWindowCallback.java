/*
 * Reacts to the GL layer renderer's lifecycle for the edit window. When rendering is ready, it
 * builds an IDPhotoEditor from the window's context, the renderer and the layer view's executor.
 * It stores that editor on the window and posts a BackgroundClearTask to the layer view. On
 * destroy, it releases the editor.
 */
package com.alrivik.feature.study.main.calvebex.edit;

import com.bririlin.quaramera.biz.idphoto.IDPhotoEditor;
import com.bririlin.quaramera.jni.QuarameraLayerRender;

import render.GLLayerRenderer;

class CalveBexEditWindowCallback implements GLLayerRenderer.RenderCallback {
    final CalveBexEditWindow window;

    CalveBexEditWindowCallback(CalveBexEditWindow calveBexEditWindow) {
        this.window = calveBexEditWindow;
    }

    @Override
    public void onSizeChanged(int w, int h) {
    }

    @Override
    public void onRenderReady(int w, int h, QuarameraLayerRender layerRender) {
        CalveBexEditWindow calveBexEditWindow = this.window;
        IDPhotoEditor editor = new IDPhotoEditor(calveBexEditWindow.getContext(), layerRender, CalveBexEditWindow.getLayerView(calveBexEditWindow).getExecutor());
        CalveBexEditWindow.setPhotoProcessor(calveBexEditWindow, editor);
        CalveBexEditWindow.getLayerView(calveBexEditWindow).post(new BackgroundClearTask(this));
    }

    @Override
    public void onDestroy() {
        CalveBexEditWindow calveBexEditWindow = this.window;
        // The null check lets destroy run before onRenderReady, or more than once. Clearing the
        // field after release prevents a second release of the same editor.
        if (CalveBexEditWindow.getPhotoProcessor(calveBexEditWindow) != null) {
            CalveBexEditWindow.getPhotoProcessor(calveBexEditWindow).release();
            CalveBexEditWindow.setPhotoProcessor(calveBexEditWindow, null);
        }
    }
}
