/*
 * Drives the book-scan camera tab's bottom menu and shot-thumbnail flow. Step and window-mode
 * changes set menu LiveData, and each shot runs a scan task through a one-at-a-time task manager.
 * The task's bitmap plays a perspective animation toward the thumbnail. startPreviewTask creates a
 * future whose completer is kept in a field, and onPreviewFinished completes it only if it is
 * still the current future. showSplitResult waits on that future on the main thread, then builds a
 * small corrected or cropped thumbnail on a worker thread and posts it with the shot count as a
 * photo-take event.
 */
package com.alrivik.feature.study.main.tab.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.lifecycle.LifecycleObserver;

import app.capture.BitmapHolder;
import app.sysinfo.DimenUtil;
import app.support.MainThreadExecutor;
import app.context2.Logger2;
import app.keyboard.StatusBarHelper;
import app.scan.vmodel.CameraMainViewModel;
import app.scan.vmodel.ContainerVModel;
import app.scan.vmodel.ExtendedViewModelHub;

import com.google.common.util.concurrent.ListenableFuture;
import com.bririlin.elvelia.jni.QSCorrectHelper;
import com.alrivik.feature.study.edit.task.PaperNodeTask;
import com.alrivik.feature.study.edit.task.PaperTaskManager;
import com.alrivik.feature.study.edit.task.main.MultiTakePicController;
import com.alrivik.feature.study.edit.task.main.MorePicParams;
import com.alrivik.feature.study.edit.task.main.PerspectiveAnimation;
import com.alrivik.feature.study.edit.task.main.TakePicAnimator;
import com.alrivik.feature.study.edit.task.main.TakePicPreviewView;
import com.alrivik.feature.study.main.ArFrameProcessor;
import com.alrivik.feature.study.main.book.BookSplitHelper;
import com.alrivik.feature.study.main.book.ImageCacheConfig;
import com.alrivik.feature.study.main.book.ScanBookTabManager;
import com.alrivik.feature.study.main.book.ScanBookVModel;
import com.alrivik.feature.study.main.camera.CameraControlVModel;
import com.alrivik.feature.study.main.tab.ICameraTabLifeCycle;
import com.alrivik.feature.study.main.tab.config.CameraTabConfig;
import com.alrivik.feature.study.main.testpaper.model.PaperImageInfo;
import com.alrivik.feature.study.main.viewmodel.BottomMenuVModel;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.brivanix.cache.CacheItem;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * 智能扫描书籍，负责缩略图、预览flow的处理
 */
public class ScanBookCameraUIHelper implements LifecycleObserver {
    private final BottomMenuVModel mBottomMenuVModel;
    private final CameraMainViewModel mTopBarVModel;
    private ExtendedViewModelHub mCameraViewModel;
    private TakePicPreviewView mPreviewView;

    private ScanBookVModel mScanBookVModel;
    /**
     * Created lazily by startPreviewTask with a concurrency of one, so scan tasks run one after
     * another. releaseTaskManager drops it, and the next shot builds a new one.
     */
    private PaperTaskManager<PaperImageInfo> mPreviewTaskManager;
    private final ArFrameProcessor mCameraSession;
    /**
     * The most recent preview's future. onPreviewFinished and the listener in showSplitResult
     * compare against it by identity, so a stale future from an earlier shot neither posts a
     * preview nor clears the newer state.
     */
    private ListenableFuture<BottomMenuVModel.PreviewImageInfo> mPreviewAnimationFuture;
    /**
     * Completer of mPreviewAnimationFuture, set through attachCompleter and nulled once used, so
     * the future is completed at most once.
     */
    private CallbackToFutureAdapter.Completer<BottomMenuVModel.PreviewImageInfo> mCompleter;
    private int mProcessCount;
    private ScanBookTabManager.WindowMode mWindowMode;
    private int mOrientation;

    public ScanBookCameraUIHelper(@NonNull CameraTabConfig config,
                                  @NonNull ExtendedViewModelHub cameraViewModel,
                                  @NonNull ArFrameProcessor cameraSession,
                                  @NonNull ScanBookVModel scanBookVModel
    ) {
        mBottomMenuVModel = cameraViewModel.getViewModel(BottomMenuVModel.class);
        mTopBarVModel = cameraViewModel.getViewModel(CameraMainViewModel.class);
        mCameraViewModel = cameraViewModel;
        mScanBookVModel = scanBookVModel;
        mCameraSession = cameraSession;
    }

