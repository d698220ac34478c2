/*
 * Feeds a horizontal list of template cards of fixed height, each showing an image, an optional
 * "做同款" title or a "more" tag. The payload bind sets margins, binds the holder and installs a
 * click handler that stores the selection, reports a click stat and notifies the
 * SelectChangeListener. The holder picks a static and an optional dynamic image, preloads the
 * static one first and the dynamic one after it. Each finished preload resizes the card to the
 * image's aspect ratio before the icon is set. Async results are dropped once the holder has been
 * rebound to other data, and each shown image makes the owning widget re-pick which icon animates.
 */
package com.talvovex.wellevex.tab.common;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.talvovex.wellevex.WelleVexHelper;
import com.talvovex.wellevex.WelleVexStatKt;
import com.talvovex.home.ASHomeUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.bririlin.browser.R;
import com.uc.widget.round.RoundedFrameLayout;
import com.alrivik.feature.mellazo2.tools.MellaZoUtils;
import com.alrivik.feature.searchpage.AnimatableImageView;
import com.alrivik.feature.searchpage.cms.MellaZoConfigManager;
import com.alrivik.feature.searchpage.cms.MellaZoTemplateConfig;
import com.alrivik.feature.searchpage.cms.MellaZoTemplateData;
import com.alrivik.feature.searchpage.cms.AiVideoConfigManager;
import com.alrivik.feature.searchpage.cms.AiVideoTemplateConfig;
import com.alrivik.feature.searchpage.cms.AiVideoTemplateData;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.network.URLUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import action.ActionHandler;
import app.context2.AppContextHolder;
import app.ui.widget.ThrottledClickListener;
import app.sysinfo.DimenUtil;
import app.util5.StringUtils2;
import urlutil.UrlUtils;

