package com.alrivik.feature.video.player.resolution;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.feature.video.player.PlayerCallBackData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 解析播放器回调中的分辨率列表
 */
public class ResolutionParser {

    /**
     * Each level is chosen by the longer side of the frame, not by width alone. For example, a
     * 1080x1920 portrait frame has a longer side of 1920 and counts as SUPER.
     */
    public enum VideoResolutionLevel {
        LOW(0, "low"),                   //流畅
        NORMAL(480, "normal"),           //普清
        HIGH(960, "high"),               //高清
        SUPER(1440, "super"),            //超清
        SHD_2K(2048, "2K"),             //2K
        SHD_4K(3840, "4K");              //4K

        private int mMinWidth;
        private String mDesc = "";

        VideoResolutionLevel(int minWidth, String desc) {
            mMinWidth = minWidth;
            mDesc = desc;
        }

        /**
         * Using max makes rotation irrelevant, so 720x1280 and 1280x720 match the same level.
         */
        public boolean match(int width, int height) {
            return Math.max(width, height) >= mMinWidth;
        }

        @NonNull
        @Override
        public String toString() {
            return "VideoResolutionLevel{" +
                    "desc='" + mDesc + '\'' +
                    '}';
        }

        // 将数组逆序，顺序为 SHD_4K -> 2k -> SUPER -> HIGH -> NORMAL --> LOW
        public static final VideoResolutionLevel[] LEVELS = {VideoResolutionLevel.SHD_4K, VideoResolutionLevel.SHD_2K, VideoResolutionLevel.SUPER,
                VideoResolutionLevel.HIGH, VideoResolutionLevel.NORMAL, VideoResolutionLevel.LOW
        };
    }

    public static class ResolutionItem implements Comparable {
        private VideoResolutionLevel level;        //画质等级
        private int width;
        private int height;
        private String url;
        private int bandwidth;

        /**
         * LOW has threshold 0, so any width and height match and the throw below is reached only
         * if LEVELS loses LOW.
         */
        public ResolutionItem(int width, int height, String url, int bandwidth) {
            this.width = width;
            this.height = height;
            this.url = url;
            this.bandwidth = bandwidth;
            for (VideoResolutionLevel resolutionLevel : VideoResolutionLevel.LEVELS) {
                if (resolutionLevel.match(width, height)) {
                    level = resolutionLevel;
                    return;
                }
            }
            throw new IllegalArgumentException("Invalid Resolution(" + width + " x " + height + ")");
        }

        static VideoResolutionLevel getLevel(ResolutionItem item) {
            return item.level;
        }

        public int getHeight() {
            return height;
        }

        /**
         * 返回画质等级对应的名称
         */
        public String getLevelName() {
            // NORMAL falls through to the default "normal". Note the lowercase "2k"/"4k" here,
            // unlike the enum descriptions "2K"/"4K".
            String level = "normal";
            switch (this.level) {
                case LOW:
                    level = "low";
                    break;
                case HIGH:
                    level = "high";
                    break;
                case SUPER:
                    level = "super";
                    break;
                case SHD_2K:
                    level = "2k";
                    break;
                case SHD_4K:
                    level = "4k";
                    break;
            }

            return level;
        }

        @Override
        public int compareTo(Object another) {
            ResolutionItem item = (ResolutionItem) another;
            // Items with a non-positive side, and a null item, sort after valid items. Otherwise
            // the order is descending by longer side, for example 1920 against 1280 gives 640,
            // putting this item later.
            boolean thisInvalid = width <= 0 || height <= 0;
            boolean res = item == null || thisInvalid != (item.width <= 0 || item.height <= 0);
            if (!res) {

                // 依据画质排序，大的在前
                int thisWidth = Math.max(width, height);
                int thatWidth = Math.max(item.width, item.height);
                // The subtraction cannot overflow for realistic pixel sizes.
                return thatWidth - thisWidth;
            }
            return item == null || !thisInvalid ? -1 : 1;
        }

        public String getUrl() {
            return url;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            ResolutionItem that = (ResolutionItem) o;
            return width == that.width && height == that.height
                    && bandwidth == that.bandwidth && TextUtils.equals(this.url, that.url)
                    && level == that.level;
        }

        public int getWidth() {
            return width;
        }


        @Override
        public int hashCode() {
            // The hash uses the same five fields as equals, so LinkedHashSet deduplicates items
            // identical in size, bandwidth, URL and level.
            return Arrays.hashCode(new Object[]{
                    width,
                    height,
                    url,
                    bandwidth,
                    level
            });
        }

        @NonNull
        @Override
        public String toString() {
            return "VideoResolution{" +
                    "Width=" + width + ", Height=" + height +
                    ", Level=" + level +
                    ", url=" + url + '}';
        }
    }

