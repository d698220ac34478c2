/*
 * Base type model; it only adds annotation access, and the type variants in this package extend
 * it.
 */
package app.kotlin.descriptor;

public interface KotlinTypeModel extends AnnotatedDescriptor {
}
