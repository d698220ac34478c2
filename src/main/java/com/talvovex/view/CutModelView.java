package com.talvovex.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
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

import java.util.ArrayList;

import settings.SettingsManager;
import ai.gartedor.MellaZoStat;
import app.ui.MediaRecord;
import ui.format.ShapeDrawables;

/**
 * Preview panel with an image area above a tab bar; each tab shows one entry of the config's cut
 * items, loaded by tab index.
 */
public class CutModelView extends LinearLayout {
    public CustomTabBar tabBar;
    private FrameLayout container;

    private ImageView previewImage;
    private FrameLayout errorLayer;
    private ImageView refreshIcon;
    private TextView errorText;
    private Button retryButton;
    private AIStudioSimpleConfig config;
    private int currentIndex;


    private ExpandModeView.LoadStateListener loadStateListener;

    private ExpandModeView.ExpandImageReadyListener expandImageReadyListener;


    public CutModelView(@NonNull Context context, AIStudioSimpleConfig imageModelConfig) {
        super(context);
        this.config = imageModelConfig;

        setOrientation(VERTICAL);

        // Night mode is read from settings and also from the resource theme; either one being on
        // gives the black background.
        boolean isNightMode = SettingsManager.getInstance().getBoolean("setting_night_mode_default_close",false);

        // Container
        container = new FrameLayout(getContext());
        container.setBackgroundColor(
                isNightMode || ResourceUtil.isDarkMode()
                        ? Color.BLACK
                        : ResourceUtil.getColor("Icon_White")
        );
        // Zero height with weight 1 lets the image area take all vertical space left after the tab
        // bar is measured.
        LayoutParams containerParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                0
        );
        containerParams.weight = 1;
        this.addView(container, containerParams);

        errorLayer = new FrameLayout(getContext());
        errorLayer.setVisibility(View.GONE);

