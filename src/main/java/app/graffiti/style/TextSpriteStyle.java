/*
 * Marks text styles as a separate SpriteState type with no added state.
 */
package app.graffiti.style;

public class TextSpriteStyle extends SpriteState{
}
