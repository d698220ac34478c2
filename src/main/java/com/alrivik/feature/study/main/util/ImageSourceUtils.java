/*
 * Builds and resolves image source strings. createDrawable reads the scheme prefix to pick the
 * source: a local file decoded to a target size, a numeric resource id, or an asset file. A string
 * without a known prefix is looked up as a drawable by name. buildIdUri and buildFileUri produce
 * the strings that createDrawable parses.
 */
package com.alrivik.feature.study.main.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import java.io.InputStream;

import app.context2.AppContextHolder;
import app.context2.Logger2;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.brivanix.utils.ProImageUtils;
import app.sysinfo.DimenUtil;
import app.io2.IoUtils2;
import app.util5.StringUtils2;

public class ImageSourceUtils {

    public static String buildIdUri(int resId) {
        return "id://" + resId;
    }

    public static String buildFileUri(String dir, String fileName) {
        if (TextUtils.isEmpty(dir) || TextUtils.isEmpty(fileName)) {
            return null;
        }
        return "file://" + dir + "/" + fileName;
    }

    public static Drawable getDrawable(String imagePath) {
        // The default target size is 24 dp converted to pixels for the current screen density.
        return createDrawable(imagePath, DimenUtil.dpToPx(24));
    }

    public static Drawable createDrawable(String imagePath, long targetSize) {
        Drawable drawable = null;
        // 本地图片
        if (imagePath != null && imagePath.startsWith("file://")) {
            // replace removes every occurrence of the prefix, not only the leading one.
            Bitmap target = ProImageUtils.decodeScaled(imagePath.replace("file://", ""), targetSize);
            drawable = new BitmapDrawable(AppContextHolder.getContext().getResources(), target);
        } else if (imagePath != null && imagePath.startsWith("id://")) {
            // A non-numeric id yields 0 instead of throwing.
            int resId = StringUtils2.parseIntOrDefault(imagePath.replace("id://", ""), 0);
            drawable = ResourceUtil.getDrawable(resId);
        } else if (imagePath != null && imagePath.startsWith("assets://")) {
            String assetPath = imagePath.replace("assets://", "");
            Context context = AppContextHolder.getContext();
            Bitmap bitmap = null;
            if (context != null) {
                InputStream stream = null;
                try {
                    // Any failure while opening or decoding is logged and leaves bitmap null; the
                    // stream is closed in every case.
                    stream = context.getAssets().open(assetPath);
                    bitmap = BitmapFactory.decodeStream(stream);
                } catch (Throwable e) {
                    Logger2.error("", e);
                } finally {
                    IoUtils2.closeQuietly(stream);
                }
            }
            drawable = new BitmapDrawable(AppContextHolder.getContext().getResources(), bitmap);
        } else {
            // Also reached when imagePath is null.
            drawable = ResourceUtil.getDrawableByName(imagePath);
        }
        return drawable;
    }
}
