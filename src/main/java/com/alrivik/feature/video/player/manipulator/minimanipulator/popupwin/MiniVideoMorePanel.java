/*
 * Builds a bottom popup with two four-column icon grids stacked in a vertical LinearLayout and
 * split by a thin divider. The upper grid shows the list held in gridItems and stays empty until
 * refresh fills it. The lower grid holds four fixed share entries and is added only when the
 * source is not live. A tap on any cell in either grid sends message 21007 to the observer with
 * the cell's item id under key 1. Taps are ignored while no observer is set.
 */
package com.alrivik.feature.video.player.manipulator.minimanipulator.popupwin;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.feature.video.player.PlayerCallBackData;
import com.alrivik.feature.video.player.ViewId;
import com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.extendlayer.AbstractVideoPanel;
import com.alrivik.feature.video.player.view.grid.VideoGridMenuAdapter;
import com.alrivik.feature.video.player.view.grid.VideoGridMenuAdapter.GridItemInfo;
import com.alrivik.ui.resource.ResourceUtil;

import app.video.VideoUtil;
import app.sysinfo.DimenUtil;

import util.pool2.MessageData;
import util.pool2.MessageHandler;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class MiniVideoMorePanel extends AbstractVideoPanel {

    private LinearLayout container;
    private MessageHandler observer;
    private VideoGridMenuAdapter adapter;
    /**
     * refresh clears and refills this same list object, then notifies the upper grid's adapter,
     * which was given this list in the constructor.
     */
    private List<GridItemInfo> gridItems = new ArrayList<>();

    public MiniVideoMorePanel(@NonNull @NotNull Context context, PlayerCallBackData data) {
        super(context, true);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setPadding(0, DimenUtil.dpToPx(12), 0, DimenUtil.dpToPx(6));
        // A width and height of -1 mean MATCH_PARENT, so the column fills the whole panel.
        addView(container, new FrameLayout.LayoutParams(-1, -1));

        // Creating this grid before the divider places it at the top. Its adapter is kept so that
        // refresh can redraw it later.
        adapter = createGridView(container, gridItems);

        View dividerView = new View(context);
        dividerView.setBackgroundColor(ResourceUtil.getColor("popmenu_divider_color"));
        LinearLayout.LayoutParams dividerViewLayoutParams = new LinearLayout.LayoutParams(-1, DimenUtil.dpToPx(1));
        dividerViewLayoutParams.topMargin = DimenUtil.dpToPx(16);
        dividerViewLayoutParams.leftMargin = dividerViewLayoutParams.rightMargin = DimenUtil.dpToPx(32);
        container.addView(dividerView, dividerViewLayoutParams);
        // The returned adapter is not kept, so these share items cannot change after construction.
        if (!data.isLiveSource()) {
            List<GridItemInfo> items = new ArrayList<>();
            items.add(createItem(ViewId.FULL_SHARE_WE_CHAT.getId(),"share_wechat_friends.svg", ResourceUtil.getString(R.string.share_we_chat_friends)));
            items.add(createItem(ViewId.FULL_SHARE_QQ.getId(),"share_qq_friends.svg", ResourceUtil.getString(R.string.share_qq_friends)));
            items.add(createItem(ViewId.FULL_SHARE_COPY_LINK.getId(),"video_share_copylink.svg", ResourceUtil.getString(R.string.share_copy_url)));
            items.add(createItem(ViewId.FULL_SHARE_MORE.getId(),"video_more.svg", ResourceUtil.getString(R.string.share_more)));
            createGridView(container, items);
        }
    }

    @NotNull
    private VideoGridMenuAdapter createGridView(LinearLayout container, List<GridItemInfo> items) {
        GridView gridView = new GridView(container.getContext());
        gridView.setNumColumns(4);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        gridView.setHorizontalSpacing(DimenUtil.dpToPx(30));
        gridView.setVerticalSpacing(DimenUtil.dpToPx(16));
        gridView.setGravity(Gravity.CENTER);
        // The tapped item is read from the cell's tag, not from its position. Both grids therefore
        // share this handler, and the receiver tells cells apart only by itemId.
        gridView.setOnItemClickListener((parent, view, position, id) -> {
            if (observer != null) {
                GridItemInfo item = (GridItemInfo) view.getTag();
                MessageData message = MessageData.obtain();
                message.put(1, item.itemId);
                observer.handleMessage(21007, message, null);
            }
        });
        VideoGridMenuAdapter gridMenuAdapter = new VideoGridMenuAdapter(false, true);
        gridMenuAdapter.setItems(items);
        gridView.setAdapter(gridMenuAdapter);
        // A height of -2 means WRAP_CONTENT, so each grid is only as tall as its rows.
        LinearLayout.LayoutParams gridLayoutParams = new LinearLayout.LayoutParams(-1, -2);
        gridLayoutParams.topMargin = DimenUtil.dpToPx(20);
        gridLayoutParams.leftMargin = gridLayoutParams.rightMargin = DimenUtil.dpToPx(35);
        container.addView(gridView, gridLayoutParams);
        return gridMenuAdapter;
    }

    private GridItemInfo createItem(int viewId,String iconName,String title){
        GridItemInfo item = new GridItemInfo();
        item.itemId = viewId;
        item.iconName = iconName;
        item.title = title;
        // Every id except the first two share entries gets the tint. For example, copy-link and
        // more are tinted, while the two entries above them keep their own icon colours.
        if (viewId != ViewId.FULL_SHARE_WE_CHAT.getId() && viewId != ViewId.FULL_SHARE_QQ.getId()) {
            item.tinted = true;
        }
        return item;
    }

    public void setObserver(MessageHandler observer) {
        this.observer = observer;
    }

    @Override
    public void requestPanelFocus() {
    }

    /**
     * Rebuilds the upper grid with at most two items: an optional speed entry first and the
     * audio-only entry always last. The speed entry needs the feature switch on and a duration
     * above zero. For example, a duration of 0 gives only the audio-only item.
     */
    public void refresh(PlayerCallBackData data){
        gridItems.clear();
        if (VideoUtil.isPlaySpeedEnabled() && data.getDurationSec() > 0) {
            int playSpeedId = ViewId.POPUP_PLAY_SPEED.getId();
            // This icon is a Drawable taken from the data's resolution listener, not an SVG name,
            // so the item is built inline rather than through createItem. transformDrawable is
            // applied before the icon is stored.
            Drawable playSpeedIcon = data.getResolutionListener().getIcon();
            ResourceUtil.transformDrawable(playSpeedIcon);
            String playSpeedTitle = ResourceUtil.getString(R.string.video_playback_with_specified_speed);
            GridItemInfo playSpeedItem = new GridItemInfo();
            playSpeedItem.itemId = playSpeedId;
            playSpeedItem.iconDrawable = playSpeedIcon;
            playSpeedItem.title = playSpeedTitle;
            // Repeats createItem's tint rule for this item.
            if (playSpeedId != ViewId.FULL_SHARE_WE_CHAT.getId() && playSpeedId != ViewId.FULL_SHARE_QQ.getId()) {
                playSpeedItem.tinted = true;
            }
            gridItems.add(playSpeedItem);
        }
        gridItems.add(createItem(ViewId.POPUP_PLAY_AUDIO_ONLY.getId(),"video_audio.svg", ResourceUtil.getString(R.string.video_playback_with_audio_only)));
        adapter.notifyDataSetChanged();
    }

    @Override
    public int getPanelHeight() {
        // The height is a fixed 270dp. The width of -1 is MATCH_PARENT.
        return DimenUtil.dpToPx(270);
    }

    @Override
    public int getPanelWidth() {
        return -1;
    }
}
