package state;

/**
 * What an image edit has done so far, gathered from the composition's layers and the main
 * image's transform: text layers count as characters, graffiti layers as brush strokes, image
 * layers as mosaic patches, and a modified main image (filter, crop) as a filter. Rotation alone
 * also counts as a change.
 */
public class EditState {
    private boolean hasImageLayer;
    private boolean hasTextLayer;
    private boolean hasGraffitiLayer;
    private boolean rotated;
    private boolean flags;

    public void setHasImageLayer(boolean hasImageLayer) {
        this.hasImageLayer = hasImageLayer;
    }

    public void setHasTextLayer(boolean hasTextLayer) {
        this.hasTextLayer = hasTextLayer;
    }

    public void setHasGraffitiLayer(boolean hasGraffitiLayer) {
        this.hasGraffitiLayer = hasGraffitiLayer;
    }

    public void setRotated(boolean rotated) {
        this.rotated = rotated;
    }

    public boolean getFlags() {
        return flags;
    }

    public void setFlags(boolean flags) {
        this.flags = flags;
    }

    public boolean hasCharacters() {
        return hasTextLayer;
    }

    public boolean hasMosaic() {
        return hasImageLayer;
    }

    public boolean hasFilter() {
        return flags;
    }

    public boolean hasBrush() {
        return hasGraffitiLayer;
    }

    public boolean isRotated() {
        return rotated;
    }

    public boolean isChanged() {
        return hasImageLayer || hasTextLayer || hasGraffitiLayer || rotated || flags;
    }

    public boolean isModified() {
        return isChanged();
    }
}
