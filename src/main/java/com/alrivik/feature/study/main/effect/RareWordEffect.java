/*
 * Draws and drives a rare-word scan overlay: the screen is dimmed except for a 60dp rounded frame
 * marked by four corner bitmaps, with a hint line, an icon inside the frame, a looping loading
 * animation and, once a result arrives, a white card with the word's details. The constructor
 * subscribes to the rare-word event of a shared BottomMenuVModel, and each emitted RareWordState
 * goes through dispatchRareWordState, which changes views and can post further states itself (3
 * leads straight to 4, and 5 leads to 4 after 500 ms unless 6 arrives first). applyViewParams
 * moves the frame when the top offset changes and rebuilds the path and corner matrices that
 * onDraw reads. Result cards offer audio playback through one reused MediaPlayer, a web search
 * link and report calls, and onInactive releases the player.
 */
package com.alrivik.feature.study.main.effect;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import app.keyboard.StatusBarHelper;

import com.bririlin.browser.R;
import com.alrivik.feature.study.home.tab.NorsaNixID;
import com.alrivik.feature.study.main.rareword.RareWordResponseParser;
import com.alrivik.feature.study.main.rareword.RareWordState;
import com.alrivik.feature.study.main.tab.AbsFrameTabEffect;
import com.alrivik.feature.study.main.viewmodel.BottomMenuVModel;
import com.alrivik.feature.webwindow.injection.jssdk.handler.JSApiBizHandler;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx;
import com.ucweb.common.util.network.NetworkUtil;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;

import app.scan.vmodel.ExtendedViewModelHub;

import app.context2.Logger2;

import java.net.URLEncoder;
import java.util.Map;

import app.sysinfo.DimenUtil;

import org.json.JSONObject;

import raldetec.RaldeTecReporter;

@SuppressLint("ViewConstructor")
public class RareWordEffect extends AbsFrameTabEffect {

    /**
     * Eight radii of 3dp, one x and one y value per corner in the order Path.addRoundRect expects,
     * so all four corners of the clear frame are equally rounded.
     */
    private final float[] cornerRadii;
    /**
     * Semi-transparent black painted over everything outside the frame.
     */
    private int maskColor;
    /**
     * Rounded-rect outline of the frame, used in onDraw as the hole in the mask;
     * updateCornerMatrices appends to it, so it must be reset before each rebuild.
     */
    private Path scanPath;
    /**
     * Frame bounds in this view's own coordinates, which the path and the corner matrices are
     * built from.
     */
    private RectF scanRect;
    /**
     * Same frame with the current top offset subtracted from its vertical edges; it is the
     * rectangle handed on in every state 4 event.
     */
    private RectF scanRectOffset;
    /**
     * One matrix per corner that rotates and places the single corner bitmap; all four are
     * recomputed together in updateCornerMatrices.
     */
    private Matrix cornerMatrixTopLeft;
    private Matrix cornerMatrixBottomLeft;
    private Matrix cornerMatrixBottomRight;
    private Matrix cornerMatrixTopRight;
    /**
     * Paint for the corner bitmaps only; state 6 gives it a multiply tint and states 2 and 4 clear
     * it.
     */
    private Paint paint;
    /**
     * A single top-left corner image, 14dp square, drawn four times with different rotations.
     */
    private Bitmap cornerBitmap;
    /**
     * Last top offset applied by applyViewParams; it starts at 0, so a first offset of 0 changes
     * nothing and the constructor layout stays.
     */
    private int lastTopOffset;

    private BottomMenuVModel menuViewModel;
    private LottieAnimationViewEx loadingView;

