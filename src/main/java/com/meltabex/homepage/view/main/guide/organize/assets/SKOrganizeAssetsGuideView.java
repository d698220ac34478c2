/*
 * Shows a card inviting the user to organize a group of similar images. setSameCategoryAssetsData
 * fills it with a subtitle, up to three stacked thumbnails and a count label, then makes it
 * visible. The sort button hands the stored SimilarAssetsData to the SimilarAssetsListener. The
 * cancel button and the close icon collapse the card with an animation and report a click event
 * from another thread. Each thumbnail loads from a local path found through AssetBridge when one
 * exists, and from its preview URL otherwise.
 */
package com.meltabex.homepage.view.main.guide.organize.assets;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bririlin.browser.R;
import com.bririlin.scank.feature.asset.model.SimilarAssetsData;
import com.meltabex.ui.SKRoundCornerImageView;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;

import app.bridge2.AssetBridge;
import app.bridge2.BridgeRegistry;
import app.sysinfo.DimenUtil;
import imageloader.ImageLoader;
import app.support.ScanStatsReporter;
import ui.drawable.ShapeDrawables;
import app.asset.similar.SimilarAssetsListener;
import app.asset.similar.SimilarAssetsView;
import app.stat4.SpmUtils;
import app.stat4.StatEvent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SKOrganizeAssetsGuideView extends LinearLayout implements SimilarAssetsView {
    private final FrameLayout imageContainer;
    private final FrameLayout countContainer;
    private final TextView subtitleView;
    private final View contentView;
    private SimilarAssetsListener listener;
    private SimilarAssetsData assetsData;

    public SKOrganizeAssetsGuideView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        inflate(context, R.layout.layout_merge_file_guide, this);
        imageContainer = findViewById(R.id.ll_image_content);
        countContainer = findViewById(R.id.ll_image_count);
        subtitleView = findViewById(R.id.tv_sub_title);
        contentView = findViewById(R.id.ll_content);

        // The background bitmap's corners are rounded by painting a 12dp round rectangle, filled
        // through a clamped BitmapShader, onto a new bitmap of the same size. Pixels outside the
        // corners stay transparent.
        Bitmap bg = BitmapFactory.decodeResource(getResources(), R.drawable.icon_merge_guide_bg);
        Paint paint = new Paint();
        RectF rect = new RectF(0, 0, bg.getWidth(), bg.getHeight());
        Bitmap dst = Bitmap.createBitmap(bg.getWidth(), bg.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(dst);
        BitmapShader bitmapShader = new BitmapShader(bg, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP);
        paint.setAntiAlias(true);
        paint.setShader(bitmapShader);
        canvas.drawRoundRect(rect, ResourceUtil.dp(12), ResourceUtil.dp(12), paint);

        // A 1dp translucent stroke with the same 12dp radius is layered above the rounded bitmap
        // to outline the card.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setStroke(DimenUtil.dp(1), Color.parseColor("#0A000000"));
        gradientDrawable.setCornerRadius(DimenUtil.dp(12));
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{
                new BitmapDrawable(dst),
                gradientDrawable
        });
        contentView.setBackground(layerDrawable);
        // The cast requires contentView's parent in the inflated layout to be a FrameLayout. Its
        // top margin is reset to zero.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
        layoutParams.topMargin = 0;
        contentView.setLayoutParams(layoutParams);

        TextView btnSort = findViewById(R.id.btn_sort);
        btnSort.setBackground(ShapeDrawables.createRoundedShape(0xFF0D53FF, 8f));
        // Does nothing until both a listener is set and data has arrived.
        btnSort.setOnClickListener(v -> {
            if (listener != null && assetsData != null) {
                listener.onAssetsReady(assetsData);
            }
        });

        TextView btnCancel = findViewById(R.id.btn_cancel);
        btnCancel.setBackground(ShapeDrawables.createRoundedShape(0x1A0D53FF, 8f));
        // The card collapses at once on the UI thread. The statistics event, with the sub-file
        // count as picture_number, is built and sent on another thread, and is skipped if no data
        // was ever set.
        btnCancel.setOnClickListener(v -> {
            dismiss(true);
            ThreadManager.execute(() -> {
                if (assetsData != null) {
                    int assetCount = assetsData.getSubFileCnt();
                    Map<String, String> map = new HashMap<>(ScanStatsReporter.buildCommonParams());
                    map.put("entry", "visual");
                    map.put("picture_number", String.valueOf(assetCount));
                    StatAgent.onEvent(StatEvent.create("quark_scan_king", "album_sniffer_cancel_click", SpmUtils.joinWithDots("visual", "scan_king", "cancel", "click"), "visual"), map);
                }
            });
        });
        // Same as cancel, except that the event is reported under the close click name.
        findViewById(R.id.iv_merge_close).setOnClickListener(v -> {
            dismiss(true);
            ThreadManager.execute(() -> {
                if (assetsData != null) {
                    int assetCount = assetsData.getSubFileCnt();
                    Map<String, String> map = new HashMap<>(ScanStatsReporter.buildCommonParams());
                    map.put("entry", "visual");
                    map.put("picture_number", String.valueOf(assetCount));
                    StatAgent.onEvent(StatEvent.create("quark_scan_king", "album_sniffer_close_click", SpmUtils.joinWithDots("visual", "scan_king", "close", "click"), "visual"), map);
                }
            });
        });

        findViewById(R.id.iv_guide_arrow).setVisibility(GONE);
        findViewById(R.id.main_content).setPadding(0, DimenUtil.dp(10), 0, DimenUtil.dp(10));
    }

    /**
     * Bitmaps are center-cropped and kept out of the disk cache. Any exception from the loader is
     * swallowed, leaving the view blank.
     */
    private void loadImage(ImageView view, String url) {
        try {
            ImageLoader.with(view)
                    .asBitmap()
                    .centerCrop()
                    .load(url)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(view);
        } catch (Exception ignore) {
        }
    }

    public void dismiss(boolean isAnim) {
        // Without animation the card is simply hidden and keeps its current height.
        if (!isAnim) {
            setVisibility(GONE);
            return;
        }
        // Content is hidden first so only the shrinking frame is seen; setSameCategoryAssetsData
        // sets alpha back to 1.
        contentView.setAlpha(0f);
        int originalHeight = getHeight();
        // The layout height is saved before the animator overwrites it. The end listener restores
        // it (for example WRAP_CONTENT), so a later show gets its normal size rather than zero.
        final int originalParamHeight = getLayoutParams().height;
        ValueAnimator animator = ValueAnimator.ofInt(originalHeight, 0);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int h = (int) animation.getAnimatedValue();
                // Each frame writes the animated value into the layout params, going from the
                // current measured height down to 0 over 250 ms. This cast also needs a
                // FrameLayout parent.
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
                params.height = h;
                setLayoutParams(params);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setVisibility(GONE);
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
                params.height = originalParamHeight;
                setLayoutParams(params);
            }
        });
        animator.setDuration(250);
        animator.start();
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    /**
     * These lifecycle overrides only call the SimilarAssetsView defaults and add no behaviour.
     */
    @Override
    public void onCreate(@NonNull LifecycleOwner owner) {
        SimilarAssetsView.super.onCreate(owner);
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        SimilarAssetsView.super.onDestroy(owner);
    }

    @Override
    public void onPause(@NonNull LifecycleOwner owner) {
        SimilarAssetsView.super.onPause(owner);
    }

    @Override
    public void onResume(@NonNull LifecycleOwner owner) {
        SimilarAssetsView.super.onResume(owner);
    }

    @Override
    public void onStart(@NonNull LifecycleOwner owner) {
        SimilarAssetsView.super.onStart(owner);
    }

    @Override
    public void onStop(@NonNull LifecycleOwner owner) {
        SimilarAssetsView.super.onStop(owner);
    }

    @Override
    public void setListener(SimilarAssetsListener listener) {
        this.listener = listener;
    }

    @Override
    public void setSameCategoryAssetsData(SimilarAssetsData data) {
        // Null or disabled data is ignored and leaves the card and the stored data as they were.
        if (data == null || !data.isEnable()) return;
        this.assetsData = data;
        setVisibility(VISIBLE);
        contentView.setAlpha(1f);;
        String subTitle = String.format(ResourceUtil.getString(R.string.SKOrganizeAssetsGuideView_351a0815), data.getSubFileCnt());
        subtitleView.setText(subTitle);
        List<String> urls = data.getImagePreviewUrl();
        int assetCount = data.getSubFileCnt();

        // Old thumbnails are removed first, so repeated calls do not stack them.
        imageContainer.removeAllViews();
        int marginStart = 0;
        // size is the thumbnail count minus one and fixes the smallest thumbnail. With three URLs,
        // size is 2, giving dp(62) with radius dp(6); with one URL, dp(74) and dp(8).
        int size = Math.min(urls.size(), 3) - 1;
        int childSize = DimenUtil.dp(74 - 6 * size);
        int radius = DimenUtil.dp(8 - size);
        // Each later thumbnail is 6dp larger, 6dp further from the right edge and 1dp rounder. For
        // three URLs the sizes are about 62, 68 and 74dp at right margins 0, 6 and 12dp, all
        // bottom-aligned. Later ones draw on top.
        for (int i = 0; i < Math.min(urls.size(), 3); i++) {
            FrameLayout frameLayout = new FrameLayout(getContext());
            SKRoundCornerImageView imageView = new SKRoundCornerImageView(getContext());
            imageView.setBorderVisible(true);;
            imageView.setBorderColor(0xfff0f0f0);;
            imageView.setBorderWidth(DimenUtil.dp(1));;
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setCornerRadius(radius, radius);
            frameLayout.addView(imageView, LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);

            View maskView = new View(getContext());
            // The dark translucent mask uses a fixed corner value, whatever radius the thumbnail
            // under it has.
            maskView.setBackground(ShapeDrawables.createRoundedShape(0x33000000, 8f));
            frameLayout.addView(maskView, LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(childSize, childSize);
            params.gravity = Gravity.END | Gravity.BOTTOM;
            params.rightMargin = marginStart;
            imageContainer.addView(frameLayout, params);
            marginStart = marginStart + DimenUtil.dp(6);
            childSize = childSize + DimenUtil.dp(6);
            radius = radius + DimenUtil.dp(1);

            String url = urls.get(i);
                // 通过桥接获取图片路径，拿不到时回退到原始地址
                JSONObject params1 = new JSONObject();
                params1.put("url", url);
                // The lookup answers through a callback. A null answer, or an empty imagePath
                // under data, falls back to the original URL. imageView and url are captured per
                // iteration, so each answer loads into its own thumbnail.
                BridgeRegistry.getBridge(AssetBridge.class).lookupImageCache(params1, data1 -> {
                    if (data1 == null) {
                        loadImage(imageView, url);
                        return;
                    }
                    String imagePath = data1.getJSONObject("data").getString("imagePath");
                    if (!TextUtils.isEmpty(imagePath)) {
                        loadImage(imageView, imagePath);
                    }else {
                        loadImage(imageView, url);
                    }

                });
        }
        // The count label is rebuilt on each call from the sub-file count, which can differ from
        // the number of thumbnails shown.
        countContainer.removeAllViews();
        TextView textView = new TextView(getContext());
        textView.setTextColor(Color.WHITE);
        textView.setText(String.format(ResourceUtil.getString(R.string.SKOrganizeAssetsGuideView_947b85f2), assetCount));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        textView.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DimenUtil.dp(74), DimenUtil.dp(74));
        params.gravity = Gravity.START;
        // Only when the count is exactly 2 is the label shifted 6dp from the start; every other
        // count keeps it flush.
        params.leftMargin = assetCount == 2 ? DimenUtil.dp(6) : 0;
        countContainer.addView(textView, params);
    }
}
