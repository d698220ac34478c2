package coreparams;

/**
 * Supplies core parameters to the web core; the core hands the provider to a TransformListener once it asks for
 * parameters, and changes are pushed to a ParamCallback.
 */
public interface WelleVex2CollapseClickListener {

    String getParam(String key);

    /** Told when the core's parameter provider is ready. */
    interface TransformListener {
    }

    /** Receives parameter changes pushed to the core. */
    interface ParamCallback {
    }
}
