/*
 * Builds a centered loading dialog that the user cannot cancel. It has a transparent dialog
 * background and one rounded panel holding a looping Lottie animation above a bold "加载中..." label.
 * The constructor lays out the views and then starts loading the animation asset asynchronously.
 * When the load succeeds, compositionListener installs the result, sets compositionReady and
 * starts playback. When it fails, errorListener only logs the error.
 */
package com.alrivik.feature.clouddrive.share;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieListener;
import com.airbnb.lottie.LottieTask;
import com.bririlin.browser.R;
import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx;

import app.sysinfo.DimenUtil;

public class CloudDriveLoadingDialog extends BaseProDialog {
    private LottieAnimationViewEx animationView;
    private TextView loadingText;
    private boolean compositionReady = false;
    private LottieTask<LottieComposition> lottieTask;

    /**
     * May run after the constructor has returned. The composition must be set before
     * playAnimation, or the view has nothing to play.
     */
    private final LottieListener<LottieComposition> compositionListener = new LottieListener<LottieComposition>() {
        @Override
        public void onResult(LottieComposition result) {
            animationView.setComposition(result);
            compositionReady = true;
            animationView.playAnimation();
        }
    };
    private final LottieListener<Throwable> errorListener = new LottieErrorListener();
    @Override
    protected int getGravity() {
        return Gravity.CENTER;
    }

    public CloudDriveLoadingDialog(Context context) {
        super(context);

        setDialogBgColor(ResourceUtil.getColorByResId(R.color.transparent));

        // The single full-width row has its own background cleared, so only the rounded panel
        // added below shows against the transparent dialog background.
        addNewRow(Gravity.CENTER, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        LinearLayout layout = getCurrentRow();
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.setBackground(null);

        LinearLayout container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.VERTICAL);
        container.setGravity(Gravity.CENTER);
        // 24dp serves both as every corner radius of the panel and as the gap between the
        // animation and the label.
        int radius = DimenUtil.dpToPx(24.0F);
        container.setBackground(ResourceUtil.getRoundRectShapeDrawable(radius, radius, radius, radius, ResourceUtil.getColor("default_panel_white")));
        animationView = new LottieAnimationViewEx(getContext());
        animationView.setRepeatMode(ValueAnimator.RESTART);
        animationView.setRepeatCount(ValueAnimator.INFINITE);
        int w = DimenUtil.dpToPx(34.0F);
        int h = DimenUtil.dpToPx(24.0F);
        container.addView(animationView, new LinearLayout.LayoutParams(w, h));

        loadingText = new TextView(getContext());
        loadingText.setText("加载中...");
        loadingText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0F);
        loadingText.setTypeface(Typeface.DEFAULT_BOLD);
        loadingText.setTextColor(ResourceUtil.getColor("text_black"));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = DimenUtil.dpToPx(24.0F);
        container.addView(loadingText, params);

        // The panel has a fixed size of 154x148 dp, and its container gravity centers the 34x24 dp
        // animation and the label inside it.
        w = DimenUtil.dpToPx(154.0F);
        h = DimenUtil.dpToPx(148.0F);
        layout.addView(container, new LinearLayout.LayoutParams(w, h));

        if (lottieTask == null) {
            // The task delivers a loaded composition to compositionListener and a load failure to
            // errorListener. It looks for the asset by this path under the app's assets.
            lottieTask = LottieCompositionFactory.fromAsset(getContext(), "lottie/loading/data.json");
            lottieTask.addListener(compositionListener);
            lottieTask.addFailureListener(errorListener);
        }
        if (compositionReady) {
            animationView.playAnimation();
        }
        // Neither the back key nor a touch outside closes the dialog, so whoever shows it must
        // dismiss it when the work ends.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }
}
