/*
 * Turns textual style values (colors, sizes, percentages, linear gradients, per-state color lists)
 * into Android pixel values, color ints, ColorStateList and Drawable objects, and reads asset
 * files into strings. The density-based helpers use the Context stored by initContext, so it must
 * be called before them; density and scaled density are read once and then cached in static
 * fields. Every color string passes through parseColor, which the selector, background and
 * gradient builders share. Names that parseColor, and the font lookups, cannot resolve locally go
 * to the document's resource delegate when it has one, or else to the ResFacade singleton.
 */
package com.uc.ubox.samurai;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.uc.ubox.delegate.ResFacade;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

public class SATools {
    private static final String TAG   = "SATools";
    /**
     * -1 means not loaded yet; getDensity fills it on first use, and parseUnit reads it directly.
     */
    private static float DENSITY = -1;
    /**
     * -1 means not loaded yet; spToPx fills it from scaledDensity on first use.
     */
    private static float SCALED_DENSITE =-1;
    /**
     * Static Context used by getDensity, getScreenHeight, getScreenWidth and spToPx; it stays null
     * until initContext runs.
     */
    private static Context sContext;
    /**
     * Named colors that parseColor resolves locally, before it asks any resource delegate.
     */
    private static HashMap<String,String> sEmbedColors = new HashMap<String,String>(){{
        put("black","#000000");
        put("white","#ffffff");
        put("red","#ff0000");
        put("blue","#0000ff");
        put("green","#00ff00");
        put("orange","#ffa500");
        put("purple","#800080");
        put("gray","#808080");
        put("yellow","#ffff00");
    }};

    public static void initContext(Context c){
        sContext = c;
    }
    /**
     * Rounds to the nearest pixel, e.g. 10.3dp at density 2.0 gives 20.6 + 0.5 = 21.1, which
     * becomes 21.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 把dp值转成px值
     */
    public static float dpToPxF(float dpV) {
        // Uses the cached density from sContext rather than a passed Context, so initContext must
        // have run first.
        float density = getDensity();
        return dpV * density;
    }
    /**
     * Truncates instead of rounding: 10.3dp at density 2.0 gives 20.6, which becomes 20, where
     * dip2px would give 21.
     */
    public static int dpToPxI(float dpV) {
        return (int) dpToPxF(dpV);
    }

    /**
     * Index 0 is the enabled color, index 1 serves both pressed and focused, and index 2 is the
     * disabled color. Entries past index 2 are ignored by the switch, and null or empty input
     * returns null.
     */
    public static ColorStateList genTextSelector(String[] colorInfos,SADocument document) {
        if (colorInfos == null || colorInfos.length <= 0) {
            return null;
        }
        // state_normal,state_pressed,state_focused,state_disable
        int[][] states = new int[4][4];
        int[] colors   = new int[4];
        boolean isNormalColor = true;
        for (int i = 0; i < colorInfos.length; i++) {
            String colorInfo = colorInfos[i];
            switch (i) {
                case 0:
                    states[0] = new int[] { android.R.attr.state_enabled };
                    colors[0] = parseColor(colorInfo,document);
                    break;
                case 1:
                    states[1] = new int[] { android.R.attr.state_enabled,
                            android.R.attr.state_pressed };
                    colors[1] = parseColor(colorInfo,document);

                    states[2] = new int[] { android.R.attr.state_enabled,
                            android.R.attr.state_focused };
                    colors[2] = parseColor(colorInfo,document);

                    break;
                case 2:
                    states[3] = new int[] { -android.R.attr.state_enabled };
                    colors[3] = parseColor(colorInfo,document);
                    break;
            }
            isNormalColor = false;
        }
        if(isNormalColor) return null;
        ColorStateList colorList = new ColorStateList(states, colors);

        return colorList;
    }

