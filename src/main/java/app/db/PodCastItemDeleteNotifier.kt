/*
 * Emits the table name PodCastItem so its queries learn of a delete.
 */
package app.db

import kotlin.Function1 as BooleanCallback

internal class PodCastItemDeleteNotifier : BooleanCallback<(String) -> Unit, Unit> {
  override fun invoke(it: (String) -> Unit) {
    it as (String) -> Unit
    it.invoke("PodCastItem")
    return kotlin.Unit
  }
}