    /**
     * CAPTURING hides the title, enter and first/second buttons, shows zoom, switches the
     * thumbnail to the split style and turns off multi-take and landscape. IDEA reverses most of
     * this, shows loading, posts a null preview image and marks shooting active. Any other step
     * changes nothing.
     */
    public void updateStepState(ScanBookTabManager.Step step) {
        switch (step) {
            case CAPTURING:
                mBottomMenuVModel.getTitleLiveData().setValue(false);
                mBottomMenuVModel.getEnterLiveData().setValue(false);
                mBottomMenuVModel.getZoomLiveData().setValue(true);
                mBottomMenuVModel.getThumbnailStyleLiveData().setValue(BottomMenuVModel.ThumbnailViewStyle.SPLIT);
                mBottomMenuVModel.getSecondLiveData().setValue(false);
                mBottomMenuVModel.getFirstLiveData().setValue(false);
                mTopBarVModel.getMultiTakeActive().setValue(false);
                mTopBarVModel.updateLandscapeEnabled(false);
                break;
            case IDEA:
                mBottomMenuVModel.getTitleLiveData().setValue(true);
                mBottomMenuVModel.getEnterLiveData().setValue(true);
                mBottomMenuVModel.getZoomLiveData().setValue(false);
                mBottomMenuVModel.getFirstLiveData().setValue(false);
                mBottomMenuVModel.getSecondLiveData().setValue(false);
                mBottomMenuVModel.getLoadingLiveData().setValue(true);
                mBottomMenuVModel.getPreviewImageEvent().setEvent(null);
                mScanBookVModel.getShootingState().setValue(true);
                mBottomMenuVModel.getThumbnailStyleLiveData().setValue(BottomMenuVModel.ThumbnailViewStyle.NONE);
                mTopBarVModel.getMultiTakeActive().setValue(true);
                break;
        }
    }

    /** The device orientation the current shot was taken in (as the capture reports it). */
    public void updateOrientation(int orientation) {
        mOrientation = orientation;
    }

    public int getOrientation() {
        return mOrientation;
    }

    /**
     * Only a tab change creates the preview view, and only once; it is added to the container view
     * so later shots can be animated over the camera. Until it exists, startThumbnailAnimation
     * only logs a failure.
     */
    public void onTabTriggered(ICameraTabLifeCycle.TriggerFactor factor) {
        if (factor == ICameraTabLifeCycle.TriggerFactor.TAB_CHANGE) {
            if (mPreviewView == null) {
                CameraControlVModel controlVModel = mCameraViewModel.getViewModel(CameraControlVModel.class);
                mPreviewView = new TakePicPreviewView(mCameraViewModel.getContext(), controlVModel, false);
                mCameraViewModel.getViewModel(ContainerVModel.class).getContainer().addView(mPreviewView);
            }
        }
    }

    /**
     * Clears queued tasks and drops the manager; startPreviewTask rebuilds one on demand.
     */
    public void releaseTaskManager() {
        if (mPreviewTaskManager != null) {
            mPreviewTaskManager.clearAll();
            mPreviewTaskManager = null;
        }
    }

    /**
     * In CaptureMore mode the extras must carry MorePicParams under "key_more_pic_params", or a
     * RuntimeException is thrown. The cached image for that picture becomes the preview, and the
     * shot counter is restored to its picture index. The capture mode comes from
     * "key_take_book_capture_mode", defaulting to DOUBLE when absent or of another type. Other
     * modes only record the mode.
     */
    public void onWindowModeChanged(ScanBookTabManager.WindowMode mode, ExtendedViewModelHub cameraViewModel) {
        mWindowMode = mode;
        if (mode == ScanBookTabManager.WindowMode.CaptureMore) {
            int index = ImageCacheConfig.cacheIndex;
            Map<String, Object> extras = cameraViewModel.getExtras();
            if (extras != null) {
                final Object cacheIdObj = extras.get("key_more_pic_params");
                if (cacheIdObj instanceof MorePicParams) {
                    MorePicParams morePicParams = (MorePicParams) cacheIdObj;
                    ScanBookTabManager.BookCaptureMode captureMode = ScanBookTabManager.BookCaptureMode.DOUBLE;
                    Map<String, Object> extras1 = cameraViewModel.getExtras();
                    if (extras1 != null) {
                        final Object modeObj = extras1.get("key_take_book_capture_mode");
                        if (modeObj instanceof ScanBookTabManager.BookCaptureMode) {
                            captureMode = (ScanBookTabManager.BookCaptureMode) modeObj;
                        }
                    }
                    String path = CacheItem.resolvePath(morePicParams.cacheId);
                    BottomMenuVModel.PreviewImageInfo imageInfo = new BottomMenuVModel.PreviewImageInfo(path, false);
                    imageInfo.index = morePicParams.picIndex;
                    mBottomMenuVModel.getPreviewImageEvent().postEvent(imageInfo);
                    mScanBookVModel.restoreCount(morePicParams.picIndex);
                    // 双页模式下，需要设置单双页状态
                    mScanBookVModel.getBookCaptureMode().setValue(captureMode);
                    return;
                }
            }
            // Reached when the extras are null or hold no MorePicParams.
            throw new RuntimeException();
        }

    }

