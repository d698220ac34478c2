/*
 * Shows image search history thumbnails, capped at as many 42dp slots as fit the screen width.
 * setItems replaces the list and rebinds everything. The payload-aware onBindViewHolder sizes each
 * cell and hands its item to the holder. The holder loads the file URL through Glide and, if that
 * fails, retries with a signed access URL. Each holder remembers its bound item, so load results
 * that arrive after the holder was reused are dropped. When items were cut off, the last visible
 * cell gets a dark overlay with the history_img_search_more icon.
 */
package app.historysearch;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.context2.AppContextHolder;
import app.sgi.SgiConfig;
import app.sysinfo.DimenUtil;
import app.util5.StringUtils2;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bririlin.browser.R;
import com.alrivik.base.system.ScreenMetrics;
import com.alrivik.feature.searchpage.searchbar.file.SearchFileHistoryItem;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.network.URLUtil;

import urlsign.UrlSigner;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ImageSearchHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The 3dp corner radius shared by the thumbnail transform, the mask and the cell background.
     */
    private static final int itemSpacing = DimenUtil.dpToPx(3.0f);
    /**
     * Cell width and height, and also the size Glide decodes each thumbnail to.
     */
    private static final int itemWidth = DimenUtil.dpToPx(36.0f);
    private List<SearchFileHistoryItem> items = new ArrayList<>();
    /**
     * Recomputed on every getItemCount call; bind reads it to decide which cell gets the overlay.
     */
    private int maxVisibleCount;

    public ImageSearchHistoryAdapter() {
        setHasStableIds(true);
    }

    @Override
    public int getItemCount() {
        // Example: at density 3, a 1080px-wide screen gives (1080 - 102) / 126 = 7 slots after
        // integer division.
        maxVisibleCount = (ScreenMetrics.INSTANCE.getScreenWidth() - DimenUtil.dpToPx(34.0f)) / DimenUtil.dpToPx(42.0f);
        // Never reports more rows than maxVisibleCount; a null list counts as empty.
        return items != null ? Math.min(items.size(), maxVisibleCount) : 0;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the stable id, so an item that changes position gets a different
        // id.
        return position;
    }

    public void setItems(List<SearchFileHistoryItem> items) {
        // Keeps the caller's list itself and triggers a full rebind instead of per-item updates.
        this.items = items;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_history_img_search_item, parent, false);
        return new ImageHistoryViewHolder(itemView);
    }

    /**
     * RecyclerView calls the payload overload below, which does not delegate here, so this body
     * stays empty.
     */
    @Override
    public void onBindViewHolder(@NonNull @NotNull RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position,
                                 @NonNull @NotNull List payloads) {

        ImageHistoryViewHolder imageHistoryViewHolder = (ImageHistoryViewHolder) holder;
        // A position past the end of the list binds a null item, and bind then leaves the cell as
        // it is.
        SearchFileHistoryItem item = items.size() > position ? items.get(position) : null;

        // A first payload of 1 marks a fold-start rebind, which keeps the current layout params;
        // an empty payload list or any other value resizes the cell.
        boolean isStartFolded = !payloads.isEmpty() && (Integer) payloads.get(0) == 1;
        if (!isStartFolded) {
            RecyclerView.LayoutParams rootViewLayoutParams = new RecyclerView.LayoutParams(itemWidth, itemWidth);
            // Only the last item of the whole list, not the last visible one, drops its margin;
            // the others get 6dp, so a 36dp cell plus its gap fills the 42dp slot used in
            // getItemCount.
            rootViewLayoutParams.rightMargin =
                    position == items.size() - 1 ? 0 : DimenUtil.dpToPx(6.0f);
            imageHistoryViewHolder.rootView.setLayoutParams(rootViewLayoutParams);
        }

        imageHistoryViewHolder.bind(position, item);
    }

    /**
     * Inner, non-static holder, so bind can read the adapter's items and maxVisibleCount.
     */
    class ImageHistoryViewHolder extends RecyclerView.ViewHolder {

        public View rootView;
        public ImageView iconImage;
        public ImageView maskImage;
        public ConstraintLayout maskContainer;
        public ImageView errorImage;
        /**
         * The item this holder shows now; load callbacks compare against it by identity and ignore
         * results meant for an earlier binding.
         */
        SearchFileHistoryItem boundItem;

        public ImageHistoryViewHolder(@NonNull View itemView) {
            super(itemView);
            rootView = itemView;
            iconImage = itemView.findViewById(R.id.icon_imageView);
            maskImage = itemView.findViewById(R.id.iv_mask);
            maskContainer = itemView.findViewById(R.id.cl_mask);
            errorImage = itemView.findViewById(R.id.iv_error);
        }

        public void bind(int position, SearchFileHistoryItem item) {
            // Set before the null check, so a holder rebound to nothing also invalidates loads
            // that are still pending.
            boundItem = item;
            if (item == null) {
                return;
            }
            // Both image views are hidden first so images from the previous item do not stay
            // visible.
            errorImage.setVisibility(View.GONE);
            iconImage.setVisibility(View.GONE);
            // Status "18" skips loading and shows the error icon straight away.
            if ("18".equals(item.getStatus())) {
                showErrorIcon();
            } else {
                iconImage.setVisibility(View.VISIBLE);
                // The first attempt uses the plain file URL, cropped square and rounded like the
                // cell; preload only fetches and decodes, and the listener puts the drawable into
                // iconImage itself.
                RequestBuilder<Drawable> builder = Glide.with(AppContextHolder.getContext())
                        .load(item.getFileUrl()) // 图片地址
                        .override(itemWidth, itemWidth)
                        .transform(new CenterCrop(), new RoundedCorners(itemSpacing));
                builder.listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // The result is for an item this holder no longer shows, so it is dropped.
                        if (boundItem != item) {
                            return false;
                        }
                        // Fallback: add uc_param_str to the access URL, sign it with UrlSigner,
                        // and send Referer and Accept headers; ImageHistoryLoadListener handles
                        // that second result. With no access URL the error icon shows at once.
                        if (StringUtils2.isNotEmpty(item.getAccessUrl())) {
                            String url = URLUtil.addParamToUrl(item.getAccessUrl(), "uc_param_str",
                                    "utkp", true);
                            url = UrlSigner.sign(url, false, true);
                            LazyHeaders.Builder builder = new LazyHeaders.Builder();
                            builder.addHeader("Referer", "https://" + SgiConfig.getInstance().getMainDocumentHost());
                            builder.addHeader("Accept", "*/*");
                            GlideUrl glideUrl = new GlideUrl(url, builder.build());
                            Glide.with(AppContextHolder.getContext())
                                    .load(glideUrl) // 图片地址
                                    .override(itemWidth, itemWidth)
                                    .transform(new CenterCrop(), new RoundedCorners(itemSpacing))
                                    .listener(new ImageHistoryLoadListener(ImageHistoryViewHolder.this, item))
                                    .preload();
                        } else {
                            iconImage.setVisibility(View.GONE);
                            showError(ImageHistoryViewHolder.this);
                        }
                        // Returning false lets Glide go on notifying its target in the usual way.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        if (boundItem != item) {
                            return false;
                        }
                        iconImage.setVisibility(View.VISIBLE);
                        iconImage.setImageDrawable(resource);
                        return false;
                    }
                }).preload();
            }
            // The mask is reset on every bind because holders are reused.
            maskContainer.setVisibility(View.GONE);
            // The overlay appears only when the list was truncated and this is the last visible
            // slot; for example, 9 items with 7 slots put it at position 6.
            if (getItemCount() == maxVisibleCount && items.size() > maxVisibleCount && position == maxVisibleCount - 1) {
                maskContainer.setVisibility(View.VISIBLE);
                maskContainer.setBackground(ResourceUtil.getRoundRectDrawable(itemSpacing, itemSpacing, itemSpacing,
                        itemSpacing, ResourceUtil.getColorWithAlpha(Color.parseColor("#FF000000"), 0.5f)));
                maskImage.setImageDrawable(ResourceUtil.getDrawable("history_img_search_more.png"));
                maskImage.setColorFilter(ResourceUtil.getColor("White_Constant"));
            }
            // The background is applied again on every bind, with the same corner radius as the
            // thumbnails.
            rootView.setBackground(ResourceUtil.getRoundRectDrawable(itemSpacing, itemSpacing, itemSpacing, itemSpacing,
                    ResourceUtil.getColor("OnPage_Bg_Grey")));
        }

        /**
         * Shows the error drawable tinted Text_Grey3; callers hide iconImage themselves.
         */
        private void showErrorIcon() {
            errorImage.setVisibility(View.VISIBLE);
            errorImage.setImageDrawable(ResourceUtil.getDrawable("history_img_search_error.png"));
            errorImage.setColorFilter(ResourceUtil.getColor("Text_Grey3"));
        }

        /**
         * A static bridge so that ImageHistoryLoadListener, a separate class, can reach the
         * private showErrorIcon.
         */
        static void showError(ImageHistoryViewHolder viewHolder) {
            viewHolder.showErrorIcon();
        }
    }
}
