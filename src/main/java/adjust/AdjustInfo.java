package adjust;

/**
 * One adjustable parameter of an image effect (e.g. effect "BasicImageAdjust", parameter
 * "Contrast") with its current value. A value of -1000 or less means the effect has no value yet.
 */
public class AdjustInfo {
    /** Name of the effect the parameter belongs to ("Sharpen", "BasicImageAdjust"). */
    public String group;
    /** Name of the parameter inside the effect ("Amount", "Brightness", ...). */
    public String param;
    public float value = -1000.0f;
    /** Strength asked for from outside (e.g. a link into the editor). */
    public float progress;

    public AdjustInfo() {
    }
}
