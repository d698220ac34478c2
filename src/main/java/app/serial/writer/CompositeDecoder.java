/*
 * Declares the per-element reading side of a structured decode. Decoder.beginStructure hands back
 * one of these, and the caller reads each field by descriptor and element index. Fields are read
 * with the typed decode*Element methods or with decodeSerializableElement, and endStructure closes
 * the structure. DefaultImpls adds a static bridge that clears a left-out previousValue before
 * calling the interface method.
 */
package app.serial.writer;

import app.serial.descriptor.SerialDescriptor;

import kotlinx.serialization.ExperimentalSerializationApi;
import kotlinx.serialization.modules.SerializersModule;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import serializer.Deserializer;

public interface CompositeDecoder {

    /**
     * Holds static helpers that take the receiver as an explicit first argument instead of being
     * called on it.
     */
    public static final class DefaultImpls {
        // default-argument bridge: bit 3 of the mask means the previous value was left out
        public static Object decodeSerializableElementDefault(CompositeDecoder compositeDecoder, SerialDescriptor serialDescriptor, int index, Deserializer deserializer, Object previousValue, int mask, Object marker) {
            // A non-null marker means a super call with default arguments, which this path rejects
            // with UnsupportedOperationException. With a null marker and mask 8, previousValue
            // becomes null. With mask 0, the given value is passed through unchanged.
            if (marker == null) {
                if ((mask & 8) != 0) {
                    previousValue = null;
                }
                return compositeDecoder.decodeSerializableElement(serialDescriptor, index, deserializer, previousValue);
            }
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: decodeSerializableElement");
        }
    }

    /**
     * Takes the same descriptor that was passed to the beginStructure call that produced this
     * decoder.
     */
    void endStructure(@NotNull SerialDescriptor serialDescriptor);

    boolean decodeBooleanElement(@NotNull SerialDescriptor serialDescriptor, int i);

    byte decodeByteElement(@NotNull SerialDescriptor serialDescriptor, int i);

    char decodeCharElement(@NotNull SerialDescriptor serialDescriptor, int i);

    int decodeCollectionSize(@NotNull SerialDescriptor serialDescriptor);

    int decodeElementIndex(@NotNull SerialDescriptor serialDescriptor);

    double decodeDoubleElement(@NotNull SerialDescriptor serialDescriptor, int i);

    @ExperimentalSerializationApi
    boolean decodeSequentially();

    float decodeFloatElement(@NotNull SerialDescriptor serialDescriptor, int i);

    /**
     * Returns a full Decoder for one element, so an inline value is read with the single-value
     * methods rather than the element methods.
     */
    @NotNull
    Decoder decodeInlineElement(@NotNull SerialDescriptor serialDescriptor, int i);

    int decodeIntElement(@NotNull SerialDescriptor serialDescriptor, int i);

    long decodeLongElement(@NotNull SerialDescriptor serialDescriptor, int i);

    @ExperimentalSerializationApi
    @Nullable
    <T> T decodeNullableSerializableElement(@NotNull SerialDescriptor serialDescriptor, int i, @NotNull Deserializer<? extends T> deserializer, @Nullable T t);

    short decodeShortElement(@NotNull SerialDescriptor serialDescriptor, int i);

    @NotNull
    String decodeStringElement(@NotNull SerialDescriptor serialDescriptor, int i);

    @NotNull
    SerializersModule getSerializersModule();

    <T> T decodeSerializableElement(@NotNull SerialDescriptor serialDescriptor, int i, @NotNull Deserializer<? extends T> deserializer, @Nullable T t);
}
