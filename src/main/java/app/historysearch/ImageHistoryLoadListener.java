package app.historysearch;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.alrivik.feature.searchpage.searchbar.file.SearchFileHistoryItem;

/**
 * Listener for the fallback load. On failure it shows the error icon; on success it shows the
 * image. A result that arrives after the holder was bound to another item is ignored.
 */
class ImageHistoryLoadListener implements RequestListener<Drawable> {
    final ImageSearchHistoryAdapter.ImageHistoryViewHolder holder;
    final SearchFileHistoryItem item;

    ImageHistoryLoadListener(ImageSearchHistoryAdapter.ImageHistoryViewHolder holder,
                             SearchFileHistoryItem item) {
        this.holder = holder;
        this.item = item;
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        if (holder.boundItem != item) {
            return false;
        }
        holder.iconImage.setVisibility(View.GONE);
        ImageSearchHistoryAdapter.ImageHistoryViewHolder.showError(holder);
        // False keeps Glide's default handling running.
        return false;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        if (holder.boundItem != item) {
            return false;
        }
        holder.iconImage.setVisibility(View.VISIBLE);
        holder.iconImage.setImageDrawable(resource);
        return false;
    }
}
