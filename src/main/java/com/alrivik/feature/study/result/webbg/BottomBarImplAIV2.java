/*
 * Builds the bottom input bar of the camera result page and turns clicks on it into named events
 * sent through BottomBarJsBridge: QuestionSearchToInput, QuestionSearchOpenCamera and
 * QuestionSearchAddToMistake. The params JSON sets the capture text and the add-to-mistake view,
 * but applyParams only acts once setResultContext supplies a context that enables question search
 * or is a bundle result, so that call must follow construction. The AI entrance button starts
 * hidden and is shown with an animation, or hidden, by EventCenter events reaching onEvent. When
 * the animation ends, BadgeAnimEndListener calls showDeepSeekResult to add a notice badge if the
 * red-dot record allows it. Clicking the entrance hands the bundle from createAiParams, which
 * holds the event extras and base64Bitmap, to CameraWebPreRenderManager on a background thread.
 */
package com.alrivik.feature.study.result.webbg;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.anim.easing.EaseInQuintInterpolator;
import app.deepseek.trace.DeepSeekTraceReporter;
import app.deepseek.trace.StudyAiSolver;
import account.ids.ToolbarMenuIds;
import app.sysinfo.DimenUtil;
import com.bririlin.browser.R;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.study.main.StudyCameraWindowConfig;
import com.alrivik.feature.study.main.effect.deepseek.BadgeContainer;
import com.alrivik.feature.study.result.CameraResultBuilder;
import com.alrivik.feature.study.result.pop.CameraResultPopLiveData;
import com.alrivik.feature.study.result.prerender.CameraWebPreRenderManager;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.HashMap;
import java.util.concurrent.FutureTask;

import renneto.RenneToKeys;
import org.json.JSONArray;
import org.json.JSONObject;
import study.result.StudyBottomBarView;
import event.EventCenter;
import event.EventListener2;

public class BottomBarImplAIV2 implements StudyBottomBarView, EventListener2 {

    private final Context context;
    private final BottomBarJsBridge eventCallback;

    private View bottomBarView;
    /**
     * Kept so that setResultContext can apply it again once the context that gates applyParams is
     * known.
     */
    private JSONObject paramsJson;

    private String defaultHint;
    private TextView inputView;
    private BadgeContainer badgeContainer;
    private ImageView deepSeekView;
    private TextView captureView;
    private View addWrongBookView;
    /**
     * Last placeholder from renderConfig, sent with each input click; it is null until
     * renderConfig succeeds and empty when the config's value is 2.
     */
    private String placeholderText = null;
    /**
     * Bundle from the latest show event, or an empty one created by createAiParams, which writes
     * base64bp into it on every call.
     */
    private Bundle extras;
    /**
     * Set by loadBase64Bp on an executor thread and cancelled in onDestroy.
     */
    private FutureTask<String> base64BpFuture;
    /**
     * Base64 image text written by setBottomTitle or setBase64Bp and copied into the AI bundle by
     * createAiParams.
     */
    private String base64Bitmap;


    /**
     * Optional: every post to it is null-guarded, so clicks still send their bridge events without
     * it.
     */
    private CameraResultPopLiveData cameraResultViewModel;
    /**
     * Gates applyParams, decides whether loadBase64Bp starts a task, and becomes the parent
     * builder of the AI params.
     */
    private CameraResultBuilder<?> resultContext;
    BottomBarImplAIV2(@NonNull Context context,
                             @NonNull BottomBarJsBridge eventCallback,
                             @NonNull ViewGroup layerParentView, JSONObject params) {
        this.context = context;
        this.eventCallback = eventCallback;
        paramsJson = params;
        // Inflated against the parent only for its layout params and not attached; the caller adds
        // the view that getBottomBar returns.
        bottomBarView = LayoutInflater.from(context)
                .inflate(R.layout.camera_result_bottom_bar_ai_new, layerParentView, false);
        inputView = (TextView) bottomBarView.findViewById(R.id.tv_input);
        // The CMS parameter qks_souti_input_bar is read with the resource string as its default;
        // renderConfig also falls back to this value when the placeholder is empty.
        defaultHint = CMSService.getInstance().getParamConfig("qks_souti_input_bar",
                ResourceUtil.getString(R.string.AI_input_your_question));
        if (inputView != null) {
            inputView.setHint(defaultHint);
            // Sends the stored placeholderText, which may still be null, with highlight always
            // false and a null source.
            inputView.setOnClickListener(v -> {
                HashMap<String, Object> args = new HashMap<>();
                args.put("placeholderHighlight", false);
                args.put("placeholder", placeholderText);
                args.put("source", null);
                BottomBarImplAIV2.this.eventCallback.sendEvent("QuestionSearchToInput", args);
            });
        }

        badgeContainer = bottomBarView.findViewById(R.id.badge_container);
        captureView = bottomBarView.findViewById(R.id.tv_capture);
        // Marks the capture click on the view model first, when one is set, and then asks the page
        // to open the camera.
        captureView.setOnClickListener(v -> {
            if (cameraResultViewModel != null) {
                cameraResultViewModel.getCaptureClicked().postValue(true);
            }
            BottomBarImplAIV2.this.eventCallback.sendEvent("QuestionSearchOpenCamera", null);
        });
        deepSeekView = bottomBarView.findViewById(R.id.iv_deep_seek);
        deepSeekView.setVisibility(View.GONE);
        deepSeekView.setOnClickListener(v -> BottomBarImplAIV2.onDeepSeekClick(BottomBarImplAIV2.this, v));
        addWrongBookView = bottomBarView.findViewById(R.id.add_wrong_book);
        addWrongBookView.setOnClickListener(v -> BottomBarImplAIV2.this.eventCallback.sendEvent(
                "QuestionSearchAddToMistake", null));

        // resultContext is still null at this point, so this call returns at once;
        // setResultContext runs it again.
        applyParams(paramsJson);
        // The registration lasts until onDestroy unregisters this bar.
        EventCenter.getInstance().register(this);
    }

