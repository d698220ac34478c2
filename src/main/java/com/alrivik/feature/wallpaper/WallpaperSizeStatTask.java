/*
 * Queued by the size check when an image exceeds the limit. Reads the stored official collection
 * wallpaper and reports its id and type, the image size and the limit as a wallpaper_invalid
 * event. Nothing is sent when no collection JSON is stored, and any parse or reporting exception
 * is dropped.
 */
package com.alrivik.feature.wallpaper;

import com.alibaba.fastjson.JSON;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.wallpaper.bean.WallpaperSetBean;

import app.util5.StringUtils2;

import java.util.HashMap;
import java.util.Map;

import settings.SettingsManager;

/**
 * @Description: 壁纸尺寸异常统计-异步处理
 */
public final class WallpaperSizeStatTask implements Runnable {
    public final int wallpaperWidth;
    public final int wallpaperHeight;
    public final int configWidth;
    public final int configHeight;

    public WallpaperSizeStatTask(int wallpaperWidth, int wallpaperHeight, int configWidth, int configHeight) {
        this.wallpaperWidth = wallpaperWidth;
        this.wallpaperHeight = wallpaperHeight;
        this.configWidth = configWidth;
        this.configHeight = configHeight;
    }

    @Override
    public final void run() {
        int wallpaperWidth = this.wallpaperWidth;
        int wallpaperHeight = this.wallpaperHeight;
        int configWidth = this.configWidth;
        int configHeight = this.configHeight;
        try {
            WallpaperSetBean wallpaperSetBean = null;
            String json = SettingsManager.getInstance().getString("setting_offical_collection_wallpaper_json", "");
            if (StringUtils2.isNotBlank(json)) {
                wallpaperSetBean = JSON.parseObject(json, WallpaperSetBean.class);
            }

            // A blank setting leaves the bean null, so no event is sent.
            if (wallpaperSetBean != null) {
                Map<String, String> args = new HashMap<>();
                args.put("wallpaper_id", wallpaperSetBean.getId());
                args.put("wallpaper_type", wallpaperSetBean.getType());
                // Both sizes are sent as width*height text: 2400 and 3600 give "2400*3600", the
                // same format as the size config.
                args.put("wallpaper_size", wallpaperWidth + "*" + wallpaperHeight);
                args.put("config_size", configWidth + "*" + configHeight);
                StatAgent.onEvent(19999, WallpaperStatistics.invalidStat, args);
            }
        } catch (Exception e) {
        }
    }
}
