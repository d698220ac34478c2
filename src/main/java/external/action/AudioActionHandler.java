/*
 * Audio handler type whose only behavior is the inherited title lookup.
 */
package external.action;

public class AudioActionHandler extends BaseActionHandler {
}
