/*
 * Empty final class with no declared members.
 */
package study.result;

public final class Placeholder {
}
