/*
 * Builds a prompt dialog with a preview image, a title, a close button and two choice buttons, and
 * covers the image with a looping Lottie animation while Glide fetches it. loadImage shows the
 * animation, loads its composition from assets once and starts Glide. compositionListener records
 * that the composition is ready and hands it to PdfWaterCompositionApplier, which reaches the
 * private view through the static accessors. A successful image load, or dismiss, hides and
 * cancels the animation. compositionTask and compositionReady persist across loadImage calls, so
 * the asset is parsed once per dialog.
 */
package ui.camera.guide;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieListener;
import com.airbnb.lottie.LottieTask;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bririlin.browser.R;
import com.alrivik.base.system.ScreenMetrics;
import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.prodialog.ProDialog4;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx;
import com.alrivik.ui.widget.RoundRectDrawable;
import com.ucweb.common.util.thread.ThreadManager;
import app.sysinfo.DimenUtil;

public class ExportGuidePdfWaterDialog extends BaseProDialog {
    private LottieTask<LottieComposition> compositionTask;
    /**
     * Set when the composition arrives; once true, loadImage starts playback directly instead of
     * waiting for the listener.
     */
    private boolean compositionReady;
    private LottieAnimationViewEx loadingView;
    private ImageView imageView;
    private TextView titleView;
    private ImageView closeButton;
    private TextView noButton;
    private TextView yesButton;
    private final LottieListener<LottieComposition> compositionListener;

    public ExportGuidePdfWaterDialog(Context context) {
        super(context);
        this.compositionListener = new LottieListener() {
            @Override
            public void onResult(Object obj) {
                final LottieComposition composition = (LottieComposition)obj;
                compositionReady = true;
                // The composition is applied only while the loading view is showing; if the image
                // already loaded and hid it, nothing plays. The post runs the applier on the
                // view's thread.
                if (loadingView.getVisibility() == View.VISIBLE) {
                    loadingView.post(new PdfWaterCompositionApplier(ExportGuidePdfWaterDialog.this, composition));
                }
            }
        };

        addNewRow();
        View content = getLayoutInflater().inflate(R.layout.camera_share_export_guide_pdfwater_dialog, getCurrentRow());
        closeButton = content.findViewById(R.id.top_close_btn);
        // The close, no and yes buttons take ProDialog4 slot ids and share this dialog as click
        // listener, so the id is what tells them apart.
        closeButton.setId(ProDialog4.fifthSlotId);
        closeButton.setOnClickListener(this);
        titleView = content.findViewById(R.id.title);
        imageView = content.findViewById(R.id.image);
        int screenWidth = ScreenMetrics.instance.getScreenWidth();
        int screenHeight = ResourceUtil.screenHeight;
        // The image box spans the screen minus 20 dp on each side, with height at 0.573 of the
        // width: if 20 dp is 60 px on a 1080 px screen, the width is 960 and the height is
        // (int)550.08 = 550.
        int dialogWidth = screenWidth - 2 * DimenUtil.dpToPx(20.0f);
        imageView.getLayoutParams().width = dialogWidth;
        imageView.getLayoutParams().height = (int)((float)dialogWidth * 0.573f);
        loadingView = content.findViewById(R.id.loading);
        // Repeat mode 1 with count -1 restarts the animation from its start indefinitely, until
        // dismissLoading cancels it.
        loadingView.setRepeatMode(1);
        loadingView.setRepeatCount(-1);
        // Clicks on the row itself also reach this dialog's listener.
        getCurrentRow().setOnClickListener(this);
        noButton = content.findViewById(R.id.no_btn);
        noButton.setId(ProDialog4.thirdSlotId);
        noButton.setOnClickListener(this);
        yesButton = content.findViewById(R.id.yes_btn);
        yesButton.setId(ProDialog4.secondSlotId);
        yesButton.setOnClickListener(this);
        // Must come last, because onThemeChange dereferences the close and choice button views
        // bound above.
        onThemeChange();
    }

    /**
     * Both a successful image load and dismiss post this, so it can run twice for one dialog.
     */
    public static void dismissLoading(ExportGuidePdfWaterDialog dialog) {
        dialog.loadingView.setVisibility(View.GONE);
        dialog.loadingView.cancelAnimation();
    }

    public void setButtonTexts(String positive, String negative) {
        yesButton.setText(positive);
        noButton.setText(negative);
    }

    public void loadImage(String imageUrl) {
        // A null or empty URL does nothing: no spinner and no Glide request.
        if (!TextUtils.isEmpty(imageUrl)) {
            ThreadManager.post(2, new Runnable() {
                @Override
                public final void run() {
                    loadingView.setVisibility(View.VISIBLE);
                    // The composition task is created once per dialog and later calls reuse it, so
                    // the listener is added only once.
                    if (compositionTask == null) {
                        loadingView.setImageAssetsFolder("lottie/camera_loading/images");
                        compositionTask = LottieCompositionFactory.fromAsset(getContext(), "lottie/camera_loading/data.json");
                        compositionTask.addListener(compositionListener);
                    }
                    // On later calls the listener has already run, so playback has to be started
                    // here.
                    if (compositionReady) {
                        loadingView.playAnimation();
                    }
                }
            });
            // Both callbacks return false, so Glide still handles imageView itself. Only success
            // hides the spinner, so after a failed load it keeps running until dismiss.
            Glide.with(getContext()).load(imageUrl).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(@NonNull Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    ThreadManager.post(2, new Runnable() {
                        @Override
                        public final void run() {
                            dismissLoading(ExportGuidePdfWaterDialog.this);
                        }
                    });
                    return false;
                }
            }).into(imageView);
        }
    }

    public void setTitleText(@Nullable CharSequence title) {
        titleView.setText(title);
    }

    @Override
    public void dismiss() {
        // Stopping the animation is posted here, so it also halts a spinner still running after a
        // slow or failed image load.
        super.dismiss();
        ThreadManager.post(2, new Runnable() {
            @Override
            public final void run() {
                dismissLoading(ExportGuidePdfWaterDialog.this);
            }
        });
    }

    @Override
    public void onThemeChange() {
        // New drawables are built on each call so the current theme's resources are picked up.
        super.onThemeChange();
        closeButton.setImageDrawable(ResourceUtil.getDrawable("home_camera_close.png"));
        noButton.setBackgroundDrawable(new RoundRectDrawable(DimenUtil.dpToPx(12.0f), -1711999756));
        yesButton.setBackgroundDrawable(new RoundRectDrawable(DimenUtil.dpToPx(12.0f), -15903745));
    }

    /**
     * Package-private accessors that let PdfWaterCompositionApplier reach this dialog's private
     * state.
     */
    static LottieAnimationViewEx getLoadingView(ExportGuidePdfWaterDialog dialog) {
        return dialog.loadingView;
    }

    static void setCompositionReady(ExportGuidePdfWaterDialog dialog, boolean ready) {
        dialog.compositionReady = ready;
    }
}
