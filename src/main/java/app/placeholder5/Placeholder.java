/*
 * Declares an empty public class with no members.
 */
package app.placeholder5;

public class Placeholder {
}
