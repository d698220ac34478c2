/*
 * Shows AiExpandItem entries as selectable tiles in a RecyclerView and reports clicks through
 * RatioSelectListener. Each bind sets the label and loads the icon, either remotely through Glide
 * and ImageLoadListener or as a local tinted placeholder. It then paints a 52dp inner tile whose
 * fill depends on a boolean setting, and draws a bordered frame only around the row at
 * selectedPosition. Selection lives only in selectedPosition; a click moves it and rebinds the old
 * and new rows.
 */
package com.talvovex.view;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

import display.DisplayUtil;
import app.ui.ExpandModeTabListener;
import settings.SettingsManager;
import app.sysinfo.DimenUtil;

import java.util.List;

public class RatioAdapter extends RecyclerView.Adapter {

    private List<AiExpandItem> items;
    /**
     * Starts at 0, so the first row is highlighted before any click.
     */
    private int selectedPosition = 0;
    private RatioSelectListener listener;

    public RatioAdapter(List<AiExpandItem> items, RatioSelectListener listener) {
        this.items = items;
        this.listener = listener;
    }

    public interface RatioSelectListener {
        void onRatioSelected(int index);
    }

    static class RatioViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        TextView labelView;

        public RatioViewHolder(@NonNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.ratio_icon);
            labelView = itemView.findViewById(R.id.ratio_label);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.ai_studio_item_ratio, parent, false);
        return new RatioViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        // items must not be null, because its size is read directly.
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        RatioViewHolder viewHolder = (RatioViewHolder)holder;

        AiExpandItem item = items.get(position);

        viewHolder.labelView.setText(item.getLabel());

        String imageUrl = item.getImageUrl();
        // A non-empty URL is fetched with submit(), so Glide fills no view itself; the listener
        // later sets the tinted result as the icon view's background. With no URL, the placeholder
        // is set as the image drawable instead. The two paths therefore use different slots of the
        // same ImageView.
        if (!TextUtils.isEmpty(imageUrl)) {
            Glide.with(viewHolder.itemView.getContext())
                    .asDrawable()
                    .load(imageUrl)
                    .listener(new ImageLoadListener(this, viewHolder))
                    .error(ResourceUtil.getDrawable("as_ex_item_rect.png"))
                    .submit();
        } else {
            viewHolder.iconView.setImageDrawable(ResourceUtil.getTintedDrawable("as_ex_item_rect.png", "Icon_Black") );
        }

        // 设置外部边框
        FrameLayout background = (FrameLayout)viewHolder.itemView.findViewById(R.id.item_background);
        FrameLayout inner_bg = (FrameLayout)viewHolder.itemView.findViewById(R.id.item_inner_bg);
        FrameLayout.LayoutParams inner_bg_params = (FrameLayout.LayoutParams) inner_bg.getLayoutParams();
        FrameLayout.LayoutParams bg_params = (FrameLayout.LayoutParams) background.getLayoutParams();

        // The inner tile is 52dp square whatever the selection.
        int bgSize = DisplayUtil.dpToPx(52f);
        inner_bg_params.width = bgSize;
        inner_bg_params.height = bgSize;
        boolean theme = SettingsManager.getInstance().getBoolean("setting_night_mode_default_close", false);
        // Both branches draw the same 1dp border, using the Line colour at 70% alpha with 11dp
        // corners. Only the fill differs: OnPage_Bg_Grey when the setting is true, Icon_White
        // otherwise.
        if (theme) {
            Drawable bgResDrawable = ResourceUtil.createRoundRectDrawable(
                    ResourceUtil.getColorWithAlpha(0.70F, ResourceUtil.getColor("Line") ),
                    DimenUtil.dpToPx(1.0F),
                    ResourceUtil.getColor("OnPage_Bg_Grey"),
                    ResourceUtil.dpToPx(11.0F)
            );
            inner_bg.setBackground(bgResDrawable);
        } else {
            Drawable bgResDrawable = ResourceUtil.createRoundRectDrawable(
                    ResourceUtil.getColorWithAlpha(0.70F, ResourceUtil.getColor("Line") ),
                    DimenUtil.dpToPx(1.0F),
                    ResourceUtil.getColor("Icon_White"),
                    ResourceUtil.dpToPx(11.0F)
            );
            inner_bg.setBackground(bgResDrawable);
        }
        // Both states keep the frame at 60dp. The selected row gets a 2dp Icon_Black border with
        // 14dp corners and no top margin. Other rows sit 1dp lower with no background, which must
        // be cleared here because views are recycled.
        if (position == selectedPosition) {
            int selectedSize = DisplayUtil.dpToPx(60f);
            bg_params.width = selectedSize;
            bg_params.height = selectedSize;
            bg_params.topMargin = 0;
            Drawable customDrawable = ResourceUtil.createRoundRectDrawable(
                    ResourceUtil.getColor("Icon_Black"),
                    DimenUtil.dpToPx(2.0F),
                    ResourceUtil.getColor("Icon_White"),
                    ResourceUtil.dpToPx(14.0F)
            );
            background.setBackground(customDrawable);
        } else {
            int itemSize = DisplayUtil.dpToPx(60f);
            bg_params.width = itemSize;
            bg_params.height = itemSize;
            bg_params.topMargin = DisplayUtil.dpToPx(1f);
            background.setBackground(null);
        }

        // Reapplying the params makes the size and margin changes take effect on the recycled
        // view.
        background.setLayoutParams(bg_params);

        viewHolder.labelView.setTextColor(ResourceUtil.getColor("Icon_Black"));

        // 设置点击事件
        viewHolder.itemView.setOnClickListener(v -> {
            // Both rows are notified, so the old one loses its border and the new one gains it.
            // Clicking the already selected row notifies it twice. The position used is the one
            // captured at bind time.
            int previousPosition = selectedPosition;
            selectedPosition = position;
            notifyItemChanged(previousPosition);
            notifyItemChanged(selectedPosition);

            // 通知外部选择了新的比例
            listener.onRatioSelected(position);
        });
    }

}
