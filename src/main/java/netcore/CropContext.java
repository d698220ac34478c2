package netcore;

/**
 * The policy a request reports its life cycle to; {@link AIGen2LayoutObserver} is the default.
 */
public interface CropContext {
}
