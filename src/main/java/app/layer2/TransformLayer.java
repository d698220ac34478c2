package app.layer2;

/**
 * The renderer a layer tree is bound to; layers keep it and pass it on to their children.
 */
public interface TransformLayer {
}
