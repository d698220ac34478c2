/*
 * Draws a floating entry that shows a preview image for a PreviewRBCmsData, with a close spot at
 * its top right and a narrow shrunk tab that can expand it again. setPreviewData drives a load
 * cycle: it resets readiness, hides the container and fetches the image at 80dp. updateVisibility
 * runs only when that image arrives for the data id that is still current. Visibility needs
 * previewData, dataReady and visible together, and the first show of each data id sends a "show"
 * action. The open, close and show actions go to the view model of the TabFloatLayer held by the
 * listener.
 */
package com.alrivik.feature.study.home.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bririlin.browser.R;
import com.alrivik.feature.study.main.ActionContract;
import com.alrivik.feature.study.main.rightbottomentry.PreviewRBCmsData;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;

import appenv.AppEnvironment;
import imageloader.ImageLoader;
import app.study.preview.PreviewRBCmsDataFormatter;
import app.sysinfo.DimenUtil;
import app.scan.vmodel.RightBottomEntryViewModel;

import java.util.Locale;

public class RightBottomFloatView {

    /**
     * The 80dp preview image; tapping it sends the "open" action.
     */
    private final ImageView iconView;
    /**
     * Root returned by getView. It holds the shrunk tab and the expanded panel, and its visibility
     * is what updateVisibility switches.
     */
    private FrameLayout container;
    /**
     * Only one of expandedLayout and shrunkLayout is visible at a time, matching state.
     */
    private FrameLayout expandedLayout;
    private FrameLayout shrunkLayout;

    /**
     * Current data; null means there is nothing to show. It is compared by data id, so a repeated
     * id keeps the image already loaded.
     */
    @Nullable
    private PreviewRBCmsData previewData;
    /**
     * Must be a TabFloatListener whenever an action is sent, because the click handlers and
     * updateVisibility cast it.
     */
    private FloatViewListener listener;
    /**
     * True once the "show" action has gone out for the current data. setPreviewData resets it when
     * the data id changes, so each new id is reported once.
     */
    private boolean eventSent = false;

    /**
     * True while the image for the current data is being fetched; a ready image is applied only
     * while this is set.
     */
    private boolean loading = false;
    /**
     * True once the image for the current data is set on iconView; until then setVisible only
     * stores its flag.
     */
    private boolean dataReady = false;

    private enum State {
        EXPAND, SHRINK
    }

    /**
     * Starts expanded, and setPreviewData forces EXPAND again for each new data id.
     */
    private State state = State.EXPAND;

