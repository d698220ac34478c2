package com.bririlin.kmp.kmp_clouddrive.base.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonElement

/**
 * The file's structure as the server describes it. It is kept as the JSON it came in, and encoded back
 * unchanged (for the "file_struct" stat field).
 */
@Serializable(with = FileStruct.Serializer::class)
class FileStruct(val json: JsonElement) {

    override fun equals(other: Any?): Boolean = other is FileStruct && other.json == json

    override fun hashCode(): Int = json.hashCode()

    override fun toString(): String = json.toString()

    object Serializer : KSerializer<FileStruct> {
        override val descriptor: SerialDescriptor = JsonElement.serializer().descriptor

        override fun serialize(encoder: Encoder, value: FileStruct) =
            encoder.encodeSerializableValue(JsonElement.serializer(), value.json)

        override fun deserialize(decoder: Decoder): FileStruct =
            FileStruct(decoder.decodeSerializableValue(JsonElement.serializer()))
    }
}
