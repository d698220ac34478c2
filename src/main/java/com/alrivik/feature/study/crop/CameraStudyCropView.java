/*
 * Builds the camera study crop screen: a CropImageView above a black bottom bar with back, confirm
 * and rotate controls, plus a title, all turned by the StaticRotation angle read from the
 * presenter's crop controller. An image arrives in one of two ways. showImage rotates a bitmap on
 * the logic executor and hands it to CameraStudyLoadObserver on the main thread. setLocalCropImage
 * loads a file into the crop view and reports through LoadCallback, which passes the editing
 * bitmap to CameraCropPresenter.onCropImageReady. Confirm runs the crop into
 * CameraStudyCropCallback, rotate and drag changes are reported to the presenter, and
 * package-private static accessors let those helper classes read and write this view's private
 * state.
 */
package com.alrivik.feature.study.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.image.callback.GestureListener;
import renneto.RenneToKeys;
import app.jsbridge2.MelriLioApiHandler;
import app.jssdk.ResultCallback;
import util.optional.Optional;
import rotation.StaticRotation;
import io.reactivex.Observable;
import app.sysinfo.DimenUtil;

import com.bririlin.browser.R;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.answer.FlowWindowStats;
import com.alrivik.feature.study.cropview.CropImageLoader;
import com.alrivik.feature.study.cropview.CropImageView;
import com.alrivik.feature.study.main.camera.CameraBitmapUtils;
import com.alrivik.feature.study.result.CameraResultHost;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.thread.ThreadManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.operators.observable.ObservableEmpty;
import io.reactivex.internal.schedulers.ExecutorScheduler;

import java.io.File;

import org.json.JSONObject;

public class CameraStudyCropView extends FrameLayout implements CameraResultHost {
    /**
     * Presenter that receives user actions; the constructor's listeners capture the parameter
     * rather than this field, which is assigned near the end of the constructor.
     */
    @NonNull
    private final CameraCropPresenter callback;
    private CropImageView cropImageView;
    private LinearLayout bottomBar;
    private ImageView confirmButton;
    /**
     * Pending showImage work; assigned only through setLoadDisposable, and disposed by the next
     * showImage call or by onDestroy.
     */
    private Disposable loadDisposable;
    private StaticRotation rotationHelper;
    /**
     * Set by any drag of the crop frame and cleared when the next fling reports it, so a fling
     * without a drag reports nothing and several drags report once.
     */
    private boolean isDragChanged = false;
    /**
     * Null until setCropRect is called; helper classes read it through getCropRect.
     */
    private RectF cropRect;
    /**
     * Unrotated bitmap being edited: set by showImage, taken from the crop view after a file load
     * if still null, and replaceable through setEditingBitmap.
     */
    private Bitmap editingBitmap;

