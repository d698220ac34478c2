/*
 * Feeds a RecyclerView with resolution cards for the intelligent cinema panel. The adapter keeps
 * its own copy of the resolution list, a selected index and an optional listener. onBindViewHolder
 * passes each Resolution, whether its position equals the selected index and the configured item
 * size to IntelligentCinemaContentItemView.bind, then marks the frame through setSelected. Card
 * clicks and tips-icon clicks go to ItemClickListener. A card click only reports the position and
 * whether it differs from the current selection, so the highlight moves only when the caller then
 * calls setSelectedIndex. setItemSize refreshes nothing by itself, so call it before
 * setResolutions or setSelectedIndex, which rebind the cards.
 */
package com.alrivik.feature.video.player.view.resolution;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.sysinfo.DimenUtil;

import com.bririlin.browser.R;
import com.alrivik.feature.clouddrive.member.MemberModel;
import com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.extendlayer.DebouncedClickListener;
import com.alrivik.feature.video.player.resolution.Resolution;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

public class IntelligentCinemaResolutionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Starts at 0, so the first card is highlighted until setSelectedIndex says otherwise.
     * setResolutions does not reset it, so after a shorter list arrives (for example index 4 with
     * three items) no card is highlighted.
     */
    private int selectedIndex = 0;
    /**
     * Owned copy of the list given to setResolutions; later changes to the caller's list do not
     * reach the adapter.
     */
    @NonNull
    private final List<Resolution> resolutions = new ArrayList<>();
    /**
     * Null until setListener is called; card and tips clicks are dropped while it is null.
     */
    private ItemClickListener listener;
    /**
     * Pixel width for each card root. A value of 0 or less makes bind ignore both stored sizes and
     * fall back to 104 x 70 dp.
     */
    private int itemWidth;
    private int itemHeight;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only one view type exists, so every holder wraps a fresh card view whose size is applied
        // later by bind.
        return new ContentViewHolder(new IntelligentCinemaResolutionAdapter.IntelligentCinemaContentItemView(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Resolution resolution = getResolution(position);
        // A position past the list leaves the holder as it was last bound instead of throwing.
        if (resolution == null) {
            return;
        }
        ((IntelligentCinemaContentItemView) holder.itemView).bind(resolution, position == selectedIndex,itemWidth,itemHeight);
        // The lambda captures this bind's position, and handleItemClick looks up the resolution at
        // that position when the click fires.
        holder.itemView.setOnClickListener(new DebouncedClickListener(view -> handleItemClick(this, position, view)));
        // The tips icon gets its own listener, so a tap on it calls onTipsClick and is not handled
        // as a card click.
        ImageView imageView = IntelligentCinemaContentItemView.getTipsView((IntelligentCinemaContentItemView) holder.itemView);
        imageView.setOnClickListener(view -> {
            if (listener != null) {
                listener.onTipsClick();
            }
        });
        // Runs after bind so the frame's visibility matches this position against selectedIndex;
        // bind itself only picks between the selected and plain artwork.
        holder.itemView.setSelected(position == selectedIndex);
    }

    @Override
    public int getItemCount() {
        return resolutions.size();
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id, so ids follow list order rather than the resolution
        // shown.
        return position;
    }

    /**
     * Stores the size for later binds without refreshing cards already on screen; for example,
     * setItemSize(300, 200) gives 300 x 200 px roots on the next bind.
     */
    public void setItemSize(int itemWidth, int itemHeight) {
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
    }

    /**
     * Replaces the whole list and rebinds every card; selectedIndex is kept as it was.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void setResolutions(@NonNull List<Resolution> resolutions) {
        this.resolutions.clear();
        this.resolutions.addAll(resolutions);
        notifyDataSetChanged();
    }

    public void setListener(@NonNull ItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Ignores indexes at or beyond the item count and repeats of the current value. For example,
     * with 3 items, 3 is dropped, while moving from 0 to 1 rebinds all cards. A negative index is
     * stored and leaves no card highlighted.
     */
    public void setSelectedIndex(int selectedIndex) {
        if (selectedIndex >= getItemCount()) {
            return;
        }
        if (this.selectedIndex == selectedIndex) {
            return;
        }
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    /**
     * Returns null for positions at or past the end, which covers every position on an empty list;
     * a negative position reaches List.get and throws.
     */
    @Nullable
    private Resolution getResolution(int position) {
        if (resolutions.isEmpty()) {
            return null;
        }
        if (position >= resolutions.size()) {
            return null;
        }
        return resolutions.get(position);
    }

    /**
     * Reports a card click without changing selectedIndex. The third listener argument is true
     * when the clicked position is not the selected one: with 0 selected, clicking 2 gives true
     * and clicking 0 gives false. Clicks whose position is now past the list are dropped.
     */
    public static void handleItemClick(IntelligentCinemaResolutionAdapter adapter, int position, View view) {
        boolean selected = adapter.selectedIndex != position;
        Resolution resolution = adapter.getResolution(position);
        if (resolution == null) {
            return;
        }
        if (adapter.listener != null) {
            adapter.listener.onItemClick(position, resolution, selected);
        }
    }

    /**
     * Card view for one resolution. initViews inflates the card layout into this FrameLayout and
     * caches its child views. bind redraws them for a given Resolution and selection, and
     * setSelected toggles the highlight frame. Because cards are recycled, bind resets the
     * visibility of the label, star, centre icon, title and tips views on every call.
     */
    public static class IntelligentCinemaContentItemView extends FrameLayout {
        private View itemRoot;
        private ImageView frameView;
        private ImageView bgView;
        private ImageView labelView;
        private TextView titleView;
        private TextView subTitleView;
        private ImageView tipsView;//ai 的tips
        private ImageView starTipsView;//z_vip 的tips

        private ImageView centerView;

        public IntelligentCinemaContentItemView(Context context) {
            super(context);
            initViews();
        }

        public IntelligentCinemaContentItemView(Context context, AttributeSet attrs) {
            super(context, attrs);
            initViews();
        }

        public IntelligentCinemaContentItemView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            initViews();
        }

        /**
         * Lets the adapter attach the tips-click listener without reaching into the field
         * directly.
         */
        static ImageView getTipsView(IntelligentCinemaContentItemView view) {
            return view.tipsView;
        }

        protected void initViews() {
              // Inflates into this view itself, so the findViewById calls below search the
              // inflated children.
              LayoutInflater.from(getContext()).inflate(R.layout.video_resolution_intelligent_cinema_panel_item_content, this);
            setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            itemRoot = findViewById(R.id.intelligent_cinema_panel_item_root);
            frameView = findViewById(R.id.iv_intelligent_cinema_panel_item_frame);
            bgView = findViewById(R.id.iv_intelligent_cinema_panel_item_bg);
            labelView = findViewById(R.id.iv_intelligent_cinema_panel_item_label);
            titleView = findViewById(R.id.tv_intelligent_cinema_panel_item_title);
            subTitleView = findViewById(R.id.tv_intelligent_cinema_panel_item_sub_title);
            centerView = findViewById(R.id.iv_intelligent_cinema_panel_item_center);
            tipsView = findViewById(R.id.iv_intelligent_cinema_panel_item_tips);
            starTipsView = findViewById(R.id.iv_intelligent_cinema_panel_item_star_tips);
            // The subtitle starts visible, and no branch of bind hides it.
            subTitleView.setVisibility(VISIBLE);
        }

        /**
         * Draws one card: its size, the frame and background chosen by entitlement, the corner
         * label, the centre icon or title text, the text colours and the tips icon. The selected
         * flag switches the z_vip artwork to its selected variants.
         */
        public void bind(Resolution resolution, boolean selected, int itemWidth,int itemHeight) {
            ViewGroup.LayoutParams layoutParams = itemRoot.getLayoutParams();
            // With no layout params on the root, the size is left to the layout. Otherwise a
            // positive itemWidth applies both given values, and anything else uses a 104 x 70 dp
            // card; for example, setItemSize(0, 200) still yields 104 x 70 dp.
            if (layoutParams != null) {
                if (itemWidth > 0) {
                    layoutParams.width = itemWidth;
                    layoutParams.height = itemHeight;
                } else {
                    int width = ResourceUtil.screenWidth;
                    layoutParams.width = DimenUtil.dpToPx(104f);
                    layoutParams.height = DimenUtil.dpToPx(70f);
                }
            }

            // Every right except "normal" uses the svip frame, including null and unknown values.
            int bgRes = R.drawable.video_resolution_panel_item_frame_svip;
            if (TextUtils.equals(resolution.getRight(), "normal")) {
                bgRes = R.drawable.video_resolution_panel_item_frame_normal;
            }
            frameView.setBackgroundResource(bgRes);
            String rightStatus = resolution.getRight();
            //处理最高宝标识
            boolean isHighestSource = "z_vip".equals(rightStatus);
            // Only z_vip shows the star badge and uses selected artwork for the background and
            // star. Every other right gets the plain background and a hidden star.
            if (isHighestSource) {
                starTipsView.setVisibility(VISIBLE);
                if (selected) {
                    bgView.setBackgroundResource(R.drawable.intelligent_cinema_panel_item_ssvip_select_bg);
                    starTipsView.setBackground(ResourceUtil.getDrawable("intelligent_cinema_star_select_bg.png"));
                } else {
                    bgView.setBackgroundResource(R.drawable.intelligent_cinema_panel_item_bg);
                    starTipsView.setBackground(ResourceUtil.getDrawable("intelligent_cinema_star_bg.png"));
                }
            } else {
                bgView.setBackgroundResource(R.drawable.intelligent_cinema_panel_item_bg);
                starTipsView.setVisibility(GONE);
            }
            //处理角标
            if (!TextUtils.isEmpty(rightStatus)) {
                // raw_coupon, svip, trial and free_limit show a corner badge, and z_vip shows a
                // selected or plain variant. normal, any unlisted value and a null or empty right
                // hide the badge.
                switch (rightStatus) {
                    case "raw_coupon":
                        labelView.setVisibility(VISIBLE);
                        labelView.setBackground(ResourceUtil.getImageDrawable("intelligent_cinema_video_panel_item_intelligent_cinema_corner_free_limit.png"));
                        break;
                    case "svip":
                        labelView.setVisibility(VISIBLE);
                        labelView.setBackground(ResourceUtil.getImageDrawable("intelligent_cinema_video_panel_item_intelligent_cinema_corner_svip.png"));
                        break;
                    case "normal":
                        labelView.setVisibility(GONE);
                        break;
                    case "free_limit":
                        labelView.setVisibility(VISIBLE);
                        if (MemberModel.getInstance().isSvipOrZVip()) {
                            labelView.setBackground(ResourceUtil.getImageDrawable("intelligent_cinema_video_panel_item_intelligent_cinema_corner_svip.png"));
                        } else {
                            labelView.setBackground(ResourceUtil.getImageDrawable("intelligent_cinema_video_panel_item_intelligent_cinema_corner_free_limit.png"));
                        }
                        labelView.setVisibility(VISIBLE);
                        labelView.setBackground(ResourceUtil.getImageDrawable("intelligent_cinema_video_panel_item_intelligent_cinema_corner_free_limit.png"));
                        break;
                    case "z_vip":
                        labelView.setVisibility(VISIBLE);
                        if (selected) {
                            labelView.setBackground(ResourceUtil.getImageDrawable("intelligent_cinema_video_panel_item_intelligent_cinema_corner_ssvip_select.png"));
                        } else {
                            labelView.setBackground(ResourceUtil.getImageDrawable("intelligent_cinema_video_panel_item_intelligent_cinema_corner_ssvip.png"));
                        }
                        break;
                    case "trial":
                        labelView.setVisibility(VISIBLE);
                        labelView.setBackground(ResourceUtil.getImageDrawable("intelligent_cinema_video_panel_item_intelligent_cinema_corner_trail.png"));
                        break;
                    default:
                        labelView.setVisibility(GONE);
                        break;
                }
            } else {
                labelView.setVisibility(GONE);
            }

            // The name, not the right, chooses the middle of the card. dolby_vision and ai show an
            // icon with the subtitle and hide the title; anything else shows the title and
            // subtitle text.
            boolean isAI = "ai".equals(resolution.getName());
            boolean isDolby = "dolby_vision".equals(resolution.getName());
            // The cast requires the centre icon to sit inside a LinearLayout in the card layout.
            // Its width is set only in the two icon branches, and the last branch hides the icon,
            // so its width has no effect there.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) centerView.getLayoutParams();
            if (isDolby) {
                centerView.setVisibility(VISIBLE);
                subTitleView.setVisibility(VISIBLE);
                titleView.setVisibility(GONE);
                subTitleView.setText(resolution.getDisplayTitle());
                int width = ResourceUtil.screenWidth;
                subTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(12f));
                // The selected Dolby artwork is used only for a selected z_vip card; every other
                // Dolby card gets the plain icon.
                if (selected && isHighestSource) {
                    centerView.setBackground(ResourceUtil.getImageDrawable("intelligent_cinema_dolby_vision_select.png"));
                } else {
                    centerView.setBackground(ResourceUtil.getImageDrawable("intelligent_cinema_dolby.webp"));
                }
                params.width = DimenUtil.dpToPx(47f);
            } else if (isAI) {
                centerView.setVisibility(VISIBLE);
                subTitleView.setVisibility(VISIBLE);
                titleView.setVisibility(GONE);
                // AI cards show this fixed subtitle instead of text from the Resolution, with
                // smaller 9 dp text and a wider 68 dp icon.
                subTitleView.setText("超分 60帧 HDR");
                if (isHighestSource) {
                    if (!selected) {
                        centerView.setBackground(ResourceUtil.getImageDrawable("intelligent_cinema_ai.png"));
                    } else {
                        centerView.setBackground(ResourceUtil.getImageDrawable("intelligent_cinema_ai_select.png"));
                    }
                } else {
                    centerView.setBackground(ResourceUtil.getImageDrawable("intelligent_cinema_ai.png"));
                }
                subTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(9f));
                params.width = DimenUtil.dpToPx(68f);
            } else {
                centerView.setVisibility(GONE);
                titleView.setVisibility(VISIBLE);
                titleView.setText(resolution.getDisplayTitle());
                String subTitle = resolution.getSubDisplayTitle();
                subTitleView.setText(subTitle);
                int width = ResourceUtil.screenWidth;
                subTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(12f));
            }

            // Text colour follows the same priority as the artwork: a selected z_vip card comes
            // first, then white for normal, then the svip colour for every other right, including
            // null.
            if (isHighestSource && selected) {
                subTitleView.setTextColor(ResourceUtil.getColor("intelligent_cinema_svip_plus_text_color"));
                titleView.setTextColor(ResourceUtil.getColor("intelligent_cinema_svip_plus_text_color"));
            } else {
                if ("normal".equals(rightStatus)) {
                    subTitleView.setTextColor(Color.WHITE);
                    titleView.setTextColor(Color.WHITE);
                } else {
                    subTitleView.setTextColor(ResourceUtil.getColor("intelligent_cinema_svip_text_color"));
                    titleView.setTextColor(ResourceUtil.getColor("intelligent_cinema_svip_text_color"));
                }
            }
            // The tips icon, which the adapter wires to onTipsClick, appears only on AI cards.
            if (isAI) {
                tipsView.setImageDrawable(ResourceUtil.getImageDrawable(selected ? "intelligent_cinema_tips.png" : "intelligent_cinema_tips_select.png"));
                tipsView.setVisibility(View.VISIBLE);
            } else {
                tipsView.setVisibility(View.GONE);
            }
        }

        @Override
        public void setSelected(boolean selected) {
            // Selection is shown only through the highlight frame's visibility; the adapter calls
            // this after each bind.
            frameView.setVisibility(selected ? VISIBLE : GONE);
        }
    }


    /**
     * Plain holder; the adapter reaches the card through itemView.
     */
    static class ContentViewHolder extends RecyclerView.ViewHolder {
        public ContentViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }


    /**
     * Panel callbacks. onItemClick receives the position, its resolution and whether that position
     * differs from the current selection; onTipsClick fires from the AI tips icon.
     */
    public interface ItemClickListener {
        void onItemClick(int index, @NonNull Resolution resolution, boolean changed);

        void onTipsClick();

    }
}
