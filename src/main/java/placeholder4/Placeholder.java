/*
 * Empty class with no members.
 */
package placeholder4;

public class Placeholder {
}
