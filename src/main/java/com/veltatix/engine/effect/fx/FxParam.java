/*
 * Describes one effect parameter as three values: a type label, a parameter key and a value. The
 * constants provide both halves: TYPE_ labels for the kind of value, and PARAM_ keys for the
 * parameter names that FxUtils passes to the effect setters. The class does not check that the
 * value matches its declared type.
 */
package com.veltatix.engine.effect.fx;

import java.io.Serializable;

public class FxParam implements Serializable {
    /**
     * Value's data type
     */
    public static final String TYPE_INT = "int";
    /**
     * Allowed labels for the type field; nothing in this class checks a value against its label.
     */
    public static final String TYPE_FLOAT = "float";
    public static final String TYPE_STRING = "string";
    public static final String TYPE_BOOLEAN = "boolean";
    public static final String TYPE_MENU = "menu";
    public static final String TYPE_COLOR = "color";
    public static final String TYPE_OBJECT = "object";
    public static final String TYPE_POSITION_2D = "position2D";
    public static final String TYPE_EXPRESSION = "expression";

    /**
     * Parameter keys passed by name to the effect setters; FxUtils uses PARAM_ENABLE_ANTIALIASING,
     * PARAM_NO_BACKGROUND, PARAM_ENABLE_REGION and PARAM_VIDEO_MODE directly.
     */
    public static final String PARAM_RADIUS = "Radius";
    public static final String PARAM_BRIGHTNESS = "Brightness";
    public static final String PARAM_CONTRAST = "Contrast";
    public static final String PARAM_SATURATION = "Saturation";
    public static final String PARAM_ROTATION = "Rotation";
    public static final String PARAM_SCALE_X = "Scale X";
    public static final String PARAM_SCALE_Y = "Scale Y";
    public static final String PARAM_TRANS_X = "Trans X";
    public static final String PARAM_TRANS_Y = "Trans Y";
    public static final String PARAM_ANCHOR_X = "Anchor X";
    public static final String PARAM_ANCHOR_Y = "Anchor Y";
    public static final String PARAM_NO_BACKGROUND = "No Background";
    public static final String PARAM_ENABLE_ANTIALIASING = "Enable Antialiasing";
    public static final String PARAM_TIMELINE = "Timeline";
    public static final String PARAM_REGION_INFO = "Region Info";
    public static final String PARAM_COORDINATE_SYSTEM = "Coordinate System";
    public static final String PARAM_IGNORE_REGION_BACKGROUND = "Ignore Region Background";
    public static final String PARAM_ENABLE_REGION = "Enable Region";
    public static final String PARAM_BOUNDING_LEFT = "Bounding Left";
    public static final String PARAM_BOUNDING_RIGHT = "Bounding Right";
    public static final String PARAM_BOUNDING_TOP = "Bounding Top";
    public static final String PARAM_BOUNDING_BOTTOM = "Bounding Bottom";
    public static final String PARAM_INVERSE_REGION = "Inverse Region";

    /**
     * Mask keys are separate strings from the region keys above, for example "Reverse Region" here
     * against "Inverse Region" for PARAM_INVERSE_REGION, so the two sets cannot be swapped.
     */
    public static final String PARAM_MASK_REGION_INFO = "Region Data";
    public static final String PARAM_MASK_FEATHER_WIDTH = "Region Feather Width";
    public static final String PARAM_MASK_INVERSE_REGION = "Reverse Region";

    public static final String PARAM_REGION_STORYBOARD_DESCRIPTION = "Region Storyboard Description String";
    /**
     * BasicImageAdjust
     */
    public static final String PARAM_VIDEO_MODE = "Video Mode";
    /**
     * assignRenderIndex sets PARAM_VIDEO_MODE to true only for BasicImageAdjust, not for Sharpen,
     * even though both share the adjust render index.
     */
    public static final String PARAM_SHARPEN_AMOUNT = "Amount";
    /**
     * Package-private fields. Because the class is Serializable, Java serialization of an instance
     * succeeds only when value holds a Serializable object or null.
     */
    String type;
    String key;
    Object value;

    /**
     * Leaves type, key and value null; fill them through the setters.
     */
    public FxParam() {

    }

    public String getKey() {
        return key;
    }

    public String getType() {
        return type;
    }

    public Object getValue() {
        return value;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    /**
     * Arguments go in the order type, key, value; the first two are both Strings, so swapping them
     * compiles without complaint.
     */
    public FxParam(String type, String key, Object value) {
        this.type = type;
        this.key = key;
        this.value = value;
    }
}
