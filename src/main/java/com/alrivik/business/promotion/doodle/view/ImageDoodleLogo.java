package com.alrivik.business.promotion.doodle.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;

import java.io.File;

/**
 * A picture doodle: an image read from the doodle's downloaded files (one for day, one for night, one
 * for wallpaper themes), shown in place of the home page logo.
 */
public class ImageDoodleLogo extends AppCompatImageView implements DoodleLogoView {

    private String imagePath;
    private String imageNightPath;
    private String imageWallpaperPath;
    private String loadedPath;
    private int width;
    private int height;
    private boolean fillWidth;
    private int insetBottom;
    private boolean matchShadesInWallpaperTheme;
    private boolean logoOk;
    private boolean visible;
    private DoodleVisibilityListener visibilityListener;
    /** What a tap on the doodle opens, for the page prefetch (url, bundle, prefetch flags). */
    private com.alrivik.ui.widget.prefetch.PrefetchHelper.PrefetchData prefetchData;

    public void setPrefetchData(com.alrivik.ui.widget.prefetch.PrefetchHelper.PrefetchData prefetchData) {
        this.prefetchData = prefetchData;
    }

    public com.alrivik.ui.widget.prefetch.PrefetchHelper.PrefetchData getPrefetchData() {
        return prefetchData;
    }

    public ImageDoodleLogo(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
        setAdjustViewBounds(true);
    }

    @Override
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        applySize();
    }

    @Override
    public void setFillWidth(boolean fillWidth) {
        this.fillWidth = fillWidth;
        applySize();
    }

    private void applySize() {
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        lp.width = fillWidth ? ViewGroup.LayoutParams.MATCH_PARENT : (width > 0 ? width : ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.height = height > 0 ? height : ViewGroup.LayoutParams.WRAP_CONTENT;
        setLayoutParams(lp);
    }

    @Override
    public void setInsetBottom(int inset) {
        insetBottom = inset;
    }

    @Override
    public int getInsetBottom() {
        return insetBottom;
    }

    @Override
    public void setImagePath(String path) {
        imagePath = path;
        loadForTheme();
    }

    @Override
    public void setImageNightPath(String path) {
        imageNightPath = path;
        loadForTheme();
    }

    @Override
    public void setImageWallpaperPath(String path) {
        imageWallpaperPath = path;
        loadForTheme();
    }

    public void setMatchShadesInWallpaperTheme(boolean match) {
        matchShadesInWallpaperTheme = match;
        loadForTheme();
    }

    @Override
    public void setDoodleVisibilityChangedListener(DoodleVisibilityListener listener) {
        visibilityListener = listener;
    }

    @Override
    public void onShow() {
        if (visible) {
            return;
        }
        visible = true;
        if (visibilityListener != null) {
            visibilityListener.onShown();
        }
    }

    @Override
    public void onHide() {
        visible = false;
    }

    @Override
    public void onThemeChanged() {
        loadForTheme();
    }

    @Override
    public boolean isLogoOk() {
        return logoOk;
    }

    private void loadForTheme() {
        String path = imagePath;
        boolean night = (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
        if (night && !TextUtils.isEmpty(imageNightPath)) {
            path = imageNightPath;
        } else if (matchShadesInWallpaperTheme && !TextUtils.isEmpty(imageWallpaperPath)) {
            path = imageWallpaperPath;
        }
        if (TextUtils.isEmpty(path) || TextUtils.equals(path, loadedPath)) {
            return;
        }
        if (!new File(path).isFile()) {
            return;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            logoOk = false;
            return;
        }
        setImageBitmap(bitmap);
        loadedPath = path;
        logoOk = true;
    }
}
