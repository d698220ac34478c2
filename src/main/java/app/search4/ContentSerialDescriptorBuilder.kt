package app.search4

import hw1.ClassSerialDescriptorBuilder
import jw1.StringSerializer
import kotlinx.serialization.json.JsonElement

internal class ContentSerialDescriptorBuilder :
    (ClassSerialDescriptorBuilder) -> Unit {
    /**
     * Declares two required elements in order, "type" then "content"; the element indexes follow
     * this order, so reordering changes the descriptor.
     */
    override fun invoke(builder: ClassSerialDescriptorBuilder) {
        builder.run {
            element(
                elementName = "type",
                descriptor = StringSerializer.descriptor,
                annotations = emptyList<Annotation>(),
                isOptional = false
            )

            element(
                elementName = "content",
                descriptor = JsonElement.serializer().descriptor,
                annotations = emptyList<Annotation>(),
                isOptional = false
            )
        }
    }

}
