/*
 * Supplies seek-bar thumbnails for a video described by JSON as a list of sprite sheets, acting as
 * the player's PreviewCallback. A request maps the position to a sheet by comparing it with the
 * sheet's time range, then to a frame inside that sheet by its play times, and crops that cell out
 * of the sheet bitmap, caching the crop on the sheet. Player events drive preloading: setVideoInfo
 * warms sheets starting from position 0 and each seek end warms sheets starting from the target,
 * with the count taken from a remote parameter. Stopping playback drops every sheet bitmap and
 * crop cache.
 */
package com.alrivik.feature.video.seekpreview.cloud;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.annotation.JSONField;
import com.alrivik.business.us.cd.CDParamsService;
import com.alrivik.feature.video.player.PlayerCallBackData;

import java.util.List;

import preview.PreviewCallback;

import collectionutil.CollectionUtils;

@Keep
public class CloudSeekPreviewInfo implements PreviewCallback {

    /**
     * Remote parameter holding how many sheets to preload; a missing or non-numeric value gives
     * DEFAULT_SEEK_PREVIEW_PRELOAD_COUNT.
     */
    private static final String KEY_CLOUD_DRIVE_SEEK_PREVIEW_PRELOAD_COUNT = "cloud_drive_seek_preview_preload_count";
    private static final int DEFAULT_SEEK_PREVIEW_PRELOAD_COUNT = 2;
    @JSONField(name = "total_frame_count")
    public int frameCount;

    @JSONField(name = "frame_width")
    public int frameWidth;

    @JSONField(name = "frame_height")
    public int frameHeight;

    @JSONField(name = "sprite_column")
    public int spriteColumn;

    @JSONField(name = "sprite_row")
    public int spriteRow;

    @JSONField(name = "total_sprite_count")
    public int spriteCount;

    @JSONField(name = "preview_sprite_infos")
    public List<CloudPreviewSpriteInfo> frameInfoList;

    // 移动播放控制条观察进度返回的预览结果
    @Override
    public void getPreviewBitmapOfPosition(int posMs, ValueCallback<Bitmap> callback) {
        // With a null callback no lookup runs, so no sheet load is started.
        if (callback != null) {
            // The callback also runs when the result is null, for example while the sheet is still
            // loading.
            Bitmap bitmap = getPreviewBitmapOfPosition((long) posMs);
            callback.onReceiveValue(bitmap);
        }
    }

    @Override
    public void onVideoPlayPosChanged(long posMs) {
    }

    @Override
    public boolean isPreviewResourceReady() {
        // Reports ready as soon as any sheet is listed, even before any sheet bitmap has loaded.
        return !CollectionUtils.isEmpty(frameInfoList);
    }

    @Override
    public void onVideoPlaySeekStart(PlayerCallBackData callBackData, boolean isSeekByUiChange, int lastPosition) {
    }

    @Override
    public void onVideoPlaySeekEnd(PlayerCallBackData callBackData, long targetPos) {
        preDownloadPreviewImageFile(targetPos);
    }

    @Override
    public void onVideoStopPlayBack(PlayerCallBackData callBackData) {
        // 播放结束，释放网络加载的图片资源
        if (!CollectionUtils.isEmpty(frameInfoList)) {
            for (CloudPreviewSpriteInfo spriteInfo : frameInfoList) {
                spriteInfo.recycleBitmap();
                spriteInfo.clearCacheFrameBitmap();
            }
        }
    }

    @Override
    public void setVideoInfo(PlayerCallBackData callBackData) {
        preDownloadPreviewImageFile(0);
    }

    // 根据播放位置返回对应预览帧的图片
    private Bitmap getPreviewBitmapOfPosition(long timeMs) {
        if (CollectionUtils.isEmpty(frameInfoList)) {
            return null;
        }
        // Returns -1 for positions that fall between sheets; getSpriteInfoOfIndex turns that into
        // null.
        int spriteIndex = getSpriteIndexOfPlayPosition(timeMs);
        @Nullable
        CloudPreviewSpriteInfo cloudPreviewSpriteInfo = getSpriteInfoOfIndex(spriteIndex);
        if (cloudPreviewSpriteInfo == null) {
            return null;
        }
        @Nullable
        Bitmap previewBitmap = cloudPreviewSpriteInfo.getBitmap();
        // The first request for a sheet starts its asynchronous load and gets null here; later
        // position changes find the bitmap.
        if (previewBitmap == null) {
            return null;
        }
        int frameIndex = getFrameIndexOfPlayPosition(cloudPreviewSpriteInfo, timeMs);
        Bitmap bitmap = cloudPreviewSpriteInfo.getCacheIndexFrameBitmap(frameIndex);
        if (bitmap != null) {
            return bitmap;
        }
        // Cell size comes from the bitmap dimensions divided by spriteColumn and spriteRow;
        // frameWidth and frameHeight are not read.
        bitmap = getSpriteFrameBitmap(previewBitmap, frameIndex, cloudPreviewSpriteInfo.frameCount, spriteColumn, spriteRow);
        // Clearing first keeps only the most recent crop for each sheet.
        cloudPreviewSpriteInfo.clearCacheFrameBitmap();
        cloudPreviewSpriteInfo.setCacheIndexFrameBitmap(frameIndex, bitmap);
        return bitmap;
    }

