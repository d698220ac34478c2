/*
 * When the GL context factory reports its context destroyed, releases the page's magnifier view.
 * The EGL arguments are ignored, and a null magnifyView makes the callback a no-op.
 */
package com.veltatix.editor;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

import app.study.organize.GlContextFactory;

class EglReleaseCallback implements GlContextFactory.GlFactoryStateListener {

    final PictureEditorPage page;

    EglReleaseCallback(PictureEditorPage page) { this.page = page; }

    @Override public void onContextDestroyed(EGL10 egl, EGLDisplay display, EGLConfig config, EGLContext context) {
        if (page.magnifyView != null) page.magnifyView.release();
    }
}
