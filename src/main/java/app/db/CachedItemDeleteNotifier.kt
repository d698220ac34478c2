/*
 * Emits the table name PodCastCachedItem so queries on that table learn of a delete.
 */
package app.db

import kotlin.Function1 as BooleanCallback

internal class CachedItemDeleteNotifier : BooleanCallback<(String) -> Unit, Unit> {
  override fun invoke(it: (String) -> Unit) {
    it as (String) -> Unit
    it.invoke("PodCastCachedItem")
    return kotlin.Unit
  }
}
