/*
 * Full-screen guide overlay for OCR editing, shown inside a pop layer. It inflates its layout and
 * sizes a square Lottie view to the screen width, capped at 400 dp, with a tip image below it. The
 * animation loads asynchronously from assets: on success it is played through
 * GuideCompositionRunnable if the view is visible, and on failure the error is logged. The confirm
 * button or the back key dismisses the overlay through the PopLayer it was given. Exposure and
 * confirm-click stats are sent through ThreadManager.execute using the edit context's stat params.
 */
package com.alrivik.feature.study.imageocr;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieListener;
import com.airbnb.lottie.LottieTask;
import com.bririlin.browser.R;
import com.alrivik.base.system.ScreenMetrics;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.study.edit.CyleRioContext;
import com.alrivik.feature.study.edit.view.PopLayer;
import com.alrivik.feature.study.edit.view.PopupView;
import com.alrivik.ui.prodialog.ThemeChangeListener;
import com.alrivik.ui.widget.RoundRectDrawable;
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx;
import com.ucweb.common.util.thread.ThreadManager;

import app.sysinfo.DimenUtil;

import java.util.Map;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;

public class OCREditGuideView extends FrameLayout implements PopupView, ThemeChangeListener,
        View.OnClickListener {
    /**
     * Used only to supply the stat params for the exposure and click events.
     */
    @NonNull
    private final CyleRioContext editContext;
    private LottieAnimationViewEx lottieView;
    private ImageView tipView;
    private TextView confirmButton;
    /**
     * Set by the hosting pop layer. It is cast to PopLayer when dismissing, so it must be a
     * PopLayer.
     */
    private PopupView.PopupViewControl popViewControl;
    private LottieTask<LottieComposition> lottieTask;

    public OCREditGuideView(@NonNull Context context, @NonNull CyleRioContext editContext) {
        super(context);
        this.editContext = editContext;
        // The overlay itself listens for clicks, so taps on the backdrop reach onClick and are
        // consumed there without dismissing.
        setOnClickListener(this);
        LayoutInflater.from(getContext())
                .inflate(R.layout.camera_ocr_edit_guide, this, true);
        lottieView = findViewById(R.id.lottie_view);
        // The width is the screen width capped at 400 dp. For example, a 1080 px screen at density
        // 3 caps at 1200 px, so the width stays 1080, while at density 2 the cap of 800 px wins.
        int lottieWidth = ScreenMetrics.instance.getScreenWidth();
        lottieWidth = Math.min(lottieWidth, DimenUtil.dpToPx(400F));
        int lottieHeight = lottieWidth;
        lottieView.getLayoutParams().width = lottieWidth;
        lottieView.getLayoutParams().height = lottieHeight;
        // Repeat mode 1 and count -1 match ValueAnimator's RESTART and INFINITE, so the animation
        // loops from the start without end.
        lottieView.setRepeatMode(1);
        lottieView.setRepeatCount(-1);
        tipView = findViewById(R.id.tip);
        tipView.getLayoutParams().width = lottieWidth;
        // The tip keeps a 3.75:1 ratio, so a 1080 px width gives a height of 288 px.
        tipView.getLayoutParams().height = (int) (lottieWidth / 3.75F);
        confirmButton = findViewById(R.id.confim_btn);
        confirmButton.setOnClickListener(this);
        // Must run after confirmButton is found, because it sets that button's background.
        this.onThemeChanged();
        if (lottieTask == null) {
            // The image folder is set before loading so that image assets referenced by data.json
            // resolve from it.
            lottieView.setImageAssetsFolder("lottie/camera/ocredit/guide/images");
            lottieTask = LottieCompositionFactory.fromAsset(
                    getContext(),
                    "lottie/" + "camera/" + "ocredit/"+ "guide/"
                            + "data.json");
            // Both listener fields are already initialized here, because field initializers run
            // before the constructor body even though they are declared below it.
            lottieTask.addListener(lottieResultListener);
            lottieTask.addFailureListener(lottieErrorListener);
        }
        final Map<String, String> xss = editContext.getStatParams();
        final StatEvent evSHow =
                StatEvent.of(
                        "quark_scan_king",
                        "guide_animation_show",
                        SpmUtils.joinWithDots(
                                "visual",
                                "scan_king",
                                "guide_animation",
                                "show"
                        )
                );
        ThreadManager.execute(
                () -> StatAgent.trackExposure(evSHow, xss)
        );
    }

    /**
     * Playback is deferred to the view's message queue, and is skipped if the view is not visible
     * when loading finishes.
     */
    private final LottieListener<LottieComposition> lottieResultListener =
            new LottieListener<LottieComposition>() {
                @Override
                public void onResult(LottieComposition composition) {
                    if (lottieView.getVisibility() == VISIBLE) {
                        lottieView.post(new GuideCompositionRunnable(new GuideViewOwner(OCREditGuideView.this), composition));
                    }
                }
            };

    private static void logLottieError(Throwable throwable) {
        Log.e("lottie", " exception ~~~~~~ ", throwable);
    }

    private final LottieListener<Throwable> lottieErrorListener =
            throwable -> logLottieError(throwable);

    @Override
    public View getView() {
        return this;
    }

    public void setStateListener(PopupViewCallback stateListener) {

    }

    @Override
    public void setPopViewControl(PopupViewControl popViewControl) {
        this.popViewControl = popViewControl;
    }

    @Override
    public void onDismiss() {

    }

    /**
     * Always consumes the back key, and dismisses only when a pop control has been set.
     */
    @Override
    public boolean handleKeyBack() {
        if (popViewControl != null) {
            ((PopLayer) popViewControl).dismissPop(this);
        }
        return true;
    }

    @Override
    public void onThemeChanged() {
        // Fixed colors: an ARGB backdrop with alpha 0xcc (about 80% black), and a blue confirm
        // button with 12 dp rounded corners.
        setBackgroundColor(0xcc000000);
        confirmButton.setBackgroundDrawable(new RoundRectDrawable(
                DimenUtil.dpToPx(12F), 0xff0d53ff
        ));
    }

    @Override
    public void onClick(View view) {
        // Only the confirm button dismisses the overlay and tracks a click, and other clicks do
        // nothing. The stat is sent even when no pop control is set.
        if (view == confirmButton) {
            if (popViewControl != null) {
                ((PopLayer) popViewControl).dismissPop(this);
            }
            final Map<String, String> xss = editContext.getStatParams();
            final StatEvent evConfirmClick =
                    StatEvent.of(
                            "quark_scan_king",
                            "guide_animation_click",
                            SpmUtils.joinWithDots(
                                    "visual",
                                    "scan_king",
                                    "guide_animation",
                                    "click"
                            )
                    );
            ThreadManager.execute(
                    () -> StatAgent.trackClick(evConfirmClick, xss)
            );
        }
    }

    /**
     * Package-level static access to the animation view.
     */
    static LottieAnimationViewEx getLottieView(OCREditGuideView view) {
        return view.lottieView;
    }
}
