/*
 * Declares no members, so it defines no constants or behaviour.
 */
package lorlatro.layer;

public class LayerConstants {
}
