/*
 * Carries a Pair as one string holding its PairSerializer encoding, so a pair fits where a string
 * is expected; e.g. Pair(1, "a") with Int and String serializers becomes the text [1,"a"].
 */
package serial

import app.config2.ServiceLazyHolder
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.Json

open class PairAsStringSerializer<A, B>(
    private val firstSerializer: KSerializer<A>,
    private val secondSerializer: KSerializer<B>,
) : KSerializer<Pair<A, B>> {

    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor(
            "PairAsStringSerializer",
            PrimitiveKind.STRING
        )

    override fun deserialize(decoder: Decoder): Pair<A, B> {
        val cur = decoder.decodeString()
        return ServiceLazyHolder.primaryStore.decodeFromString(
            PairSerializer(firstSerializer, secondSerializer),
            cur
        )
    }

    override fun serialize(encoder: Encoder, value: Pair<A, B>) {
        // Text is written by Json.Default but read back by primaryStore in deserialize, so both
        // must accept the same format.
        encoder.encodeString(
            Json.Default.encodeToString(
                PairSerializer(firstSerializer, secondSerializer),
                value
            )
        )
    }
}
