package app.serial.descriptor;

import java.lang.annotation.Annotation;
import java.util.List;

import kotlinx.serialization.ExperimentalSerializationApi;

import org.jetbrains.annotations.NotNull;

// Represents a descriptor for a serial object.
public interface SerialDescriptor {

    // Gets the total number of elements in this descriptor.
    int getElementsCount();

    // Gets a descriptor for the element at the specified index.
    @ExperimentalSerializationApi
    @NotNull
    SerialDescriptor getElementDescriptor(int index);

    // Gets the name of the element at the specified index.
    @ExperimentalSerializationApi
    @NotNull
    String getElementName(int index);

    // Gets the index of the element with the given name.
    @ExperimentalSerializationApi
    int getElementIndex(@NotNull String name);

    // Indicates if the element at the specified index is optional.
    @ExperimentalSerializationApi
    boolean isElementOptional(int index);

    // Gets a list of annotations associated with the element at the given index.
    @ExperimentalSerializationApi
    @NotNull
    List<Annotation> getElementAnnotations(int index);

    // Gets the annotations of this descriptor.
    @NotNull
    List<Annotation> getAnnotations();

    // Gets the kind of this SerialDescriptor.
    @NotNull
    SerialKind getKind();

    // Gets the serial name of this descriptor.
    @NotNull
    String getSerialName();

    /**
     * Element accessors take indices 0 to getElementsCount() - 1. The iterators in this package
     * walk exactly that range in order.
     */
    boolean isInline();

    /**
     * Whether null is a valid value for this descriptor's type.
     */
    boolean isNullable();
}
