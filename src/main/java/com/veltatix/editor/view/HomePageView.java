/*
 * Renders editor frames in a GLSurfaceView and maps touch points from view space into the editor's
 * crop coordinates. On each draw it either redraws the texture in the editor's cached render
 * config or asks EffectEditorManager for a fresh frame, draws it fitted to the view, records that
 * frame's size and scale, and hands the result to a SurfaceFrameCallback. onSurfaceCreated must
 * run before a draw that reaches an editor, since it creates the TextureDrawer that onDrawFrame
 * uses. Volatile flags let other threads see whether a draw is under way or a frame is ready, and
 * the recorded frame size feeds getDisplaySize, getScaledFrameSize and mapPointToCrop.
 */
package com.veltatix.editor.view;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;

import com.veltatix.engine.bean.EffectPointF;
import com.veltatix.engine.core.ContainerEffectEditor;
import com.veltatix.engine.core.EffectEditorManager;
import com.veltatix.engine.core.data.NvSize;
import com.veltatix.engine.effect.fx.EffectFx;
import com.veltatix.engine.operation.command.VideoFxCommand;

import effect.render.TextureDrawer;
import render.RenderResult;
import render.TextureRenderTarget;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * GL renderer that draws the editor's frames
 */
public class HomePageView implements GLSurfaceView.Renderer {
    private ContainerEffectEditor editor;
    private TextureDrawer renderer;
    /**
     * Defaults until onSurfaceChanged stores the real surface size.
     */
    private int viewWidth = 1080;
    private int viewHeight = 1920;
    /**
     * When false, onDrawFrame returns before requesting or drawing any frame.
     */
    private volatile boolean rendering = true;
    private volatile boolean frameReady;
    private volatile boolean drawing;
    /**
     * Size of the last fresh frame; updated only on the fresh-frame path of onDrawFrame, never by
     * the cached path.
     */
    private final NvSize frameSize = new NvSize();
    /**
     * Scale of the last fresh render result, truncated to an int; multiplied into frameSize to
     * give the full-resolution size.
     */
    private volatile int scale = 1;
    /**
     * Passed to getFrameAt on each fresh-frame draw.
     */
    private boolean pending;
    /**
     * When true, onDrawFrame redraws the editor's existing render config texture instead of
     * processing effects.
     */
    private boolean useCachedFrame;

    /**
     * Uptime of the last accepted surface change, used to drop repeat calls of the same size
     * within 200 ms.
     */
    private long lastSurfaceTime;


    private final SurfaceFrameCallback callback;


    public HomePageView(SurfaceFrameCallback callback) {
        this.callback = callback;
    }

    /**
     * Set the editor used for rendering
     *
     * @param editor editor instance.
     */
    public void setEditor(ContainerEffectEditor editor) {
        this.editor = editor;
    }

    /**
     * Clear the editor
     */
    public void clearEditor() {
        editor = null;
    }

    /**
     * Delegates to the editor's readBitmap and returns null when no editor is set.
     */
    public Bitmap captureFrame(int width, int height, int time, Bitmap bitmap) {
        if (editor != null) {
            return editor.readBitmap(width, height, time, bitmap);
        }
        return null;
    }

    /**
     * Whether is in drawing operation
     *
     * @return true if in drawing, false otherwise
     */
    public boolean isDrawing() {
        return drawing;
    }

    public ContainerEffectEditor getEditor() {
        return editor;
    }



    public int getViewHeight() {
        return viewHeight;
    }

    /**
     * Get size info of the render region
     *
     * @return size of the render region
     */
    public NvSize getDisplaySize() {
        NvSize size = new NvSize();
        // Fits the frame inside the view keeping its ratio: a 1080x1920 view (0.5625) with a
        // 1920x1080 frame (1.78) takes the else branch, giving width 1080 and height 1080 / 1.78 =
        // 607.
        float viewRatio = viewWidth * 1.0f / viewHeight;
        float frameRatio = frameSize.getWidth() * 1.0f / frameSize.getHeight();
        float width;
        float height;
        if (viewRatio > frameRatio) {
            height = viewHeight;
            width = height * frameRatio;
        } else {
            width = viewWidth;
            height = width / frameRatio;
        }
        size.setHeight((int) height);
        size.setWidth((int) width);
        return size;
    }

    /**
     * Get size of the frame texture
     *
     * @param consiseScale use concise or origin scale
     * @return size of the frame texture
     */
    public NvSize getScaledFrameSize(boolean consiseScale) {
        // With conciseScale false the plain frame size is returned; with scale 2 a 960x540 frame
        // becomes 1920x1080.
        int localScale = consiseScale ? scale : 1;
        return new NvSize(
                frameSize.getWidth() * localScale,
                frameSize.getHeight() * localScale);
    }

    public int getViewWidth() {
        return viewWidth;
    }

