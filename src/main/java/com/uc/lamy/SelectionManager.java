/*
 * Keeps per-key media selections and selector configs in a process-wide singleton, and decides
 * whether one more item may join a selection. Each key names one selection session: setConfig and
 * setImages or addImage fill it, canAddImage checks a candidate against the stored list and config
 * and shows a toast when it refuses, and clear drops both entries. The maps are concurrent, but
 * the lists inside them are plain lists shared with whoever set or fetched them.
 */
package com.uc.lamy;

import android.text.TextUtils;

import app.search.spi.ServiceRegistry;
import app.media.helper.ToastUtils;

import com.uc.lamy.selector.LamyImageSelectorConfig;
import com.uc.lamy.selector.bean.Image;
import com.uc.lamy.selector.bean.Video;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SelectionManager {

    /**
     * Values are the live lists, and getImages returns the same object, so changes made by a
     * caller show up here and the reverse.
     */
    private final Map<String, List<Image>> imagesByKey = new ConcurrentHashMap<>();
    private final Map<String, LamyImageSelectorConfig> configsByKey = new ConcurrentHashMap<>();

    private SelectionManager() {}

    /**
     * Truncates to whole units: 45000 ms gives 45 seconds, while 119999 ms gives 119 seconds and
     * so one minute. It is used only for canAddImage's duration messages.
     */
    private String formatDuration(long durationMs) {
        long totalSeconds = durationMs / 1000;

        if (totalSeconds < 60) {
            return totalSeconds + "s";
        }

        long minutes = totalSeconds / 60;
        return minutes + "分钟";
    }

    public static SelectionManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Creates the list on first use. Duplicates are found by equals, so adding the same item twice
     * leaves one entry.
     */
    public void addImage(String key,Image image) {
        if (image == null || TextUtils.isEmpty(key)) {
            return;
        }

        List<Image> imageList = getImages(key);
        if (imageList == null) {
            imageList = new ArrayList<>();
            imagesByKey.put(key, imageList);
        }

        if (!imageList.contains(image)) {
            imageList.add(image);
        }
    }

    /**
     * True only when the config allows editing and a video provider is registered. A key with no
     * config gives false.
     */
    public boolean isVideoEditEnabled(String key) {
        LamyImageSelectorConfig config = getConfig(key);
        return config != null && config.enableVideoEdit && ServiceRegistry.getInstance().getVideoProvider() != null;
    }

    /**
     * An empty key always passes, with no toast.
     */
    public boolean canAddImage(String key,Image image) {
        if(TextUtils.isEmpty(key)) {
            return true;
        }
        List<Image> imageList = getImages(key);
        LamyImageSelectorConfig config = getConfig(key);
        // The first item, or any item when no config is stored, takes this branch. Non-video items
        // always pass here, and videos are refused outright without a config.
        if (imageList == null || imageList.size() <= 0 || config == null) {
            if (image instanceof Video) {
                Video video = (Video) image;
                if (config == null) {
                    return false;
                }
                // the shorter side may exceed the display limit by up to 16 pixels
                if (Math.min(video.width, video.height) - 16 > config.videoMaxDisplaySize) {
                    ToastUtils.show("所选视频分辨率过高");
                    return false;
                }
                // Durations and limits are in milliseconds, and the message divides by 1000 to
                // show seconds.
                if (video.duration < config.videoMinDuration) {
                    ToastUtils.show(String.format("不支持上传短于%ss的视频", config.videoMinDuration / 1000));
                    return false;
                }
                // The edit limit applies when editing is configured, and the plain maximum applies
                // otherwise.
                if (config.enableVideoEdit && video.duration > config.videoMaxEditDuration) {
                    ToastUtils.show(String.format("不能选择超过%s的视频", formatDuration(config.videoMaxEditDuration)));
                    return false;
                }
                if (!config.enableVideoEdit && video.duration > config.videoMaxDuration) {
                    ToastUtils.show(String.format("不能选择超过%s的视频", formatDuration(config.videoMaxDuration)));
                    return false;
                }

                // Reachable only when editing is configured, the video lies between
                // videoMaxDuration and videoMaxEditDuration, and no video provider is registered.
                // In that case the plain limit applies after all.
                if (video.duration > config.videoMaxDuration && !isVideoEditEnabled(key)) {
                    ToastUtils.show(String.format("视频裁剪功能内测中，暂只支持%ss以内视频", config.videoMaxDuration / 1000));
                    return false;
                }
            }
            return true;
        }
        // With a non-empty list and selectMediaType 2, a selection that starts with a video takes
        // nothing more, and a selection of images takes no video.
        if (config.selectMediaType == 2) {
            if (imageList.get(0) instanceof Video) {
                if (image instanceof Video) {
                    ToastUtils.show("最多选一段视频");
                } else {
                    ToastUtils.show("不能同时选择图片和视频");
                }
                return false;
            }
            if (image instanceof Video) {
                ToastUtils.show("不能同时选择图片和视频");
                return false;
            }
        }
        // Example: maxCount 9 with 9 items stored refuses the tenth. selectMediaType 1 picks the
        // video wording and any other value picks the image wording.
        if (config.maxCount <= imageList.size()) {
            ToastUtils.show(String.format(config.selectMediaType == 1 ? "最多选择%s个视频" : "最多选择%s张图片", config.maxCount));
            return false;
        }
        return true;
    }

    /**
     * Removes both the list and the config. A later canAddImage on this key then treats every
     * candidate as the first, and because no config is stored it refuses videos.
     */
    public void clear(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }

        imagesByKey.remove(key);
        configsByKey.remove(key);
    }

    public List<Image> getImages(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }

        return imagesByKey.get(key);
    }

    /**
     * There is no empty-key guard here, and the concurrent map throws NullPointerException for a
     * null key.
     */
    public LamyImageSelectorConfig getConfig(String key) {
        return configsByKey.get(key);
    }

    public boolean hasVideo(String key) {
        List<Image> images = getImages(key);
        if (images != null && images.size() > 0) {
            for (Image image : images) {
                if (image instanceof Video) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Removes only the first equal item. Unknown keys and absent items are ignored.
     */
    public void removeImage(String key,Image image) {
        if (image == null || TextUtils.isEmpty(key)) {
            return;
        }

        List<Image> imageList = getImages(key);
        if (imageList != null) {
            if (imageList.contains(image)) {
                imageList.remove(image);
            }
        }
    }

    /**
     * Stores the caller's list itself. The concurrent map refuses a null list with
     * NullPointerException, so use clear to drop a selection.
     */
    public void setImages(String key,List<Image> images) {
        if (TextUtils.isEmpty(key)) {
            return;
        }

        imagesByKey.put(key, images);
    }

    public void setConfig(String key,LamyImageSelectorConfig config) {
        if (TextUtils.isEmpty(key)) {
            return;
        }

        // A null config is likewise refused by the map with NullPointerException.
        configsByKey.put(key, config);
    }

    /**
     * The holder is initialized on the first getInstance call, which gives one instance per
     * process.
     */
    static class SingletonHolder {
        static final SelectionManager INSTANCE = new SelectionManager();
    }
}
