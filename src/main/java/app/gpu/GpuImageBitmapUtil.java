/*
 * Renders a bitmap through a GPUImage filter offscreen and returns the filtered copy.
 * renderBitmapWithFilter builds a renderer around the filter, opens an EglPbufferContext the size
 * of the bitmap on the calling thread, and runs the renderer's surface callbacks. It then draws
 * one frame, reads the viewport back with glReadPixels and flips the rows into a new Bitmap.
 * Finally it releases the filter and the renderer and tears down the EGL surface, context and
 * display. applyDefaultFilters feeds a fixed filter group through this same path.
 */
package app.gpu;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.opengl.GLES20;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGL10;

import app.filter.ColorFilter2;
import app.filter.FilterGroup;
import app.filter.ToneAdjustFilter;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageRenderer;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.util.Rotation;

public class GpuImageBitmapUtil {

    public static Bitmap renderBitmapWithFilter(Bitmap bitmap, GPUImageFilter filter, boolean gammaCorrect){
        // A null input returns before any EGL objects are created, so there is nothing to tear
        // down.
        if(bitmap == null){
            return null;
        }
        Bitmap result = null;
        GPUImageRenderer renderer = new GPUImageRenderer(filter);
        renderer.w(Rotation.NORMAL, false, false);
        renderer.setScaleType(GPUImage.ScaleType.CENTER_CROP);

        EglPbufferContext eglPbufferContext = new EglPbufferContext(bitmap.getWidth(), bitmap.getHeight());
        eglPbufferContext.renderer = renderer;
        // onSurfaceCreated and onSurfaceChanged must run before onDrawFrame, because the renderer
        // is given the GL handle and the pbuffer size there.
        if(Thread.currentThread().getName().equals(eglPbufferContext.ownerThreadName)) {
            eglPbufferContext.renderer.onSurfaceCreated(eglPbufferContext.gl, eglPbufferContext.config);
            eglPbufferContext.renderer.onSurfaceChanged(eglPbufferContext.gl, eglPbufferContext.width, eglPbufferContext.height);
        }else{
            Log.e("PixelBuffer", "setRenderer: This thread does not own the OpenGL context." );
        }
        // The bitmap is handed to the renderer only after the surface callbacks, so the renderer
        // already holds the pbuffer size.
        renderer.setImageBitmap(bitmap, false);
        if(eglPbufferContext.renderer == null) {
            Log.e("PixelBuffer", "getBitmap: Renderer was not set.");
        }else if(!Thread.currentThread().getName().equals(eglPbufferContext.ownerThreadName)) {
            Log.e("PixelBuffer", "getBitmap: This thread does not own the OpenGL context.");
        }
        if(eglPbufferContext.renderer != null && (Thread.currentThread().getName().equals(eglPbufferContext.ownerThreadName))){
            eglPbufferContext.renderer.onDrawFrame(eglPbufferContext.gl);
            int[] pixelsViewport = new int[4];
            // The read region is whatever viewport the renderer left set, not necessarily the
            // bitmap size.
            GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, pixelsViewport, 0);
            int x = pixelsViewport[0];
            int y = pixelsViewport[1];
            int viewportWidth = pixelsViewport[2];
            int viewportHeight = pixelsViewport[3];
            // The buffer holds four bytes per pixel; for example, a 100x50 viewport needs 100*50*4
            // = 20000 bytes.
            ByteBuffer rgbaBuffer = ByteBuffer.allocateDirect(viewportWidth * viewportHeight * 4);
            rgbaBuffer.order(ByteOrder.nativeOrder());
            GLES20.glReadPixels(x, y, viewportWidth, viewportHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, rgbaBuffer);
            // ARGB_8888 stores each pixel as R,G,B,A bytes, the same layout
            // GL_RGBA/GL_UNSIGNED_BYTE writes, so copyPixelsFromBuffer needs no conversion.
            Bitmap image = Bitmap.createBitmap(viewportWidth, viewportHeight, Bitmap.Config.ARGB_8888);
            image.copyPixelsFromBuffer(rgbaBuffer);
            // GL rows start at the bottom, so flip vertically
            Matrix matrix = new Matrix();
            matrix.postScale(1f, -1f);
            // When the draw branch is skipped, result stays null and null is returned after
            // cleanup.
            result = Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), matrix, false);
            try {
                image.recycle();
            } catch (Exception ignored) {}
        }

        filter.a();
        renderer.p();
        // The context is unbound from this thread before its surface and context are destroyed and
        // the display is terminated.
        eglPbufferContext.egl.eglMakeCurrent(eglPbufferContext.display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT );
        eglPbufferContext.egl.eglDestroySurface(eglPbufferContext.display, eglPbufferContext.surface);
        eglPbufferContext.egl.eglDestroyContext(eglPbufferContext.display, eglPbufferContext.eglContext);
        eglPbufferContext.egl.eglTerminate(eglPbufferContext.display);
        return result;
    }


    /**
     * Wraps an a_2 filter, a ToneAdjustFilter at 0.15 and a ColorFilter2 in one FilterGroup and
     * renders origin through it. noColdWarm is passed as the gammaCorrect argument, and a null
     * origin yields null.
     */
    public static Bitmap applyDefaultFilters(Bitmap origin,boolean noColdWarm) {
        List<GPUImageFilter> filterList = new ArrayList<>();
        filterList.add(new jp.co.cyberagent.android.gpuimage.filter.a_2());
        ToneAdjustFilter filter3 = new ToneAdjustFilter(0.15f);
        filterList.add(filter3);
        ColorFilter2 colorFilter2 = new ColorFilter2();
        filterList.add(colorFilter2);
        Bitmap result = GpuImageBitmapUtil.renderBitmapWithFilter(origin, new FilterGroup(filterList), noColdWarm);
        return result;
    }
}
