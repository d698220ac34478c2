/*
 * Holds face-retouch strengths and the background colour for a certificate photo. loadFromCms
 * reads the three strengths from CMS parameters, each falling back to 0.05, and sets the colour to
 * white. toMap turns the strengths into 0-100 levels for request arguments. The colour is kept as
 * an ARGB int and maps to and from an English name only through the five CertificateColors
 * constants.
 */
package com.alrivik.feature.study.main.certificate.model;

import com.uc.sdk.cms.CMSService;

import java.util.HashMap;
import java.util.Map;

import numutil.NumberUtils;

public class FaceBeautifyParams {
    public static final int DEFAULT_COLOR = CertificateColors.colorWhite;

    private float smoothStrength;
    private float thinStrength;
    private float whiteStrength;

    private int colorType;

    public static FaceBeautifyParams loadFromCms() {
        FaceBeautifyParams params = new FaceBeautifyParams();
        double defaultValueSmooth = 0.05F;
        String smooth = CMSService.getInstance().getParamConfig("cd_cert_face_smooth_d_value", null);
        params.smoothStrength = (float) NumberUtils.parseDouble(smooth, defaultValueSmooth);
        double defaultValueThin = 0.05F;
        String thin = CMSService.getInstance().getParamConfig("cd_cert_face_thin_d_value", null);
        params.thinStrength = (float) NumberUtils.parseDouble(thin, defaultValueThin);
        double defaultValueWhite = 0.05F;
        String white = CMSService.getInstance().getParamConfig("cd_cert_face_white_d_value", null);
        params.whiteStrength = (float) NumberUtils.parseDouble(white, defaultValueWhite);
        params.colorType = DEFAULT_COLOR;
        return params;
    }

    /**
     * Each level is its strength times 100, truncated toward zero: 0.05 gives 5 and 0.237 gives
     * 23.
     */
    public Map<String, String> toMap() {
        HashMap<String, String> args = new HashMap<>();
        args.put("face_white", String.valueOf(getWhiteLevel()));
        args.put("face_thin", String.valueOf(getThinLevel()));
        args.put("face_smooth", String.valueOf(getSmoothLevel()));
        return args;
    }

    public int getColorType() {
        return colorType;
    }

    /** The background colour as its name, the form CertificateParams keeps it in. */
    public String getBgColor() {
        return getColorName();
    }

    /**
     * Any int other than the five constants, such as one set through setColorType, is reported as
     * white.
     */
    public String getColorName() {
        if (this.colorType == CertificateColors.colorBlue) {
            return "blue";
        }
        if (this.colorType == CertificateColors.colorGrey) {
            return "grey";
        }
        if (this.colorType == CertificateColors.colorRed) {
            return "red";
        }
        if (this.colorType == CertificateColors.colorWhite) {
            return "white";
        }
        if (this.colorType == CertificateColors.colorLightBlue) {
            return "light_blue";
        }
        return "white";
    }

    public float getSmoothStrength() {
        return smoothStrength;
    }

    public int getSmoothLevel() {
        return (int) (100 * smoothStrength);
    }

    public float getThinStrength() {
        return thinStrength;
    }

    public int getThinLevel() {
        return (int) (100 * thinStrength);
    }

    public float getWhiteStrength() {
        return whiteStrength;
    }

    public int getWhiteLevel() {
        return (int) (100 * whiteStrength);
    }

    public void setColorType(int colorType) {
        this.colorType = colorType;
    }

    /**
     * Takes only the English names that getColorName produces. Unlike
     * CertificateColors.colorFromName, it accepts no Chinese names, no "gray" and no surrounding
     * spaces. Anything else, including null, becomes white.
     */
    public void setColorTypeByName(String colorName) {
        if ("blue".equals(colorName)) {
            this.colorType = CertificateColors.colorBlue;
        } else if ("grey".equals(colorName)) {
            this.colorType = CertificateColors.colorGrey;
        } else if ("red".equals(colorName)) {
            this.colorType = CertificateColors.colorRed;
        } else if ("white".equals(colorName)) {
            this.colorType = CertificateColors.colorWhite;
        } else if ("light_blue".equals(colorName)) {
            this.colorType = CertificateColors.colorLightBlue;
        } else {
            this.colorType = CertificateColors.colorWhite;
        }
    }

    public void setSmoothStrength(float smoothStrength) {
        this.smoothStrength = smoothStrength;
    }

    public void setThinStrength(float thinStrength) {
        this.thinStrength = thinStrength;
    }

    public void setWhiteStrength(float whiteStrength) {
        this.whiteStrength = whiteStrength;
    }
}
