/*
 * Binds date-grouped video history to an expandable list: each group is one day bucket of a
 * DateGroupedHistory, and each child row is a VideoListItemView filled from a VideoItem. The
 * item's favorite flag serves as the row's selection mark in edit mode. The select-all, query and
 * gather methods therefore all walk every group, reading or writing that flag. The config and the
 * theme icons are loaded in the constructor. A search keyword set from outside shows up as a title
 * highlight only when rows are next bound.
 */
package com.alrivik.feature.bookmarkhis.history.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.bririlin.browser.R;
import com.alrivik.feature.airship.ThemeChangeListener;
import com.alrivik.feature.bookmarkhis.history.push.cms.VideoHistoryConfigData;
import com.alrivik.feature.bookmarkhis.history.video.VideoHistoryManager.DateGroupedHistory;
import com.alrivik.feature.bookmarkhis.history.view.BaseHistoryAdapter;
import com.alrivik.feature.bookmarkhis.history.view.HistoryListView;
import com.alrivik.ui.resource.ResourceUtil;

import app.theme.injector.VelteFenChecker;
import app.util5.StringUtils2;
import app.video.VideoUtil;
import video.history.config.VideoHistoryConfigManager;
import video.model.VideoItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class VideoHistoryAdapter extends BaseHistoryAdapter implements ThemeChangeListener {
    private final Context context;
    private Drawable cloudIcon;
    private final VideoItemListener checkListener;
    private final VideoHistoryConfigData config;
    private final Bitmap defaultThumb;
    private DateGroupedHistory historyData;
    private String keyword;
    private final HistoryListView listView;
    private Drawable locationIcon;
    private Drawable syncPlayIcon;

    /**
     * The config object is fetched once and read on every bind. onThemeChanged runs last so the
     * three label icons exist before the first row is bound.
     */
    public VideoHistoryAdapter(Context context, HistoryListView historyListView, DateGroupedHistory dateGroupedHistory, VideoItemListener transformListener) {
        this.context = context;
        this.historyData = dateGroupedHistory;
        this.listView = historyListView;
        this.checkListener = transformListener;
        this.config = VideoHistoryConfigManager.getInstance().getConfig();
        this.defaultThumb = ResourceUtil.getBitmap("video_history_default.png");
        onThemeChanged();
    }

    /**
     * Sets every item's favorite flag, which this adapter uses as its selection mark. Null or
     * empty groups are skipped, and null data does nothing. The list is not refreshed here;
     * setSelectAll and unSelectAll do that afterwards.
     */
    private void changeSelectAllStatus(boolean select) {
        DateGroupedHistory dateGroupedHistory = this.historyData;
        if (dateGroupedHistory == null) {
            return;
        }
        int size = dateGroupedHistory.mDates.size();
        for (int i = 0; i < size; i++) {
            List<VideoItem> historyByGroup = this.historyData.getHistoryByGroup(i);
            if (historyByGroup != null && historyByGroup.size() > 0) {
                Iterator<VideoItem> it = historyByGroup.iterator();
                while (it.hasNext()) {
                    it.next().setFavorite(select);
                }
            }
        }
    }

    public DateGroupedHistory getHistoryData() {
        return this.historyData;
    }

    /**
     * Only swaps the reference; nothing is redrawn until the caller notifies the list.
     */
    public void setHistoryData(DateGroupedHistory dateGroupedHistory) {
        this.historyData = dateGroupedHistory;
    }

    @Override // android.widget.ExpandableListAdapter
    public Object getChild(int groupPosition, int childPosition) {
        return this.historyData.getHistoryByGroup(groupPosition).get(childPosition);
    }

    @Override // android.widget.ExpandableListAdapter
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override // android.widget.ExpandableListAdapter
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // A recycled row is reused when given, so every field below must be set on each bind or
        // values from an earlier row would remain.
        VideoListItemView videoListItemView = convertView == null ? new VideoListItemView(this.listView.getContext()) : (VideoListItemView) convertView;
        VideoItem videoItem = this.historyData.getHistoryByGroup(groupPosition).get(childPosition);
        VideoHistoryItem videoHistoryItem = new VideoHistoryItem();
        videoHistoryItem.setState(videoItem);
        videoHistoryItem.setChildIndex(childPosition);
        videoHistoryItem.setGroupIndex(groupPosition);
        // The title is the item's image URL when present, otherwise its name; the keyword
        // highlight below searches that same image URL.
        if (StringUtils2.isNotEmpty(videoItem.getImageUrl())) {
            videoListItemView.setTitle(videoItem.getImageUrl());
        } else {
            videoListItemView.setTitle(videoItem.getName());
        }
        videoListItemView.setData(videoHistoryItem);
        videoListItemView.setImageDrawable(this.defaultThumb);
        String imageUrl = videoItem.getImageUrl();
        // Case-insensitive scan for the first occurrence of the keyword; the loop stops as soon as
        // start is set. For keyword "cat" and title "My Cat Clip", i = 3 matches and the span
        // covers 3 to 6.
        if (!TextUtils.isEmpty(this.keyword) && !TextUtils.isEmpty(imageUrl)) {
            int start = -1;
            for (int i = 0; i + this.keyword.length() <= imageUrl.length() && start < 0; i++) {
                if (imageUrl.regionMatches(true, i, this.keyword, 0, this.keyword.length())) {
                    start = i;
                }
            }
            // Without a match the plain title set above stays.
            if (start >= 0) {
                SpannableString spannableString = new SpannableString(imageUrl);
                // The span is located in the original text. 33 is SPAN_EXCLUSIVE_INCLUSIVE.
                spannableString.setSpan(new ForegroundColorSpan(ResourceUtil.getColor("default_purpleblue")), start, start + this.keyword.length(), 33);
                videoListItemView.setTitle(spannableString);
            }
        }
        videoListItemView.setTime(VideoUtil.formatDurationWithHours(videoItem.getDuration(), true));
        // A duration of zero or less keeps the first label and avoids dividing by zero. Otherwise
        // the position-to-duration ratio picks the text: under 0.01 the first label, over 0.99 the
        // finished label, else a percentage. For position 250 and duration 1000 the ratio is 0.25,
        // Math.floor returns the double 25.0, and the text ends in "25.0%".
        String str = "未观看";
        if (videoItem.getDuration() > 0) {
            float position = ((float) videoItem.getPosition()) / ((float) videoItem.getDuration());
            if (position < 0.01d) {
                str = "未观看";
            } else if (position > 0.99d) {
                str = "已看完";
            } else {
                str = "已观看" + Math.floor(position * 100.0f) + "%";
            }
        }
        videoListItemView.setSubTitle(str);
        // The right-side label shows only when config.uiSwitch is non-zero and the item is
        // finished. The VelteFenChecker result is checked first. Then an empty token picks a cloud
        // label by upload status, and a non-empty token gets the sync-play label.
        if (this.config.uiSwitch == 0 || !videoItem.isFinished()) {
            videoListItemView.setRightViewsVisible(false);
        } else {
            videoListItemView.setRightViewsVisible(true);
            if (VelteFenChecker.getInstance().shouldOpenPage(videoItem.getName())) {
                videoListItemView.setLabelAndIcon(R.string.cloud_save_can_play_tip3, this.locationIcon);
            } else if (StringUtils2.isEmpty(videoItem.getToken())) {
                if (videoItem.getStatus() == VideoStatus.DEFAULT) {
                    videoListItemView.setLabelAndIcon(R.string.text_cloud_collection, this.cloudIcon);
                } else if (videoItem.getStatus() == VideoStatus.LOADING) {
                    videoListItemView.setLabelAndIcon(R.string.text_cloud_uploading, this.cloudIcon);
                } else if (videoItem.getStatus() == VideoStatus.FAILURE) {
                    videoListItemView.setLabelAndIcon(R.string.text_cloud_upload_failure, this.cloudIcon);
                }
            } else {
                videoListItemView.setLabelAndIcon(R.string.text_extreme_broadcast, this.syncPlayIcon);
            }
        }
        videoListItemView.setUrl(videoItem.getName());
        // -1 is MATCH_PARENT width; the height comes from a fixed dimension resource.
        videoListItemView.setLayoutParams(new AbsListView.LayoutParams(-1, (int) ResourceUtil.getDimension(R.dimen.history_item_height)));
        // The listener gets a flat index across all groups: the sizes of earlier groups are added
        // to childPosition. With groups of 3 and 5 items, child 1 of group 2 becomes 3 + 5 + 1 =
        // 9. Null groups add nothing.
        int i = 0;
        if (groupPosition != 0 && this.historyData != null) {
            // position across all groups
            for (int i2 = 0; i2 < groupPosition; i2++) {
                if (this.historyData.getHistoryByGroup(i2) != null) {
                    i += this.historyData.getHistoryByGroup(i2).size();
                }
            }
            childPosition += i;
        }
        videoListItemView.setListenerAndPosition(this.checkListener, childPosition);
        // In edit mode the checkbox mirrors the favorite flag, the same flag that
        // changeSelectAllStatus and getSelectItem use.
        if (isEditMode()) {
            videoListItemView.switchToEditMode();
            videoListItemView.setCheckBoxelected(videoItem.isFavorite());
        } else {
            videoListItemView.switchToNormalMode();
        }
        // Applies the current theme resources to the reused row on every bind.
        videoListItemView.onThemeChanged();
        return videoListItemView;
    }

    @Override // android.widget.ExpandableListAdapter
    public int getChildrenCount(int groupPosition) {
        DateGroupedHistory dateGroupedHistory = this.historyData;
        // No data, or a null group, counts as zero children.
        if (dateGroupedHistory == null || dateGroupedHistory.getHistoryByGroup(groupPosition) == null) {
            return 0;
        }
        return this.historyData.getHistoryByGroup(groupPosition).size();
    }

    @Override // android.widget.ExpandableListAdapter
    public Object getGroup(int groupPosition) {
        return this.historyData.mDates.get(groupPosition);
    }

    @Override // android.widget.ExpandableListAdapter
    public int getGroupCount() {
        return this.historyData.mDates.size();
    }

    @Override // android.widget.ExpandableListAdapter
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override // android.widget.ExpandableListAdapter
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Group rows and the view from getHeader come from the same helper, so both look the same
        // for a given group position.
        return getHistoryGroupView(this.context, this.historyData, convertView, groupPosition);
    }

    @Override
    public View getHeader(View convertView, int groupPosition) {
        return getHistoryGroupView(this.context, this.historyData, convertView, groupPosition);
    }

    /**
     * Returns null when there is no data, otherwise a list that may be empty. Each entry wraps a
     * flagged item with its group index and its index inside that group, not the flat index used
     * in getChildView.
     */
    public List<VideoHistoryItem> getSelectItem() {
        if (this.historyData == null) {
            return null;
        }
        ArrayList<VideoHistoryItem> arrayList = new ArrayList<>();
        int size = this.historyData.mDates.size();
        for (int i = 0; i < size; i++) {
            List<VideoItem> historyByGroup = this.historyData.getHistoryByGroup(i);
            if (historyByGroup != null && historyByGroup.size() > 0) {
                for (int i2 = 0; i2 < historyByGroup.size(); i2++) {
                    VideoItem videoItem = historyByGroup.get(i2);
                    if (videoItem.isFavorite()) {
                        VideoHistoryItem videoHistoryItem = new VideoHistoryItem();
                        videoHistoryItem.setState(videoItem);
                        videoHistoryItem.setChildIndex(i2);
                        videoHistoryItem.setGroupIndex(i);
                        arrayList.add(videoHistoryItem);
                    }
                }
            }
        }
        return arrayList;
    }

    @Override // android.widget.ExpandableListAdapter
    public boolean hasStableIds() {
        return true;
    }

    @Override // android.widget.ExpandableListAdapter
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * True at the first flagged item; null data gives false.
     */
    public boolean isSelect() {
        DateGroupedHistory dateGroupedHistory = this.historyData;
        if (dateGroupedHistory == null) {
            return false;
        }
        int size = dateGroupedHistory.mDates.size();
        for (int i = 0; i < size; i++) {
            List<VideoItem> historyByGroup = this.historyData.getHistoryByGroup(i);
            if (historyByGroup != null && historyByGroup.size() > 0) {
                Iterator<VideoItem> it = historyByGroup.iterator();
                while (it.hasNext()) {
                    if (it.next().isFavorite()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * False at the first unflagged item. Null data gives false, but data with no items gives true,
     * since no item fails the check.
     */
    public boolean isSelectAll() {
        DateGroupedHistory dateGroupedHistory = this.historyData;
        if (dateGroupedHistory == null) {
            return false;
        }
        int size = dateGroupedHistory.mDates.size();
        for (int i = 0; i < size; i++) {
            List<VideoItem> historyByGroup = this.historyData.getHistoryByGroup(i);
            if (historyByGroup != null && historyByGroup.size() > 0) {
                Iterator<VideoItem> it = historyByGroup.iterator();
                while (it.hasNext()) {
                    if (!it.next().isFavorite()) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    @Override // com.alrivik.feature.airship.ThemeChangeListener
    public void onThemeChanged() {
        this.locationIcon = ResourceUtil.getDrawable("bookmark_location_play.png");
        this.cloudIcon = ResourceUtil.getDrawable("bookmark_cloud_dalvetec.png");
        this.syncPlayIcon = ResourceUtil.getDrawable("bookmark_sync_play.png");
    }

    /**
     * Does not refresh the list, so the highlight appears only after the rows are rebound, for
     * example by notifyDataSetChanged.
     */
    public void setSearchKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * The flags change first, then notifyDataSetChanged rebinds the rows so their checkboxes
     * match.
     */
    public void setSelectAll() {
        changeSelectAllStatus(true);
        notifyDataSetChanged();
    }

    public void unSelectAll() {
        changeSelectAllStatus(false);
        notifyDataSetChanged();
    }
}
