package com.alrivik.feature.study.main.rttranslation;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.feature.study.main.rttranslation.service.TranslateResult;
import com.alrivik.feature.study.main.rttranslation.view.SpeakerView;
import com.alrivik.feature.study.main.tab.AbsFrameTabEffect;
import com.alrivik.ui.resource.ResourceUtil;

import app.scan.vmodel.ExtendedViewModelHub;
import app.sysinfo.DimenUtil;

/**
 * Camera effect of the real-time word lookup tab: a dimming mask with a clear scan window, a scan
 * icon in the window that turns while scanning, and a card with the recognized word, its two
 * phonetics (speaker buttons, type 1 = phoneticYin, type 2 = phoneticMei as SpeechPlayer plays
 * them) and the translation. The scan window is published to the view model's rect, normalized to
 * this view (0..1), which the tab manager hands to the OCR detector as its crop rect.
 */
public class RTSearchWordEffect extends AbsFrameTabEffect {

    /** Mask colour while idle, and after a cancelled animation (the listeners' 0x77000000). */
    private static final int MASK_COLOR_IDLE = 0x77000000;
    /** Mask colour while scanning; GUESS: lighter than idle so the words under the window show. */
    private static final int MASK_COLOR_SCANNING = 0x55000000;

    private final RTSearchWordVModel viewModel;
    private final MaskView maskView;
    private final ImageView scanIconView;
    private final LinearLayout cardView;
    private final TextView wordView;
    private final TextView translationView;
    private final TextView yinView;
    private final TextView meiView;
    private final SpeakerView yinSpeaker;
    private final SpeakerView meiSpeaker;

    private final RectF scanRect = new RectF();
    private int maskColor = MASK_COLOR_IDLE;
    private Animator scanAnimator;
    private Animator scaleAnimator;
    private Animator fadeAnimator;
    private SpeakerView playingSpeaker;

