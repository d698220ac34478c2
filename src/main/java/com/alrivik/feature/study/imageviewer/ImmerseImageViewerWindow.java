/*
 * Shows a zoomable image on a black full-screen window with close and download buttons, a loading
 * animation, a reload button and a bottom text overlay. The presenter drives the window through
 * its show and hide methods, and the three buttons call back into the presenter. The overlay has
 * two modes, set by setMainText and showResult, and each hides the other's views and mask. The
 * constructor hides the system bars and keeps the previous flags, which restoreSystemUi writes
 * back.
 */
package com.alrivik.feature.study.imageviewer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.feature.study.main.camera.base.ColorUtil;
import com.alrivik.feature.study.result.imagebg.region.ImageSource;
import com.alrivik.feature.study.result.imagebg.region.SubsamplingScaleImageView;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx;

import app.sysinfo.DimenUtil;

public class ImmerseImageViewerWindow extends AbsWindow {

    private SubsamplingScaleImageView imageView;
    private ImageView closeButton;
    private ImageView downloadButton;
    private LottieAnimationViewEx loadingView;
    private ImageView reloadButton;
    private ImageView mainMask;
    private ImageView resultMask;
    private TextView mainText;
    private TextView titleText;
    private TextView subtitleText;
    private TextView detailText;
    /**
     * Holds the system UI flags captured in the constructor. A value of -1 means nothing was
     * captured because the context is not an Activity, and restoreSystemUi then does nothing.
     */
    private int savedUiVisibility = -1;

    /**
     * Typed as TransformListener but cast to ImmerseWindowPresenter by each button handler, so
     * setPresenter must receive that class. Until it is set, button clicks do nothing.
     */
    private TransformListener presenter;

    public ImmerseImageViewerWindow(Context context) {
        super(context);
        imageView = new SubsamplingScaleImageView(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        imageView.setMinimumScaleType(3);

        // Children are added bottom to top: the image first, then the buttons, masks and text, so
        // later views draw over the image.
        getLayerContainer().addView(imageView, layoutParams);

        closeButton = new ImageView(context);
        closeButton.setImageResource(R.drawable.immerse_image_viewer_close);
        layoutParams = new FrameLayout.LayoutParams(DimenUtil.toPx(30), DimenUtil.toPx(30));
        layoutParams.topMargin = DimenUtil.toPx(54f);
        layoutParams.leftMargin = DimenUtil.toPx(22f);
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        getLayerContainer().addView(closeButton, layoutParams);

        //dl icon
        downloadButton = new ImageView(context);
        downloadButton.setImageResource(R.drawable.immerse_image_viewer_dl);
        layoutParams = new FrameLayout.LayoutParams(DimenUtil.toPx(30), DimenUtil.toPx(30));
        layoutParams.rightMargin = DimenUtil.toPx(22f);
        layoutParams.topMargin = DimenUtil.toPx(54f);
        layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
        getLayerContainer().addView(downloadButton, layoutParams);

        //loading
        loadingView = new LottieAnimationViewEx(context);
        loadingView.setBackgroundColor(Color.TRANSPARENT);
        Paint p = new Paint();
        loadingView.setLayerType(View.LAYER_TYPE_SOFTWARE, p);
        // Loads a Lottie animation from the assets. It stays hidden until showLoading is called.
        loadingView.setAnimation("lottie/camera/immerseviewer/data.json");
        loadingView.setVisibility(GONE);
        layoutParams = new FrameLayout.LayoutParams(DimenUtil.toPx(167), DimenUtil.toPx(142));
        layoutParams.gravity = Gravity.CENTER;
        getLayerContainer().addView(loadingView, layoutParams);

        //reload
        reloadButton = new ImageView(context);
        reloadButton.setImageResource(R.drawable.immerse_image_viewer_reload);
        reloadButton.setVisibility(GONE);
        // The reload image spans the full width, and adjustViewBounds keeps its height in
        // proportion to that width.
        layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        reloadButton.setAdjustViewBounds(true);
        layoutParams.gravity = Gravity.CENTER;
        getLayerContainer().addView(reloadButton, layoutParams);

        //mask
        mainMask = new ImageView(context);
        // The main mask is 92 dp tall and backs the single main text. The result mask below is 170
        // dp tall and reaches above the title, which sits at 102 dp.
        mainMask.setBackground(getMaskDrawable());
        layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DimenUtil.toPx(92));
        layoutParams.gravity = Gravity.BOTTOM;
        mainMask.setVisibility(GONE);
        getLayerContainer().addView(mainMask, layoutParams);

        resultMask = new ImageView(context);
        resultMask.setBackground(getMaskDrawable());
        layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DimenUtil.toPx(170));
        layoutParams.gravity = Gravity.BOTTOM;
        resultMask.setVisibility(GONE);
        getLayerContainer().addView(resultMask, layoutParams);

        //main text
        mainText = new TextView(context);
        mainText.setTextColor(0xFFFAEEE5);
        mainText.setTextSize(18f);
        mainText.setSingleLine();
        layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        layoutParams.bottomMargin = DimenUtil.toPx(41f);
        mainText.setVisibility(GONE);
        getLayerContainer().addView(mainText, layoutParams);

        //title text
        titleText = new TextView(context);
        titleText.setTextSize(11f);
        titleText.setTypeface(Typeface.DEFAULT_BOLD);
        titleText.setTextColor(0xFFFAEEE5);
        layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
        layoutParams.leftMargin = DimenUtil.toPx(14f);
        layoutParams.bottomMargin = DimenUtil.toPx(102f);
        titleText.setVisibility(GONE);
        titleText.setSingleLine();
        getLayerContainer().addView(titleText, layoutParams);