    /**
     * 生成背景Drawable
     *
     * @param boder 描边的边宽
     * @param boderColor 描边的颜色
     * @param borderRadius 边角弧度
     * @param borderTopRadius
     * @param backgroundColorInfo
     * @param opacity
     * @return
     */
    public static Drawable generateBackGroundDrawable(float boder, int boderColor,
                                               float borderRadius, float[] borderTopRadius,
                                               String[] backgroundColorInfo, float opacity,SADocument document) {
        // 如果配置的颜色为多个，尝试生成不同状态的颜色集合
        StateListDrawable stateDraw = null;
        if (backgroundColorInfo != null) {
            // A non-null array must have at least three entries, because indexes 1 and 2 are read
            // here. A state list is built only when a pressed or disabled color is given;
            // otherwise a single GradientDrawable is returned.
            if (backgroundColorInfo[1] != null || backgroundColorInfo[2] != null) {
                stateDraw = new StateListDrawable();
                for (int i = 0; i < backgroundColorInfo.length; i++) {
                    String colorInfo = backgroundColorInfo[i];
                    // Empty slots are skipped, so a missing pressed or disabled color adds no
                    // state for it.
                    if(TextUtils.isEmpty(colorInfo)) continue;
                    GradientDrawable gd = new GradientDrawable();
                    // -1 means no border color, so no stroke is drawn in this branch.
                    if (boderColor != -1)
                        gd.setStroke((int) boder, boderColor);

                    gd.setColor(parseColor(colorInfo,document));
                    // A positive uniform radius takes precedence over the per-corner radii array.
                    if (borderRadius > 0)
                        gd.setCornerRadius(borderRadius);
                    else if (borderTopRadius != null)
                        gd.setCornerRadii(borderTopRadius);
                    // Opacity is a 0–1 fraction, e.g. 0.5 gives alpha (int)(127.5) = 127; zero or
                    // less leaves the drawable opaque.
                    if (opacity > 0) {
                        gd.setAlpha((int) (opacity * 255));
                    }
                    switch (i) {
                        case 0:
                            // When a pressed color exists, the normal drawable excludes the
                            // pressed state; otherwise a plain enabled match would also catch
                            // presses.
                            stateDraw.addState(TextUtils.isEmpty(backgroundColorInfo[1]) ?
                                            new int[] {android.R.attr.state_enabled} :
                                            new int[] {android.R.attr.state_enabled,-android.R.attr.state_pressed},
                                    gd);
                            break;
                        case 1:
                            stateDraw.addState(
                                    new int[] { android.R.attr.state_enabled,
                                            android.R.attr.state_pressed }, gd);
                            // Fade durations are set only when a pressed drawable is added, so
                            // press transitions animate.
                            stateDraw.setEnterFadeDuration(100);
                            stateDraw.setExitFadeDuration(200);
                            break;
                        case 2:
                            stateDraw.addState(new int[] { -android.R.attr.state_enabled }, gd);
                            break;
                    }

                }

                return stateDraw;
            } else {
                GradientDrawable gd = new GradientDrawable();

                if (boderColor != -1)
                    gd.setStroke((int) boder, boderColor);

                gd.setColor(parseColor(backgroundColorInfo[0],document));
                if (borderRadius > 0)
                    gd.setCornerRadius(borderRadius);
                else if (borderTopRadius != null)
                    gd.setCornerRadii(borderTopRadius);
                if (opacity > 0) {
                    gd.setAlpha((int) (opacity * 255));
                }
                return gd;
            }
        } else {
            // With no background colors, the result is a transparent rectangle that can still
            // carry a border and corners.
            GradientDrawable gd = new GradientDrawable();

            gd.setShape(GradientDrawable.RECTANGLE);

            // A border color of -1 becomes 0 (fully transparent), and the stroke is applied only
            // when the width is positive.
            if (boderColor == -1)
                boderColor = 0;

            if (boder > 0)
                gd.setStroke((int) boder, boderColor);

            gd.setColor(Color.TRANSPARENT);
            if (borderRadius > 0)
                gd.setCornerRadius(borderRadius);
            else if (borderTopRadius != null)
                gd.setCornerRadii(borderTopRadius);
            if (opacity > 0) {
                gd.setAlpha((int) (opacity * 255));
            }

            return gd;
        }
    }

    public static float getDensity() {
        // Lazy load: the first call reads the density through sContext and later calls return the
        // cached value.
        if (DENSITY == -1) {
            DisplayMetrics dm = getDisplayMetrics(sContext);
            DENSITY = dm.density;
        }
        return DENSITY;
    }

    private static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    /**
     * Prefers the document's resource delegate and falls back to the ResFacade singleton when the
     * document or its delegate is null.
     */
    public static float getFontSizeByType(String fontType ,SADocument document) {
        if (document == null || document.getResDelegate() == null) {
            return ResFacade.getInstance().getFontSizeByType(fontType);
        } else {
            return document.getResDelegate().getFontSizeByType(fontType);
        }
    }

