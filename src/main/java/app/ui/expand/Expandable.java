package app.ui.expand;

import androidx.annotation.RestrictTo;

/**
 * A view whose expansion state can be set.
 */
public interface Expandable extends ExpandBase {
  /**
   * Sets the expansion state of the view implementing this interface.
   *
   * @param expanded whether the view should be expanded or not
   */
  @RestrictTo({RestrictTo.Scope.LIBRARY, RestrictTo.Scope.LIBRARY_GROUP, RestrictTo.Scope.SUBCLASSES})
  boolean setExpanded(boolean expanded);
}
