/*
 * Adapts a GL renderer interface to a QStreaming instance that does the actual frame rendering.
 * Setup runs in order: prepareOnGlThread tears down the previous stream state, bindExecutor sets
 * up the OpenCL environment, and the surface callbacks forward to the stream. processFrame packs a
 * PooledMessage's texture fields into a TextureInfo, renders it, and unpacks the output into a new
 * PooledMessage. Tasks in pendingTasks run once, at the next surface size change.
 */
package app.render;

import androidx.annotation.NonNull;

import gl.render.GlRenderer;
import util.pool.PooledMessage;

import com.bririlin.elvelia.jni.QStreaming;
import com.bririlin.elvelia.jni.TextureInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import app.camera.stat2.CameraLaunchTracker;

public class ElveLiaRenderer implements GlRenderer{

    private final QStreaming streaming = new QStreaming();
    private final List<Runnable> pendingTasks = new ArrayList<>();
    private Executor executor;

    @Override
    public void prepareOnGlThread() {
        // Destroys earlier stream state and drops queued tasks, so a re-prepared renderer does not
        // run work meant for an old surface.
        streaming.destroyInGLThread();
        pendingTasks.clear();
    }

    @Override
    public void bindExecutor(int threadCount, Executor executor) {
        this.executor = executor;
        // The executor is kept and also given, with the thread count, to the stream's OpenCL
        // setup.
        streaming.initOpenCLEnv(threadCount,executor);
    }

    @Override
    @NonNull
    public PooledMessage processFrame(@NonNull PooledMessage extHolder, long timestamp) {
        TextureInfo textureInfo = TextureInfo.obtain();
        // PooledMessage fields carry texture data: tag is the texture id, count the height and
        // flags the width. The same mapping is read back below.
        textureInfo.textureId = extHolder.tag;
        textureInfo.textureHeight = extHolder.count;
        textureInfo.textureWidth = extHolder.flags;
        textureInfo.timestamp = timestamp;
        textureInfo.cameraTimestamp = extHolder.timestamp;
        textureInfo.extHolder = extHolder;
        // The input message travels as extHolder, so the stream can hand back the message that
        // describes its output.
        TextureInfo resultTextureInfo = streaming.render(textureInfo);
        PooledMessage result = null;
        // Only a PooledMessage extHolder yields a new message. It keeps what, arg1 and data, and
        // takes the texture id and size from the rendered output.
        if (resultTextureInfo.extHolder instanceof PooledMessage){
            PooledMessage msgHolder = (PooledMessage)resultTextureInfo.extHolder;
            result = PooledMessage.obtain(msgHolder.what, msgHolder.arg1, msgHolder.data);
            result.tag = resultTextureInfo.textureId;
            result.count = resultTextureInfo.textureHeight;
            result.flags = resultTextureInfo.textureWidth;
        }
        // Both TextureInfo objects go back to their pool before returning, so neither may be used
        // after this point.
        textureInfo.recycle();
        resultTextureInfo.recycle();
        // If the output has no PooledMessage, the input message is returned unchanged.
        if (result == null) {
            result = extHolder;
        }
        return result;
    }

    public QStreaming getStreaming() {
        return streaming;
    }

    /** The same as getStreaming (AbstractRealTimeDetector's name: init the stream, bind its handler). */
    public QStreaming getRuntime() {
        return getStreaming();
    }

    @Override
    public String getName() {
        return "elvelia";
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        streaming.onSurfaceChanged(width,height);
        // Queued tasks run after the stream learns the new size, then the list is emptied, so each
        // task runs once.
        for (Runnable task : pendingTasks) {
            task.run();
        }
        pendingTasks.clear();
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // The surface creation time is recorded for launch tracking before the stream builds its
        // surface objects.
        CameraLaunchTracker.surfaceCreateTime =
                CameraLaunchTracker.recordTime(CameraLaunchTracker.surfaceCreateTime, "sSufraceCreateTime");
        streaming.onSurfaceCreated();
    }

}
