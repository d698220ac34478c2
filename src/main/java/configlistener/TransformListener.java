package configlistener;

/**
 * Tag type that only tells one constructor apart from the others; it is passed as null and
 * declares no members.
 */
public interface TransformListener {
}
