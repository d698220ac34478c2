/*
 * Holds the Java side of one embedded rendering surface: the handle of its native peer, the
 * Android Surface it receives, its size, and the counters that decide when a redraw is due. Native
 * code calls frameAvailable, setSurface, onSetSizeCompleted and onContextLost, while
 * EmbedSurfaceManager drives initialize, isSurfaceCanDraw, onLowMemory and destroy. The container
 * listener gets onSurfaceAvailable from whichever of setSurface and the first onSetSizeCompleted
 * comes second. It gets onSurfaceDestroyed whenever the Surface is dropped, and the next
 * isSurfaceCanDraw then asks native for a replacement.
 */
package org.chromium.content.browser;

import android.graphics.Bitmap;
import android.os.Build;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.chromium.android_webview.EmbedViewContainer;
import org.chromium.base.TraceEvent;
import org.chromium.base.annotations.CalledByNative;
import org.chromium.base.h1_2;
import org.chromium.base.Log;

public class EmbedSurface {
    /**
     * Copied once from h1_2.d when the class loads; it gates the verbose Log.i calls.
     */
    private static final boolean sLoggable;
    
    static {
        sLoggable = h1_2.d;
    }
    
    /**
     * Handle of the native peer; destroy() sets it to 0 so that isSurfaceCanDraw stops requesting
     * surfaces through it.
     */
    long nativeEmbedSurface;
    /**
     * Key of this surface in EmbedSurfaceManager's registry and the id passed to its native calls.
     */
    int surfaceId;
    
    int width;
    
    int height;
    
    FrameLayout container;
    
    View view;
    
    Surface surface;
    
    /**
     * Bitmap handed to native in bitmap mode; drawEmbedSurface recycles it and sets it back to
     * null after each upload.
     */
    Bitmap cachedBitmap;
    public long lastUpdateTime;
    
    /**
     * Bumped by EmbedSurfaceManager.invalidateEmbedSurface; a value above frameCount means
     * invalidations not yet sent to native.
     */
    long invalidateCount;
    
    /**
     * Set equal to invalidateCount once drawEmbedSurface has pushed an update; for example, after
     * three invalidations both read 3 and no update is pending.
     */
    long frameCount;
    
    /**
     * Counts frames painted into the Surface through a locked canvas; drawEmbedSurface treats 0 as
     * never drawn and 1 as just drawn for the first time.
     */
    long drawCount;
    
    public int visibleWidth;
    public int visibleHeight;
    
    /**
     * Starts as the inverse of directSurface, so for a direct surface isSurfaceCanDraw reports
     * false until this is set.
     */
    boolean canDraw;
    
    /**
     * Set by onLowMemory and consumed by isSurfaceCanDraw, so the release happens at draw time and
     * not inside the memory callback.
     */
    boolean pendingRelease;
    
    /**
     * When the surface cannot draw yet, drawEmbedSurface returns this value as its result.
     */
    boolean needsRedraw;
    
    /**
     * False until the first onSetSizeCompleted; decides whether a newly set Surface is announced
     * at once or when sizing finishes.
     */
    boolean sizeCompleted;
    
    /**
     * True after a change away from an earlier positive size; drawEmbedSurface clears it once it
     * has notified the callback.
     */
    boolean sizeChanged;
    
    boolean directSurface;
    
    DownloadManagerProvider viewContainer;
    
    /**
     * Handed to the container listener with every onSurfaceAvailable call.
     */
    public final BitmapWriter surfaceCallback;
    
    EmbedSurface() {
        surfaceCallback = new BitmapWriter(this);
    }
    
    @CalledByNative
    private void frameAvailable(final int consumeUpdateCount) {
        TraceEvent.begin("EmbedSurface::frameAvailable", (String)null);
        if (EmbedSurface.sLoggable) {
            Log.i("EmbedSurface", "EmbedSurface::frameAvailable, drawCount=" + this.drawCount + ", consumeUpdateCount=" + consumeUpdateCount);
        }
        // A count of 0 while native reports the last update as unconsumed means the frame still
        // has to be shown.
        if (consumeUpdateCount == 0 && !EmbedSurfaceManager.nativeIsEmbedSurfaceConsumeLastUpdate(this.surfaceId)) {
            this.needsRedraw = true;
        }
        if (this.view != null) {
            this.view.invalidate();
        }
        TraceEvent.end("EmbedSurface::frameAvailable", (String)null);
    }
    
    @CalledByNative
    private void onContextLost() {
        Log.i("EmbedSurface", "EmbedSurface::onContextLost");
        // The listener hears of the destroyed Surface before it is released; with the Surface
        // null, a later isSurfaceCanDraw asks native for a replacement.
        if (this.viewContainer != null) {
            ((EmbedViewContainer) this.viewContainer).onSurfaceDestroyed(this.surface);
        }
        if (this.surface != null) {
            this.surface.release();
            this.surface = null;
        }
        if (this.view != null) {
            this.view.invalidate();
        }
    }
    
