/*
 * Shows a captured picture in a uCrop view with a 9:16 crop frame and three buttons. The picture
 * comes from the presenter either as bytes, which are decoded and turned 90 degrees here, or as a
 * Uri that the crop view loads itself. Confirm crops and saves to a path built by the presenter,
 * and the outcome returns through CropCallback. Rotate turns the image, and retake is passed on to
 * the presenter. The presenter must be set, and must be an EditPresenterImpl, before taps or image
 * loads reach it.
 */
package com.bririlin.takephoto.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.bririlin.takephoto.ucrop.view.CropImageView;
import com.bririlin.takephoto.ucrop.view.OverlayView;
import com.bririlin.takephoto.ucrop.view.TransformImageView;
import com.bririlin.takephoto.ucrop.view.UCropView;
import com.bririlin.takephoto.view.ConfimBtn;
import com.bririlin.takephoto.view.FunctionBtn;

public class EditPicturePage extends FrameLayout implements EditView, View.OnClickListener {
    // ucrop
    private UCropView cropView;
    private CropImageView cropImageView;
    private OverlayView overlayView;
    // presenter
    EditPresenter presenter;
    // last tap event time
    private long lastClickTime = System.currentTimeMillis();
    // confirm 确认
    private ConfimBtn confirmButton;
    // rotate 旋转
    private FunctionBtn rotateButton;
    // retake 重拍
    private FunctionBtn retakeButton;

    // resultBitmap
    private Bitmap resultBitmap;
    // 压缩参数
    private Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
    /**
     * Sent with compressFormat on every crop-and-save call; 100 is the top of Bitmap's 0 to 100
     * quality range.
     */
    private int compressQuality = 100;
    // 首次尺寸变化时不重设图片
    private boolean imageLoaded = false;

    public EditPicturePage(@NonNull Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
        // inflate
        LayoutInflater.from(getContext()).inflate(R.layout.uapp_edit_picture_main_4_3, this, true);
        // bindViews must run first, because initUCrop configures the crop and overlay views that
        // it looks up.
        bindViews();
        initUCrop();
    }

    public View getView() {
        return this;
    }

    // bind view
    private void bindViews() {
        cropView = findViewById(R.id.crop_image);
        // The image and overlay views belong to the inflated UCropView, so they can only be
        // fetched after inflate.
        cropImageView = cropView.getCropImageView();
        overlayView = cropView.getOverlayView();

        // confirm
        confirmButton = findViewById(R.id.confim);
        confirmButton.setOnClickListener(this);
        // rotate
        rotateButton = findViewById(R.id.rotate);
        rotateButton.setImageDrawable(R.drawable.uapp_camera_rotate);
        rotateButton.setText("旋转");
        rotateButton.setOnClickListener(this);
        // retake
        retakeButton = findViewById(R.id.retake);
        retakeButton.setImageDrawable(R.drawable.uapp_camera_retake);
        retakeButton.setText("重拍");
        retakeButton.setOnClickListener(this);
    }

    // init crop view
    private void initUCrop() {
        cropImageView.setMaxBitmapSize(0);
        cropImageView.setMaxScaleMultiplier(10);
        cropImageView.setImageToWrapCropBoundsAnimDuration(500);
        // The 1.0f forces float division, so 9 / 16 gives 0.5625, a portrait 9:16 frame; in
        // integer division the result would be 0.
        cropImageView.setTargetAspectRatio(9 * 1.0f / 16);
        // transformListener is set by a field initializer, which runs before the constructor body,
        // so it is already assigned here even though it is declared further down.
        cropImageView.setTransformImageListener(transformListener);

        overlayView.setFreestyleCropMode(0x01);
        overlayView.setDimmedColor(getResources().getColor(R.color.uapp_ucrop_color_default_dimmed));
        overlayView.setCircleDimmedLayer(false);
        overlayView.setShowCropFrame(true);
        overlayView.setCropFrameColor(getResources().getColor(R.color.uapp_ucrop_color_default_crop_frame));
        overlayView.setCropFrameStrokeWidth(getResources().getDimensionPixelSize(R.dimen.uapp_ucrop_default_crop_frame_stoke_width));

        overlayView.setShowCropGrid(true);
        overlayView.setCropGridRowCount(2);
        overlayView.setCropGridColumnCount(2);
        overlayView.setCropGridColor(getResources().getColor(R.color.uapp_ucrop_color_default_crop_grid));
        overlayView.setCropGridStrokeWidth(getResources().getDimensionPixelSize(R.dimen.uapp_ucrop_default_crop_grid_stoke_width));
    }

