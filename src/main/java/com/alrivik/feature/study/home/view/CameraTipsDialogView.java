/*
 * A tips dialog overlay that fills itself from a CameraTipsDialogModel, plays a looping Lottie
 * animation read from a directory, and reports shows, hides and button taps to one listener.
 * initViews builds a bottom touch strip that dismisses, a full-size container and a centered
 * rounded card, and applyBarMargins later sizes the container and strip from bar margins. show
 * fills the texts and buttons, adds a fresh animation view and reads data.json on a background
 * thread. Back on the UI thread it starts the animation and makes the view visible, but only if
 * that holder is still current. dismiss releases the animation, hides the view and notifies
 * onHidden, and every button tap runs dismiss before its own callback.
 */
package com.alrivik.feature.study.home.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Outline;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.bririlin.browser.R;
import com.alrivik.feature.study.main.model.CameraTipsDialogModel;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;
import com.ucweb.common.util.thread.ThreadManager;

import app.sysinfo.DimenUtil;

import animation.PosterLottieHolder;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import app.file2.FileUtils3;

public class CameraTipsDialogView extends AbsTipsDialogView {

    private View blockView;
    private FrameLayout contentContainer;
    private View cardView;
    private TextView titleView;
    private TextView descView;
    private TextView sampleButton;
    private ImageView closeButton;
    private FrameLayout lottieContainer;
    /**
     * Written on the background thread in show and read again in the task posted back to the UI
     * thread.
     */
    private String lottieDataPath;
    private String lottieImagesPath;
    /**
     * Holder of the animation now shown: show replaces it, dismiss releases and clears it, and the
     * posted load task compares against it to drop stale results.
     */
    private PosterLottieHolder lottieHelper;
    private ActionEventListener actionListener2;
    private View takeButton;
    /**
     * Model from the last show call, handed back to every listener callback.
     */
    private CameraTipsDialogModel model;

    public CameraTipsDialogView(Context context) {
        super(context);
        initViews();
    }

    public CameraTipsDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * findViewById finds the card's children here because the inflated card is already attached
     * under this view through contentContainer.
     */
    private void initViews(){
        blockView = new BlockView(getContext()) {
            @Override
            void onBlockTouched() {
                CameraTipsDialogView.this.dismiss();
            }
        };
        // The strip starts with zero height at the bottom edge; applyBarMargins gives it its real
        // height.
        FrameLayout.LayoutParams blockLp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, Gravity.BOTTOM);
        addView(blockView, blockLp);

