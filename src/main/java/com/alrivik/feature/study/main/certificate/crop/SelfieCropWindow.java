/*
 * Full-screen window that shows a selfie under a mask with a crop hole, a tip line and the bottom
 * action panel, and serves as the view that SelfieCropPresenter drives. showSelfieImage turns a
 * crop given in image fractions into a fixed on-screen box, 20dp from each side and 86dp from the
 * top. It also works out the scale and vertical offset that make the cropped region fill that box,
 * and passes both to the image and mask layers. A zoom or drag on the image sends the new box to
 * the presenter, hides the tip and lightens the mask; after the finger lifts, a delayed fade
 * brings the tip and the darker mask back.
 */
package com.alrivik.feature.study.main.certificate.crop;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.study.main.camera.base.ColorUtil;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.brivanix.utils.ProImageUtils;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.Map;

import app.camera.stat.CertificateStats;
import app.context2.ScreenInfo;
import app.stat4.PageIdentity;
import app.stat4.SpmUtils;
import app.stat4.StatEvent;
import app.sysinfo.DimenUtil;

public class SelfieCropWindow extends AbsWindow implements PageIdentity, SelfieCropView {
    /**
     * Receives crop-box changes from the transformation callback, so it must be set before the
     * user first touches the image.
     */
    private SelfieCropPresenter presenter;
    private SelfieImageView imageView;
    private SelfieCropMaskView maskView;
    private SelfieCropBottomPanel bottomPanel;
    /**
     * True from the first transformation of a gesture until that gesture's touch-up; while it is
     * true, a running fade leaves the screen untouched.
     */
    private boolean cropping = false;

