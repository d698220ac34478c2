/*
 * Serializes a Pair<B, A> by swapping its halves and delegating to a Pair<A, B> serializer whose
 * descriptor it shares, so Pair("a", 1) is written exactly as the wrapped serializer writes
 * Pair(1, "a").
 */
package serial

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

open class ReversedPairSerializer<A, B, Serializer: KSerializer<Pair<A, B>>>(
    val pairSerializer: Serializer
) : KSerializer<Pair<B, A>> {

    override val descriptor: SerialDescriptor =
        pairSerializer.descriptor

    override fun deserialize(decoder: Decoder): Pair<B, A> {
        val pair = decoder.decodeSerializableValue(pairSerializer)
        return pair.second to pair.first
    }

    override fun serialize(
        encoder: Encoder,
        value: Pair<B, A>
    ) {
        encoder.encodeSerializableValue(
            pairSerializer,
            value.second to value.first
        )
    }


}