        contentContainer = new FrameLayout(getContext());
        addView(contentContainer, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        // Inflated with a null parent, so the card's size and gravity come from cardLp below
        // rather than the layout root.
        cardView = LayoutInflater.from(getContext()).inflate(R.layout.camera_tips_dialog,null,false);
        cardView.setBackgroundColor(Color.WHITE);
        FrameLayout.LayoutParams cardLp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        cardLp.setMarginStart(DimenUtil.dpToPx(24));
        cardLp.setMarginEnd(DimenUtil.dpToPx(24));
        contentContainer.addView(cardView, cardLp);

        titleView = findViewById(R.id.tv_tips_title);
        descView = findViewById(R.id.tv_tips_desc);
        lottieContainer = findViewById(R.id.iv_tips);

        sampleButton = findViewById(R.id.tv_sample);
        RoundRectDrawable btDrawable = new RoundRectDrawable(DimenUtil.dpToPx(12), Color.parseColor("#535EFF"));
        sampleButton.setBackground(btDrawable);

        // Dismissing first means onHidden reaches the listener before onSampleClicked; the close
        // and take buttons follow the same order.
        sampleButton.setOnClickListener(v -> {
            dismiss();
            if (actionListener2 != null) {
                actionListener2.onSampleClicked(model);
            }
        });

        closeButton = findViewById(R.id.iv_tips_close);
        closeButton.setImageDrawable(ResourceUtil.getDrawable("home_camera_close.png"));
        closeButton.setOnClickListener(v -> {
            dismiss();
            if (actionListener2 != null) {
                actionListener2.onCloseClicked(model);
            }
        });

        takeButton = findViewById(R.id.tv_take);
        takeButton.setOnClickListener(v -> {
            dismiss();
            if (actionListener2 != null) {
                actionListener2.onTakeClicked(model);
            }
        });
        // A new drawable is built for the take button instead of sharing the sample button's
        // instance.
        btDrawable = new RoundRectDrawable(DimenUtil.dpToPx(12), Color.parseColor("#535EFF"));
        takeButton.setBackground(btDrawable);

        // 带圆角
        cardView.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(),view.getHeight(),DimenUtil.dpToPx(20));
            }
        });
        // Clipping makes the card's children follow the 20dp corners, and the outline uses the
        // view's current width and height each time it is requested.
        cardView.setClipToOutline(true);
    }

    @Override
    public void applyBarMargins(Map<Object, Integer> values) {
        super.applyBarMargins(values);
        // Both keys must be present; unboxing a missing entry's null Integer throws
        // NullPointerException.
        int topMargin = values.get("TOP_BAR_MARGIN");
        int bottomMargin = values.get("BOTTOM_BAR_MARGIN");
        ViewGroup.MarginLayoutParams clp = (ViewGroup.MarginLayoutParams) contentContainer.getLayoutParams();
        clp.topMargin = topMargin;
        // The container's bottom edge sits 10dp above the bottom bar margin.
        clp.bottomMargin = bottomMargin + DimenUtil.dpToPx(10);

        ViewGroup.LayoutParams blp = blockView.getLayoutParams();
        // Example at density 3: a bottom margin of 200px minus 54dp (162px) gives a 38px strip.
        blp.height = bottomMargin - DimenUtil.dpToPx(54);
    }

    @Override
    public void dismiss() {
        // Cancelling and releasing stops the infinite loop; clearing the field also makes any
        // pending load task in show return without playing.
        if(lottieHelper != null){
            lottieHelper.getAnimationView().cancelAnimation();
            lottieHelper.getAnimationView().release();
            lottieHelper = null;
        }
        lottieContainer.removeAllViews();
        setVisibility(GONE);
        if (actionListener2 != null) {
            actionListener2.onHidden(model);
        }
    }

    @Override
    public void show(CameraTipsDialogModel model) {
        this.model = model;
        setTitle(model.getTitle());
        setDesc(model.getDesc());
        setBtn(model);

        String lottieDir = model.getLottieDir();

        lottieHelper = new PosterLottieHolder(getContext());
        // Captured so the posted task can tell whether dismiss or a later show replaced
        // lottieHelper in the meantime.
        final PosterLottieHolder holder = lottieHelper;
        LottieAnimationView animationView = lottieHelper.getAnimationView();
        animationView.setRepeatCount(LottieDrawable.INFINITE);
        animationView.setRepeatMode(LottieDrawable.RESTART);
        lottieContainer.addView(animationView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The file read runs off the UI thread.
        ThreadManager.getBackgroundHandler().post(() -> {
            lottieDataPath = lottieDir + File.separator + "data.json";
            lottieImagesPath =
                    lottieDir + File.separator + "images";

            String jsonString = null;
            try {
                jsonString = FileUtils3.readFileToString(new File(lottieDataPath));
            } catch (Exception e) {
            }
            // A missing, unreadable or empty data file ends the load silently, leaving the
            // animation view empty and the visibility unchanged.
            if (TextUtils.isEmpty(jsonString)) {
                return;
            }
            String finalJsonString = jsonString;
            // post runs the rest on this view's UI thread.
            post(() -> {
                if (lottieHelper != holder) {
                    return;
                }
                lottieHelper.setAnimationJson(finalJsonString, lottieDataPath);
                lottieHelper.getAnimationView().setImageAssetsFolder(lottieImagesPath);
                lottieHelper.getAnimationView().playAnimation();
                // The dialog becomes visible only here, after the animation data and image folder
                // are set.
                setVisibility(VISIBLE);
            });
        });
        // onShown fires at once, before the background load has finished.
        if (actionListener2 != null) {
            actionListener2.onShown(model);
        }
    }

    @Override
    public ActionEventListener getActionEventListener() {
        return actionListener2;
    }

    @Override
    public void setActionEventListener(ActionEventListener listener) {
        this.actionListener2 = listener;
    }

    /**
     * The sample button is shown only when the model has a non-empty sample URL; the white close
     * icon is used only when closeBtn equals "true" exactly, so null falls to the default icon.
     */
    public void setBtn(CameraTipsDialogModel model) {
        if(TextUtils.isEmpty(model.getSampleUrl())){
            sampleButton.setVisibility(GONE);
        }else {
            sampleButton.setVisibility(VISIBLE);
            sampleButton.setText(model.getBtnTxt());
        }
        if("true".equals(model.getCloseBtn())){
            closeButton.setImageDrawable(ResourceUtil.getDrawable("home_camera_close_white.png"));
        }else {
            closeButton.setImageDrawable(ResourceUtil.getDrawable("home_camera_close.png"));
        }
    }

    public void setDesc(String desc) {
        descView.setText(desc);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }
}