    /**
     * Frame edge length in pixels, 60dp, fixed for the life of the view.
     */
    private final int frameSize;
    /**
     * Left edge that centres the frame horizontally; for example a 1080 px wide screen at density
     * 3 gives (1080 - 180) / 2 = 450.
     */
    private final int frameX;
    /**
     * Frame top edge in pixels; it starts at 142dp and is replaced in applyViewParams by 40dp plus
     * the top offset.
     */
    private int frameTop;
    private TextView hintText;
    private ImageView iconView;
    /**
     * Plus-style icon shown in states 2 and 4 and tinted by the pulse animation.
     */
    private Bitmap addBitmap;
    /**
     * Lock icon, loaded the first time state 6 is handled and kept afterwards.
     */
    private Bitmap lockIcon;
    /**
     * The result card currently attached, or null; showResultView and state 3 remove it before it
     * is dropped, so at most one card is a child at a time.
     */
    @Nullable
    private LinearLayout resultView;
    /**
     * Endless back-and-forth colour pulse applied to the icon while waiting in state 4.
     */
    private ValueAnimator addAnimator;
    /**
     * Field initializers run before the constructor body, so this is already set when the
     * constructor uses it to observe the event.
     */
    private LifecycleOwner lifecycleOwner = this;
    /**
     * Kept so that click and show reports can pass the host it returns.
     */
    private ExtendedViewModelHub tabEnv;

    public RareWordEffect(@NonNull Context context, @NonNull ExtendedViewModelHub tabEnvironment) {
        super(context, tabEnvironment);
        // A FrameLayout skips onDraw by default; without this the mask and the corners would never
        // be drawn.
        setWillNotDraw(false);
        float radius = DimenUtil.dpToPx(3);
        cornerRadii = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
        maskColor = Color.parseColor("#66000000");
        scanPath = new Path();

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xffffffff);
        cornerBitmap = ResourceUtil.getScaledBitmap("study_camera_scan_left_top_conner.png",
                DimenUtil.dpToPx(14), DimenUtil.dpToPx(14), null, false, true);

        iconView = new ImageView(context);
        FrameLayout.LayoutParams iconViewLayoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        iconViewLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        // 164dp equals the starting frame top of 142dp plus the 22dp used later for the icon, so
        // the icon begins at the same spot states 2 and 4 place it in.
        iconViewLayoutParams.topMargin = DimenUtil.dpToPx(164);
        addBitmap = ResourceUtil.getScaledBitmap("home_camera_add.png",
                DimenUtil.dpToPx(16), DimenUtil.dpToPx(16), null, false, true);
        iconView.setImageBitmap(addBitmap);
        iconView.setLayoutParams(iconViewLayoutParams);
        scanRect = new RectF();
        scanRectOffset = new RectF();
        cornerMatrixTopLeft = new Matrix();
        cornerMatrixBottomLeft = new Matrix();
        cornerMatrixBottomRight = new Matrix();
        cornerMatrixTopRight = new Matrix();
        addView(iconView);