public class WelleVexTemplateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ActionHandler pageContext;
    /**
     * Corner radius of every card's rounded icon frame, fixed at creation.
     */
    private final int cornerRadius = DimenUtil.dp(8);
    private List<MellaZoTemplateData> items = new ArrayList<>();
    private SelectChangeListener listener;
    /**
     * Set to the clicked holder's position on each click and passed to the listener.
     */
    private int selectedPosition = 0;
    /**
     * Fixed height of every card; each card's width is derived from it and the image's aspect
     * ratio.
     */
    private int itemHeight = ResourceUtil.getDimen(96.0F);
    /**
     * Passed to every click report so stats can tell where the strip is shown.
     */
    public String source;

    /**
     * Called on every card click with the item captured at its last bind, which is null if that
     * bind was past the end of the list, and with the clicked position.
     */
    public interface SelectChangeListener {
        void onSelect(MellaZoTemplateData data, int selected);
    }

    public WelleVexTemplateAdapter(ActionHandler pageContext, String source) {
        this.pageContext = pageContext;
        this.source = source;
        // Stable ids here are just positions, see getItemId.
        setHasStableIds(true);
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes when the list is reordered.
        return position;
    }

    public MellaZoTemplateData getItem(int position) {
        // Returns null for a null list or any position outside 0 to size-1, which the widget's
        // exposure pass skips.
        return items != null && position >= 0 && position < items.size() ? items.get(position) : null;
    }

    /**
     * Left empty because RecyclerView binds through the payload overload below, which holds all
     * binding work.
     */
    @Override
    public void onBindViewHolder(@NonNull @NotNull RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view itself; the parent only
        // supplies layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ai_studio_ai_gen_template_item, parent, false);
        return new ContentViewHolder(view);
    }

    public int getItemHeight() {
        return itemHeight;
    }

    public void setSelectChangeListener(SelectChangeListener listener) {
        this.listener = listener;
    }

    public void setItems(List<MellaZoTemplateData> items) {
        // Stores the reference without copying or notifying; the widget passes its own copy and
        // then calls notifyDataSetChanged.
        this.items = items;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NotNull List payloads) {
        ContentViewHolder contentHolder = (ContentViewHolder) holder;
        // Null when the position is past the current list size; bind then leaves the card
        // untouched.
        MellaZoTemplateData clickedData = items.size() > position ? items.get(position) : null;
        // A first payload equal to 1 is a partial update that keeps the existing layout params; no
        // payload or any other value rebuilds them. The first payload is cast to Integer, so
        // payloads sent here must be Integers.
        if (payloads.isEmpty() || (Integer) payloads.get(0) != 1) {
            final RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, itemHeight);
            // Only the outer ends get 20dp of edge spacing: with three items, position 0 gets left
            // 20dp and right 8dp, position 2 gets left 0 and right 20dp. A single item gets 20dp
            // on both sides.
            params.leftMargin = position == 0 ? DimenUtil.dp(20) : 0;
            params.rightMargin = position == items.size() - 1 ? DimenUtil.dp(20) : DimenUtil.dp(8);
            contentHolder.rootView.setLayoutParams(params);
        }
        // bind later replaces the WRAP_CONTENT width of these params with a width derived from the
        // height.
        contentHolder.bind(position, clickedData, itemHeight);
        // A new listener is installed on every bind. It reads the position from the holder at
        // click time, but clickedData is the item captured at this bind.
        contentHolder.rootView.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                int newPosition = contentHolder.position;
                selectedPosition = newPosition;
                if (clickedData != null) {
                    // The click stat is sent only when data exists, while the listener below is
                    // called even with null data.
                    WelleVexStatKt.reportTemplateClick(source, WelleVexHelper.queryPanelData(pageContext), clickedData.templateId, "", null);
                }
                if (listener != null) {
                    listener.onSelect(clickedData, selectedPosition);
                }
            }
        });
    }

    /**
     * Holds one card's views and boundData, the item last bound, which every asynchronous image
     * callback compares against so results for a recycled card are discarded.
     */
    class ContentViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public int position;
        public TextView titleView;
        public AnimatableImageView iconView;
        public ImageView maskView;
        public LinearLayout moreLayout;
        private MellaZoTemplateData boundData;

        public ContentViewHolder(@NonNull View itemView) {
            super(itemView);
            rootView = itemView;
            titleView = itemView.findViewById(R.id.title_textView);
            // Bold, single-line, end-ellipsized white text with a 1dp shadow of 30% black keeps
            // the title readable over any image.
            titleView.setTypeface(null, Typeface.BOLD);
            titleView.setSingleLine();
            titleView.setEllipsize(TextUtils.TruncateAt.END);
            titleView.setTextColor(ResourceUtil.getColorWithAlpha("White_Constant", 1));
            titleView.setShadowLayer((float) DimenUtil.dp(1), 0, 0, ResourceUtil.applyAlpha(Color.BLACK, 0.3f));
            RoundedFrameLayout iconImageLayout = itemView.findViewById(R.id.icon_imageLayout);
            iconImageLayout.setRadius(cornerRadius);
            iconView = itemView.findViewById(R.id.icon_imageView);
            iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            iconView.setBackgroundColor(ResourceUtil.getColor("OnPage_Bg_Grey1"));
            maskView = itemView.findViewById(R.id.mask_imageView);
            // Three colors sit at the top, middle and bottom, so the top half stays clear and the
            // lower half darkens to 50% black behind the title.
            GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{Color.TRANSPARENT, Color.TRANSPARENT, ResourceUtil.applyAlpha(Color.BLACK, 0.5f)});
            gradientDrawable.setShape(GradientDrawable.RECTANGLE);
            gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            maskView.setBackground(gradientDrawable);
            moreLayout = itemView.findViewById(R.id.more_layout);
            ImageView imageView = itemView.findViewById(R.id.more_imageView);
            imageView.setImageDrawable(ResourceUtil.getDrawable("search_page_ai_pic_template_tag_more_icon.png"));
            TextView textView = itemView.findViewById(R.id.more_textView);
            textView.setTextColor(ResourceUtil.getColor("White_Constant"));
        }

        public void bind(int position, MellaZoTemplateData data, int height) {
            // The position is stored before the null check so clicks still read the latest
            // position. Null data returns early and leaves the previous views and boundData as
            // they were.
            this.position = position;
            if (data == null) return;
            boundData = data;

            AiVideoTemplateData videoData = data instanceof AiVideoTemplateData ? (AiVideoTemplateData) data : null;
            // More items show only the more tag. A title shows when the item has neither a
            // non-blank link nor image extension data, or when its link is a template link; the
            // condition groups as (blank link and no ext data) or template link. Other items show
            // neither.
            if (data.isMoreItem) {
                moreLayout.setVisibility(View.VISIBLE);
                titleView.setVisibility(View.GONE);
            } else if (!StringUtils2.isNotBlank(data.linkUrl) && data.imageExtData == null || MellaZoUtils.isTemplateLink(data.linkUrl)) {
                moreLayout.setVisibility(View.GONE);
                titleView.setVisibility(View.VISIBLE);
                titleView.setText("做同款");
            } else {
                moreLayout.setVisibility(View.GONE);
                titleView.setVisibility(View.GONE);
            }

            // Initial width before any image is known: 4:3 for a video template that is not a more
            // item, 3:4 otherwise. With a height of 288 px a video card starts 384 px wide and
            // others 216 px, truncated by the int cast.
            int width = (int) (height * (videoData != null && !videoData.isMoreItem ? (float) 4 / 3 : (float) 3 / 4));
            // These params were set in onBindViewHolder before this call, so they are not null
            // here.
            ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;
            rootView.setLayoutParams(layoutParams);

            // Clears the icon so a recycled card does not show the previous item's image while the
            // new one loads.
            iconView.setImageDrawable(null);
            // A local icon path wins. It is loaded directly as a drawable, skipping the preload,
            // the aspect-ratio resize and any dynamic image.
            if (StringUtils2.isNotBlank(data.localIconPath)) {
                loadIconDrawable(null, ResourceUtil.getDrawable(data.localIconPath), width, height, null);
            } else {
                String staticImagePath = null;
                String dynamicImagePath = null;
                if (videoData != null) {
                    // For video templates the static image is a saved path under the template
                    // config's save directory if present. Otherwise it is the static image value,
                    // used as-is if it is a URL or placed under the video config's save directory,
                    // then resized.
                    if (StringUtils2.isNotBlank(videoData.staticImagePath)) {
                        staticImagePath = AiVideoTemplateConfig.getInstance().getTorleNiaSavePath() + File.separator + videoData.staticImagePath;
                    } else {
                        String staticUrl = UrlUtils.isUrl(videoData.staticImage) ? videoData.staticImage : AiVideoConfigManager.getInstance().getTorleNiaSavePath() + File.separator + videoData.staticImage;
                        staticImagePath = ASHomeUtil.resizeSearchImage(staticUrl, true);
                    }
                    // A dynamic image is used only when set; a network URL is kept, otherwise it
                    // is resolved under the same save directory, then resized.
                    if (StringUtils2.isNotBlank(videoData.dynamicImage)) {
                        String dynamicUrl = URLUtil.isNetworkUrl(videoData.dynamicImage) ? videoData.dynamicImage : AiVideoConfigManager.getInstance().getTorleNiaSavePath() + File.separator + videoData.dynamicImage;
                        dynamicImagePath = ASHomeUtil.resizeSearchImage(dynamicUrl, true);
                    }
                } else {
                    // For other templates the template image path gives the static image. A URL
                    // image becomes the dynamic image, and a non-URL image is used as the static
                    // one only when no template image path exists.
                    if (StringUtils2.isNotBlank(data.templateImagePath)) {
                        staticImagePath = MellaZoTemplateConfig.getInstance().getTorleNiaSavePath() + File.separator + data.templateImagePath;
                    }
                    if (UrlUtils.isUrl(data.image)) {
                        dynamicImagePath = ASHomeUtil.resizeSearchImage(data.image, false);
                    } else if (StringUtils2.isBlank(staticImagePath) && StringUtils2.isNotBlank(data.image)) {
                        staticImagePath = MellaZoConfigManager.getInstance().getPackSavePath() + File.separator + data.image;
                    }
                }

                if (StringUtils2.isNotBlank(staticImagePath)) {
                    // A final copy so the anonymous callback can capture the dynamic path.
                    String finalDynamicImagePath = dynamicImagePath;
                    // The static image loads first and the dynamic one only from its callback. The
                    // callback ignores its Boolean, so the dynamic image follows whether the
                    // static one loaded or failed, as long as the card still shows this data. The
                    // dynamic image then replaces the static one when ready.
                    preloadIconWithData(staticImagePath, data, height, width, new ValueCallback<Boolean>() {
                        @Override
                        public void onReceiveValue(Boolean value) {
                            if (StringUtils2.isNotBlank(finalDynamicImagePath)) {
                                preloadIconWithData(finalDynamicImagePath, data, height, width, null);
                            }
                        }
                    });
                } else if (StringUtils2.isNotBlank(dynamicImagePath)) {
                    // Without a static image, the dynamic image loads straight away.
                    preloadIconWithData(dynamicImagePath, data, height, width, null);
                }
            }
        }

        /**
         * Shows either a placeholder drawable or the image at path or URL data, decoded at width
         * by height, and then reports success through valueCallback.
         */
        private void loadIconDrawable(String data, Drawable placeholder, int width, int height, ValueCallback<Boolean> valueCallback) {
            // Captures the data this request belongs to, so a result arriving after the card is
            // rebound is ignored.
            final MellaZoTemplateData requestData = boundData;
            RequestBuilder<Drawable> request = Glide.with(AppContextHolder.getAppContext())
                    .load(placeholder != null ? placeholder : data)
                    .priority(Priority.IMMEDIATE);
            request = request.override(width, height);
            // The target is a SimpleTarget, not iconView, so Glide does not cancel an earlier
            // request when the card is rebound; the boundData check below covers that.
            request.into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull @NotNull Drawable resource, @Nullable @org.jetbrains.annotations.Nullable Transition<? super Drawable> transition) {
                    if (requestData != boundData) {
                        return;
                    }
                    // Animated images are stopped on arrival so that only the one icon chosen by
                    // the widget animates.
                    if (resource instanceof Animatable) {
                        ((Animatable) resource).stop();
                    }
                    iconView.setImageDrawable(resource);
                    // Posted so the animation refresh runs after the new drawable has been applied
                    // and the view updated.
                    iconView.post(new Runnable() {
                        @Override
                        public void run() {
                            // this adapter is always created by the widget as a WidgetAdapter
                            WelleVexTemplateWidget.refreshAnimatables(((WidgetAdapter) WelleVexTemplateAdapter.this).widget);
                        }
                    });
                    // True is reported only after the image is on screen, which is what triggers
                    // the dynamic image load in bind.
                    if (valueCallback != null) {
                        valueCallback.onReceiveValue(true);
                    }
                }
            });
        }

        /**
         * Preloads the image into Glide's cache to learn its intrinsic size, sizes the card to
         * that aspect ratio, then loads it again through loadIconDrawable at the final size. Each
         * listener method returns false so Glide carries on with its default handling.
         */
        private void preloadIconWithData(String data, MellaZoTemplateData templateData, int height, int width, ValueCallback<Boolean> valueCallback) {
            RequestBuilder<Drawable> request = Glide.with(AppContextHolder.getAppContext())
                    .load(data)
                    .priority(Priority.IMMEDIATE);
            request.addListener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable @org.jetbrains.annotations.Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    // A failure for data no longer bound to this card is ignored, including the
                    // callback.
                    if (templateData != boundData) {
                        return false;
                    }
                    // A failed more item falls back to the bundled more image, shown without a
                    // callback.
                    if (templateData.isMoreItem) {
                        loadIconDrawable(null, ResourceUtil.getDrawable("search_page_ai_pic_template_more.png"), width, height, null);
                    }
                    if (valueCallback != null) {
                        valueCallback.onReceiveValue(false);
                    }
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    if (templateData != boundData) {
                        return false;
                    }
                    // Without positive intrinsic sizes the width from bind is kept.
                    int w = width;
                    // The cast relies on the RecyclerView.LayoutParams set in onBindViewHolder.
                    ViewGroup.MarginLayoutParams margin = (RecyclerView.LayoutParams) rootView.getLayoutParams();
                    if (resource != null && resource.getIntrinsicWidth() > 0 && resource.getIntrinsicHeight() > 0) {
                        // Width follows the image's aspect ratio at the fixed height. For a height
                        // of 288 px and a 600 by 400 image, w = 288 × 1.5 = 432. Params are only
                        // reset when the width differs, which avoids needless layout passes.
                        w = (int) (height * ((double) resource.getIntrinsicWidth() / resource.getIntrinsicHeight()));
                        if (margin.width != w) {
                            margin.width = w;
                            margin.height = height;
                            rootView.setLayoutParams(margin);
                        }
                    }
                    // Loads the same source again at the computed size, passing the callback on so
                    // a chained dynamic load starts only once this image is shown.
                    loadIconDrawable(data, null, w, height, valueCallback);
                    return false;
                }
            }).preload();
        }
    }

}
