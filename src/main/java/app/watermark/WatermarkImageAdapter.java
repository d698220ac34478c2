/*
 * RecyclerView adapter that shows each anti-theft context record as an image row with a watermark
 * overlay and an "n/total" label. loadContext fills three index-aligned lists (paths, asset models
 * and watermark configs) and copies the style values. onCreateViewHolder records the parent's
 * measured size. onBindViewHolder reapplies the style to that position's config and loads the
 * image, either from the record's path or, when that is empty, from a path fetched on a background
 * thread from the asset model. A config's width and height stay 0 until its first bitmap loads,
 * and resetItemSizes zeroes them again.
 */
package app.watermark;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.alrivik.feature.selsara.model.AssetModel;
import com.alrivik.feature.study.edit.antitheftwm.AntiTheftContext;
import com.alrivik.feature.study.edit.antitheftwm.WatermarkConfig;
import com.alrivik.feature.study.edit.antitheftwm.view.ImageLayout;
import com.alrivik.feature.study.edit.antitheftwm.view.WatermarkLayout;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import app.camera.asset.SelsaRaRecord;
import app.context2.AppContextHolder;
import app.sysinfo.DimenUtil;

/**
 * 应用防盗水印组件的适配器
 */
public class WatermarkImageAdapter extends RecyclerView.Adapter {
    /**
     * Image path per position, taken from each record's name; an empty entry makes
     * onBindViewHolder fetch the path from assetModels instead. Its size is the item count.
     */
    List<String> imagePaths = new ArrayList<>();
    /**
     * One entry per record, null when the record has no model, so indexes match imagePaths.
     */
    List<AssetModel> assetModels = new ArrayList<>();
    /**
     * One config per position, parallel to imagePaths and created by loadContext, so
     * resetItemSizes and binding need loadContext to have run first. A width or height of 0 means
     * the row has not been measured yet.
     */
    private List<WatermarkConfig> watermarkItems;
    private int viewWidth;
    private int viewHeight;
    /**
     * Copied into each config on bind: watermarkAlpha goes to setSize, watermarkSpacing to
     * setAlpha and watermarkAngle to setColor, fed by loadContext from the context's size, alpha
     * and selected color.
     */
    private int watermarkAlpha;
    private int watermarkSpacing;
    private int watermarkAngle;
    private String watermarkText;
    private AntiTheftContext antiTheftContext;

