/*
 * Builds a full-screen crop editor. A free-mode CropImageView fills the screen above a black 142dp
 * button bar holding the cancel, confirm and rotate buttons, with a hint line floating above the
 * bar. The capture rotation from the presenter's config feeds a StaticRotation that sets the crop
 * view's camera angle and the initial turn of the buttons and hint. Cancel calls
 * presenter.openStudyWindow. Confirm starts cropView.crop with a CameraCropCallback. Rotate turns
 * the image by 90 degrees, re-lays the hint and buttons, and reports 0 or 90 to
 * presenter.onRotate. A drag that ends in a fling reports through onRotationAdjust.
 * setLocalCropImage loads a file and, on success, hands the first loaded bitmap to
 * presenter.onCropImageReady.
 */
package com.alrivik.feature.study.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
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
import app.jssdk.ResultCallback;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import com.bririlin.browser.R;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.answer.FlowWindowStats;
import com.alrivik.feature.study.cropview.CropImageLoader;
import com.alrivik.feature.study.cropview.CropImageView;
import com.alrivik.feature.study.main.camera.CameraBitmapUtils;
import com.alrivik.feature.study.result.CameraResultHost;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

import java.io.File;

import org.json.JSONObject;

import util.optional.Optional;
import rotation.StaticRotation;
import renneto.RenneToKeys;

public class CameraCropView extends FrameLayout implements CameraResultHost {

    public interface CropRectListener {
        void onCropRectChanged(RectF rect);
    }

    /**
     * Assigned near the end of the constructor; the click and gesture lambdas capture the
     * constructor parameter, so they do not depend on this assignment.
     */
    @NonNull
    private final CameraCropPresenter presenter;
    private TextView cancelButton;
    private TextView rotateButton;
    private ImageView confirmButton;
    private TextView hintText;
    /**
     * The first bitmap a successful load produced; LoadCallback fills it only while it is null, so
     * later loads keep the first one.
     */
    private Bitmap editingBitmap;
    private StaticRotation rotateHelper;
    private CropImageView cropView;
    /**
     * Set by any drag and cleared when a fling reports it, so each drag sequence sends at most one
     * onRotationAdjust.
     */
    private boolean dragChanged = false;
    private LinearLayout buttonBar;

