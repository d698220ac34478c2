/*
 * Defines a serializable wrapper around a list of AsSearch items, with value-based equals,
 * hashCode and toString and an explicit serializer. Its single optional element, results at index
 * 0, goes through an ArrayListSerializer built on AsSearchResultItemSerializer. That serializer is
 * created once in the companion and reached through getSerializers by childSerializers,
 * deserialize and write. Decoding yields an empty list when results is absent, and encoding leaves
 * out an empty list unless the format requests defaults.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(InternalSerializationApi::class)

package app.search4

import com.bririlin.kmp_ai_studio.search.bean.AsSearch
import com.bririlin.kmp_ai_studio.search.bean.AsSearchResultItemSerializer
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.ArrayListSerializer
import kotlinx.serialization.internal.EMPTY_SERIALIZER_ARRAY
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.Serializable
import kotlinx.serialization.UnknownFieldException

@Serializable(SearchSuggestResults.Companion.SearchSuggestResultsSerializer::class)
class SearchSuggestResults(
    val results: List<AsSearch> = listOf()
) {

    /**
     * Equality depends only on results, so wrappers holding equal lists are equal; hashCode uses
     * the same list to keep the two consistent.
     */
    override fun equals(other: Any?): Boolean {
        return this === other || other is SearchSuggestResults && results == other.results
    }

    override fun hashCode() = results.hashCode()

    /**
     * The printed name is AsSearchSuggest, matching the serial name rather than the Kotlin class
     * name.
     */
    override fun toString() =
        "AsSearchSuggest(results=$results)"

    companion object {

        /**
         * Built once and shared; position 0 lines up with the results element's descriptor index.
         */
        private val serializers: Array<KSerializer<*>> = arrayOf(
            ArrayListSerializer(
                AsSearchResultItemSerializer
            )
        )

        object SearchSuggestResultsSerializer :
            GeneratedSerializer<SearchSuggestResults> {

            override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
                serialName = "com.bririlin.kmp_ai_studio.search.bean.AsSearchSuggest",
                generatedSerializer = this,
                elementsCount = 1
            ).apply {
                // Optional because results defaults to an empty list in the constructor.
                addElement(
                    name = "results",
                    isOptional = true
                )
            }

            override fun childSerializers() =
                arrayOf(
                    getSerializers()[0]
                )

            @Suppress("UNCHECKED_CAST")
            override fun deserialize(decoder: Decoder): SearchSuggestResults {
                val desc = descriptor
                val input = decoder.beginStructure(desc)
                val serializers = getSerializers()
                var int = 0
                var array: List<AsSearch>? = null
                // Sequential formats hand over the one element directly, and setting bit 0x1 skips
                // the empty-list fallback below.
                if (input.decodeSequentially()) {
                    // The unchecked cast relies on serializers[0] producing a List of AsSearch
                    // items.
                    array = input.decodeSerializableElement(
                        desc,
                        0,
                        serializers[0] as KSerializer<List<AsSearch>>,
                        null
                    )
                    int = 1 or int
                } else {
                    var int2: Int
                    while (true) {
                        int2 = input.decodeElementIndex(desc)
                        when (int2) {
                            CompositeDecoder.DECODE_DONE -> break

                            0 -> {
                                // Passing the previously decoded array as the old value lets a
                                // repeated results entry be merged with it where the list
                                // serializer supports merging; on the first read it is null.
                                array = input.decodeSerializableElement(
                                    desc,
                                    0,
                                    serializers[0] as KSerializer<List<AsSearch>>,
                                    array
                                )
                                int = int or 0x1
                            }

                            else -> throw UnknownFieldException(int2)
                        }
                    }
                }
                input.endStructure(desc)
                // Example: an input with no results leaves int = 0 and yields emptyList(). When
                // results is present, bit 0x1 is set and array is non-null.
                return SearchSuggestResults(
                    if ((int and 1) == 0) emptyList() else array!!,
                )
            }

            override fun serialize(encoder: Encoder, value: SearchSuggestResults) {
                val desc = descriptor
                val output = encoder.beginStructure(desc)
                write(value, output, desc)
                output.endStructure(desc)
            }

            override fun typeParametersSerializers() = EMPTY_SERIALIZER_ARRAY
        }

        /**
         * Shared accessor, so childSerializers, deserialize and write all read the same index-0
         * serializer.
         */
        fun getSerializers() = serializers

        @Suppress("UNCHECKED_CAST")
        fun write(
            value: SearchSuggestResults,
            output: CompositeEncoder,
            serialDesc: SerialDescriptor
        ) {
            val serializers = getSerializers()
            // Compares with an empty list by value, so any empty results list is omitted unless
            // defaults are requested; a non-empty list is always written.
            if (output.shouldEncodeElementDefault(
                    serialDesc,
                    0
                ) || value.results != emptyList<AsSearch>()
            ) {
                output.encodeSerializableElement(
                    descriptor = serialDesc,
                    index = 0,
                    serializer = serializers[0] as KSerializer<List<AsSearch>>,
                    value = value.results
                )
            }

        }

        // serializer() is synthesized by the serialization plugin from @Serializable(SearchSuggestResultsSerializer::class).

    }

}
