/*
 * Declares no methods, so implementing it adds only a type tag.
 */
package app.ai.tool;

public interface AiToolMarker {
}
