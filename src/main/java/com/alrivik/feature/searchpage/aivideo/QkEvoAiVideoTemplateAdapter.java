/*
 * Shows a horizontal row of AI video template cards. RecyclerView calls the payload overload of
 * onBindViewHolder, which sets margins, calls the holder's bindData and installs a click handler
 * that reports the template and position. bindData sizes the card, cancels the holder's earlier
 * Glide requests and then picks an image source. A local icon is shown directly. Otherwise the
 * static image is preloaded, the card is resized to its aspect ratio and loadImage displays it,
 * and after that the dynamic image goes through the same steps. Every displayed image posts
 * onTemplatesChanged, a hook that subclasses override.
 */
package com.alrivik.feature.searchpage.aivideo;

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

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.bririlin.browser.R;
import com.uc.widget.round.RoundedFrameLayout;
import com.alrivik.feature.searchpage.AnimatableImageView;
import com.alrivik.feature.searchpage.mellazo.MellaZoGradientKt;
import com.alrivik.feature.searchpage.cms.MellaZoTemplateData;
import com.alrivik.feature.searchpage.cms.AiVideoConfigManager;
import com.alrivik.feature.searchpage.cms.AiVideoTemplateConfig;
import com.alrivik.feature.searchpage.cms.AiVideoTemplateData;
import com.alrivik.feature.mellazo2.dialog.MellaZoStatistics;
import com.alrivik.feature.mellazo2.tools.MellaZoUtils;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.network.URLUtil;
import app.context2.AppContextHolder;
import click.AbstractClickListener;
import app.sysinfo.DimenUtil;
import mellazo.search.HomeImageResizer;
import app.util5.StringUtils2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class QkEvoAiVideoTemplateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    static {
        // the result of this call is not used
        DimenUtil.dpToPx(88.0f);
    }

    /**
     * Converted from 9dp once when the class loads; it is used as the corner radius of the icon
     * container and of the mask drawable.
     */
    private static final int itemSpacing = DimenUtil.dpToPx(9.0f);
    /**
     * setTemplates swaps this reference without notifying, so the list only redraws when the
     * caller notifies the adapter.
     */
    private List<AiVideoTemplateData> templates = new ArrayList();
    private OnTemplateClickListener clickListener;
    /**
     * Card height in pixels, given to every card as templateHeight; it stays 0 until setItemHeight
     * is called, so call that before the first bind.
     */
    private int itemHeight;
    /**
     * Set on every click to the clicked holder's last bound position.
     */
    private int selectedIndex = 0;
    /**
     * Passed to the exposure report that each bind of a non-more card sends.
     */
    public boolean enableRecord = false;

    public interface OnTemplateClickListener {
        /**
         * templateData is null when the clicked position lies past the end of the current list.
         */
        void onItemClick(AiVideoTemplateData templateData, int position);
    }

    /**
     * Holds one card's views and its two Glide targets, so a rebind can cancel the requests still
     * running for the template it showed before.
     */
    class ContentViewHolder extends RecyclerView.ViewHolder {
        public AnimatableImageView iconView;
        /**
         * Updated by bindData and read when the card is clicked, so a click uses the most recent
         * binding rather than the position captured when the listener was created.
         */
        public int position;
        public View rootView;
        public ImageView maskView;
        public TextView titleView;
        public LinearLayout moreLayout;
        /**
         * Request that puts the final drawable into iconView; bindData clears it.
         */
        private Target<Drawable> imageTarget;
        /**
         * Preload request made by preloadImage; bindData clears it as well.
         */
        private Target<Drawable> preloadTarget;

        public ContentViewHolder(@NonNull View itemView) {
            super(itemView);
            rootView = itemView;
            titleView = itemView.findViewById(R.id.title_textView);
            titleView.setTypeface(null, Typeface.BOLD);
            titleView.setSingleLine();
            titleView.setEllipsize(TextUtils.TruncateAt.END);
            titleView.setTextColor(ResourceUtil.getColorWithAlpha("White_Constant", 1.0f));
            RoundedFrameLayout iconImageLayout = itemView.findViewById(R.id.icon_imageLayout);
            iconImageLayout.setRadius(itemSpacing);
            iconView = itemView.findViewById(R.id.icon_imageView);
            iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            iconView.setBackgroundColor(ResourceUtil.getColor("OnPage_Bg_Grey1"));
            maskView = itemView.findViewById(R.id.mask_imageView);
            GradientDrawable gradientDrawable = MellaZoGradientKt.createMaskDrawable(itemSpacing);
            gradientDrawable.setCornerRadius(0.0f);
            maskView.setBackground(gradientDrawable);
            // A gradient with three evenly spaced colours has its middle colour at the halfway
            // point, so the top half stays transparent and the bottom half fades into the mask end
            // colour.
            GradientDrawable linearGradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                    new int[]{0x00000000, 0x00000000, ResourceUtil.getColor("search_page_ai_pic_template_mask_end")});
            linearGradientDrawable.setShape(GradientDrawable.RECTANGLE);
            linearGradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            maskView.setImageDrawable(linearGradientDrawable);
            moreLayout = itemView.findViewById(R.id.more_layout);
            ImageView moreIcon = itemView.findViewById(R.id.more_imageView);
            moreIcon.setImageDrawable(ResourceUtil.getDrawable("search_page_ai_pic_template_tag_more_icon.png"));
            TextView moreText = itemView.findViewById(R.id.more_textView);
            moreText.setTextColor(ResourceUtil.getColor("White_Constant"));
        }

        /**
         * emptyDrawable takes priority over url, and both are decoded at the requested size. This
         * method only reports success: callback gets TRUE after the drawable is set, and nothing
         * reaches it if the load fails.
         */
        private void loadImage(String url, Drawable emptyDrawable, int viewWidth, int viewHeight, ValueCallback<Boolean> callback) {
            final RequestBuilder<Drawable> request;
            if (emptyDrawable != null) {
                request = Glide.with(AppContextHolder.getContext()).load(emptyDrawable).override(viewWidth, viewHeight);
            } else {
                request = Glide.with(AppContextHolder.getContext()).load(url).override(viewWidth, viewHeight);
            }
            imageTarget = request.into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    // An animated drawable is stopped on arrival, so the card shows a still frame
                    // until something starts it again.
                    if (resource instanceof Animatable) {
                        ((Animatable) resource).stop();
                    }
                    iconView.setImageDrawable(resource);
                    // Posting runs onTemplatesChanged on a later turn of the UI loop, after the
                    // new drawable has been set on the view.
                    iconView.post(new Runnable() {
                        @Override
                        public void run() {
                            onTemplatesChanged();
                        }
                    });
                    if (callback != null) {
                        callback.onReceiveValue(Boolean.TRUE);
                    }
                }
            });
            // These alpha values reverse the reset in bindData, and they change as soon as the
            // request starts, not when the image arrives.
            maskView.getBackground().setAlpha(0xff);
            maskView.getDrawable().setAlpha(0x00);
        }

        /**
         * A null template returns before any view is touched, so a recycled holder keeps the
         * previous card's image and size.
         */
        public void bindData(int position, AiVideoTemplateData templateData, int templateHeight) {
            if (templateData == null) {
                return;
            }
            this.position = position;
            // Three cases: the more item shows only the more layout; a non-blank link that is not
            // a template link shows neither overlay; every other card shows the fixed title.
            if (templateData.isMoreItem) {
                moreLayout.setVisibility(View.VISIBLE);
                titleView.setVisibility(View.GONE);
            } else {
                if (StringUtils2.isNotBlank(templateData.linkUrl) && !MellaZoUtils.isTemplateLink(templateData.linkUrl)) {
                    moreLayout.setVisibility(View.GONE);
                    titleView.setVisibility(View.GONE);
                } else {
                    moreLayout.setVisibility(View.GONE);
                    titleView.setVisibility(View.VISIBLE);
                    titleView.setText("做同款");
                }
            }
            if (!templateData.isMoreItem) {
                boolean isLink = StringUtils2.isNotBlank(templateData.linkUrl);
                // Each bind sends the report again, including rebinds. Any non-blank link counts
                // as "operation", even a template link. indexOf returns the first equal element's
                // index, or -1.
                MellaZoStatistics.reportTemplateCardExpose(enableRecord, templateData.templateId,
                        isLink ? "operation" : "template", templates.indexOf(templateData), "ai_video");
            }
            final ViewGroup.LayoutParams itemLp = rootView.getLayoutParams();
            // Worked example with height 300: a more item gets 300*2/3 = 200 and any other card
            // 300*4/3 = 400. Integer division truncates, so height 100 gives 66 and 133.
            final int itemWidth = (templateData.isMoreItem ? templateHeight * 2 : templateHeight * 4) / 3;
            itemLp.width = itemWidth;
            itemLp.height = templateHeight;
            rootView.setLayoutParams(itemLp);
            iconView.setImageDrawable(null);
            // Both pending requests are cancelled so a late result for the earlier template cannot
            // land in this recycled holder.
            Glide.with(AppContextHolder.getContext()).clear(preloadTarget);
            Glide.with(AppContextHolder.getContext()).clear(imageTarget);
            maskView.getBackground().setAlpha(0x00);
            maskView.getDrawable().setAlpha(0xff);
            // Local icons skip the preload step, so the card keeps its bind-time width and no
            // aspect resize happens.
            if (StringUtils2.isNotBlank(templateData.localIconPath)) {
                loadImage("", ResourceUtil.getDrawable(templateData.localIconPath), itemWidth, templateHeight, null);
            } else {
                String imageUrl;
                if (StringUtils2.isNotBlank(templateData.staticImagePath)) {
                    // A file saved under the template config's directory is used as is. The other
                    // case below accepts a network URL or a path under AiVideoConfigManager's
                    // directory, and passes the result through the resizer.
                    imageUrl = AiVideoTemplateConfig.getInstance().getTorleNiaSavePath() + File.separator + templateData.staticImagePath;
                } else {
                    imageUrl = URLUtil.isNetworkUrl(templateData.staticImage) ? templateData.staticImage : AiVideoConfigManager.getInstance().getTorleNiaSavePath() + File.separator + templateData.staticImage;
                    imageUrl = HomeImageResizer.resizeImageUrl(imageUrl, true);
                }
                // Stays empty unless dynamicImage is set; a set value is resolved the same way as
                // staticImage.
                String dynamicUrl = "";
                if (StringUtils2.isNotBlank(templateData.dynamicImage)) {
                    dynamicUrl = URLUtil.isNetworkUrl(templateData.dynamicImage) ? templateData.dynamicImage : AiVideoConfigManager.getInstance().getTorleNiaSavePath() + File.separator + templateData.dynamicImage;
                    dynamicUrl = HomeImageResizer.resizeImageUrl(dynamicUrl, true);
                }
                if (StringUtils2.isNotBlank(imageUrl)) {
                    final String finalDynamicUrl = dynamicUrl;
                    // The dynamic preload starts only from this callback, which gets TRUE once the
                    // static image is shown or FALSE when its preload fails, so the dynamic image
                    // is tried either way. Because it loads second, its result replaces the static
                    // one.
                    preloadImage(imageUrl, templateData, templateHeight, itemWidth, new ValueCallback<Boolean>() {
                        @Override
                        public void onReceiveValue(Boolean value) {
                            if (StringUtils2.isNotBlank(finalDynamicUrl)) {
                                preloadImage(finalDynamicUrl, templateData, templateHeight, itemWidth, null);
                            }
                        }
                    });
                } else if (StringUtils2.isNotBlank(dynamicUrl)) {
                    preloadImage(dynamicUrl, templateData, templateHeight, itemWidth, null);
                }
            }
        }

        /**
         * The parameter order here is height then width, the opposite of loadImage. Each call
         * replaces preloadTarget, so only the latest preload can be cleared.
         */
        public void preloadImage(String url, MellaZoTemplateData templateData, int viewHeight, int viewWidth, ValueCallback<Boolean> callback) {
            preloadTarget = Glide.with(AppContextHolder.getContext()).load(url).addListener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    // A failed more item falls back to the bundled more-card drawable. For other
                    // cards the view stays empty, and callback still gets FALSE.
                    if (templateData.isMoreItem) {
                        loadImage("", ResourceUtil.getDrawable("search_page_ai_pic_template_more.png"), viewWidth, viewHeight, null);
                    }
                    if (callback != null) {
                        callback.onReceiveValue(Boolean.FALSE);
                    }
                    // Returning false lets Glide carry on with its normal handling.
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    Drawable drawable = resource;
                    int maxWidth = viewWidth;
                    // This cast needs RecyclerView layout params on the root; onBindViewHolder
                    // sets those on every full bind.
                    ViewGroup.MarginLayoutParams itemLp = (RecyclerView.LayoutParams) rootView.getLayoutParams();
                    if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
                        // Example: a 600x800 drawable on a 300px-high card gives ratio 0.75, so
                        // the card becomes 225px wide. A drawable whose intrinsic size is not
                        // positive keeps the bind-time width.
                        double ratio = ((double) drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight());
                        maxWidth = (int) (viewHeight * ratio);
                        itemLp.width = maxWidth;
                        itemLp.height = viewHeight;
                        rootView.setLayoutParams(itemLp);
                    }
                    loadImage(url, null, maxWidth, viewHeight, callback);
                    return false;
                }
            }).preload();
        }
    }

    /**
     * Item ids are the positions themselves, so inserting or removing items shifts the ids of
     * every item after that point.
     */
    public QkEvoAiVideoTemplateAdapter() {
        setHasStableIds(true);
    }

    @Override
    public int getItemCount() {
        return templates != null ? templates.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public AiVideoTemplateData getTemplateAt(int position) {
        // Returns null for positions past the end; position must not be negative.
        return templates != null && templates.size() > position ? templates.get(position) : null;
    }

    /**
     * Left empty because RecyclerView calls the payload overload below, which does all the
     * binding.
     */
    @Override
    public void onBindViewHolder(@NonNull @NotNull RecyclerView.ViewHolder holder, int position) {

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the item view itself.
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_page_ai_pic_feature_item, parent, false);
        return new ContentViewHolder(root);
    }

    public void setItemHeight(int itemHeight) {
        this.itemHeight = itemHeight;
    }

    public void setClickListener(OnTemplateClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * No-op hook, called on the UI thread after each image is displayed.
     */
    protected void onTemplatesChanged() {

    }

    public void setTemplates(List<AiVideoTemplateData> templates) {
        this.templates = templates;
    }

    @Override
    public void onBindViewHolder(@NonNull @NotNull RecyclerView.ViewHolder holder, int position, @NotNull List payloads) {
        ContentViewHolder contentHolder = (ContentViewHolder) holder;
        // A position past the end gives null, and bindData then returns without changing the
        // views.
        AiVideoTemplateData templateData = templates.size() > position ? templates.get(position) : null;
        // Payload 1 marks a partial refresh that keeps the existing layout params and margins; all
        // other cases rebuild them. Only the first payload is read, and it must be an Integer.
        if (payloads.isEmpty() || ((Integer) payloads.get(0)).intValue() != 1) {
            ViewGroup.MarginLayoutParams lp = new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    itemHeight
            );
            // Example: the first card gets a 20dp leading margin, the last gets 20dp trailing, and
            // the cards in between are separated by 8dp; a single card gets both 20dp margins.
            lp.leftMargin = position == 0 ? DimenUtil.dpToPx(20) : 0;
            lp.rightMargin = position == templates.size() - 1 ? DimenUtil.dpToPx(20) : DimenUtil.dpToPx(8);
            contentHolder.rootView.setLayoutParams(lp);
        }
        contentHolder.bindData(position, templateData, itemHeight);
        // A new listener is set on every bind. It reads the holder's position at click time, then
        // looks the template up again through getTemplateAt.
        contentHolder.rootView.setOnClickListener(new AbstractClickListener() {
            @Override
            protected void onViewClick(View v) {
                selectedIndex = contentHolder.position;
                if (clickListener != null) {
                    clickListener.onItemClick(getTemplateAt(selectedIndex), selectedIndex);
                }
            }
        });
    }
}