    private LinearLayout tipLayout;
    private ImageView tipIcon;
    private TextView tipText;
    /**
     * Posted 500ms after each touch-up. It animates opacity from 0.6 to 0.9 over one second and,
     * on every frame, shows the tip again and restores the mask and status bar, unless a new
     * gesture has set cropping.
     */
    private Runnable fadeRunnable = new Runnable() {
        @Override
        public void run() {
            ValueAnimator animator = ValueAnimator.ofFloat(0.6f, 0.9f);
            animator.setDuration(1000);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    if (!cropping) {
                        tipLayout.setVisibility(View.VISIBLE);
                        float value = (float) animator.getAnimatedValue();
                        maskView.setBackGroundColor(ColorUtil.withAlpha(value, 0xfff4f5fa));
                        tipIcon.setImageAlpha((int) (value * 255));
                        tipText.setTextColor(ColorUtil.withAlpha(value, 0xfff99b00));
                        // Also resets the mask's edit flag, so the next gesture's
                        // setIsEditStatus(true) counts as a change and takes effect.
                        setEditStatus(false);
                    }
                }
            });
            animator.start();
        }
    };

    public SelfieCropWindow(Context context) {
        super(context);

        imageView = new SelfieImageView(getContext());
        // The zoom limits are multiples of the scale that fits the image width to the view, so the
        // image can shrink to 0.6 times or grow to twice that size.
        imageView.setMaxScale(2f);
        imageView.setMinScale(0.6f);
        // Layers stack in the order they are added: the image at the bottom, then the mask, the
        // panel and the tip on top.
        addLayer(imageView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        maskView = new SelfieCropMaskView(getContext());
        addLayer(maskView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        bottomPanel = new SelfieCropBottomPanel(getContext());
        FrameLayout.LayoutParams llp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        llp.leftMargin = DimenUtil.dpToPxI(12);
        llp.rightMargin = DimenUtil.dpToPxI(12);
        llp.bottomMargin = DimenUtil.dpToPxI(32);
        llp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        addLayer(bottomPanel, llp);
        // Initial selection state; the presenter replaces it later through setCropAutoBorder and
        // setCropAllScope.
        bottomPanel.setAutoBorderSelected(true);
        bottomPanel.setAllScopeSelected(false);
        bottomPanel.setCallback(new SelfieCropPanelHandler(this));

        tipLayout = new LinearLayout(getContext());
        tipIcon = new ImageView(getContext());
        tipIcon.setImageDrawable(ResourceUtil.getDrawable(R.drawable.selfie_crop_tip_icon));
        LinearLayout.LayoutParams iconLLP = new LinearLayout.LayoutParams(DimenUtil.dpToPxI(16), DimenUtil.dpToPxI(16));
        iconLLP.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        tipLayout.addView(tipIcon, iconLLP);

        tipText = new TextView(getContext());
        tipText.setText(ResourceUtil.getString(R.string.SelfieCropWindow_e19c5398));
        tipText.setSingleLine();
        tipText.setTextColor(0xfff99b00);
        tipText.setTextSize(12f);
        tipText.setTypeface(Typeface.DEFAULT_BOLD);
        LinearLayout.LayoutParams textLLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textLLP.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        tipLayout.addView(tipText, textLLP);
        FrameLayout.LayoutParams tipLLP = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tipLLP.gravity = Gravity.TOP | Gravity.LEFT;
        tipLLP.leftMargin = DimenUtil.dpToPxI(20);
        tipLLP.topMargin = DimenUtil.dpToPxI(50);
        addLayer(tipLayout, tipLLP);

        setBackgroundColor(0xfff4f5fa);
        // The status bar takes the page color here and turns transparent only while editing.
        mStatusBarParam.setColor(0xfff4f5fa);
        setEnableSwipeGesture(false);
    }

    @Override
    public String getPageName() {
        return "selfie_crop";
    }

    @Override
    public String getSpm() {
        return "visual.scan_king";
    }

    public void showSelfieImage(String imagePath, final float[] normalizedRect, final boolean skipAnimation) {
        // size holds the image's pixel width and height, in that order as the code below uses
        // them.
        int[] size = ProImageUtils.getImageSize(imagePath);
        float logicalHeight = (normalizedRect[3] - normalizedRect[1]) * size[1];
        float logicalWidth = (normalizedRect[2] - normalizedRect[0]) * size[0];
        // This is the aspect ratio of the cropped region in pixels; for example, a crop 0.8 wide
        // and 0.5 tall on a 3000x4000 image gives 2000/2400, about 0.83.
        float imageRatio = logicalHeight / logicalWidth;
        float windowContentWidth = ScreenInfo.displayMetrics.widthPixels - ResourceUtil.dpToPxF(40);
        float windowContentHeight = windowContentWidth * imageRatio;
        // crop box in screen-relative coordinates
        float newStartX = ResourceUtil.dpToPxF(20) / ScreenInfo.displayMetrics.widthPixels;
        float newStartY = ResourceUtil.dpToPxF(86) / ScreenInfo.displayMetrics.heightPixels;
        float newEndX = 1.0f - newStartX;
        // The box bottom is its 86dp top plus the content height, so at the fixed width the box
        // height follows the crop's aspect ratio.
        float newEndY = (ResourceUtil.dpToPxF(86) + windowContentHeight) / ScreenInfo.displayMetrics.heightPixels;
        // scale and vertical offset that place the cropped area inside the box
        float baseScale = (ScreenInfo.displayMetrics.widthPixels - ResourceUtil.dpToPxF(40)) / (normalizedRect[2] - normalizedRect[0]);
        // Before the division below, baseScale is the full image's on-screen width in pixels, so
        // this line gives the full image's on-screen height. Example: a 960px box over a crop 0.8
        // wide gives 1200px, and a 3000x4000 image is then 1600px tall.
        float scaledImageHeight = baseScale * ((float) size[1] / size[0]);
        // Dividing by the screen width makes baseScale a multiple of the width-fitted scale, which
        // is how SelfieImageView applies it; in the example, 1200/1080 is about 1.11.
        baseScale /= ScreenInfo.displayMetrics.widthPixels;
        // This is the crop's top edge when the scaled image is centered vertically; with a
        // 2340px-tall screen and a crop top of 0.1, (2340 - 1600) / 2 + 1600 * 0.1 = 530.
        float baseTranslationY = (ScreenInfo.displayMetrics.heightPixels - scaledImageHeight) / 2 + scaledImageHeight * normalizedRect[1];
        // Subtracting the box top (258px at 3x density) leaves 272. SelfieImageView subtracts this
        // shift from its centered position so the crop top lands on the box top, assuming the view
        // is as tall as the screen.
        baseTranslationY = baseTranslationY - ScreenInfo.displayMetrics.heightPixels * newStartY;
        Pair<float[], float[]> pair = new Pair<>(new float[]{newStartX, newStartY, newEndX, newEndY},
                new float[]{baseScale, baseTranslationY});

        // The box and transform reach the image view before the bitmap does; when animation is on,
        // the image view does not refit at this call.
        imageView.setCropRect(pair.first, pair.second, !skipAnimation);
        imageView.setImageBitmap(ProImageUtils.decodeBitmap(imagePath, 4000));
        // The mask hole uses the same screen fractions as the image box, so the two line up.
        maskView.setRect(pair.first);
        // Unless the animation is skipped, the mask and the tip fade in from fully transparent to
        // 90% over one second.
        if (!skipAnimation) {
            ValueAnimator animator = ValueAnimator.ofFloat(0f, 0.9f);
            animator.setDuration(1000);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    float value = (float) animator.getAnimatedValue();
                    maskView.setBackGroundColor(ColorUtil.withAlpha(value, 0xfff4f5fa));
                    tipIcon.setImageAlpha((int) (value * 255));
                    tipText.setTextColor(ColorUtil.withAlpha(value, 0xfff99b00));
                }
            });
            animator.start();
        }

        // Each call replaces the previous listener, so only one listener is active at a time.
        imageView.setOnTransformationListener(new SelfieImageView.OnTransformationListener() {
            @Override
            public void onTransformation(RectF rectF) {
                // Any accepted zoom or drag enters edit mode: the status bar turns transparent,
                // the mask lightens and the tip hides. The new box is then passed on in image
                // fractions.
                setEditStatus(true);
                cropping = true;
                maskView.setIsEditStatus(true);
                tipLayout.setVisibility(View.GONE);
                presenter.onCropRectChanged(rectF);
            }

            @Override
            public void onTouchUp() {
                // Every finger lift records a zoom statistic with the base certificate parameters
                // and an empty function type.
                StatEvent event = StatEvent.create("page_visual_result", "edit_photo_zoom",
                        SpmUtils.build("visual", "result", "edit_photo", "zoom"));
                Map<String, String> params = CertificateStats.buildBaseParams();
                params.put("functiontype", "");
                StatAgent.trackEvent(event, params);
                // restart the delayed fade-in of the tip after the gesture ends
                ThreadManager.removeRunnable(fadeRunnable);
                // Cleared here so the fade can run when it fires; the runnable was removed before
                // being posted again, so only one fade is ever pending.
                cropping = false;
                ThreadManager.postDelayed(2, fadeRunnable, 500L);
            }
        });
    }

    /**
     * Updates the panel highlight and flips the displayed image together.
     */
    public void setMirror(boolean mirror) {
        bottomPanel.setMirrorSelected(mirror);
        imageView.setMirror(mirror);
    }

    /**
     * While editing, the status bar turns transparent and the mask drops to 60% opacity; otherwise
     * both return to the page look with a 90% mask.
     */
    public void setEditStatus(boolean isEditStatus) {
        if (isEditStatus) {
            mStatusBarParam.setColor(Color.TRANSPARENT);
        } else {
            mStatusBarParam.setColor(0xfff4f5fa);
        }
        maskView.setIsEditStatus(isEditStatus);
    }

    public void setCropAllScope(boolean allScope) {
        bottomPanel.setAllScopeSelected(allScope);
    }

    public void setCropAutoBorder(boolean autoBorder) {
        bottomPanel.setAutoBorderSelected(autoBorder);
    }

    public void setPresenter(SelfieCropPresenter presenter) {
        this.presenter = presenter;
    }

    /** Null until setPresenter is called. */
    public SelfieCropPresenter getPresenter() {
        return presenter;
    }

}
