/*
 * Describes one background colour choice for the photo editor as a named start and end colour
 * pair. The pair is parsed from built-in JSON lists with fastjson, or built from a colour name. It
 * is turned into an Android or IDPhoto gradient, and into the background parameters sent with an
 * edit. While the flag read by enableAIBgFilter is off, getId reports "origin" for every instance,
 * and obtainParams requests no background change.
 */
package com.alrivik.feature.study.main.calvebex.model;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.bririlin.quaramera.biz.idphoto.IDPhotoGradientDrawable;
import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.study.main.certificate.model.BaseFilter;
import com.alrivik.feature.study.main.certificate.model.CertificateColors;

import java.util.List;
import java.util.Locale;

@Keep
public class GradientBgModel extends BaseFilter {
    /**
     * Default pose list as JSON; each entry has a colorName and a two-int colors array, with
     * startColor and endColor repeating them. Both lists are static and not final, so reassigning
     * one changes what later parse calls return.
     */
    public static String POSE_DEFAULT_LIST = "[{\"colorName\":\"grey1\",\"colors\":[-14803168,-11710123],\"endColor\":-11710123,\"startColor\":-14803168},{\"colorName\":\"grey2\",\"colors\":[-10922927,-10857134],\"endColor\":-10857134,\"startColor\":-10922927},{\"colorName\":\"grey3\",\"colors\":[-12503764,-9742266],\"endColor\":-9742266,\"startColor\":-12503764},{\"colorName\":\"grey4\",\"colors\":[-4608605,-2238768],\"endColor\":-2238768,\"startColor\":-4608605},{\"colorName\":\"red1\",\"colors\":[-10606814,-13232624],\"endColor\":-13232624,\"startColor\":-10606814},{\"colorName\":\"red2\",\"colors\":[-11325667,-9415602],\"endColor\":-9415602,\"startColor\":-11325667},{\"colorName\":\"red3\",\"colors\":[-6786466,-5204602],\"endColor\":-5204602,\"startColor\":-6786466},{\"colorName\":\"red4\",\"colors\":[-2444638,-1915972],\"endColor\":-1915972,\"startColor\":-2444638},{\"colorName\":\"red5\",\"colors\":[-3952986,-2371384],\"endColor\":-2371384,\"startColor\":-3952986},{\"colorName\":\"blue1\",\"colors\":[-13813426,-12892325],\"endColor\":-12892325,\"startColor\":-13813426},{\"colorName\":\"blue2\",\"colors\":[-10586755,-6375232],\"endColor\":-6375232,\"startColor\":-10586755},{\"colorName\":\"blue3\",\"colors\":[-3354404,-1381134],\"endColor\":-1381134,\"startColor\":-3354404},{\"colorName\":\"green1\",\"colors\":[-7567244,-5724003],\"endColor\":-5724003,\"startColor\":-7567244},{\"colorName\":\"green2\",\"colors\":[-5855330,-4210242],\"endColor\":-4210242,\"startColor\":-5855330},{\"colorName\":\"green3\",\"colors\":[-2829106,-2629926],\"endColor\":-2629926,\"startColor\":-2829106},{\"colorName\":\"green4\",\"colors\":[-2434083,-920844],\"endColor\":-920844,\"startColor\":-2434083},{\"colorName\":\"blue\",\"colors\":[-12349733,-12349733],\"endColor\":-12349733,\"startColor\":-12349733},{\"colorName\":\"light_blue\",\"colors\":[-14106889,-14106889],\"endColor\":-14106889,\"startColor\":-14106889},{\"colorName\":\"red\",\"colors\":[-65536,-65536],\"endColor\":-65536,\"startColor\":-65536},{\"colorName\":\"grey\",\"colors\":[-3354404,-3354404],\"endColor\":-3354404,\"startColor\":-3354404},{\"colorName\":\"white\",\"colors\":[-1,-1],\"endColor\":-1,\"startColor\":-1}]";
    /**
     * Default selfie list, in the same shape; every entry here has two equal colours, so each is a
     * flat colour.
     */
    public static String SELFIE_DEFAULT_LIST = "[{\"colorName\":\"blue\",\"colors\":[-12349733,-12349733],\"endColor\":-12349733,\"startColor\":-12349733},{\"colorName\":\"light_blue\",\"colors\":[-14106889,-14106889],\"endColor\":-14106889,\"startColor\":-14106889},{\"colorName\":\"white\",\"colors\":[-1,-1],\"endColor\":-1,\"startColor\":-1},{\"colorName\":\"red\",\"colors\":[-65536,-65536],\"endColor\":-65536,\"startColor\":-65536},{\"colorName\":\"grey\",\"colors\":[-3354404,-3354404],\"endColor\":-3354404,\"startColor\":-3354404}]";
    @JSONField(name = "colorName")
    public String colorName;
    /**
     * Index 0 is the start (top) colour and index 1 is the end (bottom) colour; getStartColor and
     * getEndColor read only this array.
     */
    @JSONField(name = "colors")
    public int[] colors;

    /**
     * True only when the config value is exactly "1"; "0" is passed as the fallback, and any other
     * value counts as off. The value is read again on each call.
     */
    public static boolean enableAIBgFilter() {
        return "1".equals(CMSService.getInstance().getParamConfig("cd_selfie_enable_bg_filter", "0"));
    }

