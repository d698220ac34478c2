/*
 * Keeps a static registry of EmbedSurface objects keyed by integer id and routes every operation
 * on them through it: creation with a native peer, resizing, invalidation, drawing, low-memory
 * handling and release. drawEmbedSurface is the core. In surface mode it pushes pending
 * invalidations to native and paints the container into the locked Surface canvas. In bitmap mode
 * it renders the view into a bitmap and uploads that instead. invalidateEmbedSurface and
 * drawEmbedSurface share the invalidateCount/frameCount pair that records whether an update is
 * pending, and the zero-id and calling-thread checks throw only when ASSERTIONS_OFF is false.
 */
package org.chromium.content.browser;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.Collection;
import java.util.HashMap;


import org.chromium.android_webview.WebViewCallback;
import org.chromium.base.TraceEvent;
import org.chromium.base.h1_2;
import org.chromium.base.Log;

public class EmbedSurfaceManager
{
    private static final boolean ASSERTIONS_OFF = true;
    public static final int INVALID_ID;
    static final boolean sLoggable;
    /**
     * Notified after the first canvas draw and after each size change; it may be null, in which
     * case nothing is notified.
     */
    private static WebViewCallback webViewCallback;
    private static long sNextId;
    /**
     * Translucent 10-pixel stroke used for the diagonal overlay drawn when logging is on.
     */
    private static final Paint sDebugPaint;
    /**
     * Registry keyed by the autoboxed surface id; entries are added only when native creation
     * succeeds and are removed by releaseEmbedSurface.
     */
    private static final HashMap sSurfaces;

    static {
        INVALID_ID = 0;
        sLoggable = h1_2.d;
        sNextId = 0L;
        sDebugPaint = new Paint();
        EmbedSurfaceManager.sDebugPaint.setColor(Color.argb(80, 0, 0, 100));
        EmbedSurfaceManager.sDebugPaint.setStrokeWidth(10.0f);
        sSurfaces = new HashMap();
    }

    public static long generateId() {
        if (!EmbedSurfaceManager.ASSERTIONS_OFF && Looper.getMainLooper() != Looper.myLooper()) {
            throw new AssertionError();
        }
        // Pre-increments, so the first id returned is 1 and INVALID_ID (0) does not come from the
        // first call.
        ++EmbedSurfaceManager.sNextId;
        return EmbedSurfaceManager.sNextId;
    }

    public static void invalidateEmbedSurface(final int id) {
        if (!EmbedSurfaceManager.ASSERTIONS_OFF && id == 0) {
            throw new AssertionError();
        }
        if (!EmbedSurfaceManager.ASSERTIONS_OFF && Looper.getMainLooper() != Looper.myLooper()) {
            throw new AssertionError();
        }
        final EmbedSurface embedSurface = (EmbedSurface)sSurfaces.get(id);
        if (embedSurface != null) {
            TraceEvent.begin("EmbedSurface::InvalidateEmbedSurface", (String)null);
            if (EmbedSurfaceManager.sLoggable) {
                Log.i("EmbedSurfaceManager", "EmbedSurface::InvalidateEmbedSurface, drawCount=" + embedSurface.drawCount + ", surfaceInvalidateCount:" + embedSurface.invalidateCount + ", surfaceFrameCount:" + embedSurface.frameCount);
            }
            // Records one more pending invalidation; drawEmbedSurface sees invalidateCount above
            // frameCount and pushes an update.
            ++embedSurface.invalidateCount;
            embedSurface.view.invalidate();
            TraceEvent.end("EmbedSurface::InvalidateEmbedSurface", (String)null);
        }
    }

    public static void onLowMemory(final int level) {
        TraceEvent.begin("EmbedSurface::OnLowMemory", (String)null);
        final HashMap sSurfaces = EmbedSurfaceManager.sSurfaces;
        Log.i("EmbedSurfaceManager", "EmbedSurface::OnLowMemory, level=" + level + ", count=" + sSurfaces.size());
        for (final EmbedSurface embedSurface : (Collection<EmbedSurface>)sSurfaces.values()) {
            Log.i("EmbedSurfaceManager", "EmbedSurface::OnLowMemory, id=" + embedSurface.surfaceId + ", surface=" + embedSurface.surface);
            // This only flags each surface; its Surface is released the next time isSurfaceCanDraw
            // runs for it.
            embedSurface.onLowMemory();
        }
        TraceEvent.end("EmbedSurface::OnLowMemory", (String)null);
    }

