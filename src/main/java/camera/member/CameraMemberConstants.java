/*
 * Declares a final class that has no fields or methods of its own.
 */
package camera.member;

public final class CameraMemberConstants {}
