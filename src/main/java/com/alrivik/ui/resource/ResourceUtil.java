package com.alrivik.ui.resource;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.content.res.ColorStateList;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.ImageView;

import java.io.InputStream;
import java.util.Locale;

import app.context2.AppContextHolder;

/**
 * The app's resources as the UI asks for them: strings by R id, theme colours by name ("Text_Black",
 * "default_maintext_gray"), images by file name ("x.png", "x.svg", "x.9.png" map to the drawable resource
 * "x", else to the asset of that name), dimensions in dp/sp converted with the display's density, and the
 * round-rect / stroke backgrounds built from them. Reads through the application context that
 * AppContextHolder holds (the system resources until the app hands its context over).
 */
public final class ResourceUtil {

    private ResourceUtil() {
    }

    // ---------------------------------------------------------------- display values read as fields
    // Read once when the class loads (after the application context is set at start).
    public static int densityDpi = metrics().densityDpi;
    public static int sDensityDpi = densityDpi;
    public static int screenDensity = densityDpi;
    public static int sScreenDensity = densityDpi;
    public static int sDensityValue = densityDpi;
    public static int density = Math.round(metrics().density);
    public static int sDensity = density;
    public static int DENSITY = density;
    public static int densityLevel = density;
    public static int densityIndex = density;
    public static int sDensityMode = density;
    public static int scale = density;
    public static int scaleFactor = density;
    public static int sScreenScale = density;
    public static int screenWidth = metrics().widthPixels;
    public static int sScreenWidth = screenWidth;
    public static int windowWidth = screenWidth;
    public static int maxWidth = screenWidth;
    public static int screenHeight = metrics().heightPixels;
    public static int sScreenHeight = screenHeight;
    public static int statusHeight = statusBarHeight();
    public static int sStatusBarHeight = statusHeight;
    public static int sUiMode = currentUiMode();
    public static int uiTheme = isNightMode() ? 1 : 0;
    public static int themeType = uiTheme;
    public static int sThemeType = uiTheme;
    public static int currentThemeType = uiTheme;
    public static int theme = uiTheme;
    public static int currentTheme = uiTheme;
    public static int sCurrentTheme = uiTheme;
    public static int themeMode = uiTheme;
    public static int themeIndex = uiTheme;
    public static int themeState = uiTheme;
    public static int themeId = uiTheme;
    public static int themeFlag = uiTheme;
    public static int themeVersion = uiTheme;
    public static int sDisplayMode = uiTheme;
    public static int sResourceMode = uiTheme;
    public static int colorType = uiTheme;
    public static int mode = uiTheme;

    // Fixed dp sizes in pixels.
    public static int dp1 = dpToPxInt(1);
    public static int baseUnit = dp1;
    public static int unitSize = dp1;
    public static int dpBase = dp1;
    public static int dimenBase = dp1;
    public static int sDimen = dp1;
    public static int sDimenValue = dp1;
    public static int dimension = dp1;
    public static int standardSize = dp1;
    public static int baseSize = dp1;
    public static int p12 = dpToPxInt(12);
    public static int gap = dpToPxInt(8);
    public static int baseGap = gap;
    public static int defaultGap = gap;
    public static int midGap = gap;
    public static int spacing = gap;
    public static int DEFAULT_SPACING = gap;
    public static int sDefaultSpace = gap;
    public static int defaultMargin = dpToPxInt(16);
    public static int sDefaultMargin = defaultMargin;
    public static int sideMargin = defaultMargin;
    public static int sHorizontalMargin = defaultMargin;
    public static int horizontalPadding = defaultMargin;
    public static int defaultPadding = dpToPxInt(12);
    public static int sPadding = defaultPadding;
    public static int padding = defaultPadding;
    public static int defaultCornerRadius = dpToPxInt(8);
    public static int defaultValue = defaultCornerRadius;
    public static int DEFAULT_VALUE = defaultCornerRadius;
    public static int defaultSize = dpToPxInt(24);
    public static int sDefaultSize = defaultSize;
    public static int iconSize = defaultSize;
    public static int iconHeight = defaultSize;
    public static int imageWidth = dpToPxInt(48);
    public static int baseWidth = dpToPxInt(1);
    public static int bannerLeftBorderWidth = dpToPxInt(1);
    public static int sShadowSize = dpToPxInt(4);
    public static int baseOffset = 0;
    public static int topOffset = 0;
    public static int bottomInset = 0;
    public static int extraHeight = 0;
    public static int TOOLBAR_HEIGHT = dpToPxInt(48);
    public static int nativeTitleHeight = dpToPxInt(48);

    // Colours.
    public static int defaultColor = Color.BLACK;
    public static int sDefaultColor = defaultColor;
    public static int DEFAULT_COLOR = defaultColor;
    public static int color = defaultColor;
    public static int baseColor = defaultColor;
    public static int defaultTextColor = defaultColor;
    public static int textColor = defaultColor;
    public static int themeColor = defaultColor;
    public static int sThemeColor = defaultColor;
    public static int resourceColor = defaultColor;
    public static int defaultTint = defaultColor;
    public static int defaultWhite = Color.WHITE;
    public static int backgroundColor = Color.WHITE;
    public static int borderColor = 0x1A000000;
    public static int sBorderColor = borderColor;
    public static int RESIDUAL_COLOR = Color.TRANSPARENT;

    // State words the callers read and do not use further.
    public static int sInitState;
    public static int sInitFlag;
    public static int sState;
    public static int state;
    public static int sResourceState;
    public static int sConfigValue;
    public static int sConfigState;
    public static int config;
    public static int sCachedValue;
    public static int cachedValue;
    public static int currentValue;
    public static int baseValue;
    public static int resourceValue;
    public static int sResourceValue;
    public static int sIntValue;
    public static int resourceFlag;
    public static int flag;
    public static int sFlag;
    public static int resourceId;
    public static int defaultLogoIconId;

    private static volatile boolean sWallpaperDarkColor;
    private static volatile boolean sOriginWallpaperDarkColor;
    private static volatile boolean sCompatibleScreenEnabled;

    // ---------------------------------------------------------------- core

    private static Context context() {
        return AppContextHolder.getContext();
    }

    private static Resources res() {
        Context ctx = context();
        return ctx != null ? ctx.getResources() : Resources.getSystem();
    }

    private static DisplayMetrics metrics() {
        return res().getDisplayMetrics();
    }

    private static int currentUiMode() {
        Configuration configuration = res().getConfiguration();
        return configuration != null ? configuration.uiMode : 0;
    }

    private static int statusBarHeight() {
        Resources r = res();
        int id = r.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? r.getDimensionPixelSize(id) : 0;
    }

    private static float dpF(float dp) {
        return dp * metrics().density;
    }

    private static int dpI(float dp) {
        return Math.round(dpF(dp));
    }