    public static void releaseEmbedSurface(final int id) {
        if (!EmbedSurfaceManager.ASSERTIONS_OFF && id == 0) {
            throw new AssertionError();
        }
        if (!EmbedSurfaceManager.ASSERTIONS_OFF && Looper.getMainLooper() != Looper.myLooper()) {
            throw new AssertionError();
        }
        final HashMap<Integer, EmbedSurface> sSurfaces = (HashMap<Integer, EmbedSurface>)EmbedSurfaceManager.sSurfaces;
        final EmbedSurface embedSurface = sSurfaces.get(id);
        if (embedSurface != null) {
            TraceEvent.begin("EmbedSurface::ReleaseEmbedSurface", (String)null);
            if (EmbedSurfaceManager.sLoggable) {
                Log.i("EmbedSurfaceManager", "ReleaseEmbedSurface id=" + embedSurface.surfaceId);
            }
            // The entry leaves the registry first, and container and view are cleared before
            // destroy, so lookups by this id fail and the surface's own invalidations skip the
            // null view; native release by id follows peer teardown.
            sSurfaces.remove(id);
            embedSurface.container = null;
            embedSurface.view = null;
            embedSurface.destroy();
            nativeReleaseEmbedSurface(embedSurface.surfaceId);
            TraceEvent.end("EmbedSurface::ReleaseEmbedSurface", (String)null);
        }
    }

    public static void setWebViewCallback(final WebViewCallback webViewCallback) {
        EmbedSurfaceManager.webViewCallback = webViewCallback;
    }

    public static void createEmbedSurface(final long nativeContainer, final int surfaceId, final int width, final int height, final View view, final ViewGroup context, final boolean directSurface, final DownloadManagerProvider downloadManagerProvider) {
        if (!EmbedSurfaceManager.ASSERTIONS_OFF && surfaceId == 0) {
            throw new AssertionError();
        }
        if (!EmbedSurfaceManager.ASSERTIONS_OFF && nativeContainer == 0L) {
            throw new AssertionError();
        }
        if (!EmbedSurfaceManager.ASSERTIONS_OFF && Looper.getMainLooper() != Looper.myLooper()) {
            throw new AssertionError();
        }
        final HashMap<Integer, EmbedSurface> sSurfaces = (HashMap<Integer, EmbedSurface>)EmbedSurfaceManager.sSurfaces;
        // succeeded starts true for an id that is already registered, so a repeated call only adds
        // the view to the existing container.
        boolean succeeded = sSurfaces.get(surfaceId) != null;
        EmbedSurface embedSurface = sSurfaces.get(surfaceId);
        if (embedSurface == null) {
            TraceEvent.begin("EmbedSurface::CreateEmbedSurface", (String)null);
            if (EmbedSurfaceManager.sLoggable) {
                final StringBuilder message = new StringBuilder().append("CreateEmbedSurface id=").append(surfaceId).append(", size:").append(width).append("x").append(height).append(", gpu mode: ");
                Log.i("EmbedSurfaceManager", message.toString());
            }
            // A zero handle means native creation failed; nothing is registered, and the failure
            // is logged below.
            final long nativeCreateEmbedSurface = nativeCreateEmbedSurface(nativeContainer, surfaceId);
            if (nativeCreateEmbedSurface != 0L) {
                // The container is an AiModelSupport built on the ViewGroup's Context, and the
                // ViewGroup itself becomes the surface's view.
                final AiModelSupport aiModelSupport = new AiModelSupport(context.getContext(), surfaceId);
                embedSurface = new EmbedSurface();
                embedSurface.initialize(nativeCreateEmbedSurface, surfaceId, aiModelSupport, context, directSurface, downloadManagerProvider);
                // Sizing before registration sends the initial size to native; a new surface
                // starts at 0x0, so a first size such as 800x600 leaves sizeChanged false.
                setEmbedSurfaceSize(embedSurface, width, height);
                sSurfaces.put(surfaceId, embedSurface);
                succeeded = true;
            }
            TraceEvent.end("EmbedSurface::CreateEmbedSurface", (String)null);
        }
        if (embedSurface != null && embedSurface.container != null) {
            // The view fills the container, with -1 being MATCH_PARENT for both dimensions.
            embedSurface.container.addView(view, (ViewGroup.LayoutParams)new FrameLayout.LayoutParams(-1, -1));
        }
        if (succeeded) {
            Log.i("EmbedSurfaceManager", "CreateEmbedSurface succeeded, id=" + surfaceId);
        }
        else {
            Log.e("EmbedSurfaceManager", "CreateEmbedSurface failed, id=" + surfaceId);
        }
    }

