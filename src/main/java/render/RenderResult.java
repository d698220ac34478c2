package render;

import com.veltatix.engine.core.data.NvSize;

/**
 * Output of one render pass: the texture the frame was drawn into (-1 when none), its size and the
 * scale of the proxy it was drawn from.
 */
public abstract class RenderResult {

    private int textureId = -1;
    private NvSize size;
    private float scale = 1f;

    public int getTextureId() {
        return textureId;
    }

    public void setTextureId(int textureId) {
        this.textureId = textureId;
    }

    public NvSize getSize() {
        return size;
    }

    public void setSize(NvSize size) {
        this.size = size;
    }

    public float getScale() {
        return scale;
    }

    protected void setScale(float scale) {
        this.scale = scale;
    }

    /** Same as {@link #getTextureId()}. */
    public int getTexture() {
        return getTextureId();
    }
}