    public CameraCropView(@NonNull Context context, @NonNull CameraCropPresenter presenter) {
        super(context);
        float width = 16;
        Bitmap cornerBitmap = ResourceUtil.getBitmap("study_edit_left_top_corner.png", app.sysinfo.DimenUtil.dpToPx(width), app.sysinfo.DimenUtil.dpToPx(width), null, false, false);

        // The capture rotation falls back to 0 when the presenter's config has none; the same
        // angle later decides hint placement and the rotate-button layout.
        int screenOrientation = presenter.getCropController().getConfigValue(RenneToKeys.CAPTURE_ROTATION, 0);
        rotateHelper = new StaticRotation(screenOrientation);
        cropView = new CropImageView(context);
        cropView.setCropMode(CropImageView.CropMode.FREE);
        cropView.setGuideShowMode(CropImageView.ShowMode.NOT_SHOW);
        cropView.setHandleShowMode(CropImageView.ShowMode.NOT_SHOW);
        cropView.setOverlayShowMode(CropImageView.ShowMode.NOT_SHOW);
        cropView.setHandleColor(Color.WHITE);
        cropView.setCornerBitmap(cornerBitmap);
        cropView.setCameraRotate(rotateHelper.getAngle());
        cropView.setAnimationEnabled(false);
        // Both output limits use the screen height, so the cropped output is bounded by a square
        // of that size on each side.
        cropView.setOutputMaxSize(app.sysinfo.DimenUtil.getScreenHeight(), app.sysinfo.DimenUtil.getScreenHeight());
        LayoutParams layoutParams = new LayoutParams(-1, -1);
        // The 142dp bottom margin equals the button bar's height, so the image area ends where the
        // bar begins.
        layoutParams.bottomMargin = app.sysinfo.DimenUtil.dpToPx(142f);
        int padding = app.sysinfo.DimenUtil.dpToPx(16f);
        cropView.setPadding(padding, padding, padding, padding);
        addView(cropView, layoutParams);

        buttonBar = new LinearLayout(context);
        buttonBar.setOrientation(LinearLayout.HORIZONTAL);
        buttonBar.setBackgroundColor(Color.BLACK);
        buttonBar.setGravity(Gravity.CENTER_HORIZONTAL);
        buttonBar.setPadding(0, app.sysinfo.DimenUtil.dpToPx(20f), 0, 0);
        LayoutParams buttonBarLayoutParams = new LayoutParams(-1, app.sysinfo.DimenUtil.dpToPx(142f));
        buttonBarLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        addView(buttonBar, buttonBarLayoutParams);

        cancelButton = new TextView(context);
        cancelButton.setText(ResourceUtil.getString(R.string.CameraCropView_af9ed57f));
        cancelButton.setTextColor(Color.WHITE);
        cancelButton.setTextSize(14f);
        cancelButton.setGravity(Gravity.CENTER);
        // Default cancel action; configureCancelButton can replace both this listener and the
        // button text.
        cancelButton.setOnClickListener(v -> {
            presenter.openStudyWindow();
        });
        LinearLayout.LayoutParams cancelLayoutParams = new LinearLayout.LayoutParams(app.sysinfo.DimenUtil.dpToPx(72f), app.sysinfo.DimenUtil.dpToPx(72f));
        cancelLayoutParams.leftMargin = app.sysinfo.DimenUtil.dpToPx(40f);
        cancelLayoutParams.rightMargin = app.sysinfo.DimenUtil.dpToPx(40f);
        buttonBar.addView(cancelButton, cancelLayoutParams);
        rotateHelper.apply(cancelButton);

        confirmButton = new ImageView(context);
        LinearLayout.LayoutParams confirmLayoutParams = new LinearLayout.LayoutParams(app.sysinfo.DimenUtil.dpToPx(72f), app.sysinfo.DimenUtil.dpToPx(72f));
        confirmButton.setImageDrawable(ResourceUtil.getDrawable("crop_sure_button.png"));
        confirmButton.setOnClickListener(v -> {
            // The crop start time is stored in the capture state before the crop runs, and the
            // result is delivered to a CameraCropCallback holding this view.
            FlowWindowStats.getCaptureState().put("crop_start_ts", System.currentTimeMillis());
            cropView.crop(null).execute(new CameraCropCallback(this));
        });
        buttonBar.addView(confirmButton, confirmLayoutParams);
        rotateHelper.apply(confirmButton);

        rotateButton = new TextView(context);
        rotateButton.setText(ResourceUtil.getString(R.string.CameraCropView_1ec6046e));
        rotateButton.setTextColor(Color.WHITE);
        rotateButton.setTextSize(14f);
        LinearLayout.LayoutParams rotateLayoutParams = new LinearLayout.LayoutParams(app.sysinfo.DimenUtil.dpToPx(72f), app.sysinfo.DimenUtil.dpToPx(72f));
        rotateLayoutParams.leftMargin = app.sysinfo.DimenUtil.dpToPx(40f);
        rotateLayoutParams.rightMargin = app.sysinfo.DimenUtil.dpToPx(40f);
        rotateButton.setGravity(Gravity.CENTER);
        rotateHelper.apply(rotateButton);
        // Rotates the image first, so cropView.getAngle() below already reads the new angle. When
        // the capture angle is neither 90 nor 270, an image at 0 or 180 gets the upright layout
        // and onRotate(0), and an image at 90 or 270 gets the sideways layout and onRotate(90).
        // When the capture angle is 90 or 270 this is inverted. For example, with capture 0 and
        // image 0, one tap makes the image 90, so the hint and buttons turn 90. A second tap
        // reaches 180 and restores the upright layout.
        rotateButton.setOnClickListener(v -> {
            cropView.rotate(CropImageView.RotateDegrees.ROTATE_90D);
            LayoutParams hintTextLayoout = (LayoutParams) hintText.getLayoutParams();
            int angle = rotateHelper.getAngle();
            if (angle != 90 && angle != 270) {
                if (!(cropView.getAngle() == 90 || cropView.getAngle() == 270)) {
                    // Upright branches build fresh WRAP_CONTENT params, which clears any gravity
                    // or margins from the 270-degree start layout; sideways branches edit the
                    // current params in place.
                    hintTextLayoout = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    hintText.setRotation(0);
                    hintTextLayoout.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                    hintTextLayoout.bottomMargin = app.sysinfo.DimenUtil.dpToPx(188f);
                    hintTextLayoout.topMargin = 0;
                    hintTextLayoout.leftMargin = 0;
                    cancelButton.setRotation(0);
                    rotateButton.setRotation(0);
                    confirmButton.setRotation(0);
                    presenter.onRotate(0);
                } else {
                    hintText.setRotation(90);
                    hintTextLayoout.gravity = Gravity.NO_GRAVITY;
                    hintTextLayoout.bottomMargin = 0;
                    // Centres the rotated hint vertically around the space left by the 188dp
                    // offset. For example, with a 2000px screen height at density 3, 188dp is
                    // 564px and topMargin is (2000 - 564) / 2 = 718. The -46dp left margin pulls
                    // the turned text toward the left edge.
                    hintTextLayoout.topMargin = (app.sysinfo.DimenUtil.getScreenHeight() - app.sysinfo.DimenUtil.dpToPx(188f)) / 2;
                    hintTextLayoout.leftMargin = -app.sysinfo.DimenUtil.dpToPx(46f);
                    cancelButton.setRotation(90);
                    rotateButton.setRotation(90);
                    confirmButton.setRotation(90);
                    presenter.onRotate(90);
                }
            } else if (cropView.getAngle() != 0 && cropView.getAngle() != 180) {
                hintTextLayoout = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                hintText.setRotation(0);
                hintTextLayoout.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                hintTextLayoout.bottomMargin = app.sysinfo.DimenUtil.dpToPx(188f);
                hintTextLayoout.topMargin = 0;
                hintTextLayoout.leftMargin = 0;
                cancelButton.setRotation(0);
                rotateButton.setRotation(0);
                confirmButton.setRotation(0);
                presenter.onRotate(0);
            } else {
                hintText.setRotation(90);
                hintTextLayoout.gravity = Gravity.NO_GRAVITY;
                hintTextLayoout.bottomMargin = 0;
                hintTextLayoout.topMargin = (app.sysinfo.DimenUtil.getScreenHeight() - app.sysinfo.DimenUtil.dpToPx(188f)) / 2;
                hintTextLayoout.leftMargin = -app.sysinfo.DimenUtil.dpToPx(46f);
                cancelButton.setRotation(90);
                rotateButton.setRotation(90);
                confirmButton.setRotation(90);
                presenter.onRotate(90);
            }
            // Applied in every branch, so both fresh and edited params take effect.
            hintText.setLayoutParams(hintTextLayoout);
        });
        buttonBar.addView(rotateButton, rotateLayoutParams);

        hintText = new TextView(context);
        hintText.setText(ResourceUtil.getString(R.string.CameraCropView_98b1df29));
        hintText.setTextColor(Color.WHITE);
        hintText.setTextSize(14f);
        hintText.setSingleLine(true);
        LayoutParams hintLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // In the upright layout the hint sits 188dp above the bottom, which is 46dp above the
        // 142dp button bar.
        hintLayoutParams.bottomMargin = app.sysinfo.DimenUtil.dpToPx(188f);
        hintLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        // A 90 capture angle places the hint turned 90 on the left. A 270 angle places it turned
        // 270 against the right with a negative right margin. Any other angle keeps the
        // bottom-centre placement.
        if (rotateHelper.getAngle() == 90) {
            hintText.setRotation(90);
            hintLayoutParams.gravity = Gravity.NO_GRAVITY;
            hintLayoutParams.bottomMargin = 0;
            hintLayoutParams.topMargin = (app.sysinfo.DimenUtil.getScreenHeight() - app.sysinfo.DimenUtil.dpToPx(188f)) / 2;
            hintLayoutParams.leftMargin = -app.sysinfo.DimenUtil.dpToPx(46f);
        } else if (rotateHelper.getAngle() == 270) {
            hintText.setRotation(270);
            hintLayoutParams.gravity = Gravity.RIGHT;
            hintLayoutParams.bottomMargin = 0;
            hintLayoutParams.topMargin = (app.sysinfo.DimenUtil.getScreenHeight() - app.sysinfo.DimenUtil.dpToPx(188f)) / 2;
            hintLayoutParams.rightMargin = -app.sysinfo.DimenUtil.dpToPx(46f);
        }
        addView(hintText, hintLayoutParams);

        this.presenter = presenter;
        cropView.setCropFrameCallback(new GestureListener() {

            @Override
            public void onPress(float x, float y) {
            }

            @Override
            public void onDrag(float x, float y) {
                dragChanged = true;
            }

            @Override
            public void onFling(float x, float y) {
                ULog.i("CameraCropView", "onDragFinish called,isDragChange=" + dragChanged);
                if (dragChanged) {
                    dragChanged = false;
                    // Sends the fixed capture angle together with the image's current angle after
                    // the rotate taps.
                    presenter.onRotationAdjust(rotateHelper.getAngle(), cropView.getAngle());
                }
            }

            @Override
            public void onRelease() {
            }
        });

        // INVISIBLE rather than GONE keeps the button's slot in the bar, so confirm and rotate do
        // not shift.
        if (presenter.getCropController().isHideCancel()) {
            cancelButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The CameraResultHost callbacks do nothing here: the lifecycle hooks are empty, handleRequest
     * returns false for every method, the dispatcher id is -1 and the load config is null.
     */
    @Override
    public void onShow() {

    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onHide() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public boolean handleRequest(String method, JSONObject params, int id, String callbackId, ResultCallback callback) {
        return false;
    }

    @Override
    public void dispatchEvent(String method, JSONObject params) {

    }

    @Override
    public int getJSDispatcherID() {
        return -1;
    }

    @Override
    public app.jsbridge2.MelriLioApiHandler.LoadUrlOptions getDefaultLoadMelriLioConfig() {
        return null;
    }

    /**
     * One listener instance serves every setLocalCropImage call, so all loads report into the same
     * editingBitmap.
     */
    private final LoadCallback loadListener = new LoadCallback();

    /**
     * Load result of setLocalCropImage; the show-mode listener reaches this view through outer.
     */
    final class LoadCallback implements app.image.callback.LoadCallback {
        /**
         * Lets CameraCropShowModeListener, which receives this callback, reach the enclosing view.
         */
        final CameraCropView outer = CameraCropView.this;

        @Override
        public void onSuccess() {
            // Keeps the first bitmap; a later successful load still calls onCropImageReady, but
            // with the bitmap kept from the first load.
            if (editingBitmap == null) {
                editingBitmap = cropView.getImageBitmap();
            }
            presenter.onCropImageReady(editingBitmap, new CameraCropShowModeListener(this));
        }

        @Override
        public void onError(Throwable e) {
            // A failed load only shows a toast; editingBitmap and the presenter are left
            // untouched.
            showToast2(ResourceUtil.getString(R.string.CameraCropView_0110b010));
        }
    }

    public Bitmap getEditingBitmap() {
        return editingBitmap;
    }

    /**
     * A null or empty path shows the same load-failure toast and starts no load. Otherwise the
     * file is loaded without fitting to the view, and its result arrives in loadListener.
     */
    public void setLocalCropImage(String imagePath) {
        if (TextUtils.isEmpty(imagePath)) {
            showToast2(ResourceUtil.getString(R.string.CameraCropView_0110b010));
            return;
        }
        CropImageLoader loader = new CropImageLoader(cropView, Uri.fromFile(new File(imagePath)));
        loader.setFitToView(false);
        loader.load(loadListener);
    }

    /**
     * Replaces the constructor's cancel listener and text. It sets visibility outright, so it can
     * show a button that the hide-cancel option had made invisible.
     */
    public void configureCancelButton(boolean visible, View.OnClickListener listener) {
        cancelButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        cancelButton.setText(ResourceUtil.getString(R.string.CameraCropView_8a012834));
        cancelButton.setOnClickListener(listener);
    }

    protected void showToast2(final String msg) {
        ToastManager.getInstance().showToast(msg, 1);
    }

    // Emits the bitmap, rotated by the given degrees when the rotation is not zero
    private ObservableSource buildImageObservable(Pair<Bitmap, Integer> param) throws Exception {

        Bitmap bitmap = param.first;
        int rotation = param.second;
        // A null or recycled bitmap yields an empty observable that emits nothing. A zero rotation
        // emits the given bitmap itself; any other value emits a new bitmap turned by the matrix
        // over the full source bounds.
        if (bitmap != null && !bitmap.isRecycled()) {
            if (rotation == 0) {
                return Observable.just(Optional.of(bitmap));
            }
            return Observable.just(bitmap).map(bitmap1 -> {
                Matrix matrix = new Matrix();
                matrix.postRotate(rotation);
                Bitmap result = CameraBitmapUtils.createBitmap(bitmap1, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
                return Optional.of(result);
            });
        } else {
            return io.reactivex.internal.operators.observable.ObservableEmpty.INSTANCE;
        }
    }

    // Static accessors so the callback classes in this package can reach private fields.

    static CameraCropPresenter getPresenter(CameraCropView view) {
        return view.presenter;
    }

    static CropImageView getCropImageView(CameraCropView view) {
        return view.cropView;
    }
}
