/*
 * Encodes a Pair as a two-element list structure, first at index 0 and second at index 1, and
 * rebuilds it from indices in whatever order the decoder reports them, checking that both arrived.
 */
package serial

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.StructureKind
import kotlinx.serialization.descriptors.buildSerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

open class PairSerializer<A, B>(
    private val firstSerializer: KSerializer<A>,
    private val secondSerializer: KSerializer<B>,
) : KSerializer<Pair<A, B>> {

    /**
     * Built with LIST kind and no declared elements, so a format such as Json writes the pair as
     * an array.
     */
    @OptIn(kotlinx.serialization.InternalSerializationApi::class)
    override val descriptor: SerialDescriptor =
        buildSerialDescriptor("Pair", StructureKind.LIST)


    override fun deserialize(decoder: Decoder): Pair<A, B> {
        val structureDecoder = decoder.beginStructure(descriptor)

        // Separate flags track presence because A or B may be nullable, so a null value cannot
        // mean missing.
        var first: A? = null
        var second: B? = null
        var hasFirst = false
        var hasSecond = false

        // Elements are read at the indices the decoder reports, until it signals the end
        while (true) {
            when (structureDecoder.decodeElementIndex(descriptor)) {
                0 -> {
                    first = structureDecoder.decodeSerializableElement(
                        descriptor,
                        0,
                        firstSerializer
                    )
                    hasFirst = true
                }

                1 -> {
                    second = structureDecoder.decodeSerializableElement(
                        descriptor,
                        1,
                        secondSerializer
                    )
                    hasSecond = true
                }

                // Reaching the end stops the loop; an index seen twice leaves the later value in
                // place.
                CompositeDecoder.DECODE_DONE -> break
            }
        }

        structureDecoder.endStructure(descriptor)
        // Checked after endStructure, so a missing element throws IllegalStateException once the
        // structure is closed.
        check(hasFirst) { "Missing required element 'first' (index 0)" }
        check(hasSecond) { "Missing required element 'second' (index 1)" }
        // The flags show both were read, so the casts only restore the declared types, including a
        // value that was legitimately null.
        @Suppress("UNCHECKED_CAST")
        return Pair(first as A, second as B)
    }

    override fun serialize(encoder: Encoder, value: Pair<A, B>) {
        val structureEncoder = encoder.beginStructure(descriptor)
        structureEncoder.encodeSerializableElement(
            descriptor,
            0,
            firstSerializer,
            value.first
        )
        structureEncoder.encodeSerializableElement(
            descriptor,
            1,
            secondSerializer,
            value.second
        )
        structureEncoder.endStructure(descriptor)
    }
}
