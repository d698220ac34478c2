package rendering;

/**
 * State shared by all layers during one render pass of the image editor.
 */
public class RenderContext {
}
