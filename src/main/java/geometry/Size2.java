/*
 * Immutable width-and-height pair with value equality, a matching hash, and a "WxH" string form
 * such as "640x480".
 */
package geometry;

public final class Size2 {
    private final int width;
    private final int height;
    public Size2(int width, int height) {
        this.width = width;
        this.height=height;
    }

    @Override public boolean equals(Object other) {
        if (other == null) {
            return false;
        }
        if (this == other) {
            return true;
        }
        return (other instanceof Size2)
                && (width == ((Size2) other).width)
                && (height == ((Size2) other).height);
    }

    @Override public int hashCode() {
        // The width is rotated by 16 bits and then XORed with the height, so width 1 and height 2
        // give 65536 ^ 2 = 65538. This keeps the hashes of swapped dimensions apart.
        return ((width << 16) | (width >>> 16)) ^ height;
    }

    @Override public String toString() {
        return width + "x" + height;
    }
}