    /**
     * Each call parses POSE_DEFAULT_LIST afresh, so every caller gets a new list of new objects.
     */
    public static List<GradientBgModel> getColorList() {
        return JSON.parseArray(POSE_DEFAULT_LIST, GradientBgModel.class);
    }

    /**
     * Formats the red, green and blue channels as decimal "r,g,b" and drops alpha; a colour with
     * channels 10, 20 and 30 gives "10,20,30". Locale.ENGLISH keeps the digits ASCII under any
     * device locale.
     */
    private String getColorStr(int color) {
        return String.format(Locale.ENGLISH, "%d,%d,%d", new Object[]{Integer.valueOf(Color.red(color)), Integer.valueOf(Color.green(color)), Integer.valueOf(Color.blue(color))});
    }

    /**
     * The default is named "origin", the same id getId uses for no background change, so
     * obtainParams never requests a change for it.
     */
    public static GradientBgModel getDefault() {
        GradientBgModel gradientBgModel = new GradientBgModel();
        gradientBgModel.setColorName("origin");
        gradientBgModel.setColors(new int[]{Color.parseColor("#FF1E1F20"), Color.parseColor("#FF4D5155")});
        return gradientBgModel;
    }

    /**
     * Same as getColorList, but parses SELFIE_DEFAULT_LIST.
     */
    public static List<GradientBgModel> getDravoLioList() {
        return JSON.parseArray(SELFIE_DEFAULT_LIST, GradientBgModel.class);
    }

    // Maps Chinese color names to the color ids used in the lists above.
    public static GradientBgModel parseFromColor(String colorStr) {
        // The colour value is looked up from the name as passed in, before the remapping below
        // changes it. Both stops get that value, so the result is a flat colour.
        int colorFromName = CertificateColors.colorFromName(colorStr);
        if ("蓝色".equals(colorStr)) {
            colorStr = "blue";
        } else if ("红色".equals(colorStr)) {
            colorStr = "red";
        } else if ("白色".equals(colorStr)) {
            colorStr = "white";
        } else if ("灰色".equals(colorStr)) {
            colorStr = "grey";
        } else if ("浅蓝色".equals(colorStr)) {
            colorStr = "light_blue";
        }
        // Names other than the five matched above pass through unchanged as colorName.
        GradientBgModel gradientBgModel = new GradientBgModel();
        gradientBgModel.setColorName(colorStr);
        gradientBgModel.setColors(new int[]{colorFromName, colorFromName});
        return gradientBgModel;
    }

    public String getColorName() {
        return this.colorName;
    }

    public int[] getColors() {
        return this.colors;
    }

    /**
     * serialize = false keeps fastjson from writing the drawable as a property when this model is
     * serialized.
     */
    @JSONField(serialize = false)
    public GradientDrawable getDrawable() {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColors(getColors());
        gradientDrawable.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
        // Gradient type 0 is GradientDrawable.LINEAR_GRADIENT, running from colors[0] at the top
        // to colors[1] at the bottom.
        gradientDrawable.setGradientType(0);
        return gradientDrawable;
    }

    /**
     * Returns 0 when colors is null; otherwise it returns the second entry.
     */
    public int getEndColor() {
        int[] colors = this.colors;
        if (colors == null) {
            return 0;
        }
        return colors[1];
    }

    @Override
    public String getId() {
        // Whatever colorName holds, the id is "origin" while the flag is off; otherwise it is
        // colorName, which is null for an instance built without one.
        if (!enableAIBgFilter()) {
            return "origin";
        }
        return getColorName();
    }

    /**
     * Also hidden from fastjson; the two stops are passed to IDPhotoGradientDrawable as start and
     * end.
     */
    @JSONField(serialize = false)
    public IDPhotoGradientDrawable getIdPhotoDrawable() {
        IDPhotoGradientDrawable iDPhotoGradientDrawable = new IDPhotoGradientDrawable();
        int[] colors = getColors();
        iDPhotoGradientDrawable.setColors(colors[0], colors[1]);
        return iDPhotoGradientDrawable;
    }

    /**
     * Returns 0 when colors is null; otherwise it returns the first entry.
     */
    public int getStartColor() {
        int[] colors = this.colors;
        if (colors == null) {
            return 0;
        }
        return colors[0];
    }

    @Override
    public JSONObject obtainParams() {
        JSONObject json = new JSONObject();
        boolean notOrigin = !TextUtils.equals(getId(), "origin");
        boolean enableAIBgFilter = enableAIBgFilter();
        // The value is the string "true" only when the id is not "origin" and the flag is on.
        // Since getId already returns "origin" while the flag is off, notOrigin alone decides it
        // in practice.
        json.put("need_change_background", String.valueOf(notOrigin && enableAIBgFilter));
        // With the flag on and colorName "red", background_color is "red" and the three colour
        // keys hold "r,g,b" strings, with background_value repeating the start colour. When colors
        // is null, only need_change_background and background_color are written.
        if (notOrigin) {
            json.put("background_color", getId());
            int[] colors = this.colors;
            if (colors != null) {
                json.put("background_value", getColorStr(colors[0]));
                json.put("background_start", getColorStr(this.colors[0]));
                json.put("background_end", getColorStr(this.colors[1]));
            }
        }
        return json;
    }

    public void setColorName(String colorName) {
        this.colorName = colorName;
    }

    public void setColors(int[] colors) {
        this.colors = colors;
    }
}
