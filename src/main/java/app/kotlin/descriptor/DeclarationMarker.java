/*
 * Empty marker interface that many of the declaration models in this package extend.
 */
package app.kotlin.descriptor;

public interface DeclarationMarker {
}
