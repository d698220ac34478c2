/*
 * Tab lookup that returns null for every id, so it finds no tab.
 */
package beauty.panel

import node.UiTabWrapper

class TabLookup : (String) -> UiTabWrapper? {
    override fun invoke(it: String): UiTabWrapper? {
        return null
    }
}
