/*
 * Lists the image-editing tools, each with a stable string id and a display name. fromId maps an
 * id back to its constant and returns null for an unknown or null id. editFrom is mutable state on
 * the constant itself, so a value set through setEditFrom is seen by every holder of that
 * constant.
 */
package com.bririlin.skbase.constant;

public enum ToolMode {
    Template("template", "一键出片"),
    ERASE("erase", "AI消除"),
    SUPER_RESOLUTION("super_resolution", "变清晰"),
    EXPAND("expand", "AI扩图"),
    MATTING("matting", "AI抠图"),
    RESIZE("resize", "尺寸调整"),
    PART_REDRAW("part_redraw", "AI改图"),
    BEAUTY("beauty", "美颜"),
    ONE_CLICK_BEAUTY("beauty_oneclickeffect", "一键美颜"),
    FILTER("filter", "滤镜"),
    COLOR("color", "调色");

    private final String id, name;
    /**
     * This field is not final and is unset (null) until setEditFrom is called; because enum
     * constants are singletons, it is effectively global state.
     */
    private String editFrom;

    ToolMode(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public static ToolMode fromId(String id) {
        for (ToolMode mode : values()) {
            // Calling equals on the constant's id means a null argument matches nothing, so
            // fromId(null) returns null instead of throwing.
            if (mode.getId().equals(id)) {
                return mode;
            }
        }
        return null;
    }

    public String getEditFrom() {
        return editFrom;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setEditFrom(String editFrom) {
        this.editFrom = editFrom;
    }
}