        // The error card has a fixed 217x277 dp size and is centred in the image area, not
        // stretched to it.
        FrameLayout.LayoutParams errorLayerParams = new FrameLayout.LayoutParams(
                ShapeDrawables.dpToPx(217), ShapeDrawables.dpToPx(277)
        );
        errorLayerParams.gravity = Gravity.CENTER;
        errorLayer.setBackgroundColor(ResourceUtil.getColor("Icon_White"));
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
        GradientDrawable background = new GradientDrawable();
        background.setColor(ResourceUtil.getColor("Icon_Black"));
        background.setCornerRadius(ShapeDrawables.dpToPx(12));
        retryButton.setTextSize(12);
        retryButton.setBackground(background);
        retryButton.setTextColor(ResourceUtil.getColor("Icon_White"));
        retryButton.setPadding(ShapeDrawables.dpToPx(20), ShapeDrawables.dpToPx(10), ShapeDrawables.dpToPx(20), ShapeDrawables.dpToPx(10));
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                ShapeDrawables.dpToPx(92), ShapeDrawables.dpToPx(35)
        );
        buttonParams.topMargin = ShapeDrawables.dpToPx(10);
        retryButton.setLayoutParams(buttonParams);
        linearLayout.addView(retryButton);

        // Retry button action
        retryButton.setOnClickListener(view -> loadImage(currentIndex));

        previewImage = new ImageView(getContext());
        previewImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

        FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        layoutParams2.gravity = Gravity.CENTER;
        container.addView(previewImage, layoutParams2);

        // Tab Bar
        tabBar = new CustomTabBar(getContext());
        ArrayList<String> tabs = new ArrayList<>();
        // Tab order follows the cut item order, so a tab index is also the index into
        // getCutItems() used by loadImage.
        for (MediaRecord item : imageModelConfig.getCutItems()) tabs.add(item.getName());
        tabBar.setTabs(tabs);
        tabBar.setOnTabSelectedListener(index -> loadImage(index));
        LayoutParams tabBarParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
        );
        tabBarParams.topMargin = ShapeDrawables.dpToPx(20);
        tabBarParams.bottomMargin = ShapeDrawables.dpToPx(24);
        tabBarParams.gravity = Gravity.CENTER;
        this.addView(tabBar, tabBarParams);

        // 初始选择并加载第一个图片
        if (!tabs.isEmpty()) {
            loadImage(0);
        }
    }

    /**
     * Loads the cut item at index into the preview, resizing the preview to that item's size
     * first; index must lie within getCutItems().
     */
    /** Selects a cut tab from outside (CutModelTabListener): loads its image. */
    public static void selectTab(CutModelView view, int index) {
        view.loadImage(index);
    }

    private void loadImage(int index) {
        MediaRecord item = config.getCutItems().get(index);
        currentIndex = index;

        // The item's size field is used as the width and its duration field as the height, both in
        // dp.
        int width = item.getSize();
        int height = item.getDuration();

        // Only positive values are converted to pixels; zero or negative values, such as
        // WRAP_CONTENT (-2) or MATCH_PARENT (-1), pass through unchanged as layout constants.
        if (width > 0) {
            width = ShapeDrawables.dpToPx(width);
        }

        if (height > 0) {
            height = ShapeDrawables.dpToPx(height);
        }

        // The cast holds because previewImage was added to a FrameLayout in the constructor.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) previewImage.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        layoutParams.gravity = Gravity.CENTER;
        // Setting the params again triggers a new layout pass; changing the fields alone does not.
        previewImage.setLayoutParams(layoutParams); // 重新设置给 previewImage
        previewImage.setScaleType(ImageView.ScaleType.FIT_CENTER);

        String url = item.getPath();
        GlideUrl glideUrl = null;
        // Checked items get the cloud drive cookie as a request header; the rest load the plain
        // URL with no headers.
        if (item.isChecked()) {
            glideUrl = new GlideUrl(url, new LazyHeaders.Builder().addHeader("Cookie", CloudDriveCookieModel.getInstance().getCookie(0)).build());
        }

        // Both listener callbacks return true, so Glide never delivers to the target; the bitmap
        // is set here by hand, which leaves the empty target unused.
        Glide.with(getContext()).asBitmap().load(glideUrl != null ? glideUrl : url).priority(Priority.IMMEDIATE).
                listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                        if (index != currentIndex) return true;
                        // The listeners are cast to AIStudioSimpleViewController, so any other
                        // implementation throws ClassCastException here.
                        if (loadStateListener != null) {
                            ((AIStudioSimpleViewController) loadStateListener).showReselectState();
                        }

                        if (expandImageReadyListener != null) {
                            ((AIStudioSimpleViewController) expandImageReadyListener).onImageSizeChanged(false, 0, 0);
                        }

                        return true;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                        if (index != currentIndex) return true;
                        previewImage.setImageBitmap(resource);
                        if (loadStateListener != null) {
                            ((AIStudioSimpleViewController) loadStateListener).resetState();
                        }

                        if (expandImageReadyListener != null) {
                            ((AIStudioSimpleViewController) expandImageReadyListener).onImageSizeChanged(true, resource.getWidth(), resource.getHeight());
                        }
                        return true;
                    }
                })
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, Transition<? super Bitmap> transition) {

                    }
                });

        // The click is logged only when a config and image task exist; the image still loads
        // without them.
        if (config != null && config.getImageTask() != null)
            MellaZoStat.statDefinitionClick(config.getImageTask().isModeOne(), config.getImageTask().getSubtitle(), item.getThumbnail());
    }

    public void showPreview() {
        errorLayer.setVisibility(GONE);
        previewImage.setVisibility(View.VISIBLE);
    }

    public void showError() {
        errorLayer.setVisibility(View.VISIBLE);
        previewImage.setVisibility(GONE);
    }

    public void setExpandImageReadyListener(ExpandModeView.ExpandImageReadyListener expandImageReadyListener) {
        this.expandImageReadyListener = expandImageReadyListener;
    }

    public void setLoadStateListener(ExpandModeView.LoadStateListener loadStateListener) {
        this.loadStateListener = loadStateListener;
    }
}
