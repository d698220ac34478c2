/*
 * Declares the write side that matches CompositeDecoder. Each field of a structure is written by
 * descriptor and element index, either through a typed encode*Element method or, for nested
 * values, through a Serializer. endStructure finishes the structure, and
 * shouldEncodeElementDefault answers a yes/no question for each element index.
 */
package app.serial.writer;

import app.serial.descriptor.SerialDescriptor;

import kotlinx.serialization.ExperimentalSerializationApi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.bririlin.kmp.kmp_clouddrive.base.model.Serializer;

public interface CompositeEncoder {
    void encodeBooleanElement(@NotNull SerialDescriptor serialDescriptor, int i, boolean z);

    void encodeByteElement(@NotNull SerialDescriptor serialDescriptor, int i, byte b);

    void encodeCharElement(@NotNull SerialDescriptor serialDescriptor, int i, char c);

    void encodeDoubleElement(@NotNull SerialDescriptor serialDescriptor, int i, double d);

    void encodeFloatElement(@NotNull SerialDescriptor serialDescriptor, int i, float f);

    /**
     * Writes no value itself but returns a ValueWriter for one element, and the caller writes the
     * inline value through it.
     */
    @NotNull
    ValueWriter encodeInlineElement(@NotNull SerialDescriptor serialDescriptor, int i);

    void encodeIntElement(@NotNull SerialDescriptor serialDescriptor, int i, int value);

    void encodeLongElement(@NotNull SerialDescriptor serialDescriptor, int i, long j);

    /**
     * Unlike encodeSerializableElement, the value here is annotated nullable, so null is a legal
     * argument.
     */
    @ExperimentalSerializationApi
    <T> void encodeNullableSerializableElement(@NotNull SerialDescriptor serialDescriptor, int i, @NotNull Serializer<? super T> serializer, @Nullable T t);

    <T> void encodeSerializableElement(@NotNull SerialDescriptor serialDescriptor, int i, @NotNull Serializer<? super T> serializer, T t);

    void encodeShortElement(@NotNull SerialDescriptor serialDescriptor, int i, short s);

    void encodeStringElement(@NotNull SerialDescriptor serialDescriptor, int i, @NotNull String str);

    void endStructure(@NotNull SerialDescriptor serialDescriptor);

    @ExperimentalSerializationApi
    boolean shouldEncodeElementDefault(@NotNull SerialDescriptor serialDescriptor, int i);
}
