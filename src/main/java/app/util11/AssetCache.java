package app.util11;

/**
 * Which camera to open: a facing code (1 back, 2 front, other codes for vendor cameras) and the
 * lens wanted on that side (0 selects the front lens when no facing code matches).
 */
public class AssetCache {
    private final int facingCode;
    private final int lensFacing;

    public AssetCache(int facingCode, int lensFacing) {
        this.facingCode = facingCode;
        this.lensFacing = lensFacing;
    }

    public int getFacingCode() {
        return facingCode;
    }

    public int b() {
        return getFacingCode();
    }

    public int getLensFacing() {
        return lensFacing;
    }

    public int a() {
        return getLensFacing();
    }
}
