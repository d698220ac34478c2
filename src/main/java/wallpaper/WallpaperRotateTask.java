/*
 * Moves the saved wallpaper collection on to a new image at most once per calendar day, each time
 * it runs. It acts only when the theme path is the transparent theme and the stored bean parses as
 * a collection with a list. It compares the bean's stored date with today's yyyyMMdd string. On a
 * new day it picks the next index, in order or at random by preview type, and passes the bean to
 * WallpaperApplier.setWallpaper with no callback. Any exception is swallowed, and the current
 * wallpaper stays.
 */
package wallpaper;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alrivik.feature.wallpaper.bean.WallpaperSetBean;

import settings.SettingsManager;
import app.theme.ThemeResourcePath;
import app.util5.StringUtils2;
import math.random.RandomRange;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class WallpaperRotateTask implements Runnable {

    @Override
    final public void run() {
        try {
            if (ThemeResourcePath.getThemeResourcePath().equals("theme/transparent/")) {
                WallpaperSetBean wallpaperSetBean;
                String string = SettingsManager.getInstance().getString("setting_offical_collection_wallpaper_json", "");
                if (StringUtils2.isNotBlank(string)) {
                    wallpaperSetBean = JSON.parseObject(string, WallpaperSetBean.class);
                } else {
                    wallpaperSetBean = null;
                }
                if (wallpaperSetBean == null || !wallpaperSetBean.isCollectionType() || wallpaperSetBean.getList() == null)
                    return;
                String setDateTime = wallpaperSetBean.getSetDateTime();
                if (setDateTime == null) {
                    return;
                }
                String dateTime = new SimpleDateFormat("yyyyMMdd").format(new Date());
                Log.e("oh1.f", "setWallpaperCoolBoot: " + dateTime + "|" + setDateTime);
                if (!StringUtils2.equalsIgnoreCaseLength(setDateTime, dateTime)) {
                    // The new date is saved only when setWallpaper succeeds and stores the bean,
                    // so a failed load is tried again on the next run.
                    wallpaperSetBean.setSetDateTime(dateTime);
                    String previewType = wallpaperSetBean.getPreviewType();
                    int setIndex = wallpaperSetBean.getSetIndex();
                    int length = wallpaperSetBean.getList().size();
                    int i;
                    if (StringUtils2.equalsNullSafe(previewType, "0")) {
                        // Sequential mode for preview type "0": with 4 images at index 3, the next
                        // index is 4 % 4 = 0; an empty list makes the modulo throw, and the catch
                        // below absorbs it.
                        setIndex++;
                        i = setIndex % length;
                    } else {
                        // pick a random index different from the current one, if any
                        i = setIndex;
                        // With a single image the loop never runs and the same index is applied
                        // again.
                        while (i == setIndex && length > 1) {
                            i = RandomRange.randomInt(0, length);
                        }
                    }
                    wallpaperSetBean.setSetIndex(i);
                    WallpaperApplier.setWallpaper(wallpaperSetBean, null, false);
                }
            }
        } catch (Exception ignore) {
        }
    }
}
