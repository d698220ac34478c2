/*
 * Carries a Masks value as one string field: it is encoded to text with primaryStore, and that
 * text is decoded back on read.
 */
package serial

import app.config2.ServiceLazyHolder
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.Masks
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object MasksSerializer : KSerializer<Masks> {

    /**
     * Declared as a primitive string so the outer format writes the nested text as a single string
     * value; the descriptor name is the same as the pair serializer's.
     */
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor(
            "PairAsStringSerializer",
            PrimitiveKind.STRING
        )

    override fun deserialize(decoder: Decoder): Masks {
        val cur = decoder.decodeString()
        val masks = ServiceLazyHolder.primaryStore.decodeFromString<Masks>(
            Masks.serializer(),
            cur
        )
        return masks
    }

    override fun serialize(encoder: Encoder, value: Masks) {
        encoder.encodeString(
            ServiceLazyHolder.primaryStore.encodeToString(
                Masks.serializer(), value
            )
        )
    }

}
