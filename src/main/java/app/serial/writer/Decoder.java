/*
 * Declares single-value reading. Primitives, strings, enums and nulls are read directly, while
 * beginStructure opens a CompositeDecoder to read a structure element by element, and
 * decodeSerializableValue hands a whole value to a Deserializer.
 */
package app.serial.writer;

import app.serial.descriptor.SerialDescriptor;

import kotlinx.serialization.ExperimentalSerializationApi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import serializer.Deserializer;

public interface Decoder {
    @NotNull
    CompositeDecoder beginStructure(@NotNull SerialDescriptor serialDescriptor);

    boolean decodeBoolean();

    byte decodeByte();

    char decodeChar();

    /**
     * Takes the enum's descriptor and returns an int rather than an enum constant.
     */
    int decodeEnum(@NotNull SerialDescriptor serialDescriptor);

    double decodeDouble();

    @NotNull
    Decoder decodeInline(@NotNull SerialDescriptor serialDescriptor);

    int decodeInt();

    long decodeLong();

    @ExperimentalSerializationApi
    @Nullable
    Void decodeNull();

    @ExperimentalSerializationApi
    boolean decodeNotNullMark();

    short decodeShort();

    <T> T decodeSerializableValue(@NotNull Deserializer<? extends T> deserializer);

    @NotNull
    String decodeString();

    float decodeFloat();
}
