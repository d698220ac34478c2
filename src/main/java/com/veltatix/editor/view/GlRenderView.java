/*
 * A GLSurfaceView that renders an effect editor's output on demand through a HomePageView
 * renderer. The constructor wires together the renderer, a context factory, a surface factory that
 * stops the renderer when its surface is destroyed, and a TransferTask that EffectEditorManager
 * calls back. attachEffect registers that task and hands the editor to the renderer; detachEffect,
 * which also runs on window detach and from release, undoes both. Render requests go through
 * renderNow or requestRender, which differ only in whether the renderer is told to reuse its
 * cached frame.
 */
package com.veltatix.editor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.opengl.GLSurfaceView;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.veltatix.engine.bean.EffectPointF;
import com.veltatix.engine.core.ContainerEffectEditor;
import com.veltatix.engine.core.EffectEditorManager;
import com.veltatix.engine.core.data.NvSize;

import render.RenderResult;
import cb.EditorIdentity;
import app.study.organize.GlContextFactory;
import transfer.TransferTask;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public class GlRenderView extends GLSurfaceView
{
    /**
     * Created once in the constructor and never replaced; every view method below delegates to it.
     */
    HomePageView renderer;

    /**
     * The editor listener, registered with EffectEditorManager while an editor is attached
     */
    private final TransferTask editorListener;

    /**
     * Context Factory ，Responsible for creating and freeing EGL contexts
     */
    private GlContextFactory contextFactory;

    public GlRenderView(Context context)
    {
        this(context, null);
    }

    public GlRenderView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // Forwards each renderer frame event to renderEventListener as it stands at call time, so
        // a listener set later still receives events and a null listener drops them.
        HomePageView.SurfaceFrameCallback callback = new HomePageView.SurfaceFrameCallback()
        {
            @Override
            public void onFrameAvailable(RenderResult result)
            {
                if (renderEventListener != null)
                {
                    renderEventListener.onFrameAvailable(result);
                }
            }

            @Override
            public void onRequestFrame()
            {
                if (renderEventListener != null)
                {
                    renderEventListener.onRequestFrame();
                }
            }

            @Override
            public void onSizeChanged(int width, int height)
            {
                if (renderEventListener != null)
                {
                    renderEventListener.onSizeChanged(width, height);
                }
            }
        };
        EGLWindowSurfaceFactory eglWindowSurfaceFactory = new EGLWindowSurfaceFactory()
        {
            @Override
            public EGLSurface createWindowSurface(EGL10 egl10, EGLDisplay egl, EGLConfig eglConfig, Object window)
            {
                EGLSurface eglSurface = null;
                try
                {
                    // An IllegalArgumentException from EGL becomes a null surface instead of
                    // propagating out of the factory.
                    eglSurface = egl10.eglCreateWindowSurface(egl, eglConfig, window, null);
                } catch (IllegalArgumentException e)
                {
                    // 创建失败时返回null
                }
                return eglSurface;
            }

            @Override
            public void destroySurface(EGL10 egl10, EGLDisplay egl, EGLSurface eglSurface)
            {
                egl10.eglDestroySurface(egl, eglSurface);
                // Each surface destruction also stops the renderer.
                renderer.stopRenderer();
            }
        };
        editorListener = new TransferTask()
        {
            @Override
            public String getLabel()
            {
                return "gl";
            }

            @Override
            public boolean isRunning()
            {
                // Reports running only while the view is attached to a window.
                return isAttachedToWindow();
            }

            @Override
            public void postTask(Runnable runnable)
            {
                if (runnable != null)
                {
                    // Runs the task on the GL thread through queueEvent; null tasks are ignored.
                    queueEvent(runnable);
                }
            }

            @Override
            public void onStart(ContainerEffectEditor editor, boolean fromUser, long position)
            {
                EditorIdentity current = renderer.getEditor();
                // Reacts only when the event's editor is the attached editor itself or carries the
                // attached editor's target id. User-started events render the cached frame at once
                // through renderNow; other events request a fresh frame.
                if (editor == current || TextUtils.equals(editor.getId(), current.getTargetId()))
                {
                    setIsSpecific(false);
                    if (fromUser)
                    {
                        renderNow();
                    } else
                    {
                        requestRender();
                    }
                }
            }

            @Override
            public void onFinish(ContainerEffectEditor editor, boolean fromUser, long position)
            {
                EditorIdentity current = renderer.getEditor();
                if (editor == current || TextUtils.equals(editor.getId(), current.getTargetId()))
                {
                    // Mirrors onStart, except that the pending flag goes back to true before
                    // rendering.
                    setIsSpecific(true);
                    if (fromUser)
                    {
                        renderNow();
                    } else
                    {
                        requestRender();
                    }
                }
            }
        };
        renderer = new HomePageView(callback);
        contextFactory = new GlContextFactory();
        // glFactoryStateListener is still null at this point; setGLFactoryStateListener later
        // passes the real listener to this same factory.
        contextFactory.setStateListener(glFactoryStateListener);
        // The context factory, the surface factory and client version 3 must be set before
        // setRenderer, or GLSurfaceView throws IllegalStateException; the render mode can only be
        // set afterwards, because it needs the GL thread that setRenderer starts.
        setEGLContextFactory(contextFactory);
        setEGLWindowSurfaceFactory(eglWindowSurfaceFactory);
        // 创建一个OpenGL ES 3.0的Context
        setEGLContextClientVersion(3);
        setRenderer(renderer);
        // In WHEN_DIRTY mode, frames are drawn only when requestRender or renderNow asks for one.
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }

    /**
     * Attach effect Editor
     * After attaching the Editor, the render will render based on the information in the Editor
     */
    public void attachEffect(ContainerEffectEditor target)
    {
        // The manager is notified of the "gl" client before this view's observer is registered;
        // only then does the renderer receive the editor to draw from.
        EffectEditorManager.getInstance().notifyEditorEvent("gl");
        EffectEditorManager.getInstance().registerObserver(editorListener);
        renderer.setEditor(target);
    }

    /**
     * Cancels the dependency on the EffectEditor
     */
    public void detachEffect()
    {
        // Unregistering drops the manager's reference to the listener, which captures this view;
        // the renderer's editor is then cleared.
        EffectEditorManager.getInstance().unregisterObserver(editorListener);
        renderer.clearEditor();
    }

    /**
     * Releases the view when the editor exits: the effect editor is detached, so the manager
     * holds no reference to this view.
     */
    public void release()
    {
        detachEffect();
    }

    /**
     * Capture from the specified texture id
     */
    public Bitmap captureFrame(final int textureId, final int viewWidth, final int viewHeight, Bitmap bitmap)
    {
        return renderer.captureFrame(textureId, viewWidth, viewHeight, bitmap);
    }

    public void mapPointsToLocal(float[] points)
    {
        // getMatrix holds this view's translation, scale and rotation, so its inverse maps points
        // from parent space back into the view's untransformed coordinates, in place. If the
        // matrix cannot be inverted, invert leaves the identity and the points stay unchanged.
        Matrix matrix = getMatrix();
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        inverse.mapPoints(points);
    }

    /** The editor page's name for {@link #mapPointsToLocal(float[])}. */
    public void mapPoint(float[] points)
    {
        mapPointsToLocal(points);
    }

    public void transformPoint(EffectPointF pointF)
    {
        // 映射点
        float[] point = new float[]{pointF.x, pointF.y};
        mapPointsToLocal(point);
        // 更新坐标
        pointF.x = point[0];
        pointF.y = point[1];
        // 再次映射到源内容
        renderer.mapPointToCrop(pointF);
    }

    /**
     * 当renderer绘制新的一帧后，运行指定的Runnable
     */
    public void postWhenReady(final Runnable runnable)
    {
        // A ready frame is requested again first; requestRender clears the ready flag before
        // drawing.
        if (renderer.isFrameReady())
        {
            requestRender();
        }
        if (renderer.isDrawing() || renderer.isFrameReady())
        {
            // queueEvent puts the hop behind any events already queued for the GL thread, and post
            // brings the runnable back to the UI thread, so it runs only after those GL events are
            // handled.
            queueEvent(new Runnable()
            {
                @Override
                public void run()
                {
                    post(runnable);
                }
            });
        } else
        {
            // 循环等待renderer就绪
            postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    if (renderer.isDrawing() || renderer.isFrameReady())
                    {
                        // queueEvent到renderer线程里面，再post回主线程执行runnable
                        queueEvent(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                post(runnable);
                            }
                        });
                    } else
                    {
                        // Keeps polling every 30 ms for as long as the renderer is neither drawing
                        // nor has a frame ready.
                        postDelayed(this, 30);
                    }
                }
            }, 30);
        }
    }

    /**
     * 立刻渲染一帧，使用缓存帧
     */
    public void renderNow()
    {
        // Same as requestRender, except that the renderer is told to reuse its cached frame.
        renderer.setUseCachedFrame(true);
        renderer.clearFrameReady();
        super.requestRender();
    }

    public NvSize getPictureSize()
    {
        return renderer.getDisplaySize();
    }

    public NvSize getSize()
    {
        // Builds a new NvSize from the renderer's current view width and height on every call.
        return new NvSize(renderer.getViewWidth(), renderer.getViewHeight());
    }

    public NvSize getTextureSize()
    {
        return renderer.getScaledFrameSize(false);
    }

    /**
     * 更新变形的中点
     */
    public void updatePivot(float offsetX, float offsetY)
    {
        if (renderer.getViewWidth() > 0)
        {
            // The pivot is the renderer's view centre shifted against the offset; e.g. a 1080x1920
            // view with offset (40, 100) gives pivot (500, 860). Nothing changes until the
            // renderer reports a positive width.
            float px = renderer.getViewWidth() / 2f - offsetX;
            float py = renderer.getViewHeight() / 2f - offsetY;
            setPivotX(px);
            setPivotY(py);
        }
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        // Detaching from the window removes this view's observer from the manager.
        detachEffect();
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void requestRender()
    {
        // For a fresh frame, cached-frame use is turned off and the ready flag is cleared before
        // the request.
        renderer.setUseCachedFrame(false);
        renderer.clearFrameReady();
        super.requestRender();
    }

    public void setCanDraw(boolean canDraw)
    {
        renderer.setRendering(canDraw);
    }

    public void setGLFactoryStateListener(GlContextFactory.GlFactoryStateListener glFactoryStateListener)
    {
        this.glFactoryStateListener = glFactoryStateListener;
        if (contextFactory != null)
        {
            contextFactory.setStateListener(glFactoryStateListener);
        }
    }

    private GlContextFactory.GlFactoryStateListener glFactoryStateListener;

    /**
     * 设置是否渲染子项目
     */
    public void setIsSpecific(boolean isSub)
    {
        // Passes the value straight to the renderer's pending flag; editorListener sets it to
        // false on start and to true on finish.
        renderer.setPending(isSub);
    }

    public void setRenderEventListener(HomePageView.SurfaceFrameCallback listener)
    {
        this.renderEventListener = listener;
    }

    private HomePageView.SurfaceFrameCallback renderEventListener;
}