    /**
     * Each call starts one scan. The shot count is read before the task is queued and captured in
     * the task's callback, so the thumbnail keeps this shot's index even if the counter moves
     * while the task waits.
     */
    public void startPreviewTask(Integer processCount) {
        int count = mScanBookVModel.getShotCount();
        if (mPreviewTaskManager == null) {
            PaperTaskManager.Builder2 builder = new PaperTaskManager.Builder2<>();
            builder.setMaxConcurrency(1);
            mPreviewTaskManager = builder.build();
        }
        // getFuture runs the lambda at once, so mCompleter is set before it returns. Storing the
        // future afterwards replaces any earlier one, which makes results for older shots stale.
        ListenableFuture<BottomMenuVModel.PreviewImageInfo> future = CallbackToFutureAdapter.getFuture(
                completer -> attachCompleter(ScanBookCameraUIHelper.this, completer));
        mPreviewAnimationFuture = future;
        mProcessCount = count;

        PaperImageInfo paperImageInfo = new PaperImageInfo();
        // The task's result pair goes to startThumbnailAnimation together with the captured count
        // and this exact future.
        PaperNodeTask paperNodeTask = MultiTakePicController.createScanTask(null, "scan_document", mCameraSession, null,
                pair -> startThumbnailAnimation(this, count, future, pair));
        mPreviewTaskManager.addTask(paperImageInfo, paperNodeTask);
    }

    /**
     * Its only effect is storing the completer; the null return serves as getFuture's debug tag.
     */
    public static Object attachCompleter(ScanBookCameraUIHelper helper, CallbackToFutureAdapter.Completer completer) {
        helper.mCompleter = completer;
        return null;
    }

    /**
     * Publishes the preview image and completes the pending future, but only if the future is still the current one.
     */
    public static void onPreviewFinished(ScanBookCameraUIHelper helper, ListenableFuture future,
                                                  BottomMenuVModel.PreviewImageInfo imageInfo, Boolean finished) {
        // A finish that arrives after a newer startPreviewTask is ignored, so it neither posts an
        // outdated image nor completes the new completer.
        if (helper.mPreviewAnimationFuture == future) {
            helper.mBottomMenuVModel.getPreviewImageEvent().postEvent(imageInfo);
            CallbackToFutureAdapter.Completer<BottomMenuVModel.PreviewImageInfo> completer = helper.mCompleter;
            if (completer != null) {
                completer.set(imageInfo);
                helper.mCompleter = null;
            }
        }
    }

