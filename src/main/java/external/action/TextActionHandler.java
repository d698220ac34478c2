/*
 * Text handler type whose only behavior is the inherited title lookup.
 */
package external.action;

public class TextActionHandler extends BaseActionHandler {
}