    private static float spF(float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, metrics());
    }

    private static int pxToDpI(float px) {
        return Math.round(px / metrics().density);
    }

    /** A resource id (package byte set) or a plain dp value. */
    private static boolean isResId(int value) {
        return (value >>> 24) != 0;
    }

    private static float dimenValue(int idOrDp) {
        if (isResId(idOrDp)) {
            try {
                return res().getDimension(idOrDp);
            } catch (Resources.NotFoundException e) {
                return 0f;
            }
        }
        return dpF(idOrDp);
    }

    private static String packageName() {
        Context ctx = context();
        return ctx != null ? ctx.getPackageName() : "android";
    }

    private static int identifier(String name, String type) {
        if (name == null || name.isEmpty()) {
            return 0;
        }
        Resources r = res();
        int id = r.getIdentifier(name, type, packageName());
        if (id == 0) {
            String lower = name.toLowerCase(Locale.ROOT);
            if (!lower.equals(name)) {
                id = r.getIdentifier(lower, type, packageName());
            }
        }
        return id;
    }

    /** "dir/Some-Icon.9.png" -> "some_icon". */
    private static String resourceName(String fileName) {
        String name = fileName;
        int slash = name.lastIndexOf('/');
        if (slash >= 0) {
            name = name.substring(slash + 1);
        }
        int dot = name.indexOf('.');
        if (dot > 0) {
            name = name.substring(0, dot);
        }
        return name.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9_]", "_");
    }

    private static final java.util.Set<String> sMissingReported =
            java.util.Collections.newSetFromMap(new java.util.concurrent.ConcurrentHashMap<>());

    /** Logs once per name that the app's resources lack it. */
    private static void reportMissing(String type, String name) {
        if (name != null && sMissingReported.add(type + "/" + name)) {
            android.util.Log.w("ResourceUtil", "no " + type + " resource named " + name);
        }
    }

    private static int colorByName(String name) {
        int id = identifier(name, "color");
        if (id == 0) {
            reportMissing("color", name);
            return 0;
        }
        try {
            Context ctx = context();
            return ctx != null ? ctx.getColor(id) : res().getColor(id, null);
        } catch (Resources.NotFoundException e) {
            return 0;
        }
    }

    private static int colorByRes(int resId) {
        try {
            Context ctx = context();
            return ctx != null ? ctx.getColor(resId) : res().getColor(resId, null);
        } catch (Resources.NotFoundException e) {
            return 0;
        }
    }

    /** Multiplies the colour's own alpha by {@code alpha} (0..1). */
    private static int alpha(int color, float alpha) {
        float a = Math.max(0f, Math.min(1f, alpha));
        return (Math.round(Color.alpha(color) * a) << 24) | (color & 0x00FFFFFF);
    }

    private static int drawableId(String fileName) {
        if (fileName == null) {
            return 0;
        }
        String name = resourceName(fileName);
        int id = identifier(name, "drawable");
        if (id == 0) {
            id = identifier(name, "mipmap");
        }
        return id;
    }

    private static Drawable drawableByRes(int resId, int densityDpi) {
        if (resId == 0) {
            return null;
        }
        try {
            Context ctx = context();
            Resources.Theme theme = ctx != null ? ctx.getTheme() : null;
            return densityDpi > 0 ? res().getDrawableForDensity(resId, densityDpi, theme) : res().getDrawable(resId, theme);
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    private static Bitmap assetBitmap(String fileName) {
        Context ctx = context();
        if (ctx == null || fileName == null) {
            return null;
        }
        try (InputStream in = ctx.getAssets().open(fileName)) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }

    /** The drawable resource named after the file, else the asset of that name; null when neither exists. */
    private static Drawable drawableByName(String fileName, int densityDpi) {
        Drawable drawable = densityDpi == 0 ? preloaded(fileName) : null;
        if (drawable == null) {
            drawable = drawableByRes(drawableId(fileName), densityDpi);
        }
        if (drawable == null) {
            Bitmap bitmap = assetBitmap(fileName);
            if (bitmap != null) {
                drawable = new BitmapDrawable(res(), bitmap);
            } else {
                reportMissing("drawable", fileName);
            }
        }
        return drawable;
    }

    private static Drawable tint(Drawable drawable, int color) {
        if (drawable == null) {
            return null;
        }
        Drawable d = drawable.mutate();
        d.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        return d;
    }

    private static Bitmap bitmapByName(String fileName) {
        int id = drawableId(fileName);
        if (id != 0) {
            Bitmap bitmap = BitmapFactory.decodeResource(res(), id);
            if (bitmap != null) {
                return bitmap;
            }
            Drawable d = drawableByRes(id, 0);
            if (d instanceof BitmapDrawable) {
                return ((BitmapDrawable) d).getBitmap();
            }
        }
        return assetBitmap(fileName);
    }

    /** The named image (or the file at that path) scaled to width x height; keepRatio fits it inside. */
    private static Bitmap scaledBitmap(String fileName, int width, int height, Bitmap.Config config, boolean keepRatio,
                                       boolean filter) {
        Bitmap src = null;
        if (fileName != null) {
            src = fileName.startsWith("/") ? BitmapFactory.decodeFile(fileName) : bitmapByName(fileName);
        }
        if (src == null) {
            if (width <= 0 || height <= 0) {
                return null;
            }
            return Bitmap.createBitmap(width, height, config != null ? config : Bitmap.Config.ARGB_8888);
        }
        if (width <= 0 || height <= 0) {
            return src;
        }
        int w = width;
        int h = height;
        if (keepRatio && src.getWidth() > 0 && src.getHeight() > 0) {
            float s = Math.min(width / (float) src.getWidth(), height / (float) src.getHeight());
            w = Math.max(1, Math.round(src.getWidth() * s));
            h = Math.max(1, Math.round(src.getHeight() * s));
        }
        Bitmap out = Bitmap.createScaledBitmap(src, w, h, filter);
        if (config != null && out.getConfig() != config) {
            out = out.copy(config, false);
        }
        return out;
    }

    /** Radii in order top-left, top-right, bottom-left, bottom-right. */
    private static GradientDrawable roundRectBg(float tl, float tr, float bl, float br, int color) {
        GradientDrawable d = new GradientDrawable();
        d.setShape(GradientDrawable.RECTANGLE);
        d.setCornerRadii(new float[]{tl, tl, tr, tr, br, br, bl, bl});
        d.setColor(color);
        return d;
    }

    private static ShapeDrawable roundRectShape(float tl, float tr, float bl, float br, int color) {
        ShapeDrawable d = new ShapeDrawable(new RoundRectShape(new float[]{tl, tl, tr, tr, br, br, bl, bl}, null, null));
        d.getPaint().setColor(color);
        return d;
    }

    /** A stroked round rect; fill runs from fillStart to fillEnd (top to bottom) when they differ. */
    private static GradientDrawable strokeBg(int strokeColor, float strokeWidth, int fillStart, int fillEnd, float radius) {
        GradientDrawable d = new GradientDrawable();
        d.setShape(GradientDrawable.RECTANGLE);
        if (fillStart == fillEnd) {
            d.setColor(fillStart);
        } else {
            d.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
            d.setColors(new int[]{fillStart, fillEnd});
        }
        d.setCornerRadius(radius);
        d.setStroke(Math.round(strokeWidth), strokeColor);
        return d;
    }

    private static Drawable pressableBg() {
        int pressed = alpha(Color.BLACK, isNightMode() ? 0.2f : 0.05f);
        return new RippleDrawable(ColorStateList.valueOf(pressed), null, new ColorDrawable(Color.WHITE));
    }

    // ---------------------------------------------------------------- theme state

    public static boolean isNightMode() {
        return (currentUiMode() & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    public static void setWallpaperDarkColor(boolean dark) {
        sWallpaperDarkColor = dark;
    }

    public static void setOriginWallpaperDarkColor(boolean dark) {
        sOriginWallpaperDarkColor = dark;
    }

    public static void setCompatibleScreenEnabled(boolean enabled) {
        sCompatibleScreenEnabled = enabled;
    }

    /** No wallpaper or custom skin is installed unless a wallpaper colour was reported. */
    public static boolean isWallpaperMode() {
        return "theme/transparent/".equals(app.theme.ThemeResourcePath.getThemeResourcePath());
    }

    public static boolean isWallpaperTextDark() {
        return sWallpaperDarkColor;
    }

    public static boolean isCompactLayout() {
        return sCompatibleScreenEnabled;
    }

    public static String getString(int resId) {
        return res().getString(resId);
    }

    public static String T(int resId) {
        return getString(resId);
    }

    public static String getText(int resId) {
        return getString(resId);
    }

    public static String getStringById(int resId) {
        return getString(resId);
    }

    public static String getStringRes(int resId) {
        return getString(resId);
    }

    public static int getColor(String name) {
        return colorByName(name);
    }

    public static int getColor(String name, float alpha) {
        return alpha(colorByName(name), alpha);
    }

    public static int getColor(String name, int alpha) {
        return getColor(name, (float) alpha);
    }

    public static int getColor(int resId) {
        return colorByRes(resId);
    }

    public static int getColorById(int resId) {
        return colorByRes(resId);
    }

    public static int getColorByResId(int resId) {
        return colorByRes(resId);
    }

    public static int getColorByName(String name) {
        return colorByName(name);
    }

    public static int getResource(String name) {
        return colorByName(name);
    }

    public static int getThemeColor(String name) {
        return colorByName(name);
    }

    public static int getThemeColor(String name, float alpha) {
        return getColor(name, alpha);
    }

    public static int getColorWithAlpha(String name, float alpha) {
        return getColor(name, alpha);
    }

    public static int getColorWithAlpha(String name, int alpha) {
        return getColor(name, (float) alpha);
    }

    public static int getColorWithAlpha(float alpha, int color) {
        return alpha(color, alpha);
    }

    public static int getColorWithAlpha(int color, float alpha) {
        return alpha(color, alpha);
    }

    public static int getColorWithAlphaName(String name, float alpha) {
        return getColor(name, alpha);
    }

    public static int getAlphaColorByName(String name, float alpha) {
        return getColor(name, alpha);
    }

    public static int parseColor(String name, float alpha) {
        return getColor(name, alpha);
    }

    public static int getAlphaColor(float alpha, int color) {
        return alpha(color, alpha);
    }

    public static int getAlphaColor(int color, float alpha) {
        return alpha(color, alpha);
    }

    public static int alphaColor(float alpha, int color) {
        return alpha(color, alpha);
    }

    public static int withAlpha(int color, float alpha) {
        return alpha(color, alpha);
    }

    public static int colorWithAlpha(int color, float alpha) {
        return alpha(color, alpha);
    }

    public static int applyAlpha(int color, float alpha) {
        return alpha(color, alpha);
    }

    public static int adjustAlpha(int color, float alpha) {
        return alpha(color, alpha);
    }

    public static int getResourceId(String name) {
        return identifier(name, "color");
    }

    public static ColorFilter getMaskColorFilter(float alpha) {
        return maskColorFilter(alpha);
    }

    public static int dpToPx(float dp) {
        return dpI(dp);
    }

    public static int dpToPx(int dp) {
        return dpI(dp);
    }

    public static int dpToPx(Context context, float dp) {
        return dpI(dp);
    }

    public static int dpToPx(Context context, int dp) {
        return dpI(dp);
    }

    public static int dp(float dp) {
        return dpI(dp);
    }

    public static int dp(int dp) {
        return dpI(dp);
    }

    public static int dp2px(float dp) {
        return dpI(dp);
    }

    public static int dp2px(int dp) {
        return dpI(dp);
    }

    public static float dp2px(Context context, float dp) {
        return dpF(dp);
    }

    public static float dp2px(Context context, int dp) {
        return dpF(dp);
    }

    public static int dpToPxI(float dp) {
        return dpI(dp);
    }

    public static int dpToPxI(int dp) {
        return dpI(dp);
    }

    public static int dpToPxInt(float dp) {
        return dpI(dp);
    }

    public static int dpToPxInt(int dp) {
        return dpI(dp);
    }

    public static int dpIntToPx(float dp) {
        return dpI(dp);
    }

    public static int dpIntToPx(int dp) {
        return dpI(dp);
    }

    public static int dip2px(float dp) {
        return dpI(dp);
    }

    public static int dip2px(int dp) {
        return dpI(dp);
    }

    public static int dip(float dp) {
        return dpI(dp);
    }

    public static int dip(int dp) {
        return dpI(dp);
    }

    public static int px(float dp) {
        return dpI(dp);
    }

    public static int px(int dp) {
        return dpI(dp);
    }

    public static int dimen(float dp) {
        return dpI(dp);
    }

    public static int dimen(int dp) {
        return dpI(dp);
    }

    public static int cornerPx(float dp) {
        return dpI(dp);
    }

    public static int cornerPx(int dp) {
        return dpI(dp);
    }

    public static int getRadiusPx(float dp) {
        return dpI(dp);
    }

    public static int getRadiusPx(int dp) {
        return dpI(dp);
    }

    public static int getPixelSize(float dp) {
        return dpI(dp);
    }

    public static int getPixelSize(int dp) {
        return dpI(dp);
    }

    public static int getPxSize(float dp) {
        return dpI(dp);
    }

    public static int getPxSize(int dp) {
        return dpI(dp);
    }

    public static int fitWidth(float dp) {
        return dpI(dp);
    }

    public static int fitWidth(int dp) {
        return dpI(dp);
    }

    public static int convertDimension(float dp) {
        return dpI(dp);
    }

    public static int convertDimension(int dp) {
        return dpI(dp);
    }

    public static int toPixelSize(float dp) {
        return dpI(dp);
    }

    public static int toPixelSize(int dp) {
        return dpI(dp);
    }

    public static float dpToPxF(float dp) {
        return dpF(dp);
    }

    public static float dpToPxF(int dp) {
        return dpF(dp);
    }

    public static float dpToPxFloat(float dp) {
        return dpF(dp);
    }

    public static float dpToPxFloat(int dp) {
        return dpF(dp);
    }

    public static float dpToFloat(float dp) {
        return dpF(dp);
    }

    public static float dpToFloat(int dp) {
        return dpF(dp);
    }

    public static float dpToPixels(float dp) {
        return dpF(dp);
    }

    public static float dpToPixels(int dp) {
        return dpF(dp);
    }

    public static float getFloatDimen(float dp) {
        return dpF(dp);
    }

    public static float getFloatDimen(int dp) {
        return dpF(dp);
    }

    public static float getDimenFloat(float dp) {
        return dpF(dp);
    }

    public static float getDimenFloat(int dp) {
        return dpF(dp);
    }

    public static float getStrokeWidth(float dp) {
        return dpF(dp);
    }

    public static float getStrokeWidth(int dp) {
        return dpF(dp);
    }

    public static float cornerRadius(float dp) {
        return dpF(dp);
    }

    public static float cornerRadius(int dp) {
        return dpF(dp);
    }

    public static int convertDipToPixels(float dp) {
        return dpI(dp);
    }

    public static int convertDipToPixels(int dp) {
        return dpI(dp);
    }

    public static int convertDipToPixels(Context context, float dp) {
        return dpI(dp);
    }

    public static int convertDipToPixels(Context context, int dp) {
        return dpI(dp);
    }

    public static int convertDpToPixel(float dp) {
        return dpI(dp);
    }

    public static int convertDpToPixel(int dp) {
        return dpI(dp);
    }

    public static float convertDpToPixel(Context context, float dp) {
        return dpF(dp);
    }

    public static float convertDpToPixel(Context context, int dp) {
        return dpF(dp);
    }

    public static float convertDpToPx(float dp) {
        return dpF(dp);
    }

    public static float convertDpToPx(int dp) {
        return dpF(dp);
    }

    public static float convertDpToPx(Context context, float dp) {
        return dpF(dp);
    }

    public static float convertDpToPx(Context context, int dp) {
        return dpF(dp);
    }

    public static float dpToPixel(float dp) {
        return dpF(dp);
    }

    public static float dpToPixel(int dp) {
        return dpF(dp);
    }

    public static float dpToPixel(Context context, float dp) {
        return dpF(dp);
    }

    public static float dpToPixel(Context context, int dp) {
        return dpF(dp);
    }

    public static float dipToPx(Context context, float dp) {
        return dpF(dp);
    }

    public static float dipToPx(Context context, int dp) {
        return dpF(dp);
    }

    public static float toPx(Context context, float dp) {
        return dpF(dp);
    }

    public static float toPx(Context context, int dp) {
        return dpF(dp);
    }

    public static float getPaddingPx(Context context, float dp) {
        return dpF(dp);
    }

    public static float getPaddingPx(Context context, int dp) {
        return dpF(dp);
    }

    public static float getDimension(Context context, float dp) {
        return dpF(dp);
    }

    public static float getDimension(Context context, int dp) {
        return dpF(dp);
    }

    public static float getDimen(Context context, float dp) {
        return dpF(dp);
    }

    public static float getDimen(Context context, int dp) {
        return dpF(dp);
    }

    public static float getDimenPx(float dp) {
        return dpF(dp);
    }

    public static float getDimenPx(int dp) {
        return dpF(dp);
    }

    public static float getDimenSize(float dp) {
        return dpF(dp);
    }

    public static float getDimenSize(int dp) {
        return dpF(dp);
    }

    public static float dimenToPx(float dp) {
        return dpF(dp);
    }

    public static float dimenToPx(int dp) {
        return dpF(dp);
    }

    public static float getScaledSize(float sp) {
        return spF(sp);
    }

    public static float getScaledSize(int sp) {
        return spF(sp);
    }

    public static float getTextSize(float sp) {
        return spF(sp);
    }

    public static float getTextSize(int sp) {
        return spF(sp);
    }

    public static float getTextSizePx(float sp) {
        return spF(sp);
    }

    public static float getTextSizePx(int sp) {
        return spF(sp);
    }

    public static float getTextSizePx(Context context, float sp) {
        return spF(sp);
    }

    public static float getTextSizePx(Context context, int sp) {
        return spF(sp);
    }

    public static float getFontSize(float sp) {
        return spF(sp);
    }

    public static float getFontSize(int sp) {
        return spF(sp);
    }

    public static float fontSize(float sp) {
        return spF(sp);
    }

    public static float fontSize(int sp) {
        return spF(sp);
    }

    public static float sp(float sp) {
        return spF(sp);
    }

    public static float sp(int sp) {
        return spF(sp);
    }

    public static float sp(Context context, float sp) {
        return spF(sp);
    }

    public static float sp(Context context, int sp) {
        return spF(sp);
    }

    public static float spToPx(float sp) {
        return spF(sp);
    }

    public static float spToPx(int sp) {
        return spF(sp);
    }

    public static float scaleTextSize(float sp) {
        return spF(sp);
    }

    public static float scaleTextSize(int sp) {
        return spF(sp);
    }

    public static float getSpSize(float sp) {
        return spF(sp);
    }

    public static float getSpSize(int sp) {
        return spF(sp);
    }

    public static float getSize(float sp) {
        return spF(sp);
    }

    public static float getSize(int sp) {
        return spF(sp);
    }

    public static float toSp(Context context, float sp) {
        return spF(sp);
    }

    public static float toSp(Context context, int sp) {
        return spF(sp);
    }

    public static int pxToDp(float px) {
        return pxToDpI(px);
    }

    public static int pxToDp(int px) {
        return pxToDpI(px);
    }

    public static int toDp(float px) {
        return pxToDpI(px);
    }

    public static int toDp(int px) {
        return pxToDpI(px);
    }

    public static int convertPxToDp(float px) {
        return pxToDpI(px);
    }

    public static int convertPxToDp(int px) {
        return pxToDpI(px);
    }

    public static float getDensity() {
        return metrics().density;
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static float getDimension(int resIdOrDp) {
        return dimenValue(resIdOrDp);
    }

    public static float getDimen(int resIdOrDp) {
        return dimenValue(resIdOrDp);
    }

    public static int getDimen(float dp) {
        return dpI(dp);
    }

    public static int getDimension(float dp) {
        return dpI(dp);
    }

    public static int getDimensionPixel(int resId) {
        return Math.round(dimenValue(resId));
    }

    public static int getDimensionPixelSize(int resId) {
        return Math.round(dimenValue(resId));
    }

    public static int getDimenPixel(int resId) {
        return Math.round(dimenValue(resId));
    }

    public static int dimenPixel(int resId) {
        return Math.round(dimenValue(resId));
    }

    public static Drawable getDrawable(String name) {
        return drawableByName(name, 0);
    }

    public static Drawable getDrawable(int resId) {
        return drawableByRes(resId, 0);
    }

    public static Drawable getDrawable(String name, int densityDpi) {
        return drawableByName(name, densityDpi);
    }

    public static Drawable getDrawable(String name, String colorName) {
        return tint(drawableByName(name, 0), colorByName(colorName));
    }

    public static Drawable getDrawable(String name, int color, int densityDpi) {
        return tint(drawableByName(name, densityDpi), color);
    }

    public static Drawable getDrawable(String name, String colorName, float alpha) {
        return tint(drawableByName(name, 0), getColor(colorName, alpha));
    }

    public static Drawable getDrawable(String name, String colorName, int densityDpi) {
        return tint(drawableByName(name, densityDpi), colorByName(colorName));
    }

    public static Drawable getDrawableById(int resId) {
        return drawableByRes(resId, 0);
    }

    public static Drawable getResDrawable(int resId) {
        return drawableByRes(resId, 0);
    }

    public static Drawable getDrawableRes(int resId) {
        return drawableByRes(resId, 0);
    }

    public static Drawable getDrawableByName(String name) {
        return drawableByName(name, 0);
    }

    public static Drawable getDrawableByName(String name, int color, int densityDpi) {
        return getDrawable(name, color, densityDpi);
    }

    public static Drawable getImageDrawable(String name) {
        return drawableByName(name, 0);
    }

    public static Drawable getIconDrawable(String name) {
        return drawableByName(name, 0);
    }

    public static Drawable getIconDrawable(String name, String colorName) {
        return getDrawable(name, colorName);
    }

    public static Drawable getIconDrawable(String name, int densityDpi) {
        return drawableByName(name, densityDpi);
    }

    public static Drawable getSvgDrawable(String name) {
        return drawableByName(name, 0);
    }

    public static Drawable getSvgDrawable(String name, int color, int densityDpi) {
        return getDrawable(name, color, densityDpi);
    }

    public static Drawable getSvgDrawable(String name, String colorName, int densityDpi) {
        return getDrawable(name, colorName, densityDpi);
    }

    public static Drawable loadDrawable(String name) {
        return drawableByName(name, 0);
    }

    public static Drawable loadDrawable(String name, int densityDpi) {
        return drawableByName(name, densityDpi);
    }

    public static Drawable loadIcon(String name) {
        return drawableByName(name, 0);
    }

    public static Drawable getIcon(String name) {
        return drawableByName(name, 0);
    }

    public static Drawable getImage(String name) {
        return drawableByName(name, 0);
    }

    public static Drawable getThemeDrawable(String name) {
        return drawableByName(name, 0);
    }

    public static Drawable getAssetDrawable(String name) {
        return drawableByName(name, 0);
    }

    public static Drawable getAssetImage(String name) {
        return drawableByName(name, 0);
    }

    public static Drawable getDrawableFromAsset(String name) {
        return drawableByName(name, 0);
    }

    public static Drawable getDrawableFromAssets(String name) {
        return drawableByName(name, 0);
    }

    public static Drawable getResourceImage(String name) {
        return drawableByName(name, 0);
    }

    public static Drawable getBadgeDrawable(String name) {
        return drawableByName(name, 0);
    }

    public static Drawable getOriginDrawable(String name) {
        return drawableByName(name, 0);
    }

    public static Drawable getOriginalDrawable(String name) {
        return drawableByName(name, 0);
    }

    public static Drawable getRawDrawable(String name) {
        return drawableByName(name, 0);
    }

    public static Drawable getPlainDrawable(String name) {
        return drawableByName(name, 0);
    }

    public static Drawable getFileDrawable(String name) {
        return drawableByName(name, 0);
    }

    public static Drawable getNinePatchDrawable(String name) {
        return drawableByName(name, 0);
    }

    public static Drawable getDrawableIcon(String name) {
        return drawableByName(name, 0);
    }

    public static Drawable getTintableDrawable(String name) {
        return drawableByName(name, 0);
    }

    public static Drawable getAutoTintDrawable(String name) {
        return drawableByName(name, 0);
    }

    public static Drawable getBackgroundDrawable(String name) {
        return drawableByName(name, 0);
    }

    public static Drawable getBitmapDrawable(String name) {
        return drawableByName(name, 0);
    }

    public static Drawable getDrawableWithDensity(String name, int densityDpi) {
        return drawableByName(name, densityDpi);
    }

    public static Drawable getDrawableForDensity(String name, int densityDpi) {
        return drawableByName(name, densityDpi);
    }

    public static Drawable getScaledDrawable(String name, int densityDpi) {
        return drawableByName(name, densityDpi);
    }

    public static Drawable getSizedDrawable(String name, int densityDpi) {
        return drawableByName(name, densityDpi);
    }

    public static Drawable getDensityDrawable(String name, int color, int densityDpi) {
        return getDrawable(name, color, densityDpi);
    }

    public static Drawable getTintedDrawable(int resId, String colorName) {
        return tint(drawableByRes(resId, 0), colorByName(colorName));
    }

    public static Drawable getTintedDrawable(String name, int color) {
        return tint(drawableByName(name, 0), color);
    }

    public static Drawable getTintedDrawable(String name, String colorName) {
        return getDrawable(name, colorName);
    }

    public static Drawable getTintedDrawable(String name, int color, int densityDpi) {
        return getDrawable(name, color, densityDpi);
    }

    public static Drawable getTintedDrawableById(int resId, String colorName) {
        return getTintedDrawable(resId, colorName);
    }

    public static Drawable getTintedDrawableByName(String name, String colorName) {
        return getDrawable(name, colorName);
    }

    public static Drawable getTintedDrawableByColorName(String name, String colorName) {
        return getDrawable(name, colorName);
    }

    public static Drawable getTintDrawableByColorKey(String name, String colorName) {
        return getDrawable(name, colorName);
    }

    public static Drawable getTintDrawable(String name, String colorName) {
        return getDrawable(name, colorName);
    }

    public static Drawable getTintDrawable(String name, int color) {
        return tint(drawableByName(name, 0), color);
    }

    public static Drawable getColorDrawable(String name, String colorName) {
        return getDrawable(name, colorName);
    }

    public static Drawable getDrawableWithColor(String name, String colorName) {
        return getDrawable(name, colorName);
    }

    public static Drawable getDrawableWithColor(String name, int color, int densityDpi) {
        return getDrawable(name, color, densityDpi);
    }

    public static Drawable getColoredDrawable(String name, String colorName) {
        return getDrawable(name, colorName);
    }

    public static Drawable getColoredDrawable(String name, int color, int densityDpi) {
        return getDrawable(name, color, densityDpi);
    }

    public static Drawable tintDrawable(Drawable drawable, int color) {
        return tint(drawable, color);
    }

    public static Drawable getThemedDrawable(Drawable drawable) {
        return themed(drawable);
    }

    public static Drawable getThemedDrawable(String name) {
        return themed(drawableByName(name, 0));
    }

    public static Drawable themeDrawable(Drawable drawable) {
        return themed(drawable);
    }

    public static Drawable transformDrawable(Drawable drawable) {
        return themed(drawable);
    }

    public static Drawable toDrawable(Drawable drawable) {
        return themed(drawable);
    }

    public static Drawable toRoundedDrawable(Drawable drawable) {
        return rounded(drawable);
    }

    public static void applyDarkTint(Drawable drawable) {
        themed(drawable);
    }

    public static Drawable getNamedDrawable(String colorName) {
        return new ColorDrawable(colorByName(colorName));
    }

    public static String getImageUrl(String name) {
        return imageUri(name);
    }

    public static String getImagePath(String name) {
        return imageUri(name);
    }

    public static Bitmap getBitmap(String name) {
        return bitmapByName(name);
    }

    public static Bitmap loadBitmap(String name) {
        return bitmapByName(name);
    }

    public static Bitmap loadImage(String name) {
        return bitmapByName(name);
    }

    public static Bitmap getBitmap(String name, int width, int height, Bitmap.Config config, boolean keepRatio, boolean filter) {
        return scaledBitmap(name, width, height, config, keepRatio, filter);
    }

    public static Bitmap loadBitmap(String name, int width, int height, Bitmap.Config config, boolean keepRatio, boolean filter) {
        return scaledBitmap(name, width, height, config, keepRatio, filter);
    }

    public static Bitmap getScaledBitmap(String name, int width, int height, Bitmap.Config config, boolean keepRatio, boolean filter) {
        return scaledBitmap(name, width, height, config, keepRatio, filter);
    }

    public static Bitmap decodeBitmap(String path, int width, int height, Bitmap.Config config, boolean keepRatio, boolean filter) {
        return scaledBitmap(path, width, height, config, keepRatio, filter);
    }

    public static Bitmap createBitmap(String name, int width, int height, Bitmap.Config config, boolean keepRatio, boolean filter) {
        return scaledBitmap(name, width, height, config, keepRatio, filter);
    }

    public static void loadImage(String name, ImageView view) {
        view.setImageDrawable(drawableByName(name, 0));
    }

    public static void loadAssetImage(String name, ImageView view) {
        view.setImageDrawable(drawableByName(name, 0));
    }

    public static void setAssetImage(String name, ImageView view) {
        view.setImageDrawable(drawableByName(name, 0));
    }

    public static void loadDrawableInto(String name, ImageView view) {
        view.setImageDrawable(drawableByName(name, 0));
    }

    public static void preloadDrawable(String name) {
        remember(name);
    }

    public static void preloadImage(String name) {
        bitmapByName(name);
    }

    public static void preloadSelector(String name) {
        identifier(resourceName(name), "color");
    }

    public static void removeIcon(String name) {
        forget(name);
    }

    public static ShapeDrawable createRoundRectDrawable(float tl, float tr, float bl, float br, int color) {
        return roundRectShape(tl, tr, bl, br, color);
    }

    public static ShapeDrawable createRoundRectDrawable(int tl, int tr, int bl, int br, int color) {
        return roundRectShape(tl, tr, bl, br, color);
    }

    public static ShapeDrawable createRoundRectDrawable(float radius, int color) {
        return roundRectShape(radius, radius, radius, radius, color);
    }

    public static ShapeDrawable createRoundRectDrawable(int radius, int color) {
        return roundRectShape(radius, radius, radius, radius, color);
    }

    public static ShapeDrawable getRoundRectDrawable(float tl, float tr, float bl, float br, int color) {
        return roundRectShape(tl, tr, bl, br, color);
    }

    public static ShapeDrawable getRoundRectDrawable(int tl, int tr, int bl, int br, int color) {
        return roundRectShape(tl, tr, bl, br, color);
    }

    public static ShapeDrawable getRoundRectDrawable(float radius, int color) {
        return roundRectShape(radius, radius, radius, radius, color);
    }

    public static ShapeDrawable getRoundRectDrawable(int radius, int color) {
        return roundRectShape(radius, radius, radius, radius, color);
    }

    public static GradientDrawable createRoundRect(float tl, float tr, float bl, float br, int color) {
        return roundRectBg(tl, tr, bl, br, color);
    }

    public static GradientDrawable createRoundRect(int tl, int tr, int bl, int br, int color) {
        return roundRectBg(tl, tr, bl, br, color);
    }

    public static GradientDrawable createRoundRectBackground(float tl, float tr, float bl, float br, int color) {
        return roundRectBg(tl, tr, bl, br, color);
    }

    public static GradientDrawable createRoundRectBackground(int tl, int tr, int bl, int br, int color) {
        return roundRectBg(tl, tr, bl, br, color);
    }

    public static GradientDrawable createRoundedDrawable(float tl, float tr, float bl, float br, int color) {
        return roundRectBg(tl, tr, bl, br, color);
    }

    public static GradientDrawable createRoundedDrawable(int tl, int tr, int bl, int br, int color) {
        return roundRectBg(tl, tr, bl, br, color);
    }

    public static GradientDrawable createRoundedRectDrawable(float tl, float tr, float bl, float br, int color) {
        return roundRectBg(tl, tr, bl, br, color);
    }

    public static GradientDrawable createRoundedRectDrawable(int tl, int tr, int bl, int br, int color) {
        return roundRectBg(tl, tr, bl, br, color);
    }

    public static GradientDrawable createRoundedBackground(float tl, float tr, float bl, float br, int color) {
        return roundRectBg(tl, tr, bl, br, color);
    }

    public static GradientDrawable createRoundedBackground(int tl, int tr, int bl, int br, int color) {
        return roundRectBg(tl, tr, bl, br, color);
    }

    public static GradientDrawable createRoundDrawable(float tl, float tr, float bl, float br, int color) {
        return roundRectBg(tl, tr, bl, br, color);
    }

    public static GradientDrawable createRoundDrawable(int tl, int tr, int bl, int br, int color) {
        return roundRectBg(tl, tr, bl, br, color);
    }

    public static GradientDrawable createRoundCornerDrawable(float tl, float tr, float bl, float br, int color) {
        return roundRectBg(tl, tr, bl, br, color);
    }

    public static GradientDrawable createRoundCornerDrawable(int tl, int tr, int bl, int br, int color) {
        return roundRectBg(tl, tr, bl, br, color);
    }

    public static GradientDrawable createCornerDrawable(float tl, float tr, float bl, float br, int color) {
        return roundRectBg(tl, tr, bl, br, color);
    }

    public static GradientDrawable createCornerDrawable(int tl, int tr, int bl, int br, int color) {
        return roundRectBg(tl, tr, bl, br, color);
    }

    public static GradientDrawable createCornerRoundDrawable(float tl, float tr, float bl, float br, int color) {
        return roundRectBg(tl, tr, bl, br, color);
    }

    public static GradientDrawable createCornerRoundDrawable(int tl, int tr, int bl, int br, int color) {
        return roundRectBg(tl, tr, bl, br, color);
    }

    public static GradientDrawable roundRectDrawable(float tl, float tr, float bl, float br, int color) {
        return roundRectBg(tl, tr, bl, br, color);
    }

    public static GradientDrawable roundRectDrawable(int tl, int tr, int bl, int br, int color) {
        return roundRectBg(tl, tr, bl, br, color);
    }

    public static GradientDrawable roundRect(float tl, float tr, float bl, float br, int color) {
        return roundRectBg(tl, tr, bl, br, color);
    }

    public static GradientDrawable roundRect(int tl, int tr, int bl, int br, int color) {
        return roundRectBg(tl, tr, bl, br, color);
    }

    public static GradientDrawable getRoundCornerDrawable(float tl, float tr, float bl, float br, int color) {
        return roundRectBg(tl, tr, bl, br, color);
    }

    public static GradientDrawable getRoundCornerDrawable(int tl, int tr, int bl, int br, int color) {
        return roundRectBg(tl, tr, bl, br, color);
    }

    public static GradientDrawable getRoundedDrawable(float tl, float tr, float bl, float br, int color) {
        return roundRectBg(tl, tr, bl, br, color);
    }

    public static GradientDrawable getRoundedDrawable(int tl, int tr, int bl, int br, int color) {
        return roundRectBg(tl, tr, bl, br, color);
    }

    public static GradientDrawable getRoundedRectDrawable(float tl, float tr, float bl, float br, int color) {
        return roundRectBg(tl, tr, bl, br, color);
    }

    public static GradientDrawable getRoundedRectDrawable(int tl, int tr, int bl, int br, int color) {
        return roundRectBg(tl, tr, bl, br, color);
    }

    public static GradientDrawable getRoundedBackground(float tl, float tr, float bl, float br, int color) {
        return roundRectBg(tl, tr, bl, br, color);
    }

    public static GradientDrawable getRoundedBackground(int tl, int tr, int bl, int br, int color) {
        return roundRectBg(tl, tr, bl, br, color);
    }

    public static GradientDrawable getRoundRectBackground(float tl, float tr, float bl, float br, int color) {
        return roundRectBg(tl, tr, bl, br, color);
    }

    public static GradientDrawable getRoundRectBackground(int tl, int tr, int bl, int br, int color) {
        return roundRectBg(tl, tr, bl, br, color);
    }

    public static GradientDrawable getRoundBackground(float tl, float tr, float bl, float br, int color) {
        return roundRectBg(tl, tr, bl, br, color);
    }

    public static GradientDrawable getRoundBackground(int tl, int tr, int bl, int br, int color) {
        return roundRectBg(tl, tr, bl, br, color);
    }

    public static GradientDrawable getRoundRect(float tl, float tr, float bl, float br, int color) {
        return roundRectBg(tl, tr, bl, br, color);
    }

    public static GradientDrawable getRoundRect(int tl, int tr, int bl, int br, int color) {
        return roundRectBg(tl, tr, bl, br, color);
    }

    public static GradientDrawable getRectDrawable(float radius, int color) {
        return roundRectBg(radius, radius, radius, radius, color);
    }

    public static GradientDrawable getRectDrawable(int radius, int color) {
        return roundRectBg(radius, radius, radius, radius, color);
    }

    public static ShapeDrawable getRoundRectShapeDrawable(float tl, float tr, float bl, float br, int color) {
        return roundRectShape(tl, tr, bl, br, color);
    }

    public static ShapeDrawable getRoundRectShapeDrawable(int tl, int tr, int bl, int br, int color) {
        return roundRectShape(tl, tr, bl, br, color);
    }

    public static ShapeDrawable getRoundRectShapeDrawable(float radius, int color) {
        return roundRectShape(radius, radius, radius, radius, color);
    }

    public static ShapeDrawable getRoundRectShapeDrawable(int radius, int color) {
        return roundRectShape(radius, radius, radius, radius, color);
    }

    public static ShapeDrawable createRoundRectShapeDrawable(float tl, float tr, float bl, float br, int color) {
        return roundRectShape(tl, tr, bl, br, color);
    }

    public static ShapeDrawable createRoundRectShapeDrawable(int tl, int tr, int bl, int br, int color) {
        return roundRectShape(tl, tr, bl, br, color);
    }

    public static ShapeDrawable createShapeDrawable(float tl, float tr, float bl, float br, int color) {
        return roundRectShape(tl, tr, bl, br, color);
    }

    public static ShapeDrawable createShapeDrawable(int tl, int tr, int bl, int br, int color) {
        return roundRectShape(tl, tr, bl, br, color);
    }

    public static GradientDrawable createRoundRectDrawable(int strokeColor, float strokeWidth, int fillColor, float radius) {
        return strokeBg(strokeColor, strokeWidth, fillColor, fillColor, radius);
    }

    public static GradientDrawable createRoundRectDrawable(int strokeColor, int strokeWidth, int fillColor, int radius) {
        return strokeBg(strokeColor, strokeWidth, fillColor, fillColor, radius);
    }

    public static GradientDrawable createStrokeDrawable(int strokeColor, float strokeWidth, int fillColor, float radius) {
        return strokeBg(strokeColor, strokeWidth, fillColor, fillColor, radius);
    }

    public static GradientDrawable createStrokeDrawable(int strokeColor, int strokeWidth, int fillColor, int radius) {
        return strokeBg(strokeColor, strokeWidth, fillColor, fillColor, radius);
    }

    public static GradientDrawable createStrokeDrawable(int strokeColor, int strokeWidth, int fillColor, float radius) {
        return createStrokeDrawable(strokeColor, (float) strokeWidth, fillColor, radius);
    }

    public static GradientDrawable createStrokeDrawable(int strokeColor, float strokeWidth, int fillStart, int fillEnd, float radius) {
        return strokeBg(strokeColor, strokeWidth, fillStart, fillEnd, radius);
    }

    public static GradientDrawable createStrokeDrawable(int strokeColor, int strokeWidth, int fillStart, int fillEnd, int radius) {
        return strokeBg(strokeColor, strokeWidth, fillStart, fillEnd, radius);
    }

    public static GradientDrawable createStrokeRoundDrawable(int strokeColor, float strokeWidth, int fillColor, float radius) {
        return strokeBg(strokeColor, strokeWidth, fillColor, fillColor, radius);
    }

    public static GradientDrawable createStrokeRoundDrawable(int strokeColor, int strokeWidth, int fillColor, int radius) {
        return strokeBg(strokeColor, strokeWidth, fillColor, fillColor, radius);
    }

    public static GradientDrawable createStrokeRoundDrawable(int strokeColor, float strokeWidth, int fillStart, int fillEnd, float radius) {
        return strokeBg(strokeColor, strokeWidth, fillStart, fillEnd, radius);
    }

    public static GradientDrawable createStrokeRoundDrawable(int strokeColor, int strokeWidth, int fillStart, int fillEnd, int radius) {
        return strokeBg(strokeColor, strokeWidth, fillStart, fillEnd, radius);
    }

    public static GradientDrawable createStrokeRoundRect(int strokeColor, float strokeWidth, int fillStart, int fillEnd, float radius) {
        return strokeBg(strokeColor, strokeWidth, fillStart, fillEnd, radius);
    }

    public static GradientDrawable createStrokeRoundRect(int strokeColor, int strokeWidth, int fillStart, int fillEnd, int radius) {
        return strokeBg(strokeColor, strokeWidth, fillStart, fillEnd, radius);
    }

    public static GradientDrawable createStrokeRoundRectDrawable(int strokeColor, float strokeWidth, int fillStart, int fillEnd, float radius) {
        return strokeBg(strokeColor, strokeWidth, fillStart, fillEnd, radius);
    }

    public static GradientDrawable createStrokeRoundRectDrawable(int strokeColor, int strokeWidth, int fillStart, int fillEnd, int radius) {
        return strokeBg(strokeColor, strokeWidth, fillStart, fillEnd, radius);
    }

    public static GradientDrawable createStrokeRoundedDrawable(int strokeColor, float strokeWidth, int fillStart, int fillEnd, float radius) {
        return strokeBg(strokeColor, strokeWidth, fillStart, fillEnd, radius);
    }

    public static GradientDrawable createStrokeRoundedDrawable(int strokeColor, int strokeWidth, int fillStart, int fillEnd, int radius) {
        return strokeBg(strokeColor, strokeWidth, fillStart, fillEnd, radius);
    }

    public static GradientDrawable createRoundStrokeDrawable(int strokeColor, float strokeWidth, int fillStart, int fillEnd, float radius) {
        return strokeBg(strokeColor, strokeWidth, fillStart, fillEnd, radius);
    }

    public static GradientDrawable createRoundStrokeDrawable(int strokeColor, int strokeWidth, int fillStart, int fillEnd, int radius) {
        return strokeBg(strokeColor, strokeWidth, fillStart, fillEnd, radius);
    }

    public static GradientDrawable createStrokeBackground(int strokeColor, float strokeWidth, int fillStart, int fillEnd, float radius) {
        return strokeBg(strokeColor, strokeWidth, fillStart, fillEnd, radius);
    }

    public static GradientDrawable createStrokeBackground(int strokeColor, int strokeWidth, int fillStart, int fillEnd, int radius) {
        return strokeBg(strokeColor, strokeWidth, fillStart, fillEnd, radius);
    }

    public static GradientDrawable createStrokedBackground(int strokeColor, float strokeWidth, int fillStart, int fillEnd, float radius) {
        return strokeBg(strokeColor, strokeWidth, fillStart, fillEnd, radius);
    }

    public static GradientDrawable createStrokedBackground(int strokeColor, int strokeWidth, int fillStart, int fillEnd, int radius) {
        return strokeBg(strokeColor, strokeWidth, fillStart, fillEnd, radius);
    }

    public static GradientDrawable createStrokedDrawable(int strokeColor, float strokeWidth, int fillColor, float radius) {
        return strokeBg(strokeColor, strokeWidth, fillColor, fillColor, radius);
    }

    public static GradientDrawable createStrokedDrawable(int strokeColor, int strokeWidth, int fillColor, int radius) {
        return strokeBg(strokeColor, strokeWidth, fillColor, fillColor, radius);
    }

    public static GradientDrawable createBorderDrawable(int strokeColor, float strokeWidth, int fillColor, float radius) {
        return strokeBg(strokeColor, strokeWidth, fillColor, fillColor, radius);
    }

    public static GradientDrawable createBorderDrawable(int strokeColor, int strokeWidth, int fillColor, int radius) {
        return strokeBg(strokeColor, strokeWidth, fillColor, fillColor, radius);
    }

    public static GradientDrawable createBorderDrawable(int strokeColor, float strokeWidth, int fillStart, int fillEnd, float radius) {
        return strokeBg(strokeColor, strokeWidth, fillStart, fillEnd, radius);
    }

    public static GradientDrawable createBorderDrawable(int strokeColor, int strokeWidth, int fillStart, int fillEnd, int radius) {
        return strokeBg(strokeColor, strokeWidth, fillStart, fillEnd, radius);
    }

    public static GradientDrawable createBackground(int strokeColor, float strokeWidth, int fillColor, float radius) {
        return strokeBg(strokeColor, strokeWidth, fillColor, fillColor, radius);
    }

    public static GradientDrawable createBackground(int strokeColor, int strokeWidth, int fillColor, int radius) {
        return strokeBg(strokeColor, strokeWidth, fillColor, fillColor, radius);
    }

    public static GradientDrawable createBackground(int strokeColor, float strokeWidth, int fillStart, int fillEnd, float radius) {
        return strokeBg(strokeColor, strokeWidth, fillStart, fillEnd, radius);
    }

    public static GradientDrawable createBackground(int strokeColor, int strokeWidth, int fillStart, int fillEnd, int radius) {
        return strokeBg(strokeColor, strokeWidth, fillStart, fillEnd, radius);
    }

    public static GradientDrawable createShape(int strokeColor, float strokeWidth, int fillColor, float radius) {
        return strokeBg(strokeColor, strokeWidth, fillColor, fillColor, radius);
    }

    public static GradientDrawable createShape(int strokeColor, int strokeWidth, int fillColor, int radius) {
        return strokeBg(strokeColor, strokeWidth, fillColor, fillColor, radius);
    }

    public static GradientDrawable strokeDrawable(int strokeColor, float strokeWidth, int fillColor, float radius) {
        return strokeBg(strokeColor, strokeWidth, fillColor, fillColor, radius);
    }

    public static GradientDrawable strokeDrawable(int strokeColor, int strokeWidth, int fillColor, int radius) {
        return strokeBg(strokeColor, strokeWidth, fillColor, fillColor, radius);
    }

    public static GradientDrawable strokeBackground(int strokeColor, float strokeWidth, int fillColor, float radius) {
        return strokeBg(strokeColor, strokeWidth, fillColor, fillColor, radius);
    }

    public static GradientDrawable strokeBackground(int strokeColor, int strokeWidth, int fillColor, int radius) {
        return strokeBg(strokeColor, strokeWidth, fillColor, fillColor, radius);
    }

    public static GradientDrawable roundRectStroke(int strokeColor, float strokeWidth, int fillStart, int fillEnd, float radius) {
        return strokeBg(strokeColor, strokeWidth, fillStart, fillEnd, radius);
    }

    public static GradientDrawable roundRectStroke(int strokeColor, int strokeWidth, int fillStart, int fillEnd, int radius) {
        return strokeBg(strokeColor, strokeWidth, fillStart, fillEnd, radius);
    }

    public static GradientDrawable getRoundStrokeDrawable(int strokeColor, float strokeWidth, int fillColor, float radius) {
        return strokeBg(strokeColor, strokeWidth, fillColor, fillColor, radius);
    }

    public static GradientDrawable getRoundStrokeDrawable(int strokeColor, int strokeWidth, int fillColor, int radius) {
        return strokeBg(strokeColor, strokeWidth, fillColor, fillColor, radius);
    }

    public static GradientDrawable getStrokeRoundDrawable(int strokeColor, float strokeWidth, int fillStart, int fillEnd, float radius) {
        return strokeBg(strokeColor, strokeWidth, fillStart, fillEnd, radius);
    }

    public static GradientDrawable getStrokeRoundDrawable(int strokeColor, int strokeWidth, int fillStart, int fillEnd, int radius) {
        return strokeBg(strokeColor, strokeWidth, fillStart, fillEnd, radius);
    }

    public static GradientDrawable getRoundRectStrokeDrawable(int strokeColor, float strokeWidth, int fillColor, float radius) {
        return strokeBg(strokeColor, strokeWidth, fillColor, fillColor, radius);
    }

    public static GradientDrawable getRoundRectStrokeDrawable(int strokeColor, int strokeWidth, int fillColor, int radius) {
        return strokeBg(strokeColor, strokeWidth, fillColor, fillColor, radius);
    }

    public static GradientDrawable getRoundRectStrokeDrawable(int strokeColor, float strokeWidth, int fillStart, int fillEnd, float radius) {
        return strokeBg(strokeColor, strokeWidth, fillStart, fillEnd, radius);
    }

    public static GradientDrawable getRoundRectStrokeDrawable(int strokeColor, int strokeWidth, int fillStart, int fillEnd, int radius) {
        return strokeBg(strokeColor, strokeWidth, fillStart, fillEnd, radius);
    }

    public static GradientDrawable getStrokeRoundRectDrawable(int strokeColor, float strokeWidth, int fillStart, int fillEnd, float radius) {
        return strokeBg(strokeColor, strokeWidth, fillStart, fillEnd, radius);
    }

    public static GradientDrawable getStrokeRoundRectDrawable(int strokeColor, int strokeWidth, int fillStart, int fillEnd, int radius) {
        return strokeBg(strokeColor, strokeWidth, fillStart, fillEnd, radius);
    }

    public static GradientDrawable getRoundedStrokeDrawable(int strokeColor, float strokeWidth, int fillStart, int fillEnd, float radius) {
        return strokeBg(strokeColor, strokeWidth, fillStart, fillEnd, radius);
    }

    public static GradientDrawable getRoundedStrokeDrawable(int strokeColor, int strokeWidth, int fillStart, int fillEnd, int radius) {
        return strokeBg(strokeColor, strokeWidth, fillStart, fillEnd, radius);
    }

    public static GradientDrawable getStrokeGradientDrawable(int strokeColor, float strokeWidth, int fillStart, int fillEnd, float radius) {
        return strokeBg(strokeColor, strokeWidth, fillStart, fillEnd, radius);
    }

    public static GradientDrawable getStrokeGradientDrawable(int strokeColor, int strokeWidth, int fillStart, int fillEnd, int radius) {
        return strokeBg(strokeColor, strokeWidth, fillStart, fillEnd, radius);
    }

    public static GradientDrawable getRoundRectBorderDrawable(int strokeColor, float strokeWidth, int fillStart, int fillEnd, float radius) {
        return strokeBg(strokeColor, strokeWidth, fillStart, fillEnd, radius);
    }

    public static GradientDrawable getRoundRectBorderDrawable(int strokeColor, int strokeWidth, int fillStart, int fillEnd, int radius) {
        return strokeBg(strokeColor, strokeWidth, fillStart, fillEnd, radius);
    }

    public static GradientDrawable getBorderDrawable(int strokeColor, float strokeWidth, int fillStart, int fillEnd, float radius) {
        return strokeBg(strokeColor, strokeWidth, fillStart, fillEnd, radius);
    }

    public static GradientDrawable getBorderDrawable(int strokeColor, int strokeWidth, int fillStart, int fillEnd, int radius) {
        return strokeBg(strokeColor, strokeWidth, fillStart, fillEnd, radius);
    }

    public static GradientDrawable getStrokeDrawable(int strokeColor, float strokeWidth, int fillStart, int fillEnd, float radius) {
        return strokeBg(strokeColor, strokeWidth, fillStart, fillEnd, radius);
    }

    public static GradientDrawable getStrokeDrawable(int strokeColor, int strokeWidth, int fillStart, int fillEnd, int radius) {
        return strokeBg(strokeColor, strokeWidth, fillStart, fillEnd, radius);
    }

    public static GradientDrawable createButtonBackground(int strokeColor, float strokeWidth, int fillStart, int fillEnd, float radius) {
        return strokeBg(strokeColor, strokeWidth, fillStart, fillEnd, radius);
    }

    public static GradientDrawable createButtonBackground(int strokeColor, int strokeWidth, int fillStart, int fillEnd, int radius) {
        return strokeBg(strokeColor, strokeWidth, fillStart, fillEnd, radius);
    }

    public static GradientDrawable createGradientDrawable(GradientDrawable.Orientation orientation, int startColor, int endColor, float radius) {
        return gradient(orientation, startColor, endColor, radius);
    }

    public static GradientDrawable createGradientDrawable(GradientDrawable.Orientation orientation, int startColor, int endColor, int radius) {
        return gradient(orientation, startColor, endColor, radius);
    }

    public static Drawable getItemBackground() {
        return pressableBg();
    }

    public static Drawable getItemBackgroundDrawable() {
        return pressableBg();
    }

    public static Drawable getListItemBackground() {
        return pressableBg();
    }

    public static Drawable getClickBackground() {
        return pressableBg();
    }

    public static Drawable getClickableBackground() {
        return pressableBg();
    }

    public static Drawable getRippleDrawable() {
        return pressableBg();
    }

    public static Drawable getSelectorDrawable() {
        return pressableBg();
    }

    public static Drawable getTabBackground() {
        return pressableBg();
    }

    public static Drawable getTextBackground() {
        return pressableBg();
    }

    public static Drawable getBackgroundDrawable() {
        return pressableBg();
    }

    public static boolean isDarkMode() {
        return isNightMode();
    }

    public static boolean isDarkTheme() {
        return isNightMode();
    }

    public static boolean isNightTheme() {
        return isNightMode();
    }

    public static boolean isNightModel() {
        return isNightMode();
    }

    public static boolean isDarkModeAllowed() {
        return true;
    }

    public static boolean isDayMode() {
        return !isNightMode();
    }

    public static boolean isDayTheme() {
        return !isNightMode();
    }

    public static boolean isDaySkin() {
        return !isNightMode();
    }

    public static boolean isLightTheme() {
        return !isNightMode();
    }

    public static boolean isSystemDayTheme() {
        return !isNightMode();
    }

    public static boolean useSystemTheme() {
        return true;
    }

    public static int getThemeType() {
        return isNightMode() ? 1 : 0;
    }

    public static int getCurrentThemeType() {
        return getThemeType();
    }

    public static int getStatusBarStyle() {
        return isNightMode() ? 1 : 0;
    }

    public static boolean shouldTintStatusBar() {
        return !isNightMode();
    }

    public static boolean isWallpaperTheme() {
        return isWallpaperMode();
    }

    public static boolean isWallpaperSkin() {
        return isWallpaperMode();
    }

    public static boolean hasWallpaper() {
        return isWallpaperMode();
    }

    public static boolean hasCustomWallpaper() {
        return isWallpaperMode();
    }

    public static boolean isCustomWallpaper() {
        return isWallpaperMode();
    }

    public static boolean isCustomSkin() {
        return isWallpaperMode();
    }

    public static boolean isTransparentTheme() {
        return isWallpaperMode();
    }

    public static boolean isUntintedTheme() {
        return isWallpaperMode();
    }

    public static boolean isThemedIconEnabled() {
        return isWallpaperMode();
    }

    public static boolean isDarkContentSkin() {
        return isWallpaperMode() && sWallpaperDarkColor;
    }

    public static boolean isLightWallpaper() {
        return isWallpaperMode() && !sWallpaperDarkColor;
    }

    public static boolean isLightWallpaperSkin() {
        return isLightWallpaper();
    }

    public static boolean isDarkWallpaper() {
        return isWallpaperMode() && sOriginWallpaperDarkColor;
    }

    public static boolean isWallpaperUseTextDarkColor() {
        return isWallpaperTextDark();
    }

    public static boolean isThemeTextDarkColor() {
        return isWallpaperTextDark();
    }

    public static boolean isCompactMode() {
        return isCompactLayout();
    }

    public static boolean shouldRestoreSnapshot() {
        return false;
    }

    public static int adjustColor(int color, float factor) {
        return scaleRgb(color, factor);
    }

    public static android.graphics.drawable.LayerDrawable createGradientStrokeDrawable(int strokeWidth, float outerRadius, float innerRadius, int[] colors, int fillColor, int angle) {
        return gradientRing(strokeWidth, outerRadius, innerRadius, colors, fillColor, angle);
    }

    public static android.graphics.drawable.LayerDrawable createGradientStrokeDrawable(int strokeWidth, int outerRadius, int innerRadius, int[] colors, int fillColor, int angle) {
        return gradientRing(strokeWidth, outerRadius, innerRadius, colors, fillColor, angle);
    }

    // ---------------------------------------------------------------- helpers behind the delegates

    private static final java.util.Map<String, Drawable.ConstantState> sPreloaded =
            new java.util.concurrent.ConcurrentHashMap<>();

    private static void remember(String name) {
        Drawable d = name != null ? drawableByName(name, 0) : null;
        if (d != null && d.getConstantState() != null) {
            sPreloaded.put(name, d.getConstantState());
        }
    }

    private static void forget(String name) {
        if (name != null) {
            sPreloaded.remove(name);
        }
    }

    private static Drawable preloaded(String name) {
        Drawable.ConstantState state = name != null ? sPreloaded.get(name) : null;
        return state != null ? state.newDrawable(res()) : null;
    }

    /** Dims the drawable in night mode so light artwork does not glare on dark pages. */
    private static Drawable themed(Drawable drawable) {
        if (drawable == null || !isNightMode()) {
            return drawable;
        }
        Drawable d = drawable.mutate();
        ColorMatrix matrix = new ColorMatrix();
        matrix.setScale(0.8f, 0.8f, 0.8f, 1f);
        d.setColorFilter(new ColorMatrixColorFilter(matrix));
        return d;
    }

    private static Drawable rounded(Drawable drawable) {
        if (!(drawable instanceof BitmapDrawable) || ((BitmapDrawable) drawable).getBitmap() == null) {
            return drawable;
        }
        androidx.core.graphics.drawable.RoundedBitmapDrawable d =
                androidx.core.graphics.drawable.RoundedBitmapDrawableFactory.create(res(), ((BitmapDrawable) drawable).getBitmap());
        d.setCornerRadius(defaultCornerRadius);
        return d;
    }

    /** A black veil of the given opacity. */
    private static ColorFilter maskColorFilter(float alpha) {
        return new PorterDuffColorFilter(alpha(Color.BLACK, alpha), PorterDuff.Mode.SRC_ATOP);
    }

    private static GradientDrawable gradient(GradientDrawable.Orientation orientation, int startColor, int endColor,
                                             float radius) {
        GradientDrawable d = new GradientDrawable(orientation, new int[]{startColor, endColor});
        d.setCornerRadius(radius);
        return d;
    }

    /** Scales the colour's RGB by factor (below 1 darkens, e.g. for a pressed state), keeping alpha. */
    private static int scaleRgb(int color, float factor) {
        int r = Math.min(255, Math.round(Color.red(color) * factor));
        int g = Math.min(255, Math.round(Color.green(color) * factor));
        int b = Math.min(255, Math.round(Color.blue(color) * factor));
        return Color.argb(Color.alpha(color), r, g, b);
    }

    /**
     * A gradient ring of strokeWidth around a fill: the outer shape carries the gradient (angle 0 = left to
     * right, 90 = bottom to top), the inner one, inset by the stroke, the fill colour.
     */
    private static android.graphics.drawable.LayerDrawable gradientRing(int strokeWidth, float outerRadius,
                                                                        float innerRadius, int[] colors, int fillColor,
                                                                        int angle) {
        GradientDrawable.Orientation orientation;
        switch (((angle % 360) + 360) % 360) {
            case 90:
                orientation = GradientDrawable.Orientation.BOTTOM_TOP;
                break;
            case 180:
                orientation = GradientDrawable.Orientation.RIGHT_LEFT;
                break;
            case 270:
                orientation = GradientDrawable.Orientation.TOP_BOTTOM;
                break;
            default:
                orientation = GradientDrawable.Orientation.LEFT_RIGHT;
                break;
        }
        GradientDrawable outer = new GradientDrawable(orientation, colors);
        outer.setCornerRadius(outerRadius);
        GradientDrawable inner = new GradientDrawable();
        inner.setColor(fillColor);
        inner.setCornerRadius(innerRadius);
        android.graphics.drawable.LayerDrawable layers =
                new android.graphics.drawable.LayerDrawable(new Drawable[]{outer, inner});
        layers.setLayerInset(1, strokeWidth, strokeWidth, strokeWidth, strokeWidth);
        return layers;
    }

    /** An image loader address for the named image: the drawable resource, else the asset. */
    private static String imageUri(String name) {
        int id = drawableId(name);
        if (id != 0) {
            return "android.resource://" + packageName() + "/" + id;
        }
        return "file:///android_asset/" + name;
    }
}
