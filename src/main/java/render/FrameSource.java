package render;

import com.veltatix.engine.core.data.NvSize;

/**
 * Input frame of the effect renderer: where its pixels are (a GL texture id, or a bound buffer index;
 * -1 when none), its size and how the renderer reads it (render type, pixel format, flip, rotation,
 * scale, depth, proxy scale).
 */
public abstract class FrameSource {

    private int textureId = -1;
    private int bufferIndex = -1;
    private NvSize size = new NvSize();
    private int renderType;
    private int pixelFormat;
    private boolean flipHorizontally;
    private int flipMode;
    private int rotation;
    private float scale = 1f;
    private int depth;
    private float proxyScale = 1f;
    private String filePath;

    public int getTextureId() {
        return textureId;
    }

    public void setTextureId(int textureId) {
        this.textureId = textureId;
    }

    public int getBufferIndex() {
        return bufferIndex;
    }

    public void setBufferIndex(int bufferIndex) {
        this.bufferIndex = bufferIndex;
    }

    public NvSize getSize() {
        return size;
    }

    public void setSize(NvSize size) {
        this.size = size;
    }

    /** 0: texture input, 1: bitmap uploaded to a texture, 2: byte buffer. */
    public int getRenderType() {
        return renderType;
    }

    public void setRenderType(int renderType) {
        this.renderType = renderType;
    }

    public int getPixelFormat() {
        return pixelFormat;
    }

    public void setPixelFormat(int pixelFormat) {
        this.pixelFormat = pixelFormat;
    }

    public boolean isFlipHorizontally() {
        return flipHorizontally;
    }

    public void setFlipHorizontally(boolean flipHorizontally) {
        this.flipHorizontally = flipHorizontally;
    }

    public int getFlipMode() {
        return flipMode;
    }

    public void setFlipMode(int flipMode) {
        this.flipMode = flipMode;
    }

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public int getDepth() {
        return depth;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    public float getProxyScale() {
        return proxyScale;
    }

    public void setProxyScale(float proxyScale) {
        this.proxyScale = proxyScale;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /** The path the source currently shows; same as {@link #getFilePath()}. */
    public String getSourcePath() {
        return getFilePath();
    }

    /** Same as {@link #getTextureId()}. */
    public int getTexture() {
        return getTextureId();
    }

    /** Same as {@link #setRenderType(int)}. */
    public void setMode(int mode) {
        setRenderType(mode);
    }
}
