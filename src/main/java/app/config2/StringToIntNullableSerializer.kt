/*
 * Converts a nullable Int to and from a string field. Decoding yields null for blank or
 * non-numeric text, and encoding writes null as an empty string, so null survives a round trip as
 * "".
 */
package app.config2

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

// 以字符串形式读写可空的 Int，空白或无法解析时为 null
object StringToIntNullableSerializer : KSerializer<Int?> {
    override val descriptor = PrimitiveSerialDescriptor("StringToIntNullable", PrimitiveKind.STRING)

    override fun deserialize(decoder: Decoder): Int? {
        val s = decoder.decodeString()
        return try {
            // Values outside the Int range, such as "3000000000", also decode to null through
            // toIntOrNull.
            s.takeIf { it.isNotBlank() }?.toIntOrNull()
        } catch (e: Exception) {
            null
        }
    }

    override fun serialize(encoder: Encoder, value: Int?) {
        val s = value?.toString() ?: ""

        encoder.encodeString(s)
    }
}
