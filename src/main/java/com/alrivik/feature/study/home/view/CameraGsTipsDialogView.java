/*
 * A tip overlay whose content is built once, on the first show. Each show then sets the
 * description, decides whether the sample button appears, and plays a Lottie animation. The
 * animation comes from a directory on disk, read on a background thread and applied on the UI
 * thread, or else from an asset path. dismiss hides the view, releases the animation and reports
 * onHidden. The arrow and close image setters take effect at once if the content exists, and
 * otherwise at build time. The mask option is read only during that first build.
 */
package com.alrivik.feature.study.home.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.keyboard.StatusBarHelper;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.bririlin.browser.R;
import com.alrivik.feature.study.main.model.CameraTipsDialogModel;
import com.alrivik.ui.widget.RoundRectDrawable;
import com.ucweb.common.util.thread.ThreadManager;

import animation.PosterLottieHolder;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import app.file2.FileUtils3;
import app.sysinfo.DimenUtil;

public class CameraGsTipsDialogView extends AbsTipsDialogView {
    private ConstraintLayout contentLayout;
    private FrameLayout tipsContainer;
    private TextView sampleButton;
    private TextView descText;
    private View takeButton;
    private ImageView closeButton;
    private ImageView arrowImage;
    private PosterLottieHolder lottieHolder;
    private String dataJsonPath;
    private String imagesDir;
    /**
     * Read only while building the content. A null set through setEnableMaskView would fail when
     * it is unboxed there.
     */
    private Boolean enableMask = true;
    /**
     * -1 means no override was set. The arrow keeps its layout image and the close button falls
     * back to the default white icon.
     */
    private int arrowResId = -1;
    private int closeResId = -1;

    /**
     * Kept so that the button callbacks report the most recently shown model.
     */
    private CameraTipsDialogModel model;

    public CameraGsTipsDialogView(Context context) {
        super(context);
    }

    public CameraGsTipsDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void initLottie() {
        // A new holder is created on each call. dismiss frees the previous animation view through
        // removeAllViews.
        lottieHolder = new PosterLottieHolder(getContext());
        LottieAnimationView lv = lottieHolder.getAnimationView();
        // A repeat count of -1 means the animation loops forever. The view fills the container (-1
        // is MATCH_PARENT).
        lv.setRepeatCount(-1);
        lv.setRepeatMode(LottieDrawable.RESTART);
        tipsContainer.addView(lv, -1, -1);
    }

    @Override
    public void applyBarMargins(Map<Object, Integer> offsetMap) {
        super.applyBarMargins(offsetMap);
        // All four keys used here must be present, because unboxing a missing entry into int
        // throws.
        int topMargin = offsetMap.get("TOP_BAR_MARGIN") + StatusBarHelper.getStatusBarHeight();
        int bottomMargin = offsetMap.get("BOTTOM_BAR_MARGIN") + offsetMap.get("TAB_BAR_MARGIN");
        MarginLayoutParams lp = (MarginLayoutParams) getLayoutParams();
        lp.topMargin = topMargin;
        lp.bottomMargin = bottomMargin;
        setLayoutParams(lp);
        // Before the first show there is no content layout, so the sub-tab margin is applied only
        // by a call made after the build.
        if (contentLayout != null) {
            MarginLayoutParams contentLp = (MarginLayoutParams) contentLayout.getLayoutParams();
            contentLp.bottomMargin = offsetMap.get("SUB_TAB_BAR_MARGIN");
        }
    }

    @Override
    public void dismiss() {
        // Hides the view even if it was never shown. Cleanup and onHidden happen only after the
        // content exists.
        setVisibility(GONE);
        if (contentLayout == null) {
            return;
        }
        if (lottieHolder != null) {
            lottieHolder.getAnimationView().cancelAnimation();
            lottieHolder.getAnimationView().release();
            // Clearing the holder makes a pending background load see a mismatch and discard its
            // result.
            lottieHolder = null;
        }
        tipsContainer.removeAllViews();
        if (actionListener != null) {
            actionListener.onHidden(model);
        }
    }