    /**
     * Returns null for an id that is unregistered or already released.
     */
    public static FrameLayout getContainer(final int id) {
        if (!EmbedSurfaceManager.ASSERTIONS_OFF && id == 0) {
            throw new AssertionError();
        }
        if (!EmbedSurfaceManager.ASSERTIONS_OFF && Looper.getMainLooper() != Looper.myLooper()) {
            throw new AssertionError();
        }
        final EmbedSurface embedSurface = (EmbedSurface)EmbedSurfaceManager.sSurfaces.get(id);
        if (embedSurface != null) {
            return embedSurface.container;
        }
        return null;
    }

    public static void attachView(final View view, final int id) {
        if (!EmbedSurfaceManager.ASSERTIONS_OFF && id == 0) {
            throw new AssertionError();
        }
        if (!EmbedSurfaceManager.ASSERTIONS_OFF && Looper.getMainLooper() != Looper.myLooper()) {
            throw new AssertionError();
        }
        final EmbedSurface embedSurface = (EmbedSurface)EmbedSurfaceManager.sSurfaces.get(id);
        if (embedSurface != null && embedSurface.container != null) {
            // The id only confirms that a surface with a container exists; the view itself goes to
            // AiModelSupport.attachView.
            AiModelSupport.attachView(view);
        }
    }

    public static EmbedSurface getEmbedSurface(final int id) {
        if (!EmbedSurfaceManager.ASSERTIONS_OFF && Looper.getMainLooper() != Looper.myLooper()) {
            throw new AssertionError();
        }
        EmbedSurface embedSurface = null;
        // Id 0 yields null without a lookup.
        if (id != 0) {
            embedSurface = (EmbedSurface)EmbedSurfaceManager.sSurfaces.get(id);
        }
        return embedSurface;
    }

    public static void setEmbedSurfaceSize(final int id, final int width, final int height) {
        if (!EmbedSurfaceManager.ASSERTIONS_OFF && id == 0) {
            throw new AssertionError();
        }
        if (!EmbedSurfaceManager.ASSERTIONS_OFF && Looper.getMainLooper() != Looper.myLooper()) {
            throw new AssertionError();
        }
        final EmbedSurface embedSurface = (EmbedSurface)EmbedSurfaceManager.sSurfaces.get(id);
        // Unknown ids are ignored.
        if (embedSurface != null) {
            setEmbedSurfaceSize(embedSurface, width, height);
        }
    }

