/*
 * Closed set of four structured serial kinds, each a singleton: class, list, map and object.
 */
package app.serial.descriptor

import kotlinx.serialization.ExperimentalSerializationApi

@ExperimentalSerializationApi
public sealed class StructureKind : SerialKind() {
    public object CLASS : StructureKind()

    public object LIST : StructureKind()

    public object MAP : StructureKind()

    public object OBJECT : StructureKind()
}
