/*
 * Hosts one target view inside a FrameLayout. Once a GL texture id is given, it draws that view
 * into a Surface backed by a SurfaceTexture instead of to the window. Frame-available callbacks
 * raise a counter, and updateTextImageIfNeed lowers it as it latches frames into the texture. A
 * size change sets a flag that makes the next update rebuild the surface. Head-pointer hover
 * arrives as ratios of the view size and becomes pixel hover events, and the last hover point is
 * reused as the location of external touch events.
 */
package com.MelvaLor.Apollo.vr.texture;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.SurfaceTexture;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.widget.FrameLayout;

import com.MelvaLor.Apollo.annotations.NonNull;
import com.MelvaLor.Apollo.annotations.Nullable;
import com.MelvaLor.Apollo.util.ApolloLog;
import com.MelvaLor.Apollo.vr.IVRView;
import com.MelvaLor.Apollo.vr.event.EventHelper;

import java.util.concurrent.atomic.AtomicInteger;

public class VRView extends FrameLayout implements IVRView {

    private static final String TAG = "NativeTextureWrapper";

    // 头部鼠标
    public final static int HOVER_TYPE_ENTER = 1; // 头部鼠标移入
    public final static int HOVER_TYPE_MOVE = 2; // 头部鼠标移动
    public final static int HOVER_TYPE_EXIT = 3; // 头部鼠标移出

    /**
     * Identifier fixed at construction and only read back through getViewID.
     */
    private final int mViewID;

    /**
     * Last visibility seen on the target view. It starts at GONE, so the first check of a visible
     * target reports a change. updateTextImageIfNeed renders only while this is VISIBLE.
     */
    private int mLastVisibility;

    /**
     * Bit flags; isBindWithVideo reads the bit with value 4.
     */
    private int mVRViewFlag;

    @Nullable
    private float[] mVertexCoord;

    protected int mNativeTextureID;

    protected IVRView mTargetView;

    private OnVisibilityChangedListener mOnVisibilityChangedListener;

    /**
     * Set by updateSize and cleared once a new surface is built. It is volatile so a change made
     * on one thread is seen by the thread that rebuilds the surface.
     */
    private volatile boolean mSizeChanged;

    @Nullable
    protected volatile Surface mSurface;

    @Nullable
    private volatile SurfaceTexture mSurfaceTexture;

    /**
     * Counts frames the SurfaceTexture has signalled but that are not yet latched. The frame
     * callback raises it and updateTextImageIfNeed lowers it.
     */
    private final AtomicInteger mTextureUpdateCount = new AtomicInteger(0);

    /**
     * Last hover position in pixels; -1 marks that no hover is active and is set again on hover
     * exit.
     */
    private int mMoveX = -1;
    private int mMoveY = -1;
    /**
     * Whether the last hover dispatch was consumed, so a redraw happens only when this changes.
     */
    private boolean mLastEventConsumed = false;

    /**
     * Adds the target as the only child and gives the wrapper the same params, so the buffer size
     * later read from them matches the child.
     */
    public VRView(@NonNull Context context, @NonNull IVRView targetView, int viewID, LayoutParams layoutParams) {
        super(context);
        mTargetView = targetView;
        mLastVisibility = View.GONE;
        addView( targetView.asView(), layoutParams);
        mViewID = viewID;
        setLayoutParams(layoutParams);
    }

    public VRView(@NonNull Context context, @NonNull IVRView targetView, int viewID, LayoutParams layoutParams, int vrViewFlag, @Nullable float[] vertexCoord) {
        this(context, targetView, viewID, layoutParams);
        mVRViewFlag = vrViewFlag;
        mVertexCoord = vertexCoord;
    }

    /**
     * Compares the target's visibility with the last value seen. The listener gets the new and old
     * values in a posted runnable and is read again there, because it may be cleared before that
     * runnable runs. Example: last GONE and target VISIBLE makes mLastVisibility VISIBLE, and the
     * listener later receives (this, VISIBLE, GONE).
     */
    private void checkVisibilityChangedIfNeeded() {
        int newVisibility = mTargetView.asView().getVisibility();
        if (mLastVisibility != newVisibility) {
            int lastVisibility = mLastVisibility;
            mLastVisibility = newVisibility;
            if (mOnVisibilityChangedListener != null) {
                post(new Runnable() {

                    @Override
                    public void run() {
                        if (mOnVisibilityChangedListener != null) {
                            mOnVisibilityChangedListener.onVisibilityChanged(VRView.this, newVisibility, lastVisibility);
                        }
                    }
                });
            }
        }
    }