    /**
     * Returns true only in surface mode, either when the Surface was drawn or when it could not
     * draw but needsRedraw is set; bitmap mode returns false. Nothing happens for an unknown id or
     * a view with zero width or height.
     */
    public static boolean drawEmbedSurface(final int id, final View view, final boolean surfaceMode, Bitmap cachedBitmap, final boolean skipRedraw) {
        if (!EmbedSurfaceManager.ASSERTIONS_OFF && id == 0) {
            throw new AssertionError();
        }
        if (!EmbedSurfaceManager.ASSERTIONS_OFF && Looper.getMainLooper() != Looper.myLooper()) {
            throw new AssertionError();
        }
        boolean drawn = false;
        final EmbedSurface embedSurface = (EmbedSurface)EmbedSurfaceManager.sSurfaces.get(id);
        final int width = view.getWidth();
        final int height = view.getHeight();
        if (embedSurface != null && width > 0 && height > 0) {
            TraceEvent.begin("EmbedSurface::DrawEmbedSurface", (String)null);
            if (EmbedSurfaceManager.sLoggable) {
                final StringBuilder sb = new StringBuilder();
                sb.append("DrawEmbedSurface id=").append(id).append(", size:").append(view.getWidth()).append("x").append(view.getHeight()).append(", draw count:").append(embedSurface.drawCount).append(", isSurfaceNeedDraw=");
                // Building this message calls isSurfaceCanDraw, so with logging on, its pending
                // release and surface request already run here.
                Log.i("EmbedSurfaceManager", sb.append(embedSurface.invalidateCount > embedSurface.frameCount).append(", isSurfaceCanDraw=").append(embedSurface.isSurfaceCanDraw()).toString());
            }
            final AiModelSupport aiModelSupport = (AiModelSupport)embedSurface.container;
            // The container's skipRedraw follows the caller's flag, and the container is
            // invalidated only when the flag flips.
            if (aiModelSupport.skipRedraw != skipRedraw) {
                aiModelSupport.skipRedraw = skipRedraw;
                aiModelSupport.invalidate();
            }
            // The surface follows the view's current size; native is told only when that size
            // differs.
            setEmbedSurfaceSize(embedSurface, width, height);
            if (surfaceMode) {
                // An update needs pending invalidations, and while skipRedraw is set only the very
                // first draw (drawCount 0) gets through.
                if (embedSurface.invalidateCount > embedSurface.frameCount && (embedSurface.drawCount == 0L || !skipRedraw)) {
                    if (embedSurface.isSurfaceCanDraw()) {
                        TraceEvent.begin("EmbedSurface::UpdateEmbedSurface", (String)null);
                        if (embedSurface.invalidateCount > embedSurface.frameCount) {
                            if (EmbedSurfaceManager.sLoggable) {
                                Log.i("EmbedSurfaceManager", "EmbedSurface::UpdateEmbedSurface, drawCount=" + embedSurface.drawCount + ", surfaceInvalidateCount:" + embedSurface.invalidateCount + ", surfaceFrameCount:" + embedSurface.frameCount + ", forceInvalidate:false");
                            }
                            if (embedSurface.surface != null && embedSurface.container != null) {
                                nativeUpdateEmbedSurface(embedSurface.surfaceId);
                                // frameCount catches up in one step; for example, three
                                // invalidations since the last update mean one native update,
                                // after which both counters read 3.
                                embedSurface.frameCount = embedSurface.invalidateCount;
                            }
                        }
                        TraceEvent.end("EmbedSurface::UpdateEmbedSurface", (String)null);
                        // A direct surface is not painted from Java; otherwise the container is
                        // drawn into the Surface here.
                        if (!embedSurface.directSurface) {
                            TraceEvent.begin("EmbedSurface::drawToSurface", (String)null);
                            Canvas lockCanvas;
                            // h1_2.z selects lockHardwareCanvas over the software lockCanvas.
                            if (h1_2.z) {
                                lockCanvas = embedSurface.surface.lockHardwareCanvas();
                            }
                            else {
                                lockCanvas = embedSurface.surface.lockCanvas(null);
                            }
                            try {
                                if (EmbedSurfaceManager.sLoggable) {
                                    Log.i("EmbedSurfaceManager", "EmbedSurface::DrawToSurface, canvas:" + lockCanvas.getWidth() + "x" + lockCanvas.getHeight() + ", view:" + view.getWidth() + "x" + view.getHeight());
                                }
                                // Clearing to transparent first keeps the previous frame from
                                // showing where the container draws nothing.
                                lockCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
                                embedSurface.container.draw(lockCanvas);
                                if (EmbedSurfaceManager.sLoggable) {
                                    // Debug overlay: cross out the canvas with both diagonals.
                                    final float canvasWidth = lockCanvas.getWidth();
                                    final float canvasHeight = lockCanvas.getHeight();
                                    final Paint sDebugPaint = EmbedSurfaceManager.sDebugPaint;
                                    lockCanvas.drawLine(0.0f, 0.0f, canvasWidth, canvasHeight, sDebugPaint);
                                    lockCanvas.drawLine(lockCanvas.getWidth(), 0.0f, 0.0f, lockCanvas.getHeight(), sDebugPaint);
                                }
                                ++embedSurface.drawCount;
                            }
                            finally {
                                TraceEvent.begin("EmbedSurface::UnlockCanvasAndPost", (String)null);
                                // Unlocking in finally posts the buffer even if drawing throws, so
                                // the Surface is not left locked.
                                embedSurface.surface.unlockCanvasAndPost(lockCanvas);
                                TraceEvent.end("EmbedSurface::UnlockCanvasAndPost", (String)null);
                            }
                            TraceEvent.end("EmbedSurface::drawToSurface", (String)null);
                        }
                        // After the first canvas draw or a size change, the callback is told that
                        // the surface changed and the container is redrawn on the next animation
                        // frame.
                        if (embedSurface.sizeChanged || embedSurface.drawCount == 1L) {
                            if (EmbedSurfaceManager.webViewCallback != null) {
                                EmbedSurfaceManager.webViewCallback.onEmbedSurfaceUpdated();
                            }
                            embedSurface.invalidateContainer(true);
                            embedSurface.sizeChanged = false;
                        }
                        drawn = true;
                    }
                    else {
                        // The Surface is missing or not ready; a redraw on the next animation
                        // frame retries the update, and needsRedraw decides the result.
                        embedSurface.invalidateContainer(true);
                        drawn = embedSurface.needsRedraw;
                    }
                }
            }
            else {
                // In bitmap mode, a direct surface uploads only a bitmap it already holds; a
                // non-direct one takes its bitmap from the caller or draws the view into one.
                if (!embedSurface.directSurface) {
                    if (cachedBitmap != null) {
                        // A supplied bitmap is used as is only when it matches the view size and
                        // is ARGB_8888; otherwise it is ignored and nothing is drawn on this call.
                        if (cachedBitmap.getWidth() == view.getWidth() && cachedBitmap.getHeight() == view.getHeight() && cachedBitmap.getConfig() == Bitmap.Config.ARGB_8888) {
                            embedSurface.cachedBitmap = cachedBitmap;
                        }
                    }
                    else {
                        // Each upload recycles and clears cachedBitmap, so this check usually
                        // finds null and allocates a fresh bitmap of the view's size; a null from
                        // createBitmap skips both drawing and upload.
                        if (embedSurface.cachedBitmap == null || embedSurface.cachedBitmap.getWidth() != view.getWidth() || embedSurface.cachedBitmap.getHeight() != view.getHeight()) {
                            embedSurface.cachedBitmap = createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
                        }
                        if (embedSurface.cachedBitmap != null) {
                            final Canvas canvas = new Canvas(embedSurface.cachedBitmap);
                            canvas.drawColor(0, PorterDuff.Mode.CLEAR);
                            view.draw(canvas);
                        }
                    }
                }
                if (embedSurface.cachedBitmap != null) {
                    // The bitmap, supplied or created, is recycled right after native receives it,
                    // so a caller must not reuse one it passed in.
                    nativeUpdateEmbedSurfaceBitmap(id, embedSurface.cachedBitmap);
                    embedSurface.cachedBitmap.recycle();
                    embedSurface.cachedBitmap = null;
                }
            }
            TraceEvent.end("EmbedSurface::DrawEmbedSurface", (String)null);
        }
        return drawn;
    }

