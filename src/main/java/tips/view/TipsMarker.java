/*
 * Empty marker interface with no methods; it only tags implementing types.
 */
package tips.view;

public interface TipsMarker {
}
