/*
 * Renderer for AndroidGLSurfaceView that owns a QuarameraLayerRender across surface lifecycles.
 * The first onSurfaceChanged creates and initializes the render and hands it to the
 * RenderCallback. Later size changes resize it, and onSurfaceDestroyed destroys it and clears the
 * initialized flag, so the next surface creates a fresh one. Work from other code enters through
 * queueEvent, and onDrawFrame drains it before each render call.
 */
package render;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bririlin.quaramera.jni.QuarameraLayerRender;
import com.bririlin.quaramera.view.AndroidGLSurfaceView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import javax.microedition.khronos.opengles.GL10;

/**
 * OpenGL线程调用 Render，管理OpenGL 相关的类初始化、释放
 */
public class GLLayerRenderer implements AndroidGLSurfaceView.Renderer {

    /**
     * Lifecycle listener; onRenderReady is called only after init and background color setup both
     * succeed.
     */
    public interface RenderCallback {
        void onSizeChanged(int width, int height);
        void onRenderReady(int width, int height, QuarameraLayerRender render);

        void onDestroy();
    }

    private boolean initialized = false;
    private int backgroundColor = -1;
    private RenderCallback callback;

    private QuarameraLayerRender layerRender;

    private final AndroidGLSurfaceView view;
    private final List<Runnable> pendingTasks = new ArrayList<>();
    private final Executor executor;
    private int surfaceWidth;
    private int surfaceHeight;
    private final Context context;

    public GLLayerRenderer(@NonNull Context context, @NonNull Executor executor, @NonNull AndroidGLSurfaceView view) {
        this.context = context;
        this.executor = executor;
        this.view = view;
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        List<Runnable> tmpTasks;
        // The tasks are copied and cleared under the lock, then run outside it. Threads calling
        // queueEvent therefore wait only for the copy, and tasks added during the run wait for the
        // next frame.
        synchronized (pendingTasks) {
            tmpTasks = new ArrayList<>(pendingTasks);
            pendingTasks.clear();
        }
        for(Runnable task: tmpTasks) {
            task.run();
        }
        // Queued tasks still run when no render exists, for example after a failed init.
        if (layerRender != null) {
            layerRender.render();
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        if (!initialized) {
            layerRender = new QuarameraLayerRender(executor);
            surfaceWidth = width;
            surfaceHeight = height;
            // If init or color setup throws, the render is dropped and initialized stays false, so
            // the next onSurfaceChanged tries again. The callback is not told of the failure.
            try {
                layerRender.init(width, height);
                layerRender.setScreenEmptyBackgroundColor(backgroundColor);
            } catch (Exception e) {
                layerRender = null;
                return;
            }
            if (callback != null) {
                callback.onRenderReady(width, height, layerRender);
            }
            initialized = true;
        } else if (surfaceWidth != width || surfaceHeight != height) {
            surfaceWidth = width;
            surfaceHeight = height;
            if (layerRender != null) {
                layerRender.doSizeChange(width, height);
            }
            if (callback != null) {
                callback.onSizeChanged(width, height);
            }
        }
    }

    @Override
    public void onSurfaceDestroyed() {
        initialized = false;
        // The callback hears onDestroy before the render is destroyed and cleared.
        if (callback != null) {
            callback.onDestroy();
        }
        if (layerRender != null) {
            layerRender.destroy();
            layerRender = null;
        }
    }

    /**
     * Adds a task for the next onDrawFrame and asks the view to render, so the task gets run.
     */
    public void queueEvent(Runnable task) {
        synchronized (pendingTasks) {
            pendingTasks.add(task);
        }
        ((AndroidGLSurfaceView) view).requestRender();
    }

    public void setCallback(RenderCallback callback) {
        this.callback = callback;
    }

    /**
     * The color is kept for the next init and applied at once if a render exists. The field is
     * read into a local so that the null check and the call use the same reference.
     */
    public void setBackgroundColor(int color){
        backgroundColor = color;
        QuarameraLayerRender rd = layerRender;
        if (rd != null){
            rd.setScreenEmptyBackgroundColor(color);
        }
    }
}
