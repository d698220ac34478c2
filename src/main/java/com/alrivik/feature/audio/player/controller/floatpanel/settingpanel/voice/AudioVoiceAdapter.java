/*
 * Feeds a grid RecyclerView with one flat list of TTSVoice items, where section titles are
 * themselves items in the list. Each item's TTS type is used as its view type. Offline and online
 * voices get their own custom item views, while the two title types get plain TextViews. Title
 * rows take a whole row of spans and voice cells take one span each. setData swaps in the list and
 * the click listener, then rebinds everything. A click on a voice cell passes the voice at that
 * position to the listener, and the title rows have no click handling.
 */
package com.alrivik.feature.audio.player.controller.floatpanel.settingpanel.voice;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alrivik.feature.audio.engine.TTSVoice;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

import app.sysinfo.DimenUtil;

import org.jetbrains.annotations.NotNull;

public class AudioVoiceAdapter extends RecyclerView.Adapter {
    public static final int TYPE_OFFLINE = 0;
    public static final int TYPE_ONLINE = 1;
    public static final int TYPE_OFFLINE_TTS_TITLE = 2;
    public static final int TYPE_ONLINE_TTS_TITLE = 3;

    /**
     * setData stores the list it is given itself, not a copy, and getDatas returns that same live
     * list.
     */
    private List<TTSVoice> mDatas = new ArrayList<>();

    private OnVoiceSelectedListener listener;

    public interface OnVoiceSelectedListener {
        void onVoiceSelected(TTSVoice voice);
    }

    public List<TTSVoice> getDatas() {
        return mDatas;
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The voice's TTS type doubles as the view type, so its values must match the four TYPE_
        // constants above.
        return mDatas.get(position).getTtsType();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull @NotNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The cast requires the RecyclerView to have a GridLayoutManager set before this adapter
        // is attached.
        GridLayoutManager gridLayoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int type = getItemViewType(position);
                // Section titles take 4 spans, while each voice cell takes 1.
                if (type == TYPE_ONLINE_TTS_TITLE || type == TYPE_OFFLINE_TTS_TITLE) {
                    return 4;
                } else
                    return 1;
            }
        });
    }

    @Override
    public void onBindViewHolder(@NonNull @NotNull RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        switch (type) {
            case TYPE_OFFLINE:
                AudioVoiceOffLineItemViewHolder offLineViewHolder = (AudioVoiceOffLineItemViewHolder) holder;
                offLineViewHolder.itemView.refreshUI(mDatas.get(position));
                // The listener is set again on every bind, so a recycled view reports the voice
                // now at its position. Clicks are dropped while no listener is set.
                offLineViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onVoiceSelected(mDatas.get(position));
                        }
                    }
                });
                break;
            case TYPE_ONLINE:
                AudioVoiceOnlineItemViewHolder onlineViewHolder = (AudioVoiceOnlineItemViewHolder) holder;
                onlineViewHolder.itemView.refreshUI(mDatas.get(position));
                onlineViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onVoiceSelected(mDatas.get(position));
                        }
                    }
                });
                break;
            // Title rows carry fixed text, so there is nothing to bind for them.
            default:
                break;
        }
    }

    @NonNull
    @NotNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_OFFLINE:
                return new AudioVoiceOffLineItemViewHolder(new OfflineItemView(parent.getContext()));
            case TYPE_ONLINE:
                return new AudioVoiceOnlineItemViewHolder(new OnlineItemView(parent.getContext()));

            // Titles are bold 12dp TextViews built in code with fixed text, kept to a single line
            // with an ending ellipsis.
            case TYPE_OFFLINE_TTS_TITLE: {
                TextView textView1 = new TextView(parent.getContext());
                textView1.setText("高清音质");
                textView1.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.convertDpToPixel(12));
                textView1.setTextColor(ResourceUtil.getColor("default_commentstext_gray"));
                textView1.setIncludeFontPadding(false);
                textView1.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                textView1.setSingleLine(true);
                textView1.setEllipsize(TextUtils.TruncateAt.END);
                return new RecyclerView.ViewHolder(textView1) {
                };
            }

            case TYPE_ONLINE_TTS_TITLE: {
                TextView textView1 = new TextView(parent.getContext());
                textView1.setText("基础音质");
                textView1.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.convertDpToPixel(12));
                textView1.setTextColor(ResourceUtil.getColor("default_commentstext_gray"));
                textView1.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                textView1.setSingleLine(true);
                textView1.setIncludeFontPadding(false);
                // GridLayoutManager params give this title 20dp of space above it. The offline
                // title sets no layout params of its own.
                RecyclerView.LayoutParams layoutParams = new GridLayoutManager.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
                layoutParams.topMargin = DimenUtil.dp2px(20);
                textView1.setLayoutParams(layoutParams);
                textView1.setEllipsize(TextUtils.TruncateAt.END);
                return new RecyclerView.ViewHolder(textView1) {
                };
            }

            default:
                return null;
        }
    }


    public void setData(List<TTSVoice> list, OnVoiceSelectedListener listener) {
        mDatas = list;
        this.listener = listener;
        // Rebinds every row, because the whole list reference may have changed.
        notifyDataSetChanged();
    }


    // 离线支持的播放器的viewholder
    public class AudioVoiceOffLineItemViewHolder extends RecyclerView.ViewHolder {

        /**
         * Keeps the view with its concrete type, so onBindViewHolder can call refreshUI without a
         * cast.
         */
        private OfflineItemView itemView;

        public AudioVoiceOffLineItemViewHolder(@NonNull @NotNull OfflineItemView itemView) {
            super(itemView);
            this.itemView = itemView;
        }
    }

    // 在线播放器的切换
    public class AudioVoiceOnlineItemViewHolder extends RecyclerView.ViewHolder {

        /**
         * Typed reference to the chip, used by onBindViewHolder to call refreshUI.
         */
        private OnlineItemView itemView;

        public AudioVoiceOnlineItemViewHolder(@NonNull @NotNull OnlineItemView itemView) {
            super(itemView);
            this.itemView = itemView;
        }

    }


}
