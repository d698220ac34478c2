/*
 * Wraps a GL texture in a SurfaceTexture and a Surface so another component can render frames into
 * it, then samples those frames when drawing. generate must run on the GL thread before draw. It
 * creates the texture once, builds the SurfaceTexture and Surface, and hands the Surface to the
 * listener. draw latches the newest frame and uploads that frame's transform matrix to the shader
 * program on every call. release frees both wrappers, so a later generate call builds new ones and
 * notifies the listener again if it is still set.
 */
package app.gl;

import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.view.Surface;

import com.asha.vrlib.MDVRLibrary;

import app.glshader.ShaderProgram;

public class SurfaceTextureSource extends TextureBase {

    private SurfaceTexture surfaceTexture;
    /**
     * Receives the Surface once it exists; detach clears it, after which generate builds the
     * Surface without telling anyone.
     */
    private MDVRLibrary.IOnSurfaceReadyCallback listener;
    private Surface surface;

    public SurfaceTextureSource(MDVRLibrary.IOnSurfaceReadyCallback listener) {
        this.listener = listener;
    }

    @Override
    public void generate() {
        // Makes generate idempotent: while a SurfaceTexture exists, no second GL texture name is
        // allocated.
        if (this.surfaceTexture != null) {
            return;
        }
        super.generate();
        int textureId = this.getTextureId();
        boolean noTexture;
        // A zero id means the base class got no texture name, so no SurfaceTexture is built and
        // draw keeps returning false.
        if (textureId == 0) {
            noTexture = true;
        } else {
            noTexture = false;
        }

        if (!noTexture && this.surfaceTexture == null) {
            this.surfaceTexture = new SurfaceTexture(textureId);
            this.surface = new Surface(this.surfaceTexture);
            MDVRLibrary.IOnSurfaceReadyCallback callback = this.listener;
            if (callback != null) {
                callback.onSurfaceReady(this.surface);
            }
        }

    }

    @Override
    public void release() {
        SurfaceTexture texture = this.surfaceTexture;
        if (texture != null) {
            texture.release();
        }

        this.surfaceTexture = null;
        Surface currentSurface = this.surface;
        if (currentSurface != null) {
            currentSurface.release();
        }

        this.surface = null;
    }

    @Override
    public void detach() {
        this.listener = null;
    }

    @Override
    public boolean draw(ShaderProgram program) {
        int textureId = this.getTextureId();
        boolean noTexture;
        if (textureId == 0) {
            noTexture = true;
        } else {
            noTexture = false;
        }

        if (!noTexture && this.surfaceTexture != null) {
            GLES20.glActiveTexture(33984);
            // updateTexImage latches the most recent frame into the texture and must run on the
            // thread whose GL context owns it.
            this.surfaceTexture.updateTexImage();
            GLES20.glBindTexture(36197, textureId);
            GLES20.glUniform1i(program.getTextureHandle(), 0);
            float[] matrix = new float[16];
            // The matrix belongs to the frame just latched, so it is read after updateTexImage on
            // each draw rather than cached.
            this.surfaceTexture.getTransformMatrix(matrix);
            GLES20.glUniformMatrix4fv(program.getTransformMatrixHandle(), 1, false, matrix, 0);
            return true;
        } else {
            // False tells the caller nothing was bound, either because generate has not run or
            // because release has run.
            return false;
        }
    }

}