    public RTSearchWordEffect(@NonNull Context context, ExtendedViewModelHub hub, RTSearchWordVModel viewModel) {
        super(context, hub);
        this.viewModel = viewModel;
        // The views below go into this content layer, which lays them out around the scan window.

        maskView = new MaskView(context);
        addView(maskView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        scanIconView = new ImageView(context);
        scanIconView.setImageResource(R.drawable.app_widget_scan_word);
        int iconSize = DimenUtil.dp(32f);
        addView(scanIconView, new FrameLayout.LayoutParams(iconSize, iconSize));

        cardView = new LinearLayout(context);
        cardView.setOrientation(LinearLayout.VERTICAL);
        int padding = DimenUtil.dp(16f);
        cardView.setPadding(padding, padding, padding, padding);
        float corner = DimenUtil.dp(12f);
        cardView.setBackground(ResourceUtil.createRoundedDrawable(corner, corner, corner, corner, Color.WHITE));
        cardView.setVisibility(GONE);

        wordView = new TextView(context);
        wordView.setTextSize(22f);
        wordView.setTypeface(Typeface.DEFAULT_BOLD);
        wordView.setTextColor(Color.BLACK);
        cardView.addView(wordView);

        LinearLayout phoneticRow = new LinearLayout(context);
        phoneticRow.setOrientation(LinearLayout.HORIZONTAL);
        phoneticRow.setGravity(Gravity.CENTER_VERTICAL);
        yinView = createPhoneticText(context);
        yinSpeaker = new SpeakerView(context);
        meiView = createPhoneticText(context);
        meiSpeaker = new SpeakerView(context);
        int speakerSize = DimenUtil.dp(20f);
        phoneticRow.addView(yinView);
        phoneticRow.addView(yinSpeaker, new LinearLayout.LayoutParams(speakerSize, speakerSize));
        LinearLayout.LayoutParams meiParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        meiParams.leftMargin = DimenUtil.dp(16f);
        phoneticRow.addView(meiView, meiParams);
        phoneticRow.addView(meiSpeaker, new LinearLayout.LayoutParams(speakerSize, speakerSize));
        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        rowParams.topMargin = DimenUtil.dp(6f);
        cardView.addView(phoneticRow, rowParams);

        translationView = new TextView(context);
        translationView.setTextSize(15f);
        translationView.setTextColor(0xFF333333);
        LinearLayout.LayoutParams translationParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        translationParams.topMargin = DimenUtil.dp(8f);
        cardView.addView(translationView, translationParams);

        FrameLayout.LayoutParams cardParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        cardParams.leftMargin = DimenUtil.dp(16f);
        cardParams.rightMargin = DimenUtil.dp(16f);
        addView(cardView, cardParams);

        yinSpeaker.setOnClickListener(v -> readPhonetic(1));
        meiSpeaker.setOnClickListener(v -> readPhonetic(2));
        // Tapping the word card opens the full translation page (the manager's word event).
        cardView.setOnClickListener(v -> {
            String word = viewModel.getWordLiveData().getValue();
            if (!TextUtils.isEmpty(word)) {
                viewModel.getWordEvent().postEvent(word);
            }
        });

        viewModel.getStateLiveData().observe(this, this::onStateChanged);
        viewModel.getWordLiveData().observe(this, this::onWordChanged);
        viewModel.getResultLiveData().observe(this, this::onResultChanged);
        viewModel.getDoneEvent().observeEvent(this, done -> stopSpeaker());
        // Auto-read: the manager posts the phonetic type to read once the first result arrives.
        viewModel.getUpdateCountEvent().observeEvent(this, type -> {
            if (type != null) {
                readPhonetic(type);
            }
        });
    }

    private static TextView createPhoneticText(Context context) {
        TextView textView = new TextView(context);
        textView.setTextSize(13f);
        textView.setTextColor(0xFF666666);
        return textView;
    }

    static void setMaskColor(RTSearchWordEffect effect, int color) {
        effect.maskColor = color;
    }

    static View getMaskView(RTSearchWordEffect effect) {
        return effect.maskView;
    }

    static ImageView getScanIconView(RTSearchWordEffect effect) {
        return effect.scanIconView;
    }

    /** Mask opacity (0 hides it) and colour at once, redrawn. */
    static void applyMaskState(RTSearchWordEffect effect, float alpha, int color) {
        effect.maskView.setAlpha(alpha);
        effect.maskColor = color;
        effect.maskView.invalidate();
    }

    /** Plays one phonetic of the current result through the manager (result event). */
    private void readPhonetic(int type) {
        TranslateResult result = viewModel.getResultLiveData().getValue();
        if (result == null) {
            return;
        }
        stopSpeaker();
        playingSpeaker = type == 2 ? meiSpeaker : yinSpeaker;
        playingSpeaker.startAnimation();
        viewModel.getResultEvent().postEvent(new Pair<>(result, type));
    }

    private void stopSpeaker() {
        if (playingSpeaker != null) {
            playingSpeaker.stopAnimation();
            playingSpeaker = null;
        }
    }

    private void onStateChanged(RTSearchWordVModel.State state) {
        if (state == null) {
            return;
        }
        switch (state) {
            case SCANNING:
                cancelAnimator(fadeAnimator);
                startScanAnimation();
                break;
            case SCANING_WITH_RESULT:
                if (scanAnimator == null || !scanAnimator.isRunning()) {
                    startScanAnimation();
                }
                startScaleAnimation();
                break;
            case LOCK_RESULT:
                cancelAnimator(scanAnimator);
                cancelAnimator(scaleAnimator);
                startFadeAnimation();
                break;
            case PREPARING:
            case IDEAL:
            case ERROR:
            default:
                cancelAnimator(scanAnimator);
                cancelAnimator(scaleAnimator);
                cancelAnimator(fadeAnimator);
                applyMaskState(this, 1.0f, MASK_COLOR_IDLE);
                stopSpeaker();
                break;
        }
    }

    private void onWordChanged(String word) {
        if (TextUtils.isEmpty(word)) {
            cardView.setVisibility(GONE);
            wordView.setText(null);
            onResultChanged(null);
            return;
        }
        wordView.setText(word);
        cardView.setVisibility(VISIBLE);
    }

    private void onResultChanged(TranslateResult result) {
        if (result == null) {
            translationView.setText(null);
            yinView.setText(null);
            meiView.setText(null);
            yinSpeaker.setVisibility(GONE);
            meiSpeaker.setVisibility(GONE);
            return;
        }
        if (!TextUtils.isEmpty(result.word)) {
            wordView.setText(result.word);
        }
        translationView.setText(result.translation);
        yinView.setText(TextUtils.isEmpty(result.phoneticYin) ? null : "[" + result.phoneticYin + "]");
        meiView.setText(TextUtils.isEmpty(result.phoneticMei) ? null : "[" + result.phoneticMei + "]");
        yinSpeaker.setVisibility(TextUtils.isEmpty(result.phoneticYinUrl) ? GONE : VISIBLE);
        meiSpeaker.setVisibility(TextUtils.isEmpty(result.phoneticMeiUrl) ? GONE : VISIBLE);
        cardView.setVisibility(VISIBLE);
    }

    /** Scan icon turning in the window while the mask is lightened; ends back at the idle mask. */
    private void startScanAnimation() {
        cancelAnimator(scanAnimator);
        ObjectAnimator animator = ObjectAnimator.ofFloat(scanIconView, View.ROTATION, 0f, 360f);
        animator.setDuration(1000L);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addListener(new RTSearchWordAlphaListener(this, MASK_COLOR_SCANNING));
        scanAnimator = animator;
        animator.start();
    }

    /** A short horizontal pulse of the scan icon for each new word. */
    private void startScaleAnimation() {
        cancelAnimator(scaleAnimator);
        ObjectAnimator animator = ObjectAnimator.ofFloat(scanIconView, View.SCALE_X, 1.0f, 1.2f, 1.0f);
        animator.setDuration(200L);
        animator.addListener(new RTSearchWordScaleListener(this));
        scaleAnimator = animator;
        animator.start();
    }

    /** Fades the mask in behind the locked card; it ends darker than idle. */
    private void startFadeAnimation() {
        cancelAnimator(fadeAnimator);
        ObjectAnimator animator = ObjectAnimator.ofFloat(maskView, View.ALPHA, 0f, 1f);
        animator.setDuration(300L);
        animator.addListener(new RTSearchWordFadeListener(this));
        fadeAnimator = animator;
        animator.start();
    }

    private static void cancelAnimator(Animator animator) {
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = right - left;
        int height = bottom - top;
        if (width <= 0 || height <= 0) {
            return;
        }
        // Scan window: a band across the middle, 80% of the width, a fifth of the width tall.
        float windowWidth = width * 0.8f;
        float windowHeight = width * 0.2f;
        float windowLeft = (width - windowWidth) / 2f;
        float windowTop = height * 0.4f - windowHeight / 2f;
        RectF newRect = new RectF(windowLeft, windowTop, windowLeft + windowWidth, windowTop + windowHeight);
        if (!newRect.equals(scanRect)) {
            scanRect.set(newRect);
            viewModel.getRectLiveData().setValue(new RectF(newRect.left / width, newRect.top / height,
                    newRect.right / width, newRect.bottom / height));
            maskView.invalidate();
        }
        int iconLeft = (int) (scanRect.centerX() - scanIconView.getMeasuredWidth() / 2f);
        int iconTop = (int) (scanRect.centerY() - scanIconView.getMeasuredHeight() / 2f);
        scanIconView.layout(iconLeft, iconTop, iconLeft + scanIconView.getMeasuredWidth(),
                iconTop + scanIconView.getMeasuredHeight());
        int cardTop = (int) scanRect.bottom + DimenUtil.dp(16f);
        cardView.layout(cardView.getLeft(), cardTop, cardView.getRight(), cardTop + cardView.getMeasuredHeight());
    }

    /** Dimming layer with the scan window left clear. */
    private final class MaskView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();

        MaskView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            path.reset();
            path.setFillType(Path.FillType.EVEN_ODD);
            path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
            if (!scanRect.isEmpty()) {
                float corner = DimenUtil.dp(8f);
                path.addRoundRect(scanRect, corner, corner, Path.Direction.CW);
            }
            paint.setColor(maskColor);
            canvas.drawPath(path, paint);
        }
    }
}
