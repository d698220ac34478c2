/*
 * Binds a list of MellaZoTemplateData into fixed-height cards. Card width starts at two thirds of
 * the height and is then fitted to the loaded image's aspect ratio. All binding happens in the
 * payload variant of onBindViewHolder, which sets margins, hands data to ContentViewHolder.bind
 * and installs a click handler that records the selected index and notifies the
 * OnTemplateClickListener. ContentViewHolder picks an image source (bundled drawable, local file
 * or resized remote URL) and loads it through Glide, using a per-holder generation counter to drop
 * results from earlier binds. addUserTemplate puts a new card at the head of the list, replacing a
 * user-added card already there.
 */
package com.alrivik.feature.searchpage.mellazo;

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
import com.alrivik.feature.mellazo2.dialog.MellaZoStatistics;
import com.alrivik.feature.mellazo2.tools.MellaZoUtils;
import com.alrivik.feature.searchpage.AnimatableImageView;
import com.alrivik.feature.searchpage.cms.MellaZoConfigManager;
import com.alrivik.feature.searchpage.cms.MellaZoTemplateConfig;
import com.alrivik.feature.searchpage.cms.MellaZoTemplateData;
import com.alrivik.ui.resource.ResourceUtil;

import app.context2.AppContextHolder;
import app.sysinfo.DimenUtil;
import app.util5.StringUtils2;
import urlutil.UrlUtils;

import mellazo.search.HomeImageResizer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import click.SafeClickListener;

public class QkEvoMellaZoTemplateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Stored by reference from setTemplates and changed in place by addUserTemplate, so the list
     * must be mutable. Null counts as empty in getItemCount and getTemplate.
     */
    @Nullable
    private List<MellaZoTemplateData> templates = new ArrayList<>();
    /**
     * Set from the holder's stored position when a card is clicked, then passed with its template
     * to the listener.
     */
    private int selectedIndex = 0;
    /**
     * Passed unchanged to every exposure report made in bind.
     */
    public boolean fromPanel = false;

    @Nullable
    private OnTemplateClickListener clickListener;
    /**
     * Card height in pixels, and also the base for the default width of two thirds. Zero yields
     * zero-size cards, so setItemHeight must be called before binding.
     */
    private int itemHeight;

    /**
     * Used as the corner radius of the icon frame and the mask gradient: 9 dp, converted to pixels
     * once when the class loads.
     */
    private static final int itemSpacing = DimenUtil.dp2px(9.0f);

    public QkEvoMellaZoTemplateAdapter() {
        super();
        // Ids equal positions (see getItemId), so an id belongs to the slot rather than the
        // template. List changes in this class go through notifyDataSetChanged.
        setHasStableIds(true);
    }

    @Override
    public int getItemCount() {
        return this.templates != null ? this.templates.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Does nothing for a null template or one with a blank image. Otherwise the new card always
     * ends up at index 0.
     */
    public void addUserTemplate(MellaZoTemplateData newTemplate) {
        if (newTemplate != null && StringUtils2.isNotBlank(newTemplate.image)) {
            if (this.templates == null) {
                this.templates = new ArrayList<>();
            }
            MellaZoTemplateData oldUserCard = null;
            // Only a card with a blank linkUrl and the same non-null templateId counts as an
            // earlier copy, and the first match found is taken.
            for (MellaZoTemplateData template : this.templates) {
                if (template != null && StringUtils2.isBlank(template.linkUrl)
                        && newTemplate.templateId != null && newTemplate.templateId.equals(template.templateId)
                ) {
                    oldUserCard = template;
                    break;
                }
            }
            // A matched copy is removed and the new template's addByUser flag is left as it was.
            // An unmatched new template is marked as user-added.
            if (oldUserCard != null) {
                this.templates.remove(oldUserCard);
            } else {
                newTemplate.addByUser = true;
            }
            // Whatever the match result, a user-added card at index 0 is dropped so the new card
            // replaces it. Example: [U(user), A, B] plus an unmatched C gives [C, A, B]. If C
            // matched A instead, A is removed and U is still dropped, giving [C, B].
            MellaZoTemplateData oldAddCard = this.templates.isEmpty() ? null : this.templates.get(0);
            if (oldAddCard != null && oldAddCard.addByUser) {
                this.templates.remove(0);
            }
            this.templates.add(0, newTemplate);
            // Every position shifts by one, so the whole list is rebound.
            notifyDataSetChanged();
        }
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View contentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_page_ai_pic_feature_item, parent, false);
        return new ContentViewHolder(contentView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // All binding lives here, and the two-argument override below stays empty. RecyclerView
        // calls this variant even when there are no payloads, passing an empty list.
        ContentViewHolder contentHolder = (ContentViewHolder) holder;
        // A position past the end gives null data, which bind ignores.
        MellaZoTemplateData data = this.templates.size() > position ? this.templates.get(position) : null;
        // Payloads must be Integers because the first one is unboxed. A payload of 1 keeps the
        // current layout params and only rebinds content; any other payload, or none, rebuilds the
        // params with margins.
        if (payloads.isEmpty() || (int) payloads.get(0) != 1) {
            ViewGroup.MarginLayoutParams params = new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    itemHeight
            );
            // With three cards, position 0 gets 20 dp left and 8 dp right, position 1 gets 0 and
            // 8, and position 2 gets 0 and 20. A single card gets 20 dp on both sides.
            params.leftMargin =
                    position == 0 ? DimenUtil.dp2px(20.0f) : 0;
            params.rightMargin = position == templates.size() - 1 ?
                    DimenUtil.dp2px(20.0f) : DimenUtil.dp2px(8.0f);
            contentHolder.contentView.setLayoutParams(params);
        }
        // bind then replaces the WRAP_CONTENT width set above with two thirds of itemHeight.
        contentHolder.bind(position, data, itemHeight);
        // A new listener is installed on every bind. It reads the holder's position at click time
        // instead of capturing position, so it reports the index from the holder's latest bind
        // with data.
        contentHolder.contentView.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View view) {
                selectedIndex = contentHolder.position;
                if (clickListener != null) {
                    // getTemplate can return null here if the list has shrunk since the bind.
                    clickListener.onTemplateClick(getTemplate(selectedIndex), selectedIndex);
                }
            }
        });
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        //do nothing
    }

    /**
     * Returns null when the list is null or position is at or beyond its size.
     */
    public MellaZoTemplateData getTemplate(int position) {
        return templates != null && templates.size() > position ? templates.get(position) : null;
    }

    /**
     * Does not rebind, so the new height takes effect on the next bind.
     */
    public void setItemHeight(int itemHeight) {
        this.itemHeight = itemHeight;
    }

    public void setClickListener(@Nullable OnTemplateClickListener clickListener) {
        this.clickListener = clickListener;
    }

    protected void onTemplatesChanged() {
        throw null;
    }

    /**
     * Stores the reference without copying it or notifying, so notifyDataSetChanged must be called
     * afterwards. addUserTemplate later adds to and removes from this same list.
     */
    public void setTemplates(@Nullable List<MellaZoTemplateData> templates) {
        this.templates = templates;
    }

    /**
     * Receives the clicked card's template, which may be null, and its index.
     */
    public interface OnTemplateClickListener {
        void onTemplateClick(MellaZoTemplateData template, int index);
    }

    class ContentViewHolder extends RecyclerView.ViewHolder {
        /**
         * Updated only by a bind with non-null data. The click handler reads it.
         */
        public int position;
        public View contentView;
        public TextView titleView;
        public AnimatableImageView iconView;
        public ImageView maskView;
        public LinearLayout moreLayout;
        /**
         * Bumped on each bind with data. Every Glide callback compares it with the value captured
         * when its request started and ignores itself on a mismatch, because its targets are not
         * tied to the view and keep firing after the holder is reused.
         */
        private int bindGeneration;

        public ContentViewHolder(@NonNull View itemView) {
            super(itemView);
            contentView = itemView;
            this.titleView = itemView.findViewById(R.id.title_textView);
            this.titleView.setTypeface(null, Typeface.BOLD);
            this.titleView.setSingleLine();
            this.titleView.setEllipsize(TextUtils.TruncateAt.END);
            this.titleView.setTextColor(ResourceUtil.getColorWithAlpha("White_Constant", 1));
            RoundedFrameLayout iconLayout = itemView.findViewById(R.id.icon_imageLayout);
            iconLayout.setRadius(itemSpacing);
            this.iconView = itemView.findViewById(R.id.icon_imageView);
            this.iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            this.iconView.setBackgroundColor(ResourceUtil.getColor("OnPage_Bg_Grey1"));
            this.maskView = itemView.findViewById(R.id.mask_imageView);
            // The shared gradient becomes the mask background with its corners squared off, since
            // the radius is reset to zero.
            GradientDrawable blackGradientDrawable = MellaZoGradientKt.createMaskDrawable(itemSpacing);
            blackGradientDrawable.setCornerRadius(0);
            this.maskView.setBackground(blackGradientDrawable);
            int endColor = ResourceUtil.getColor("search_page_ai_pic_template_mask_end");
            // Foreground layer with three evenly spaced stops: transparent at the top and the
            // middle, endColor at the bottom. Only the lower half is tinted.
            GradientDrawable d = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0x00000000, 0x00000000, endColor});
            d.setShape(GradientDrawable.RECTANGLE);
            d.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            this.maskView.setImageDrawable(d);
            this.moreLayout = itemView.findViewById(R.id.more_layout);
            ImageView imageView = itemView.findViewById(R.id.more_imageView);
            Drawable drawable = ResourceUtil.getDrawable("search_page_ai_pic_template_tag_more_icon.png");
            imageView.setImageDrawable(drawable);
            TextView textView = itemView.findViewById(R.id.more_textView);
            textView.setTextColor(ResourceUtil.getColor("White_Constant"));
        }

        public void bind(int position, @Nullable MellaZoTemplateData picTemplateData, int itemHeight) {
            // Null data leaves the holder untouched, including position and bindGeneration, so
            // callbacks from the previous bind still pass their check.
            if (picTemplateData == null) {
                return;
            }
            this.position = position;
            // Incremented before any request starts, so loads from earlier binds fail their
            // generation check.
            bindGeneration++;
            // There are three kinds of card. The more card shows only moreLayout. An operation
            // card (non-blank linkUrl or non-null imageExtData) shows the fixed title only when
            // MellaZoUtils.isTemplateLink accepts its linkUrl. Any other card is a plain template
            // and always shows the title.
            if (picTemplateData.isMoreItem) {
                moreLayout.setVisibility(View.VISIBLE);
                titleView.setVisibility(View.GONE);
            } else if (StringUtils2.isNotBlank(picTemplateData.linkUrl)
                    || picTemplateData.imageExtData != null) {
                if (MellaZoUtils.isTemplateLink(picTemplateData.linkUrl)) {
                    moreLayout.setVisibility(View.GONE);
                    titleView.setVisibility(View.VISIBLE);
                    titleView.setText("做同款");
                } else {
                    moreLayout.setVisibility(View.GONE);
                    titleView.setVisibility(View.GONE);
                }
            } else {
                moreLayout.setVisibility(View.GONE);
                titleView.setVisibility(View.VISIBLE);
                titleView.setText("做同款");
            }
            // Exposure is reported on every bind, including payload rebinds. The index comes from
            // indexOf, so it is the first equal entry in the list and can differ from position.
            if (!picTemplateData.isMoreItem) {
                MellaZoStatistics.reportTemplateCardExpose(fromPanel, picTemplateData.templateId,
                        StringUtils2.isNotBlank(picTemplateData.linkUrl) || picTemplateData.imageExtData != null ? "operation" : "template",
                        templates.indexOf(picTemplateData), "ai_pic");
            }
            ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
            // Integer division: an itemHeight of 300 gives 200, and 100 gives 66.
            int itemWidth = itemHeight * 2 / 3;
            layoutParams.width = itemWidth;
            layoutParams.height = itemHeight;
            contentView.setLayoutParams(layoutParams);
            // The old image is cleared, and until a load is issued the mask shows only its
            // lower-half foreground.
            iconView.setImageDrawable(null);
            maskView.getBackground().setAlpha(0);
            maskView.getDrawable().setAlpha(255);
            // A bundled drawable named by localIconPath takes precedence over every file or URL
            // source.
            if (StringUtils2.isNotBlank(picTemplateData.localIconPath)) {
                Drawable drawable = ResourceUtil.getDrawable(picTemplateData.localIconPath);
                loadDrawable(null, drawable, itemWidth, itemHeight, null);
            } else {
                // Example: if templateImagePath is 'a.webp' and image is a URL, the file under the
                // template save path loads first and the resized remote image follows. If
                // templateImagePath is blank and image is a plain name, the file under the pack
                // save path loads alone.
                String loadUrl = picTemplateData.templateImagePath;
                if (StringUtils2.isNotBlank(loadUrl)) {
                    loadUrl = MellaZoTemplateConfig.getInstance().getTorleNiaSavePath() + File.separator + picTemplateData.templateImagePath;
                } else {
                    loadUrl = null;
                }
                String finalUrl;
                // finalUrl is set only when image is a URL. A non-URL image becomes a file name
                // under the pack save path, and only when templateImagePath gave no path.
                if (UrlUtils.isUrl(picTemplateData.image)) {
                    finalUrl = HomeImageResizer.resizeImageUrl(picTemplateData.image, false);
                } else {
                    if (StringUtils2.isBlank(loadUrl) && StringUtils2.isNotBlank(picTemplateData.image)) {
                        loadUrl = MellaZoConfigManager.getInstance().getPackSavePath() + File.separator
                                + picTemplateData.image;
                    }
                    finalUrl = null;
                }
                if (StringUtils2.isNotBlank(loadUrl)) {
                    // The callback ignores its Boolean, so the remote image follows whether the
                    // local file loaded or failed. A result from a stale generation never invokes
                    // it.
                    loadTemplate(loadUrl, picTemplateData, itemHeight, itemWidth, new ValueCallback<Boolean>() {
                        @Override
                        public void onReceiveValue(Boolean value) {
                            if (StringUtils2.isNotBlank(finalUrl)) {
                                bindTemplate(ContentViewHolder.this, finalUrl, picTemplateData, itemHeight,
                                        itemWidth, null);
                            }
                        }
                    });
                } else if (StringUtils2.isNotBlank(finalUrl)) {
                    // With neither source, no request is made and the icon stays empty on its grey
                    // background.
                    loadTemplate(finalUrl, picTemplateData, itemHeight, itemWidth, null);
                }
            }
        }

        /**
         * Loads the drawable if one is given, otherwise the URL, at exactly maxWidth by maxHeight
         * into a plain target tied to the application context. The request is therefore not
         * cancelled when the holder is rebound, and the generation check filters its result
         * instead.
         */
        private void loadDrawable(String url, @Nullable Drawable drawable, int maxWidth, int maxHeight,
                                  ValueCallback<Boolean> callback) {
            Object loadData = drawable != null ? drawable : url;
            final int generation = bindGeneration;
            RequestBuilder<Drawable> builder = Glide.with(AppContextHolder.getContext())
                    .load(loadData)
                    .priority(Priority.IMMEDIATE);
            builder.override(maxWidth, maxHeight).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    if (generation != bindGeneration) {
                        return;
                    }
                    // Animated images are stopped on arrival, and AnimatableImageView.setAnimating
                    // can restart them.
                    if (resource instanceof Animatable) {
                        ((Animatable) resource).stop();
                    }
                    iconView.setImageDrawable(resource);
                    // onTemplatesChanged is posted to the icon view's queue instead of being
                    // called inside the Glide callback.
                    iconView.post(new Runnable() {
                        @Override
                        public void run() {
                            onTemplatesChanged();
                        }
                    });
                    // This true result is what starts the remote load chained in bind.
                    if (callback != null) {
                        callback.onReceiveValue(true);
                    }
                }
            });
            // These alpha changes run when the request is issued, not when it completes, so the
            // full background gradient replaces the lower-half foreground straight away.
            maskView.getBackground().setAlpha(255);
            maskView.getDrawable().setAlpha(0);
        }

        /**
         * Fetches loadUrl with preload(), which only fills Glide's caches. The listener does the
         * real work: it adjusts the width and then passes the same URL to loadDrawable for
         * display, so each success issues a second request for that model.
         */
        private void loadTemplate(final String loadUrl, final MellaZoTemplateData picTemplateData, final int itemHeight,
                                  final int itemWidth, final ValueCallback<Boolean> callback) {
            final int generation = bindGeneration;
            Glide.with(AppContextHolder.getContext())
                    .load(loadUrl)
                    .priority(Priority.IMMEDIATE)
                    .addListener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e,
                                                    Object model,
                                                    Target<Drawable> target,
                                                    boolean isFirstResource) {
                            // A stale failure returns without calling back, so an old bind never
                            // chains a fallback load.
                            if (generation != bindGeneration) {
                                return false;
                            }
                            // Only the more card gets a bundled fallback image on failure.
                            if (picTemplateData.isMoreItem) {
                                bindDrawable(ContentViewHolder.this, null,
                                        ResourceUtil.getDrawable("search_page_ai_pic_template_more.png"),
                                        itemWidth, itemHeight, null);
                            }
                            if (callback != null) {
                                // A false result still lets bind's callback start the remote load.
                                callback.onReceiveValue(false);
                            }
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                                       DataSource dataSource, boolean isFirstResource) {
                            if (generation != bindGeneration) {
                                return false;
                            }
                            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) contentView.getLayoutParams();
                            int newItemWidth = itemWidth;
                            // Width follows the image's aspect ratio at the fixed height: a
                            // 600x400 image with an itemHeight of 300 gives a ratio of 1.5 and a
                            // width of 450. Without a positive intrinsic size, the two-thirds
                            // width stays.
                            if (resource != null
                                    && resource.getIntrinsicWidth() > 0
                                    && resource.getIntrinsicHeight() > 0) {
                                // fit the card width to the image's aspect ratio
                                double ratio = (double) resource.getIntrinsicWidth() / resource.getIntrinsicHeight();
                                newItemWidth = (int) (itemHeight * ratio);
                                // Layout params are replaced only when the width actually changes,
                                // which avoids an extra layout pass.
                                if (layoutParams.width != newItemWidth) {
                                    layoutParams.width = newItemWidth;
                                    layoutParams.height = itemHeight;
                                    contentView.setLayoutParams(layoutParams);
                                }
                            }
                            // The display request uses the adjusted width. The caller's callback
                            // is passed on, so it fires once loadDrawable delivers the image.
                            bindDrawable(ContentViewHolder.this, loadUrl, null,
                                    newItemWidth, itemHeight, callback);
                            return false;
                        }
                    }).preload();
        }
    }

    /**
     * Static forwarders to the holder's private loaders, called from the anonymous callbacks in
     * bind and loadTemplate.
     */
    private static void bindDrawable(ContentViewHolder holder, String url, @Nullable Drawable drawable, int maxWidth, int maxHeight,
                                     ValueCallback<Boolean> callback) {
        holder.loadDrawable(url, drawable, maxWidth, maxHeight, callback);
    }

    private static void bindTemplate(ContentViewHolder holder, final String loadUrl, final MellaZoTemplateData data, final int itemHeight,
                                     final int itemWidth, final ValueCallback<Boolean> callback) {
        holder.loadTemplate(loadUrl, data, itemHeight, itemWidth, callback);
    }
}