    public boolean isFrameReady() {
        return frameReady;
    }

    /**
     * Get the position in the cropped area from ui
     *
     * @param point the position in the ui, this point will modify in the method
     */
    public void mapPointToCrop(EffectPointF point) {
        // view to preview
        float viewRatio = viewWidth * 1.0f / viewHeight;
        // The crop size starts as the full scaled frame and is replaced by the Crop effect's
        // bounding box when that effect is present.
        int cropWidth = frameSize.getWidth() * scale;
        int cropHeight = frameSize.getHeight() * scale;
        EffectFx cropEffect = editor.getEffectByNameAndTag("Crop", "cropper");
        if (cropEffect instanceof VideoFxCommand) {
            VideoFxCommand fx = (VideoFxCommand) cropEffect;
            float cropLeft = fx.getFloatValue("Bounding Left", 0);
            float cropRight = fx.getFloatValue("Bounding Right", 0);
            float cropTop = fx.getFloatValue("Bounding Top", 0);
            float cropBottom = fx.getFloatValue("Bounding Bottom", 0);
            cropWidth = (int) Math.abs(cropRight - cropLeft);
            cropHeight = (int) Math.abs(cropTop - cropBottom);
        }

        float cropRatio = cropWidth * 1.0f / cropHeight;

        // This local shadows the scale field; it is view pixels per crop unit, chosen so the crop
        // fits inside the view the same way getDisplaySize fits the frame.
        float scale;
        if (viewRatio > cropRatio) {
            // Black on the left and right
            scale = viewHeight / (float) cropHeight;
        } else {
            // Black on the top and bottom
            scale = viewWidth / (float) cropWidth;
        }

        // The touch point is moved to the view centre with y pointing up, so (540, 960) in a
        // 1080x1920 view becomes (0, 0).
        float[] srcPts = {
                (point.x - (viewWidth / 2f)),
                (-(point.y - (viewHeight / 2f)))
        };
        // Reverse transform into NDC coordinate point
        Matrix matrix = new Matrix();
        // The forward chain applies, in order, the rotation effect, the anchored transform, a
        // shift by the crop centre, a horizontal mirror and the fit scale; inverting it takes a
        // view point back to canvas units.
        if (editor != null) {
            // fx: Rotation effect
            EffectFx rotationEffect = editor.getEffectByNameAndTag("Transform 2D", "cropper_fore_transform_rotation");
            if (rotationEffect instanceof VideoFxCommand) {
                VideoFxCommand fx = (VideoFxCommand) rotationEffect;
                float rotate = fx.getFloatValue("Rotation", 0);
                if (rotate != 0) {
                    matrix.postRotate(rotate);
                }
            }
            // fx: Translate
            EffectFx transformEffect = editor.getEffectByNameAndTag("Transform 2D", "cropper_transform");
            if (transformEffect instanceof VideoFxCommand) {
                VideoFxCommand fx = (VideoFxCommand) transformEffect;
                float transX = fx.getFloatValue("Trans X", 0);
                float transY = fx.getFloatValue("Trans Y", 0);
                float anchorX = fx.getFloatValue("Anchor X", 0);
                float anchorY = fx.getFloatValue("Anchor Y", 0);
                float scaleX = fx.getFloatValue("Scale X", 1);
                float scaleY = fx.getFloatValue("Scale Y", 1);
                float rotation = fx.getFloatValue("Rotation", 0);
                // Scale and rotation happen around the anchor: the anchor is moved to the origin,
                // transformed, then moved back after the translation.
                matrix.postTranslate(-anchorX, -anchorY);
                matrix.postScale(scaleX, scaleY);
                matrix.postRotate(rotation);
                matrix.postTranslate(transX, transY);
                matrix.postTranslate(anchorX, anchorY);
            }
            // fx: Crop
            EffectFx cropperEffect = editor.getEffectByNameAndTag("Crop", "cropper");
            if (cropperEffect instanceof VideoFxCommand) {
                VideoFxCommand fx = (VideoFxCommand) cropperEffect;
                float cropLeft = fx.getFloatValue("Bounding Left", 0);
                float cropRight = fx.getFloatValue("Bounding Right", 0);
                float cropTop = fx.getFloatValue("Bounding Top", 0);
                float cropBottom = fx.getFloatValue("Bounding Bottom", 0);
                // The bounding box is reduced to its centre, and subtracting that centre puts the
                // crop's middle at the origin.
                cropLeft = (cropLeft + cropRight) / 2;
                cropTop = (cropTop + cropBottom) / 2;
                matrix.postTranslate(-cropLeft, -cropTop);
            }
            // fx: Reverse
            EffectFx reverseEffect = editor.getEffectByNameAndTag("Transform 2D", "cropper_fore_transform_reverse");
            if (reverseEffect instanceof VideoFxCommand) {
                VideoFxCommand fx = (VideoFxCommand) reverseEffect;
                // A missing value defaults to 0 and adds no mirror; a value of -1 flips x.
                float scaleX = fx.getFloatValue("Scale X", 0);
                if (scaleX != 0) {
                    matrix.postScale(scaleX, 1);
                }
            }
        }
        matrix.postScale(scale, scale);

        Matrix inverseR = new Matrix();
        // If the matrix cannot be inverted, invert leaves inverseR as the identity and the centred
        // point passes through unchanged.
        matrix.invert(inverseR);
        inverseR.mapPoints(srcPts);
        float uiX = srcPts[0];
        float uiY = srcPts[1];

        NvSize canvasSize = editor.getCanvasSize();
        // Dividing by half the canvas size gives normalised coordinates where ±1 is the canvas
        // edge; the result is written back into the caller's point.
        point.x = uiX / (canvasSize.getWidth() / 2f);
        point.y = uiY / (canvasSize.getHeight() / 2f);
    }


