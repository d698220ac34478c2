package camera.info;

/**
 * The outcome of a focus-and-metering request: whether the camera carried it out.
 */
public abstract class MeteringResult {

    public abstract boolean isSupported();
}
