package app.http.resource;

/**
 * Default resource type descriptor implement.
 */
public class DefaultResourceDescriptor
    extends CaseInsensitiveHeaders
    implements ReadableResourceDescriptor {

  /**
   * Resource descriptor content.
   */
  private String descriptor = "*";

  /**
   * Retrieves descriptor content.
   *
   * @return The descriptor
   */
  @Override
  public String getDescriptor() {
    return descriptor;
  }

  /**
   * Sets up descriptor content.
   *
   * @param descriptor The resource descriptor
   *
   * @throws IllegalArgumentException For the given descriptor content is {@code
   *         null}.
   */
  public void setDescriptor(final String descriptor) {
    // Null is rejected so getDescriptor never returns null; an empty string is still accepted.
    if (descriptor == null) {
      throw new IllegalArgumentException("http resource descriptor "
          + "must not be null");
    } else {
      this.descriptor = descriptor;
    }
  }
}