    /**
     * A null quad returns without posting anything, not even the loading dismissal.
     */
    public void showSplitResult(BookSplitHelper.SplitResult quad, ScanBookTabManager.BookCaptureMode mode, int outputRotation, ScanBookVModel.AB_POSITION position) {
        if (quad == null) {
            return;
        }
        // Normalizes the rotation to 0..359, e.g. -90 gives (-90 % 360 + 360) % 360 = 270.
        outputRotation = (outputRotation % 360 + 360) % 360;
        float[] coords;
        boolean isValidEdge = true;
        // When no edge was found, the corners fall back to the whole frame in normalized units,
        // ordered top-left, top-right, bottom-right, bottom-left. isValidEdge then switches the
        // thumbnail from perspective correction to a plain crop.
        if (quad.isSingleMode()) {
                coords = quad.getFirst() != null && quad.getFirst().getEdgeResult() != null ? quad.getFirst().getEdgeResult().getCornerPoints() : null;
                if (coords == null) {
                    isValidEdge = false;
                    coords = new float[]{0, 0, 1, 0, 1, 1, 0, 1};
                }
        } else {
            coords = quad.getFirst() != null && quad.getFirst().getEdgeResult() != null ? quad.getFirst().getEdgeResult().getCornerPoints() : null;
            if (coords == null) {
                isValidEdge = false;
                // In double-page mode the fallback depends on the position: for AB it covers the
                // lower half, y from 0.5 to 1.
                if (position == ScanBookVModel.AB_POSITION.AB) {
                    coords = new float[]{0, 0.5F, 1, 0.5F, 1, 1, 0, 1};
                } else {
                    coords = new float[]{0, 0, 1, 0.5F, 1, 0.5F, 0, 0.5F};
                }
            }
        }
        int shotCount = mScanBookVModel.getShotCount();
        // Copied and final values are captured by the lambdas below, which run later on other
        // threads.
        float[] finalCoords = Arrays.copyOf(coords, coords.length);
        boolean finalIsValidEdge = isValidEdge;
        int finalOutputRotation = outputRotation;
        ListenableFuture<BottomMenuVModel.PreviewImageInfo> previewAnimationFuture = mPreviewAnimationFuture;
        if (previewAnimationFuture != null) {
            // Runs on the main thread once the preview future completes. The finally clears the
            // shared future and completer even when get throws, but only if no newer preview has
            // replaced them. A failed future returns without posting any event.
            previewAnimationFuture.addListener(() -> {
                BottomMenuVModel.PreviewImageInfo result;
                try {
                    result = previewAnimationFuture.get();
                } catch (Exception e) {
                    return;
                } finally {
                    if (previewAnimationFuture == mPreviewAnimationFuture) {
                        mCompleter = null;
                        mPreviewAnimationFuture = null;
                    }
                }
                BottomMenuVModel.PreviewImageInfo finalResult = result;
                // Bitmap work runs on a worker thread. An exception or null result still posts the
                // preview title with an otherwise empty parameter map, so loading is dismissed
                // whenever the future succeeded.
                ThreadManager.execute(() -> {
                    Pair<String, HashMap<String, Object>> extra = null;
                    try {
                        if (finalIsValidEdge) {
                            extra = correctPerspectiveBitmap(finalResult, finalCoords,
                                    finalOutputRotation, shotCount);
                        } else {
                            extra = cropPreviewBitmap(finalResult, finalCoords, finalOutputRotation,
                                    shotCount);
                        }
                    } catch (Exception e) {
                        Logger2.error("", e);
                    } finally {
                        if (extra == null) {
                            extra = new Pair<>(finalResult.title, new HashMap<>());
                        }
                        extra.second.put("count", shotCount);
                        extra.second.put("dismiss_loading", true);
                        mBottomMenuVModel.getPhotoTakeEvent().postEvent(extra);
                    }
                });
            }, MainThreadExecutor.getInstance());
        } else {
            // With no preview pending, only the count (when not negative) and the loading
            // dismissal are posted, with a null title.
            Pair<String, HashMap<String, Object>> extra = new Pair<>(null, new HashMap<>());
            if (shotCount >= 0) {
                extra.second.put("count", shotCount);
            }
            extra.second.put("dismiss_loading", true);
            mBottomMenuVModel.getPhotoTakeEvent().postEvent(extra);
        }
    }

