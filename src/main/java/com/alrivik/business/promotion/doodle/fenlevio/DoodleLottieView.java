/*
 * Plays a looping Lottie animation from a directory's data.json, using the night directory in
 * night mode when one is set and the default directory otherwise. Image assets are decoded by id
 * from that directory's images folder through LottieImageDelegate and cached in one map per mode.
 * setAssetDirs starts playback, and onThemeChanged rebuilds the animation view, empties both
 * caches and plays again.
 */
package com.alrivik.business.promotion.doodle.fenlevio;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.airbnb.lottie.LottieImageAsset;
import com.alrivik.ui.prodialog.ThemeChangeListener;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx;

import debug.DebugAssert;
import app.file2.FileUtils3;
import fileutil.FileUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DoodleLottieView extends FrameLayout implements ThemeChangeListener {

    private String defaultDir;
    private String darkDir;
    private LottieAnimationViewEx animationView;
    /**
     * Decoded bitmaps keyed by asset id, one map per mode; both are emptied on theme change.
     */
    private final Map<String, Bitmap> defaultBitmaps = new HashMap<>();
    private final Map<String, Bitmap> darkBitmaps = new HashMap<>();

    public DoodleLottieView(Context context) {
        super(context);
        animationView = new LottieAnimationViewEx(getContext());
        animationView.setImageAssetDelegate(new LottieImageDelegate(this));
        addView(animationView);
    }

    /**
     * Called through LottieImageDelegate for each image asset. In night mode the dark directory
     * wins and the default one is the fallback; in day mode only the default directory is used.
     * Returns null when the chosen directory is empty or null, so Lottie gets no bitmap for that
     * asset.
     */
    Bitmap resolveAssetBitmap(LottieImageAsset asset) {
        if (ResourceUtil.isNightMode()) {
            if (!TextUtils.isEmpty(darkDir)) {
                return loadBitmap(asset, true);
            } else if (!TextUtils.isEmpty(defaultDir)) {
                return loadBitmap(asset, false);
            }
        } else {
            if (!TextUtils.isEmpty(defaultDir)) {
                return loadBitmap(asset, false);
            }
        }
        return null;
    }

    private Bitmap loadBitmap(LottieImageAsset asset, boolean isDark) {
        Bitmap bitmap;
        String dir;
        Map<String, Bitmap> map;
        if (!isDark) {
            map = defaultBitmaps;
            bitmap = defaultBitmaps.get(asset.getId());
            dir = defaultDir;
        } else {
            map = darkBitmaps;
            bitmap = darkBitmaps.get(asset.getId());
            dir = darkDir;
        }
        // A failed decode stores null, and get returns null for it too, so the file is decoded
        // again on the next request.
        if (bitmap == null) {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inScaled = true;
                // The path is the directory, then /images/, then the asset's file name, e.g.
                // dir/images/img_0.png for an asset file named img_0.png.
                bitmap = BitmapFactory.decodeFile(dir + "/images/" + asset.getFileName(), options);
                map.put(asset.getId(), bitmap);
            } catch (Throwable ignore) {
                return null;
            }
        }
        return bitmap;
    }

    private void refreshAnimation() {
        if (ResourceUtil.isNightMode()) {
            if (!TextUtils.isEmpty(darkDir)) {
                playAnimation(darkDir);
            } else {
                playAnimation(defaultDir);
            }
        } else {
            playAnimation(defaultDir);
        }
    }

    private void playAnimation(String dir) {
        DebugAssert.check(!TextUtils.isEmpty(dir));
        DebugAssert.check(FileUtils.exists(dir + "/data.json"));
        String jsonPath = dir + "/data.json";
        try {
            String json = FileUtils3.readText(new File(jsonPath));
            // Parsing through JSONObject makes malformed JSON throw; any failure is swallowed, so
            // the view keeps whatever it showed before.
            JSONObject jsonObject = new JSONObject(json);
            animationView.setAnimationFromJson(jsonObject.toString(), jsonPath);
            animationView.loop(true);
            animationView.playAnimation();
        } catch (Throwable ignore) {
        }
    }

    public void setAssetDirs(String defaultDir, String darkDir) {
        this.defaultDir = defaultDir;
        this.darkDir = darkDir;
        refreshAnimation();
    }

    @Override
    public void onThemeChanged() {
        // The old animation view is replaced and the caches cleared so the replay below fetches
        // bitmaps again from the directory for the new mode.
        removeAllViews();
        animationView = new LottieAnimationViewEx(getContext());
        animationView.setImageAssetDelegate(new LottieImageDelegate(this));
        addView(animationView);
        defaultBitmaps.clear();
        darkBitmaps.clear();
        refreshAnimation();
    }
}
