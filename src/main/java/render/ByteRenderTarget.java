package render;

/**
 * Render result of a byte-buffer pass (render type 2): the pixels come back as bytes, not as a texture.
 */
public class ByteRenderTarget extends RenderResult {
}
