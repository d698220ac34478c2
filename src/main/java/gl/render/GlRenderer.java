/*
 * Contract for a named GL frame-processing stage: surface callbacks, one-off setup and per-frame
 * work on the GL thread, and executor binding.
 */
package gl.render;

import androidx.annotation.NonNull;

import com.bririlin.skcamera.render.expansion.GLThread;

import java.util.concurrent.Executor;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import util.pool.PooledMessage;

public interface GlRenderer {
    String getName();

    @GLThread
    void prepareOnGlThread();

    /**
     * Takes a pooled frame message with its source timestamp and must hand back a non-null
     * message.
     */
    @GLThread
    @NonNull
    PooledMessage processFrame(@NonNull PooledMessage frameMsg, long srcTimestamp);

    void bindExecutor(int capacity, Executor executor);

    void onSurfaceCreated(GL10 gl10, EGLConfig eglConfig);

    void onSurfaceChanged(GL10 gl10, int width, int height);
}
