/*
 * Defines a serializable search history entry together with an explicit serializer for it. The
 * descriptor lists three elements in index order (key, then text, then updateTime), and
 * childSerializers, deserialize and write all hard-code those same indices 0, 1 and 2. Decoding
 * records which elements arrived in a bitmask. Absent optional fields then fall back to their
 * constructor defaults, and a missing key fails. Encoding skips optional fields that still hold
 * their defaults, unless the format asks for defaults.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(InternalSerializationApi::class)

package app.search4

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.EMPTY_SERIALIZER_ARRAY
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.LongSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer
import kotlinx.serialization.internal.throwMissingFieldException
import kotlinx.serialization.Serializable
import kotlinx.serialization.UnknownFieldException

/**
 * Points the serialization runtime at the companion's serializer instead of one derived from the
 * constructor.
 */
@Serializable(SearchHistory.Companion.SearchHistorySerializer::class)
data class SearchHistory(
    val key: String,
    val text: String = "",
    val updateTime: Long = 0
) {

    companion object {

        object SearchHistorySerializer : GeneratedSerializer<SearchHistory> {
            /**
             * The serial name is what formats record for this type, and it differs from this
             * class's package; changing it changes that recorded identity.
             */
            override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
                serialName = "com.bririlin.kmp_ai_studio.search.bean.SearchHistory",
                generatedSerializer = this,
                elementsCount = 3
            ).apply {
                // Element order fixes the indices: key is 0, text is 1 and updateTime is 2.
                addElement(
                    name = "key",
                    isOptional = false
                )
                // Optional because text has a constructor default, so a record without it decodes
                // with an empty string.
                addElement(
                    name = "text",
                    isOptional = true
                )
                addElement(
                    name = "updateTime",
                    isOptional = true
                )
            }

            /**
             * Per-element serializers, in the same order as the descriptor's indices 0 to 2.
             */
            override fun childSerializers() =
                arrayOf<KSerializer<*>>(
                    StringSerializer,
                    StringSerializer,
                    LongSerializer
                )

            override fun deserialize(decoder: Decoder): SearchHistory {
                val desc = descriptor
                val input = decoder.beginStructure(desc)
                // Bitmask of elements seen: 0x1 is key, 0x2 is text and 0x4 is updateTime.
                var int = 0
                var string: String? = null
                var string2: String? = null
                var long = 0L
                // Sequential formats deliver every element in order, so all three are read without
                // asking for indices.
                if (input.decodeSequentially()) {
                    string = input.decodeStringElement(desc, 0)
                    string2 = input.decodeStringElement(desc, 1)
                    // Marks all three as present (0x1 | 0x2 | 0x4 = 0x7), so the default fallbacks
                    // below are not taken.
                    int = int or 0x7
                    long = input.decodeLongElement(desc, 2)
                } else {
                    var int2: Int
                    while (true) {
                        // Indexed formats may return elements in any order and may omit optional
                        // ones; DECODE_DONE ends the loop.
                        int2 = input.decodeElementIndex(desc)
                        when (int2) {
                            CompositeDecoder.DECODE_DONE -> break

                            0 -> {
                                string = input.decodeStringElement(desc, 0)
                                int = int or 0x1
                            }

                            1 -> {
                                string2 = input.decodeStringElement(desc, 1)
                                int = int or 0x2
                            }

                            2 -> {
                                long = input.decodeLongElement(desc, 2)
                                int = int or 0x4
                            }

                            else -> throw UnknownFieldException(int2)
                        }
                    }
                }
                input.endStructure(desc)
                // "key" is required
                if ((int and 1) != 1) {
                    // Example: a record with only text gives int = 0x2, so bit 0 is clear and this
                    // throws, reporting key as missing.
                    throwMissingFieldException(int, 1, desc)
                }
                // The non-null assertion on key holds because bit 0 was checked above. Text falls
                // back to "" when bit 0x2 is clear, and updateTime needs no check because long
                // starts at 0L.
                return SearchHistory(
                    string!!,
                    if ((int and 2) == 0) "" else string2!!, long
                )
            }

            override fun serialize(encoder: Encoder, value: SearchHistory) {
                val desc = descriptor
                val output = encoder.beginStructure(desc)
                write(value, output, desc)
                output.endStructure(desc)
            }

            override fun typeParametersSerializers() = EMPTY_SERIALIZER_ARRAY

        }

        /**
         * Called by serialize between beginStructure and endStructure. Key is always written
         * because it has no default.
         */
        fun write(
            value: SearchHistory,
            output: CompositeEncoder,
            serialDesc: SerialDescriptor
        ) {
            output.encodeStringElement(
                descriptor = serialDesc,
                index = 0,
                value = value.key
            )
            // Text is written when it differs from "" or when the format requests defaults. For
            // example, text = "" with defaults off is omitted, and decoding then restores "".
            if (output.shouldEncodeElementDefault(
                    serialDesc,
                    1
                ) || value.text != ""
            ) {
                output.encodeStringElement(
                    descriptor = serialDesc,
                    index = 1,
                    value = value.text
                )
            }
            // Same rule for updateTime: 0 is omitted unless defaults are requested, and it decodes
            // back to 0 through long's initial value.
            if (output.shouldEncodeElementDefault(
                    serialDesc,
                    2
                ) || value.updateTime != 0L
            ) {
                output.encodeLongElement(
                    descriptor = serialDesc,
                    index = 2,
                    value = value.updateTime
                )
            }
        }

        // serializer() is synthesized by the serialization plugin from @Serializable(SearchHistorySerializer::class).

    }

}
