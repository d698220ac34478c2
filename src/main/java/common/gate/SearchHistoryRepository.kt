/*
 * Moves a search text to the front of the stored history, either refreshing an existing entry's
 * time or creating a new entry. It then writes the list back through the given ValueGate and wraps
 * the new list, or any thrown error, in AsResult.
 */
package common.gate

import app.logging2.Logger2
import app.search4.SearchHistory
import image.result.AsResult

object SearchHistoryRepository {
    fun upsertSearchHistory(
        text: String, kvStore: ValueGate<List<SearchHistory>>
    ):  AsResult<List<SearchHistory>> {
        return try {
            val currentValue = kvStore.current()
            Logger2.log("AsSearchHistoryViewmodel", "upsert-current: $currentValue")
            val findValue = currentValue.find { it.text == text }
            val newItem = if (findValue != null) {
                findValue.copy(updateTime = System.currentTimeMillis())
            } else {
                Logger2.log("AsSearchHistoryViewmodel", "buildSearchHistory: $text")
                SearchHistory(
                    text, text, System.currentTimeMillis()
                )
            }
            // Other entries with the same text are dropped, so duplicates collapse into one. For
            // example, [b, a, c] upserting a gives [a, b, c].
            val newValue = listOf(newItem) + currentValue.filter { it.text != text }
            Logger2.log("AsSearchHistoryViewmodel", "upsert-value: $newValue")
            kvStore.accept(newValue)
            AsResult(newValue)
        } catch (e: Throwable) {
            AsResult.fromThrowable<List<SearchHistory>>(e)
        }

    }
}
