package anim;

/**
 * From/to values of one animated view (alpha, scale, translation, rotation) and its start delay;
 * each getter returns the value for the given play time and progress ratio.
 */
public class AnimationParams {
    private float fromAlpha = 1f;
    private float toAlpha = 1f;
    private float fromScaleX = 1f;
    private float toScaleX = 1f;
    private float fromScaleY = 1f;
    private float toScaleY = 1f;
    private int fromTranslationX;
    private int toTranslationX;
    private int fromTranslationY;
    private int toTranslationY;
    private int fromRotation;
    private int toRotation;
    private int fromRotationX;
    private int toRotationX;
    private int fromRotationY;
    private int toRotationY;
    private long delay;
    private boolean delayCalculated;

    public void setFromAlpha(float alpha) {
        fromAlpha = alpha;
    }

    public void setToAlpha(float alpha) {
        toAlpha = alpha;
    }

    public void setFromScaleX(float scale) {
        fromScaleX = scale;
    }

    public void setToScaleX(float scale) {
        toScaleX = scale;
    }

    public void setFromScaleY(float scale) {
        fromScaleY = scale;
    }

    public void setToScaleY(float scale) {
        toScaleY = scale;
    }

    public void setFromTranslationX(int x) {
        fromTranslationX = x;
    }

    public void setToTranslationX(int x) {
        toTranslationX = x;
    }

    public void setFromTranslationY(int y) {
        fromTranslationY = y;
    }

    public void setToTranslationY(int y) {
        toTranslationY = y;
    }

    public void setDelay(long delay, boolean delayCalculated) {
        this.delay = delay;
        this.delayCalculated = delayCalculated;
    }

    public long getDelay() {
        return delay;
    }

    public boolean isDelayCalculated() {
        return delayCalculated;
    }

    /** Progress after the delay: 0 until the play time passes the delay, the ratio after. */
    private float progress(long curTime, float r) {
        if (delay > 0 && curTime < delay) {
            return 0f;
        }
        return r;
    }

    private float lerp(float from, float to, long curTime, float r) {
        return from + (to - from) * progress(curTime, r);
    }

    private int lerp(int from, int to, long curTime, float r) {
        return Math.round(from + (to - from) * progress(curTime, r));
    }

    public float getAlpha(long curTime, float r) {
        return lerp(fromAlpha, toAlpha, curTime, r);
    }

    public float getScaleX(long curTime, float r) {
        return lerp(fromScaleX, toScaleX, curTime, r);
    }

    public float getScaleY(long curTime, float r) {
        return lerp(fromScaleY, toScaleY, curTime, r);
    }

    public int getTranslationX(long curTime, float r) {
        return lerp(fromTranslationX, toTranslationX, curTime, r);
    }

    public int getTranslationY(long curTime, float r) {
        return lerp(fromTranslationY, toTranslationY, curTime, r);
    }

    public int getRotation(long curTime, float r) {
        return lerp(fromRotation, toRotation, curTime, r);
    }

    public int getRotationX(long curTime, float r) {
        return lerp(fromRotationX, toRotationX, curTime, r);
    }

    public int getRotationY(long curTime, float r) {
        return lerp(fromRotationY, toRotationY, curTime, r);
    }
}