    @Override
    public View asView() {
        return mTargetView.asView();
    }

    /**
     * Shares the instance monitor with releaseSurface and dispatchDraw, so the surface is not
     * replaced while a frame is being drawn into it. With texture id 0 (before createTexture and
     * after destroyTexture), nothing is built.
     */
    private synchronized void createSurface() {
        if(mNativeTextureID == 0){
            return;
        }
        releaseSurface();
        // Pending frames belonged to the released SurfaceTexture, so the count restarts at zero.
        mTextureUpdateCount.set(0);
        mSurfaceTexture = new SurfaceTexture(mNativeTextureID);
        LayoutParams layoutParams = ((LayoutParams) getLayoutParams());
        // Buffer size comes straight from the layout params set in the constructor or updateSize;
        // for example, updateSize(1280, 720) gives a 1280x720 buffer.
        int width = layoutParams.width;
        int height = layoutParams.height;
        ApolloLog.d(TAG, "[createTexture] width:" + width + ", height:" + height);
        mSurfaceTexture.setDefaultBufferSize(width, height);
        mSurface = new Surface(mSurfaceTexture);
        mSurfaceTexture.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
            @Override
            public void onFrameAvailable(SurfaceTexture surfaceTexture) {
                mTextureUpdateCount.incrementAndGet();
            }
        });
    }

    /**
     * 使用传入的纹理ID，为当前View创建纹理及Surface。
     */
    @TargetApi(15)
    public void createTexture(int textureID) {
        mNativeTextureID = textureID;
        // A video-bound view rebuilds its surface only after a size change; any other view
        // rebuilds it on every call. The visibility check is posted so it runs on the UI thread.
        if (isBindWithVideo()) {
            if (mSizeChanged) {
                mSizeChanged = false;
                createSurface();
            }
        } else {
            createSurface();
        }
        post(new Runnable() {
            @Override
            public void run() {
                checkVisibilityChangedIfNeeded();
            }
        });
    }

    public void destroyTexture() {
        // Clearing the id first makes later createSurface calls, including those from
        // updateTextImageIfNeed, return at once until createTexture is called again.
        mNativeTextureID = 0;
        releaseSurface();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        synchronized (this) {
            // Read once under the monitor. With no surface, the children draw to the window as in
            // a plain FrameLayout.
            Surface surface = mSurface;
            if (surface == null) {
                super.dispatchDraw(canvas);
            } else {
                // Keeps mLastVisibility current on each frame drawn to the surface, since
                // updateTextImageIfNeed reads it to decide whether to render.
                checkVisibilityChangedIfNeeded();

                // 将子View绘制到纹理的Surface上
                Canvas surfaceCanvas = surface.lockCanvas(null);
                surfaceCanvas.drawColor(0, PorterDuff.Mode.CLEAR); //纹理背景必须是透明清空掉
                super.dispatchDraw(surfaceCanvas);
                surface.unlockCanvasAndPost(surfaceCanvas);
            }
        }
    }

    public boolean dispatchExternalTouchEvent(MotionEvent event) {
        // The incoming coordinates are replaced by the last hover point, so a touch lands where
        // the head pointer is; after a hover exit that point is (-1, -1).
        event.setLocation(mMoveX, mMoveY);
        boolean result = dispatchTouchEvent(event);
        final int action = event.getAction();
        // Redraws on press and release so the pressed state reaches the texture; postInvalidate
        // also works when this is called off the UI thread.
        if (action == MotionEvent.ACTION_UP ||
                action == MotionEvent.ACTION_DOWN) {
            postInvalidate();
        }
        return result;
    }

    public int getVRViewFlag() {
        return mVRViewFlag;
    }

    @Override
    public VRViewState getVRViewState() {
        return mTargetView.getVRViewState();
    }

    @Nullable
    public float[]getVertexCoord() {
        return mVertexCoord;
    }

    public int getViewID() {
        return mViewID;
    }

    public boolean isBindWithVideo() {
        // True when the bit with value 4 is set; for example, flag 5 gives true and flag 3 gives
        // false.
        return (mVRViewFlag & 4) != 0;
    }

    public boolean onHoverEvent(int type, float xRatioToView, float yRatioToView) {
        // Enter logs and then falls through into the move case, which picks ACTION_HOVER_ENTER or
        // ACTION_HOVER_MOVE from the type.
        switch (type) {
            case HOVER_TYPE_ENTER:
                ApolloLog.d("NativeTextureWrapper", "CALLBACK_ID_HEAD_HOVER_ENTER");
            case HOVER_TYPE_MOVE:
                int eventType = type == HOVER_TYPE_ENTER ? MotionEvent.ACTION_HOVER_ENTER : MotionEvent.ACTION_HOVER_MOVE;
                int width = getWidth();
                int height = getHeight();
                // Ratios scale the current size and are truncated toward zero: width 800 with
                // xRatio 0.5 gives 400, and height 600 with yRatio 0.25 gives 150.
                int moveX = (int) (width * xRatioToView);
                int moveY = (int) (height * yRatioToView);
                mMoveX = moveX;
                mMoveY = moveY;
                boolean result = dispatchHoverEvent(EventHelper.getHoverEvent(moveX, moveY, eventType));
                // Redraws only when consumption flips, such as when the pointer moves onto or off
                // a view that handles hover.
                if (result != mLastEventConsumed) {
                    invalidate();
                }
                mLastEventConsumed = result;
                break;
            case HOVER_TYPE_EXIT:
                ApolloLog.d("NativeTextureWrapper", "CALLBACK_ID_HEAD_HOVER_EXIT");
                // Exit is sent at the last hover point; the point is then reset to -1 to mark that
                // no hover is active.
                mLastEventConsumed = dispatchHoverEvent(EventHelper.getHoverEvent(mMoveX, mMoveY, MotionEvent.ACTION_HOVER_EXIT));
                invalidate();
                mMoveX = -1;
                mMoveY = -1;
                break;
        }
        // An unknown type changes nothing and returns the previous result.
        return mLastEventConsumed;
    }

    /**
     * Releases the texture before the surface and nulls both, so a repeated call does nothing.
     */
    private synchronized void releaseSurface() {
        if (mSurfaceTexture != null) {
            mSurfaceTexture.release();
            mSurfaceTexture = null;
        }
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
    }

    public void setOnVisibilityChangedListener(OnVisibilityChangedListener listener) {
        mOnVisibilityChangedListener = listener;
    }

    public void updateSize(int width, int height) {
        // Wrapper and target get the same new params, which the next createSurface reads as the
        // buffer size.
        LayoutParams layoutParams = new LayoutParams(width, height);
        setLayoutParams(layoutParams);

        mTargetView.asView().setLayoutParams(layoutParams);
        mSizeChanged = true;
        // Dropping the surface makes dispatchDraw draw to the window until the surface is rebuilt;
        // the SurfaceTexture stays until a later createSurface releases it.
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
    }

    /**
     * 尺寸变化时重建Surface，并在有新帧时更新外部纹理。
     */
    public void updateTextImageIfNeed(boolean force) {
        // A pending size change rebuilds the surface before any frame is latched, so frames are
        // taken only from a buffer of the new size.
        if (mSizeChanged) {
            releaseSurface();
            createSurface();
            mSizeChanged = false;
        }
        //如果view自身不可见那么就不渲染了
        if(mLastVisibility != View.VISIBLE){
            return;
        }

        // Latches one counted frame per call, so a count of 3 takes three calls to clear.
        // SurfaceTexture requires this call on the thread whose GL context owns the texture.
        if (mTextureUpdateCount.get() > 0 && mSurfaceTexture != null){
            mSurfaceTexture.updateTexImage();
            mTextureUpdateCount.decrementAndGet();
        }

        // Invalidating redraws the children into the surface and so produces the next frame;
        // forced or animating views redraw on every call.
        if (force || getVRViewState() == VRViewState.ANIMATING) {
            postInvalidate();
        }
    }

    /**
     * Gets the wrapper with its new and previous visibility, delivered on the UI thread through
     * post.
     */
    public interface OnVisibilityChangedListener {

        void onVisibilityChanged(VRView viewWrapper, int visibility, int lastVisibility);
    }
}
