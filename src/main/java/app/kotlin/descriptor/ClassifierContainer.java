/*
 * Marker that combines annotations with a non-null name and adds no members of its own.
 */
package app.kotlin.descriptor;

public interface ClassifierContainer extends AnnotatedDescriptor, NamedElement {
}