    @CalledByNative
    private void onSetSizeCompleted() {
        TraceEvent.begin("EmbedSurface::onSetSizeCompleted", (String)null);
        if (EmbedSurface.sLoggable) {
            Log.i("EmbedSurface", "EmbedSurface::onSetSizeCompleted");
        }
        // The container is redrawn first. The first completion then announces the Surface if one
        // has arrived (otherwise setSurface does it later), and each later completion reports a
        // size change.
        this.invalidateContainer(false);
        if (this.sizeCompleted) {
            if (this.viewContainer != null) {
                ((EmbedViewContainer) this.viewContainer).onSurfaceSizeChanged(this.surface, this.width, this.height);
            }
        }
        else {
            if (this.surface != null && this.viewContainer != null) {
                ((EmbedViewContainer) this.viewContainer).onSurfaceAvailable(this.surface, this.width, this.height, this.surfaceCallback);
            }
            this.sizeCompleted = true;
        }
        TraceEvent.end("EmbedSurface::onSetSizeCompleted", (String)null);
    }
    
    @CalledByNative
    private void setSurface(final Surface surface) {
        // A Surface is accepted only if it is valid and none is already held; anything else is
        // logged as an error and ignored.
        if (this.surface == null && surface != null && surface.isValid()) {
            TraceEvent.begin("EmbedSurface::setSurface", (String)null);
            if (EmbedSurface.sLoggable) {
                Log.i("EmbedSurface", "EmbedSurface::setSurface: " + surface);
            }
            this.surface = surface;
            // Invalidations that arrived while there was no Surface are still pending, so the view
            // is redrawn to push them.
            if (this.invalidateCount > this.frameCount && this.view != null) {
                this.view.invalidate();
            }
            // If sizing has not completed yet, onSetSizeCompleted announces this Surface instead.
            if (this.sizeCompleted && this.viewContainer != null) {
                ((EmbedViewContainer) this.viewContainer).onSurfaceAvailable(this.surface, this.width, this.height, this.surfaceCallback);
            }
            TraceEvent.end("EmbedSurface::setSurface", (String)null);
            return;
        }
        Log.e("EmbedSurface", "EmbedSurface::setSurface failed, mSurface=" + this.surface + ", surface=" + surface);
    }
    
    final void initialize(final long nativeEmbedSurface, final int surfaceId, final AiModelSupport container, final ViewGroup view, final boolean directSurface, final DownloadManagerProvider viewContainer) {
        this.nativeEmbedSurface = nativeEmbedSurface;
        this.surfaceId = surfaceId;
        this.container = container;
        this.view = view;
        this.directSurface = directSurface;
        this.canDraw = !directSurface;
        this.viewContainer = viewContainer;
        // Registers this object with the native peer, which then invokes the @CalledByNative
        // methods on it.
        this.nativeSetJavaPeers(nativeEmbedSurface, this);
    }
    
    public final Surface getSurface() {
        return this.surface;
    }
    
    final boolean isSurfaceCanDraw() {
        // A release requested by onLowMemory() is carried out here, before a new surface is requested.
        if (this.pendingRelease) {
            this.pendingRelease = false;
            if (this.viewContainer != null) {
                ((EmbedViewContainer) this.viewContainer).onSurfaceDestroyed(this.surface);
            }
            if (this.surface != null) {
                this.surface.release();
                this.surface = null;
            }
        }
        // The replacement arrives later through setSurface, so a call that makes this request
        // still returns false.
        if (this.surface == null && this.nativeEmbedSurface != 0) {
            Log.i("EmbedSurface", "EmbedSurface::RequestNewSurface");
            this.nativeRequestNewSurface(this.nativeEmbedSurface);
        }
        // Drawing also requires native to have consumed the last update, so a new frame is not
        // pushed over an unconsumed one.
        return this.surface != null && this.surface.isValid() && this.canDraw && EmbedSurfaceManager.nativeIsEmbedSurfaceConsumeLastUpdate(this.surfaceId);
    }
    
    final void onLowMemory() {
        // Only API level 27 and up mark the Surface for release; on lower levels low memory leaves
        // it alone.
        if (Build.VERSION.SDK_INT >= 27) {
            this.pendingRelease = true;
        }
    }
    
    /**
     * Invalidates the first child (the view added by createEmbedSurface) when there is one,
     * otherwise the container itself; onAnimation defers it to the next animation frame.
     */
    final void invalidateContainer(final boolean onAnimation) {
        if (this.container != null) {
            View view;
            if (this.container.getChildCount() > 0) {
                view = this.container.getChildAt(0);
            }
            else {
                view = this.container;
            }
            if (onAnimation) {
                view.postInvalidateOnAnimation();
            }
            else {
                view.invalidate();
            }
        }
    }
    
    private native void nativeDestroy(final long nativeEmbedSurface);
    
    final void destroy() {
        if (this.viewContainer != null) {
            ((EmbedViewContainer) this.viewContainer).onSurfaceDestroyed(this.surface);
        }
        if (this.surface != null) {
            this.surface.release();
            this.surface = null;
        }
        // Native teardown runs after the Surface is released, and the handle is zeroed so that
        // isSurfaceCanDraw no longer calls nativeRequestNewSurface.
        this.nativeDestroy(this.nativeEmbedSurface);
        this.nativeEmbedSurface = 0L;
    }
    
    private native void nativeRequestNewSurface(final long nativeEmbedSurface);
    
    private native void nativeSetJavaPeers(final long nativeEmbedSurface, final EmbedSurface embedSurface);
}
