package app.http.resource;

/**
 * Mutable version of resource name wrapper.
 */
public class MutableResourceName extends CaseInsensitiveHeaders
    implements ResourceNameDescriptor {

  /**
   * Current name of file resource.
   */
  private String resourceName;

  /**
   * Gets current resource name.
   *
   * @return The resource name
   */
  @Override
  public String getResourceName() {
    return resourceName;
  }

  /**
   * Sets up resource name.
   *
   * @param name The file-like resource namespace
   */
  public void setResourceName(final String name) {
    // No check is made here, so null is accepted and getResourceName may then return null.
    this.resourceName = name;
  }
}
