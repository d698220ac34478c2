/*
 * Defines three statistics events on the wallpaper homepage and helpers that send them. Wallpaper
 * identity comes from stored settings or a given bean. reportInitialize parses the stored official
 * collection JSON and sends id, type, author and bitmap size to the initialize event only when a
 * bean results. reportBitmapSize sends the set-invalid event even without a bean.
 */
package com.alrivik.feature.wallpaper;

import android.graphics.Bitmap;

import com.alibaba.fastjson.JSON;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.wallpaper.bean.WallpaperSetBean;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;
import app.util5.StringUtils2;

import java.util.HashMap;
import java.util.Map;

import settings.SettingsManager;

/**
 * @Description: 壁纸模块数据统计
 */
public class WallpaperStatistics {

    /**
     * 壁纸初始化统计事件
     */
    public static final StatEvent initStat = StatEvent.create("Page_wallpaper_homepage", "wallpaper_initialize", SpmUtils.buildSpm("wallpaper_homepage", "", ""), "quark_wallpaper");

    /**
     * 壁纸尺寸超过限制时上报
     */
    public static final StatEvent invalidStat = StatEvent.create("Page_wallpaper_homepage", "wallpaper_invalid", SpmUtils.buildSpm("wallpaper_homepage", "", ""), "quark_wallpaper");

    /**
     * 壁纸无法设置时上报
     */
    public static final StatEvent setInvalidStat = StatEvent.create("Page_wallpaper_homepage", "set_wallpaper_invalid", SpmUtils.buildSpm("wallpaper_homepage", "", ""), "quark_wallpaper");

    /**
     * Exceptions from parsing or reporting are swallowed. A blank setting sends nothing.
     */
    public static void reportInitialize(Bitmap bitmap) {
        try {
            WallpaperSetBean wallpaperSetBean = null;
            String json = SettingsManager.getInstance().getString("setting_offical_collection_wallpaper_json", "");
            if (StringUtils2.isNotBlank(json)) {
                wallpaperSetBean = JSON.parseObject(json, WallpaperSetBean.class);
            }

            if (wallpaperSetBean != null) {
                reportSetWallpaper(wallpaperSetBean.getId(), wallpaperSetBean.getType(), wallpaperSetBean.getAuthor(), bitmap);
            }
        } catch (Exception e) {
        }
    }

    private static void reportSetWallpaper(String wallpaperId, String type, String author, Bitmap bitmap) {
        Map<String, String> args = new HashMap<>();
        args.put("wallpaper_id", wallpaperId);
        args.put("wallpaper_type", type);
        // Author is sent only when non-blank, and size only when a bitmap is given; a 1080x2340
        // bitmap yields "1080*2340".
        if (StringUtils2.isNotBlank(author)) {
            args.put("author", author);
        }
        if(bitmap != null) {
            args.put("wallpaper_size", bitmap.getWidth() + "*" + bitmap.getHeight());
        }
        StatAgent.onEvent(19999, initStat, args);
    }

    /**
     * @Description: 上报壁纸尺寸异常统计事件
     */
    public static void reportBitmapSize(WallpaperSetBean wallpaperSetBean, int bitmapWidth, int bitmapHeight) {
        Map<String, String> args = new HashMap<>();
        // Without a bean, only the two bitmap dimensions are sent, each as plain decimal text.
        if(wallpaperSetBean != null) {
            args.put("wallpaper_id", wallpaperSetBean.getId());
            args.put("wallpaper_type", wallpaperSetBean.getType());
        }
        args.put("bitmap_width", bitmapWidth + "");
        args.put("bitmap_height", bitmapHeight + "");
        StatAgent.onEvent(19999, setInvalidStat, args);
    }
}