    @Override
    public void attachBottomBar(ViewGroup parent, FrameLayout.LayoutParams lp) {

    }




    @Override
    public View getBottomBar() {
        return bottomBarView;
    }

    /**
     * Does nothing unless resultContext enables question search or is a BundleResultBuilder. Null
     * params hide the add-to-mistake view and leave the capture text alone. Otherwise the view is
     * shown only when add_mistake_entrance equals "1", and a missing camera_btn_text gives the
     * resource text; for example, {"add_mistake_entrance":"0"} hides the view and sets the default
     * capture text.
     */
    private void applyParams(JSONObject params) {
        boolean useBottomBar = (this.resultContext != null && this.resultContext.getConfig(RenneToKeys.ENABLE_QUESTION_SEARCH, false)) ||
                (this.resultContext instanceof CameraResultBuilder.BundleResultBuilder);
        if (!useBottomBar) {
            return;
        }
        boolean hideWrongBook = true;
        if (params != null) {
            hideWrongBook = false;
            String buttonTitleValue;
            if (TextUtils.equals(params.optString("add_mistake_entrance"), "1") && addWrongBookView != null) {
                addWrongBookView.setVisibility(View.VISIBLE);
            } else {
                hideWrongBook = true;
            }
            buttonTitleValue= params.optString("camera_btn_text",
                    ResourceUtil.getString(R.string.camera_result_bottom_bar_ai_50436f6c));
            if (captureView != null) {
                captureView.setText(buttonTitleValue);
            }
        }
        if (hideWrongBook && addWrongBookView != null) {
            addWrongBookView.setVisibility(View.GONE);
        }
    }



    /**
     * The argument is base64 image text, stored for createAiParams; whether it was empty is
     * reported either way.
     */
    @Override
    public void setBottomTitle(String bitmapBase64) {
        this.base64Bitmap = bitmapBase64;
        if (TextUtils.isEmpty(bitmapBase64)) {
            DeepSeekTraceReporter.Base64Tracer.reportBpBase64Inject(false, "setBitmapBase64 is null", "BottomBarImplAIV2");
        } else {
            DeepSeekTraceReporter.Base64Tracer.reportBpBase64Inject(true, "setBitmapBase64 not null", "BottomBarImplAIV2");
        }
    }

    @Override
    public void reset() {

    }

    /**
     * The placeholder becomes the input text when placeholderHighlight is true, and otherwise the
     * hint, with defaultHint replacing an empty one; for example, {"placeholder":""} gives the
     * hint defaultHint and placeholderText "". A value of 2 clears the stored placeholderText but
     * not what is displayed. A null config throws inside the try and is swallowed, so the bar is
     * left unchanged.
     */
    @Override
    public void renderConfig(JSONObject config) {
        try {
            String placeholder;
            boolean placeholderHighlight;
            placeholder = config.optString("placeholder", "");
            placeholderHighlight = config.optBoolean("placeholderHighlight", false);
            config.optBoolean("iconHighlight", false);
            if (config.optInt("value", 0) == 2) {
                this.placeholderText = "";
            } else {
                this.placeholderText = placeholder;
            }
            if (inputView != null) {
                // Cleared first so that text from an earlier highlighted placeholder does not
                // linger when this config only sets a hint.
                inputView.setText("");
                if (placeholderHighlight) {
                    inputView.setText(placeholder);
                } else {
                    if (TextUtils.isEmpty(placeholder)) {
                        placeholder = defaultHint;
                    }
                    inputView.setHint(placeholder);
                }
            }
        } catch (Exception ignored) {
        }

    }