    public static Typeface getFontTypeface(String fontType,SADocument document) {
        if (document == null || document.getResDelegate() == null){
            return ResFacade.getInstance().getFontTypeface(fontType);
        }else {
            return document.getResDelegate().getFontTypeface(fontType);
        }
    }

    /**
     * Takes the comma-separated numbers between the parentheses; the fourth is an alpha fraction
     * scaled to 0–255, and alpha defaults to 255 when only three are given. For example,
     * "rgba(255, 0, 0, 0.5)" gives {255, 0, 0, 127}.
     */
    private static int[] getRgbByString(String strRgb) {
        int[] res = new int[4];
        res[3] = 255;

        String hexStr = strRgb.substring(strRgb.indexOf("(") + 1, strRgb.indexOf(")"));
        String[] hexIntStr = hexStr.split(",");
        for (int i = 0; i < hexIntStr.length; i++) {
            if (i == 3) {
                res[i] = (int) (Float.parseFloat(hexIntStr[i].trim()) * 255);
            } else {
                res[i] = Integer.parseInt(hexIntStr[i].trim());
            }
        }
        return res;
    }

    public static int getScreenHeight() {
        return getDisplayMetrics(sContext).heightPixels;
    }

    public static int getScreenWidth() {
        return getDisplayMetrics(sContext).widthPixels;
    }

    /**
     * Resolution order: a '#' hex value (normalized first), anything starting with "rgb" (which
     * includes "rgba"), a name in sEmbedColors, and finally the resource delegate or ResFacade.
     * Empty input, or any exception thrown along the way, yields Color.GRAY.
     */
    public static int parseColor(String colorInfo, SADocument document) {

        try {
            if (!TextUtils.isEmpty(colorInfo)) {
                if (colorInfo.startsWith("#")) {
                    return Color.parseColor(parseStandardColor(colorInfo));
                }else if(colorInfo.startsWith("rgb")){
                    return parseRgba(colorInfo);
                }else if(sEmbedColors.containsKey(colorInfo)){
                    return Color.parseColor(sEmbedColors.get(colorInfo));
                }
                if (document == null || document.getResDelegate() == null){
                    return ResFacade.getInstance().getColor(colorInfo);
                }else {
                    return document.getResDelegate().getColor(colorInfo);
                }


            }
        } catch (Exception e) {

        }
        return Color.GRAY;
    }

    /**
     * Unparsable or null input yields 0 instead of an exception.
     */
    public static float parseFloat(String originFloat) {
        try {
            return Float.parseFloat(originFloat);
        } catch (Exception e) {
            return 0;
        }

    }

    // 处理直线的方向控制
    public static Drawable parseGradientBackground(String gradientBg, SADocument document) {
        // For example, "linear-gradient(to right, #fff, #000)" is stripped to "to right, #fff,
        // #000" and split into a direction and two colors, giving a LEFT_RIGHT gradient. Colors
        // after the second are ignored. gradientBg must be non-null.
        if (gradientBg.startsWith("linear-gradient")) {
            gradientBg = gradientBg.replace("linear-gradient(", "");
            gradientBg = gradientBg.replace(")", "");
            String[] info = gradientBg.split(",");
            if (info.length >= 3) {
                GradientDrawable.Orientation orientation = parseGradientDirection(info[0].trim());
                return new GradientDrawable(orientation, new int[] {parseColor(info[1].trim(),document),parseColor(info[2].trim(), document)});
            }
        }

        // Input that is not a linear gradient, or has fewer than three parts, gives an empty
        // ColorDrawable.
        return new ColorDrawable();
    }

    /**
     * Any direction other than the four listed keywords falls back to TOP_BOTTOM.
     */
    private static GradientDrawable.Orientation parseGradientDirection(String direction){
        GradientDrawable.Orientation orientation = GradientDrawable.Orientation.TOP_BOTTOM;
        switch (direction){
            case "to left":
                orientation = GradientDrawable.Orientation.RIGHT_LEFT;
                break;
            case "to right":
                orientation = GradientDrawable.Orientation.LEFT_RIGHT;
                break;
            case "to top":
                orientation = GradientDrawable.Orientation.BOTTOM_TOP;
                break;
            case "to bottom":
                orientation = GradientDrawable.Orientation.TOP_BOTTOM;
               break;
            default:
                break;
        }
        return orientation;
    }



