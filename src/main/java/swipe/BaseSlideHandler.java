package swipe;

/**
 * Vertical slide between two rest positions: the upper offset (the swipe offset, where a pulled
 * window settles back) and the lower offset (the fixed offset, a half-open stop). Subclasses give
 * the two offsets; a drag cannot pass above the upper one.
 */
public class BaseSlideHandler extends VerticalSwipeHandler {

    /** Distance from the top where the window rests; 0 by default. */
    public int getSwipeOffset() {
        return 0;
    }

    /** Distance from the top of the half-open stop; 0 by default. */
    public int getFixedOffset() {
        return 0;
    }

    public int getUpperOffset() {
        return getSwipeOffset();
    }

    public int getLowerOffset() {
        return getFixedOffset();
    }

    @Override
    public int getStartEdge() {
        return getUpperOffset();
    }

    @Override
    public int getEndEdge() {
        return getLowerOffset();
    }
}
