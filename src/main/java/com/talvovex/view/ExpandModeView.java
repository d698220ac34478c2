package com.talvovex.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.alrivik.feature.clouddrive.CloudDriveCookieModel;
import com.alrivik.ui.resource.ResourceUtil;

import settings.SettingsManager;
import ai.gartedor.MellaZoStat;
import ui.format.ShapeDrawables;

/**
 * Expand-mode panel: a fixed-height image area with a horizontal ratio list below; each entry's
 * label sets the aspect ratio and its title is the URL loaded.
 */
public class ExpandModeView extends LinearLayout {
    private RecyclerView tabList;
    private FrameLayout container;

    private CustomImageView originImageView;
    private FrameLayout errorLayer;
    private ImageView refreshIcon;
    private TextView errorText;
    private Button retryButton;
    private AIStudioSimpleConfig config;

    /**
     * Tracks the last ratio tapped so that retry reloads that entry; it starts at 0 to match the
     * initial load.
     */
    private int selectedTabIndex = 0;

    private LoadStateListener loadStateListener;

    private ExpandImageReadyListener expandImageReadyListener;

    /** Incremented on each loadImage call; callbacks from earlier loads are ignored. */
    private int loadGeneration = 0;

    public ExpandModeView(@NonNull Context context, AIStudioSimpleConfig config) {
        super(context);
        this.config = config;

        setOrientation(VERTICAL);

        // --- 中间图片区域 ---
        container = new FrameLayout(getContext());
        LayoutParams containerParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                0
        );
        containerParams.weight = 1;
        this.addView(container, containerParams);