        //subtitle
        subtitleText = new TextView(context);
        subtitleText.setTextSize(18f);
        subtitleText.setTextColor(0xFFFAEEE5);
        layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
        layoutParams.leftMargin = DimenUtil.toPx(14f);
        layoutParams.bottomMargin = DimenUtil.toPx(67f);
        subtitleText.setVisibility(GONE);
        getLayerContainer().addView(subtitleText, layoutParams);

        //detail
        final ViewGroup container = new FrameLayout(context);
        layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DimenUtil.toPx(96f));
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.leftMargin = DimenUtil.toPx(14f);
        layoutParams.rightMargin = DimenUtil.toPx(14f);
        getLayerContainer().addView(container, layoutParams);

        detailText = new TextView(context);
        detailText.setTextSize(10f);
        detailText.setTextColor(0xFFFAEEE5);
        detailText.setSingleLine(false);
        layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        container.addView(detailText, layoutParams);
        detailText.setVisibility(GONE);

        setBackgroundColor(Color.TRANSPARENT);

        setBackgroundColor(Color.BLACK);

        setStatusBarShow(false);
        setEnableSwipeGesture(false);

        reloadButton.setOnClickListener(v -> {
            if(presenter != null) ((ImmerseWindowPresenter)presenter).reload();
        });

        closeButton.setOnClickListener(v -> {
            if(presenter != null) ((ImmerseWindowPresenter)presenter).onWindowExitEvent(false);
        });

        downloadButton.setOnClickListener(v -> {
            if(presenter != null) ((ImmerseWindowPresenter)presenter).download();
        });

        // Switches to sticky immersive mode by adding the fullscreen and hide-navigation flags to
        // the flags already set. The old value is kept for restoreSystemUi.
        View decorView = getDecorView();
        if (decorView != null) {
            savedUiVisibility = decorView.getSystemUiVisibility();
            decorView.setSystemUiVisibility(savedUiVisibility | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    /**
     * Only an Activity context yields a decor view. For any other context this returns null and
     * the system UI is left untouched.
     */
    private View getDecorView() {
        Context context = getContext();
        Activity activity = context instanceof Activity ? (Activity) context : null;
        if (activity != null) {
            return activity.getWindow().getDecorView();
        }
        return null;
    }

    /**
     * Builds a new top-to-bottom linear gradient that ends at 75% black. Each call returns a
     * separate instance, so the two masks do not share drawable state.
     */
    private Drawable getMaskDrawable() {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColors(new int[] {
                0x845A33, ColorUtil.withAlpha(0.75f, Color.BLACK)
        });
        gradientDrawable.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
        gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        return gradientDrawable;
    }

    public void hideLoading() {
        loadingView.setVisibility(GONE);
    }

    public void hideReload() {
        reloadButton.setVisibility(GONE);
    }

    /**
     * Sets the min scale so the whole image fits: it fits to height first and switches to
     * fit-to-width if that would overflow. For example, a 1080x1920 view and a 2000x1000 image
     * give 1920/1000 = 1.92, but 1.92 x 2000 = 3840 > 1080, so the scale becomes 1080/2000 = 0.54.
     * dpScale sets the max zoom. The window must already be measured, or both view sizes are 0 and
     * the min scale becomes 0.
     */
    public void showImage(ImageSource source, final int imageWidth, final int imageHeight, float dpScale) {
        setBackgroundColor(Color.BLACK);
        imageView.setImage(source);
        int viewWidth = getMeasuredWidth();
        int viewHeight = getMeasuredHeight();
        float scale = viewHeight / (float) imageHeight;
        if (scale * imageWidth > viewWidth) {
            scale = viewWidth / (float) imageWidth;
        }
        imageView.setMinScale(scale);
        imageView.setMaxScale(dpScale);
    }

    /**
     * Writes flags back only if the constructor captured them. Nothing in this class calls this
     * method, so whoever closes the viewer must call it to bring the system bars back.
     */
    public void restoreSystemUi() {
        View decorView = getDecorView();
        if (decorView != null && this.savedUiVisibility != -1) {
            decorView.setSystemUiVisibility(savedUiVisibility);
        }
    }

    /**
     * Switches the overlay from main-text mode to result mode by hiding the main text and its
     * shorter mask, and showing the title, subtitle and detail views.
     */
    public void showResult(final String title, final String subtitle, final String detail) {
        mainText.setVisibility(GONE);
        mainMask.setVisibility(GONE);
        titleText.setVisibility(VISIBLE);
        subtitleText.setVisibility(VISIBLE);
        detailText.setVisibility(VISIBLE);
        resultMask.setVisibility(VISIBLE);
        titleText.setText(title);
        subtitleText.setText(subtitle);
        detailText.setText(detail);
    }

    /**
     * Looping is turned on before playback starts, so the animation repeats instead of playing
     * once.
     */
    public void showLoading() {
        loadingView.setVisibility(VISIBLE);
        loadingView.loop(true);
        loadingView.playAnimation();
    }

    public void showReload() {
        reloadButton.setVisibility(VISIBLE);
    }

    /**
     * Does the reverse of showResult: it shows the main text over the shorter mask and hides the
     * result views and the taller mask.
     */
    public void setMainText(final String s) {
        mainText.setVisibility(VISIBLE);
        mainMask.setVisibility(VISIBLE);
        titleText.setVisibility(GONE);
        subtitleText.setVisibility(GONE);
        detailText.setVisibility(GONE);
        resultMask.setVisibility(GONE);
        mainText.setText(s);
    }

    public void setPresenter(TransformListener presenter) {
        this.presenter = presenter;
    }
}