    @Override
    public void showBubbleTips(StudyBubbleTipsConfigData data, int tipsBelowHeight) {

    }


    @Override
    public void renderButtons(JSONArray buttons) {

    }

    /**
     * A show event keeps a Bundle value as extras and animates the entrance only when it is not
     * already visible, so a repeated show neither restarts the animation nor posts deepSeekShown
     * again. A hide event hides the entrance and removes any badge, but leaves extras in place.
     */
    @Override
    public void onEvent(int eventId, Object value) {
        if (eventId == ToolbarMenuIds.showDeepSeekEntrance) {
            if (value instanceof Bundle) {
                extras = (Bundle) value;
            }
            if (deepSeekView != null && deepSeekView.getVisibility() != View.VISIBLE) {
                deepSeekView.setVisibility(View.VISIBLE);
                if (this.cameraResultViewModel != null) {
                    this.cameraResultViewModel.getDeepSeekShown().postValue(true);
                }
                AnimatorSet animatorSet = new AnimatorSet();
                // The entrance fades in while sliding up from 40 dp below its place, both over 375
                // ms on the same ease-in-quint curve; the end listener adds the badge once both
                // have finished.
                ObjectAnimator firstAnimator = ObjectAnimator.ofFloat(deepSeekView, "alpha",
                        new float[]{0f, 1f});
                ObjectAnimator secondAnimator = ObjectAnimator.ofFloat(deepSeekView,
                        "translationY",
                        new float[]{DimenUtil.dp2px(40f), 0});
                animatorSet.playTogether(firstAnimator, secondAnimator);
                animatorSet.setInterpolator(new EaseInQuintInterpolator());
                animatorSet.setDuration(375);
                animatorSet.addListener(new BadgeAnimEndListener(this, animatorSet));
                animatorSet.start();
            }
        } else if (eventId == ToolbarMenuIds.hideDeepSeekEntrance) {
            if (deepSeekView != null) {
                deepSeekView.setVisibility(View.GONE);
            }
            if (badgeContainer != null) {
                badgeContainer.removeBadge();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters first so that no later event reaches this bar; cancel(false) does not
        // interrupt a task that is already running.
        EventCenter.getInstance().unregister(this);
        try {
            if (base64BpFuture != null) {
                base64BpFuture.cancel(false);
            }
        } catch (Exception e) {
            ULog.e("BottomBarImplAIV2", "mmBase64BpFuture.cancel error", e);
        }
    }

    @Override
    public void setCameraResultPageVModel(CameraResultPopLiveData vm) {
        this.cameraResultViewModel = vm;
    }


    /**
     * Applies the params again now that the gating context is known, then schedules loadBase64Bp
     * on the shared executor, because the image load inside it blocks until the bitmap arrives.
     */
    @Override
    public void setResultContext(CameraResultBuilder<?> ctx) {
        this.resultContext = ctx;
        applyParams(paramsJson);
        ThreadManager.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                BottomBarImplAIV2.loadBase64Bp(BottomBarImplAIV2.this);
            }
        });
    }

    /**
     * Only a RequestResultBuilder with a non-empty legacy tag, which is used as the image URL,
     * starts a task. run() executes the task on the current thread, and FutureTask stores any
     * failure from the load or the encoding in the future instead of throwing it, so this catch
     * only sees failures that happen before run.
     */
    public static void loadBase64Bp(BottomBarImplAIV2 bottomBarImplAIV2) {
        CameraResultBuilder<?> resultBuilder= bottomBarImplAIV2.resultContext;
        if (resultBuilder instanceof CameraResultBuilder.RequestResultBuilder) {
            try {
                String imageUrl = ((CameraResultBuilder.RequestResultBuilder) resultBuilder).getLegacyTag();
                if (!TextUtils.isEmpty(imageUrl)) {
                    bottomBarImplAIV2.base64BpFuture = new FutureTask<>(new ImageUrlToBase64Task(bottomBarImplAIV2, imageUrl));
                    bottomBarImplAIV2.base64BpFuture.run();
                }
            } catch (Exception e) {
                DeepSeekTraceReporter.Base64Tracer.reportBitmapToBase64(false, "ImageUrl to Base64 error:" + e.getMessage(),
                        "BottomBarImplAIV2#ImageUrl");
                ULog.i("BottomBarImplAIV2", "getBp64FromUrl error", e);
            }
        }
    }

    /**
     * Removes any badge, restores the arrow icon that showDeepSeekResult swapped out, and marks
     * the click on the view model. It then builds the AI params and opens the result on the
     * executor, so extras and base64Bitmap are read on that thread.
     */
    public static void onDeepSeekClick(BottomBarImplAIV2 bottomBarImplAIV2, View view) {
        if (bottomBarImplAIV2.badgeContainer != null) {
            bottomBarImplAIV2.badgeContainer.removeBadge();
        }
        if (bottomBarImplAIV2.deepSeekView != null) {
            bottomBarImplAIV2.deepSeekView.setImageResource(R.drawable.bg_ai_deep_seek);
        }
        if (bottomBarImplAIV2.cameraResultViewModel != null) {
            bottomBarImplAIV2.cameraResultViewModel.getDeepSeekClicked().postValue(true);
        }
        ThreadManager.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                CameraWebPreRenderManager.getInstance().showDeepSeek(true, createAiParams(bottomBarImplAIV2));
            }
        });
    }

    /**
     * Gives ImageUrlToBase64Task the bar's context for the image loader.
     */
    static Context getContext(BottomBarImplAIV2 bottomBarImplAIV2) {
        return bottomBarImplAIV2.context;
    }

    // Field accessors for the bar's helper runnables, which get the bar passed in.
    static FutureTask<String> getBase64BpFuture(BottomBarImplAIV2 bottomBarImplAIV2) {
        return bottomBarImplAIV2.base64BpFuture;
    }

    static String getBase64Bp(BottomBarImplAIV2 bottomBarImplAIV2) {
        return bottomBarImplAIV2.base64Bitmap;
    }

    static void setBase64Bp(BottomBarImplAIV2 bottomBarImplAIV2, String base64Bp) {
        bottomBarImplAIV2.base64Bitmap = base64Bp;
    }

    /**
     * The data that goes with BASE64_IMAGE_READY: the AI result params, which carry the base64 image.
     */
    static CameraResultBuilder.BundleResultBuilder getMessageData(BottomBarImplAIV2 bottomBarImplAIV2) {
        return createAiParams(bottomBarImplAIV2);
    }

    /**
     * Each call builds a fresh builder under resultContext with fixed scene, source and mode
     * values, and shows the back button when the pre-render switch is on. extras is created on
     * first need and then reused, so base64bp is overwritten in the same Bundle each time. An
     * empty or null image is still stored and is only reported as missing.
     */
    static CameraResultBuilder.BundleResultBuilder createAiParams(BottomBarImplAIV2 bottomBarImplAIV2) {
        CameraResultBuilder.BundleResultBuilder builder = new CameraResultBuilder.BundleResultBuilder();
        builder.backButtonShown(CameraWebPreRenderManager.getInstance().isPrerenderSwitchOn());
        builder.setParentBuilder(bottomBarImplAIV2.resultContext);
        builder.setConfig(RenneToKeys.SCENE_KEY, "default");
        builder.setConfig(RenneToKeys.SOURCE, "question-search");
        builder.setConfig(StudyCameraWindowConfig.QC_MODE, "normal");
        if (bottomBarImplAIV2.extras == null) {
            bottomBarImplAIV2.extras = new Bundle();
        }

        String base64Bp = bottomBarImplAIV2.base64Bitmap;
        if (TextUtils.isEmpty(base64Bp)) {
            DeepSeekTraceReporter.Base64Tracer.reportBpBase64Inject(false, "mBase64Bp is null", "BottomBarImplAIV2");
        } else {
            DeepSeekTraceReporter.Base64Tracer.reportBpBase64Inject(true, "mBase64Bp not null", "BottomBarImplAIV2");
        }
        bottomBarImplAIV2.extras.putString("base64bp", bottomBarImplAIV2.base64Bitmap);
        builder.setBundle(bottomBarImplAIV2.extras);
        return builder;
    }

    /**
     * Returns early when there is no badge container or when the "result" red-dot record says not
     * to show. Otherwise it swaps to the no-arrow icon, installs the notice text as a badge with
     * offsets of 90 dp and -5 dp at top-right gravity, and then increments the record.
     */
    static void showDeepSeekResult(BottomBarImplAIV2 bottomBarImplAIV2) {
        if (bottomBarImplAIV2.badgeContainer == null) {
            return;
        }
        StudyAiSolver.RedDotRecord.RedDotRecordOps helper = StudyAiSolver.RedDotRecord.RedDotRecordOps;
        if (!helper.shouldShowRedDot("result")) {
            return;
        }

        String text = helper.getNotice("result").getText();
        if (bottomBarImplAIV2.deepSeekView != null) {
            bottomBarImplAIV2.deepSeekView.setImageResource(R.drawable.bg_ai_deep_seek_no_arrow);
        }
        BadgeContainer badgeContainer = bottomBarImplAIV2.badgeContainer;
        int offsetX = DimenUtil.dp2px(90.0f);
        int offsetY = DimenUtil.dp2px(5.0f);
        // 53 == Gravity.TOP | Gravity.RIGHT
        badgeContainer.installBadge(text, offsetX, -offsetY, 53, R.drawable.ic_deep_seek_red_dot_blue);
        helper.incrementRedDotRecord("result");
    }
}
