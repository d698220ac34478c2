/*
 * Builds an export prompt dialog with a check icon, a title, a description or a word-description
 * block, a preview image and two buttons, with the positive label fixed at construction. loadImage
 * shows a looping Lottie loading animation over the image area, parses its asset composition once
 * per dialog and starts a Glide load. compositionListener marks the composition ready and posts
 * ExportCompositionApplier, which uses the static accessors to set and play it. A successful image
 * load or dismiss hides and cancels the animation through dismissLoading.
 */
package ui.camera.guide;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class ShareExportDialog extends BaseProDialog {
    private LottieTask<LottieComposition> compositionTask;
    /**
     * Becomes true when the composition loads; loadImage then plays at once instead of waiting on
     * the listener.
     */
    private boolean compositionReady;
    private LottieAnimationViewEx loadingView;
    private ImageView imageView;
    private TextView titleView;
    private TextView descView;
    private LinearLayout wordDescLayout;
    private ImageView checkIcon;
    private ImageView closeButton;
    private TextView noButton;
    private TextView yesButton;
    private final LottieListener<LottieComposition> compositionListener;

    public ShareExportDialog(Context context, @NonNull String positiveStr) {
        super(context);
        compositionListener = new LottieListener() {
            @Override
            public void onResult(Object obj) {
                final LottieComposition composition = (LottieComposition)obj;
                compositionReady = true;
                // Applied only while the spinner is still visible; if the image arrived first,
                // dismissLoading has already hidden it and nothing plays.
                if (loadingView.getVisibility() == View.VISIBLE) {
                    loadingView.post(new ExportCompositionApplier(ShareExportDialog.this, composition));
                }
            }
        };

        addNewRow();
        View content = getLayoutInflater().inflate(R.layout.camera_share_export_guide_other_export_dialog, getCurrentRow());
        checkIcon = content.findViewById(R.id.top_check);
        closeButton = content.findViewById(R.id.top_close_btn);
        // The buttons get ProDialog4 slot ids and all use this dialog as click listener, so the id
        // tells close, no and yes apart.
        closeButton.setId(ProDialog4.fifthSlotId);
        closeButton.setOnClickListener(this);
        titleView = content.findViewById(R.id.title);
        descView = content.findViewById(R.id.desc);
        wordDescLayout = content.findViewById(R.id.word_desc);
        imageView = content.findViewById(R.id.image);
        int screenWidth = ScreenMetrics.instance.getScreenWidth();
        int screenHeight = ResourceUtil.screenHeight;
        // The preview is the screen width less 20 dp per side, with height at 0.573 of that: with
        // 20 dp = 60 px on a 1080 px screen it is 960 by (int)550.08 = 550.
        int dialogWidth = screenWidth - 2 * DimenUtil.dpToPx(20.0f);
        imageView.getLayoutParams().width = dialogWidth;
        imageView.getLayoutParams().height = (int)((float)dialogWidth * 0.573f);
        loadingView = content.findViewById(R.id.loading);
        // Mode 1 and count -1 make the animation restart from its start indefinitely; only
        // cancelAnimation in dismissLoading ends it.
        loadingView.setRepeatMode(1);
        loadingView.setRepeatCount(-1);
        noButton = content.findViewById(R.id.no_btn);
        noButton.setId(ProDialog4.thirdSlotId);
        noButton.setOnClickListener(this);
        yesButton = content.findViewById(R.id.yes_btn);
        yesButton.setId(ProDialog4.secondSlotId);
        // The positive label is set once here, from the required constructor argument.
        yesButton.setText(positiveStr);
        yesButton.setOnClickListener(this);
        // Comes last because onThemeChange touches checkIcon and the buttons bound above.
        onThemeChange();
    }

    /**
     * Posted by both a successful image load and dismiss, so it can run twice for one dialog.
     */
    public static void dismissLoading(ShareExportDialog dialog) {
        dialog.loadingView.setVisibility(View.GONE);
        dialog.loadingView.cancelAnimation();
    }

    public void setDesc(CharSequence desc) {
        descView.setText(desc);
    }

    public void loadImage(String imageUrl) {
        // For a null or empty URL, neither the spinner nor Glide starts.
        if (!TextUtils.isEmpty(imageUrl)) {
            ThreadManager.post(2, new Runnable() {
                @Override
                public final void run() {
                    loadingView.setVisibility(View.VISIBLE);
                    // Creates the composition task lazily, once; repeated loadImage calls reuse it
                    // and do not add the listener again.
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
            // Returning false from both callbacks leaves Glide's own handling of imageView in
            // place. Only onResourceReady hides the spinner, so after a failure it runs until
            // dismiss.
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
                            dismissLoading(ShareExportDialog.this);
                        }
                    });
                    return false;
                }
            }).into(imageView);
        }
    }

    /**
     * Swaps the plain description for the word-description block; nothing in this class switches
     * back.
     */
    public void showWordDesc() {
        descView.setVisibility(View.GONE);
        wordDescLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Posted so the spinner also stops when the dialog closes before the image arrives or
        // after the load failed.
        ThreadManager.post(2, new Runnable() {
            @Override
            public final void run() {
                dismissLoading(ShareExportDialog.this);
            }
        });
    }

    @Override
    public void onThemeChange() {
        super.onThemeChange();
        // New drawables are built on each call so the current theme's resources are used.
        checkIcon.setImageDrawable(ResourceUtil.getDrawable("ic_camera_export_identify_checked.png"));
        closeButton.setImageDrawable(ResourceUtil.getDrawable("home_camera_close.png"));
        noButton.setBackgroundDrawable(new RoundRectDrawable(DimenUtil.dpToPx(12.0f), -1711999756));
        yesButton.setBackgroundDrawable(new RoundRectDrawable(DimenUtil.dpToPx(12.0f), -15903745));
    }

    /**
     * Does not call super, so the text appears only in the inflated titleView.
     */
    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    /**
     * Package-private accessors through which ExportCompositionApplier reaches the private loading
     * state.
     */
    static LottieAnimationViewEx getLoadingView(ShareExportDialog dialog) {
        return dialog.loadingView;
    }

    static void setCompositionReady(ShareExportDialog dialog, boolean ready) {
        dialog.compositionReady = ready;
    }
}