    /**
     * The first sheet also catches positions before its start, the last sheet catches positions
     * after its end, and the middle check is inclusive. For sheets spanning 0–9000 and
     * 10000–19000, 9500 matches neither, so the result is -1.
     */
    private int getSpriteIndexOfPlayPosition(long timeMs) {
        if (!CollectionUtils.isEmpty(frameInfoList)) {
            for (int i = 0; i < frameInfoList.size(); i++) {
                CloudPreviewSpriteInfo spriteInfo = frameInfoList.get(i);
                if (i == 0 && spriteInfo.getBeginTime() >= timeMs) {
                    return i;
                } else if (timeMs >= spriteInfo.getBeginTime() && timeMs <= spriteInfo.getEndTime()) {
                    return i;
                } else if (i == frameInfoList.size() - 1 && spriteInfo.getEndTime() <= timeMs) {
                    return i;
                }
            }
        }
        return -1;
    }

    private int getFrameIndexOfPlayPosition(CloudPreviewSpriteInfo cloudPreviewSpriteInfo, long timeMs) {
        if (cloudPreviewSpriteInfo == null || CollectionUtils.isEmpty(cloudPreviewSpriteInfo.playtimes)) {
            return -1;
        }
        int index = -1;
        int size = cloudPreviewSpriteInfo.playtimes.size();
        for (int i = 0; i < size; i++) {
            long timeInstance = cloudPreviewSpriteInfo.playtimes.get(i);
            // Picks the last frame whose time is not later than timeMs; for times [0, 5000,
            // 10000] and timeMs 6000 this gives 1. When no frame is that early, index stays -1 and
            // becomes 0 below.
            if (timeMs >= timeInstance) {
                index = i;
            } else {
                break;
            }
        }
        index = Math.max(0, index);
        return index;
    }

    /**
     * Returns null for a negative index or an empty list.
     */
    private CloudPreviewSpriteInfo getSpriteInfoOfIndex(int spriteIndex) {
        if (spriteIndex >= 0 && !CollectionUtils.isEmpty(frameInfoList) && spriteIndex <= frameInfoList.size()) {
            return frameInfoList.get(spriteIndex);
        }
        return null;
    }

    /**
     * Cells are laid out row by row. With 5 columns and an 800-pixel-wide sheet, frameWidth is
     * 160, so frame 7 starts at x = 7 % 5 * 160 = 320 and at y = 7 / 5 * frameHeight, the second
     * row.
     */
    private Bitmap getSpriteFrameBitmap(@NonNull Bitmap spriteBitmap, int frameIndex, int frameCount, int columnSize, int rowSize) {
        if (spriteBitmap != null && columnSize > 0 && rowSize > 0 && frameIndex >= 0 && frameIndex <= frameCount) {
            int frameWidth = spriteBitmap.getWidth() / columnSize;
            int frameHeight = spriteBitmap.getHeight() / rowSize;
            int startX = frameIndex % columnSize * frameWidth;
            int startY = frameIndex / columnSize * frameHeight;
            try {
                return Bitmap.createBitmap(spriteBitmap, startX, startY, frameWidth, frameHeight);
            } catch (Throwable e) {
            }
        }
        return null;
    }

    private int getCloudDriveVideoSeekPreviewPreloadCount() {
        // The parameter is read on every preload, so a changed value applies at the next seek.
        String countStr = CDParamsService.getInstance().getParam(KEY_CLOUD_DRIVE_SEEK_PREVIEW_PRELOAD_COUNT, "");
        if (!TextUtils.isEmpty(countStr)) {
            try {
                return Integer.valueOf(countStr);
            } catch (NumberFormatException e) {
                // A non-numeric value falls back to the default.
            }
        }
        return DEFAULT_SEEK_PREVIEW_PRELOAD_COUNT;
    }

    // 预加载预览缩略图，从当前时间点所在的雪碧图开始加载之后的若干张
    private void preDownloadPreviewImageFile(long targetPositionMs) {
        if (!CollectionUtils.isEmpty(frameInfoList)) {
            int spriteIndex = getSpriteIndexOfPlayPosition(targetPositionMs);
            if (spriteIndex >= 0) {
                // Clamped to the list size. For example, sheet index 3 with count 2 and 4 sheets
                // gives endIndex 4, so only sheet 3 is warmed.
                int endIndex = Math.min(spriteIndex + getCloudDriveVideoSeekPreviewPreloadCount(), frameInfoList.size());
                for (int i = spriteIndex; i < endIndex; i++) {
                    CloudPreviewSpriteInfo cloudPreviewSpriteInfo = frameInfoList.get(i);
                    cloudPreviewSpriteInfo.downloadPreviewImage();
                }
            }
        }
    }

}