    /**
     * Releases the drawer's resources; the field stays set, so a later onSurfaceCreated reuses
     * this instance.
     */
    public void stopRenderer() {
        if (renderer != null) {
            renderer.release();
        }
    }

    public void setRendering(boolean rendering) {
        this.rendering = rendering;
    }

    public void clearFrameReady() {
        frameReady = false;
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }

    public void setUseCachedFrame(boolean useCachedFrame) {
        this.useCachedFrame = useCachedFrame;
    }


    @Override
    public void onDrawFrame(GL10 gl) {
        // Lets isDrawing report a draw in progress until the end of the pass.
        drawing = true;
        if (!rendering) {
            frameReady = true;
            frameReady = false;
            return;
        }
        // Asked for a frame before any drawing on every pass where rendering is enabled.
        if (callback != null) {
            callback.onRequestFrame();
        }
        if (editor != null) {
            if (useCachedFrame) {
                // use cached frame
                RenderResult renderConfig = editor.getRenderConfig();
                if (renderConfig != null) {
                    int texId = renderConfig.getTextureId();
                    if (texId >= 0) {
                        NvSize videoSize = renderConfig.getSize();
                        if (videoSize != null) {
                            renderer.drawTexture(texId, videoSize.getWidth(), videoSize.getHeight(),
                                    viewWidth, viewHeight);
                        }
                    }
                }
            } else {
                // processing the fx
                frameReady = false;
                RenderResult result = EffectEditorManager.getInstance()
                        .getFrameAt(editor, pending, 0);
                // Only a TextureRenderTarget result is drawn, but any non-null result still
                // reaches onFrameAvailable.
                if (result instanceof TextureRenderTarget) {
                    TextureRenderTarget target = (TextureRenderTarget) result;
                    NvSize videoSize = target.getSize();
                    if (videoSize != null) {
                        renderer.drawTexture(target.getTextureId(), videoSize.getWidth(), videoSize.getHeight(),
                                viewWidth, viewHeight);
                        frameSize.setHeight(videoSize.getHeight());
                        frameSize.setWidth(videoSize.getWidth());
                        scale = (int) result.getScale();
                    }
                }
                // callback handle the frame
                if (callback != null && result != null) {
                    callback.onFrameAvailable(result);
                }
            }
        }
        // Set after either path, also when no editor is set and nothing was drawn.
        frameReady = true;
        drawing = false;
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // The first call seeds lastSurfaceTime, so a first surface matching the 1080x1920 defaults
        // returns early without setting the viewport.
        if (lastSurfaceTime <= 0) {
            lastSurfaceTime = SystemClock.uptimeMillis();
        }
        boolean sizeEquals = width == viewWidth && height == viewHeight;
        // The same size within 200 ms of the last accepted change is ignored; a new size, or the
        // same size later, updates the viewport and notifies the callback.
        if (sizeEquals && (SystemClock.uptimeMillis() - lastSurfaceTime) <= 200) {
            return;
        }
        lastSurfaceTime = SystemClock.uptimeMillis();
        viewWidth = width;
        viewHeight = height;
        GLES20.glViewport(0, 0, width, height);
        if (callback != null) {
            callback.onSizeChanged(width, height);
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Created once on the GL thread; later surface recreations keep the existing drawer.
        if (renderer == null) {
            renderer = new TextureDrawer();
        }
    }


    /**
     * Called from onDrawFrame: onRequestFrame before each rendering pass and onFrameAvailable with
     * each non-null fresh result.
     */
    public interface FrameCallback {
        void onRequestFrame();

        void onFrameAvailable(RenderResult result);
    }

    /**
     * Adds onSizeChanged, called from onSurfaceChanged after the viewport is set.
     */
    public abstract static class SurfaceFrameCallback implements FrameCallback {

        public abstract void onSizeChanged(int width, int height);

    }
}