    @Override
    public void show(CameraTipsDialogModel model) {
        this.model = model;
        // The content tree is built only once. Later calls reuse it and only refresh the data.
        if (contentLayout == null) {
            // 背景设置为图片
            setBackgroundResource(R.drawable.bg_camera_license);
            // The mask is added before the content, so it is drawn beneath it.
            if (enableMask) {
                View mask = new View(getContext());
                mask.setBackgroundColor(Color.parseColor("#66000000"));
                LayoutParams maskLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                addView(mask, maskLp);
            }
            contentLayout = new ConstraintLayout(getContext());
            contentLayout.setVisibility(VISIBLE);
            LayoutParams lpContent = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER_HORIZONTAL);
            int marginHorizontal = DimenUtil.dpToPx(14);
            lpContent.setMarginStart(marginHorizontal);
            lpContent.setMarginEnd(marginHorizontal);
            addView(contentLayout, lpContent);
            LayoutInflater.from(getContext()).inflate(R.layout.camera_gs_tips_dialog, contentLayout, true);
            arrowImage = (ImageView) findViewById(R.id.ll_desc);
            if(arrowResId != -1){
                arrowImage.setImageResource(arrowResId);
            }
            descText = (TextView) findViewById(R.id.license_scan_list);
            tipsContainer = (FrameLayout) findViewById(R.id.iv_tips);
            // Clips the animation container to the outline supplied by AccessibleManager.
            tipsContainer.setOutlineProvider(new AccessibleManager(this));
            tipsContainer.setClipToOutline(true);

            sampleButton = (TextView) findViewById(R.id.tv_sample);
            sampleButton.setBackground(new RoundRectDrawable(DimenUtil.dpToPx(8), Color.parseColor("#FF0053FF")));
            sampleButton.setOnClickListener((v) -> {
                // Each button dismisses first, so the listener receives onHidden before the click
                // callback.
                this.dismiss();
                if (actionListener != null) {
                    actionListener.onSampleClicked(this.model);
                }
            });

            closeButton = (ImageView) findViewById(R.id.iv_tips_close);
            closeButton.setImageResource(closeResId == -1 ? R.drawable.home_camera_close_white_new : closeResId);
            closeButton.setOnClickListener((l) -> {
                this.dismiss();
                if (actionListener != null) {
                    actionListener.onCloseClicked(this.model);
                }
            });
            takeButton = findViewById(R.id.tv_take);
            takeButton.setOnClickListener((v) -> {
                this.dismiss();
                if (actionListener != null) {
                    actionListener.onTakeClicked(this.model);
                }
            });
            takeButton.setBackground(new RoundRectDrawable(DimenUtil.dpToPx(8), Color.parseColor("#F2F7FF")));

            postInvalidate();
        }
        setDesc(model.getDesc());
        setBtn(model);
        // A disk directory takes priority over an asset path. Only these two branches set the view
        // VISIBLE, so with neither, show leaves visibility as it was.
        if (!TextUtils.isEmpty(model.getLottieDir())) {
            String dir = model.getLottieDir();
            initLottie();
            // Captures this show's holder, so that a later dismiss or show can be detected when
            // the background result arrives.
            PosterLottieHolder holder = lottieHolder;
            ThreadManager.n().post(() -> {
                dataJsonPath = dir + File.separator + "data.json";
                imagesDir = dir + File.separator + "images";
                String data = null;
                try {
                    data = FileUtils3.readText(new File(dataJsonPath));
                } catch (IOException ignored) {
                }
                // A read failure or an empty file leaves the animation unset and the view's
                // visibility unchanged.
                if (TextUtils.isEmpty(data)) {
                    return;
                }
                String finalData = data;
                post(() -> {
                    // Drops the result if dismiss cleared the holder or a newer show replaced it
                    // in the meantime.
                    if (lottieHolder != holder) {
                        return;
                    }
                    lottieHolder.setAnimationJson(finalData, dataJsonPath);
                    lottieHolder.getAnimationView().setImageAssetsFolder(imagesDir);
                    lottieHolder.getAnimationView().playAnimation();
                    setVisibility(VISIBLE);
                });
            });
        } else if (!TextUtils.isEmpty(model.getAssetPath())) {
            String assetPath = model.getAssetPath();
            initLottie();
            lottieHolder.getAnimationView().setAnimation(assetPath);
            lottieHolder.getAnimationView().playAnimation();
            setVisibility(VISIBLE);
        }
        if (actionListener != null) {
            actionListener.onShown(model);
        }
    }

    public void setDesc(String desc) {
        descText.setText(desc);
    }

    public void setBtn(CameraTipsDialogModel model) {
        // The sample button is shown when the model has either a sample URL or a sample path.
        if (TextUtils.isEmpty(model.getSampleUrl()) && TextUtils.isEmpty(model.getSamplePath())) {
            sampleButton.setVisibility(GONE);
        } else {
            sampleButton.setVisibility(VISIBLE);
            sampleButton.setText(model.getBtnTxt());
        }
    }

    public void setArrowImg(int resId){
        // The resource is stored for the first build and also applied at once if the arrow already
        // exists.
        arrowResId = resId;
        if(arrowImage != null){
            arrowImage.setImageResource(resId);
        }
    }

    public void setCloseResId(int resId){
        closeResId = resId;
        if(closeButton != null){
            closeButton.setImageResource(resId);
        }
    }

    public void setEnableMaskView(Boolean enable){
        // This has an effect only before the first show, because the mask is created just once.
        enableMask = enable;
    }

    @Override
    public void onBarMarginsApplied(Map<Object, Integer> offsetMap) {

    }
}
