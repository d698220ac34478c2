/*
 * Maps file format names to constants; getByValue does a case-sensitive linear match, so "png"
 * gives PNG while "PNG" or null throws "format no support".
 */
package com.taldebex.sdk.types;

public enum FormatType {
    SVG("svg"),
    PNG("png"),
    JPG("jpg"),
    PDF("pdf"),
    JPEG("jpeg");
    private String type;

    FormatType(String type) {
        this.type = type;
    }

    public static FormatType getByValue(String type) throws Exception {
        for (FormatType anEnum : FormatType.values()) {
            if (anEnum.getType().equals(type)) {
                return anEnum;
            }
        }
        throw new Exception("format no support");
    }

    public String getType() {
        return type;
    }
}
