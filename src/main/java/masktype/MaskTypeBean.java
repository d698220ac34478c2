package masktype;

/**
 * Mask (cover) setting attached to an asset image. Asset models only keep and clear a reference to
 * it, so it carries no fields of its own yet.
 */
public class MaskTypeBean {
}