    // Returns null when the bitmap cannot be allocated.
    private static Bitmap createBitmap(final int width, final int height, final Bitmap.Config config) {
        TraceEvent.begin("EmbedSurface::CreateBitmap", (String)null);
        Bitmap bitmap = null;
        try {
            final long startTime = System.nanoTime();
            bitmap = Bitmap.createBitmap(width, height, config);
            // elapsed is in nanoseconds and is divided by 1E06 for the log; for example, 2,500,000
            // ns prints as 2.5ms.
            final long elapsed = System.nanoTime() - startTime;
            if (EmbedSurfaceManager.sLoggable) {
                Log.i("EmbedSurfaceManager", "CreateBitmap, Time:" + elapsed / 1E06 + "ms, Size:" + width + "x" + height);
            }
        }
        catch (OutOfMemoryError e) {
            // An allocation failure is logged and leaves bitmap null instead of propagating to
            // drawEmbedSurface.
            Log.w("EmbedSurfaceManager", "Error allocating bitmap");
        }
        catch (Throwable e) {
            Log.e("EmbedSurfaceManager", "Error allocating bitmap " + e.toString());
        }
        TraceEvent.end("EmbedSurface::CreateBitmap", (String)null);
        return bitmap;
    }

    private static void setEmbedSurfaceSize(final EmbedSurface embedSurface, final int width, final int height) {
        // Unchanged dimensions return before any native call or flag change.
        if (width == embedSurface.width && height == embedSurface.height) {
            return;
        }
        TraceEvent.begin("EmbedSurface::ResizeEmbedSurface", (String)null);
        if (EmbedSurfaceManager.sLoggable) {
            Log.i("EmbedSurfaceManager", "ResizeEmbedSurface id=" + embedSurface.surfaceId + ", size:" + embedSurface.width + "x" + embedSurface.height + " -> " + width + "x" + height);
        }
        nativeSetEmbedSurfaceSize(embedSurface.surfaceId, width, height);
        // Only a change away from a positive size counts as a resize: sizing from 0x0 leaves the
        // flag false, while 800x600 to 1024x768 sets it and later triggers the callback in
        // drawEmbedSurface.
        embedSurface.sizeChanged = (embedSurface.width > 0 && embedSurface.height > 0);
        embedSurface.width = width;
        embedSurface.height = height;
        TraceEvent.end("EmbedSurface::ResizeEmbedSurface", (String)null);
    }

    private static native long nativeCreateEmbedSurface(final long nativeContainer, final int surfaceId);

    private static native SurfaceTexture nativeCreateSurfaceTexture(final int surfaceId);

    static native boolean nativeIsEmbedSurfaceConsumeLastUpdate(final int surfaceId);

    private static native void nativeReleaseEmbedSurface(final int surfaceId);

    private static native void nativeSetEmbedSurfaceSize(final int surfaceId, final int width, final int height);

    private static native void nativeUpdateEmbedSurface(final int surfaceId);

    private static native void nativeUpdateEmbedSurfaceBitmap(final int surfaceId, final Bitmap bitmap);
}