    public CameraStudyCropView(@NonNull Context context, @NonNull CameraCropPresenter callback) {
        super(context);

        float cornerSize = 16;
        int cornerPadding = DimenUtil.dp(cornerSize);
        // Corner image is a 16dp square drawn at the crop frame's corners.
        Bitmap bitmap = ResourceUtil.loadBitmap("study_edit_left_top_corner.png", cornerPadding, cornerPadding, null, false, false);
        // Camera angle comes from the controller config, with 0 passed as the fallback; the same
        // angle turns the crop image and each control below.
        rotationHelper = new StaticRotation(callback.getCropController().getConfigValue(RenneToKeys.ANGLE_KEY, 0));
        cropImageView = new CropImageView(context);
        // Free-form cropping with guides, handles and overlay all set to NOT_SHOW, so the corner
        // bitmap is what marks the frame.
        cropImageView.setCropMode(CropImageView.CropMode.FREE);
        cropImageView.setGuideShowMode(CropImageView.ShowMode.NOT_SHOW);
        cropImageView.setHandleShowMode(CropImageView.ShowMode.NOT_SHOW);
        cropImageView.setOverlayShowMode(CropImageView.ShowMode.NOT_SHOW);
        // 0x4D000000 is black at alpha 0x4D, 77 of 255, about 30% opaque.
        cropImageView.setOverlayColor(0x4D000000);
        cropImageView.setMinOffset(DimenUtil.dp(10));//设置裁剪框裁出来的图最小的宽高
        cropImageView.setHandleColor(Color.WHITE);

        cropImageView.setCornerBitmap(bitmap);
        cropImageView.setCameraRotate(rotationHelper.getAngle());
        cropImageView.setAnimationEnabled(false);
        int screenSize = DimenUtil.screenSize();
        cropImageView.setViewSize(screenSize, screenSize);
        // Fills the parent but leaves 148dp at the bottom for the title and the button bar.
        FrameLayout.LayoutParams cropImageViewLayoutParams = new FrameLayout.LayoutParams(-1, -1);
        cropImageViewLayoutParams.bottomMargin = DimenUtil.dp(148);
        addView(cropImageView, cropImageViewLayoutParams);

        bottomBar = new LinearLayout(context);
        bottomBar.setOrientation(LinearLayout.HORIZONTAL);
        bottomBar.setBackgroundColor(Color.BLACK);
        bottomBar.setGravity(Gravity.CENTER);

        int extraMargin = DimenUtil.dp(20);
        // The bar gets 20dp of inner top padding and sits 43dp above the bottom edge.
        bottomBar.setPadding(0, extraMargin, 0, 0);
        LayoutParams params = new LayoutParams(-1, -2);
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        params.bottomMargin = DimenUtil.dp(43);
        addView(bottomBar, params);

        // 返回
        LinearLayout backButtonContainer = new LinearLayout(context);
        backButtonContainer.setGravity(Gravity.CENTER);
        backButtonContainer.setOrientation(LinearLayout.VERTICAL);
        ImageView backIconView = new ImageView(context);
        backIconView.setImageResource(R.drawable.icon_crop_back);
        backButtonContainer.addView(backIconView, DimenUtil.dp(24), DimenUtil.dp(24));

        TextView backButtonTextView = new TextView(context);
        backButtonTextView.setText(ResourceUtil.getString(R.string.CameraStudyCropView_1ca82e34));
        backButtonTextView.setTextColor(Color.WHITE);
        backButtonTextView.setTypeface(Typeface.DEFAULT_BOLD);
        backButtonTextView.setTextSize(11);
        backButtonTextView.setGravity(Gravity.CENTER);
        // The listener is on the whole container, so icon and label both act as the back control;
        // no crop is made.
        backButtonContainer.setOnClickListener((view) -> {
            callback.openStudyWindow();
        });
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
        layoutParams.topMargin = DimenUtil.dp(6);
        backButtonContainer.addView(backButtonTextView, layoutParams);

        LinearLayout.LayoutParams backButtonContainerLayoutParams = new LinearLayout.LayoutParams(-2, -2);
        backButtonContainerLayoutParams.rightMargin =
                context.getResources().getDimensionPixelSize(R.dimen.dd76);

        bottomBar.addView(backButtonContainer, backButtonContainerLayoutParams);
        // Each control gets the same StaticRotation turn as the crop image.
        rotationHelper.apply(backButtonContainer);

        // 确认
        confirmButton = new ImageView(context);
        int confirmButtonSize = context.getResources().getDimensionPixelSize(R.dimen.dd65);
        LinearLayout.LayoutParams confirmButtonLayoutParams = new LinearLayout.LayoutParams(confirmButtonSize, confirmButtonSize);
        confirmButton.setImageDrawable(ResourceUtil.getDrawable("crop_sure_button.png"));
        confirmButton.setOnClickListener((view) -> {
            // The crop start time is stored in the capture stats before the crop runs, and the
            // result goes to CameraStudyCropCallback with this view.
            FlowWindowStats.getCaptureState().put("crop_start_ts", System.currentTimeMillis());
            cropImageView.crop(null).execute(new CameraStudyCropCallback(this));

        });
        bottomBar.addView(confirmButton, confirmButtonLayoutParams);
        rotationHelper.apply(confirmButton);

        // 翻转
        LinearLayout clipBtn = new LinearLayout(context);
        clipBtn.setGravity(Gravity.CENTER);
        clipBtn.setOrientation(LinearLayout.VERTICAL);
        ImageView clipIcon = new ImageView(context);
        clipIcon.setImageResource(R.drawable.icon_crop_rotate);
        clipBtn.addView(clipIcon, -2, -2);

        TextView clipText = new TextView(context);
        clipText.setText(ResourceUtil.getString(R.string.CameraStudyCropView_7dfd3a80));
        clipText.setTextColor(Color.WHITE);
        clipText.setTextSize(11);
        clipText.setGravity(Gravity.CENTER);
        clipText.setTypeface(Typeface.DEFAULT_BOLD);
        LinearLayout.LayoutParams clipTextLayoutParams = new LinearLayout.LayoutParams(-2, -2);
        clipTextLayoutParams.topMargin = DimenUtil.dp(6);
        clipBtn.addView(clipText, clipTextLayoutParams);
        rotationHelper.apply(clipBtn);
        clipBtn.setOnClickListener((view) -> {
            // Rotates first, so the getAngle calls below read the image's new angle.
            cropImageView.rotate(CropImageView.RotateDegrees.ROTATE_90D);
            // Reports 90 when camera and image angles together leave a quarter turn, and 0 when
            // they add to a multiple of 180. Example: camera 0, image now 90 gives onRotate(90);
            // the next tap makes it 180 and gives 0; with camera 90, an image at 0 gives 90.
            if (rotationHelper.getAngle() == 90 || rotationHelper.getAngle() == 270) {
                if (cropImageView.getAngle() == 0 || cropImageView.getAngle() == 180) {
                    callback.onRotate(90);
                } else {
                    callback.onRotate(0);
                }
            } else {
                if (cropImageView.getAngle() == 90 || cropImageView.getAngle() == 270) {
                    callback.onRotate(90);
                } else {
                    callback.onRotate(0);
                }
            }
        });
        // Same dd76 gap as the back button's right margin, placed on the confirm button's other
        // side.
        LinearLayout.LayoutParams clipBtnLayoutParams = new LinearLayout.LayoutParams(-2, -2);
        clipBtnLayoutParams.leftMargin =
                context.getResources().getDimensionPixelSize(R.dimen.dd76);
        bottomBar.addView(clipBtn, clipBtnLayoutParams);

        TextView titleView = new TextView(context);
        titleView.setText(ResourceUtil.getString(R.string.CameraStudyCropView_56c170a3));
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(14);
        titleView.setSingleLine(true);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);


