/*
 * Lists audio effect choices as tiles in a RecyclerView and tracks which one is selected. Items
 * are built once in the constructor, and remote config may override their access right.
 * refreshItems later rebuilds the visible list from a global player option and the current audio
 * track, possibly appending a Dolby item. Selection comes from the static selectedEffect via
 * updateSelectedIndex or from a tile click, and every change triggers a full rebind. The nested
 * item view turns an item's badge and right strings into its frame, background, corner badge,
 * title colour and centre icon.
 */
package com.alrivik.feature.video.player.view.resolution;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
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

import com.MelvaLor.Apollo.MediaPlayer;
import com.bririlin.browser.R;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.alrivik.feature.video.aiaudioeffect.AudioEffect;
import com.alrivik.feature.video.anthology.VideoAnthologyVideoInfo;
import com.alrivik.feature.video.cloudcms.AudioEffectConfig;
import com.alrivik.feature.video.player.ViewId;
import com.alrivik.ui.resource.ResourceUtil;

import app.video.VideoUtil;

import java.util.ArrayList;
import java.util.List;

import app.sysinfo.DimenUtil;

public class IntelligentCinemaAudioAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Items currently shown; positions in this list are adapter positions, and selectedIndex
     * indexes into it.
     */
    private final List<AudioItem> displayList = new ArrayList<>();
    /**
     * The four fixed items built in the constructor; refreshItems copies from here and never adds
     * to it.
     */
    private final List<AudioItem> allItems = new ArrayList<>();
    private View.OnClickListener itemClickListener;
    private int itemWidth;
    private int itemHeight;
    /**
     * Static, so the chosen effect is shared by every adapter instance and outlives any one of
     * them; a tile click changes selectedIndex but not this field.
     */
    private static AudioEffect selectedEffect;
    private int selectedIndex = 0;

    public IntelligentCinemaAudioAdapter() {
        // Config is fetched by key before the items exist; a null result or an empty data list
        // just leaves the defaults in place.
        CMSData<AudioEffectConfig> data = CMSService.getInstance().getDataConfig("intelligent_cinema_auido_effect", AudioEffectConfig.class);
        allItems.add(createItem(ViewId.AUDIO_EFFECT_INTELLIGENT_NONE, AudioEffect.NONE, IntelligentCinemaAudioContentItemView.RIGHT_TYPE_NORMAL));
        allItems.add(createItem(ViewId.AUDIO_EFFECT_INTELLIGENT_VOICE, AudioEffect.INTELLIGENT_VOICE, IntelligentCinemaAudioContentItemView.RIGHT_TYPE_SVIP));
        allItems.add(createItem(ViewId.AUDIO_EFFECT_INTELLIGENT_BASS, AudioEffect.INTELLIGENT_BASS, IntelligentCinemaAudioContentItemView.RIGHT_TYPE_SVIP));
        allItems.add(createItem(ViewId.AUDIO_EFFECT_INTELLIGENT_BINGO, AudioEffect.INTELLIGENT_BINGO, IntelligentCinemaAudioContentItemView.RIGHT_TYPE_SVIP));
        // Until refreshItems runs, all four items are shown.
        displayList.addAll(allItems);
        if (data != null && data.getBizDataList() != null && !data.getBizDataList().isEmpty()) {
            // Only the first config entry is read. Each effect in it overwrites rightType of the
            // item with the same effect key, stopping at the first match; effects with no matching
            // item are ignored, and badgeType keeps its default.
            List<AudioEffectConfig.Audio> list = data.getBizDataList().get(0).getEffectList();
            for (AudioEffectConfig.Audio audio : list) {
                String right = audio.getRight();
                for (AudioItem item : allItems) {
                    if (item.effectKey.equals(audio.getEffect())) {
                        item.rightType = right;
                        break;
                    }
                }
            }
        }
    }

    private AudioItem createItem(ViewId viewId, AudioEffect effect, String right) {
        AudioItem audioItem = new AudioItem();
        audioItem.viewId = viewId;
        // The NONE effect is titled with INTELLIGENT_NONE's description instead of its own.
        audioItem.title = AudioEffect.NONE.getEffect().equals(effect.getEffect()) ? AudioEffect.INTELLIGENT_NONE.getDesc() : effect.getDesc();
        audioItem.effectKey = effect.getEffect();
        audioItem.rightType = right;
        // badgeType starts equal to rightType, but config and refreshItems may later change only
        // one of them, so a tile's frame and star (from badgeType) can differ from its corner
        // badge (from rightType).
        audioItem.badgeType = right;
        return audioItem;
    }

    private void updateSelectedIndex() {
        // With no selected effect the current index is kept. Otherwise the first item with a
        // matching key wins, and an effect absent from the list falls back to 0: if Dolby was
        // selected and the new list is [NONE, VOICE], index 0 is selected.
        if (selectedEffect != null) {
            selectedIndex = 0;
            for (int i = 0; i < displayList.size(); i++) {
                AudioItem item = displayList.get(i);
                if (item.effectKey.equals(selectedEffect.getEffect())) {
                    selectedIndex = i;
                    break;
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return displayList.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change whenever the list is rebuilt.
        return position;
    }

    public void setItemClickListener(View.OnClickListener clickListener) {
        itemClickListener = clickListener;
    }

    /**
     * Does not notify the adapter, so tiles redraw only on the next refresh or rebind.
     */
    public void setSelectedEffect(AudioEffect audioEffect) {
        selectedEffect = audioEffect;
        updateSelectedIndex();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void refreshItems(VideoAnthologyVideoInfo.Audio audio) {
        displayList.clear();
        boolean isNewProduct = false;
        // Only the exact string "1" enables the full set; any other value, including null, shows
        // just the NONE item.
        String isNewProductStr = MediaPlayer.getGlobalOption("ro.global.feature.aem_effect");
        if (TextUtils.equals("1", isNewProductStr)) {
            isNewProduct = true;
        }
        if (!isNewProduct) {
            for (AudioItem item : allItems) {
                if (item.effectKey.equals(AudioEffect.NONE.getEffect())) {
                    displayList.add(item);
                    break;
                }
            }
        } else {
            displayList.addAll(allItems);
        }
        // A Dolby item is appended only for a "dolby_eac3" track and is created anew on every
        // refresh. Its corner right comes from the track, or else from VideoUtil, and its badge
        // stays z_vip unless the track gives a member right. For example, an option other than "1"
        // plus a Dolby track yields [NONE, DOLBY].
        if (audio != null && "dolby_eac3".equals(audio.getType())) {
            AudioItem item = createItem(ViewId.AUDIO_EFFECT_INTELLIGENT_DOLBY, AudioEffect.INTELLIGENT_DOLBY, IntelligentCinemaAudioContentItemView.RIGHT_TYPE_ZVIP);
            String rightType = audio.getRight();
            if (!TextUtils.isEmpty(rightType)) {
                item.rightType = rightType;
            } else {
                item.rightType = VideoUtil.getAudioEffectRight(AudioEffect.INTELLIGENT_DOLBY);
            }
            String memberRight = audio.getMemberRight();
            if (!TextUtils.isEmpty(memberRight)) {
                item.badgeType = memberRight;
            }
            displayList.add(item);
        }
        // Selection is recomputed against the new list before the full rebind, so the highlighted
        // position matches it.
        updateSelectedIndex();
        notifyDataSetChanged();
    }

    /**
     * Call before binding; a height of 0 or less makes bind fall back to 104x70dp.
     */
    public void setItemSize(int itemWidth, int itemHeight) {
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
    }

    @Override
    @SuppressLint("RecyclerView")
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Positions outside the list bind nothing, leaving the recycled view as it was.
        AudioItem item = displayList.isEmpty() ? null : ((position < displayList.size()) ? displayList.get(position) : null);
        if (item != null) {
            boolean isSelected = selectedIndex == position ? true : false;
            ((IntelligentCinemaAudioContentItemView) holder.itemView).bind(item, isSelected, itemWidth, itemHeight);
            // The view id comes from the item's ViewId, so the click listener can tell items apart
            // by v.getId().
            holder.itemView.setId(item.viewId.getId());
            // The lambda captures the bind-time position. It sets the selection and rebinds
            // everything so both the old and new tiles redraw, then forwards the click;
            // selectedEffect is not updated here.
            holder.itemView.setOnClickListener(v -> {
                selectedIndex = position;
                notifyDataSetChanged();
                if (itemClickListener != null) {
                    itemClickListener.onClick(v);
                }
            });
            // setSelected is overridden in the item view to show the frame only on the selected
            // tile.
            holder.itemView.setSelected(isSelected);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        IntelligentCinemaAudioContentItemView itemView = new IntelligentCinemaAudioContentItemView(parent.getContext());
        return new ItemViewHolder(itemView);
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public static class IntelligentCinemaAudioContentItemView extends FrameLayout {

        private View rootView;
        private ImageView frameView;
        private ImageView backgroundView;
        private ImageView cornerView;
        private TextView titleView;
        private ImageView centerView;
        private ImageView starView;

        /**
         * Right and badge strings compared against AudioItem.rightType and badgeType; a value from
         * config or the track that matches none of these hides the corner badge.
         */
        private static final String RIGHT_TYPE_NORMAL = "normal";
        private static final String RIGHT_TYPE_FREE_LIMIT = "free_limit";
        private static final String RIGHT_TYPE_SVIP = "svip";
        private static final String RIGHT_TYPE_ZVIP = "z_vip";
        private static final String RIGHT_TYPE_RAW_COUPON = "raw_coupon";
        private static final String RIGHT_TYPE_TRAIL = "trial";

        public IntelligentCinemaAudioContentItemView(Context context) {
            super(context);
            initViews();
        }

        public IntelligentCinemaAudioContentItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
            super(context, attrs);
            initViews();
        }

        public IntelligentCinemaAudioContentItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            initViews();
        }

        protected void initViews() {
            // Inflates into this FrameLayout, then looks up the child views that bind restyles.
            LayoutInflater.from(getContext()).inflate(R.layout.video_resolution_intelligent_cinema_panel_item_content, this);
            setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            rootView = findViewById(R.id.intelligent_cinema_panel_item_root);
            frameView = findViewById(R.id.iv_intelligent_cinema_panel_item_frame);
            backgroundView = findViewById(R.id.iv_intelligent_cinema_panel_item_bg);
            cornerView = findViewById(R.id.iv_intelligent_cinema_panel_item_label);
            titleView = findViewById(R.id.tv_intelligent_cinema_panel_item_title);
            centerView = findViewById(R.id.iv_intelligent_cinema_panel_item_center);
            starView = findViewById(R.id.iv_intelligent_cinema_panel_item_star_tips);
            TextView subTitle = findViewById(R.id.tv_intelligent_cinema_panel_item_sub_title);
            // The sub title is always hidden and the centre icon always shown for audio tiles.
            subTitle.setVisibility(GONE);
            centerView.setVisibility(VISIBLE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) titleView.getLayoutParams();
            layoutParams.topMargin = DimenUtil.dpToPx(2);
        }

        public void bind(AudioItem info, boolean isSelected, int itemWidth, int itemHeight) {
            ViewGroup.LayoutParams rootViewLayoutParams = rootView.getLayoutParams();
            // Root size comes from setItemSize when a positive height was given; otherwise it uses
            // a 104x70dp default.
            if (rootViewLayoutParams != null) {
                if (itemHeight > 0) {
                    rootViewLayoutParams.width = itemWidth;
                    rootViewLayoutParams.height = itemHeight;
                } else {
                    rootViewLayoutParams.width = DimenUtil.dpToPx(104);
                    rootViewLayoutParams.height = DimenUtil.dpToPx(70);
                }
            }
            String badgeType = info.badgeType;
            String rightType = info.rightType;
            // Any badge other than normal, including null, gets the svip frame.
            int frameResId = TextUtils.equals(badgeType, RIGHT_TYPE_NORMAL) ?
                    R.drawable.video_resolution_panel_item_frame_normal : R.drawable.video_resolution_panel_item_frame_svip;
            frameView.setBackgroundResource(frameResId);
            // Only a z_vip badge shows the star and gets a separate selected background; other
            // badges always use the plain background.
            boolean isSSvip = RIGHT_TYPE_ZVIP.equals(badgeType);
            if (isSSvip) {
                if (isSelected) {
                    backgroundView.setBackgroundResource(R.drawable.intelligent_cinema_panel_item_ssvip_select_bg);
                    starView.setBackground(ResourceUtil.getIconDrawable("intelligent_cinema_star_select_bg.png"));
                } else {
                    backgroundView.setBackgroundResource(R.drawable.intelligent_cinema_panel_item_bg);
                    starView.setBackground(ResourceUtil.getIconDrawable("intelligent_cinema_star_bg.png"));
                }
                starView.setVisibility(VISIBLE);
            } else {
                backgroundView.setBackgroundResource(R.drawable.intelligent_cinema_panel_item_bg);
                starView.setVisibility(GONE);
            }
            // The corner badge depends on rightType, not badgeType. free_limit and raw_coupon
            // share one image, and z_vip swaps its image when selected.
            if (!TextUtils.isEmpty(rightType)) {
                switch (rightType) {
                    case RIGHT_TYPE_SVIP:
                        cornerView.setVisibility(VISIBLE);
                        cornerView.setBackground(ResourceUtil.getBadgeDrawable("intelligent_cinema_video_panel_item_intelligent_cinema_corner_svip.png"));
                        break;
                    case RIGHT_TYPE_FREE_LIMIT:
                    case RIGHT_TYPE_RAW_COUPON:
                        cornerView.setVisibility(VISIBLE);
                        cornerView.setBackground(ResourceUtil.getBadgeDrawable("intelligent_cinema_video_panel_item_intelligent_cinema_corner_free_limit.png"));
                        break;
                    case RIGHT_TYPE_TRAIL:
                        cornerView.setVisibility(VISIBLE);
                        cornerView.setBackground(ResourceUtil.getBadgeDrawable("intelligent_cinema_video_panel_item_intelligent_cinema_corner_trail.png"));
                        break;
                    case RIGHT_TYPE_ZVIP:
                        cornerView.setVisibility(VISIBLE);
                        cornerView.setBackground(ResourceUtil.getBadgeDrawable(isSelected ? "intelligent_cinema_video_panel_item_intelligent_cinema_corner_ssvip_select.png" : "intelligent_cinema_video_panel_item_intelligent_cinema_corner_ssvip.png"));
                        break;
                    case RIGHT_TYPE_NORMAL:
                        cornerView.setVisibility(GONE);
                        break;
                    default:
                        cornerView.setVisibility(GONE);
                }
            } else {
                cornerView.setVisibility(GONE);
            }
            titleView.setText(info.title);
            // Title colour: a selected z_vip tile uses the plus colour, a normal badge uses white,
            // and everything else uses the svip colour. The NONE branch below can still override
            // this to white.
            if (isSSvip && isSelected) {
                titleView.setTextColor(ResourceUtil.getColor("intelligent_cinema_svip_plus_text_color"));
            } else if (RIGHT_TYPE_NORMAL.equals(badgeType)) {
                titleView.setTextColor(Color.WHITE);
            } else {
                titleView.setTextColor(ResourceUtil.getColor("intelligent_cinema_svip_text_color"));
            }
            // Centre icon size and margins are reset on every bind because views are recycled;
            // without this, a tile that once showed Dolby would keep its wider size.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) centerView.getLayoutParams();
            layoutParams.width = DimenUtil.dpToPx(24);
            layoutParams.height = DimenUtil.dpToPx(24);
            layoutParams.topMargin = layoutParams.bottomMargin = 0;
            // From here isSSvip means a selected z_vip tile, which picks the selected variant of
            // each centre icon.
            if (isSelected && isSSvip) {
                isSSvip = true;
            } else {
                isSSvip = false;
            }
            if (info.viewId == ViewId.AUDIO_EFFECT_INTELLIGENT_VOICE) {
                centerView.setBackground(ResourceUtil.getIconDrawable(isSSvip ? "intelligent_cinema_voice_select.png" : "intelligent_cinema_voice.png"));
            } else if (info.viewId == ViewId.AUDIO_EFFECT_INTELLIGENT_BASS) {
                centerView.setBackground(ResourceUtil.getIconDrawable(isSSvip ? "intelligent_cinema_bass_select.png" : "intelligent_cinema_bass.png"));
            } else if (info.viewId == ViewId.AUDIO_EFFECT_INTELLIGENT_BINGO) {
                centerView.setBackground(ResourceUtil.getIconDrawable(isSSvip ? "intelligent_cinema_bingo_select.png" : "intelligent_cinema_bingo.png"));
            } else if (info.viewId == ViewId.AUDIO_EFFECT_INTELLIGENT_DOLBY) {
                layoutParams.width = DimenUtil.dpToPx(47);
                layoutParams.height = DimenUtil.dpToPx(12);
                layoutParams.bottomMargin = DimenUtil.dpToPx(5);
                layoutParams.topMargin = DimenUtil.dpToPx(4);
                centerView.setBackground(ResourceUtil.getIconDrawable(isSSvip ? "intelligent_cinema_dolby_select.png" : "intelligent_cinema_dolby.webp"));
            } else {
                // Any other ViewId, such as the NONE item, gets the none icon and a white title
                // regardless of badge.
                centerView.setBackground(ResourceUtil.getIconDrawable("intelligent_cinema_none.png"));
                titleView.setTextColor(Color.WHITE);
            }
        }

        @Override
        public void setSelected(boolean isSelected) {
            // Selection shows only as the frame; super is not called, so View's own selected state
            // is not changed by this.
            frameView.setVisibility(isSelected ? VISIBLE : GONE);
        }
    }

    /**
     * Plain holder for one tile; viewId also becomes the item view's id, and effectKey is matched
     * against AudioEffect.getEffect().
     */
    private static class AudioItem {
        ViewId viewId;
        String title;
        String effectKey;
        String rightType;
        String badgeType;
    }
}
