package render;

/**
 * Render result held in a GL texture, with the buffer index of the frame it came from.
 */
public class TextureRenderTarget extends RenderResult {

    private int bufferIndex = -1;

    public int getBufferIndex() {
        return bufferIndex;
    }

    public void setBufferIndex(int bufferIndex) {
        this.bufferIndex = bufferIndex;
    }

    /** Scale of the proxy picture the frame was rendered from (1 for the full picture). */
    public void setProxyScale(int proxyScale) {
        setScale(proxyScale);
    }
}
