/*
 * Stores the search history list as one serialized string in preferences under the given key. It
 * implements ValueGate, so callers can read or replace the whole list.
 */
package common.gate

import airship.storage.PrefsFacade
import app.config2.ServiceLazyHolder
import app.logging2.Logger2
import app.search4.SearchHistory
import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.SerializationStrategy

class SharedPrefsHistoryStore(
    private val deserializer: DeserializationStrategy<List<SearchHistory>>,
    private val serializer: SerializationStrategy<List<SearchHistory>>,
    private val key: String
) : ValueGate<List<SearchHistory>> {

    private var items: List<SearchHistory> = listOf(
        SearchHistory(
            "cccc", "cccc", 0
        ),
        SearchHistory(
            "ccc123234c", "ccc123234c", 0
        ),
        SearchHistory(
            "ccsfcc", "ccsfcc", 0
        ),
        SearchHistory(
            "cccfc", "cccfc", 0
        ),
        SearchHistory(
            "ccc1232341c", "ccc1232341c", 0
        ),
        SearchHistory(
            "1", "1", 0
        ),
        SearchHistory(
            "cccsfasfasfc", "cccsfasfasfc", 0
        ),
        SearchHistory(
            "ccc123sdsd234c", "ccc123sdsd234c", 0
        )
    )

    override fun accept(value: List<SearchHistory>?): Boolean {
        return runCatching {
            // A null or empty list is stored as an empty string rather than encoded. Any exception
            // thrown while encoding or writing makes accept return false instead of propagating.
            val jsonValue = if (value.isNullOrEmpty()) "" else ServiceLazyHolder.serialFormat().encodeToString(serializer, value)
            PrefsFacade.setString(key, jsonValue)
            Logger2.log("AsSearchHistoryViewmodel", "upsertSp: $jsonValue")
            true
        }.getOrDefault(false)
    }

    override fun current(): List<SearchHistory> {
        // A missing value is read as an empty string. If decoding throws for any reason, current
        // returns an empty list, so callers never see an exception from a bad stored value.
        val jsonString = PrefsFacade.getString(key, "")
        return runCatching {
            ServiceLazyHolder.serialFormat().decodeFromString(deserializer, jsonString.orEmpty())
        }.getOrNull() ?: emptyList()
    }
}
