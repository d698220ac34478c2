/*
 * Empty final class with no fields or methods; nothing in it runs.
 */
package personalise.doodle;

public final class DoodleFontModelToken {
}