        hintText = new TextView(context);
        hintText.setGravity(Gravity.CENTER);
        hintText.setText(ResourceUtil.getString(R.string.RareWordEffect_de2bc62a));
        hintText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        hintText.setTextColor(Color.WHITE);
        FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, DimenUtil.dpToPx(30));
        layoutParams1.gravity = Gravity.CENTER_HORIZONTAL;
        layoutParams1.topMargin = DimenUtil.dpToPx(100);
        hintText.setLayoutParams(layoutParams1);
        addView(hintText);

        frameSize = DimenUtil.dpToPx(60);
        frameX = (DimenUtil.getScreenWidth() - frameSize) / 2;
        frameTop = DimenUtil.dpToPx(142);
        // Both rectangles start equal because no top offset is known yet; applyViewParams later
        // makes them differ.
        scanRect.set(frameX, frameTop, frameX + frameSize, frameTop + frameSize);
        scanRectOffset.set(frameX, frameTop, frameX + frameSize, frameTop + frameSize);
        // Builds the first path and matrices; scanPath is still empty here, so no reset is needed.
        updateCornerMatrices();

        // ofInt with ArgbEvaluator blends the colour channels separately instead of counting
        // through raw integers, moving through the three listed colours in 600 ms and then back
        // again, forever.
        addAnimator = ValueAnimator.ofInt(
                Color.parseColor("#FFFFFFFF"),
                Color.parseColor("#FF6495ED"),
                Color.parseColor("#FF232ED6"));
        addAnimator.setDuration(600);
        addAnimator.setEvaluator(new ArgbEvaluator());
        addAnimator.setRepeatCount(ValueAnimator.INFINITE);
        addAnimator.setRepeatMode(ValueAnimator.REVERSE);
        // Each frame multiplies the icon's pixels by the current colour, so a white step leaves
        // the icon unchanged.
        addAnimator.addUpdateListener(animation -> {
            int color = (int) animation.getAnimatedValue();
            iconView.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        });

        tabEnv = tabEnvironment;
        menuViewModel = tabEnvironment.getViewModel(BottomMenuVModel.class);
        // Subscribes before reading the current value below; every state change after this point
        // is routed through dispatchRareWordState.
        menuViewModel.getRareWordEvent().observe(lifecycleOwner, rareWordState -> dispatchRareWordState(RareWordEffect.this, rareWordState));
        // Shows the icon and so the mask from the start when the last known state is 1 or higher;
        // a missing value or state 0 keeps both hidden until state 1 arrives.
        if (menuViewModel.getRareWordEvent().getValue() != null && menuViewModel.getRareWordEvent().getValue().state >= 1) {
            iconView.setVisibility(View.VISIBLE);
        } else {
            iconView.setVisibility(View.GONE);
        }

        FrameLayout.LayoutParams loadingParams = new FrameLayout.LayoutParams(DimenUtil.dpToPx(64), DimenUtil.dpToPx(64));
        loadingParams.gravity = Gravity.CENTER_HORIZONTAL;
        // Puts the 64dp loading animation near the frame; applyViewParams later aligns its top
        // with frameTop.
        loadingParams.topMargin = DimenUtil.dpToPx(140);
        loadingView = new LottieAnimationViewEx(context);
        loadingView.setClickable(false);
        loadingView.loop(true);
        loadingView.setLayoutParams(loadingParams);
        loadingView.setAnimation("lottie/camera/data.json");
        loadingView.setVisibility(View.GONE);
        addView(loadingView);

        reorderToolSettingView();
    }

    // Switches back to the scanning state after a result was shown, unless the state became 6 meanwhile.
    private final ThreadManager.RunnableEx<RareWordState> resetStateTask = new ThreadManager.RunnableEx<RareWordState>() {
        // Runs on handler 500 ms after a state 5 event, and the argument set in case 5 is that
        // event.
        @Override
        public void run() {
            if (menuViewModel.getRareWordEvent().getValue() == null || menuViewModel.getRareWordEvent().getValue().state != 6) {
                // Carries over the result from the argument, if there is one, so the new state 4
                // still holds the word that was just shown.
                RareWordState state = new RareWordState(4, scanRectOffset);
                state.result = getArg() == null ? null : getArg().result;
                menuViewModel.getRareWordEvent().setEvent(state);
            }
        }
    };

    /**
     * Created while the field initializers run, so it posts to the looper of the thread that
     * constructs this view.
     */
    private Handler handler = new Handler();

    // Updates hint text, icon and frame tint for each rare word state code.
    public static void dispatchRareWordState(RareWordEffect rareWordEffect, RareWordState rareWordState) {
        // The method is static and works only through the given instance's fields, so the same
        // code serves any RareWordEffect passed to it.
        int state = rareWordState.state;
        ThreadManager.RunnableEx<RareWordState> resetStateTask = rareWordEffect.resetStateTask;
        switch (state) {
            case 0: {
                // Shows the loading state 100 ms later and only if the state is still 0 by then or
                // has no value, so a reply within 100 ms never flashes the loader.
                ThreadManager.postDelayed(2, () -> {
                    if (rareWordEffect.menuViewModel.getRareWordEvent().getValue() == null
                            || rareWordEffect.menuViewModel.getRareWordEvent().getValue().state == 0) {
                        rareWordEffect.hintText.setText(ResourceUtil.getString(R.string.RareWordEffect_8aced39f));
                        rareWordEffect.loadingView.setVisibility(View.VISIBLE);
                        rareWordEffect.loadingView.playAnimation();
                    }
                }, 100);
                break;
            }
            case 1: {
                // Ends any loading animation and reveals the icon, which also turns on the mask in
                // onDraw.
                rareWordEffect.loadingView.setVisibility(View.GONE);
                rareWordEffect.loadingView.cancelAnimation();
                rareWordEffect.iconView.setVisibility(View.VISIBLE);
                rareWordEffect.hintText.setText(ResourceUtil.getString(R.string.RareWordEffect_2b769dad));
                break;
            }
            case 2: {
                rareWordEffect.loadingView.setVisibility(View.GONE);
                // Stops the pulse and clears both tints, leaving a plain icon and white corners.
                rareWordEffect.addAnimator.cancel();
                rareWordEffect.hintText.setText(ResourceUtil.getString(R.string.RareWordEffect_1e185579));
                ((FrameLayout.LayoutParams) rareWordEffect.iconView.getLayoutParams()).topMargin = rareWordEffect.frameTop + DimenUtil.dpToPx(22);
                rareWordEffect.iconView.setLayoutParams(rareWordEffect.iconView.getLayoutParams());
                rareWordEffect.iconView.setImageBitmap(rareWordEffect.addBitmap);
                rareWordEffect.iconView.setColorFilter(null);
                rareWordEffect.paint.setColorFilter(null);
                break;
            }
            case 3: {
                // Removes the card and at once emits state 4 with the frame rectangle, so this
                // state only clears the screen and hands over to 4.
                rareWordEffect.addAnimator.cancel();
                if (rareWordEffect.resultView != null) {
                    rareWordEffect.removeView(rareWordEffect.resultView);
                    rareWordEffect.resultView = null;
                }
                rareWordEffect.menuViewModel.getRareWordEvent().setEvent(new RareWordState(4, rareWordEffect.scanRectOffset));
                break;
            }
            case 4: {
                rareWordEffect.hintText.setText(ResourceUtil.getString(R.string.RareWordEffect_f1f0979e));
                ((FrameLayout.LayoutParams) rareWordEffect.iconView.getLayoutParams()).topMargin = rareWordEffect.frameTop + DimenUtil.dpToPx(22);
                rareWordEffect.iconView.setLayoutParams(rareWordEffect.iconView.getLayoutParams());
                rareWordEffect.iconView.setImageBitmap(rareWordEffect.addBitmap);
                rareWordEffect.paint.setColorFilter(null);
                rareWordEffect.iconView.setColorFilter(null);
                // Cancelling before starting restarts the pulse from its first colour even if it
                // was already running.
                rareWordEffect.addAnimator.cancel();
                rareWordEffect.addAnimator.start();
                break;
            }
            case 5: {
                // Unlike case 6, no null check is made here, so a state 5 event must carry a
                // result.
                rareWordEffect.showResultView(rareWordState.result);
                resetStateTask.setArg(rareWordState);
                // Schedules the fall-back to state 4; a state 6 within these 500 ms removes it in
                // case 6, and resetStateTask also checks for 6 before it acts.
                rareWordEffect.handler.postDelayed(resetStateTask, 500);
                break;
            }
            case 6: {
                // Drops a pending fall-back from state 5 so the locked result is not replaced by
                // state 4.
                rareWordEffect.handler.removeCallbacks(resetStateTask);
                RareWordResponseParser.RareWordDataWrapper result = rareWordState.result;
                if (result != null) {
                    rareWordEffect.showResultView(result);
                }
                rareWordEffect.addAnimator.cancel();
                rareWordEffect.iconView.setColorFilter(null);
                rareWordEffect.hintText.setText(ResourceUtil.getString(R.string.RareWordEffect_fa412348));
                if (rareWordEffect.lockIcon == null) {
                    rareWordEffect.lockIcon = ResourceUtil.getScaledBitmap("home_camera_lock.png",
                            DimenUtil.dpToPx(26), DimenUtil.dpToPx(26), null, false, true);
                }
                ((FrameLayout.LayoutParams) rareWordEffect.iconView.getLayoutParams()).topMargin = rareWordEffect.frameTop + DimenUtil.dpToPx(17);
                rareWordEffect.iconView.setLayoutParams(rareWordEffect.iconView.getLayoutParams());
                rareWordEffect.iconView.setImageBitmap(rareWordEffect.lockIcon);
                // Tints the corners through their shared paint, so all four change colour on the
                // next draw.
                rareWordEffect.paint.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#FF232ED6"), PorterDuff.Mode.MULTIPLY));
                break;
            }
            default:
                break;
        }
    }

    /**
     * Wraps the url in the page request fields that openPageForJs takes; a failure in building or
     * opening is only logged with an empty message.
     */
    private void openWebPage(String url) {
        try {
            JSONObject json = new JSONObject();
            json.put("window_type", "biz");
            json.put("url", url);
            json.put("loadFrom", "camera");
            json.put("pure", "1");
            JSApiBizHandler.openPageForJs(json);
        } catch (Exception e) {
            Logger2.error("", e);
        }
    }

    @Nullable
    private MediaPlayer mediaPlayer;

    /**
     * The result must hold non-null data.data, which is read at once; any existing card is removed
     * first so repeated results replace one another.
     */
    private void showResultView(@NonNull RareWordResponseParser.RareWordDataWrapper result) {
        if (resultView != null) {
            removeView(resultView);
            resultView = null;
        }
        RareWordResponseParser.RareWordDetailData rareWordDetailData = result.data.data;
        Context context = getContext();
        resultView = new LinearLayout(context);
        FrameLayout.LayoutParams layoutParams =
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(212));
        layoutParams.leftMargin = DimenUtil.dpToPx(24);
        // Starts the 212dp card 112dp above the screen's vertical middle; for example a 2400 px
        // screen at density 3 gives 1200 - 336 = 864 px.
        layoutParams.topMargin = DimenUtil.getScreenHeight() / 2 - DimenUtil.dpToPx(112);
        layoutParams.rightMargin = DimenUtil.dpToPx(24);
        resultView.setLayoutParams(layoutParams);
        resultView.setPadding(DimenUtil.dpToPx(24), DimenUtil.dpToPx(18), 0, 0);
        resultView.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Color.WHITE);
        gradientDrawable.setCornerRadius(DimenUtil.dpToPx(24));
        resultView.setBackground(gradientDrawable);


        Context ctx = getContext();
        LinearLayout titleLayout = new LinearLayout(ctx);
        titleLayout.setOrientation(LinearLayout.HORIZONTAL);
        titleLayout.setGravity(Gravity.CENTER_VERTICAL);
        titleLayout.setPadding(0, 0, DimenUtil.dpToPx(8), 0);
        Context context1 = getContext();
        TextView word = new TextView(context1);
        LinearLayout.LayoutParams layoutParamsWord =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParamsWord.rightMargin = DimenUtil.dpToPx(16);
        word.setLayoutParams(layoutParamsWord);
        word.setText(rareWordDetailData.name);
        word.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
        word.setTextColor(Color.parseColor("#DA000000"));
        word.setTypeface(Typeface.DEFAULT_BOLD);
        titleLayout.addView(word);
        // Meanings are optional: with a null or empty list the title holds only the word and the
        // meaning row further down is skipped.
        if (rareWordDetailData.meanings != null && rareWordDetailData.meanings.item != null
                && !rareWordDetailData.meanings.item.isEmpty()) {
            // At most two readings go in the title row; for example four meanings give two
            // spellings, each possibly with a play button, then an ellipsis.
            int count = Math.min(rareWordDetailData.meanings.item.size(), 2);
            for (int j = 0; j < count; j++) {
                RareWordResponseParser.RareWordMeaningsItem rareWordMeaningsItem = rareWordDetailData.meanings.item.get(j);
                Context context2 = getContext();
                TextView detail = new TextView(context2);
                LinearLayout.LayoutParams layoutParamsDetail =
                        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParamsDetail.gravity = Gravity.CENTER_VERTICAL;
                detail.setLayoutParams(layoutParamsDetail);
                detail.setText(rareWordMeaningsItem.spell);
                detail.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                detail.setSingleLine();
                detail.setMaxLines(1);
                detail.setTextColor(Color.parseColor("#DA000000"));
                detail.setTypeface(Typeface.DEFAULT_BOLD);
                titleLayout.addView(detail);

                // A play button is added only for a meaning whose pronunciation passes
                // URLUtil.isValidUrl; otherwise only its spelling appears.
                if (URLUtil.isValidUrl(rareWordMeaningsItem.pronunciation)) {
                    Context context3 = getContext();
                    ImageView imageView = new ImageView(context3);
                    LinearLayout.LayoutParams imageViewLayoutParams =
                            new LinearLayout.LayoutParams(DimenUtil.dpToPx(34), DimenUtil.dpToPx(34));
                    imageViewLayoutParams.gravity = Gravity.CENTER_VERTICAL;
                    // Index 1 is the last button that can appear, so only a first button gets a
                    // gap before what follows.
                    if (j != 1) {
                        imageViewLayoutParams.rightMargin = DimenUtil.dpToPx(10);
                    }
                    imageView.setLayoutParams(imageViewLayoutParams);
                    imageView.setPadding(DimenUtil.dpToPx(6), DimenUtil.dpToPx(6), DimenUtil.dpToPx(6), DimenUtil.dpToPx(6));
                    Bitmap circlePlayIcon = ResourceUtil.getBitmap("home_camera_voice_play.png");
                    imageView.setImageBitmap(circlePlayIcon);
                    imageView.setOnClickListener(v -> {
                        final String url = rareWordMeaningsItem.pronunciation;
                        // The lock covers only the empty check, the network check and the posting;
                        // the player calls run later on the posted task.
                        synchronized (RareWordEffect.this) {
                            if (!TextUtils.isEmpty(url)) {
                                if (!NetworkUtil.isNetworkConnected()) {
                                    ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.RareWordEffect_6746a014), Toast.LENGTH_SHORT);
                                } else {
                                    // Work on the posted task reuses one player: it is created on
                                    // first use, stopped if still playing, then reset so a new
                                    // source can be set; prepare blocks until the audio is ready,
                                    // and any failure is dropped.
                                    ThreadManager.post(0, () -> {
                                        try {
                                            if (mediaPlayer == null) {
                                                mediaPlayer = new MediaPlayer();
                                            } else if (mediaPlayer.isPlaying()) {
                                                mediaPlayer.stop();
                                            }

                                            mediaPlayer.reset();
                                            mediaPlayer.setDataSource(url);
                                            mediaPlayer.prepare();
                                            mediaPlayer.start();
                                        } catch (Exception ignored) {
                                        }
                                    });
                                }
                            }
                        }
                        // Reported on every tap, also when the url is empty or there is no
                        // network.
                        RaldeTecReporter.reportRareCardClick(NorsaNixID.RARE_WORD, tabEnv.getHost(), result.data.data, "speak");
                    });
                    titleLayout.addView(imageView);
                }
            }
            // More meanings than the two shown add a trailing ellipsis.
            if (rareWordDetailData.meanings.item.size() > 2) {
                Context context2 = getContext();
                TextView detail = new TextView(context2);
                detail.setText("···");
                detail.setSingleLine();
                detail.setMaxLines(1);
                detail.setTextColor(Color.parseColor("#DA000000"));
                detail.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                detail.setTypeface(Typeface.DEFAULT_BOLD);
                detail.setGravity(Gravity.CENTER_VERTICAL);
                titleLayout.addView(detail);
            }
        }

        resultView.addView(titleLayout);
        Context context2 = getContext();
        LinearLayout detailLayout = new LinearLayout(context2);
        LinearLayout.LayoutParams detailLayoutParams =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        detailLayoutParams.topMargin = DimenUtil.dpToPx(16);
        detailLayoutParams.rightMargin = DimenUtil.dpToPx(24);
        detailLayout.setLayoutParams(detailLayoutParams);
        detailLayout.setOrientation(LinearLayout.HORIZONTAL);
        // Each info row holds two label and value pairs that split the width equally through the
        // weights set in createInfoRow.
        detailLayout.addView(createInfoRow("部首", rareWordDetailData.radical));
        detailLayout.addView(createInfoRow("笔画", rareWordDetailData.strokeNum));
        resultView.addView(detailLayout);
        Context context3 = getContext();
        LinearLayout detailLayout2 = new LinearLayout(context3);
        LinearLayout.LayoutParams detailLayoutParams2 =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        detailLayoutParams2.rightMargin = DimenUtil.dpToPx(24);
        detailLayout2.setLayoutParams(detailLayoutParams2);
        detailLayout2.setOrientation(LinearLayout.HORIZONTAL);
        detailLayout2.addView(createInfoRow("结构", rareWordDetailData.structure));
        detailLayout2.addView(createInfoRow("五笔", rareWordDetailData.wubi));
        resultView.addView(detailLayout2);

        if (rareWordDetailData.meanings != null && rareWordDetailData.meanings.item != null && !rareWordDetailData.meanings.item.isEmpty()) {
            Context context5 = getContext();
            LinearLayout detailLayout3 = new LinearLayout(context5);
            LinearLayout.LayoutParams detailLayoutParams3 =
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            detailLayoutParams3.rightMargin = DimenUtil.dpToPx(24);
            detailLayout3.setLayoutParams(detailLayoutParams3);
            detailLayout3.setOrientation(LinearLayout.HORIZONTAL);
            // Only the first meaning's text is shown, whatever the number of meanings.
            detailLayout3.addView(createInfoRow("释义", rareWordDetailData.meanings.item.get(0).meaning));
            resultView.addView(detailLayout3);
        }

        Context context4 = getContext();
        TextView toWiki = new TextView(context4);
        LinearLayout.LayoutParams toWikiLayoutParams =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        toWikiLayoutParams.topMargin = DimenUtil.dpToPx(20);
        toWikiLayoutParams.rightMargin = DimenUtil.dpToPx(24);
        toWiki.setLayoutParams(toWikiLayoutParams);
        toWiki.setTextColor(Color.parseColor("#DA000000"));
        toWiki.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        toWiki.setTypeface(Typeface.DEFAULT_BOLD);
        toWiki.setGravity(Gravity.CENTER);
        toWiki.setText(ResourceUtil.getString(R.string.RareWordEffect_9740995e));
        Drawable drawable = ResourceUtil.getDrawable("home_camera_right_indicator.png");
        drawable.setBounds(0, 0, DimenUtil.dpToPx(14), DimenUtil.dpToPx(14));
        toWiki.setCompoundDrawables(null, null, drawable, null);
        toWiki.setOnClickListener(v -> {
            try {
                // The word is URL-encoded in UTF-8 before it is put into the query, so characters
                // outside ASCII reach the search page intact; any exception drops the click
                // without opening a page or reporting.
                String url = String.format("https://quark.sm.cn/s?q=%s", URLEncoder.encode(rareWordDetailData.name, "UTF-8"));
                url = url + "&uc_param_str=dnntnwvepffrgibijbprsvdsdicheiut" +
                        "&from=smor&safe=1&by=submit&snum=6&uc_biz_str=OPT%3aBACK_BTN_STYLE%400%7cOPT%3aTOOLBAR_STYLE%401%7cqk_enable_gesture%3afalse";
                openWebPage(url);
                RaldeTecReporter.reportRareCardClick(NorsaNixID.RARE_WORD, tabEnv.getHost(), result.data.data, "more");
            } catch (Exception ignored) {
            }
        });
        resultView.addView(toWiki);
        addView(resultView);
        // Reported once for each card built, after the card has been attached.
        RaldeTecReporter.reportResultPageShow(NorsaNixID.RARE_WORD, tabEnv.getHost(), result.data.data);
    }

    /**
     * Builds one key and value pair with zero width and weight 1, so pairs sharing a horizontal
     * parent get equal widths; each text is one line, cut with an ellipsis at the end.
     */
    private LinearLayout createInfoRow(String key, String value) {
        LinearLayout detailRowLayout = new LinearLayout(getContext());
        detailRowLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams detailRowLayoutParams =
                new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        detailRowLayoutParams.weight = 1;
        detailRowLayoutParams.bottomMargin = DimenUtil.dpToPx(8);
        detailRowLayout.setLayoutParams(detailRowLayoutParams);

        TextView keyView = new TextView(getContext());
        LinearLayout.LayoutParams keyViewLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        keyViewLayoutParams.rightMargin = DimenUtil.dpToPx(10);
        keyView.setLayoutParams(keyViewLayoutParams);
        keyView.setTextColor(Color.parseColor("#66000000"));
        keyView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        keyView.setText(key);
        keyView.setEllipsize(TextUtils.TruncateAt.END);
        keyView.setSingleLine(true);
        detailRowLayout.addView(keyView);

        TextView valueView = new TextView(getContext());
        LinearLayout.LayoutParams valueViewLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        valueView.setLayoutParams(valueViewLayoutParams);
        valueView.setTextColor(Color.parseColor("#DC000000"));
        valueView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        valueView.setText(value);
        valueView.setEllipsize(TextUtils.TruncateAt.END);
        valueView.setSingleLine(true);
        detailRowLayout.addView(valueView);
        return detailRowLayout;
    }

    /**
     * Appends the frame outline to scanPath and places the corners 1dp outside the frame; the
     * top-right bitmap is rotated 90 degrees, so it spans leftwards from the right edge, the
     * bottom-left one is rotated -90 degrees to span upwards, and the bottom-right one is rotated
     * 180 degrees to span both ways.
     */
    protected void updateCornerMatrices() {
        int paddingSize = DimenUtil.dpToPx(1);
        scanPath.addRoundRect(scanRect, cornerRadii, Path.Direction.CW);
        cornerMatrixTopLeft.reset();
        cornerMatrixTopRight.reset();
        cornerMatrixBottomLeft.reset();
        cornerMatrixBottomRight.reset();
        // Rotations are applied before translations, so each bitmap turns around its own origin
        // and is then moved to its corner.
        cornerMatrixTopLeft.postTranslate(scanRect.left - paddingSize, scanRect.top - paddingSize);
        cornerMatrixTopRight.postRotate(90);
        cornerMatrixTopRight.postTranslate(scanRect.right + paddingSize, scanRect.top - paddingSize);
        cornerMatrixBottomLeft.postRotate(-90);
        cornerMatrixBottomLeft.postTranslate(scanRect.left - paddingSize, scanRect.bottom + paddingSize);
        cornerMatrixBottomRight.postRotate(180);
        cornerMatrixBottomRight.postTranslate(scanRect.right + paddingSize, scanRect.bottom + paddingSize);
    }

    @Override
    public void applyViewParams(Map<Object, Integer> layoutParams) {
        super.applyViewParams(layoutParams);
        // The map must hold TOP_BAR_MARGIN, since its value is unboxed; the status bar height is
        // added so the frame clears both bars.
        int topOffset = layoutParams.get("TOP_BAR_MARGIN") + StatusBarHelper.getStatusBarHeight();
        if (lastTopOffset == topOffset) {
            return;
        }
        lastTopOffset = topOffset;
        // For example a top offset of 200 px at density 3 gives a frame top of 120 + 200 = 320 px.
        frameTop = DimenUtil.dpToPx(40) + topOffset;
        MarginLayoutParams marginLayoutParams = (MarginLayoutParams) hintText.getLayoutParams();
        // Puts the hint's bottom on the frame top, using the 30dp height set in the constructor:
        // 320 - 90 = 230 px in the example above.
        marginLayoutParams.topMargin = frameTop - marginLayoutParams.height;
        ((MarginLayoutParams) loadingView.getLayoutParams()).topMargin = frameTop;
        ((MarginLayoutParams) iconView.getLayoutParams()).topMargin = frameTop + DimenUtil.dpToPx(22);
        // Removes the offset again, giving a frame top of 120 px in the example, which is the
        // rectangle later sent with state 4.
        scanRectOffset.set(frameX, frameTop - topOffset, frameX + frameSize, frameTop - topOffset + frameSize);
        scanRect.set(frameX, frameTop, frameX + frameSize, frameTop + frameSize);
        // Clears the previous outline, because updateCornerMatrices adds a new rounded rect
        // instead of replacing the old one.
        scanPath.reset();
        updateCornerMatrices();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The mask and the corners are drawn only while the icon is visible, that is from state 1
        // onwards or when the stored state was at least 1 at construction.
        if (iconView.getVisibility() == VISIBLE) {
            canvas.save();
            // Difference clipping leaves the frame out, so drawColor darkens everything except the
            // frame.
            canvas.clipPath(scanPath, Region.Op.DIFFERENCE);
            canvas.drawColor(maskColor);
            // Restoring drops the clip before the corners are drawn, so their parts that lie over
            // the frame are not cut off.
            canvas.restore();
            canvas.drawBitmap(cornerBitmap, cornerMatrixTopLeft, paint);
            canvas.drawBitmap(cornerBitmap, cornerMatrixTopRight, paint);
            canvas.drawBitmap(cornerBitmap, cornerMatrixBottomLeft, paint);
            canvas.drawBitmap(cornerBitmap, cornerMatrixBottomRight, paint);
        }
    }

    /**
     * Tied to pause events of whatever lifecycle it observes: the pulse stops at once and the
     * player is released; a failure during release is dropped.
     */
    @OnLifecycleEvent(value = Lifecycle.Event.ON_PAUSE)
    public void onInactive() {
        // The player is stopped if it is playing, then released. The next tap creates a new one.
        addAnimator.cancel();
        try {
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } catch (Exception ignored) {
        }
    }
}