    // point click event time 防快点
    @Override
    public void onClick(View v) {
        // Returning before the time check means a tap with no presenter does not move the debounce
        // clock.
        if (presenter == null) {
            return;
        }
        long now = System.currentTimeMillis();
        // Only accepted taps update lastClickTime. With the last accepted tap at 1000 ms, a tap at
        // 1300 is dropped (300 < 500) and a tap at 1600 is accepted (600 >= 500). Because
        // lastClickTime starts at construction time, taps in the first half second are also
        // dropped.
        if (now - lastClickTime < 500) {
            return;
        } else {
            lastClickTime = now;
        }

        // Confirm writes the crop to the output path set when the image was loaded, and a new
        // CropCallback carries the result to the presenter.
        if (v == confirmButton) {
            // crop
            cropImageView.cropAndSaveImage(compressFormat, compressQuality, new CropCallback(this));
        } else if (v == rotateButton) {
            // Each accepted tap adds another -90 degrees, so four taps add up to a full turn.
            cropImageView.rotateImage(-90);
        } else if (v == retakeButton) {
            ((EditPresenterImpl)presenter).retake();
        }
    }

    // resize after inited
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The first size change only sets the flag. Later changes reapply resultBitmap, which is
        // assigned only by setImageData.
        if (imageLoaded) {
            cropImageView.setImageBitmap(resultBitmap);
            cropImageView.invalidate();
        }
        imageLoaded = true;
    }

    // 两种格式数据
    @Override
    public void setImageData(byte[] data) {
        // Every exception is swallowed. Null data throws at data.length, and an undecodable array
        // makes decodeByteArray return null, so getWidth throws.
        try {
            // data -> bitmap
            Bitmap originBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            // The matrix turns the image 90 degrees about its centre, and createBitmap applies it
            // with filtering, so a 4000x3000 decode becomes a 3000x4000 resultBitmap.
            Matrix matrix = new Matrix();

            // 旋转90度
            matrix.postRotate(90, originBitmap.getWidth() / 2f, originBitmap.getHeight() / 2f);
            resultBitmap = Bitmap.createBitmap(
                    originBitmap, 0, 0, originBitmap.getWidth(), originBitmap.getHeight(), matrix, true);
            cropImageView.setImageBitmap(resultBitmap);
            // The original is recycled only after the rotated copy has been drawn from it and
            // shown.
            if (!originBitmap.isRecycled()) {
                originBitmap.recycle();
            }

            // The output path is set after the bitmap. If the presenter is null or of another
            // type, this line throws and the image stays shown with no output path.
            cropImageView.setImageOutputPath(((EditPresenterImpl)presenter).createOutputPath());
        } catch (Exception ignored) {
        }
    }

    @Override
    public void setImageUri(Uri uri) {
        try {
            // The crop view loads the Uri and gets a fresh output path. Any failure, including a
            // missing presenter, is swallowed.
            cropImageView.setImageUri(uri, Uri.parse(((EditPresenterImpl)presenter).createOutputPath()));
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onDestroy() {
    }

    /**
     * Taps, byte data and Uris all read presenter, so it must be set before any of them.
     */
    public void setPresenter(EditPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * inner callback for ucrop
     */
    private TransformImageView.TransformListener transformListener = new TransformImageView.TransformListener() {
        // Every callback here is empty, so the crop view's scale, rotate and load events are
        // ignored.
        @Override
        public void onScale(float currentScale) {
        }

        @Override
        public void onRotate(float currentAngle) {
        }

        @Override
        public void onLoadComplete() {
        }

        @Override
        public void onLoadFailure(@NonNull Throwable e) {
        }
    };
}
