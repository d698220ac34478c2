/*
 * Holds five settings, one of them a ShareExpiredType, and serializes them with a custom
 * serializer keyed by the property names. PasscodeModeParamsSerializer reads and writes the
 * primitives directly. The enum element goes through a serializer kept in the companion's
 * childSerializers array at index 3, which childSerializers(), deserialize and writeSelf all
 * fetch. Decoding takes keys in any order and substitutes constructor defaults for absent ones,
 * while encoding opens the structure and hands element writes to writeSelf, which skips values
 * equal to their defaults. Descriptor order is the index all of these share.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(InternalSerializationApi::class)

package share.model

import com.bririlin.kmp.kmp_clouddrive.share.ShareExpiredType
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.createSimpleEnumSerializer

@Serializable(PasscodeModeParams.PasscodeModeParamsSerializer::class)
data class PasscodeModeParams(
    val target: String = "",
    val isCustomSelected: Boolean = false, // 是否自定义选择
    val visitorCount: Int = 0, // 访客人数
    val expiryDateType: ShareExpiredType = ShareExpiredType.SEVEN_DAYS, // 有效期类型
    val isAutoFillOn: Boolean = false, // 自动填充开关
) {
    object PasscodeModeParamsSerializer: GeneratedSerializer<PasscodeModeParams> {
        override val descriptor: SerialDescriptor = run {
            val elementsCount = 5

            PluginGeneratedSerialDescriptor(
                serialName = "com.bririlin.kmp.kmp_clouddrive.share.model.PasscodeModeParams", generatedSerializer = this, elementsCount = elementsCount).apply {
                // Indices follow addElement order, so expiryDateType is index 3, the slot holding
                // its serializer in the companion array.
                addElement("target", isOptional = true)
                addElement("isCustomSelected", isOptional = true)
                addElement("visitorCount", isOptional = true)
                addElement("expiryDateType", isOptional = true)
                addElement("isAutoFillOn", isOptional = true)
            }
        }

        /**
         * The !! holds because slot 3 is the companion array's only non-null entry; moving the
         * enum property means moving its serializer to the new index as well.
         */
        override fun childSerializers(): Array<KSerializer<*>> {
            return listOf(
                String.serializer(),
                Boolean.serializer(),
                Int.serializer(),
                PasscodeModeParams.childSerializers[3]!!,
                Boolean.serializer()
            ).toTypedArray()
        }

        @Suppress("VARIABLE_WITH_REDUNDANT_INITIALIZER", "UNCHECKED_CAST")
        override fun deserialize(decoder: Decoder): PasscodeModeParams {
            return run { 
                val `descriptor`: SerialDescriptor = this.descriptor
                val `input`: CompositeDecoder = decoder.beginStructure(descriptor)
                // Fetched once before any element is read; the unchecked cast matches because the
                // entry was built from ShareExpiredType.values().
                val expiryDateTypeSerializer = PasscodeModeParams.childSerializers[3] as KSerializer<ShareExpiredType>

                var target: String? = null
                var isCustomSelected: Boolean? = null
                var visitorCount: Int? = null
                var expiryDateType: ShareExpiredType? = null
                var isAutoFillOn: Boolean? = null

                // In sequential mode all five are read in order, and the enum gets null as its
                // previous value since nothing was decoded before it.
                if (input.decodeSequentially()) {
                    target = input.decodeStringElement(descriptor, 0)
                    isCustomSelected = input.decodeBooleanElement(descriptor, 1)
                    visitorCount = input.decodeIntElement(descriptor, 2)
                    expiryDateType = input.decodeSerializableElement(descriptor, 3, expiryDateTypeSerializer, null)
                    isAutoFillOn = input.decodeBooleanElement(descriptor, 4)
                } else {
                    // Keys may come in any order or be missing; -1 ends the loop and an index past
                    // 4 throws UnknownFieldException.
                    local@while (true) {
                        when (val idx = input.decodeElementIndex(descriptor)) {
                            -1 -> {
                                break@local
                            }
                            0 -> {
                                target = input.decodeStringElement(descriptor, 0)
                            }
                            1 -> {
                                isCustomSelected = input.decodeBooleanElement(descriptor, 1)
                            }
                            2 -> {
                                visitorCount = input.decodeIntElement(descriptor, 2)
                            }
                            3 -> {
                                // Passing the value decoded so far as previousValue hands a
                                // repeated key's earlier result to the serializer; on a first
                                // occurrence it is null.
                                expiryDateType = input.decodeSerializableElement(descriptor, 3, expiryDateTypeSerializer, expiryDateType)
                            }
                            4 -> {
                                isAutoFillOn = input.decodeBooleanElement(descriptor, 4)
                            }
                            else -> throw UnknownFieldException(idx)
                        }
                    }
                }

                input.endStructure(descriptor)

                // Absent keys fall back to constructor defaults, so input holding only
                // visitorCount 3 yields PasscodeModeParams("", false, 3, SEVEN_DAYS, false).
                return@run PasscodeModeParams(
                    target = target ?: "",
                    isCustomSelected = isCustomSelected ?: false,
                    visitorCount = visitorCount ?: 0,
                    expiryDateType = expiryDateType ?: ShareExpiredType.SEVEN_DAYS,
                    isAutoFillOn = isAutoFillOn ?: false
                )
            }
        }

        override fun serialize(encoder: Encoder, value: PasscodeModeParams) {
            val `descriptor`: SerialDescriptor = this.descriptor
            val `output`: CompositeEncoder = encoder.beginStructure(descriptor)
            writeSelf(value, output, descriptor)
            output.endStructure(descriptor)
        }

    }

    companion object {
        /**
         * Only the enum needs a serializer built at runtime over every ShareExpiredType constant;
         * the other slots stay null because their primitive serializers are used directly.
         */
        private val childSerializers: Array<KSerializer<*>?> =
            arrayOf(
               null,
               null,
               null,
               createSimpleEnumSerializer("com.bririlin.kmp.kmp_clouddrive.share.ShareExpiredType", ShareExpiredType.values()),
               null
            )

        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun writeSelf(self: PasscodeModeParams, output: CompositeEncoder, serialDesc: SerialDescriptor) {
            if ((output.shouldEncodeElementDefault(serialDesc, 0) || self.target != "")) {
                output.encodeStringElement(serialDesc, 0, self.target)
            }
            if ((output.shouldEncodeElementDefault(serialDesc, 1) || self.isCustomSelected)) {
                output.encodeBooleanElement(serialDesc, 1, self.isCustomSelected)
            }
            if ((output.shouldEncodeElementDefault(serialDesc, 2) || self.visitorCount != 0)) {
                output.encodeIntElement(serialDesc, 2, self.visitorCount)
            }
            if ((output.shouldEncodeElementDefault(serialDesc, 3) || self.expiryDateType != ShareExpiredType.SEVEN_DAYS)) {
                // Encoding uses the same companion serializer as decoding, so both directions
                // share one set of enum constants.
                output.encodeSerializableElement(serialDesc, 3, childSerializers[3] as KSerializer<ShareExpiredType>, self.expiryDateType)
            }
            if ((output.shouldEncodeElementDefault(serialDesc, 4) || self.isAutoFillOn)) {
                output.encodeBooleanElement(serialDesc, 4, self.isAutoFillOn)
            }
        }

        // serializer() is synthesized by the serialization plugin from @Serializable(PasscodeModeParamsSerializer::class).
    }
}
