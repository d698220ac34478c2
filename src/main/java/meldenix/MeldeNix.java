/*
 * Final SearchModuleBase subclass that adds no members of its own.
 */
package meldenix;

import app.search.base.SearchModuleBase;

public final class MeldeNix extends SearchModuleBase {
}