    /**
     * Corners 0 and 2 (indices 0, 1, 4, 5) serve as the top-left and bottom-right of an
     * axis-aligned box, clamped to 0..1 and scaled to bitmap pixels. Example: a 1000×2000 bitmap
     * with the AB fallback gives left 0, top 1000, right 1000 and bottom 2000, a 1000×1000 crop.
     */
    private Pair<String, HashMap<String, Object>> cropPreviewBitmap(BottomMenuVModel.PreviewImageInfo finalResult,
                                                                    float[] finalCoords, int finalOutputRotation, int shotCount) {
        float left = finalCoords[0];
        float top = finalCoords[1];
        float right = finalCoords[4];
        float bottom = finalCoords[5];

        float left2 = Math.min(1, left);
        float left3 = Math.max(left2, 0);
        left = left3 * finalResult.bitmap.getWidth();
        float top2 = Math.min(1, top);
        float top3 = Math.max(top2, 0);
        top = top3 * finalResult.bitmap.getHeight();
        float right2 = Math.min(1, right);
        float right3 = Math.max(right2, 0);
        right = right3 * finalResult.bitmap.getWidth();
        float bottom2 = Math.min(1, bottom);
        float bottom3 = Math.max(bottom2, 0);
        bottom = bottom3 * finalResult.bitmap.getHeight();

        // The scale is 50 dp in pixels over the bitmap's shorter side, and createBitmap applies it
        // while cutting, so a crop spanning that whole side comes out about 50 dp.
        int minSize = Math.min(finalResult.bitmap.getWidth(), finalResult.bitmap.getHeight());
        Matrix tempMatrix = new Matrix();
        tempMatrix.postScale(ResourceUtil.convertDipToPixels(50) / minSize, ResourceUtil.convertDipToPixels(50) / minSize);
        Bitmap bitmap = Bitmap.createBitmap(finalResult.bitmap, (int) left, (int) top, (int) right -
                (int) left, (int) bottom - (int) top, tempMatrix, false);

        HashMap<String, Object> params = new HashMap<>();
        params.put("bitmap", bitmap);

        return new Pair(finalResult.title, params);
    }

    /**
     * Expects the scan result pair's second element to be a BitmapHolder. The preview info gets
     * the shot count as its index and a fresh task id as its title; showSplitResult later posts
     * that title as the first element of its pair.
     */
    public static void startThumbnailAnimation(ScanBookCameraUIHelper helper, int count, ListenableFuture<BottomMenuVModel.PreviewImageInfo> future, Pair pair) {
        BitmapHolder bitmapHolder = (BitmapHolder) pair.second;
        BottomMenuVModel.PreviewImageInfo imageInfo = new BottomMenuVModel.PreviewImageInfo(bitmapHolder.getBitmap(), false);
        imageInfo.index = count;
        imageInfo.title = PaperNodeTask.generateTaskId();
        ScanBookValueCallback callback = new ScanBookValueCallback(helper, future, imageInfo);

        if (helper.mPreviewView != null) {
            ThumbnailView thumbnailView = helper.mBottomMenuVModel.getTabLiveData().getValue();
            // Without a thumbnail target there is nothing to animate toward, so this returns
            // without invoking the callback.
            if (thumbnailView == null || thumbnailView.getThumbnailView() == null) {
                return;
            }
            helper.mPreviewView.setThumbnailImageView(thumbnailView.getThumbnailView());

            // The animation starts from the full frame. The target margins are 20 dp at indices 0
            // and 2, status bar height plus 100 dp at index 1, and 200 dp at index 3.
            float[] coords = new float[]{0, 0, 1, 0, 1, 1, 0, 1};
            TakePicAnimator.AnimationParams animationParams = new TakePicAnimator.AnimationParams();
            TakePicAnimator.TargetMargin targetMargin = animationParams.targetMargin = new TakePicAnimator.TargetMargin();
            int[] margins = new int[4];
            int screenWidth = ResourceUtil.screenWidth;
            margins[0] = DimenUtil.dpToPx(20);
            margins[1] = StatusBarHelper.getStatusBarHeight() + DimenUtil.dpToPx(100);
            margins[2] = DimenUtil.dpToPx(20);
            margins[3] = DimenUtil.dpToPx(200);
            targetMargin.margins = margins;
            helper.mPreviewView.showPreviewAnimationWithConfig(TakePicPreviewView.AnimationType.PERSPECTIVE, animationParams, imageInfo.bitmap, coords, null,
                    new ThumbnailReadyCallback(imageInfo, callback));
        } else {
            // With no preview view (no tab change yet), a failure is logged and the callback
            // receives false directly.
            Logger2.fail();
            callback.onReceiveValue(false);
        }
    }