        FrameLayout.LayoutParams titleViewLayoutParams = new FrameLayout.LayoutParams(-2, -2);
        titleViewLayoutParams.bottomMargin = DimenUtil.dp(145);
        titleViewLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

        addView(titleView, titleViewLayoutParams);

        this.callback = callback;
        // Only drag and fling matter: drags mark a change, and the next fling reports the camera
        // and image angles once through onRotationAdjust.
        cropImageView.setCropFrameCallback(new GestureListener() {
            @Override
            public void onPress(float x, float y) {
            }

            @Override
            public void onDrag(float offsetX, float offsetY) {
                isDragChanged = true;
            }

            @Override
            public void onFling(float velocityX, float velocityY) {
                ULog.i("CameraStudyCropView","onDragFinish called,isDragChange="+ isDragChanged);
                if (isDragChanged) {
                    isDragChanged = false;
                    callback.onRotationAdjust(rotationHelper.getAngle(),cropImageView.getAngle());
                }
            }

            @Override
            public void onRelease() {
            }
        });
        // In read-only mode only the rotate label is hidden; INVISIBLE keeps its space so the bar
        // layout does not shift.
        if(callback.getCropController().isReadOnly()){
            clipText.setVisibility(INVISIBLE);
        }
    }


    public void setCropRect(RectF rect) {
        this.cropRect = rect;
    }

    /**
     * Stores the bitmap as editingBitmap at once, cancels any earlier load, then rotates a copy
     * off the main thread and delivers it to CameraStudyLoadObserver on the main thread.
     */
    public void showImage(Bitmap bitmap, int rotation) {
        editingBitmap = bitmap;
        Observable<Pair<Bitmap, Integer>> just = Observable.just(new Pair<>(editingBitmap, rotation));
        // Disposing first keeps an older load from delivering after this one.
        if (loadDisposable != null && !loadDisposable.isDisposed()) {
            loadDisposable.dispose();
        }
        // The rotation runs on the logic executor so the bitmap copy is not made on the main
        // thread.
        just.observeOn(new ExecutorScheduler(ThreadManager.logicExecutor(), false))
                .flatMap(pair -> {
                    final Bitmap source = pair.first;
                    int angle = pair.second;
                    // A null or recycled source gives an empty stream, so the observer sees
                    // completion with no item.
                    if (source == null || source.isRecycled()) {
                        return Observable.<Optional<Bitmap>>empty();
                    }
                    // Angle 0 passes the same bitmap object on, wrapped in an Optional.
                    if (angle == 0) {
                        return Observable.just(Optional.of(source));
                    } else {
                        return Observable.just(source).map(toRotate -> {
                            final Matrix matrix = new Matrix();
                            // Rotates the whole source, from 0,0 to its full width and height, by
                            // the angle in degrees; editingBitmap keeps the unrotated original.
                            matrix.postRotate(angle);
                            return Optional.of(CameraBitmapUtils.createBitmap(toRotate, 0, 0, source.getWidth(), source.getHeight(), matrix, false));
                        });
                    }
                }).observeOn(AndroidSchedulers.mainThread()) // 在主线程执行
                .subscribe(new CameraStudyLoadObserver(this));
    }

    @Override
    public void onDestroy() {
        // Cancels a pending showImage load so it cannot reach this view after teardown.
        if (loadDisposable != null && !loadDisposable.isDisposed()) {
            loadDisposable.dispose();
        }
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public int getJSDispatcherID() {
        return -1;
    }

    @Override
    public MelriLioApiHandler.LoadUrlOptions getDefaultLoadMelriLioConfig() {
        return null;
    }

    public void onActive() {

    }

    public void onInactive() {

    }

    public void onReset() {

    }

    /**
     * A null or empty path shows a toast and loads nothing; otherwise the file is loaded without
     * fitting it to the view, and the result is reported through cropFrameCallback.
     */
    public void setLocalCropImage(String cropImage) {
        if (TextUtils.isEmpty(cropImage)) {
            String msg = ResourceUtil.getString(R.string.CameraStudyCropView_4f363dc4);
            ToastManager.getInstance().showToast(msg, 1);
            return;
        }
        CropImageLoader loader = new CropImageLoader(cropImageView, Uri.fromFile(new File(cropImage)));
        loader.setFitToView(false);
        loader.load(cropFrameCallback);
    }

    /**
     * A single shared LoadCallback; as a field initializer it exists before any setLocalCropImage
     * call.
     */
    private final LoadCallback cropFrameCallback = new LoadCallback();

    /**
     * Load result of the crop image; the show-mode listener and its runnable reach this view
     * through outer.
     */
    final class LoadCallback implements app.image.callback.LoadCallback {
        final CameraStudyCropView outer = CameraStudyCropView.this;

        @Override
        public void onSuccess() {
            // After a file load with no earlier showImage, the crop view's bitmap becomes
            // editingBitmap, so the presenter still gets a bitmap.
            if (editingBitmap == null) {
                editingBitmap = cropImageView.getImageBitmap();
            }
            callback.onCropImageReady(editingBitmap, new CameraStudyShowModeListener(this));
        }

        @Override
        public void onError(Throwable e) {

        }
    }

    @Override
    public void dispatchEvent(String s, JSONObject jsonObject) {

    }

    @Override
    public boolean handleRequest(String s, JSONObject jsonObject, int i, String s1, ResultCallback resultCallback) {
        // Returns false for every request, handling none.
        return false;
    }

    public Bitmap getEditingBitmap() {
        return editingBitmap;
    }

    // Static accessors so the callback, observer and runnable classes in this package can reach private fields.

    static CameraCropPresenter getCallback(CameraStudyCropView view) {
        return view.callback;
    }

    static CropImageView getCropImageView(CameraStudyCropView view) {
        return view.cropImageView;
    }

    static LoadCallback getCropFrameCallback(CameraStudyCropView view) {
        return view.cropFrameCallback;
    }

    static RectF getCropRect(CameraStudyCropView view) {
        return view.cropRect;
    }

    static void setLoadDisposable(CameraStudyCropView view, Disposable disposable) {
        view.loadDisposable = disposable;
    }

    static void setEditingBitmap(CameraStudyCropView view, Bitmap bitmap) {
        view.editingBitmap = bitmap;
    }
}