    @Override
    public int getItemCount() {
        return imagePaths.size();
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Builds a config from the current style fields; onBindViewHolder overwrites these same four
     * values from the fields again, so style changes reach existing configs only when they are
     * rebound.
     */
    public WatermarkConfig createWatermarkItem() {
        WatermarkConfig item = new WatermarkConfig();
        item.setSize(watermarkAlpha);
        item.setAlpha(watermarkSpacing);
        item.setColor(watermarkAngle);
        item.setText(watermarkText);
        return item;
    }

    /**
     * Zeroing each config's size makes the next bitmap load recompute it against the new width,
     * and notifyDataSetChanged rebinds every row.
     */
    public void resetItemSizes(int width, int height, int marginStart, int marginTop) {
        for (WatermarkConfig item : watermarkItems) {
            item.setHeight((int) 0);
            item.setWidth((int) 0);
        }
        viewHeight = height;
        viewWidth = width;
        notifyDataSetChanged();
    }

    static class ImageViewHolder extends RecyclerView.ViewHolder {
        private final ImageLayout imageLayout;
        private final ImageView imageView;
        private final TextView labelView;
        /**
         * Width that images are scaled to; set from the parent in the constructor and replaced by
         * the adapter's viewWidth on each bind.
         */
        private int holderWidth;
        /**
         * Glide target of the load still in flight, cleared before a new load so a recycled holder
         * does not receive an older row's bitmap.
         */
        private Target pendingTarget;

        public ImageViewHolder(@NonNull View itemView, ViewGroup parent) {
            super(itemView);
            holderWidth = parent.getMeasuredWidth();
            parent.getMeasuredHeight();
            Context context = itemView.getContext();
            FrameLayout container = (FrameLayout) itemView;
            container.setBackgroundColor(Color.parseColor("#F4F5FA"));
            imageLayout = new ImageLayout(context);
            container.addView(imageLayout, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            labelView = new TextView(parent.getContext());
            labelView.setVisibility(View.GONE);
            labelView.setTextColor(Color.WHITE);
            labelView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            // value is not used
            int resourceValue = ResourceUtil.currentValue;
            labelView.setBackground(new RoundRectDrawable(DimenUtil.dpToPx(4.0F), Color.parseColor("#66333333")));
            labelView.setPadding(DimenUtil.dpToPx(6.0F), DimenUtil.dpToPx(2.0F), DimenUtil.dpToPx(6.0F), DimenUtil.dpToPx(2.0F));
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            params.setMarginStart(DimenUtil.dpToPx(14.0F));
            params.topMargin = DimenUtil.dpToPx(14.0F);
            container.addView(labelView, params);
            imageView = new ImageView(context);
            imageLayout.setImage(imageView);
            imageLayout.setWatermarkLayout(new WatermarkLayout(context));
        }

        public void showWatermarkImage(String path, WatermarkConfig watermarkItem, String positionString) {
            labelView.setText(positionString);
            labelView.setVisibility(View.VISIBLE);
            if (pendingTarget != null) {
                Glide.with(AppContextHolder.getContext()).clear(pendingTarget);
            }
            // Disk caching is off, and the width is bounded by holderWidth while the height is
            // left unconstrained.
            pendingTarget = Glide.with(AppContextHolder.getContext())
                    .asBitmap()
                    .apply(new RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .override(holderWidth, Target.SIZE_ORIGINAL))
                    .load(path)
                    .into(new SimpleTarget() {
                        @Override
                        public void onResourceReady(@NonNull Object resource, @Nullable Transition transition) {
                            pendingTarget = null;
                            Bitmap bitmap = (Bitmap) resource;
                            imageView.setImageBitmap(bitmap);
                            WatermarkConfig item = watermarkItem;
                            // First load for this config, so the row height follows the bitmap's
                            // aspect ratio: holderWidth 1080 and a 2160x3000 bitmap give scale 0.5
                            // and height 1500. The size is stored on the shared config, so later
                            // binds size the row directly.
                            if (item.getWidth() == 0 || item.getHeight() == 0) {
                                float scale = (holderWidth * 1.0F) / bitmap.getWidth();
                                item.setWidth(holderWidth);
                                item.setHeight((int) (bitmap.getHeight() * scale));
                                ViewGroup.LayoutParams params = itemView.getLayoutParams();
                                params.width = holderWidth;
                                params.height = (int) (bitmap.getHeight() * scale);
                                itemView.setLayoutParams(params);
                            }
                            imageLayout.setWaterItem(item);
                        }
                    });
        }
    }


    /**
     * The label is computed now from the adapter position, so position 2 of 10 gives "3/10". The
     * load is posted to the item view so it runs on the main thread, even when called from the
     * background lookup.
     */
    private void showPositionLabel(ImageViewHolder holder, String param, WatermarkConfig watermarkItem) {
        int adapterPosition = holder.getAdapterPosition();
        String paramStr = String.format(Locale.ENGLISH, "%d/%d", adapterPosition + 1, getItemCount());
        holder.itemView.post(() -> {
            holder.showWatermarkImage(param, watermarkItem, paramStr);
        });
    }

    /**
     * Rebuilds paths and configs with one config per record; assetModels is rebuilt the same way.
     */
    public void loadContext(AntiTheftContext param) {
        antiTheftContext = param;
        watermarkText = param.getText();
        watermarkAlpha = param.getSize();
        watermarkSpacing = param.getAlpha();
        watermarkAngle = param.getSelectedColor().getColor();
        imagePaths.clear();
        assetModels.clear();
        watermarkItems = new ArrayList<>();
        List<SelsaRaRecord> items = param.getItems();
        for (SelsaRaRecord item : items) {
            imagePaths.add(item.getName());
            assetModels.add(item.getModel());
            WatermarkConfig item1 = createWatermarkItem();
            watermarkItems.add(item1);
        }
    }

    /**
     * Only stores the values; existing configs pick them up the next time their position is bound.
     */
    public void setWatermarkStyle(String text, int alpha, int spacing, int angle) {
        this.watermarkText = text;
        this.watermarkAlpha = alpha;
        this.watermarkSpacing = spacing;
        this.watermarkAngle = angle;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (position < 0 || position >= imagePaths.size()) {
            return;
        }
        String path = imagePaths.get(position);
        WatermarkConfig watermarkItem = watermarkItems.get(position);
        watermarkItem.setSize(watermarkAlpha);
        watermarkItem.setAlpha(watermarkSpacing);
        watermarkItem.setColor(watermarkAngle);
        watermarkItem.setText(watermarkText);
        // A measured config sets the row to its exact size, and an unmeasured first row fills the
        // parent's measured area. Other unmeasured rows keep their current layout params until
        // their bitmap loads.
        if (watermarkItem.getHeight() > 0 && watermarkItem.getWidth() > 0) {
            holder.itemView.setLayoutParams(new FrameLayout.LayoutParams(
                    watermarkItem.getWidth(), watermarkItem.getHeight()));
        } else if (position == 0) {
            holder.itemView.setLayoutParams(new FrameLayout.LayoutParams(viewWidth, viewHeight));
        }
        ImageViewHolder imageViewHolder = ((ImageViewHolder) holder);
        imageViewHolder.holderWidth = viewWidth;
        // Clearing the tag invalidates any background lookup started by an earlier bind of this
        // holder, because that lookup shows its result only while the tag still matches.
        imageViewHolder.itemView.setTag(null);
        if (!TextUtils.isEmpty(path)) {
            showPositionLabel(imageViewHolder, path, watermarkItem);
        } else {
            if (assetModels.size() > position && assetModels.get(position) != null) {
                AssetModel assetModel = this.assetModels.get(position);
                int bindPosition = imageViewHolder.getAdapterPosition();
                if (bindPosition < 0 || bindPosition >= getItemCount()) {
                    return;
                }
                // Each bind gets a fresh random tag. If the holder is rebound before the lookup
                // finishes, its tag changes or is cleared and the stale path is not shown.
                final String bindTag = UUID.randomUUID().toString();
                imageViewHolder.itemView.setTag(bindTag);
                ThreadManager.getExecutor().execute(() -> {
                    String viewPath = assetModel.getImagePath();
                    if (!TextUtils.isEmpty(viewPath)) {
                        // The found path is written to the context's record name, while imagePaths
                        // keeps its empty entry.
                        antiTheftContext.getItems().get(bindPosition).setName(viewPath);
                        if (TextUtils.equals(bindTag, (String) imageViewHolder.itemView.getTag())) {
                            showPositionLabel(imageViewHolder, viewPath, watermarkItem);
                        }
                    }
                });
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each new holder records the parent's measured size, which sizes the first row and
        // becomes every holder's scaling width on bind.
        viewWidth = parent.getMeasuredWidth();
        viewHeight = parent.getMeasuredHeight();
        FrameLayout itemView = new FrameLayout(parent.getContext());
        itemView.setLayoutParams(new ViewGroup.LayoutParams(viewWidth, viewHeight));
        return new ImageViewHolder(itemView, parent);
    }

}
