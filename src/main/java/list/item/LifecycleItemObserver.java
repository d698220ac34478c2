/*
 * Lifecycle observer that is generic over an item type and adds no methods of its own.
 */
package list.item;

import androidx.lifecycle.DefaultLifecycleObserver;

public interface LifecycleItemObserver<ITEM> extends DefaultLifecycleObserver {

}