    /**
     * Corner coords are normalized to the frame after rotation, so for 90 or 270 degrees width and
     * height are swapped before scaling to pixels. A null size from calcCorrectSize, or a null or
     * empty transform, returns null, and the caller then posts an empty parameter map.
     */
    private Pair<String, HashMap<String, Object>> correctPerspectiveBitmap(BottomMenuVModel.PreviewImageInfo finalResult,
                                                                           float[] finalCoords, int finalOutputRotation, int shotCount) {
        int bitmapWidth = finalResult.bitmap.getWidth();
        int bitmapHeight = finalResult.bitmap.getHeight();

        Point[] srcPoints = new Point[4];
        boolean isFlipSize = finalOutputRotation == 90 || finalOutputRotation == 270;
        int srcWidth = isFlipSize ? bitmapHeight : bitmapWidth;
        int srcHeight = isFlipSize ? bitmapWidth : bitmapHeight;
        for (int i = 0; i < srcPoints.length; i++) {
            srcPoints[i] = new Point();
            float x = finalCoords[2 * i];
            float y = finalCoords[2 * i + 1];
            srcPoints[i].x = (int) (x * srcWidth);
            srcPoints[i].y = (int) (y * srcHeight);
        }

        int[] size = QSCorrectHelper.calcCorrectSize(srcPoints, srcWidth, srcHeight);
        if (size == null) return null;
        int dstWidth = size[0];
        int dstHeight = size[1];
        // Destination corners follow the source order: top-left, top-right, bottom-right,
        // bottom-left of a dstWidth × dstHeight rectangle.
        int[] dstCoords = new int[8];
        dstCoords[0] = 0;
        dstCoords[1] = 0;
        dstCoords[2] = dstWidth;
        dstCoords[3] = 0;
        dstCoords[4] = dstWidth;
        dstCoords[5] = dstHeight;
        dstCoords[6] = 0;
        dstCoords[7] = dstHeight;
        Point[] dstPoints = new Point[4];
        for (int i = 0; i < dstPoints.length; i++) {
            dstPoints[i] = new Point(dstCoords[2 * i], dstCoords[2 * i + 1]);
        }

        double[] transform = QSCorrectHelper.getPerspectiveTransform(srcPoints, dstPoints);
        if (transform == null || transform.length == 0) {
            return null;
        }
        float[] matrixTemp = PerspectiveAnimation.toFloatArray(transform);
        Matrix matrix = new Matrix();
        matrix.setValues(matrixTemp);
        // The post-operations chain from bitmap pixels: scale to the unit square, rotate by minus
        // the output rotation around its centre, and scale to the rotated frame size. Then the
        // perspective transform is applied, and the result shrinks so the shorter corrected side
        // is 50 dp.
        Matrix transitionMatrix = new Matrix();
        transitionMatrix.postScale(1.0f / bitmapWidth, 1.0f / bitmapHeight);
        transitionMatrix.postRotate(-finalOutputRotation, 0.5f, 0.5f);
        transitionMatrix.postScale(isFlipSize ? bitmapHeight : bitmapWidth, isFlipSize ? bitmapWidth : bitmapHeight);
        transitionMatrix.postConcat(matrix);
        int miniSize = dstWidth < dstHeight ? dstWidth : dstHeight;
        float scaleFloat = 1.0f * ResourceUtil.convertDipToPixels(50) / miniSize;
        transitionMatrix.postScale(scaleFloat, scaleFloat);

        // Example: at a density where 50 dp is 150 px, a corrected size of 2000×3000 gives a scale
        // of 0.075. With rotation 90 the output is 3000×0.075 = 225 wide and 2000×0.075 = 150
        // high.
        int outputWidth = (int) ((isFlipSize ? dstHeight : dstWidth) * scaleFloat);
        int outputHeight = (int) ((isFlipSize ? dstWidth : dstHeight) * scaleFloat);
        Bitmap bitmapOutput = Bitmap.createBitmap(outputWidth, outputHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas1 = new Canvas(bitmapOutput);
        // For a nonzero rotation, the canvas maps the corrected image to the unit square, rotates
        // it by the output rotation and stretches it to the output size, which swaps width and
        // height for 90 and 270.
        if (finalOutputRotation != 0) {
            Matrix mtx = new Matrix();
            mtx.postScale(1f / (dstWidth * scaleFloat), 1f / (dstHeight * scaleFloat));
            mtx.postRotate(finalOutputRotation, 0.5f, 0.5f);
            mtx.postScale(outputWidth, outputHeight);
            canvas1.setMatrix(mtx);
        }
        canvas1.drawBitmap(finalResult.bitmap, transitionMatrix, null);

        HashMap<String, Object> params = new HashMap<>();
        params.put("bitmap", bitmapOutput);

        return new Pair(finalResult.title, params);
    }
}
