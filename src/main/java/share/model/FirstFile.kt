/*
 * Models one file entry of four optional fields and serializes it with a custom serializer that
 * maps each property to a snake_case key. Decoding goes through FirstFileSerializer.deserialize,
 * which takes keys in any order and fills absent ones with the constructor defaults. Encoding goes
 * through serialize, which opens the structure and hands the field writes to the companion's
 * writeSelf. The descriptor's element order is the index shared by childSerializers, deserialize
 * and writeSelf, so all of them must change together.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(InternalSerializationApi::class)

package share.model

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerialName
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

@Serializable(FirstFile.FirstFileSerializer::class)
data class FirstFile(
    @SerialName("fid") val fid: String = "",
    @SerialName("category") val category: Int = 0,
    @SerialName("file_type") val fileType: Int = 0,
    @SerialName("format_type") val formatType: String = ""
) {
    object FirstFileSerializer: GeneratedSerializer<FirstFile> {
        /**
         * Every element is marked optional, so a format accepts input with any key missing and
         * deserialize supplies the default for it.
         */
        override val descriptor: SerialDescriptor = run {
            val elementsCount = 4

            PluginGeneratedSerialDescriptor(
                serialName = "com.bririlin.kmp.kmp_clouddrive.share.model.FirstFile", generatedSerializer = this, elementsCount = elementsCount).apply {
                // Indices follow call order, fid 0 through format_type 3, matching the cases in
                // deserialize and writeSelf.
                addElement("fid", isOptional = true)
                addElement("category", isOptional = true)
                addElement("file_type", isOptional = true)
                addElement("format_type", isOptional = true)
            }
        }

        /**
         * Kept in descriptor order; the descriptor derives each element's type from this list, so
         * a change to a property's type must be mirrored here.
         */
        override fun childSerializers(): Array<KSerializer<*>> {
            return listOf(
                String.serializer(),
                Int.serializer(),
                Int.serializer(),
                String.serializer()
            ).toTypedArray()
        }

        @Suppress("VARIABLE_WITH_REDUNDANT_INITIALIZER")
        override fun deserialize(decoder: Decoder): FirstFile {
            return run { 
                val `descriptor`: SerialDescriptor = this.descriptor
                val `input`: CompositeDecoder = decoder.beginStructure(descriptor)

                var fid: String? = null
                var category: Int? = null
                var fileType: Int? = null
                var formatType: String? = null

                // Only formats that promise every element in descriptor order return true here, so
                // all four are read by index without the lookup loop.
                if (input.decodeSequentially()) {
                    fid = input.decodeStringElement(descriptor, 0)
                    category = input.decodeIntElement(descriptor, 1)
                    fileType = input.decodeIntElement(descriptor, 2)
                    formatType = input.decodeStringElement(descriptor, 3)
                } else {
                    // Otherwise keys arrive in input order and may be absent; a repeated key is
                    // decoded again and the last value wins, so category 2 then 5 leaves 5, and an
                    // index outside 0..3 throws UnknownFieldException.
                    local@while (true) {
                        when (val idx = input.decodeElementIndex(descriptor)) {
                            -1 -> {
                                // -1 is the decoder's end-of-structure signal.
                                break@local
                            }
                            0 -> {
                                fid = input.decodeStringElement(descriptor, 0)
                            }
                            1 -> {
                                category = input.decodeIntElement(descriptor, 1)
                            }
                            2 -> {
                                fileType = input.decodeIntElement(descriptor, 2)
                            }
                            3 -> {
                                formatType = input.decodeStringElement(descriptor, 3)
                            }
                            else -> throw UnknownFieldException(idx)
                        }
                    }
                }

                input.endStructure(descriptor)

                // Null marks an absent key, so an empty object decodes to FirstFile("", 0, 0, "").
                return@run FirstFile(
                    fid = fid ?: "",
                    category = category ?: 0,
                    fileType = fileType ?: 0,
                    formatType = formatType ?: ""
                )
            }
        }

        /**
         * writeSelf writes only the elements, so the begin and end calls here must bracket it.
         */
        override fun serialize(encoder: Encoder, value: FirstFile) {
            val `descriptor`: SerialDescriptor = this.descriptor
            val `output`: CompositeEncoder = encoder.beginStructure(descriptor)
            writeSelf(value, output, descriptor)
            output.endStructure(descriptor)
        }

    }

    companion object {
        @JvmStatic
        fun writeSelf(self: FirstFile, output: CompositeEncoder, serialDesc: SerialDescriptor) {
            if ((output.shouldEncodeElementDefault(serialDesc, 0) || self.fid != "")) {
                output.encodeStringElement(serialDesc, 0, self.fid)
            }
            if ((output.shouldEncodeElementDefault(serialDesc, 1) || self.category != 0)) {
                output.encodeIntElement(serialDesc, 1, self.category)
            }
            if ((output.shouldEncodeElementDefault(serialDesc, 2) || self.fileType != 0)) {
                output.encodeIntElement(serialDesc, 2, self.fileType)
            }
            if ((output.shouldEncodeElementDefault(serialDesc, 3) || self.formatType != "")) {
                output.encodeStringElement(serialDesc, 3, self.formatType)
            }
        }

        // serializer() is synthesized by the serialization plugin from @Serializable(FirstFileSerializer::class).
    }
}
