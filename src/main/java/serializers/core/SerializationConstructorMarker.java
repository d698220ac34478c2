/*
 * Empty marker type whose hidden deprecation blocks direct use from Kotlin source.
 */
package serializers.core;

import kotlin.DeprecationLevel;

@kotlin.Deprecated(level = DeprecationLevel.HIDDEN, message = "Inserted into generated code and should not be used directly")
public final class SerializationConstructorMarker {
}
