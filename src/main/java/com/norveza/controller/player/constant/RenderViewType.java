/*
 * Integer codes that name which view type renders video: texture or surface.
 */
package com.norveza.controller.player.constant;

public class RenderViewType {
    public static final int RENDER_TEXTURE_VIEW = 0;
    public static final int RENDER_SURFACE_VIEW = 1;
}
