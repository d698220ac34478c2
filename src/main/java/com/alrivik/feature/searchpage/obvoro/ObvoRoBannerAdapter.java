/*
 * Feeds a horizontal list of fixed-size banner cards, each with up to two tappable text lines, to
 * a RecyclerView. setBanners replaces the list and forces a full rebind, and a theme change does
 * the same so colors and day or night backgrounds are looked up again. All real binding happens in
 * the payload overload of onBindViewHolder. It hands the holder the current click listener to fill
 * or clear both lines, then preloads the banner's background image through Glide with a listener
 * that receives the holder. On any bind except payload 1, it also sets the card's size and edge
 * margins.
 */
package com.alrivik.feature.searchpage.obvoro;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bririlin.browser.R;
import com.alrivik.feature.airship.ThemeChangeListener;
import com.alrivik.feature.searchpage.cms.ObvoRoBannerManager;
import com.alrivik.feature.searchpage.cms.ObvoRoOperationBannerData;
import com.alrivik.ui.resource.ResourceUtil;
import app.obvoro.LineOneClickListener;
import app.obvoro.LineSecondClickListener;
import app.context2.AppContextHolder;
import app.sysinfo.DimenUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ObvoRoBannerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ThemeChangeListener {

    public interface BannerClickListener {
    }

    /**
     * getItemCount counts a null list as zero items, and setBanners stores whatever reference it
     * is given.
     */
    private List<ObvoRoOperationBannerData.BannerItem> banners = new ArrayList<>();
    private BannerClickListener bannerClickListener;
    private int itemHeight;
    private int itemWidth;

    public ObvoRoBannerAdapter() {
        // Item ids are the positions returned by getItemId, so an id follows a slot in the list
        // rather than a particular banner.
        setHasStableIds(true);
        // The card size is converted from 323 x 108 dp to pixels once, and every card's layout
        // params reuse these two values.
        itemHeight = ResourceUtil.convertDipToPixels(108);
        itemWidth = ResourceUtil.convertDipToPixels(323);
    }

    @Override
    public int getItemCount() {
        return banners != null ? banners.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns the adapter's own list reference, so edits made through it appear only after a
     * notify call.
     */
    public List<ObvoRoOperationBannerData.BannerItem> getBanners() {
        return banners;
    }

    public void setBanners(List<ObvoRoOperationBannerData.BannerItem> banners) {
        // The whole list is swapped and every visible card is rebound; no per-item diff is
        // computed.
        this.banners = banners;
        notifyDataSetChanged();
    }

    public void setBannerClickListener(BannerClickListener bannerClickListener) {
        this.bannerClickListener = bannerClickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_page_ai_write_banner_item, parent, false);
        BannerViewHolder viewHolder = new BannerViewHolder(itemView);
        return viewHolder;
    }

    @Override
    public void onThemeChanged() {
        // A full rebind re-resolves text colors, icons and the day or night background path for
        // every visible card.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NotNull List payloads) {
        BannerViewHolder bannerViewHolder = (BannerViewHolder) holder;

        // A position past the end of the list binds no content, but the card still receives layout
        // params below.
        final ObvoRoOperationBannerData.BannerItem bannerItem = banners.size() > position ? banners.get(position) : null;
        if (bannerItem != null) {
            BannerClickListener clickListener = bannerClickListener;
            bannerViewHolder.bind(clickListener, bannerItem, position);

            // The background path joins the banner manager's save directory, a file separator and
            // the night icon name in night mode or the day icon name otherwise.
            String bgPath = ObvoRoBannerManager.getInstance().getTorleNiaSavePath() + File.separator
                    + (ResourceUtil.isNightMode() ? bannerItem.nightBgIcon : bannerItem.dayBgIcon);
            Glide.with(AppContextHolder.getAppContext())
                    .load(bgPath)
                    .addListener(new GlideBackgroundListener(bannerViewHolder))
                    .preload();
        }

        // Payload 1 is a partial refresh; layout params are only set on a full bind
        if (payloads.isEmpty() || ((Integer) payloads.get(0)) != 1) {
            RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(itemWidth, itemHeight);
            // With three cards, card 0 gets 16 dp left and 8 dp right, card 1 gets 0 and 8 dp, and
            // card 2 gets 0 and 16 dp; a single card gets 16 dp on both sides.
            lp.leftMargin = position == 0 ? DimenUtil.dpToPxI(16) : 0;
            if (position == getItemCount() - 1) {
                lp.rightMargin = DimenUtil.dpToPxI(16);
            } else {
                lp.rightMargin = ResourceUtil.convertDipToPixels(8);
            }
            bannerViewHolder.rootView.setLayoutParams(lp);
        }
    }

    static class BannerViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public TextView titleOneTv;
        public TextView titleTwoTv;
        public ImageView lineOneIcon;
        public ImageView lineTwoIcon;
        public RelativeLayout lineOneLayout;
        public RelativeLayout lineTwoLayout;

        public BannerViewHolder(@NonNull View rootView) {
            super(rootView);
            this.rootView = rootView;
            titleOneTv = rootView.findViewById(R.id.title_one_tv);
            titleTwoTv = rootView.findViewById(R.id.title_two_tv);
            lineOneIcon = rootView.findViewById(R.id.line_one_icon);
            lineTwoIcon = rootView.findViewById(R.id.line_tow_icon);
            lineOneLayout = rootView.findViewById(R.id.line1_layout);
            lineTwoLayout = rootView.findViewById(R.id.line2_layout);
        }

        /**
         * Each line is filled only when its config exists; a missing line is cleared so a
         * recycled holder shows nothing of the previous banner there.
         */
        public void bind(BannerClickListener clickListener, ObvoRoOperationBannerData.BannerItem bannerItem, int position) {
            ObvoRoOperationBannerData.OperationData lineOneConfig = bannerItem.lineOneConfig;
            if (lineOneConfig != null) {
                titleOneTv.setText(lineOneConfig.title);
                titleOneTv.setTextColor(ResourceUtil.getColor("Text_Black", 1.0F));
                lineOneIcon.setImageDrawable(ResourceUtil.getDrawable("search_page_ai_write_banner.png"));
                lineOneLayout.setOnClickListener(new LineOneClickListener(clickListener, bannerItem, position));
            } else {
                titleOneTv.setText(null);
                lineOneIcon.setImageDrawable(null);
                lineOneLayout.setOnClickListener(null);
            }
            ObvoRoOperationBannerData.OperationData lineSecondConfig = bannerItem.lineSecondConfig;
            if (lineSecondConfig != null) {
                titleTwoTv.setText(lineSecondConfig.title);
                titleTwoTv.setTextColor(ResourceUtil.getColor("Text_Black", 1.0F));
                lineTwoIcon.setImageDrawable(ResourceUtil.getDrawable("search_page_ai_write_banner.png"));
                lineTwoLayout.setOnClickListener(new LineSecondClickListener(clickListener, bannerItem, position));
            } else {
                titleTwoTv.setText(null);
                lineTwoIcon.setImageDrawable(null);
                lineTwoLayout.setOnClickListener(null);
            }
        }

    }
}
