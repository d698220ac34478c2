package render;

/**
 * Sets how the renderer reads a frame source: type 0 for a texture source, 1 for a bitmap uploaded to a
 * texture, 2 for a byte buffer.
 */
public final class TextureBinder {

    private TextureBinder() {
    }

    public static void bind(FrameSource source, int type) {
        if (source != null) {
            source.setRenderType(type);
        }
    }
}
