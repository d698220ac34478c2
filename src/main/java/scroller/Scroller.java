package scroller;

/**
 * Scrolling engine used by the photo views; LegacyScroller and ModernScroller forward each call to
 * a platform OverScroller.
 */
public abstract class Scroller {

    /**
     * Returns true while a scroll is still running. The base keeps no animation, so it reports none;
     * subclasses that track one override this.
     */
    public boolean computeScrollOffset() {
        return false;
    }

    public abstract void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY,
            int maxY, int overX, int overY);

    public abstract void forceFinished(boolean finished);

    public abstract boolean isFinished();

    public abstract int getCurrX();

    public abstract int getCurrY();
}