    /**
     * 水平方向计算百分比
     * @param widthStr
     * @return
     */
    public static float parseHorizontalDimen(String widthStr,SADocument document) {
        // Percentages are taken from the document width, e.g. "50%" of 720 gives 360. If the
        // number fails to parse, the full document width is returned. Non-percent values go to
        // parseUnit.
        if(widthStr != null && widthStr.endsWith("%")){
            float width = document.getDocumentWidth();
            try {
                float percent = Float.parseFloat(widthStr.replace("%",""));
                width *= (percent / 100);
            }catch (Exception e){
            }
            return width;
        }
        return parseUnit(widthStr);
    }

    /**
     * Unparsable or null input yields 0.
     */
    public static int parseInt(String originInt) {
        try {
            return Integer.parseInt(originInt);
        } catch (Exception e) {
            return 0;
        }
    }

    public static int parseRgba(String originFloat) {
        int[] rgb = getRgbByString(originFloat);
        return Color.argb(rgb[3],rgb[0],rgb[1],rgb[2]);
    }

    /**
     * Longer strings are cut to 9 characters ("#AARRGGBB"). Three-digit shorthand is expanded by
     * doubling each digit: "#abc" fills positions 1–2, 3–4 and 5–6 to give "#aabbcc". Other
     * lengths pass through unchanged.
     */
    public static String parseStandardColor(String color) {

        if (color.startsWith("#")) {
            if (color.length() > 9) {
                color = color.substring(0, 9);
            } else if (color.length() == 4) {
                char[] charColor = color.toCharArray();
                char[] finalColor = new char[7];
                finalColor[0] = charColor[0];
                for (int j = 1; j < charColor.length; j++) {
                    finalColor[j * 2 - 1] = charColor[j];
                    finalColor[j * 2] = charColor[j];
                }
                color = new String(finalColor);
            }
        }
        return color;

    }

    /**
     * 处理px 判断 & 数值转换, "PX" 表示不按密度缩放的像素值
     *
     * @param widthStr
     * @return
     */
    public static float parseUnit(String widthStr) {
        // DENSITY is read directly; while it is still -1, the "px" factor is taken from
        // getDensity() instead.
        float densityT = DENSITY;
        float widthF = 0;
        // "PX" is checked before "px", so "10PX" stays 10 pixels, while "10px" and a bare "10" are
        // both scaled by density, e.g. to 30 at density 3.
        if (widthStr.contains("PX")) {
            widthStr = widthStr.replaceAll("PX", "");
            densityT = 1;
        }

        widthStr = widthStr.replaceAll("px", "");
        // A value that does not parse as a number leaves widthF at 0, so the result is 0.
        try {
            widthF = Float.parseFloat(widthStr);
        } catch (Exception e) {
        }
        return widthF * (densityT == -1 ? getDensity() : densityT);
    }

    /**
     * Inverse of dip2px with the same rounding, e.g. 21px at density 2.0 gives 10.5 + 0.5 = 11.0,
     * which becomes 11.
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    public static String readAssetsFile(String fileName, Context c) {

        AssetManager assetMgr = c.getAssets();
        return readAssetsFileWithManager(fileName, assetMgr);
    }

    public static String readAssetsFileWithManager(String fileName,AssetManager assetMgr){
        StringBuilder sb = new StringBuilder();
        InputStream is = null;
        BufferedReader reader;

        // If the asset cannot be opened, the stream stays null and the method returns an empty
        // string.
        try {
            is = assetMgr.open(fileName);
        } catch (Throwable e) {

        }

        if (is != null) {
            // Decodes with the platform default charset and reads 2048-char chunks until read
            // reports no more data. A read error keeps whatever text was collected up to that
            // point.
            reader = new BufferedReader(new InputStreamReader(is));
            char[] buf = new char[2048];
            int r = 0;

            try {
                while ((r = reader.read(buf)) > 0) {
                    sb.append(buf, 0, r);
                }
            } catch (Throwable e) {
            }
            // Both the reader and the underlying stream are closed in separate try blocks, so a
            // failure closing one does not skip the other.
            try {
                reader.close();
            } catch (IOException e1) {
            }
            try {
                is.close();
            } catch (Throwable e) {
            }
        }

        return sb.toString();
    }

    public static int spToPx(int sp){
        // The scaled density is read once through sContext and reused by later calls.
        if(SCALED_DENSITE == -1){
            SCALED_DENSITE = getDisplayMetrics(sContext).scaledDensity;
        }

        // The result is truncated, not rounded: 15sp at a scaled density of 2.75 gives 41.25,
        // which becomes 41.
        return (int) (SCALED_DENSITE * sp);
    }
}
