/*
 * Binds the recent-website list, where each row shows a title, a subtitle and a site icon on a
 * rounded grey background. Theme colors are reapplied on every bind. Icons come from
 * NavigationIconManager's cache when present. Otherwise a WebIconCallback is stored as the icon
 * view's tag and handed to the web icon loader, and IconApplyTask sets the result later. Clicks
 * and long presses read the bound item from the row's tag, find its index in the list and forward
 * both to the listener, cast to RecentWebsiteDetailWindow.
 */
package com.alrivik.feature.recent.website;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bririlin.browser.R;
import com.alrivik.feature.navigation.model.NavigationIconManager;
import com.alrivik.services.webicon.WebIconFetcher;
import com.alrivik.services.webicon.WebIconLoader;
import com.alrivik.ui.resource.ResourceUtil;

import app.webicon.WebIconManager;
import app.sysinfo.DimenUtil;

import java.util.List;

import app.recent.model.RecentWebsiteItem;

public class RecentWebsiteAdapter extends RecyclerView.Adapter implements View.OnClickListener,
        View.OnLongClickListener {

    public interface ItemListener {
    }

    /**
     * Held by reference as passed to setItems; null is treated as an empty list.
     */
    private List<RecentWebsiteItem> items;
    private Context context;
    /**
     * Created on first use by loadDefaultIcon and shared by every row afterwards.
     */
    private Drawable defaultIcon;
    /**
     * ItemListener declares no methods, so onClick and onLongClick cast this to
     * RecentWebsiteDetailWindow; any other implementation would fail that cast.
     */
    private ItemListener listener;

    public RecentWebsiteAdapter(Context context) {
        this.context = context;
    }

    /**
     * Static so IconApplyTask can reach the default icon; the resource lookup runs once, and later
     * calls return the same cached drawable.
     */
    static Drawable loadDefaultIcon(RecentWebsiteAdapter adapter) {
        if (adapter.defaultIcon == null) {
            adapter.defaultIcon = ResourceUtil.getDrawable("recent_website_icon.png", "icon_black");
        }
        return adapter.defaultIcon;
    }

    /**
     * Does nothing when the view or the icon is null, so a failed resource lookup leaves the
     * view's current image in place.
     */
    static void applyIcon(
            final RecentWebsiteAdapter adapter,
            final ImageView imageView,
            final Drawable icon) {
        if (imageView != null && icon != null) {
            imageView.setImageDrawable(icon);
        }
    }

    @Override
    public int getItemCount() {
        // Before setItems is called, or after it is given null, the list has zero rows.
        return items != null ? items.size() : 0;
    }

    public void setItems(List<RecentWebsiteItem> items) {
        this.items = items;
        // Full refresh with no diffing: every visible row is rebound.
        notifyDataSetChanged();
    }

    public void setItemListener(ItemListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ItemViewHolder itemHolder = (ItemViewHolder) holder;
        final RecentWebsiteItem item = this.items.get(position);

        // Colors and background are reset on every bind, so a recycled row picks up the current
        // theme values.
        ItemViewHolder.getTitleView(itemHolder).setTextColor(ResourceUtil.getColor("text_black"));
        ItemViewHolder.getSubTitleView(itemHolder).setTextColor(ResourceUtil.getColor("text_grey2"));
        final View iconZone = ItemViewHolder.getLeftIconZone(itemHolder);
        // A 16dp radius converted to pixels, used for all four corners.
        final int rdis = DimenUtil.dpToPx(16.0F);
        iconZone.setBackground(
                ResourceUtil.getRoundRectBackground(
                        rdis,
                        rdis,
                        rdis,
                        rdis,
                        ResourceUtil.getColor("onpage_bg_grey")));
        ItemViewHolder.getBottomLine(itemHolder).setBackgroundColor(ResourceUtil.getColor("line_grey4"));

        ItemViewHolder.getTitleView(itemHolder).setText(item.getTitle());
        ItemViewHolder.getSubTitleView(itemHolder).setText(item.getSubTitle());
        ImageView imageView = ItemViewHolder.getIconView(itemHolder);
        String iconUrl = item.getIconUrl();
        // A null or empty icon url goes straight to the default icon with no load.
        if (TextUtils.isEmpty(iconUrl)) {
            applyIcon(this, imageView, loadDefaultIcon(this));
        } else {
            // Use the cached icon if there is one, otherwise load it asynchronously
            Drawable icon = NavigationIconManager.getInstance().getIconDrawable(context, iconUrl);
            if (icon != null) {
                if (imageView != null) {
                    imageView.setImageDrawable(icon);
                }
            } else {
                // A new callback is made on each bind so it carries the current iconUrl, and the
                // result for that url passes the url check in IconApplyTask.
                imageView.setTag(new WebIconCallback(this, iconUrl));
                // The tag is read back as the fetcher's callback type, and the image view itself
                // is passed as the load target, which IconApplyTask later checks is an ImageView.
                WebIconFetcher.IconCallback callback = (WebIconFetcher.IconCallback) imageView.getTag();
                WebIconFetcher fetcher = WebIconManager.getInstance().getWebIconLoader();
                ((WebIconLoader) fetcher).loadIcon(context, iconUrl, callback, imageView);
            }
        }
        // The row view carries its item so the click handlers can recover it from the clicked
        // view.
        holder.itemView.setTag(item);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            RecentWebsiteItem item = (RecentWebsiteItem) v.getTag();
            // indexOf uses equals and returns the first match, or -1 if the list has been replaced
            // and no longer holds the item.
            int position = items.indexOf(item);
            ((RecentWebsiteDetailWindow) listener).onItemClick(item, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView attaches rows itself; the adapter listens to
        // clicks and long clicks on every row.
        View itemView = inflater.inflate(R.layout.layout_recent_website_detail_item, parent, false);
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
        return new ItemViewHolder(itemView);
    }

    @Override
    public boolean onLongClick(View v) {
        if (listener != null) {
            RecentWebsiteItem item = (RecentWebsiteItem) v.getTag();
            int position = items.indexOf(item);
            ((RecentWebsiteDetailWindow) listener).onItemLongClick(item, position);
        }
        // Returning true consumes the long press, so no click follows on release.
        return true;
    }

    /**
     * Looks up the row's child views once in the constructor; the static getters give the adapter
     * access to them on each bind.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private TextView subTitleView;
        private ImageView iconView;
        private View leftIconZone;
        private View bottomLine;

        static View getBottomLine(ItemViewHolder holder) {
            return holder.bottomLine;
        }

        static View getLeftIconZone(ItemViewHolder holder) {
            return holder.leftIconZone;
        }

        static ImageView getIconView(ItemViewHolder holder) {
            return holder.iconView;
        }

        static TextView getSubTitleView(ItemViewHolder holder) {
            return holder.subTitleView;
        }

        static TextView getTitleView(ItemViewHolder holder) {
            return holder.titleView;
        }

        private ItemViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            subTitleView = (TextView) itemView.findViewById(R.id.tv_sub_title);
            iconView = (ImageView) itemView.findViewById(R.id.iv_left_icon);
            leftIconZone = itemView.findViewById(R.id.left_icon_zone);
            bottomLine = itemView.findViewById(R.id.bottom_line);
        }
    }
}
