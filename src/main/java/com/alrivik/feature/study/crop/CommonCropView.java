package com.alrivik.feature.study.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.util.Pair;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.cropview.CropImageView;
import com.alrivik.feature.study.main.camera.CameraBitmapUtils;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;

import app.sysinfo.DimenUtil;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.schedulers.ExecutorScheduler;
import util.optional.Optional;

/**
 * Crop screen of the common crop window: a free crop image view above a black bar with the confirm
 * button. Like CameraStudyCropView, a shown bitmap is turned on the logic executor and loaded by
 * CommonCropLoadObserver; the confirm goes to the CropPresenter.
 */
public class CommonCropView extends FrameLayout {
    @NonNull
    private final CropPresenter contextCallback;
    private final CropImageView cropImageView;
    private final ImageView confirmButton;
    private Disposable disposable;
    private Bitmap heldBitmap;
    private boolean cropFrameChanged;

    public CommonCropView(@NonNull Context context, @NonNull CropPresenter contextCallback) {
        super(context);
        this.contextCallback = contextCallback;
        int cornerSize = DimenUtil.dp(16);
        Bitmap cornerBitmap = ResourceUtil.loadBitmap("study_edit_left_top_corner.png", cornerSize, cornerSize, null, false, false);
        cropImageView = new CropImageView(context);
        cropImageView.setCropMode(CropImageView.CropMode.FREE);
        cropImageView.setGuideShowMode(CropImageView.ShowMode.NOT_SHOW);
        cropImageView.setHandleShowMode(CropImageView.ShowMode.NOT_SHOW);
        cropImageView.setOverlayShowMode(CropImageView.ShowMode.NOT_SHOW);
        cropImageView.setHandleColor(Color.WHITE);
        cropImageView.setCornerBitmap(cornerBitmap);
        cropImageView.setAnimationEnabled(false);
        cropImageView.setCropFrameCallback(new CropTouchListener(this));
        FrameLayout.LayoutParams cropLayoutParams = new FrameLayout.LayoutParams(-1, -1);
        cropLayoutParams.bottomMargin = DimenUtil.dp(148);
        addView(cropImageView, cropLayoutParams);

        LinearLayout bottomBar = new LinearLayout(context);
        bottomBar.setOrientation(LinearLayout.HORIZONTAL);
        bottomBar.setBackgroundColor(Color.BLACK);
        bottomBar.setGravity(Gravity.CENTER);
        bottomBar.setPadding(0, DimenUtil.dp(20), 0, 0);
        LayoutParams barParams = new LayoutParams(-1, -2);
        barParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        barParams.bottomMargin = DimenUtil.dp(43);
        addView(bottomBar, barParams);

        confirmButton = new ImageView(context);
        confirmButton.setImageDrawable(ResourceUtil.getDrawable("crop_sure_button.png"));
        confirmButton.setOnClickListener(view -> cropImageView.crop(null).execute(new CommonCropCallback(this)));
        bottomBar.addView(confirmButton, new LinearLayout.LayoutParams(DimenUtil.dp(72), DimenUtil.dp(72)));
    }

    /**
     * Turns the bitmap by rotation degrees on the logic executor, then loads it on the main thread;
     * an earlier load still running is disposed first.
     */
    public void showImage(Bitmap bitmap, int rotation) {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        Observable.just(new Pair<>(bitmap, rotation))
                .observeOn(new ExecutorScheduler(ThreadManager.logicExecutor(), false))
                .flatMap(pair -> {
                    final Bitmap source = pair.first;
                    int angle = pair.second;
                    if (source == null || source.isRecycled()) {
                        return Observable.<Optional<Bitmap>>empty();
                    }
                    if (angle == 0) {
                        return Observable.just(Optional.of(source));
                    }
                    Matrix matrix = new Matrix();
                    matrix.postRotate(angle);
                    return Observable.just(Optional.of(CameraBitmapUtils.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, false)));
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonCropLoadObserver(this));
    }

    public void onDestroy() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    public Bitmap getHeldBitmap() {
        return heldBitmap;
    }

    /** True once the user moved the crop frame. */
    public boolean isCropFrameChanged() {
        return cropFrameChanged;
    }

    private final LoadCallback loadCallback = new LoadCallback();

    /**
     * Load result of the shown image; the show-mode listener reaches this view through outer.
     */
    final class LoadCallback implements app.image.callback.LoadCallback {
        final CommonCropView outer = CommonCropView.this;

        @Override
        public void onSuccess() {
            if (heldBitmap == null) {
                heldBitmap = cropImageView.getImageBitmap();
            }
            contextCallback.onCropImageReady(heldBitmap, new CommonCropShowModeListener(this));
        }

        @Override
        public void onError(Throwable e) {
        }
    }

    // Static accessors so the callback, observer and listener classes in this package can reach private fields.

    static CropPresenter getContextCallback(CommonCropView view) {
        return view.contextCallback;
    }

    static CropImageView getCropImageView(CommonCropView view) {
        return view.cropImageView;
    }

    static LoadCallback getLoadCallback(CommonCropView view) {
        return view.loadCallback;
    }

    static void setDisposable(CommonCropView view, Disposable disposable) {
        view.disposable = disposable;
    }

    static void setHeldBitmap(CommonCropView view, Bitmap bitmap) {
        view.heldBitmap = bitmap;
    }

    static void onCropFrameChanged(CommonCropView view, float distanceX, float distanceY) {
        if (distanceX != 0 || distanceY != 0) {
            view.cropFrameChanged = true;
        }
    }
}