    private ResolutionItem defaultResolution;

    private List<ResolutionItem> resolutions;

    @Nullable
    public ResolutionItem getDefaultResolution() {
        return defaultResolution;
    }

    @Nullable
    public List<ResolutionItem> getResolutions() {
        return resolutions;
    }

    public boolean initFromCallback(PlayerCallBackData callBackData) {

        // A zero type or index would give a zero-sized item. The type and index are used as width
        // and height here.
        if (TextUtils.isEmpty(callBackData.getVideoUrl())
                || callBackData.getVideoType() == 0 || callBackData.getVideoIndex() == 0) {
            return false;
        }
        defaultResolution = new ResolutionItem(callBackData.getVideoType(),
                callBackData.getVideoIndex(), callBackData.getVideoUrl(), 0);

        resolutions = new ArrayList<>();
        resolutions.add(defaultResolution);
        return true;
    }

    public boolean parseResolutionList(PlayerCallBackData callBackData, String resolutionListJsonStr) {
        if (TextUtils.isEmpty(resolutionListJsonStr)) {
            return false;
        }
        try {
            // LinkedHashSet keeps insertion order, so the default entry comes first, and exact
            // duplicates from the list are dropped.
            Set<ResolutionItem> resolutionSet = new LinkedHashSet<>(3);
            JSONObject jsonObject = new JSONObject(resolutionListJsonStr);

            String bandwidthStr = jsonObject.optString("defaultBandwidth");
            int bandwidth = 0;
            if (!TextUtils.isEmpty(bandwidthStr)) {
                try {
                    // A non-numeric bandwidth is ignored and stays 0 rather than failing the whole
                    // parse.
                    bandwidth = Integer.parseInt(bandwidthStr);
                } catch (Throwable e) {
                }
            }

            int width = jsonObject.optInt("defaultWidth", 0);
            int height = jsonObject.optInt("defaultHeight", 0);

            if (height > 0 && width > 0) {
                defaultResolution = new ResolutionItem(width, height, callBackData.getVideoUrl(), bandwidth);

                resolutionSet.add(defaultResolution);
                // This toString call has no effect on state.
                defaultResolution.toString();
            }

            JSONArray array = jsonObject.optJSONArray("resolutionList");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.optJSONObject(i);
                    // A null or non-object entry is skipped, and later entries are still read.
                    if (item == null) {
                        continue;
                    }
                    String bandwidthItemStr = item.optString("bandwidth");

                    int bandwidthItem = 0;
                    if (!TextUtils.isEmpty(bandwidthItemStr)) {
                        try {
                            bandwidthItem = Integer.parseInt(bandwidthItemStr);
                        } catch (Throwable e) {
                        }
                    }

                    int widthItem = item.optInt("width", 0);
                    int heightItem = item.optInt("height", 0);
                    String url = item.optString("url");
                    // Height is not checked here, so a 0 or negative height still builds an item.
                    // Its longer side still comes from the width.
                    if (bandwidthItem >= 0 && widthItem >= 0 && !TextUtils.isEmpty(url)) {
                        ResolutionItem resolution = new ResolutionItem(widthItem, heightItem, url, bandwidthItem);
                        resolution.toString();
                        resolutionSet.add(resolution);
                    }
                }
            }


            // 同一分辨率不显示两个选项，此处能保证按分辨率顺序，高的排前面

            ResolutionItem defaultRes = resolutionSet.contains(defaultResolution) ? defaultResolution : null;

            ArrayList<ResolutionItem> cmsResolutionList = new ArrayList<>(resolutionSet);
            // Sorting in descending order is what lets the loop below keep only the first, highest
            // item of each level.
            Collections.sort(cmsResolutionList); //按分辨率从高到低排序
            Iterator<ResolutionItem> iterator = cmsResolutionList.iterator();
            VideoResolutionLevel prevLevel = null;
            while (iterator.hasNext()) {
                ResolutionItem item = iterator.next();

                // 同一画质等级只保留一项，与默认分辨率同级时保留默认分辨率
                if ((defaultRes == null
                        || (ResolutionItem.getLevel(defaultRes) != ResolutionItem.getLevel(item)
                        || item.equals(defaultRes)))
                        && (prevLevel == null || prevLevel != ResolutionItem.getLevel(item))) {
                    prevLevel = ResolutionItem.getLevel(item);
                } else {
                    iterator.remove();
                }
            }

            resolutions = cmsResolutionList;
            // This returns false when nothing survived, but resolutions is still replaced by the
            // empty list.
            if (!resolutions.isEmpty()) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }
}