        errorLayer = new FrameLayout(getContext());
        errorLayer.setVisibility(View.GONE);
        FrameLayout.LayoutParams errorLayerParams = new FrameLayout.LayoutParams(
                ShapeDrawables.dpToPx(217), ShapeDrawables.dpToPx(277)
        );
        errorLayerParams.gravity = Gravity.CENTER;
        // Only the settings flag is checked here; the resource dark mode does not change this
        // error background.
        boolean isNightMode = SettingsManager.getInstance().getBoolean("setting_night_mode_default_close",false);
        if (isNightMode){
            errorLayer.setBackgroundColor(Color.BLACK);
        }
        else {
            errorLayer.setBackgroundColor(ResourceUtil.getColor("Icon_White"));
        }
        container.addView(errorLayer, errorLayerParams);

// Linear layout inside errorLayer
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        layoutParams.gravity = Gravity.CENTER;
        errorLayer.addView(linearLayout, layoutParams);

// Icon
        refreshIcon = new ImageView(getContext());
        refreshIcon.setImageDrawable(ResourceUtil.getTintedDrawable("as_cut_refresh.png", "Text_Grey2"));
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(
                ShapeDrawables.dpToPx(32), ShapeDrawables.dpToPx(32)
        );
        refreshIcon.setLayoutParams(iconParams);
        linearLayout.addView(refreshIcon);

// Error text
        errorText = new TextView(getContext());
        errorText.setText("下载失败，请重试");
        errorText.setTextColor(ResourceUtil.getColor("Text_Grey2"));
        errorText.setTextSize(12);
        errorText.setPadding(0, ShapeDrawables.dpToPx(10), 0, ShapeDrawables.dpToPx(10));
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        linearLayout.addView(errorText, textParams);

// Retry button
        retryButton = new Button(getContext());
        retryButton.setText("重新下载");
        GradientDrawable  background = new GradientDrawable ();
        background.setColor(ResourceUtil.getColor("Icon_Black"));
        background.setCornerRadius(ShapeDrawables.dpToPx(12));
        retryButton.setTextSize(12);
        retryButton.setBackground(background );
        retryButton.setTextColor(ResourceUtil.getColor("Icon_White"));
        retryButton.setPadding(ShapeDrawables.dpToPx(20), ShapeDrawables.dpToPx(10),ShapeDrawables.dpToPx(20), ShapeDrawables.dpToPx(10));
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                ShapeDrawables.dpToPx(92), ShapeDrawables.dpToPx(35)
        );
        buttonParams.topMargin = ShapeDrawables.dpToPx(10);
        retryButton.setLayoutParams(buttonParams);
        linearLayout.addView(retryButton);

        //retry button
        retryButton.setOnClickListener(v -> {

            // The bounds check keeps retry from throwing if the expand item list shrinks after a
            // selection.
            if (selectedTabIndex >= 0 && selectedTabIndex < config.getExpandItems().size()) {
                loadImage(selectedTabIndex);
            }
        });


        originImageView = new CustomImageView(getContext());
        originImageView.setBackground(ResourceUtil.getDrawable("as_panel_bg.png"));
        originImageView.setVisibility(View.VISIBLE);
        // Width wraps content at a fixed 479 dp height; CustomImageView applies the aspect ratio
        // from loadImage.
        FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,  // 宽度自适应
                ShapeDrawables.dpToPx(479)
        );
        layoutParams2.gravity = Gravity.CENTER;
        container.addView(originImageView, layoutParams2);



        // --- 底部比例选择 ---
        tabList = new RecyclerView(getContext());
        // Both animations are turned off so that list changes redraw at once.
        tabList.setAnimation(null);
        tabList.setItemAnimator(null);

        tabList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        tabList.setAdapter(new RatioAdapter(config.getExpandItems(), index -> {
            selectedTabIndex = index;
            loadImage(index);
        }));
        LayoutParams listParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
        );
        listParams.topMargin = ShapeDrawables.dpToPx(20);
        listParams.leftMargin = ShapeDrawables.dpToPx(20);
        listParams.bottomMargin = ShapeDrawables.dpToPx(24);
        this.addView(tabList, listParams);


        // With no expand items nothing is loaded, since loadImage(0) would index an empty list.
        if (!config.getExpandItems().isEmpty()) {
            loadImage(0);
        }
    }

    /**
     * Applies the aspect ratio from the item label, then loads the item's title as the image URL;
     * index must lie within getExpandItems().
     */
    /** Selects a ratio tab from outside (ExpandModeTabListener): records it and loads its image. */
    public static void selectTab(ExpandModeView view, int index) {
        view.selectedTabIndex = index;
        view.loadImage(index);
    }

    private void loadImage(int index) {
        AiExpandItem AiExpandItem = config.getExpandItems().get(index);
        final int generation = ++loadGeneration;

        try{
            // The label must be "W:H", for example "16:9", which gives an aspect ratio of about
            // 1.778. Any other part count logs and returns before the image load.
            String[] ratioParts = AiExpandItem.getLabel().split(":");
            if (ratioParts.length == 2) {
                double widthRatio = Float.parseFloat(ratioParts[0].trim());
                double heightRatio = Float.parseFloat(ratioParts[1].trim());
                originImageView.setAspectRatio(widthRatio / heightRatio);
            } else {
                Log.e("ExpandModelView", "Invalid ratio format: " + AiExpandItem.getLabel());
                return;
            }
        } catch (Exception e) {
            Log.e("ExpandModelView", "Invalid ratio format: " + AiExpandItem.getLabel());
        }

        String url = AiExpandItem.getTitle();
        GlideUrl glideUrl = null;
        // Enabled items get the cloud drive cookie as a request header; the rest load the plain
        // URL with no headers.
        if (AiExpandItem.isEnabled()) {
            glideUrl = new GlideUrl(url, new LazyHeaders.Builder().addHeader("Cookie", CloudDriveCookieModel.getInstance().getCookie(0)).build());
        }

        // Both callbacks return true, so Glide does not deliver to the empty target; the bitmap is
        // applied in the listener.
        Glide.with(getContext()).asBitmap().load(glideUrl != null ? glideUrl : url).
                listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                        if (generation != loadGeneration) {
                            return true;
                        }
                        // The listeners are cast to AIStudioSimpleViewController, so any other
                        // implementation throws ClassCastException here.
                        if (expandImageReadyListener != null) {
                            ((AIStudioSimpleViewController) expandImageReadyListener).onImageSizeChanged(false, 0, 0);
                        }

                        if (loadStateListener != null) {
                            ((AIStudioSimpleViewController) loadStateListener).showReselectState();
                        }

                        return true;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                        if (generation != loadGeneration) {
                            return true;
                        }
                        originImageView.setImageBitmap(resource);

                        if (expandImageReadyListener != null) {
                            ((AIStudioSimpleViewController) expandImageReadyListener).onImageSizeChanged(resource != null, resource.getWidth(), resource.getHeight());
                        }

                        if (loadStateListener != null) {
                            ((AIStudioSimpleViewController) loadStateListener).resetState();
                        }
                        return true;
                    }
                })
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, Transition<? super Bitmap> transition) {

                    }
                });

        if (config != null && config.getImageTask() != null)

            MellaZoStat.statSizeClick(config.getImageTask().isModeOne(), config.getImageTask().getSubtitle(), AiExpandItem.getDescription());
    }

    /**
     * Clears the container panel background that showError sets, so only the image's own
     * background stays.
     */
    public void showOriginImage() {
        errorLayer.setVisibility(View.GONE);
        originImageView.setVisibility(View.VISIBLE);
        container.setBackground(null);

    }

    public void showError() {
        errorLayer.setVisibility(View.VISIBLE);
        originImageView.setVisibility(View.GONE);
        container.setBackground(ResourceUtil.getDrawable("as_panel_bg.png"));
    }

    public double getAspectRatio() {
        return originImageView.getAspectRatio();
    }


    public float[] getBitmapCenter() {
        return originImageView.getBitmapCenter();
    }

    public int[] getCanvasSize() {
        return originImageView.getCanvasSize();
    }

    public CustomImageView getOriginImageView() {
        return originImageView;
    }

    public float[] getScaledBitmapSize() {
        return originImageView.getScaledBitmapSize();
    }

    public int getSelectedTabIndex() {
        return selectedTabIndex;
    }

    public void setExpandImageReadyListener(ExpandImageReadyListener expandImageReadyListener) {
        this.expandImageReadyListener = expandImageReadyListener;
    }



    interface ExpandImageReadyListener {

    }

    public interface LoadStateListener {

    }

    public void setLoadStateListener(LoadStateListener loadStateListener) {
        this.loadStateListener = loadStateListener;
    }



}