    /**
     * Switches to the shrunk tab and returns early if already shrunk, so a repeated run does
     * nothing. expand and setPreviewData remove any pending run through ThreadManager.
     */
    private final Runnable shrinkRunnable = new Runnable() {
        @Override
        public void run() {
            if (state == State.SHRINK) {
                return;
            }
            state = State.SHRINK;
            expandedLayout.setVisibility(View.INVISIBLE);
            shrunkLayout.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Visibility requested by the host. It takes effect only once dataReady is true, and it is
     * cleared when the data becomes null.
     */
    private boolean visible = true;

    public RightBottomFloatView(@NonNull Context context) {
        container = new FrameLayout(context);


        ImageView closeIcon = new ImageView(context);

        expandedLayout = new FrameLayout(context);
        shrunkLayout = new FrameLayout(context);

        iconView = new ImageView(context);

        // 触发 ResourceUtil 初始化
        int initState = ResourceUtil.sInitState;
        // The 24dp top margin keeps most of the 28dp close area, pinned top right, above the icon.
        FrameLayout.LayoutParams iconLP = new FrameLayout.LayoutParams(DimenUtil.dp2px(80.0F), DimenUtil.dp2px(80.0F));
        iconLP.topMargin = DimenUtil.dp2px(24.0F);
        expandedLayout.addView(iconView, iconLP);


        FrameLayout clickAreaLayout = new FrameLayout(context);
        // The click area is 28dp while the close icon inside it is 16dp, which gives the close
        // action a larger touch target.
        FrameLayout.LayoutParams clickLP = new FrameLayout.LayoutParams(DimenUtil.dp2px(28.0F),DimenUtil.dp2px(28.0F));
        clickLP.gravity = Gravity.RIGHT;
        expandedLayout.addView(clickAreaLayout, clickLP);

        clickAreaLayout.addView(closeIcon, new FrameLayout.LayoutParams(DimenUtil.dp2px(16.0F), DimenUtil.dp2px(16.0F), Gravity.CENTER_VERTICAL|Gravity.RIGHT));
        closeIcon.setImageResource(R.drawable.preview_float_view_close);

        clickAreaLayout.setOnClickListener(this::onCloseClick);
        iconView.setOnClickListener(this::onOpenClick);


        shrunkLayout.setBackgroundDrawable(ResourceUtil.createRoundRect(DimenUtil.dp2px(8.0F), 0,0,DimenUtil.dp2px(8.0F), 0x44000000));
        TextView shrunkText = new TextView(context);
        // Two lines at one em wide stack the short label narrowly, so it fits the 24dp-wide tab.
        shrunkText.setLines(2);
        shrunkText.setTextColor(Color.WHITE);
        shrunkText.setTextSize(12);
        shrunkText.setTypeface(Typeface.DEFAULT_BOLD);
        shrunkText.setText(ResourceUtil.getString(R.string.RightBottomFloatView_3c985202));
        shrunkText.setEms(1);
        shrunkText.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams shrinkTextLP = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        shrinkTextLP.gravity = Gravity.CENTER_HORIZONTAL;
        shrinkTextLP.gravity |= Gravity.TOP;
        shrinkTextLP.topMargin = DimenUtil.dp2px(8.0F);
        shrinkTextLP.bottomMargin = DimenUtil.dp2px(24.0F);
        shrunkLayout.addView(shrunkText, shrinkTextLP);

        ImageView shrunkImg = new ImageView(context);
        shrunkImg.setImageResource(R.drawable.preview_float_shrink_tips);

        FrameLayout.LayoutParams shrunkLP = new FrameLayout.LayoutParams(DimenUtil.dp2px(14.0F), DimenUtil.dp2px(14.0F));
        shrunkLP.gravity = Gravity.CENTER_HORIZONTAL;
        shrunkLP.gravity |= Gravity.BOTTOM;
        shrunkLP.bottomMargin = DimenUtil.dp2px(8.0F);
        shrunkLayout.addView(shrunkImg, shrunkLP);
        // Hidden at start to match the initial EXPAND state.
        shrunkLayout.setVisibility(View.INVISIBLE);

        shrunkLayout.setOnClickListener(this::expand);
        FrameLayout.LayoutParams shrunkParentLP = new FrameLayout.LayoutParams(DimenUtil.dp2px(24.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
        shrunkParentLP.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        container.addView(shrunkLayout, shrunkParentLP);


        final FrameLayout.LayoutParams expandedLP = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Sets the panel 10dp in from the right edge; the shrunk tab sits on that edge, centred
        // vertically.
        expandedLP.rightMargin = DimenUtil.dp2px(10.0F);
        container.addView(expandedLayout, expandedLP);
    }

    /**
     * Acts only when shrunk: it cancels a pending shrink and swaps the two layouts back. The View
     * parameter lets it serve directly as a click listener.
     */
    private void expand(View view) {
        if (state != State.EXPAND) {
            state = State.EXPAND;
            ThreadManager.removeRunnable(shrinkRunnable);
            expandedLayout.setVisibility(View.VISIBLE);
            shrunkLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 点击 打开预览结果
     */
    private void onOpenClick(View view) {
        // Without data there is nothing to open, so the tap is ignored. The action carries the
        // data under the view model's preview key.
        if (previewData != null) {
            TabFloatListener tabListener = (TabFloatListener) listener;
            ActionContract.ActionParams2 action = new ActionContract.ActionParams2("open");
            action.put(RightBottomEntryViewModel.previewDataKey, previewData);
            TabFloatLayer.getViewModel(tabListener.tabLayer).getDataEvents().send(action);
        }
    }

    /**
     * Sends "close" with the current data, just as onOpenClick sends "open"; this class does not
     * hide or clear anything itself here.
     */
    private void onCloseClick(View view) {
        if (previewData != null) {
            TabFloatListener tabListener = (TabFloatListener) listener;
            ActionContract.ActionParams2 action = new ActionContract.ActionParams2("close");
            action.put(RightBottomEntryViewModel.previewDataKey, previewData);
            TabFloatLayer.getViewModel(tabListener.tabLayer).getDataEvents().send(action);
        }
    }

    public View getView() {
        return container;
    }

    public void setListener(FloatViewListener listener) {
        this.listener = listener;
    }

    /**
     * A call with an unchanged value is ignored. Before the image is ready only the flag is
     * stored, and the image callback later calls updateVisibility, which reads it.
     */
    public void setVisible(boolean visible) {
        if (this.visible == visible) {
            return;
        }
        this.visible = visible;
        if(!dataReady) {
            return;
        }
        updateVisibility();
    }

    /**
     * 根据最新的状态 更新 visibility
     */
    private void updateVisibility() {
        // Shows only when all three conditions hold. Example: with data set and the image ready
        // but visible false, the hide branch runs. With visible true but the image still loading,
        // neither branch matches, and the container stays hidden as setPreviewData left it.
        if (previewData != null && dataReady && visible) {
            String.format(Locale.CHINA, "show data %s ", PreviewRBCmsDataFormatter.format(previewData));
            container.setVisibility(View.VISIBLE);
            // Limits the "show" action to once per data id, even if the view is hidden and shown
            // again.
            if (!eventSent) {
                String.format(Locale.CHINA, "callback data %s show event", PreviewRBCmsDataFormatter.format(previewData));
                eventSent = true;
                TabFloatListener tabListener = (TabFloatListener) listener;
                ActionContract.ActionParams2 action = new ActionContract.ActionParams2("show");
                action.put(RightBottomEntryViewModel.previewDataKey, previewData);
                TabFloatLayer.getViewModel(tabListener.tabLayer).getDataEvents().send(action);
            }
        } else if (!visible) {
            String.format(Locale.CHINA, "dismiss float view with data %s ", PreviewRBCmsDataFormatter.format(previewData));
            container.setVisibility(View.INVISIBLE);
        }
    }

    public void setPreviewData(PreviewRBCmsData newData) {
        if (previewData == newData) {
            return;
        }

        String.format(Locale.CHINA, "update float view data %s ", PreviewRBCmsDataFormatter.format(newData));
        if (previewData != null) {
            // Same data id: the new object replaces the old one, but the loaded image, dataReady
            // and eventSent stay, so there is no reload and no second "show" action.
            if (previewData == newData || (newData != null && TextUtils.equals(previewData.getDataId(), newData.getDataId()))) {
                String.format(Locale.CHINA, "not change view data %s because of same data_id", PreviewRBCmsDataFormatter.format(newData));
                previewData = newData;
                return;
            }
        }

        // A different id starts over, so readiness and the show event are reset before the new
        // load.
        previewData = newData;
        eventSent = false;
        dataReady = false;
        if (previewData != null) {


            // Returns to the expanded panel so the new image is not hidden behind the shrunk tab.
            if (state != State.EXPAND) {
                state = State.EXPAND;
                ThreadManager.removeRunnable(shrinkRunnable);
                expandedLayout.setVisibility(View.VISIBLE);
                shrunkLayout.setVisibility(View.INVISIBLE);
            }

            loading = true;

            String.format(Locale.CHINA, "start load data %s image resource ", PreviewRBCmsDataFormatter.format(newData));
            // Stays hidden until onResourceReady marks the data ready, so the old image never
            // shows under the new data.
            container.setVisibility(View.INVISIBLE);
            // 触发 ResourceUtil 初始化
            int initState = ResourceUtil.sInitState;
            // The target requests the image at 80dp square, the same size as the icon.
            ImageLoader.with(AppEnvironment.getApplication())
                    .load(previewData.getImagePath())
                    .into(new SimpleTarget<Drawable>(DimenUtil.dp2px(80.0F), DimenUtil.dp2px(80.0F)) {

                        // Failure, stop and destroy only clear loading. dataReady stays false, so
                        // the container remains hidden for this data.
                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            super.onLoadFailed(errorDrawable);
                            loading = false;
                        }

                        @Override
                        public void onStop() {
                            super.onStop();
                            loading = false;
                        }

                        @Override
                        public void onDestroy() {
                            super.onDestroy();
                            loading = false;
                        }

                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            String.format(Locale.CHINA, "finish load data %s image resource ", PreviewRBCmsDataFormatter.format(newData));
                            // Compares data ids with the data this load was started for, so a late
                            // result for replaced data is dropped. Example: a load starts for id
                            // A, then id B is set. When A's image arrives the ids differ, current
                            // is false, and neither the icon nor loading changes.
                            boolean current = previewData != null && TextUtils.equals(previewData.getDataId(), newData.getDataId());
                            if (loading && current) {
                                iconView.setImageDrawable(resource);
                                dataReady = true;
                                updateVisibility();
                            }
                            if (current) {
                                loading = false;
                            }
                        }
                    });
        } else {
            // Null data hides the entry and clears visible, so a later setVisible(true) is needed
            // before new data can show.
            loading = false;
            visible = false;
            container.setVisibility(View.INVISIBLE);
        }
    }

}
