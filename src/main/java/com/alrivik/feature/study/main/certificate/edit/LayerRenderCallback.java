/*
 * Connects the GL layer renderer to the edit window's photo editor. onRenderReady builds the
 * IDPhotoEditor over the renderer and the layer view's executor, stores it on the window, clears
 * the view background and posts true to getBoolLiveDataO. onDestroy releases the editor and clears
 * the reference.
 */
package com.alrivik.feature.study.main.certificate.edit;

import android.content.Context;

import com.bririlin.quaramera.biz.idphoto.IDPhotoEditor;
import com.bririlin.quaramera.jni.QuarameraLayerRender;

import java.util.concurrent.Executor;

import render.GLLayerRenderer;

class LayerRenderCallback implements GLLayerRenderer.RenderCallback {

    final CertificateEditWindow window;

    LayerRenderCallback(CertificateEditWindow window) {
        this.window = window;
    }

    @Override
    public void onSizeChanged(int x, int y) {
        // Size changes that arrive before onRenderReady or after onDestroy are dropped, because no
        // editor exists then.
        if (CertificateEditWindow.getPhotoEditor(window) != null) {
            CertificateEditWindow.getPhotoEditor(window).updatePreviewSize(x, y);
        }
    }

    @Override
    public void onRenderReady(int x, int y, QuarameraLayerRender render) {
        Context context = window.getContext();
        Executor executor = CertificateEditWindow.getCameraLayerView(window).getExecutor();

        IDPhotoEditor editor = new IDPhotoEditor(context, render, executor);

        CertificateEditWindow.setIdPhotoEditor(window, editor);
        CertificateEditWindow.getCameraLayerView(window).post(new BackgroundResetTask(this));
        EditorVModel viewModel = CertificateEditWindow.getEditorViewModel(window);
        viewModel.getBoolLiveDataO().postValue(true);
    }

    @Override
    public void onDestroy() {
        if (CertificateEditWindow.getPhotoEditor(window) != null) {
            CertificateEditWindow.getPhotoEditor(window).release();
            // Clearing the reference makes later size changes and a second onDestroy do nothing.
            CertificateEditWindow.setIdPhotoEditor(window, null);
        }
    }
}
