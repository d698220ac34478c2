/*
 * Fills a class serial descriptor builder with two required elements: a string named "type" and a
 * JSON element named "content". A descriptor built with it describes a type-tagged JSON payload.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(InternalSerializationApi::class)

package app.search4

import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder
import kotlinx.serialization.internal.StringSerializer
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.json.JsonElement

internal class ContentSerialDescriptorBuilder :
    (ClassSerialDescriptorBuilder) -> Unit {
    override fun invoke(builder: ClassSerialDescriptorBuilder) {
        builder.run {
            element(
                elementName = "type",
                descriptor = StringSerializer.descriptor,
                annotations = emptyList<Annotation>(),
                isOptional = false
            )

            // Reusing JsonElement's own descriptor lets content hold any JSON value: object, array
            // or primitive.
            element(
                elementName = "content",
                descriptor = JsonElement.serializer().descriptor,
                annotations = emptyList<Annotation>(),
                isOptional = false
            )
        }
    }

}
