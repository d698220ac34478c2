// Stand-in for the maker's theme/resource framework (not served by any registry): told when the theme's resources change.
package com.uc.framework.resources;

public interface ResourceChangeListener {
}
